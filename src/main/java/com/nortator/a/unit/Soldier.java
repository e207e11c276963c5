/*
 * Enemy unit that each frame asks BattleScene.findTargetIndex for a target, walks while none is
 * found, and otherwise plays an attack that spawns a Bomb or Projectile or deals melee damage once
 * the sprite's frameTimer reaches the current frame's duration. Type stats come from
 * EnemysLoader.records indexed by lastAction and are set in the constructor, except weight, which
 * update rerolls. The attacked flag links the attack and idle states: a finished attack sets it
 * and a finished idle clears it, so there is no retargeting in between. States 3 and 4 finish by
 * calling retire, raising GameState counters and calling endTurn.
 */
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
 * Enemy unit whose per-type stats are read from EnemysLoader.records by lastAction. update()
 * advances its state machine on currentAnim; 3 and 4 end in removal with rewards.
 */
public final class Soldier extends Actor
{

	/**
	 * Direction of the alpha2 pulse in render: true raises alpha2 by 2 per frame up to 100, false
	 * lowers it by 1 down to 80.
	 */
	boolean fadingIn;
	/**
	 * Set when an attack ends; no new target is sought until the idle animation has finished.
	 */
	boolean attacked;

	/**
	 * Opacity percent of the pulse drawn under types 8 to 13. Starting at 100, the pulse steps
	 * 99..80 and then 82..100, so it stays within 80 to 100.
	 */
	int alpha2 = 100;

	/**
	 * level is used directly as the starting x. row puts the unit at the vertical centre of that
	 * tile row: with tileSize 32 and row 2, posY is 64 + 16 = 80.
	 */
	public Soldier(final int soldierTypeIndex, final BattleScene battleScene, final int level,
			final int row) {

		this.lastAction = soldierTypeIndex;
		actorType = 3;
		facing = 0;
		this.world = battleScene;
		posX = (level);
		posY = (row * TileMap.tileSize) + (TileMap.tileSize >> 1);
		stateIndex = row;
		lifePoints = GameState.repairA;
		currentSprite = getActionSprite(this, this.lastAction);
		maxEnergy = energy = GameState.getTypeAttack(EnemysLoader.records[this.lastAction].hp,
				EnemysLoader.records[this.lastAction].armor, this.lifePoints) / 2;
		// Integer percentages of maxEnergy: 200 gives spriteId 100 and alpha 180.
		spriteId = ((maxEnergy * 50) / 100);
		alpha = ((maxEnergy * 90) / 100);
		weight = GameState.getTypeAttack(
				Collision.randomInt(EnemysLoader.records[this.lastAction].attackMin,
						EnemysLoader.records[this.lastAction].attackMax),
						EnemysLoader.records[this.lastAction].rangeBonus, this.lifePoints);
		// speed is the raw value rounded to hundreds, at least 1
		if (EnemysLoader.records[this.lastAction].stunRaw <= 100) {
			// Worked cases for the rounding: stunRaw 80 gives 1, 240 gives 2 and 250 gives 3,
			// because the tens digit 5 rounds up.
			hitStun = 1;
		}
		else if (((EnemysLoader.records[this.lastAction].stunRaw / 10) % 10) >= 5) {
			hitStun = ((EnemysLoader.records[this.lastAction].stunRaw / 100) + 1);
		}
		else {
			hitStun = EnemysLoader.records[this.lastAction].stunRaw / 100;
		}
		gravity = EnemysLoader.records[this.lastAction].gravityScale;
		setAnim(0, 0, 1);
		// The tables are copied element by element, so this unit gets its own arrays rather than
		// the record's.
		this.hitFrames = new int[EnemysLoader.records[this.lastAction].hitFrameTable.length];
		for (int i = 0; i < EnemysLoader.records[this.lastAction].hitFrameTable.length; i++) {
			this.hitFrames[i] = EnemysLoader.records[this.lastAction].hitFrameTable[i];
		}
		this.attackFrames = new int[EnemysLoader.records[this.lastAction].attackFrameTable.length];
		for (int i = 0; i < EnemysLoader.records[this.lastAction].attackFrameTable.length; i++) {
			this.attackFrames[i] = EnemysLoader.records[this.lastAction].attackFrameTable[i];
		}
		// facing was set to 0 above, so this always leaves active false. render passes active to
		// every draw call.
		if (facing == 0) {
			active = false;
		}
		else if (facing == 1) {
			active = true;
		}
		// Both box fields start as the same frame-0 array. update refreshes them every frame, and
		// hurtBoxes then follows the current frame.
		hitBoxes = currentSprite.getFrame(0).regions;
		this.hurtBoxes = hitBoxes;
		this.lastFrame = EnemysLoader.records[this.lastAction].frameStart;
		this.shakeTime = EnemysLoader.records[this.lastAction].shake;
	}

