/*
 * Holds the shared state of a battle actor (position, energy, tint and fade counters, flags) and
 * the helpers its subclasses use alongside their own update and render. getActionSprite picks an
 * action animation by the target's type, loads it on first use into a cached slot and makes it
 * current. setAnim then switches that animation's action, and applyTint sets the batch colour from
 * lastState and the stun and fade counters. drawHitEffect shows an energy bar for a limited number
 * of calls after the dead flag is raised. kill and retire set two separate flags: one hides the
 * bar, the other makes isAlive report the actor as gone.
 */
package com.nortator.game;

import app.map.object.MapObject;
import com.nortator.battle.BattleScene;
import com.nortator.battle.MonsterSprite;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.SoldierData;
import com.nortator.a.sprite.Bomb;
import com.nortator.a.sprite.Projectile;
import com.nortator.a.sprite.WoodStoneBullet;
import game.core.DisplayConfig;
import game.core.GameOptions;
import engine.anim.Animation;
import engine.sprite.Button;
import gfx.render.batch.Batch;

/**
 * Subclasses supply update and render; the actionAnim slots are shared by every branch of
 * getActionSprite, so repeated requests reuse an already loaded animation instead of building a
 * new one.
 */
public abstract class Actor extends MapObject {
	public int stateIndex;
	/**
	 * Fade level in tenths: applyTint divides it by 10 for the alpha under lastState 2 or 3, and
	 * holds it within 1 to 10 while stunTimer is -1 or -2.
	 */
	int comboTimer;
	/**
	 * Counts drawHitEffect calls while the energy bar is visible; once it passes 60 the bar is
	 * hidden and the count returns to 0.
	 */
	int blinkTimer;
	/**
	 * Whether drawHitEffect is showing the energy bar; set while dead is true, cleared by the call
	 * limit or by kill.
	 */
	public boolean visible;

	/**
	 * Starts at -1; drawHitEffect adds 70 to the bar's y for actorType 1 when this is 4 or 12.
	 */
	public int lastAction_;
	public int lastFrame_;
	/**
	 * Last animation id applied by setAnim; the constructor's -1 makes the first setAnim call
	 * always apply.
	 */
	public int lastAnim;
	public int stage;
	/**
	 * Current energy, drawn as the bar fill energy / maxEnergy; at 0 or below drawHitEffect draws
	 * no bar.
	 */
	public int energy;
	/**
	 * Full-bar value for the fill ratio, so energy 30 of maxEnergy 120 passes 0.25 where the bar
	 * frame gets 1.0.
	 */
	public int maxEnergy;
	/**
	 * Read by drawHitEffect: while true the energy bar is shown and its call count is held at 0.
	 */
	public boolean dead;
	public boolean flagged;
	public boolean attacking;

	public int weight;
	public int hitStun;
	/**
	 * Tint mode for applyTint: 0 means no tint, a positive value counts down one per completed
	 * animation frame, -1 fades comboTimer down and -2 fades it up; reset sets it back to 0.
	 */
	public int stunTimer;
	public int rotation;
	public int scaleX;
	public int scaleY;
	public int alpha;
	/**
	 * Set by retire and read by isAlive; nothing in this class clears it once set.
	 */
	private boolean removed;
	/**
	 * Set by kill and read by isKilled; while true drawHitEffect hides the bar and draws nothing.
	 */
	private boolean paused;
	/**
	 * Consulted by getActionSprite only when the target's actorType is 6, where 1, 2 and 3 select
	 * the same tables as target types 1, 2 and 3.
	 */
	public int modeType;
	public int comboCount;
	public int posLeft;
	public int posTop;
	public float velocityX;
	public float velocityY;
	/**
	 * In drawHitEffect types 2 and 4 use bar frames 2 and 3 and every other type uses frames 0 and
	 * 1; getActionSprite reads this field on the target actor, not on itself.
	 */
	public int actorType;
	public int jumpPower;
	public boolean invincible;
	/**
	 * 1 faces right (toward larger x), 0 faces left.
	 */
	public int facing;
	public int gravity;
	public int lifePoints;
	public int[] hitFrames;
	public boolean grounded;
	public boolean mirrored;
	public int comboStart;

