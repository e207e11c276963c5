package com.nortator.game;

import com.nortator.battle.BattleScene;
import engine.MainGame;
import platform.hooks.StartupHooks;

public final class GameMain extends MainGame {

	public StageState stageState;
	public InputHandler inputHandler2;
	public BattleScene worldView;
	public static GameMain instance2;
	public SoundManager soundManager;

	/**
	 * The latest constructed instance replaces the static reference.
	 */
	public GameMain() {
		instance2 = this;
	}

	@Override
	public final void registerInputs() {
		super.registerInputs();
		stageState = new StageState(this);
		inputHandler2 = new InputHandler(this);

		soundManager = new SoundManager(this);

		worldView = new BattleScene(this);
		StartupHooks.init();
		StartupHooks.start();
		setState(stageState);
	}
}
