package com.nortator.battle;

import game.core.DisplayConfig;
import app.graphics.Animation;
import app.graphics.Button;
import app.map.TileMap;
import app.util.Collision;

import com.badlogic.gdx.math.i;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.data.WoodStoneLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.AutoPlayer;
import com.nortator.game.Actor;
import com.nortator.game.MainGame;
import com.nortator.game.MoveTween;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.farm.Vehicle;
import com.nortator.game.skill.Skill;
import com.nortator.a.sprite.Sprite;
import com.nortator.a.sprite.WoodStoneBullet;
import com.nortator.core.unit.BattleUnit;
import com.nortator.core.unit.CombatUnit;

import java.util.Vector;

public final class BattleScene extends app.map.BaseScreen {

	public static boolean exitPending;

	public static int idleTicks;

	public static BattleScene instance;

	public static Vector damageTexts = new Vector<>();

	public static Vector damageOffsets = new Vector<>();

	public boolean scrolling;

	public boolean buttonRight;

	public boolean barDisplay;

	public boolean dropPressed;

	public boolean battleRunning;

	public boolean actionPressed;

	public boolean hasBonus;

	public int damageDealt;

	public boolean finished;

	public Animation atlas;

	public Animation battleBackground;

	public Button[] buttons;

	public Animation backgroundAnim;

	float barFraction;

	int spawnTimer;

	int flashTimer;

	int flashTimer2;

	public int xp;

	public int comboIndex;

	public int skillIndex;

	public int[] pendingUnits;

	int attackTimer;

	boolean resultReady;

	boolean resultShown;

	boolean rewardGiven;

	int animTicks;

	boolean animActive;

	int firstTimerTicks;

	int secondTimerTicks;

	private Animation iconAtlas;

	private Button[] menuButtons;

	private Animation frames;

	private int cardSlotsUsed;

	private int retainedCount;

	private int level;

	private int difficulty;

	private int spawnedTotal;

	private int stepTotal;

	private int[] stageTypes;

	private boolean gameOver;

	private boolean waveActive;

	private int pendingCoins;

	private boolean isPrepared;

	private int messageTimer;

	public int state;

	private int bannerTicks;

	private boolean bannerFlash;

	private int bannerFade;

	private int bossTimer;

	private int[] cardCounts;

	private int stepIndex;

	private int spawnedCount;

	private int spawnTarget;

	private int spawnIndex;

	private int[] spawnPosA;

	private boolean lanesPicked;

	private int[] spawnPosC;

	private int[] waveUnitTypes;

	private int[] unlockedFlags;

	private int[] lanePool;

	private boolean[] laneTaken;

	private int[] cardLevels;

	private Animation arrowSprite;

	private Animation bannerSprite;

	private Animation hintSprite;

	private boolean bannerActive;

	boolean gaugeRising;

	public boolean pulseUp;

	public Animation bloodBar;

	public Animation bloodBarFrame;

	boolean firstTimerOn;

	boolean secondTimerOn;

	public float scrollX;

	public boolean paused;

	public boolean coinCounting;

	public int gaugeAlpha = 0;

	public int alphaLevel = 100;

	private Animation fadeTarget = null;

	public i viewport = new i();

	public final float[] thresholds = { 60.0F, DisplayConfig.designHeight };

	public long cooldownTime = 300L;

	private long[] cooldowns;

	private boolean[] slotCooldownDone;

	int slideOffset;

	int slideProgress;

	public int guideStep;

	private final int cardCooldowns;

	private final int maxCards;

	private int bombTimer;

	int counter;

	private final int slotCapacity;

	public Vector cardList;

	public Vector bulletList;

	public Vector damageTargets;

	public Vector coinList;

	public Vector buffList;

	public Vector hitList;

	public Vector numberScales;

	public Vector floatList;

	public AutoPlayer gameState;