	public int shakeTime;
	public int hitCount;
	/**
	 * Tint selector for applyTint: 0 red, 1 white at 0.7 alpha, 2 and 3 alpha from comboTimer, 4
	 * orange, -1 and any other value plain white; forced to -1 whenever stunTimer is 0.
	 */
	public int lastState;
	public int lastHit;
	/**
	 * Scene whose backgroundSprites frames 0 to 3 supply the energy bar images drawn in
	 * drawHitEffect.
	 */
	public BattleScene world;
	public MonsterSprite actorSprite;
	public boolean active;
	public int lastAction;

	public int currentAnim;
	public Actor owner;

	public Button[] hitBoxes;
	public Button[] hurtBoxes;

	public int[] attackFrames;
	public int[] attackValues;

	public int lastFrame;

	public int spriteId;

	public int frameLength;
	public int frameCounter;
	public int frameDelay;
	/**
	 * Animation that setAnim, applyTint and drawHitEffect act on; getActionSprite points it at a
	 * cached slot or sets it to null, and reset disposes it.
	 */
	public Animation currentSprite;
	/**
	 * Built by the constructor from GameOptions.spriteDir plus halo01, with halo01 as the
	 * animation's name.
	 */
	public Animation defaultSprite;

	public Projectile actionStatus;
	public Bomb actionData;
	public WoodStoneBullet bullet;

	/**
	 * The -1 start values make the first setAnim call apply and leave applyTint untinted; the
	 * action slots start empty so getActionSprite loads each one only when first asked for.
	 */
	public Actor() {
		lastAnim = -1;
		paused = false;
		defaultSprite = new Animation(GameOptions.spriteDir + "halo01", "halo01");
		lastAction_ = -1;
		lastFrame_ = -1;
		removed = false;
		lastState = -1;
		lastHit = -1;
		actionAnim0 = null;
		actionAnim1 = null;
		actionAnim2 = null;
		actionAnim3 = null;
		actionAnim4 = null;
		actionAnim5 = null;
		actionAnim6 = null;
		actionAnim7 = null;
		actionAnim8 = null;
		actionAnim9 = null;
		actionAnim10 = null;
		actionAnim11 = null;
		actionAnim12 = null;
		actionAnim13 = null;
		actionAnim14 = null;
		actionAnim15 = null;
		actionAnim16 = null;
		actionAnim17 = null;
		actionAnim18 = null;
	}

	/**
	 * Drops the current animation and clears the tint state, so the next applyTint takes its
	 * stunTimer 0 branch and sets plain white.
	 */
	public void reset() {
		if (currentSprite != null) {
			currentSprite.dispose();
			currentSprite = null;
		}
		stunTimer = 0;
		lastState = -1;
	}

	/**
	 * Adds the amount as given: a negative value drains energy, and the sum is not clamped to 0 or
	 * maxEnergy.
	 */
	public final void addEnergy(int amount) {
		energy += amount;
	}

	/**
	 * Changes the action only when anim differs from the last one applied, so calling this every
	 * frame with the same id keeps the running action instead of restarting it; example:
	 * setAnim(2, ...) twice calls setAction once, then setAnim(3, ...) applies again.
	 * currentSprite must be non-null.
	 */
	public void setAnim(int anim, int frameCount, int loops) {
		if (lastAnim != anim) {
			currentSprite.setAction(frameCount, loops);
			currentAnim = anim;
			lastAnim = currentAnim;
		}
	}

