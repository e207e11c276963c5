package com.nortator.a.unit;

import app.assets.SoundManager;
import app.map.TileMap;
import gfx.render.batch.Batch;
import com.nortator.a.sprite.Bomb;
import com.nortator.a.sprite.Projectile;
import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.data.EnemysLoader;
import engine.util.Collision;

/**
 * Enemy unit whose per-type stats are read from EnemysLoader.records by typeIndex. update()
 * advances its state machine on currentAnim; 3 and 4 end in removal with rewards.
 */
public final class Soldier extends Actor
{

	boolean fadingIn;

	int alpha2 = 100;

	public Soldier(final int soldierTypeIndex, final BattleScene battleScene, final int level,
			final int row) {

		this.typeIndex = soldierTypeIndex;
		actorType = 3;
		facing = 0;
		this.world = battleScene;
		posX = (level);
		// Centres the unit vertically in its row. For example, with tileSize 32 and row 2 it gives
		// 64 + 16 = 80.
		posY = (row * TileMap.tileSize) + (TileMap.tileSize >> 1);
		stateIndex = row;
		lifePoints = GameState.repairA;
		currentSprite = getActionSprite(this, this.typeIndex);
		maxEnergy = energy = GameState.computeDamage(EnemysLoader.records[this.typeIndex].attack,
				EnemysLoader.records[this.typeIndex].armor, this.lifePoints) / 2;
		// Integer percentages of maxEnergy that truncate. For example, maxEnergy 199 gives
		// spriteId 99 and alpha 179.
		spriteId = ((maxEnergy * 50) / 100);
		alpha = ((maxEnergy * 90) / 100);
		weight = GameState.computeDamage(
				Collision.randomInt(EnemysLoader.records[this.typeIndex].minRange,
						EnemysLoader.records[this.typeIndex].maxRange),
						EnemysLoader.records[this.typeIndex].rangeBonus, this.lifePoints);
		// speed is the raw value rounded to hundreds, at least 1
		if (EnemysLoader.records[this.typeIndex].stunRaw <= 100) {
			// Any raw value up to 100, including zero or negative, gives 1.
			hitStun = 1;
		}
		else if (((EnemysLoader.records[this.typeIndex].stunRaw / 10) % 10) >= 5) {
			// Only the tens digit decides rounding. 250 gives 3, 249 gives 2, and 120 gives 1.
			hitStun = ((EnemysLoader.records[this.typeIndex].stunRaw / 100) + 1);
		}
		else {
			hitStun = EnemysLoader.records[this.typeIndex].stunRaw / 100;
		}
		gravity = EnemysLoader.records[this.typeIndex].gravityScale;
		setAnim(0, 0, 1);
		// Copied element by element, so changing hitFrames never touches the shared record table.
		this.hitFrames = new int[EnemysLoader.records[this.typeIndex].hitFrameTable.length];
		for (int i = 0; i < EnemysLoader.records[this.typeIndex].hitFrameTable.length; i++) {
			this.hitFrames[i] = EnemysLoader.records[this.typeIndex].hitFrameTable[i];
		}
		this.attackFrames = new int[EnemysLoader.records[this.typeIndex].attackFrameTable.length];
		for (int i = 0; i < EnemysLoader.records[this.typeIndex].attackFrameTable.length; i++) {
			this.attackFrames[i] = EnemysLoader.records[this.typeIndex].attackFrameTable[i];
		}
		if (facing == 0) {
			active = false;
		}
		else if (facing == 1) {
			active = true;
		}
		// Both start as the same array; update() later gives hurtBoxes the hurt frame's own boxes.
		hitBoxes = currentSprite.getFrame(0).boxes;
		this.hurtBoxes = hitBoxes;
		this.lastFrame = EnemysLoader.records[this.typeIndex].frameStart;
		this.shakeTime = EnemysLoader.records[this.typeIndex].shake;
	}

	private void applyScoreBonus() {

		// Adds 3 to spawnCount only when a hero exists and its lastAction is below 6 or equals 33.
		if (((this.world).arena.hero != null)
				&& (((this.world).arena.hero.lastAction < 6) || ((this.world).arena.hero.lastAction == 33))) {
			GameState.spawnCount += 3;
		}
	}

	private static void endTurn() {

		// Every kill pays 5 gold and then rebuilds the reserves.
		GameState.addGold(5);
		BattleScene.instance.initReserves();
	}

	@Override
	public final void reset() {

		super.reset();
	}

	@Override
	public final void render(final Batch batch, final int offsetX, final int offsetY) {

		if (isAlive()) {
			// pulsing effect drawn under types 8 to 13
			if ((this.typeIndex >= 8) && (this.typeIndex <= 13)) {
				if (this.fadingIn) {
					this.alpha2 += 2;
					if (this.alpha2 >= (float)1) {
						this.fadingIn = false;
					}
				}
				else {
					this.alpha2--;
					if (this.alpha2 <= 80) {
						this.fadingIn = true;
					}
				}
				// alpha2 / 100 is the overlay opacity, so 80 draws at 0.8.
				BattleScene.instance.backgroundSprites.get(18)
				.drawAt(batch, posX, posY, 0.0f, this.alpha2 / 100.0f, 1.0f);
			}
			applyTint(batch);
			switch (currentAnim) {
			case 0:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			case 1:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			case 2:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			case 3:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			case 4:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			case 5:
			{
				currentSprite.draw(batch, posX, posY, active);
				break;
			}
			}
		}
	}

