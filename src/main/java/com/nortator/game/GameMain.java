/*
 * Builds the screens and battle scene once inputs are registered, runs the startup hooks, and
 * enters GameScreen first.
 */
package com.nortator.game;

import com.nortator.battle.BattleScene;
import game.core.MainGame;
import platform.hooks.StartupHooks;

public final class GameMain extends MainGame {

	public GameScreen stageState;
	public StageScreen inputHandler2;
	public BattleScene worldView;
	public static GameMain instance2;
	public WarScene soundManager;

	public GameMain() {
		instance2 = this;
	}

	@Override
	public final void registerInputs() {
		super.registerInputs();
		stageState = new GameScreen(this);
		inputHandler2 = new StageScreen(this);

		soundManager = new WarScene(this);

		worldView = new BattleScene(this);
		// The hooks run after every screen exists and before the first state is set.
		StartupHooks.init();
		StartupHooks.start();
		setState(stageState);
	}
}
