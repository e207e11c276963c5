package com.nortator.game.support;

import app.map.TileMap;
import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.data.HeroLoader;

import engine.anim.Animation;
import game.core.GameOptions;
import gfx.render.batch.Batch;

/**
 * The ally the player must keep alive in some stages: it stands at x on its row and takes hits
 * like any player unit. Its look and energy come from HeroLoader.records[id]; hpWarn and hpLow
 * are half and a fifth of its energy, the marks the battle's guide reacts to.
 */
public final class SupportUnit extends Actor {
	public int hpWarn;
	public int hpLow;

	public SupportUnit(int id, BattleScene world, int x, int row) {
		this.world = world;
		lastAction = id;
		actorType = 1;
		facing = 1;
		active = true;
		posX = x;
		stateIndex = row;
		posY = row * TileMap.tileSize + (TileMap.tileSize >> 1);
		currentSprite = new Animation(GameOptions.spriteDir + HeroLoader.records[id].spriteFile,
				HeroLoader.records[id].spriteFile);
		maxEnergy = energy = HeroLoader.records[id].hpBase;
		hpWarn = maxEnergy / 2;
		hpLow = maxEnergy / 5;
		setAnim(0, 0, -1);
		hitBoxes = currentSprite.getFrame(0).regions;
		hurtBoxes = hitBoxes;
	}

	@Override
	public final void update() {
		if (isAlive()) {
			currentSprite.update();
		}
	}

	@Override
	public final void render(Batch batch, int camX, int camY) {
		if (isAlive()) {
			applyTint(batch);
			currentSprite.draw(batch, posX, posY, active);
		}
	}
}