	@Override
	public final void update() {
		// State 0 runs the battle tick, while states 2 and 3 apply hero upgrades and rewards. Any
		// other state does nothing.
		switch (state) {
		case 0: {
			gameState.autoPlay();
			if (com.nortator.game.GameState.stageIndex == 1) {
				// On help page 8, step 0, outside the first run, the tick ends here and no battle
				// update happens.
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0
						&& !com.nortator.game.GameState.isFirstRun) {
					break;
				}
				setState(2);
				break;
			}
			if (com.nortator.game.GameState.stageIndex == -1) {
				setState(3);
				break;
			}
			if (com.nortator.game.GameState.isGuideShown) {
				if (firstTimerOn)
					firstTimerTicks++;
				if (secondTimerOn)
					secondTimerTicks++;
			}
			// --- tutorial banner countdown ---
			if (bannerActive) {
				// Every 360 ticks the banner starts fading out by 5 per tick.
				bannerTicks--;
				if (bannerTicks <= 0) {
					bannerTicks = 360;
					bannerFlash = true;
				}
				if (bannerFlash) {
					bannerFade -= 5;
					if (bannerFade <= 0) {
						bannerFade = 0;
						bannerFlash = false;
						// When the fade ends, the active guide step decides which guide flag and
						// stage are applied, and the banner stops.
						if (com.nortator.game.GameState.helpPage == 0
								&& com.nortator.game.GameState.helpStep == 1) {
							com.nortator.game.GameState.isGuideB = true;
							bannerActive = false;
							disposeSoldierAtlas();
							applyStage(com.nortator.game.GameState.stateIdle,
									com.nortator.game.GameState.typeNone);
							System.out
									.println("logicSoldierShowNew targetCardSlotSoldierCardId[0] = 0 #2");
						} else if (com.nortator.game.GameState.helpPage == 0
								&& com.nortator.game.GameState.helpStep == 2) {
							com.nortator.game.GameState.isGuideC = true;
							bannerActive = false;
							applyStage(com.nortator.game.GameState.stateReady,
									com.nortator.game.GameState.typeRaider);
							System.out
									.println("logicSoldierShowNew targetCardSlotSoldierCardId[1] = 1 #1");
							disposeSoldierAtlas();
						}
					}
				}
			}
			// --- hero energy flicker ---
			if (host.hero != null && host.hero.isAlive()) {
				// Swings alphaLevel between 80 and 100 by 1 per tick, a full cycle of 40 ticks.
				if (pulseUp) {
					alphaLevel++;
					if (alphaLevel >= 100)
						pulseUp = false;
				} else {
					alphaLevel--;
					if (alphaLevel <= 80)
						pulseUp = true;
				}
			}
			if (!com.nortator.game.GameState.isGuideShown) {
				if (com.nortator.game.GameState.helpPage == 8
						&& !com.nortator.game.GameState.isCardReady[4]
						&& com.nortator.game.GameState.isGuideH) {
					// Scrolls the camera left by maxSoldiers per tick. At 0 it snaps back to the
					// centre and switches from guide H to guide E.
					if (0.0f < scrollX) {
						scrollX -= (float) com.nortator.game.GameState.maxSoldiers;
						MainGame.instance.topGraphics.camera.offsetX -= (float) com.nortator.game.GameState.maxSoldiers;
					} else {
						scrollX = 0.0F;
						MainGame.instance.topGraphics.camera.offsetX = DisplayConfig.centerX;
						com.nortator.game.GameState.isGuideE = true;
						com.nortator.game.GameState.bossHealth = 100;
						com.nortator.game.GameState.isGuideH = false;
					}
				}
				if (com.nortator.game.GameState.isRetryAllowed
						&& com.nortator.game.GameState.bonusTimer == 2) {
					scrollX = host.hero.posX - DisplayConfig.centerX;
					MainGame.instance.topGraphics.camera.offsetX = host.hero.posX;
				} else if (com.nortator.game.GameState.isRetryAllowed
						&& com.nortator.game.GameState.bonusTimer == 6) {
					host.mount.setAnim(0, 0, 1);
					scrollX = instance.host.posX - DisplayConfig.designWidth;
					MainGame.instance.topGraphics.camera.offsetX = instance.host.posX
							- DisplayConfig.centerX;
				}
				// Reaches its cap of 10 after 5 ticks.
				slideOffset = slideProgress += 2;
				if (slideOffset >= 10 || slideProgress >= 10) {
					slideProgress = 10;
					slideOffset = 10;
				}
				// --- gauge animation ---
				if (gaugeRising)
					gaugeAlpha -= 5;
				else
					gaugeAlpha += 5;
				// Swings between 0 and 100 in steps of 5, taking 20 ticks each way.
				if (gaugeAlpha >= 100) {
					gaugeRising = true;
					gaugeAlpha = 100;
				} else if (gaugeAlpha <= 0) {
					gaugeRising = false;
					gaugeAlpha = 0;
				}
				if ((guideStep == 1 && com.nortator.game.GameState.isGuideB
						&& com.nortator.game.GameState.helpPage == 0 && com.nortator.game.GameState.helpStep == 1)
						|| (com.nortator.game.GameState.isGuideC
								&& com.nortator.game.GameState.helpPage == 0 && com.nortator.game.GameState.helpStep == 2)
						|| (com.nortator.game.GameState.isGuideG
								&& com.nortator.game.GameState.helpPage == 8 && com.nortator.game.GameState.helpStep == 0)) {
					flashTimer2 -= 3;
				}
				// Table value 9 selects the card conveyor mode. A slot counts as blocked only once
				// its tween has arrived, and the card id is taken from the tween's layer on the
				// first arriving tick only, while it is still -1.
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 9) {
					for (int i = 0; i < host.messages.size(); i++) {
						MoveTween mt = (MoveTween) host.messages.elementAt(i);
						if (!mt.arrived) {
							mt.step();
							com.nortator.game.GameState.isSlotBlocked[i] = false;
							com.nortator.game.GameState.targetCardSlotSoldierCardId[i] = -1;
						} else {
							if (com.nortator.game.GameState.targetCardSlotSoldierCardId[i] == -1)
								com.nortator.game.GameState.targetCardSlotSoldierCardId[i] = mt.layer;
							com.nortator.game.GameState.isSlotBlocked[i] = true;
						}
					}
				}
			}
			// --- wave progress bar ---
			if (com.nortator.game.GameState.isGuideShown) {
				// musicVolume holds the drawn width of the wave bar. It is reset to the full width
				// of buttons[38] while nothing has spawned, then shrinks by 0.1 per tick toward (1
				// - wave/stageCount) of that width. With a width of 200 and 3 of 10 waves, the
				// target is 140 and is reached after 600 ticks.
				com.nortator.game.GameState.stageCount = stepTotal;
				com.nortator.game.GameState.wave = spawnedTotal;
				if (spawnedTotal == 0)
					com.nortator.game.GameState.musicVolume = buttons[38].width;
				float wRatio = (float) com.nortator.game.GameState.wave
						/ com.nortator.game.GameState.stageCount;
				// Clamping keeps the target width from going below zero when more has spawned than
				// stageCount.
				if (wRatio > 1f)
					wRatio = 1f;
				if (com.nortator.game.GameState.musicVolume > (1f - wRatio)
						* buttons[38].width)
					com.nortator.game.GameState.musicVolume = (float) (com.nortator.game.GameState.musicVolume - 0.1);
				atlas.update();
			} else if (!com.nortator.game.GameState.isGuideA
					&& !com.nortator.game.GameState.isGridShown) {
				float wRatio = (float) com.nortator.game.GameState.wave
						/ com.nortator.game.GameState.stageCount;
				if (wRatio > 1f)
					wRatio = 1f;
				if (com.nortator.game.GameState.musicVolume > (1f - wRatio)
						* buttons[38].width)
					com.nortator.game.GameState.musicVolume = (float) (com.nortator.game.GameState.musicVolume - 0.1);
				atlas.update();
			}
			// --- damage vector shift up ---
			for (int i = 0; i < damageTexts.size(); i++) {
				// damageTexts and damageOffsets are parallel lists and must be added to and
				// removed from together. Each text rises 2 per tick and goes away once its offset
				// drops below 0.
				damageOffsets
						.set(i, ((Integer) damageOffsets.get(i)).intValue() - 2);
				if (((Integer) damageOffsets.get(i)).intValue() < 0) {
					damageTexts.remove(i);
					damageOffsets.remove(i);
				}
			}
			if (animActive)
				animTicks++;
			if (!com.nortator.game.GameState.isGuideShown) {
				if (com.nortator.game.GameState.isRetryAllowed) {
					isPrepared = false;
					messageTimer = 0;
				} else
					messageTimer++;
			}
			// While retry is open or any guide step is running, the bar and drop inputs are
			// cleared and the shared spawn timer is held.
			if (com.nortator.game.GameState.isRetryAllowed
					|| com.nortator.game.GameState.isGuideA
					|| com.nortator.game.GameState.isGuideB
					|| com.nortator.game.GameState.isGuideC
					|| com.nortator.game.GameState.isGuideE
					|| com.nortator.game.GameState.isGuideG) {
				barDisplay = false;
				dropPressed = false;
				if (com.nortator.game.GameState.isGuideG
						&& com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0
						&& guideStep == 1 && hasBonus) {
					damageDealt++;
					// The guide advances after 61 ticks with the bonus held.
					if (damageDealt > 60) {
						advance();
						damageDealt = 0;
						hasBonus = false;
					}
				}
			} else
				com.nortator.game.GameState.spawnTimer++;
			// --- per-plot animation ---
			if (host.farmPlots != null && host.farmPlots.size() != 0) {
				for (int i = 0; i < host.farmPlots.size(); i++) {
					FarmPlot fp = (FarmPlot) host.farmPlots.get(i);
					switch (fp.level) {
					case 0:
						fp.groundImage.update();
						break;
					case 1:
						fp.groundImage.update();
						break;
					default:
						break;
					}
				}
			}
			if (host.hero != null && coinCounting)
				pendingCoins++;
			if (cooldownTime < 300L)
				cooldownTime += 1L;
			// --- cooldown ---
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				// Seven card slots. A slot's level counts down once per tick and stops at -1. The
				// reservation is cleared on the tick after it reaches -1, so a level of 3 frees
				// the slot on the fifth tick.
				for (int i = 0; i < 7; i++) {
					if (com.nortator.game.GameState.targetCardSlotLevel[i] != -1)
						com.nortator.game.GameState.targetCardSlotLevel[i]--;
					else
						com.nortator.game.GameState.isSlotReserved[i] = false;
				}
			}
			if (finished && battleBackground != null) {
				battleBackground.update();
				if (battleBackground.done)
					finished = false;
			}
			// drop a bomb on a random lane every 90 ticks
			if (com.nortator.game.GameState.isHelpOpen) {
				bombTimer++;
				if (bombTimer > 90) {
					int ri = Collision.randomBetween(0, 4);
					int rx;
					if (ri == 0)
						rx = Collision.randomBetween(
								com.nortator.game.GameState.waveThresholds[1],
								com.nortator.game.GameState.waveThresholds[3]);
					else if (ri == 1)
						rx = Collision.randomBetween(
								com.nortator.game.GameState.waveThresholds[1],
								com.nortator.game.GameState.waveThresholds[2]);
					else if (ri == 2)
						rx = Collision.randomBetween(
								com.nortator.game.GameState.waveThresholds[2],
								com.nortator.game.GameState.waveThresholds[3]);
					else
						rx = Collision.randomBetween(
								com.nortator.game.GameState.waveThresholds[0],
								com.nortator.game.GameState.waveThresholds[5]);
					WoodStoneBullet bomb = new WoodStoneBullet(ri, 1, rx);
					host.effects.add(bomb);
					bombTimer = 0;
				}
			}
			// --- actor update ---
			for (int i = 0; i < host.actors.size(); i++) {
				Actor actor = (Actor) host.actors.get(i);
				Button[] boxes = ((Actor) host.actors.get(i)).hitBoxes;
				if (!actor.isAlive()) {
					actor.reset();
					host.actors.remove(i);
				} else {
					// Grounded actors are released while the hero is dead.
					if (host.hero != null && !host.hero.isAlive()
							&& actor.grounded)
						actor.grounded = false;
					// A grounded actor blocks the hero when their boxes do not overlap. The hero
					// is then sent to the spot just left of the actor's hit box, unless that
					// target is already set. Hurt-box offsets and sizes are in tiles, and the
					// vertical offset is halved.
					if (host.hero != null
							&& host.hero.energy > 0
							&& !host.hero.isKilled()
							&& 7 != host.hero.currentAnim
							&& actor.grounded
							&& !Collision.rectOverlap(
									host.hero.posX
											- host.hero.hurtOffsets[0]
											* TileMap.tileSize,
									host.hero.posY
											- host.hero.hurtOffsets[1]
											* TileMap.tileSize
											/ 2,
									host.hero.hurtSizes[0]
											* TileMap.tileSize,
									host.hero.hurtSizes[1]
											* TileMap.tileSize,
									actor.posX - boxes[0].width / 2.0F,
									actor.posY - boxes[0].height / 2.0F,
									boxes[0].width, boxes[0].height)
							&& (host.hero.targetX != actor.posX - actor.hitBoxes[0].width
									/ 2.0F - host.hero.hurtSizes[0]
									* TileMap.tileSize
									|| host.hero.targetY != actor.posY)) {
						// The target is clamped to x = 0 so the hero never walks off the left
						// edge.
						if (actor.posX - actor.hitBoxes[0].width / 2.0F
								- host.hero.hurtSizes[0]
								* TileMap.tileSize < 0.0F) {
							host.hero.setAnim(1, 1, -1);
							host.hero.targetX = 0.0F;
							host.hero.targetY = (int) actor.posY;
							host.hero.homeX = host.hero.targetX;
							host.hero.homeY = host.hero.targetY;
						} else {
							host.hero.setAnim(1, 1, -1);
							host.hero.targetX = (int) (actor.posX
									- actor.hitBoxes[0].width / 2.0F - host.hero.hurtSizes[0]
									* TileMap.tileSize) + 1;
							host.hero.targetY = (int) actor.posY;
							host.hero.homeX = host.hero.targetX;
							host.hero.homeY = host.hero.targetY;
						}
					}
					actor.update();
					if (actor.isAlive() && actor.grounded && actor.energy > 0) {
						bloodBarFrame.update();
						bloodBar.update();
					}
					if (com.nortator.game.GameState.isGuideA
							&& com.nortator.game.GameState.helpPage == 0
							&& com.nortator.game.GameState.helpStep == 0
							&& actor.actorType == 3 && guideStep == 5
							&& !actor.isAlive())
						advance();
				}
			}
			// --- monster update ---
			for (int i = 0; i < host.monsters.size(); i++) {
				Actor monster = (Actor) host.monsters.get(i);
				if (!monster.isAlive()) {
					if (monster.actorType == 2) {
						// Units 30 to 32 respawn at once at their fixed spawn points. Any other
						// type-2 unit waits 600 ticks and is then replaced by a fresh hero on the
						// lane at waveThresholds[2].
						if (monster.unitType != 30 && monster.unitType != 31
								&& monster.unitType != 32) {
							// revive the hero after 600 ticks
							monster.comboCount++;
							barFraction = (monster.comboCount - host.hero.comboStart) / 600.0F;
							if (monster.comboCount - monster.comboStart >= 600) {
								monster.reset();
								host.monsters.remove(i);
								host.hero = new CombatUnit(
										com.nortator.game.GameState.rewardPool,
										instance,
										!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeD[0]
												: com.nortator.game.GameState.gridSizeC[0],
										com.nortator.game.GameState.waveThresholds[2]);
								host.addUnit(host.hero);
								monster.comboStart = 0;
							}
						} else {
							monster.reset();
							host.monsters.remove(i);
							if (monster.unitType == 30) {
								CombatUnit unit = new CombatUnit(30, instance,
										com.nortator.game.GameState.spawnPosA[0],
										com.nortator.game.GameState.spawnPosA[1]);
								host.addUnit(unit);
							} else if (monster.unitType == 31) {
								CombatUnit unit = new CombatUnit(31, instance,
										com.nortator.game.GameState.spawnPosB[0],
										com.nortator.game.GameState.spawnPosB[1]);
								host.addUnit(unit);
							} else if (monster.unitType == 32) {
								CombatUnit unit = new CombatUnit(32, instance,
										com.nortator.game.GameState.spawnPosC[0],
										com.nortator.game.GameState.spawnPosC[1]);
								host.addUnit(unit);
							}
						}
					} else if (monster.actorType == 6 && monster.modeType == 2) {
						if (monster.energy <= 0) {
							monster.reset();
							host.monsters.remove(i);
						}
					} else {
						monster.reset();
						host.monsters.remove(i);
					}
				} else {
					monster.update();
					if (com.nortator.game.GameState.isGuideA
							&& com.nortator.game.GameState.helpPage == 0
							&& com.nortator.game.GameState.helpStep == 0
							&& monster.actorType == 2 && guideStep == 1
							&& Collision.pointInRect(
									monster.posX, monster.posY,
									com.nortator.game.GameState.slotCosts[0]
											+ 1000,
									com.nortator.game.GameState.slotCosts[1],
									com.nortator.game.GameState.slotCosts[2],
									com.nortator.game.GameState.slotCosts[3]))
						advance();
				}
			}
			// cardList, bulletList and damageTargets are parallel lists. The bulletList value is a
			// lifetime that drops by 2 per tick.
			for (int i = 0; i < cardList.size(); i++) {
				bulletList.set(i,
						((Integer) bulletList.get(i)).intValue() - 2);
				if (((Integer) bulletList.get(i)).intValue() <= 0) {
					bulletList.remove(i);
					cardList.remove(i);
					damageTargets.remove(i);
				}
			}
			// coinList, buffList, hitList, numberScales and floatList are parallel lists. A popup
			// grows by 3 per tick until its scale reaches 50, which flips floatList to 1. After
			// that it shrinks by 4 per tick, its scale held at no less than 10, until hitList
			// reaches 0 and all five entries are removed.
			for (int i = 0; i < coinList.size(); i++) {
				if (((Integer) floatList.get(i)).intValue() == 0) {
					numberScales.set(i,
							((Integer) numberScales.get(i)).intValue() + 3);
					hitList.set(i,
							((Integer) hitList.get(i)).intValue() + 3);
				} else {
					numberScales.set(i,
							((Integer) numberScales.get(i)).intValue() - 4);
					hitList.set(i,
							((Integer) hitList.get(i)).intValue() - 4);
					if (((Integer) numberScales.get(i)).intValue() <= 10)
						numberScales.set(i, 10);
				}
				if (((Integer) numberScales.get(i)).intValue() >= 50)
					floatList.set(i, 1);
				if (((Integer) hitList.get(i)).intValue() <= 0) {
					hitList.remove(i);
					coinList.remove(i);
					buffList.remove(i);
					numberScales.remove(i);
					floatList.remove(i);
				}
			}
			// --- skill dispatch ---
			for (int i = 0; i < host.bullets.size(); i++) {
				Skill skill = (Skill) host.bullets.get(i);
				if (!skill.finished) {
					if (skill.cooldown <= 0) {
						// A skill with loops == 1 follows its owner's position on every tick.
						// Skills only start updating once their cooldown has counted down to 0.
						if (skill.loops == 1) {
							skill.x = (int) skill.owner.posX;
							skill.y = (int) skill.owner.posY;
							skill.update();
						} else
							skill.update();
					} else
						skill.cooldown--;
				} else {
					host.bullets.remove(i);
				}
			}
			if (host.effects != null && host.effects.size() != 0) {
				for (int i = 0; i < host.effects.size(); i++) {
					Sprite se = (Sprite) host.effects.get(i);
					if (!se.dead)
						se.update();
					else {
						se.dispose();
						host.effects.remove(i);
					}
				}
			}
			if (battleRunning) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					// On help page 8, step 0, retry opens when bonusTimer 6 to 10 meets the
					// matching comboIndex 0 to 4. A bonusTimer of 11 opens it whatever the index.
					if (com.nortator.game.GameState.bonusTimer == 6
							&& comboIndex == 0)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 7
							&& comboIndex == 1)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 8
							&& comboIndex == 2)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 9
							&& comboIndex == 3)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 10
							&& comboIndex == 4)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 11)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (!com.nortator.game.GameState.isGuideE) {
						if (!com.nortator.game.GameState.battleStarted) {
							// A spawn round only runs once retainedCount reaches cardSlotsUsed and
							// difficulty reaches level.
							if (retainedCount >= cardSlotsUsed
									&& difficulty >= level) {
								for (int i = 0; i < laneTaken.length; i++)
									laneTaken[i] = false;
								// pick distinct lanes for this spawn round
								if (!lanesPicked) {
									// Lanes are drawn by retrying until an untaken index turns up,
									// so the drawn count must not exceed lanePool.length and
									// laneTaken must be at least that long, or this loop never
									// ends.
									spawnPosC = new int[Collision
											.randomBetween(
													cardLevels[0],
													cardLevels[cardLevels.length - 1])];
									for (int i = 0; i < spawnPosC.length; i++) {
										int idx = Collision
												.randomBetween(0,
														lanePool.length - 1);
										while (laneTaken[idx]) {
											idx = Collision.randomBetween(
													0, lanePool.length - 1);
										}
										if (!laneTaken[idx]) {
											spawnPosC[i] = lanePool[idx];
											laneTaken[idx] = true;
										}
									}
									// Skips unit types that already reached their cap in
									// unlockedFlags, wrapping to 0. At least one type must still
									// be under its cap, or this loop never ends.
									while (spawnPosA[spawnIndex] >= unlockedFlags[spawnIndex]) {
										spawnIndex++;
										if (spawnIndex > waveUnitTypes.length - 1)
											spawnIndex = 0;
									}
									lanesPicked = true;
								}
								int k = waveUnitTypes[spawnIndex];
								// One unit per picked lane, all at x = 0 and at the lane's y from
								// waveThresholds. Spawning stops early in a round once the current
								// type hits its cap.
								for (int i = 0; i < spawnPosC.length; i++) {
									if (spawnPosA[spawnIndex] < unlockedFlags[spawnIndex]) {
										BattleUnit bu = new BattleUnit(
												k, instance,
												0,
												com.nortator.game.GameState.waveThresholds[spawnPosC[i]]);
										host.addUnit(bu);
										spawnedCount++;
										spawnPosA[spawnIndex]++;
									}
								}
								// Unit types are used round-robin, one type per spawn round, and
								// lanes are drawn again next round.
								spawnIndex++;
								if (spawnIndex > waveUnitTypes.length - 1)
									spawnIndex = 0;
								lanesPicked = false;
							}
							// When this stage's target is met, the next entry of stageIndexes is
							// loaded. After the last entry, battleStarted is set and no more
							// rounds run.
							if (spawnedCount == spawnTarget) {
								if (skillIndex < com.nortator.game.GameState.stageIndexes.length - 1) {
									skillIndex++;
									setStage(com.nortator.game.GameState.stageIndexes[skillIndex]);
								} else {
									com.nortator.game.GameState.battleStarted = true;
								}
								retainedCount = 0;
							}
						}
						updateWave();
						checkTransitions();
					}
				} else {
					updateWave();
					checkTransitions();
				}
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 5
						&& com.nortator.game.GameState.level != -1) {
					// Modes 5 and 8 each add a vehicle on a random lane every 900 ticks. The
					// 450-tick release below shares the same counter, but only one table value
					// applies on a given tick.
					counter++;
					if (counter >= 900) {
						int ri = Collision
								.randomInt(com.nortator.game.GameState.waveThresholds.length);
						Vehicle rv = new Vehicle(
								1,
								com.nortator.game.GameState.level,
								instance,
								0,
								instance.host.posX,
								com.nortator.game.GameState.waveThresholds[ri]);
						host.addUnit(rv);
						counter = 0;
					}
				} else if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 8
						&& com.nortator.game.GameState.level != -1) {
					counter++;
					if (counter >= 900) {
						int ri = Collision
								.randomInt(com.nortator.game.GameState.waveThresholds.length);
						Vehicle rv = new Vehicle(
								3,
								com.nortator.game.GameState.level,
								instance,
								instance.host.posX,
								0,
								com.nortator.game.GameState.waveThresholds[ri]);
						host.addActor(rv);
						counter = 0;
					}
				}
				if (com.nortator.game.GameState.helpPage != 8
						&& (com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 4 || com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 6)) {
					counter++;
					if (counter >= 450) {
						// release the next pending unit
						for (int i = 0; i < pendingUnits.length; i++) {
							if (pendingUnits[i] != -1) {
								host.addUnit((Actor) host.reserveUnits.get(i));
								pendingUnits[i] = -1;
								com.nortator.game.GameState.tutorialDone = true;
								break;
							}
						}
						counter = 0;
					}
				}
				if (com.nortator.game.GameState.helpPage == 8) {
					if (!com.nortator.game.GameState.isGuideC
							&& !com.nortator.game.GameState.isRetryAllowed)
						runSpawner();
				} else if (com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9
						&& !com.nortator.game.GameState.isGuideA
						&& !com.nortator.game.GameState.isGuideB
						&& !com.nortator.game.GameState.isGuideC
						&& !com.nortator.game.GameState.isRetryAllowed)
					runSpawner();
			}
			if (com.nortator.game.GameState.helpPage != 8 && battleRunning
					&& com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 9) {
				spawnTimer++;
				for (int i = 0; i < 5; i++) {
					// slotCooldownDone[i] is true while slot i is cooling down. The wait is the
					// record's cooldown times 30 ticks; a cooldown of 4 gives 120 ticks.
					if (slotCooldownDone[i]) {
						cooldowns[i] += 1L;
						if (cooldowns[i] >= WoodStoneLoader.records[i].cooldown * 30) {
							slotCooldownDone[i] = false;
							cooldowns[i] = 0L;
						}
					}
				}
				// New cards stop once 7 are on the conveyor.
				if (spawnTimer >= 150) {
					if (host.messages.size() < 7) {
						int slotIdx;
						// Retries until it finds a slot that is not cooling down, so at least one
						// of the five slots must be free here.
						do {
							slotIdx = Collision.randomInt(5);
						} while (slotCooldownDone[slotIdx]);

						// The tween runs from the spawn point to slot button 28 plus the current
						// message count. The count is below 7 here, so the target is one of
						// buttons 28 to 34.
						float sx = buttons[27].x, sy = buttons[34].y, ex = buttons[host.messages.size() + 28].x, ey = buttons[host.messages
								.size()
								+ 28].y;
						MoveTween mt = new MoveTween(sx,
								sy, ex, ey, 2f, 0, 0, slotIdx, 0);
						host.addMessage(mt);
						setSpawning(true);
						slotCooldownDone[slotIdx] = true;
						cooldowns[slotIdx] = 0L;
					} else
						setSpawning(false);
				}
			}
			if (!exitPending) {
				idleTicks++;
				// exitPending is raised after 451 idle ticks.
				if (idleTicks > 450) {
					exitPending = true;
					idleTicks = 0;
				}
			}
			if (fadeTarget.done) {
				exitPending = false;
				fadeTarget.start(5, 1);
			}
			break;
		}
		case 2:
			if (com.nortator.game.GameState.helpPage == 2
					&& com.nortator.game.GameState.helpStep == 9
					&& com.nortator.game.GameState.stageRecords[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep][0] == 0) {
				flashTimer++;
			}
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					if (gaugeRising)
						gaugeAlpha -= 10;
					else
						gaugeAlpha += 10;
					// Here the gauge swings between 50 and 100 in steps of 10.
					if (gaugeAlpha >= 100) {
						gaugeRising = true;
						gaugeAlpha = 100;
					} else if (gaugeAlpha <= 50) {
						gaugeRising = false;
						gaugeAlpha = 50;
					}
				} else {
					// Spends tier counts to raise the hero at most one level per tick, capped at
					// 10. HeroUpgradeData.entries must therefore reach index 10, and tierLevels
					// stores the level minus one.
					if (com.nortator.game.GameState.tierCounts[host.hero.unitType] >= HeroUpgradeData.entries[host.hero.level].cost) {
						if (host.hero.level >= 10)
							host.hero.level = 10;
						else {
							com.nortator.game.GameState.tierCounts[host.hero.unitType] -= HeroUpgradeData.entries[host.hero.level].cost;
							host.hero.level++;
							com.nortator.game.GameState.tierLevels[host.hero.unitType] = host.hero.level - 1;
						}
					}
					// Stats are rebuilt from the hero records every tick, so they always follow
					// the current level.
					host.hero.maxEnergy = com.nortator.game.GameState.computeDamage(
							HeroLoader.records[host.hero.unitType].minAttack,
							HeroLoader.records[host.hero.unitType].maxAttack,
							host.hero.level);
					host.hero.maxHp = com.nortator.game.GameState.computeDamage(
							HeroLoader.records[host.hero.unitType].minDefense,
							HeroLoader.records[host.hero.unitType].maxDefense,
							host.hero.level);
				}
			}
			// rewardGiven makes the payout happen once, and only after the result is both ready
			// and shown.
			if (!rewardGiven && resultShown && resultReady) {
				// Pages 7 and 8 never give copper. Other pages give 10 copper only when the stage
				// record's first field is 0.
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.helpPage != 7
						&& com.nortator.game.GameState.stageRecords[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep][0] == 0)
					com.nortator.game.GameState.addCopper(10);
				com.nortator.game.GameState.markSlotSpecial();
				com.nortator.game.GameState
				.addGold(com.nortator.game.GameState.pickCount);
				rewardGiven = true;
			}
			break;
		case 3:
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					if (gaugeRising)
						gaugeAlpha -= 10;
					else
						gaugeAlpha += 10;
					if (gaugeAlpha >= 100) {
						gaugeRising = true;
						gaugeAlpha = 100;
					} else if (gaugeAlpha <= 0.5F) {
						gaugeRising = false;
						gaugeAlpha = 50;
					}
				} else {
					if (com.nortator.game.GameState.tierCounts[host.hero.unitType] >= HeroUpgradeData.entries[host.hero.level].cost) {
						if (host.hero.level >= 10)
							host.hero.level = 10;
						else {
							com.nortator.game.GameState.tierCounts[host.hero.unitType] -= HeroUpgradeData.entries[host.hero.level].cost;
							host.hero.level++;
							com.nortator.game.GameState.tierLevels[host.hero.unitType] = host.hero.level - 1;
						}
					}
					host.hero.maxEnergy = com.nortator.game.GameState.computeDamage(
							HeroLoader.records[host.hero.unitType].minAttack,
							HeroLoader.records[host.hero.unitType].maxAttack,
							host.hero.level);
					host.hero.maxHp = com.nortator.game.GameState.computeDamage(
							HeroLoader.records[host.hero.unitType].minDefense,
							HeroLoader.records[host.hero.unitType].maxDefense,
							host.hero.level);
				}
			}
			if (!rewardGiven && resultShown && resultReady) {
				com.nortator.game.GameState.addGold(com.nortator.game.GameState.pickCount);
				rewardGiven = true;
			}
			break;
		default:
			break;
		}
	}
}
