/*
 * Drives one battle unit whose kind indexes EnemyHeroLoader.records for its sprite, HP, damage
 * range, step speed, range and frame data, and gives each kind its own behaviour. Each update
 * rerolls the hit damage and refreshes the boxes. While the unit is idle or walking, updateAi then
 * chooses a move or an attack animation. The current animation is advanced next, and on its active
 * frames it hits effect actors or the fog layers, spawns bullets, bombs, soldiers or bursts,
 * heals, or turns on an aura. findTarget searches a box in front of the anchor point
 * targetPosX/targetPosY, BattleScene.findTargetIndex picks the attack target kept in lastHit, and
 * moveTo steps the unit toward a point; needsRetarget, lastHit and the per-move counters carry the
 * state between frames, and render draws the sprite and the aura.
 */
package com.nortator.a.unit;

import app.assets.SoundManager;

import com.nortator.game.Actor;
import com.nortator.battle.BattleScene;
import com.nortator.game.data.EnemyHeroLoader;
import com.nortator.game.data.RandomDialogData;
import com.nortator.a.sprite.Bomb;
import com.nortator.a.sprite.Projectile;
import com.nortator.a.sprite.WoodStoneBullet;
import game.core.GameOptions;
import engine.anim.Animation;
import engine.sprite.Button;
import app.map.TileMap;
import engine.util.Collision;
import gfx.render.batch.Batch;

public final class CombatUnit extends Actor
{
	/**
	 * Copied from the record's boxSizes; findTarget reads entry 0 as the search box width in tiles
	 * and entry 1 as its height in tiles, so the record needs at least two entries.
	 */
	public int[] hitBoxSize;
	/**
	 * Used only by kind 2: set when its animation 8 finishes, after which updateAi walks back to
	 * the anchor point and clears it, together with charging, on arrival.
	 */
	private boolean returning;
	/**
	 * Used only by kind 2: set when its second skill roll succeeds; while it holds, updateAi
	 * starts animation 8 once the unit has come close enough to the fog layer's front edge.
	 */
	private boolean charging;
	/**
	 * Each threshold pairs with the count of the same name: a special move fires only when its
	 * count has reached the threshold and the roll passes the matching chance. Counts go up on
	 * each plain attack and drop to 0 when their move fires, so a threshold of 5 means at least
	 * five plain attacks in between.
	 */
	private int attackThreshold;
	private int healThreshold;
	private int skillThreshold;
	private int skillThreshold2;
	private int attackCount;
	private int healCount;
	private int skillCount;
	private int skillCount2;
	/**
	 * Counts alive update ticks; a kind 5 or 6 aura resets it to 0 when the aura starts, and
	 * update clears buffActive once it reaches 150.
	 */
	private int incRealTime;
	/**
	 * Selects the summon pattern of kinds 4, 5 and 9 in animation 8: 0 gives six Soldier(1), 1
	 * gives six Soldier(3), 2 gives twelve Soldier(3) in two columns. It is set from HP on idle
	 * loops and otherwise keeps its last value.
	 */
	private int attackMode;
	/**
	 * Chances are compared with a roll from Collision.randomInt(0, 100): attack, heal and some
	 * second skills fire on roll <= chance, other skills on roll >= 100 - chance, so a chance of 5
	 * means roll <= 5 or roll >= 95. A chance of -1 makes both tests fail for any roll within
	 * those bounds.
	 */
	private int attackChance;
	private int healChance;
	private int skillChance;
	private int skillChance2;
	/**
	 * Only kinds 1 and 3 set it, from HP tiers; it serves only to decide whether the anchor x is
	 * moved to the unit's current x.
	 */
	private int targetScreenX;
	/**
	 * Anchor point. findTarget searches from here rather than from the current position, and units
	 * with nothing in reach walk back to it.
	 */
	private int targetPosX;
	private int targetPosY;
	/**
	 * Holds the latest findTarget or findTargetIndex result; comparing it with lastHit decides
	 * needsRetarget after an animation.
	 */
	private int latitude;
	/**
	 * Built only for kinds 5, 6 and 9, from the same sprite file as the body; render touches it
	 * only while buffActive holds, which only kinds 5 and 6 set.
	 */
	private Animation auraEffect;
	/**
	 * Keeps only the last of the eight bursts that kind 6 spawns in animation 8; reset disposes
	 * its animation.
	 */
	private com.nortator.game.skill.BurstSkill elementSprite;
	/**
	 * HP in tenths of maxEnergy, set once in the constructor; updateAi picks its actions by them.
	 */
	public int hpTenth, hp20, hp30, hp40, hp50, hp60, hp70, hp80, hp90;
	/**
	 * While set, updateAi makes no new choice; update sets and clears it around attacks.
	 */
	public boolean needsRetarget;
	/**
	 * The aura of kinds 5 and 6 is on; render draws auraEffect while it holds.
	 */
	public boolean buffActive;
	/**
	 * Tile row of the unit. The constructor takes it as given, moveTo recomputes it from posY /
	 * tileSize, and the WoodStoneBullet spawns receive it.
	 */
	public int gridRow;
	/**
	 * Kind 9 is fixed at 6, other kinds copy GameState.repairA at construction.
	 */
	public int level;
	