	/**
	 * Adds 3 to spawnCount only when a hero exists and its lastAction is below 6 or exactly 33.
	 */
	private void applyScoreBonus() {

		if (((this.world).host.hero != null)
				&& (((this.world).host.hero.lastAction < 6) || ((this.world).host.hero.lastAction == 33))) {
			GameState.spawnCount += 3;
		}
	}

	/**
	 * Runs after every retire in states 3 and 4: it adds 5 to the time and rebuilds the battle
	 * reserves.
	 */
	private static void endTurn() {

		GameState.addTime(5);
		BattleScene.instance.initReserves();
	}

	@Override
	public final void reset() {

		super.reset();
	}

	@Override
	public final void render(final Batch batch, final int offsetX, final int offsetY) {

		// Nothing is drawn once the unit is dead. Every case of the switch makes the same draw
		// call, so a currentAnim outside 0 to 5 gets only the pulse and the tint.
		if (isAlive()) {
			// pulsing effect drawn under types 8 to 13
			if ((this.lastAction >= 8) && (this.lastAction <= 13)) {
				if (this.fadingIn) {
					this.alpha2 += 2;
					if (this.alpha2 >= 100) {
						this.fadingIn = false;
					}
				}
				else {
					this.alpha2--;
					if (this.alpha2 <= 80) {
						this.fadingIn = true;
					}
				}
				// Frame 18 of the battle background sprites is drawn at the unit's position, with
				// alpha2 scaled to 0.8 to 1.0.
				BattleScene.instance.backgroundSprites.getFrame(18)
				.draw(batch, posX, posY, 0.0f, this.alpha2 / 100.0f, 1.0f);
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
			// Damage is rerolled every frame, so each hit lands somewhere in minRange..attackMax.
			weight = GameState.getTypeAttack(Collision.randomInt(EnemysLoader.records[this.lastAction].attackMin,
					EnemysLoader.records[this.lastAction].attackMax),
					EnemysLoader.records[this.lastAction].rangeBonus, this.lifePoints);
			// hitBoxes always come from frame 0, while hurtBoxes follow the current frame. States
			// 2 and 3 scan hurtBoxes for type markers: 1 triggers an attack and 2 marks the death
			// state.
			hitBoxes = currentSprite.getFrame(0).regions;
			hurtBoxes = currentSprite.getFrame().regions;
			// The whole state machine, movement included, is frozen while a retry is allowed or
			// guide E is active.
			if ((!GameState.isRetryAllowed) && (!GameState.isGuideE)) {
				if (!isKilled()) {
					// Retargeting is skipped during an attack (2) and state 5, and while any of
					// the listed guide or help conditions hold.
					if ((currentAnim != 2)
							&& (currentAnim != 5)
							&& (((GameState.helpPage != 0) || (GameState.helpStep != 0) || (!GameState.isGuideA))
									&& (!GameState.isGuideC) && (!GameState.isGuideE)
									&& (!GameState.isRetryAllowed) && (!GameState.isGuideG))) {
						// A unit that has walked past the left edge (posX below 0) is retired and
						// raises pauseDelay.
						if ((isAlive()) && (posX < 0.0f)) {
							retire();
							GameState.pauseDelay++;
						}
						if ((!isKilled()) && (!attacked)) {
							// A value of 0 or more indexes host.effectActors, -2 means the primary
							// target, and -1 means no target, so the unit walks.
							lastHit = BattleScene.instance.findTargetIndex(this);
							// A nonnegative index makes that effect actor the owner and starts the
							// attack state.
							if (lastHit >= 0) {
								owner = (Actor)(this.world).host.effectActors.get(lastHit);
								if (!isKilled()) {
									setAnim(2, 2, 1);
								}
							}
							else if ((lastHit == -2)
									&& ((this.world).host.fogLayerBack != null)
									&& ((this.world).host.fogLayerBack.isActive())) {
								// The fog layer becomes the target for state 2. A -2 result with
								// no active fog layer leaves the current animation unchanged.
								actorSprite = (this.world).host.fogLayerBack;
								if (!isKilled()) {
									setAnim(2, 2, 1);
								}
							}
							else if (lastHit == -1) {
								// No target: switch to the walking animation.
								setAnim(1, 1, -1);
							}
						}
					}
				}
				switch (currentAnim) {
				case 0:
				{
					currentSprite.update();
					// Finishing the idle animation clears attacked, so a target can be sought
					// again on the next frame.
					if (currentSprite.finished) {
						attacked = false;
					}
					break;
				}
				case 1:
				{
					// The unit walks hitStun pixels per frame: with hitStun 3 it moves 3 to the
					// left each frame while facing is 0.
					if (facing == 0) {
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
					// Only type-1 boxes fire the attack. Each such box runs the block, so two
					// type-1 boxes on the trigger frame would attack twice.
					for (int i = 0; i < this.hurtBoxes.length; i++) {
						if (this.hurtBoxes[i].type != 1)
						{
							continue;
						}
						// hits land once the animation reaches its trigger frame
						if (lastHit >= 0) {
							// An owner already at zero energy or below takes no further hit.
							if ((owner != null) && (owner.energy > 0)) {
								// Type 5 lobs a Bomb, and types 2, 4 and 10 fire a Projectile.
								// Every other type hits in melee once frameTimer reaches the current
								// frame's duration.
								if (this.lastAction == 5) {
									if (currentSprite.frameTimer >= currentSprite.data
											.actions[currentSprite.actionIndex]
											.frameDurations[currentSprite.frameIndex]) {
										actionData = new Bomb(this,
												(int)(this.hurtBoxes[0].x + posX), (int)(this.hurtBoxes[0].y + posY),
												(int)owner.posX, (int)owner.posY, weight);
										(this.world).host.monsters.add(actionData);
										SoundManager.play("sound14.mp3");
									}
								}
								else if ((this.lastAction != 4)
										&& (this.lastAction != 2)
										&& (this.lastAction != 10))
								{
									if (currentSprite.frameTimer >= currentSprite.data
											.actions[currentSprite.actionIndex]
											.frameDurations[currentSprite.frameIndex]) {
										// Type 7 against a type-1 actor whose lastAction is not 6
										// or 14 puts that actor into animation 5 before the
										// damage.
										if ((owner.lastAction != 6)
												&& (owner.lastAction != 14)
												&& (owner.actorType == 1)
												&& (this.lastAction == 7)) {
											if (Collision.randomInt(0,
													100) >= 0) {
												owner.setAnim(5, 5,
														4);
											}
											// In all three melee branches the owner is damaged
											// first, then gets lastState 0 and stunTimer 2.
											BattleScene.instance.attack(weight, this, owner);
											owner.lastState = 0;
											owner.stunTimer = 2;
										}
										else if ((owner.actorType == 5)
												&& (this.lastAction == 7))
										{
											if (Collision.randomInt(0,
													100) >= 0) {
												if (owner.facing == 0) {
													owner.setAnim(5, 5, 4);
													// A type-5 owner facing 0 also has its sprite
													// switched to action 13.
													owner.currentSprite.setAction(13, 4);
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
										// Types 3 and 11 play their own hit sound, and every other
										// melee type plays the default sound.
										if ((this.lastAction == 3)
												|| (this.lastAction == 11))
										{
											SoundManager.play("sound15.mp3");
										}
										else {
											SoundManager.play("sound13.mp3");
										}
									}
								}
								else if (currentSprite.frameTimer >= currentSprite.data
										.actions[currentSprite.actionIndex]
										.frameDurations[currentSprite.frameIndex]) {
									// The projectile starts at the unit's own height and is aimed
									// at the owner's position.
									actionStatus = new Projectile(this,
											(int)(this.hurtBoxes[0].x + posX), (int)posY, (int)owner.posX,
											(int)owner.posY, weight, facing);
									(this.world).host.monsters.add(actionStatus);
									SoundManager.play("sound14.mp3");
								}

							}

						}
						else if ((lastHit == -2) && (actorSprite != null)) {
							// Against the fog target, ranged types aim at it, while melee types
							// damage both fog layers and set flashMode 0 and state 2 on each.
							if (this.lastAction == 5) {
								if (currentSprite.frameTimer >= currentSprite.data
										.actions[currentSprite.actionIndex]
										.frameDurations[currentSprite.frameIndex]) {
									actionData = new Bomb(this,
											(int)(this.hurtBoxes[0].x + posX), (int)(this.hurtBoxes[0].y + posY),
											actorSprite.posX, actorSprite.posY, weight);
									(this.world).host.monsters.add(actionData);
									SoundManager.play("sound14.mp3");
								}
							}
							else if ((this.lastAction == 4)
									|| (this.lastAction == 2)
									|| (this.lastAction == 10))
							{
								if (currentSprite.frameTimer >= currentSprite.data
										.actions[currentSprite.actionIndex]
										.frameDurations[currentSprite.frameIndex]) {
									// The projectile is aimed at the fog's x but at the unit's own
									// y, so it flies level.
									actionStatus = new Projectile(this,
											(int)(this.hurtBoxes[0].x + posX), (int)posY, (int)actorSprite.posX,
											(int)posY, weight, facing);
									(this.world).host.monsters.add(actionStatus);
									SoundManager.play("sound14.mp3");
								}
							}
							else if (currentSprite.frameTimer >= currentSprite.data
									.actions[currentSprite.actionIndex]
									.frameDurations[currentSprite.frameIndex]) {
								(this.world).host.fogLayerBack.takeDamage(weight);
								(this.world).host.fogLayerBack.flashMode = 0;
								(this.world).host.fogLayerBack.state = 2;
								(this.world).host.fogLayerFront.takeDamage(weight);
								(this.world).host.fogLayerFront.flashMode = 0;
								(this.world).host.fogLayerFront.state = 2;
								if ((this.lastAction == 3)
										|| (this.lastAction == 11))
								{
									SoundManager.play("sound15.mp3");
								}
								else {
									SoundManager.play("sound13.mp3");
								}
							}

						}
					}
					// After an attack the unit goes idle with gravity as the third setAnim
					// argument. attacked blocks retargeting until that idle animation finishes.
					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						attacked = true;
					}
					break;
				}
				case 3:
				{
					// While a type-2 box is present, lastState is held at 2 and stunTimer at -1.
					currentSprite.update();
					for (int i = 0; i < this.hurtBoxes.length; i++) {
						if (this.hurtBoxes[i].type != 2) {
							continue;
						}
						lastState = 2;
						stunTimer = -1;
					}

					if (!currentSprite.finished) {
						break;
					}
					// Types other than 4 and 5 go on to state 4. Types 4 and 5 are removed and
					// rewarded straight from state 3.
					if ((this.lastAction != 4) && (this.lastAction != 5)) {
						setAnim(4, 4, 1);
						stunTimer = 0;
					}
					else {
						retire();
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
					retire();
					// Type 6 also raises rageCount when its removal animation ends.
					if (this.lastAction == 6) {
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
					// When state 5 ends, the unit walks if no target is found and attacks
					// otherwise. findTargetIndex is called twice here.
					if (currentSprite.finished) {
						if ((BattleScene.instance.findTargetIndex(this) < 0)
								&& (BattleScene.instance.findTargetIndex(this) != -2))
						{
							setAnim(1, 1, -1);
						}
						else {
							setAnim(2, 2, 1);
						}
					}
					break;
				}
				}
				// While dead is set, defaultSprite plays alongside the main state and clears the
				// flag when it finishes.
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
