package com.nortator.a.farm;

import app.map.TileMap;
import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.SoldierData;

import engine.anim.Animation;
import game.core.GameOptions;
import gfx.render.batch.Batch;

/**
 * A cart that rolls along its row from startX to endX (actorType 6). kind is kept in modeType: 1
 * takes its look and energy from SoldierData, 3 from EnemysLoader and 2 from HeroLoader, each at
 * index level. It is out of play once its energy is gone; atCenter stays set once it has reached
 * the middle of the map.
 */
public final class Vehicle extends Actor {
	public boolean atCenter;
	int endX;

	public Vehicle(int kind, int level, BattleScene world, int startX, int endX, int row) {
		this.world = world;
		actorType = 6;
		modeType = kind;
		lastAction = level;
		posX = startX;
		this.endX = endX;
		stateIndex = row;
		posY = row * TileMap.tileSize + (TileMap.tileSize >> 1);
		if (startX < endX) {
			facing = 1;
			active = true;
		} else {
			facing = 0;
			active = false;
		}
		hitStun = 1;
		if (modeType == 2) {
			currentSprite = new Animation(GameOptions.spriteDir + HeroLoader.records[level].spriteFile,
					HeroLoader.records[level].spriteFile);
			maxEnergy = energy = HeroLoader.records[level].hpBase;
		} else {
			currentSprite = getActionSprite(this, level);
			if (modeType == 1) {
				maxEnergy = energy = SoldierData.entries[level].hpBase;
			} else {
				maxEnergy = energy = EnemysLoader.records[level].hp;
			}
		}
		setAnim(1, 1, -1);
		hitBoxes = currentSprite.getFrame(0).regions;
		hurtBoxes = hitBoxes;
	}

	@Override
	public final void update() {
		if (!isAlive()) {
			return;
		}
		if (energy <= 0) {
			kill();
			retire();
			return;
		}
		if (posX < endX) {
			posX += hitStun;
			if (posX > endX) {
				posX = endX;
			}
		} else if (posX > endX) {
			posX -= hitStun;
			if (posX < endX) {
				posX = endX;
			}
		} else {
			setAnim(0, 0, -1);
		}
		int middle = world.host.mapWidth / 2;
		if (facing == 1 ? posX >= middle : posX <= middle) {
			atCenter = true;
		}
		currentSprite.update();
	}

	@Override
	public final void render(Batch batch, int camX, int camY) {
		if (isAlive()) {
			applyTint(batch);
			currentSprite.draw(batch, posX, posY, active);
		}
	}
}