	/**
	 * Reads every stat from EnemyHeroLoader.records[kind], so kind must be a valid index there.
	 * Constructing a unit also rebuilds world.enemyList, so the last unit built decides its dialog
	 * lines.
	 */
	public CombatUnit(int kind, BattleScene world, int x, int row)
	{
		lastAction = kind;
		actorType = 4;
		facing = 0;

		this.world = world;
		posX = x;
		// Puts the unit in the vertical middle of its tile row, e.g. tileSize 32 and row 2 give
		// posY 64 + 16 = 80.
		posY = row * TileMap.tileSize + (TileMap.tileSize >> 1);
		gridRow = row;

		if (lastAction != 9)
		{
			level = com.nortator.game.GameState.repairA;
		}
		else
		{
			level = 6;
		}

		// Only kinds 5, 6 and 9 get an aura; every other kind leaves auraEffect null, which render
		// relies on through buffActive.
		if (lastAction == 5 || lastAction == 6 || lastAction == 9)
		{
			auraEffect = new Animation(GameOptions.spriteDir + 
					EnemyHeroLoader.records[lastAction].spriteName, 
					EnemyHeroLoader.records[lastAction].spriteName);
		}

		currentSprite = new Animation(GameOptions.spriteDir + 
				EnemyHeroLoader.records[lastAction].spriteName, 
				EnemyHeroLoader.records[lastAction].spriteName);
		// HP starts full. The tenth uses integer division, so maxEnergy 95 gives hpTenth 9 and
		// hp20 18.
		maxEnergy = energy = EnemyHeroLoader.records[lastAction].hp;
		// AI thresholds in steps of ten percent of the maximum HP
		hpTenth = maxEnergy * 10 / 100;
		// Heal amount used by animation 10: half a tenth, i.e. 5 percent of maxEnergy. With hp
		// 1000, hpTenth is 100 and posLeft 50.
		posLeft = (int)(hpTenth * 0.5f);
		hp20 = hpTenth * 2;
		hp30 = hpTenth * 3;
		hp40 = hpTenth * 4;
		hp50 = hpTenth * 5;
		hp60 = hpTenth * 6;
		hp70 = hpTenth * 7;
		hp80 = hpTenth * 8;
		hp90 = hpTenth * 9;
		// Damage per hit, drawn between the record's min and max damage; update draws it again
		// every tick, so every hit gets a fresh value.
		weight = Collision.randomInt(EnemyHeroLoader.records[lastAction].minDamage, EnemyHeroLoader.records[lastAction].maxDamage);

		// Turns stepSize into pixels moved per tick: up to 100 gives 1; above that it is the
		// hundreds digit, rounded up when the tens digit is 5 or more. Example: 250 has tens digit
		// 250 / 10 % 10 = 5, so 250 / 100 + 1 = 3; 340 has tens digit 4 and gives 3.
		if (EnemyHeroLoader.records[lastAction].stepSize <= 100)
		{
			hitStun = 1;
		}
		else
		{
			if (EnemyHeroLoader.records[lastAction].stepSize / 10 % 10 >= 5)
			{
				hitStun = EnemyHeroLoader.records[lastAction].stepSize / 100 + 1;
			}
			else
			{
				hitStun = EnemyHeroLoader.records[lastAction].stepSize / 100;
			}
		}

		// The record's range becomes the third setAnim argument whenever an attack animation ends
		// and the unit returns to idle.
		gravity = EnemyHeroLoader.records[lastAction].range;
		setAnim(0, 0, 1);
		// attackFrames[0] offsets the findTarget search box from the anchor, and kind 2 adds
		// hitFrames[0] to that offset for its charge distance, so both arrays need at least one
		// entry.
		hitFrames = new int[EnemyHeroLoader.records[lastAction].hitFrameCounts.length];

		for (int i = 0; i < EnemyHeroLoader.records[lastAction].hitFrameCounts.length; i++)
		{
			hitFrames[i] = EnemyHeroLoader.records[lastAction].hitFrameCounts[i];
		}

		attackFrames = new int[EnemyHeroLoader.records[lastAction].attackFrameCounts.length];

		for (int i = 0; i < EnemyHeroLoader.records[lastAction].attackFrameCounts.length; i++)
		{
			attackFrames[i] = EnemyHeroLoader.records[lastAction].attackFrameCounts[i];
		}

		hitBoxSize = new int[EnemyHeroLoader.records[lastAction].boxSizes.length];

		for (int i = 0; i < EnemyHeroLoader.records[lastAction].boxSizes.length; i++)
		{
			hitBoxSize[i] = EnemyHeroLoader.records[lastAction].boxSizes[i];
		}

		// Both box arrays start as frame 0's regions; update replaces hurtBoxes with the current
		// frame's regions every tick.
		hitBoxes = currentSprite.getFrame(0).regions;
		hurtBoxes = hitBoxes;
		// The anchor starts at the spawn point, so a unit with nothing in reach walks back here.
		targetPosX = (int)posX;
		targetPosY = (int)posY;
		// The record's attackType selects what animation 2 does against an effect actor: 1 hits
		// directly, 3 throws a Bomb, 4 and 9 fire a Projectile, any other value does nothing.
		shakeTime = EnemyHeroLoader.records[lastAction].attackType;
		// Rebuilds the shared dialog list from RandomDialogData: keys whose thousands group is 0
		// go to every kind, kinds 0 to 4 add group kind + 1, kinds 5 and 6 add the group equal to
		// their kind, kind 7 adds group 3, kind 9 adds group 5, and kind 8 gets only the shared
		// lines. Example: key 3012 is group 3, so it is added for kinds 2 and 7.
		this.world.enemyList.removeAllElements();

		for (int k = 0; k < RandomDialogData.entries.length; k++)
		{
			if (RandomDialogData.entries[k].key / 1000 == 0)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 0 && RandomDialogData.entries[k].key / 1000 == lastAction + 1)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 1 && RandomDialogData.entries[k].key / 1000 == lastAction + 1)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 2 && RandomDialogData.entries[k].key / 1000 == lastAction + 1)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 3 && RandomDialogData.entries[k].key / 1000 == lastAction + 1)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 4 && RandomDialogData.entries[k].key / 1000 == lastAction + 1)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 5 && RandomDialogData.entries[k].key / 1000 == lastAction)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 6 && RandomDialogData.entries[k].key / 1000 == lastAction)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else if (lastAction == 7 && RandomDialogData.entries[k].key / 1000 == 3)
			{
				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
			else
			{
				if (lastAction != 9 || RandomDialogData.entries[k].key / 1000 != 5)
				{
					continue;
				}

				this.world.enemyList.add(RandomDialogData.entries[k].line);
			}
		}
	}
	
	/**
	 * Frees what this unit owns beyond the base class: the animation of kind 6's last burst and
	 * the aura. For every kind except 8 it also sets the battle background action to (3, 3) and
	 * marks the scene finished, the same as the end of the dying animation.
	 */
	@Override
	public final void reset()
	{
		super.reset();

		if (lastAction == 6 && this.elementSprite != null)
		{
			com.nortator.game.skill.BurstSkill skill = this.elementSprite;

			if (skill.animation != null)
			{
				skill.animation.dispose();
				skill.animation = null;
			}

			this.elementSprite = null;
		}

		if (auraEffect != null)
		{
			auraEffect.dispose();
			auraEffect = null;
		}

		if (lastAction != 8)
		{
			BattleScene.instance.battleBackground.setAction(3, 3);
			BattleScene.instance.finished = true;
		}
	}
	
	/**
	 * Draws the body only in animations 0 to 3 and 7 to 10; any other animation index draws
	 * nothing. active, set in update from facing, is passed to every draw.
	 */
	@Override
	public final void render(Batch batch, int camX, int camY)
	{
		if (isAlive())
		{
			applyTint(batch);

			switch (currentAnim)
			{
				case 0:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 1:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 2:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 3:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 7:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 8:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 9:
					currentSprite.draw(batch, posX, posY, active);
				break;

				case 10:
					currentSprite.draw(batch, posX, posY, active);
				break;
			}

			if (buffActive)
			{
				// The aura advances here rather than in update, so its timing follows render
				// calls.
				auraEffect.update();
				auraEffect.draw(batch, posX, posY, active);
			}
		}
	}
	
	/**
	 * Each alive tick follows the same order: reroll damage, refresh boxes and the draw flag, stop
	 * early while the GameState pause flags are set, run updateAi, time out the aura, then advance
	 * the current animation and apply its frame effects.
	 */
	@Override
	public final void update()
	{
		if (isAlive())
		{
			weight = Collision.randomInt(EnemyHeroLoader.records[lastAction].minDamage, EnemyHeroLoader.records[lastAction].maxDamage);
			incRealTime++;
			// hitBoxes always comes from frame 0 of the current action, which findTarget and other
			// actors treat as the body box; hurtBoxes comes from the current frame, and their
			// types (1 effect, 2 state, 3 cancel) drive the frame effects below.
			hitBoxes = currentSprite.getFrame(0).regions;
			hurtBoxes = currentSprite.getFrame().regions;

			// Facing 0 draws with active false and facing 1 with active true; any other facing
			// keeps the previous flag.
			if (facing == 0)
			{
				active = false;
			}
			else if (facing == 1)
			{
				active = true;
			}

			// While either flag is set the unit only refreshes its boxes and draw flag: no AI runs
			// and no animation advances.
			if (com.nortator.game.GameState.isRetryAllowed || com.nortator.game.GameState.isGuideE)
			{
				return;
			}

			// New choices are made only in idle, walking and the dying animation 3, never during
			// animations 2 and 7 to 10, so an attack always plays to its end or to a cancel box.
			// The wave must also be active and the GameState guide flags clear.
			if (!isKilled() && currentAnim != 2 && currentAnim != 7 && currentAnim != 8 && currentAnim != 9 && currentAnim != 10 && !com.nortator.game.GameState.isGuideC && world.waveActive && !com.nortator.game.GameState.isGuideG)
			{
				updateAi();
			}

			// Only kinds 5 and 6 time out the aura, 150 ticks after animation 9 turned it on; kind
			// 9's aura stays off because nothing sets buffActive for it.
			if (lastAction == 5 || lastAction == 6)
			{
				if (incRealTime >= 150)
				{
					buffActive = false;
				}
			}

			switch (currentAnim)
			{
			// Idle state; kinds 4, 5 and 9 also roll for their skills here, because for those
			// kinds updateAi only chooses attacks.
			case 0:
				currentSprite.update();
				latitude = findTarget();

				// A different search result than the stored target clears needsRetarget, so the
				// next updateAi call makes a fresh choice.
				if (latitude != lastHit)
				{
					needsRetarget = false;
				}

				if (lastAction == 4 || lastAction == 9)
				{
					// The roll happens once per pass through frame 0, on the ticks when its timer
					// has reached the frame duration, so the counters count idle loops rather than
					// ticks.
					if (currentSprite.frameIndex == 0 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					{
						// Below 70 percent HP the summon needs 20 idle loops and roll >= 95; at or
						// above 70 percent skillChance -1 blocks it and skillThreshold keeps its
						// old value.
						if (energy < hp70)
						{
							skillChance = 5;
							skillThreshold = 20;
						}
						else
						{
							skillChance = -1;
						}

						// Between 60 and 70 percent gives mode 0, between 20 and 40 percent mode
						// 1, 20 percent or less mode 2. From 40 to 60 percent, or 70 percent and
						// above, the mode is left unchanged: a unit that fell from 65 to 50
						// percent keeps mode 0.
						if (energy < hp70 && energy > hp60)
						{
							attackMode = 0;
						}
						else if (energy < hp40)
						{
							if (energy > hp20)
							{
								attackMode = 1;
							}
							else if (energy <= hp20)
							{
								attackMode = 2;
							}
						}

						int roll = Collision.randomInt(0, 100);

						// The summon goes through animation 8 and facing 0; a failed roll counts
						// one more idle loop.
						if (skillCount >= skillThreshold && roll >= 100 - skillChance)
						{
							BattleScene.instance.addDamageText("禁卫军", this);
							setAnim(8, 8, 1);
							facing = 0;
							skillCount = 0;
						}
						else
						{
							skillCount++;
						}
					}
				}

				if (lastAction == 5)
				{
					// Kind 5 rolls both a summon and a heal once per idle loop; the summon is
					// checked first, so when both are ready and one roll passes both tests, the
					// summon wins.
					if (currentSprite.frameIndex == 0 && 
							currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					{
						// Below 20 percent the summon needs roll >= 90, from 20 to 80 percent roll
						// >= 95, both after 20 loops; at 80 percent or more it is off.
						if (energy < hp20)
						{
							skillChance = 10;
							skillThreshold = 20;
						}
						else if (energy < hp80)
						{
							skillChance = 5;
							skillThreshold = 20;
						}
						else
						{
							skillChance = -1;
						}

						// Below 40 percent the heal needs 30 loops and roll <= 5; both tiers set
						// the same values.
						if (energy < hp20)
						{
							healChance = 5;
							healThreshold = 30;
						}
						else if (energy < hp40)
						{
							healChance = 5;
							healThreshold = 30;
						}
						else
						{
							healChance = -1;
						}

						// Above 80 percent gives mode 0, from 70 to 80 percent mode 1, 40 percent
						// or less mode 2; between 40 and 70 percent the mode is left unchanged.
						if (energy > hp80)
						{
							attackMode = 0;
						}
						else if (energy >= hp70)
						{
							attackMode = 1;
						}
						else if (energy <= hp40)
						{
							attackMode = 2;
						}

						int roll = Collision.randomInt(0, 100);

						if (skillCount >= skillThreshold && roll >= 100 - skillChance)
						{
							BattleScene.instance.addDamageText("禁卫军", this);
							setAnim(8, 8, 1);
							facing = 0;
							skillCount = 0;
						}
						else if (healCount >= healThreshold && roll <= healChance)
						{
							BattleScene.instance.addDamageText("回血", this);
							setAnim(10, 10, 1);
							facing = 0;
							healCount = 0;
						}
						else
						{
							skillCount++;
							healCount++;
						}
					}
				}

				// At the end of each idle loop the flag is cleared, so after an attack the unit
				// waits at most one idle loop before updateAi chooses again.
				if (currentSprite.finished)
				{
					needsRetarget = false;
				}

				break;

			// Walking moves only x here; moveTo moves y itself and sets velocityX, so the unit
			// keeps moving along x at the last speed set, even during ticks when updateAi does not
			// call moveTo.
			case 1:
				int dir = facing;
				posX += velocityX;
				currentSprite.update();
				break;

			// Plain attack. On ticks when the current frame's timer has reached its duration, each
			// type-1 box in the frame triggers the attack once, so a frame with two type-1 boxes
			// attacks twice.
			case 2:
				currentSprite.update();

				for (int i = 0; i < hurtBoxes.length; i++)
				{
					if (hurtBoxes[i].type == 1)
					{
						// lastHit >= 0 means an effect actor held in owner; -2 means the fog layer
						// held in actorSprite, set by updateAi.
						if (lastHit >= 0)
						{
							if (owner != null && owner.energy > 0)
							{
								switch (shakeTime)
								{
								case 1:
									if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
									{
										// A direct hit deals weight through BattleScene.attack and
										// puts the target in lastState 0 with stunTimer 2.
										BattleScene.instance.attack(weight, this, owner);
										owner.lastState = 0;
										owner.stunTimer = 2;
										SoundManager.play("sound13.mp3");
									}

									break;

								case 3:
									if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
									{
										// The bomb starts at the first box's offset from the unit
										// and flies to the target's position, carrying weight.
										actionData = new Bomb(
												this,
												(int)(hurtBoxes[0].x + posX),
												(int)(hurtBoxes[0].y + posY),
												(int)owner.posX,
												(int)owner.posY,
												weight
										);
										world.host.monsters.add(actionData);
										SoundManager.play("sound13.mp3");
									}

									break;

								case 4:
								case 9:
									if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
									{
										// The projectile aims at the target's x plus half its
										// first box width, i.e. the middle of a box whose left
										// edge is at posX.
										actionStatus = new Projectile(
												this,
												(int)(hurtBoxes[0].x + posX),
												(int)(hurtBoxes[0].y + posY),
												(int)(owner.posX + owner.hitBoxes[0].width / 2.0F),
												(int)(owner.posY),
												weight,
												facing
										);
										world.host.monsters.add(actionStatus);
										SoundManager.play("sound13.mp3");
									}

									break;
								}
							}
						}
						else if (lastHit == -2 && actorSprite != null)
						{
							// Against the fog layer, kind 14 throws a bomb and kind 0 fires a
							// projectile; every other kind damages both fog layers directly and
							// sets each one's flashMode to 0 and state to 2.
							if (lastAction == 14)
							{
								if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									actionData = new Bomb(
											this,
											(int)(hurtBoxes[0].x + posX),
											(int)(hurtBoxes[0].y + posY),
											actorSprite.posX,
											actorSprite.posY,
											weight
									);
									world.host.monsters.add(actionData);
									SoundManager.play("sound13.mp3");
								}
							}
							else if (lastAction == 0)
							{
								if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									actionStatus = new Projectile(
											this,
											(int)(hurtBoxes[0].x + posX),
											(int)(hurtBoxes[0].y + posY),
											(int)actorSprite.posX,
											(int)actorSprite.posY,
											weight,
											facing
									);
									world.host.monsters.add(actionStatus);
									SoundManager.play("sound13.mp3");
								}
							}
							else
							{
								if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									world.host.fogLayerBack.takeDamage(weight);
									BattleScene.instance.host.fogLayerBack.flashMode = 0;
									BattleScene.instance.host.fogLayerBack.state = 2;
									world.host.fogLayerFront.takeDamage(weight);
									BattleScene.instance.host.fogLayerFront.flashMode = 0;
									BattleScene.instance.host.fogLayerFront.state = 2;
									SoundManager.play("sound13.mp3");
								}
							}
						}
					}

					// A type-3 box is a cancel point: if the target has died, the attack stops
					// early, the unit goes idle and the next choice waits for the idle loop.
					if (hurtBoxes[i].type == 3)
					{
						if (lastHit >= 0)
						{
							if (owner != null && owner.energy <= 0)
							{
								setAnim(0, 0, gravity);
								needsRetarget = true;
							}
						}
						else if (lastHit == -2 && actorSprite != null && actorSprite.hp <= 0)
						{
							setAnim(0, 0, gravity);
							needsRetarget = true;
						}
					}
				}

				// When the attack ends and findTargetIndex still returns the same target,
				// needsRetarget is set, so the unit pauses for one idle loop before attacking it
				// again; animations 7 to 10 set it the other way round.
				if (currentSprite.finished)
				{
					setAnim(0, 0, gravity);
					latitude = BattleScene.instance.findTargetIndex(this);

					if (latitude == lastHit)
					{
						needsRetarget = true;
					}
					else
					{
						needsRetarget = false;
					}
				}

				break;

			// Kind-2 boxes set lastState 1 and stunTimer 2 on this unit. When the animation ends,
			// they are cleared and drawCounter is counted up. Unless the kind is 8, the battle
			// also ends, as in reset.
			case 3:
				currentSprite.update();
				// The boxes are read again after update so the state boxes match the frame just
				// reached.
				hurtBoxes = currentSprite.getFrame().regions;

				for (int i = 0; i < hurtBoxes.length; i++)
				{
					if (hurtBoxes[i].type == 2)
					{
						lastState = 1;
						stunTimer = 2;
					}
				}

				if (currentSprite.finished)
				{
					lastState = -1;
					stunTimer = 0;
					retire();
					com.nortator.game.GameState.drawCounter++;

					if (lastAction != 8)
					{
						BattleScene.instance.battleBackground.setAction(3, 3);
						BattleScene.instance.finished = true;
					}
				}

				break;

			// Area strike. On frame-end ticks each type-1 box hits every effect actor whose first
			// box overlaps the kind's area. Kinds 1, 2, 4 and 9 use a box 5 tiles wide that ends
			// at posX and is 2 tiles tall around posY; kinds 3, 5 and 8 use a 6 by 6 tile square
			// centred on the unit. Kinds 0, 6 and 7 hit nothing here.
			case 7:
				currentSprite.update();

				if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
				{
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type != 1)
						{
							continue;
						}

						for (int k = 0; k < BattleScene.instance.host.effectActors.size(); k++)
						{
							Actor mapItem = BattleScene.instance.host.effectActors.get(k);

							switch (lastAction)
							{
							case 1:
								// Kind 1 deals weight once, only to actors of actorType 1, and
								// also puts them into animation 5. With tileSize 32 the area runs
								// from posX - 160 to posX and from posY - 32 to posY + 32.
								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - TileMap.tileSize * 5, posY - (TileMap.tileSize * 2 >> 1), TileMap.tileSize * 5, TileMap.tileSize * 2) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex] && mapItem.actorType == 1)
								{
									mapItem.setAnim(5, 5, 1);
									BattleScene.applyDamage(weight, mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;
								}

								break;

							case 2:
								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - TileMap.tileSize * 5, posY - (TileMap.tileSize * 2 >> 1), TileMap.tileSize * 5, TileMap.tileSize * 2) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									// Kinds 2, 4 and 9 deal double weight.
									BattleScene.applyDamage(weight * 2, mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;
								}

								break;

							case 4:
							case 9:
								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - TileMap.tileSize * 5, posY - (TileMap.tileSize * 2 >> 1), TileMap.tileSize * 5, TileMap.tileSize * 2) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									BattleScene.applyDamage(weight * 2, mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;
								}

								break;

							case 5:
								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - (TileMap.tileSize * 6 >> 1), posY - (TileMap.tileSize * 6 >> 1), TileMap.tileSize * 6, TileMap.tileSize * 6) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									// Kinds 3, 5 and 8 deal one and a half times weight,
									// truncated: weight 15 gives 22.
									BattleScene.applyDamage((int)(weight * 1.5), mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;
								}

								break;

							case 3:
							case 8:
								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - (TileMap.tileSize * 6 >> 1), posY - (TileMap.tileSize * 6 >> 1), TileMap.tileSize * 6, TileMap.tileSize * 6) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									BattleScene.applyDamage((int)(weight * 1.5), mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;
								}

								break;
							}
						}
					}
				}

				// After an area strike, the same target still found clears needsRetarget for an
				// immediate new choice, and a different one sets it.
				if (currentSprite.finished)
				{
					setAnim(0, 0, gravity);
					latitude = BattleScene.instance.findTargetIndex(this);

					if (latitude == lastHit)
					{
						needsRetarget = false;
					}
					else
					{
						needsRetarget = true;
					}
				}

				break;

			// Skill animation, different for each kind; kind 7 has no branch here.
			case 8:
				currentSprite.update();

				switch (lastAction)
				{
				case 0:
				case 2:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1)
						{
							// Kinds 0 and 2 damage both fog layers by weight on each type-1 frame
							// end, and record the back layer as the current target.
							if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex] && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
							{
								actorSprite = world.host.fogLayerBack;
								world.host.fogLayerBack.takeDamage(weight);
								BattleScene.instance.host.fogLayerBack.flashMode = 0;
								BattleScene.instance.host.fogLayerBack.state = 2;
								world.host.fogLayerFront.takeDamage(weight);
								BattleScene.instance.host.fogLayerFront.flashMode = 0;
								BattleScene.instance.host.fogLayerFront.state = 2;
							}
						}
					}

					if (currentSprite.finished)
					{
						// Sets returning, which kind 2 uses in updateAi to walk back to its
						// anchor; the idle animation here uses 1 instead of the range.
						returning = true;
						setAnim(0, 0, 1);
					}

					break;

				case 1:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && 
								currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							// The bullet reads GameState.laneRows[3]. It is given posX +
							// 200, 0, posX plus half the first box's x offset, and the unit's row.
							WoodStoneBullet woodStoneBullet = new WoodStoneBullet(0, 0, com.nortator.game.GameState.laneRows[3]);
							// The bullet starts 200 pixels right of the unit, at y 0, and its next
							// coordinate is posX plus half the first box's x offset.
							woodStoneBullet.reset((int)posX + 200, 0, (int)(posX + hurtBoxes[0].x / 2.0F), gridRow);
							BattleScene.instance.host.monsters.add(woodStoneBullet);
						}
					}

					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						latitude = BattleScene.instance.findTargetIndex(this);

						if (latitude == lastHit)
						{
							needsRetarget = false;
						}
						else
						{
							needsRetarget = true;
						}
					}

					break;

				case 3:
				case 8:
					// Kinds 3 and 8 use the 5 by 2 tile area of animation 7 with double weight,
					// but the break ends the scan after the first actor hit, so each type-1 box
					// hurts at most one actor.
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1)
						{
							for (int k = 0; k < BattleScene.instance.host.effectActors.size(); k++)
							{
								Actor mapItem = BattleScene.instance.host.effectActors.get(k);

								if (Collision.overlaps(mapItem.posX - mapItem.hitBoxes[0].width / 2.0F, mapItem.posY - mapItem.hitBoxes[0].height / 2.0F, mapItem.hitBoxes[0].width, mapItem.hitBoxes[0].height, posX - TileMap.tileSize * 5, posY - (TileMap.tileSize * 2 >> 1), TileMap.tileSize * 5, TileMap.tileSize * 2) && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
								{
									BattleScene.applyDamage(weight * 2, mapItem);
									mapItem.lastState = 0;
									mapItem.stunTimer = 2;

									break;
								}
							}
						}
					}

					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						latitude = BattleScene.instance.findTargetIndex(this);

						if (latitude == lastHit)
						{
							needsRetarget = false;
						}
						else
						{
							needsRetarget = true;
						}
					}

					break;

				case 4:
				case 5:
				case 9:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							// Needs laneRows to have at least six entries. Modes 0 and 1 put one
							// soldier on each of six lanes, x spaced by one pixel from posX.
							if (attackMode == 0)
							{
								for (int k = 0; k < 6; k++)
								{
									Soldier soldier = new Soldier(1, BattleScene.instance, (int)posX + k, com.nortator.game.GameState.laneRows[k]);
									world.host.addActor(soldier);
								}
							}
							else if (attackMode == 1)
							{
								for (int k = 0; k < 6; k++)
								{
									Soldier soldier = new Soldier(3, BattleScene.instance, (int)posX + k, com.nortator.game.GameState.laneRows[k]);
									world.host.addActor(soldier);
								}
							}
							else if (attackMode == 2)
							{
								// Mode 2 makes two columns: k 0 to 5 at posX + 200 + 5k on lanes 0
								// to 5, k 6 to 11 at posX + 5k on lanes 0 to 5 again. Example: k 7
								// goes to posX + 35 on laneRows[1].
								for (int k = 0; k < 12; k++)
								{
									if (k >= 6)
									{
										Soldier soldier = new Soldier(3, BattleScene.instance, (int)posX + k * 5, com.nortator.game.GameState.laneRows[k - 6]);
										world.host.addActor(soldier);
									}
									else
									{
										Soldier soldier = new Soldier(3, BattleScene.instance, (int)posX + 200 + k * 5, com.nortator.game.GameState.laneRows[k]);
										world.host.addActor(soldier);
									}
								}
							}
						}
					}

					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						latitude = BattleScene.instance.findTargetIndex(this);

						if (latitude == lastHit)
						{
							needsRetarget = false;
						}
						else
						{
							needsRetarget = true;
						}
					}

					break;

				case 6:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							// Spawns eight bursts in one row at posY, one tile apart and centred
							// in tiles to the left of the unit: x is posX - 8t + col t + t / 2, so
							// with t = 32, column 0 sits at posX - 240 and column 7 at posX - 16.
							for (int col = 0; col < 8; col++)
							{
								for (int line = 0; line <= 0; line++)
								{
									elementSprite = new com.nortator.game.skill.BurstSkill((int)posX - TileMap.tileSize * 8 + TileMap.tileSize * col + TileMap.tileSize / 2, (int)posY + TileMap.tileSize * line, weight);
									BattleScene.instance.host.bullets.add(elementSprite);
								}
							}
						}
					}

					if (currentSprite.finished)
					{
						setAnim(0, 0, gravity);
						latitude = BattleScene.instance.findTargetIndex(this);

						if (latitude == lastHit)
						{
							needsRetarget = false;
						}
						else
						{
							needsRetarget = true;
						}
					}

					break;
				}

				break;

			// Third move: kinds 0 to 4, 8 and 9 fire the same wood stone bullet as kind 1's skill;
			// kinds 5 and 6 start the aura instead.
			case 9:
				currentSprite.update();

				switch (lastAction)
				{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 8:
				case 9:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							WoodStoneBullet woodStoneBullet = new WoodStoneBullet(0, 0, com.nortator.game.GameState.laneRows[3]);
							woodStoneBullet.reset((int)posX + 200, 0, (int)(posX + hurtBoxes[0].x / 2.0F), gridRow);
							BattleScene.instance.host.monsters.add(woodStoneBullet);
						}
					}

					break;

				case 5:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							// Starting the aura resets incRealTime, so the 150-tick timeout in
							// update counts from here; kind 5 plays aura action 11 and kind 6
							// action 10.
							buffActive = true;
							incRealTime = 0;
							auraEffect.setAction(11, -1);
						}
					}

					break;

				case 6:
					for (int i = 0; i < hurtBoxes.length; i++)
					{
						if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
						{
							buffActive = true;
							incRealTime = 0;
							auraEffect.setAction(10, -1);
						}
					}

					break;
				}

				if (currentSprite.finished)
				{
					setAnim(0, 0, gravity);
					latitude = BattleScene.instance.findTargetIndex(this);

					if (latitude == lastHit)
					{
						needsRetarget = false;
					}
					else
					{
						needsRetarget = true;
					}
				}

				break;

			// Heal: each type-1 frame end adds posLeft and shows the number; energy is then capped
			// at maxEnergy. Example: with maxEnergy 1000 and energy 980, energy becomes 1030 and
			// is capped to 1000.
			case 10:
				currentSprite.update();

				for (int i = 0; i < hurtBoxes.length; i++)
				{
					if (hurtBoxes[i].type == 1 && currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					{
						addEnergy(posLeft);
						BattleScene.instance.addNumberText(posLeft, this);

						if (energy > maxEnergy)
						{
							energy = maxEnergy;
						}
					}
				}

				if (currentSprite.finished)
				{
					setAnim(0, 0, gravity);
					latitude = BattleScene.instance.findTargetIndex(this);

					if (latitude != lastHit)
					{
						needsRetarget = true;
					}
					else
					{
						needsRetarget = false;
					}
				}

				break;
			}

			// After death the default sprite plays to its end once, then the flag drops.
			if (dead)
			{
				defaultSprite.update();

				if (defaultSprite.finished)
				{
					dead = false;
				}
			}
		}
	}
	
	/**
	 * Per tick choice for idle or walking units. In each kind's branch, findTarget (from the
	 * anchor) decides where to walk, findTargetIndex decides what to hit, and a roll against the
	 * counters picks plain attack or a special animation. Later setAnim calls in a branch override
	 * earlier ones, so the last one decides the state.
	 */
	private void updateAi()
	{
		if (!isKilled() && needsRetarget)
		{
			// While needsRetarget holds, only a target of -1 (or another negative other than -2)
			// does anything: the unit goes idle and the flag clears; otherwise the tick passes
			// without a choice.
			if (lastHit < 0 && lastHit != -2)
			{
				setAnim(0, 0, 1);
				needsRetarget = false;
			}
		}
		else
		{
			switch (lastAction)
			{
			case 0:
				if (!isKilled())
				{
					int nearest = findTarget();
					lastHit = BattleScene.instance.findTargetIndex(this);

					if (nearest >= 0)
					{
						if (lastHit >= 0)
						{
							// Kind 0 attacks when both searches find an effect actor, otherwise
							// walks to the nearest; the attack block further down runs again after
							// any movement, so a reachable target always ends in animation 2.
							owner = world.host.effectActors.get(lastHit);
							setAnim(2, 2, 1);
							facing = 0;
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
							setAnim(1, 1, -1);
						}
					}
					else if (nearest == -2)
					{
						if (lastHit == -2 && world.host.fogLayerBack.isActive())
						{
							actorSprite = world.host.fogLayerBack;
							setAnim(2, 2, 1);
							facing = 0;
						}

						// This move and walk also run after the fog attack above, and the fog
						// attack block below sets animation 2 again when the fog layer is active.
						moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.fogLayerBack.posY + BattleScene.instance.host.fogLayerBack.frames[0].y);
						setAnim(1, 1, -1);
					}
					else if (targetPosX == posX && targetPosY == posY)
					{
						setAnim(0, 0, 1);
					}
					else
					{
						moveTo(targetPosX, targetPosY);
					}

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						setAnim(2, 2, 1);
						facing = 0;
					}
					else if (lastHit == -2 && world.host.fogLayerBack != null && world.host.fogLayerBack.isActive())
					{
						actorSprite = world.host.fogLayerBack;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 1:
				if (!isKilled())
				{
					// The target x line depends on HP: above 60 percent the hero's front box,
					// above 20 percent half the map width, otherwise the fog layer's front; 150
					// replaces a missing hero or fog layer.
					if (getEnergy() > hp60)
					{
						if (BattleScene.instance.host.hero != null)
						{
							targetScreenX = (int)(BattleScene.instance.host.hero.posX + BattleScene.instance.host.hero.hitBoxes[0].x);
						}
						else
						{
							targetScreenX = 150;
						}
					}
					else if (getEnergy() > hp20)
					{
						targetScreenX = BattleScene.instance.host.mapWidth / 2;
					}
					else if (BattleScene.instance.host.fogLayerBack != null)
					{
						targetScreenX = (int)(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x);
					}
					else
					{
						targetScreenX = 150;
					}

					// When the unit is right of that line, the anchor x moves to the unit's
					// current x.
					if (posX > targetScreenX)
					{
						targetPosX = (int)posX;
					}

					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack != null)
						{
							// Walks to the target's row but not left of the fog layer's front: the
							// x used is the larger of the fog front and the target x.
							if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
							{
								moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
							}
							else
							{
								moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
							}
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (BattleScene.instance.host.fogLayerBack != null && nearest == -2)
					{
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}
					else
					{
						// With nothing in reach the anchor x moves to mid-map from 20 to 60
						// percent HP, or to the fog front at 20 percent or less; at exactly hp60
						// neither applies.
						if (getEnergy() < hp60 && getEnergy() > hp20)
						{
							targetPosX = BattleScene.instance.host.mapWidth / 2;
						}
						else if (BattleScene.instance.host.fogLayerBack != null && getEnergy() <= hp20)
						{
							targetPosX = (int)(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x);
						}

						if (targetPosX == posX && targetPosY == posY)
						{
							setAnim(0, 0, 1);
						}
						else
						{
							moveTo(targetPosX, targetPosY);
						}
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Above 60 percent only the strike (animation 7) is possible, after 5
						// plain attacks and roll <= 5. Example: attackCount 5 and roll 3 choose
						// the strike and reset the count.
						if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 5;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							attackChance = 5;
							attackThreshold = 5;
							skillChance = 5;
							skillThreshold = 5;

							// From 20 to 60 percent a skill (animation 8) joins, after 5 plain
							// attacks and roll >= 95; the strike is checked first.
							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("震击", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("雷石", this);
								setAnim(8, 8, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								attackCount++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							// At 20 percent or less the strike needs 10 plain attacks and roll <=
							// 10, the skill only 3 and roll >= 97.
							attackChance = 10;
							attackThreshold = 10;
							skillChance = 3;
							skillThreshold = 3;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("震击", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("雷石", this);
								setAnim(8, 8, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								attackCount++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && BattleScene.instance.host.fogLayerBack != null && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 2:
				if (!isKilled())
				{
					// From 20 to 60 percent and below 20 percent the charge skill joins; at 0 HP
					// or below both chances become -1 and block every special move.
					if (getEnergy() > hp60)
					{
						attackChance = 5;
						attackThreshold = 5;
					}
					else if (getEnergy() > hp20)
					{
						attackChance = 10;
						attackThreshold = 5;
						skillChance2 = 5;
						skillThreshold2 = 25;
					}
					else if (getEnergy() > 0)
					{
						attackChance = 15;
						attackThreshold = 5;
						skillChance2 = 10;
						skillThreshold2 = 15;
					}
					else
					{
						skillChance2 = -1;
						attackChance = -1;
					}

					if (returning)
					{
						// Walks back to the anchor after the charge skill; both flags clear only
						// once the unit stands exactly on it.
						moveTo(targetPosX, targetPosY);

						if (targetPosX == posX && targetPosY == posY)
						{
							returning = false;
							charging = false;
						}
					}
					else if (charging)
					{
						// No moveTo call happens while charging, so the unit keeps the velocity
						// set when the charge began. The skill starts when the unit's x minus
						// (attackFrames[0] + hitFrames[0]) tiles falls left of the fog front; with
						// tileSize 32 and values 1 and 2, that is posX - 96 < fog front.
						if (posX - attackFrames[0] * TileMap.tileSize - hitFrames[0] * TileMap.tileSize < BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x)
						{
							if (currentAnim != 8)
							{
								setAnim(8, 8, 1);
							}

							facing = 0;
							skillCount2 = 0;
						}
					}
					else
					{
						int nearest = findTarget();

						if (nearest >= 0)
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else if (nearest == -2)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
						}
						else if (targetPosX == posX && targetPosY == posY)
						{
							setAnim(0, 0, 1);
						}
						else
						{
							// The fallback anchor is scroll range entry 1 (near or far range by
							// GameState.isInitialized) and lane 2's top edge, without the
							// half-tile offset the constructor adds.
							targetPosX = !com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1];
							targetPosY = com.nortator.game.GameState.laneRows[2] * TileMap.tileSize;
							moveTo(targetPosX, targetPosY);
						}

						lastHit = BattleScene.instance.findTargetIndex(this);

						if (lastHit >= 0)
						{
							owner = world.host.effectActors.get(lastHit);
							int roll = Collision.randomInt(0, 100);

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								// A successful charge roll starts walking toward the fog layer's
								// position and sets charging; the animation stays as moveTo left
								// it.
								facing = 0;
								moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
								charging = true;
							}
							else
							{
								attackCount++;
								skillCount2++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (lastHit == -2 && world.host.fogLayerBack.isActive())
						{
							actorSprite = world.host.fogLayerBack;
							attackCount++;
							setAnim(2, 2, 1);
							facing = 0;
						}
					}
				}

				break;

			case 3:
				if (!isKilled())
				{
					// Kind 3 picks its target line like kind 1, but reads the hero and the fog
					// layer without null checks, so both must exist.
					if (getEnergy() > hp60)
					{
						targetScreenX = (int)(BattleScene.instance.host.hero.posX + BattleScene.instance.host.hero.hitBoxes[0].x);
					}
					else if (getEnergy() > hp20)
					{
						targetScreenX = BattleScene.instance.host.mapWidth / 2;
					}
					else
					{
						targetScreenX = (int)(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x);
					}

					if (posX > targetScreenX)
					{
						targetPosX = (int)posX;
					}

					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (nearest == -2)
					{
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}
					else
					{
						if (getEnergy() < hp60 && getEnergy() > hp20)
						{
							targetPosX = BattleScene.instance.host.mapWidth / 2;
						}
						else if (getEnergy() <= hp20)
						{
							targetPosX = (int)(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x);
						}

						if (targetPosX == posX && targetPosY == posY)
						{
							setAnim(0, 0, 1);
						}
						else
						{
							moveTo(targetPosX, targetPosY);
						}
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Above 60 percent only the strike (animation 7) is possible: 5 plain
						// attacks, roll <= 5.
						if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 5;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("旋风刀", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							// From 20 to 60 percent a skill (animation 9) joins, after 10 plain
							// attacks and roll >= 95.
							attackChance = 5;
							attackThreshold = 5;
							skillChance = 5;
							skillThreshold = 10;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("旋风刀", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("滚木", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								attackCount++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							// At 20 percent or less the strike is replaced by animation 8 with
							// roll <= 15 after 5, and animation 9 needs roll >= 90 after 10.
							// Example: skillCount2 5 and roll 12 choose animation 8.
							skillChance2 = 15;
							skillThreshold2 = 5;
							skillChance = 10;
							skillThreshold = 10;

							if (skillCount2 >= skillThreshold2 && roll <= skillChance2)
							{
								setAnim(8, 8, 1);
								facing = 0;
								skillCount2 = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("滚木", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								skillCount2++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 4:
				if (!isKilled())
				{
					// Kind 4's summon is rolled on idle loops in update; here it only walks and
					// picks between plain attack and strike.
					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (nearest == -2)
					{
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}
					else if (targetPosX == posX && targetPosY == posY)
					{
						setAnim(0, 0, 1);
					}
					else
					{
						moveTo(targetPosX, targetPosY);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// All five HP tiers need 20 plain attacks; the strike chance is 5 above 60
						// percent and 10 at or below, so at 50 percent a count of 20 and roll <=
						// 10 choose it.
						if (getEnergy() > hp70)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp40)
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 5:
				if (!isKilled())
				{
					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (nearest == -2)
					{
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}
					else if (targetPosX == posX && targetPosY == posY)
					{
						setAnim(0, 0, 1);
					}
					else
					{
						moveTo(targetPosX, targetPosY);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Kind 5's strike needs 20 plain attacks, with chance 5 above 70 percent,
						// 10 down to 20 percent and 15 below.
						if (getEnergy() > hp80)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp70)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp60)
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp40)
						{
							attackChance = 10;
							attackThreshold = 20;
							// At or below 60 percent the aura skill joins with roll >= 95 after
							// 25; while the aura is on the skill is skipped but its count still
							// drops to 0.
							skillChance2 = 5;
							skillThreshold2 = 25;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								if (!buffActive)
								{
									BattleScene.instance.addDamageText("霸王之怒", this);
									setAnim(9, 9, 1);
									facing = 0;
								}

								skillCount2 = 0;
							}
							else
							{
								attackCount++;
								skillCount2++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							attackChance = 10;
							attackThreshold = 20;
							skillChance2 = 5;
							skillThreshold2 = 25;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								if (!buffActive)
								{
									BattleScene.instance.addDamageText("霸王之怒", this);
									setAnim(9, 9, 1);
									facing = 0;
								}

								skillCount2 = 0;
							}
							else
							{
								attackCount++;
								skillCount2++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							attackChance = 15;
							attackThreshold = 20;
							skillChance2 = 5;
							skillThreshold2 = 25;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								if (!buffActive)
								{
									BattleScene.instance.addDamageText("霸王之怒", this);
									setAnim(9, 9, 1);
									facing = 0;
								}

								skillCount2 = 0;
							}
							else
							{
								attackCount++;
								skillCount2++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 6:
				if (!isKilled())
				{
					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (nearest == -2)
					{
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}
					else if (targetPosX == posX && targetPosY == posY)
					{
						setAnim(0, 0, 1);
					}
					else
					{
						moveTo(targetPosX, targetPosY);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Kind 6: above 60 percent only the strike, 5 plain attacks and roll <= 5.
						if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 5;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("震击", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							// From 20 to 60 percent the strike chance rises to 10 and the shield
							// skill (animation 9) joins with roll >= 95 after 25.
							attackChance = 10;
							attackThreshold = 5;
							skillChance2 = 5;
							skillThreshold2 = 25;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("震击", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								BattleScene.instance.addDamageText("无敌", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount2 = 0;
							}
							else
							{
								attackCount++;
								skillCount2++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							attackChance = 10;
							attackThreshold = 5;
							skillChance2 = 5;
							skillThreshold2 = 25;
							// At 20 percent or less the ground skill (animation 8) also joins with
							// the same roll >= 95 and is checked first, so when both counts are
							// ready the ground skill always wins and animation 9 fires only while
							// skillCount is below 25.
							skillChance = 5;
							skillThreshold = 25;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("震击", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("地刺", this);
								setAnim(8, 8, 1);
								facing = 0;
								skillCount = 0;
							}
							else if (skillCount2 >= skillThreshold2 && roll >= 100 - skillChance2)
							{
								BattleScene.instance.addDamageText("无敌", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount2 = 0;
							}
							else
							{
								attackCount++;
								skillCount2++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 7:
				if (!isKilled())
				{
					int nearest = findTarget();

					// Kind 7 chases the nearest effect actor without the fog clamp, otherwise
					// returns to the scroll anchor, and always uses plain attacks.
					if (nearest >= 0)
					{
						moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
					}
					else
					{
						targetPosX = !com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1];
						targetPosY = com.nortator.game.GameState.laneRows[2] * TileMap.tileSize;
						moveTo(!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1], com.nortator.game.GameState.laneRows[2] * TileMap.tileSize);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						setAnim(2, 2, 1);
						facing = 0;
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive())
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 8:
				if (!isKilled())
				{
					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else
					{
						// With nothing in reach the anchor x moves to the current x and the unit
						// walks to the fog layer's position.
						targetPosX = (int)posX;
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Same HP tiers, chances and animations as kind 3.
						if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 5;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("旋风刀", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							attackChance = 5;
							attackThreshold = 5;
							skillChance = 5;
							skillThreshold = 10;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("旋风刀", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("滚木", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								attackCount++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							skillChance2 = 15;
							skillThreshold2 = 5;
							skillChance = 10;
							skillThreshold = 10;

							if (skillCount2 >= skillThreshold2 && roll <= skillChance2)
							{
								setAnim(8, 8, 1);
								facing = 0;
								skillCount2 = 0;
							}
							else if (skillCount >= skillThreshold && roll >= 100 - skillChance)
							{
								BattleScene.instance.addDamageText("滚木", this);
								setAnim(9, 9, 1);
								facing = 0;
								skillCount = 0;
							}
							else
							{
								skillCount2++;
								skillCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;

			case 9:
				if (!isKilled())
				{
					int nearest = findTarget();

					if (nearest >= 0)
					{
						if (BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x > BattleScene.instance.host.effectActors.get(nearest).posX)
						{
							moveTo(BattleScene.instance.host.fogLayerBack.posX + BattleScene.instance.host.fogLayerBack.frames[0].x, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
						else
						{
							moveTo(BattleScene.instance.host.effectActors.get(nearest).posX, BattleScene.instance.host.effectActors.get(nearest).posY);
						}
					}
					else if (nearest != -2 && com.nortator.game.GameState.helpPage == 8 && com.nortator.game.GameState.helpStep == 0 && com.nortator.game.GameState.bonusTimer > 0)
					{
						targetPosX = !com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1];
						targetPosY = com.nortator.game.GameState.laneRows[2] * TileMap.tileSize;
						moveTo(!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1], com.nortator.game.GameState.laneRows[2] * TileMap.tileSize);
					}
					else
					{
						targetPosX = (int)posX;
						moveTo(BattleScene.instance.host.fogLayerBack.posX, BattleScene.instance.host.fogLayerBack.posY);
					}

					lastHit = BattleScene.instance.findTargetIndex(this);

					if (lastHit >= 0)
					{
						owner = world.host.effectActors.get(lastHit);
						int roll = Collision.randomInt(0, 100);

						// Same HP tiers, chances and thresholds as kind 4.
						if (getEnergy() > hp70)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp60)
						{
							attackChance = 5;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp40)
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else if (getEnergy() > hp20)
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
						else
						{
							attackChance = 10;
							attackThreshold = 20;

							if (attackCount >= attackThreshold && roll <= attackChance)
							{
								BattleScene.instance.addDamageText("冲锋", this);
								setAnim(7, 7, 1);
								facing = 0;
								attackCount = 0;
							}
							else
							{
								attackCount++;
								setAnim(2, 2, 1);
								facing = 0;
							}
						}
					}
					else if (lastHit == -2 && world.host.fogLayerBack.isActive() && nearest < 0)
					{
						actorSprite = world.host.fogLayerBack;
						attackCount++;
						setAnim(2, 2, 1);
						facing = 0;
					}
				}

				break;
			}
		}
	}
	
	/**
	 * Sets the velocity toward the point, moves y one step, snaps to the point when within
	 * hitStun, and sets walking or idle; x itself moves in update's walking state.
	 */
	private void moveTo(float tx, float ty)
	{
		// The target is cut to whole pixels, so the snap and arrival tests compare against integer
		// values.
		float targetX = (int)tx;
		float targetY = (int)ty;

		// No movement while GameState.isRetryAllowed is set (unless bonusTimer is 2), or once HP
		// is gone.
		if ((com.nortator.game.GameState.isRetryAllowed && com.nortator.game.GameState.bonusTimer != 2) || energy <= 0)
		{
			return;
		}

		int dist;
		boolean distMeasured;

		if (targetX == posX)
		{
			velocityX = 0.0f;
			dist = 0;
			distMeasured = false;
		}
		else
		{
			// The velocity points straight at the target with length hitStun: with a distance of
			// 50 to a target 30 right and 40 down and hitStun 3, velocityX is 1.8 and velocityY
			// 2.4. A distance of 0 is raised to 1 to avoid division by zero.
			dist = Collision.distance((int)posX, (int)posY, (int)targetX, (int)targetY);

			if (dist == 0)
			{
				dist = 1;
			}

			velocityX = (targetX - posX) * hitStun / dist;
			distMeasured = true;
		}

		if (targetY == posY)
		{
			velocityY = 0.0f;
		}
		else
		{
			if (!distMeasured)
			{
				dist = Collision.distance((int)posX, (int)posY, (int)targetX, (int)targetY);

				if (dist == 0)
				{
					dist = 1;
				}
			}

			velocityY = (targetY - posY) * hitStun / dist;
		}

		// gridRow is taken from posY before this tick's vertical step.
		gridRow = (int)posY / TileMap.tileSize;
		boolean reachedY;

		// snap to the target once it is within one step
		if (posY >= targetY - hitStun && posY <= hitStun + targetY)
		{
			posY = targetY;
			velocityY = 0.0f;
			reachedY = true;
		}
		else
		{
			posY += velocityY;
			reachedY = false;
		}

		boolean reachedX;

		if (posX != targetX)
		{
			// Outside the snap window only facing is set; inside it x snaps to the target.
			if (!(posX >= targetX - hitStun) || !(posX <= hitStun + targetX))
			{
				if (posX < targetX)
				{
					facing = 1;
				}
				else if (posX > targetX)
				{
					facing = 0;
				}

				reachedX = false;
			}
			else
			{
				posX = targetX;
				velocityX = 0.0f;
				reachedX = true;
			}
		}
		else
		{
			velocityX = 0.0f;
			reachedX = true;
		}

		// Arrival on both axes ends the walk: facing 0, idle, needsRetarget cleared and the row
		// updated from the final y.
		if (reachedX && reachedY)
		{
			facing = 0;
			setAnim(0, 0, -1);
			needsRetarget = false;
			gridRow = (int)posY / TileMap.tileSize;
		}
		else
		{
			setAnim(1, 1, -1);
		}
	}
	
	/**
	 * Returns the host.effectActors index of the chosen actor. It returns -2 when no actor qualifies
	 * but the visible mainTarget overlaps the same box, and -1 otherwise. hitBoxSize needs at
	 * least two entries and attackFrames at least one.
	 */
	private int findTarget()
	{
		int found = -1;
		// Starting at 9999, only actors less than 9999 pixels away in x can be chosen.
		int bestDist = 9999;
		Button[] ownBoxes = hitBoxes;

		for (int i = 0; i < BattleScene.instance.host.effectActors.size(); i++)
		{
			Actor mapItem = BattleScene.instance.host.effectActors.get(i);

			if (!mapItem.isKilled())
			{
				Button[] boxes = mapItem.hitBoxes;

				// The search box is hitBoxSize[0] tiles wide and ends attackFrames[0] tiles left
				// of the anchor, and is hitBoxSize[1] tiles tall centred on the anchor y. With t =
				// 32, sizes 3 and 2, attackFrames[0] 1 and anchor (400, 200), it spans x 272 to
				// 368 and y 168 to 232. Ties keep the lower index because of the strict
				// comparison.
				if (Collision.overlaps(targetPosX - hitBoxSize[0] * TileMap.tileSize - attackFrames[0] * TileMap.tileSize, targetPosY - hitBoxSize[1] * TileMap.tileSize / 2, hitBoxSize[0] * TileMap.tileSize, hitBoxSize[1] * TileMap.tileSize, mapItem.posX - boxes[0].width / 2.0f, mapItem.posY - boxes[0].height / 2.0f, boxes[0].width, boxes[0].height) && bestDist > Math.abs(targetPosX - (int)mapItem.posX))
				{
					bestDist = Math.abs(targetPosX - (int)mapItem.posX);
					found = i;
				}
			}
		}

		if (found == -1 && 
				BattleScene.instance.host.fogLayerBack != null && 
				BattleScene.instance.host.fogLayerBack.isActive())
		{
			// The fog layer's first region is offset from its position instead of centred on it as
			// the effect actors' boxes are.
			Button[] boxes2 = BattleScene.instance.host.fogLayerBack.animation.getFrame(0).regions;

			if (Collision.overlaps(
					targetPosX - hitBoxSize[0] * TileMap.tileSize - attackFrames[0] * TileMap.tileSize, 
					targetPosY - hitBoxSize[1] * TileMap.tileSize / 2, 
					hitBoxSize[0] * TileMap.tileSize, 
					hitBoxSize[1] * TileMap.tileSize, 
					BattleScene.instance.host.fogLayerBack.posX + boxes2[0].x, 
					BattleScene.instance.host.fogLayerBack.posY + boxes2[0].y, 
					boxes2[0].width, 
					boxes2[0].height))
			{
				found = -2;
			}
		}

		return found;
	}
}