	@Override
	public final void update() {

		if (isAlive()) {
			// Damage is rerolled every frame, so each hit lands somewhere in minRange..maxRange.
			weight = GameState.computeDamage(Collision.randomInt(EnemysLoader.records[this.typeIndex].minRange,
					EnemysLoader.records[this.typeIndex].maxRange),
					EnemysLoader.records[this.typeIndex].rangeBonus, this.lifePoints);
			hitBoxes = currentSprite.getFrame(0).boxes;
			hurtBoxes = currentSprite.getHurtFrame().boxes;
			// While a retry or guide E is active, the whole state machine is frozen.
			if ((!GameState.isRetryAllowed) && (!GameState.isGuideE)) {
				if (!isKilled()) {
					if ((currentAnim != 2)
							&& (currentAnim != 5)
							&& (((GameState.helpPage != 0) || (GameState.helpStep != 0) || (!GameState.isGuideA))
									&& (!GameState.isGuideC) && (!GameState.isGuideE)
									&& (!GameState.isRetryAllowed) && (!GameState.isGuideG))) {
						// Leaving past the left edge ends the unit and bumps pauseDelay.
						if ((isAlive()) && (posX < 0.0f)) {
							finishAttack();
							GameState.pauseDelay++;
						}
						if ((!isKilled()) && (!attacked)) {
							// A value of 0 or more indexes arena.actors, -2 means the primary
							// target, and -1 means no target, so the unit walks.
							lastHit = BattleScene.instance.findTargetIndex(this);
							if (lastHit >= 0) {
								owner = (Actor)(this.world).arena.actors.get(lastHit);
								if (!isKilled()) {
									setAnim(2, 2, 1);
								}
							}
							else if ((lastHit == -2)
									&& ((this.world).arena.primaryTarget != null)
									&& ((this.world).arena.primaryTarget.isAlive())) {
								actorSprite = (this.world).arena.primaryTarget;
								if (!isKilled()) {
									setAnim(2, 2, 1);
								}
							}
							else if (lastHit == -1) {
								setAnim(1, 1, 1);
							}
						}
					}
				}
				switch (currentAnim) {
				case 0:
				{
					currentSprite.update();
					if (currentSprite.finished) {
						attacked = false;
					}
					break;
				}
				case 1:
				{
					if (facing == 0) {
						// Walk speed is hitStun pixels per frame. Facing 0 moves toward smaller x.
						posX -= hitStun;
					}
					else {
						posX += hitStun;
					}
					currentSprite.update();
					break;
				}
				case 2:
				{
					currentSprite.update();
					// Only boxes of type 1 deliver the attack.
					for (int i = 0; i < this.hurtBoxes.length; i++) {
						if (this.hurtBoxes[i].boxType != 1)
						{
							continue;
						}
						// hits land once the animation reaches its trigger frame
						if (lastHit >= 0) {
							if ((owner != null) && (owner.energy > 0)) {
								// Type 5 lobs a Bomb, and types 2, 4 and 10 fire a Projectile.
								// Every other type hits in melee once elapsed reaches the current
								// frame's trigger frame.
								if (this.typeIndex == 5) {
									if (currentSprite.elapsed >= currentSprite.animData
											.frames[currentSprite.frameIndex]
											.triggerFrames[currentSprite.animIndex]) {
										actionData = new Bomb(this,
												(int)(this.hurtBoxes[0].offsetX + posX), (int)(this.hurtBoxes[0].offsetY + posY),
												(int)owner.posX, (int)owner.posY, weight);
										(this.world).arena.bullets.add(actionData);
										SoundManager.play("sound14.mp3");
									}
								}
								else if ((this.typeIndex != 4)
										&& (this.typeIndex != 2)
										&& (this.typeIndex != 10))
								{
									if (currentSprite.elapsed >= currentSprite.animData
											.frames[currentSprite.frameIndex]
											.triggerFrames[currentSprite.animIndex]) {
										if ((owner.typeIndex != 6)
												&& (owner.typeIndex != 14)
												&& (owner.actorType == 1)
												&& (this.typeIndex == 7)) {
											if (Collision.randomInt(0,
													100) >= 0) {
												owner.setAnim(5, 5,
														4);
											}
											BattleScene.instance.attack(weight, this, owner);
											owner.lastState = 0;
											owner.stunTimer = 2;
										}
										else if ((owner.actorType == 5)
												&& (this.typeIndex == 7))
										{
											if (Collision.randomInt(0,
													100) >= 0) {
												if (owner.facing == 0) {
													owner.setAnim(5, 5, 4);
													// Against a facing-0 target of actorType 5, its
													// sprite also switches to animation 13.
													owner.currentSprite.setAnim(13, 4);
												}
												else {
													owner.setAnim(5, 5, 4);
												}
											}
											BattleScene.instance.attack(weight, this, owner);
											owner.lastState = 0;
											owner.stunTimer = 2;
										}
										else {
											BattleScene.instance.attack(weight, this, owner);
											owner.lastState = 0;
											owner.stunTimer = 2;
										}
										if ((this.typeIndex == 3)
												|| (this.typeIndex == 11))
										{
											SoundManager.play("sound15.mp3");
										}
										else {
											SoundManager.play("sound13.mp3");
										}
									}
								}
								else if (currentSprite.elapsed >= currentSprite.animData
										.frames[currentSprite.frameIndex]
										.triggerFrames[currentSprite.animIndex]) {
									actionStatus = new Projectile(this,
											(int)(this.hurtBoxes[0].offsetX + posX), (int)posY, (int)owner.posX,
											(int)owner.posY, weight, facing);
									(this.world).arena.bullets.add(actionStatus);
									SoundManager.play("sound14.mp3");
								}

							}

						}
						else if ((lastHit == -2) && (actorSprite != null)) {
							if (this.typeIndex == 5) {
								if (currentSprite.elapsed >= currentSprite.animData
										.frames[currentSprite.frameIndex]
										.triggerFrames[currentSprite.animIndex]) {
									actionData = new Bomb(this,
											(int)(this.hurtBoxes[0].offsetX + posX), (int)(this.hurtBoxes[0].offsetY + posY),
											actorSprite.posX, actorSprite.posY, weight);
									(this.world).arena.bullets.add(actionData);
									SoundManager.play("sound14.mp3");
								}
							}
							else if ((this.typeIndex == 4)
									|| (this.typeIndex == 2)
									|| (this.typeIndex == 10))
							{
								if (currentSprite.elapsed >= currentSprite.animData
										.frames[currentSprite.frameIndex]
										.triggerFrames[currentSprite.animIndex]) {
									// The target y is the unit's own posY, so the shot flies
									// level.
									actionStatus = new Projectile(this,
											(int)(this.hurtBoxes[0].offsetX + posX), (int)posY, actorSprite.posX,
											(int)posY, weight, facing);
									(this.world).arena.bullets.add(actionStatus);
									SoundManager.play("sound14.mp3");
								}
							}
							else if (currentSprite.elapsed >= currentSprite.animData
									.frames[currentSprite.frameIndex]
									.triggerFrames[currentSprite.animIndex]) {
								(this.world).arena.primaryTarget.addEnergy(weight);
								(this.world).arena.primaryTarget.lastAction = 0;
								(this.world).arena.primaryTarget.lastFrame = 2;
								(this.world).arena.secondaryTarget.addEnergy(weight);
								(this.world).arena.secondaryTarget.lastAction = 0;
								(this.world).arena.secondaryTarget.lastFrame = 2;
								if ((this.typeIndex == 3)
										|| (this.typeIndex == 11))
								{
									SoundManager.play("sound15.mp3");
								}
								else {
									SoundManager.play("sound13.mp3");
								}
							}

						}
					}
					// attacked stays true until the idle animation finishes, which blocks
					// retargeting for one idle cycle.
					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						attacked = true;
					}
					break;
				}
				case 3:
				{
					currentSprite.update();
					for (int i = 0; i < this.hurtBoxes.length; i++) {
						if (this.hurtBoxes[i].boxType != 2) {
							continue;
						}
						lastState = 2;
						stunTimer = -1;
					}

					if (!currentSprite.finished) {
						break;
					}
					// Types 4 and 5 skip the death animation and pay out at once; the others play
					// animation 4 first.
					if ((this.typeIndex != 4) && (this.typeIndex != 5)) {
						setAnim(4, 4, 1);
						stunTimer = 0;
					}
					else {
						finishAttack();
						applyScoreBonus();
						endTurn();
						GameState.killCount++;
						GameState.waveTimer++;
					}
					break;
				}
				case 4:
				{
					lastState = 2;
					stunTimer = -1;
					currentSprite.update();
					if (!currentSprite.finished)
					{
						break;
					}
					// Rewards are paid only after the death animation has finished.
					finishAttack();
					if (this.typeIndex == 6) {
						GameState.rageCount++;
					}
					GameState.killCount++;
					GameState.waveTimer++;
					applyScoreBonus();
					endTurn();
					break;
				}
				case 5:
				{
					currentSprite.update();
					if (currentSprite.finished) {
						// Any negative result other than -2 sends the unit back to walking; -2 or
						// a valid index restarts the attack.
						if ((BattleScene.instance.findTargetIndex(this) < 0)
								&& (BattleScene.instance.findTargetIndex(this) != -2))
						{
							setAnim(1, 1, 1);
						}
						else {
							setAnim(2, 2, 1);
						}
					}
					break;
				}
				}
				// defaultSprite plays once, and dead clears when it finishes.
				if (dead) {
					defaultSprite.update();
					if (defaultSprite.finished) {
						dead = false;
					}
				}
			}
		}
	}
}