	// Lazily loads and caches the action animation chosen by the target's type and the action index.
	public final Animation getActionSprite(Actor target, int actionType) {
		// The choice goes by the target's actorType. For target types 1 and 5, action n from 0 to
		// 14 fills slot n from SoldierData.entries[n]; an actionType outside the listed cases
		// leaves currentSprite as it was.
		if (target.actorType == 1 || target.actorType == 5) {
			switch (actionType) {
			case 0: // '\0'
				if (actionAnim0 == null) {
					// The load path is GameOptions.spriteDir followed by the entry's spriteName,
					// and the bare spriteName is passed as the animation's name.
					actionAnim0 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[0].spriteName).toString(),
							SoldierData.entries[0].spriteName);
				}
				currentSprite = actionAnim0;
				break;

			case 1: // '\001'
				if (actionAnim1 == null) {
					actionAnim1 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[1].spriteName).toString(),
							SoldierData.entries[1].spriteName);
				}
				currentSprite = actionAnim1;
				break;

			case 2: // '\002'
				if (actionAnim2 == null) {
					actionAnim2 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[2].spriteName).toString(),
							SoldierData.entries[2].spriteName);
				}
				currentSprite = actionAnim2;
				break;

			case 3: // '\003'
				if (actionAnim3 == null) {
					actionAnim3 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[3].spriteName).toString(),
							SoldierData.entries[3].spriteName);
				}
				currentSprite = actionAnim3;
				break;

			case 4: // '\004'
				if (actionAnim4 == null) {
					actionAnim4 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[4].spriteName).toString(),
							SoldierData.entries[4].spriteName);
				}
				currentSprite = actionAnim4;
				break;

			case 5: // '\005'
				if (actionAnim5 == null) {
					actionAnim5 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[5].spriteName).toString(),
							SoldierData.entries[5].spriteName);
				}
				currentSprite = actionAnim5;
				break;

			case 6: // '\006'
				if (actionAnim6 == null) {
					actionAnim6 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[6].spriteName).toString(),
							SoldierData.entries[6].spriteName);
				}
				currentSprite = actionAnim6;
				break;

			case 7: // '\007'
				if (actionAnim7 == null) {
					actionAnim7 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[7].spriteName).toString(),
							SoldierData.entries[7].spriteName);
				}
				currentSprite = actionAnim7;
				break;

			case 8: // '\b'
				if (actionAnim8 == null) {
					actionAnim8 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[8].spriteName).toString(),
							SoldierData.entries[8].spriteName);
				}
				currentSprite = actionAnim8;
				break;

			case 9: // '\t'
				if (actionAnim9 == null) {
					actionAnim9 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[9].spriteName).toString(),
							SoldierData.entries[9].spriteName);
				}
				currentSprite = actionAnim9;
				break;

			case 10: // '\n'
				if (actionAnim10 == null) {
					actionAnim10 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[10].spriteName).toString(),
							SoldierData.entries[10].spriteName);
				}
				currentSprite = actionAnim10;
				break;

			case 11: // '\013'
				if (actionAnim11 == null) {
					actionAnim11 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[11].spriteName).toString(),
							SoldierData.entries[11].spriteName);
				}
				currentSprite = actionAnim11;
				break;

			case 12: // '\f'
				if (actionAnim12 == null) {
					actionAnim12 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[12].spriteName).toString(),
							SoldierData.entries[12].spriteName);
				}
				currentSprite = actionAnim12;
				break;

			case 13: // '\r'
				if (actionAnim13 == null) {
					actionAnim13 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[13].spriteName).toString(),
							SoldierData.entries[13].spriteName);
				}
				currentSprite = actionAnim13;
				break;

			case 14: // '\016'
				if (actionAnim14 == null) {
					actionAnim14 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[14].spriteName).toString(),
							SoldierData.entries[14].spriteName);
				}
				currentSprite = actionAnim14;
				break;

			case 15: // '\017'
				// Action 15 has no slot of its own and shares the entries[9] animation, so actions
				// 9 and 15 return the same object.
				if (actionAnim9 == null) {
					actionAnim9 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[9].spriteName).toString(),
							SoldierData.entries[9].spriteName);
				}
				currentSprite = actionAnim9;
				break;
			}
		} else if (target.actorType == 2 || target.actorType == 4) {
			// Target types 2 and 4 get no action animation: currentSprite becomes null and null is
			// returned.
			currentSprite = null;
		} else if (target.actorType == 3) {
			// Target type 3 mixes both tables: actions 0 to 3 fill slots 15 to 18 from
			// EnemysLoader.records[0] to [3], actions 8 to 11 reuse slots 15 to 18, 15 and 16
			// reuse slots 15 and 16, and 4, 5, 6, 7, 12, 13, 14 reuse soldier slots 6, 14, 7, 8,
			// 7, 8, 9. Example: action 9 and then 16 both return actionAnim16, loaded once from
			// records[1].
			switch (actionType) {
			case 0: // '\0'
				if (actionAnim15 == null) {
					actionAnim15 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[0].spriteName).toString(),
							EnemysLoader.records[0].spriteName);
				}
				currentSprite = actionAnim15;
				break;

			case 1: // '\001'
				if (actionAnim16 == null) {
					actionAnim16 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[1].spriteName).toString(),
							EnemysLoader.records[1].spriteName);
				}
				currentSprite = actionAnim16;
				break;

			case 2: // '\002'
				if (actionAnim17 == null) {
					actionAnim17 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[2].spriteName).toString(),
							EnemysLoader.records[2].spriteName);
				}
				currentSprite = actionAnim17;
				break;

			case 3: // '\003'
				if (actionAnim18 == null) {
					actionAnim18 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[3].spriteName).toString(),
							EnemysLoader.records[3].spriteName);
				}
				currentSprite = actionAnim18;
				break;

			case 4: // '\004'
				if (actionAnim6 == null) {
					actionAnim6 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[6].spriteName).toString(),
							SoldierData.entries[6].spriteName);
				}
				currentSprite = actionAnim6;
				break;

			case 5: // '\005'
				if (actionAnim14 == null) {
					actionAnim14 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[14].spriteName).toString(),
							SoldierData.entries[14].spriteName);
				}
				currentSprite = actionAnim14;
				break;

			case 6: // '\006'
				if (actionAnim7 == null) {
					actionAnim7 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[7].spriteName).toString(),
							SoldierData.entries[7].spriteName);
				}
				currentSprite = actionAnim7;
				break;

			case 7: // '\007'
				if (actionAnim8 == null) {
					actionAnim8 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[8].spriteName).toString(),
							SoldierData.entries[8].spriteName);
				}
				currentSprite = actionAnim8;
				break;

			case 8: // '\b'
				if (actionAnim15 == null) {
					actionAnim15 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[0].spriteName).toString(),
							EnemysLoader.records[0].spriteName);
				}
				currentSprite = actionAnim15;
				break;

			case 9: // '\t'
				if (actionAnim16 == null) {
					actionAnim16 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[1].spriteName).toString(),
							EnemysLoader.records[1].spriteName);
				}
				currentSprite = actionAnim16;
				break;

			case 10: // '\n'
				if (actionAnim17 == null) {
					actionAnim17 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[2].spriteName).toString(),
							EnemysLoader.records[2].spriteName);
				}
				currentSprite = actionAnim17;
				break;

			case 11: // '\013'
				if (actionAnim18 == null) {
					actionAnim18 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[3].spriteName).toString(),
							EnemysLoader.records[3].spriteName);
				}
				currentSprite = actionAnim18;
				break;

			case 12: // '\f'
				if (actionAnim7 == null) {
					actionAnim7 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[7].spriteName).toString(),
							SoldierData.entries[7].spriteName);
				}
				currentSprite = actionAnim7;
				break;

			case 13: // '\r'
				if (actionAnim8 == null) {
					actionAnim8 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[8].spriteName).toString(),
							SoldierData.entries[8].spriteName);
				}
				currentSprite = actionAnim8;
				break;

			case 14: // '\016'
				if (actionAnim9 == null) {
					actionAnim9 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							SoldierData.entries[9].spriteName).toString(),
							SoldierData.entries[9].spriteName);
				}
				currentSprite = actionAnim9;
				break;

			case 15: // '\017'
				if (actionAnim15 == null) {
					actionAnim15 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[0].spriteName).toString(),
							EnemysLoader.records[0].spriteName);
				}
				currentSprite = actionAnim15;
				break;

			case 16: // '\020'
				if (actionAnim16 == null) {
					actionAnim16 = new Animation((new StringBuilder(String
							.valueOf(GameOptions.spriteDir))).append(
							EnemysLoader.records[1].spriteName).toString(),
							EnemysLoader.records[1].spriteName);
				}
				currentSprite = actionAnim16;
				break;
			}
		} else if (target.actorType == 6) {
			// Target type 6 goes by this actor's own modeType: 1 repeats the type 1 table, 2
			// clears the sprite as types 2 and 4 do, 3 repeats the type 3 table, and any other
			// mode leaves currentSprite unchanged.
			switch (modeType) {
			case 1: // '\001'
				switch (actionType) {
				case 0: // '\0'
					if (actionAnim0 == null) {
						actionAnim0 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[0].spriteName).toString(),
								SoldierData.entries[0].spriteName);
					}
					currentSprite = actionAnim0;
					break;

				case 1: // '\001'
					if (actionAnim1 == null) {
						actionAnim1 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[1].spriteName).toString(),
								SoldierData.entries[1].spriteName);
					}
					currentSprite = actionAnim1;
					break;

				case 2: // '\002'
					if (actionAnim2 == null) {
						actionAnim2 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[2].spriteName).toString(),
								SoldierData.entries[2].spriteName);
					}
					currentSprite = actionAnim2;
					break;

				case 3: // '\003'
					if (actionAnim3 == null) {
						actionAnim3 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[3].spriteName).toString(),
								SoldierData.entries[3].spriteName);
					}
					currentSprite = actionAnim3;
					break;

				case 4: // '\004'
					if (actionAnim4 == null) {
						actionAnim4 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[4].spriteName).toString(),
								SoldierData.entries[4].spriteName);
					}
					currentSprite = actionAnim4;
					break;

				case 5: // '\005'
					if (actionAnim5 == null) {
						actionAnim5 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[5].spriteName).toString(),
								SoldierData.entries[5].spriteName);
					}
					currentSprite = actionAnim5;
					break;

				case 6: // '\006'
					if (actionAnim6 == null) {
						actionAnim6 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[6].spriteName).toString(),
								SoldierData.entries[6].spriteName);
					}
					currentSprite = actionAnim6;
					break;

				case 7: // '\007'
					if (actionAnim7 == null) {
						actionAnim7 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[7].spriteName).toString(),
								SoldierData.entries[7].spriteName);
					}
					currentSprite = actionAnim7;
					break;

				case 8: // '\b'
					if (actionAnim8 == null) {
						actionAnim8 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[8].spriteName).toString(),
								SoldierData.entries[8].spriteName);
					}
					currentSprite = actionAnim8;
					break;

				case 9: // '\t'
					if (actionAnim9 == null) {
						actionAnim9 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[9].spriteName).toString(),
								SoldierData.entries[9].spriteName);
					}
					currentSprite = actionAnim9;
					break;

				case 10: // '\n'
					if (actionAnim10 == null) {
						actionAnim10 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[10].spriteName).toString(),
								SoldierData.entries[10].spriteName);
					}
					currentSprite = actionAnim10;
					break;

				case 11: // '\013'
					if (actionAnim11 == null) {
						actionAnim11 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[11].spriteName).toString(),
								SoldierData.entries[11].spriteName);
					}
					currentSprite = actionAnim11;
					break;

				case 12: // '\f'
					if (actionAnim12 == null) {
						actionAnim12 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[12].spriteName).toString(),
								SoldierData.entries[12].spriteName);
					}
					currentSprite = actionAnim12;
					break;

				case 13: // '\r'
					if (actionAnim13 == null) {
						actionAnim13 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[13].spriteName).toString(),
								SoldierData.entries[13].spriteName);
					}
					currentSprite = actionAnim13;
					break;

				case 14: // '\016'
					if (actionAnim14 == null) {
						actionAnim14 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[14].spriteName).toString(),
								SoldierData.entries[14].spriteName);
					}
					currentSprite = actionAnim14;
					break;

				case 15: // '\017'
					if (actionAnim9 == null) {
						actionAnim9 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[9].spriteName).toString(),
								SoldierData.entries[9].spriteName);
					}
					currentSprite = actionAnim9;
					break;
				}
				break;

			case 2: // '\002'
				currentSprite = null;
				break;

			case 3: // '\003'
				switch (actionType) {
				case 0: // '\0'
					if (actionAnim15 == null) {
						actionAnim15 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[0].spriteName).toString(),
								EnemysLoader.records[0].spriteName);
					}
					currentSprite = actionAnim15;
					break;

				case 1: // '\001'
					if (actionAnim16 == null) {
						actionAnim16 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[1].spriteName).toString(),
								EnemysLoader.records[1].spriteName);
					}
					currentSprite = actionAnim16;
					break;

				case 2: // '\002'
					if (actionAnim17 == null) {
						actionAnim17 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[2].spriteName).toString(),
								EnemysLoader.records[2].spriteName);
					}
					currentSprite = actionAnim17;
					break;

				case 3: // '\003'
					if (actionAnim18 == null) {
						actionAnim18 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[3].spriteName).toString(),
								EnemysLoader.records[3].spriteName);
					}
					currentSprite = actionAnim18;
					break;

				case 4: // '\004'
					if (actionAnim6 == null) {
						actionAnim6 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[6].spriteName).toString(),
								SoldierData.entries[6].spriteName);
					}
					currentSprite = actionAnim6;
					break;

				case 5: // '\005'
					if (actionAnim14 == null) {
						actionAnim14 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[14].spriteName).toString(),
								SoldierData.entries[14].spriteName);
					}
					currentSprite = actionAnim14;
					break;

				case 6: // '\006'
					if (actionAnim7 == null) {
						actionAnim7 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[7].spriteName).toString(),
								SoldierData.entries[7].spriteName);
					}
					currentSprite = actionAnim7;
					break;

				case 7: // '\007'
					if (actionAnim8 == null) {
						actionAnim8 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[8].spriteName).toString(),
								SoldierData.entries[8].spriteName);
					}
					currentSprite = actionAnim8;
					break;

				case 8: // '\b'
					if (actionAnim15 == null) {
						actionAnim15 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[0].spriteName).toString(),
								EnemysLoader.records[0].spriteName);
					}
					currentSprite = actionAnim15;
					break;

				case 9: // '\t'
					if (actionAnim16 == null) {
						actionAnim16 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[1].spriteName).toString(),
								EnemysLoader.records[1].spriteName);
					}
					currentSprite = actionAnim16;
					break;

				case 10: // '\n'
					if (actionAnim17 == null) {
						actionAnim17 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[2].spriteName).toString(),
								EnemysLoader.records[2].spriteName);
					}
					currentSprite = actionAnim17;
					break;

				case 11: // '\013'
					if (actionAnim18 == null) {
						actionAnim18 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[3].spriteName).toString(),
								EnemysLoader.records[3].spriteName);
					}
					currentSprite = actionAnim18;
					break;

				case 12: // '\f'
					if (actionAnim7 == null) {
						actionAnim7 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[7].spriteName).toString(),
								SoldierData.entries[7].spriteName);
					}
					currentSprite = actionAnim7;
					break;

				case 13: // '\r'
					if (actionAnim8 == null) {
						actionAnim8 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[8].spriteName).toString(),
								SoldierData.entries[8].spriteName);
					}
					currentSprite = actionAnim8;
					break;

				case 14: // '\016'
					if (actionAnim9 == null) {
						actionAnim9 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								SoldierData.entries[9].spriteName).toString(),
								SoldierData.entries[9].spriteName);
					}
					currentSprite = actionAnim9;
					break;

				case 15: // '\017'
					if (actionAnim15 == null) {
						actionAnim15 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[0].spriteName).toString(),
								EnemysLoader.records[0].spriteName);
					}
					currentSprite = actionAnim15;
					break;

				case 16: // '\020'
					if (actionAnim16 == null) {
						actionAnim16 = new Animation((new StringBuilder(String
								.valueOf(GameOptions.spriteDir))).append(
								EnemysLoader.records[1].spriteName).toString(),
								EnemysLoader.records[1].spriteName);
					}
					currentSprite = actionAnim16;
					break;
				}
				break;
			}
		}

		// Returns currentSprite even when no branch matched, so an unknown target type or action
		// yields whatever animation was current before the call.
		return currentSprite;
	}

	public abstract void update();

	@Override
	public abstract void render(Batch batch, int camX, int camY);

	public final void applyTint(Batch batch) {
		// A zero stunTimer ends any tint by resetting lastState; every other value reads the
		// current frame's timing, so currentSprite must be set then.
		if (stunTimer == 0) {
			lastState = -1;
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			// counters only advance once the current animation frame has run its full delay
			if (stunTimer == -1) {
				// Fade-out: comboTimer falls by one per completed frame and is floored at 1, so
				// the lastState 2 or 3 alpha never drops below 0.1; from 10 it reaches 1 after
				// nine frames.
				if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					comboTimer--;
				if (comboTimer < 1)
					comboTimer = 1;
			} else if (stunTimer == -2) {
				// Fade-in: comboTimer rises by one per completed frame and is capped at 10, giving
				// alpha 1.0.
				if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					comboTimer++;
				if (comboTimer > 10)
					comboTimer = 10;
			} else if (stunTimer > 0) {
				// A positive timer counts down per completed frame; once it reaches 0 the next
				// call takes the first branch and clears lastState. Values below -2 match no
				// branch and change no counter.
				if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex])
					stunTimer--;
			}
		}
		// The colour is picked after the counters move, so a fade step shows in the same call;
		// comboTimer 4 under lastState 2 gives alpha 0.4.
		switch (lastState) {
		default:
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			break;

		case -1:
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			break;

		case 3: // '\003'
			batch.setColor(1.0F, 1.0F, 1.0F, (float) comboTimer / 10F);
			break;

		case 0: // '\0'
			batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
			break;

		case 1: // '\001'
			batch.setColor(1.0F, 1.0F, 1.0F, 0.7F);
			break;

		case 2: // '\002'
			batch.setColor(1.0F, 1.0F, 1.0F, (float) comboTimer / 10F);
			break;

		case 4: // '\004'
			batch.setColor(1.0F, 0.6F, 0.0F, 1.0F);
			break;
		}
	}

	// Draws the energy bar for up to 60 frames after the hit flag (dead) is seen, only while near the visible area.
	public final void drawHitEffect(Batch batch) {
		// While dead stays true (the hit sprite plays), the timer is reset on every call, so the
		// bar stays up until the flag clears.
		if (dead) {
			visible = true;
			blinkTimer = 0;
		}
		// kill hides the bar at once, and once the count passes 60 it is hidden too; both reset
		// the count for the next time dead is raised.
		if (paused || blinkTimer > 60) {
			visible = false;
			blinkTimer = 0;
		}
		if (visible) {
			// The count advances before the on-screen test, so calls made while off-screen still
			// use up the limit.
			blinkTimer++;
			// Draws only when posX lies strictly within 100 units beyond either edge of the span
			// scrollX to scrollX + designWidth; with scrollX 0 and width 800, posX must be greater
			// than -100 and less than 900.
			if (posX <= BattleScene.instance.scrollX - 100F
					|| posX >= (float) DisplayConfig.designWidth
							+ BattleScene.instance.scrollX + 100F)
				return;
			if (paused)
				return;
			if (energy <= 0)
				return;
			// A zero maxEnergy draws nothing, which keeps the fill ratio from dividing by zero.
			if (maxEnergy != 0) {
				// Types 4 and 2 draw frame 3 first with the energy ratio in place of the 1.0 that
				// frame 2 then gets on top; the pair is centred on posX by frame 3's width and
				// raised by the height of currentSprite's frame 0.
				if (actorType == 4 || actorType == 2) {
					float x = posX - (float) world.backgroundSprites.getFrame(3).getBounds().width / 2.0F;
					float y = posY - (float) currentSprite.getFrame(0).getBounds().height;
					world.backgroundSprites.getFrame(3).draw(batch, x, y, 0.0F,
							(float) energy / (float) maxEnergy, 1.0F);
					world.backgroundSprites.getFrame(2).draw(batch, x, y, 0.0F, 1.0F, 1.0F);
				} else {
					// Other types use frames 1 and 0 the same way, centred by (width + 1) / 2;
					// width 40 at posX 200 gives x 179.5.
					int yOffset = 0;
					if (actorType == 1
							&& (lastAction_ == 4 || lastAction_ == 12))
						yOffset = 70;
					float x = (posX - ((float) world.backgroundSprites.getFrame(1).getBounds().width + 1.0F) / 2.0F);
					float y = posY - (float) currentSprite.getFrame(0).getBounds().height + (float) yOffset;
					world.backgroundSprites.getFrame(1).draw(batch, x, y, 0.0F,
							(float) energy / (float) maxEnergy, 1.0F);
					world.backgroundSprites.getFrame(0).draw(batch, x, y, 0.0F, 1.0F, 1.0F);
				}
			}
		}
	}

	/**
	 * Marks the actor killed, which hides its bar in drawHitEffect; this is separate from retire,
	 * which controls isAlive.
	 */
	public final void kill() {
		paused = true;
	}

	public final boolean isKilled() {
		return paused;
	}

	/**
	 * False once the actor has left play; the battle then drops it from its list.
	 */
	public final boolean isAlive() {
		return !removed;
	}

	/**
	 * Makes isAlive return false; it leaves the killed flag and the bar state as they are.
	 */
	public final void retire() {
		removed = true;
	}

	public final int getEnergy() {
		return energy;
	}

	/**
	 * getActionSprite only ever fills slots 0 to 14 from SoldierData.entries with the same index
	 * and slots 15 to 18 from EnemysLoader.records 0 to 3, so one slot serves every target type
	 * and action that maps to it.
	 */
	public Animation actionAnim0;
	public Animation actionAnim1;
	public Animation actionAnim2;
	public Animation actionAnim3;
	public Animation actionAnim4;
	public Animation actionAnim5;
	public Animation actionAnim6;
	public Animation actionAnim7;
	public Animation actionAnim8;
	public Animation actionAnim9;
	public Animation actionAnim10;
	public Animation actionAnim11;
	public Animation actionAnim12;
	public Animation actionAnim13;
	public Animation actionAnim14;
	public Animation actionAnim15;
	public Animation actionAnim16;
	public Animation actionAnim17;
	public Animation actionAnim18;

}
