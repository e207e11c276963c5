package com.nortator.battle;

import app.assets.MusicManager;
import app.assets.SoundManager;

import com.nortator.game.GameState;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.sprite.WoodStoneBullet;
import com.nortator.core.unit.BattleUnit;

import game.core.DisplayConfig;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.ui.Animation;
import engine.ui.Button;
import engine.util.Collision;

public final class BattleScene extends BaseScreen
{
    public static boolean paused;
    public static BattleScene instance;

    public Button[] buttons;
    public Button[] cachedFrames;
    public Animation atlas;
    public Animation battleText;
    public boolean buttonLeft;
    public boolean buttonRight;
    public int state;
    public int cameraX;
    public int cameraY;
    public boolean actionPressed;
    public boolean dropPressed;
    public boolean hasSecondTarget;
    public boolean hasTarget;
    public boolean barDisplay;
    public boolean disabled;

    boolean active;
    public boolean cancelled;
    /** 战场滚动位移 */
    public float scrollX;
    public boolean scrolling;
    /** 放置单位时允许的Y范围：最小值、最大值 */
    public final float[] spawnZones = { 60.0f, DisplayConfig.screenHeight };
    /**
     * Starts at 300, the value the action button checks before it can be pressed.
     */
    public long cooldownTime = 300L;
    public boolean autoPlay;
    /** 引导状态：当前步骤 */
    public int phase2;
    /** 引导状态：步骤操作完成 */
    boolean actionDone;
    /** 战场状态机标识 */
    private static final int BATTLE_RUNNING = 0;
    private static final int PAUSE_MENU = 1;
    private static final int WIN_RESULT = 2;
    private static final int LOSE_RESULT = 3;
    private Button[] menuButtons;
    private Button[] cellFrames;

    /** 暂停菜单按钮 */
    private static final int BTN_RESUME = 2;
    private static final int BTN_RETRY = 3;
    private static final int BTN_EXIT = 4;

    /** 暂停菜单滑块按钮 */
    private static final int BTN_SFX_SLIDER = 5;
    private static final int BTN_MUSIC_SLIDER = 6;

    private static final int BTN_QUIT = 29;

    /** 结算按钮 */
    private static final int RESULT_NEXT = 21;
    private static final int RESULT_MENU = 22;
    private static final int RESULT_EXIT = 7;

    private Button[] gameOverButtons;
    private boolean hasStar1;
    private boolean hasStar3;
    private boolean hasStar2;

    private Animation frames;
    private boolean exitPending;

    private boolean gameOver;

    private Animation arrowSprite;
    private boolean touchBlocked;

    private int unlockedFlags[];

    private int cardLevels[];

    private int cardSlots[];

    private boolean cardSlotFlags[];

    private Animation overlaySprite;

    private int counter;

    private final int frameIndex;

    private final int summonFrameIndex;

    private final int bossFrameIndex;

    @Override
	public final void handleTouch(float x, float y) {
		// While paused, every touch is ignored whatever the state.
		if (paused)
			return;
		switch (state) {
		case BATTLE_RUNNING: {
			if (paused)
				break;
			
			// In this tutorial step only the left and right arrows respond. Both flags are
			// recomputed on each touch and all other input is skipped.
			if (GameState.stageIndex == 1 && GameState.helpPage == 8 && !GameState.isFirstRun) {
				this.buttonLeft = false;
				if (Collision.pointInRect(x, y, this.cachedFrames[2].x, this.cachedFrames[2].y,
								this.cachedFrames[2].width, this.cachedFrames[2].height)) {
					this.buttonLeft = true;
				}
				this.buttonRight = false;
				if (Collision.pointInRect(x, y, this.cachedFrames[3].x, this.cachedFrames[3].y,
								this.cachedFrames[3].width, this.cachedFrames[3].height)) {
					this.buttonRight = true;
				}
				break;
			}
			// With retry allowed or touches blocked, the battle ignores input entirely.
			if (!GameState.isRetryAllowed && !touchBlocked)
			{
				// In every guide branch actionDone is cleared on each touch. It is set only by a
				// touch on cachedFrames[1]. Phases with an empty body can never be completed by a
				// touch here.
				if (GameState.isGuideA
						&& GameState.helpPage == 0 && GameState.helpStep == 0) {
					this.actionDone = false;
					if (this.phase2 == 0)
					{
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
					} else if (this.phase2 == 1)
					{
						Collision.pointInRect(x, y, GameState.slotCosts[0],
								       GameState.slotCosts[1], GameState.slotCosts[2],
								       GameState.slotCosts[3]);
					} else if (this.phase2 == 2)
					{
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
					} else if (this.phase2 == 3)
					{
					} else if (this.phase2 == 4)
					{
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
					} else if (this.phase2 == 5)
					{
					} else if (this.phase2 == 6)
					{
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
					}
					break;
				} else if (GameState.isGuideB
						&& GameState.helpPage == 0 && GameState.helpStep == 1) {
					this.actionDone = false;
					if (this.phase2 == 0) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 1) {
					} else if (this.phase2 == 2) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 3 || this.phase2 == 4)
					{
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					}
				} else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
					this.actionDone = false;
					if (this.phase2 == 0) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 1) {
					} else if (this.phase2 == 2) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					}
				} else if (GameState.isGuideG && GameState.helpPage == 8) {
					this.actionDone = false;
					if (this.phase2 == 0) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 1) {
					} else if (this.phase2 == 2) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					}
				} else if (GameState.isGuideE && GameState.helpPage == 8) {
					this.actionDone = false;
					if (this.phase2 == 0) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 1) {
						// The action needs 50 copper and cooldownTime back at 300, its starting
						// value.
						if (GameState.copper >= 50 && this.cooldownTime >= 300L
								&& Collision.pointInRect(x, y, this.buttons[45].x,
											   this.buttons[45].y,
											   this.buttons[45].width,
											   this.buttons[45].height)) {
							this.actionPressed = true;
						} else {
							this.actionPressed = false;
						}
						break;
					} else if (this.phase2 == 2) {
						if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y,
										this.cachedFrames[1].width, this.cachedFrames[1].height)) {
							this.actionDone = true;
						}
						break;
					} else if (this.phase2 == 3) {
						break;
					}
				}
				// Guide H accepts only the guide handling above.
				if (GameState.isGuideH) {
					break;
				}
				// Bar and exit buttons respond only outside guides A, B, C and E and while nothing
				// is being placed or shown.
				if ((!GameState.isGuideA && !GameState.isGuideB
							&& !GameState.isGuideC && !GameState.isGuideE)
						&& !this.disabled && !this.hasTarget
						&& !this.hasSecondTarget) {
					if (Collision.pointInRect(x, y, this.buttons[41].x, this.buttons[41].y,
									this.buttons[41].width, this.buttons[41].height)) {
						this.barDisplay = true;
					} else {
						this.barDisplay = false;
					}
					if (Collision.pointInRect(x, y, this.buttons[49].x, this.buttons[49].y,
									this.buttons[49].width, this.buttons[49].height)) {
						this.exitPending = true;
					} else {
						this.exitPending = false;
					}
				}
				// While disabled, only the third button of atlas frame 27, centered on screen, is
				// tested.
				if (this.disabled) {
					Button[] menuFrames = this.atlas.getFrame(27).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
					if (Collision.pointInRect(x, y, menuFrames[2].x, menuFrames[2].y,
									menuFrames[2].width, menuFrames[2].height)) {
						this.dropPressed = true;
					} else {
						this.dropPressed = false;
					}
				} else {
					// cancelled survives only while the touch stays on buttons[9]. Any other touch
					// clears it.
					if (!this.cancelled
							|| !Collision.pointInRect(x, y, this.buttons[9].x, this.buttons[9].y,
										this.buttons[9].width, this.buttons[9].height)) {
						this.cancelled = false;
					}
					// The action button opens once card 4 is ready past help step 2 on page 0, or
					// on any later page, or during guide E on page 8. Page 8 skips the 50-copper
					// check.
					if ((GameState.isCardReady[4] && GameState.helpPage == 0 && GameState.helpStep > 2)
							|| (GameState.isCardReady[4] && GameState.helpPage > 0)
							|| (GameState.isGuideE && GameState.helpPage == 8)) {
						if (GameState.helpPage == 8) {
							if (!this.autoPlay && this.cooldownTime >= 300L
									&& Collision.pointInRect(x, y, this.buttons[45].x,
												   this.buttons[45].y,
												   this.buttons[45].width,
												   this.buttons[45].height)) {
								this.actionPressed = true;
							} else {
								this.actionPressed = false;
							}
						}
						else if (!this.autoPlay && GameState.copper >= 50 && this.cooldownTime >= 300L && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            this.actionPressed = true;
                        }
						else {
                            this.actionPressed = false;
                        }
					}
					// autoPlay, hasTarget and hasSecondTarget are checked in that order, so only
					// the first one set is handled.
					if (this.autoPlay) {
						int recordIndex = GameHost.selectedHero.typeId;
						// 33号记录沿用3号的尺寸
						if (recordIndex == 33) {
							recordIndex = 3;
						}
						
						if (GameHost.selectedHero != null) {
                            // Centers the hero's footprint on the touch and clamps it to the map.
                            // Width is footprint[0] tiles, so cameraX stays in [0, mapWidth -
                            // width]. Example: footprint[0]=2 and tileSize=32 give half-width 32.
                            // World x 20 gives 0, world x 500 gives 468, and world x 950 on a 960
                            // map gives 896.
                            if (instance.scrollX + x < HeroSkillLoader.records[recordIndex].footprint[0] * TileMap.tileSize / 2) {
                                this.cameraX = 0;
                            }
							else if (instance.scrollX + x > GameHost.mapWidth - HeroSkillLoader.records[recordIndex].footprint[0] * TileMap.tileSize / 2) {
                                this.cameraX = GameHost.mapWidth
                                        - HeroSkillLoader.records[recordIndex].footprint[0] * TileMap.tileSize;
                            }
							else {
                                this.cameraX = (int) (instance.scrollX + x - HeroSkillLoader.records[recordIndex].footprint[0] * TileMap.tileSize / 2);
                            }
                        }
						
						// A footprint height of 6 tiles takes the raw touch y with no row
						// clamping.
						if (GameHost.selectedHero != null && HeroSkillLoader.records[recordIndex].footprint[1] == 6) {
                            this.cameraY = (int) y;
                        } else {
                            if (y < GameState.waveThresholds[0] * TileMap.tileSize) 
                                y = GameState.waveThresholds[0] * TileMap.tileSize;
                            
                            // Keeps the footprint's bottom row at or above waveThresholds[5].
                            // Example: thresholds 2 and 9, footprint[1]=2, tileSize=32 clamp y to
                            // [64, 256].
                            if (GameHost.selectedHero != null && y >= (GameState.waveThresholds[5] + 1 - HeroSkillLoader.records[recordIndex].footprint[1]) * TileMap.tileSize)
                                y = (GameState.waveThresholds[5] + 1 - HeroSkillLoader.records[recordIndex].footprint[1]) * TileMap.tileSize;

                            if (y / TileMap.tileSize >= GameState.waveThresholds[0]) {
                                this.cameraY = (int) y;
                            }
                        }
                    } 
					else if (this.hasTarget) {
                        // Placement only reacts inside the spawnZones rows. The first touch
                        // creates the unit from the world x and tile row, and later touches move
                        // it by pixel position.
                        if (y >= this.spawnZones[0] && y <= this.spawnZones[1]) {
                            if (GameHost.placingUnit == null) {
                                GameHost.placingUnit = new BattleUnit(GameState.targetCardSlotSoldierCardId[GameState.roundCount], instance, (int) (this.scrollX + x), (int) y / TileMap.tileSize);
                            }
                            else {
                            	GameHost.placingUnit.setPosition(this.scrollX + x, y);
                            	// Type 5 units recompute every plot's state on each move. Only
                            	// plots that hitbox 0 overlaps end at 1, and all others are reset
                            	// to 0.
                            	if (GameHost.placingUnit.type == 5) {
                            		for (int j = 0; j < GameHost.plots.size(); ++j) {
                                        final FarmPlot plot = (FarmPlot)GameHost.plots.get(j);
                                        if (Collision.rectsOverlap(GameHost.placingUnit.hitBoxes[0].x + GameHost.placingUnit.offsetX, 
                                        				GameHost.placingUnit.hitBoxes[0].y + GameHost.placingUnit.offsetY, 
                                        				GameHost.placingUnit.hitBoxes[0].width,
                                        				GameHost.placingUnit.hitBoxes[0].height, 
                                        				plot.frames[0].x + plot.offsetX, 
                                        				plot.frames[0].y + plot.offsetY, 
                                        				plot.frames[0].width, 
                                        				plot.frames[0].height)) {
                                        	plot.state = 1;
                                        } else {
                                        	plot.state = 0;
                                        }
                            		}
                            	}
                            	
                            }
                        }
					}
					else if (this.hasSecondTarget) {
						if (GameHost.placingBullet == null) {
							GameHost.placingBullet = new WoodStoneBullet(GameState.targetCardSlotSoldierCardId[GameState.roundCount],
									   1,
									   (int) y / TileMap.tileSize);
						}
						// The bullet is created once and then reset on every touch, with start and
						// end both at the touch's world x and tile row.
						GameHost.placingBullet.reset((int)(scrollX + x), (int)y / TileMap.tileSize, (int) (scrollX + x), (int) y / TileMap.tileSize);
					}
				}
			}
			break;
		} case PAUSE_MENU: {
			// The star flags act as pressed flags for resume, retry and exit. All are cleared
			// first, and at most one is set.
			this.hasStar3 = false;
			this.hasStar2 = false;
			this.hasStar1 = false;
			if (Collision.pointInRect(x, y, this.menuButtons[BTN_RESUME].x, this.menuButtons[BTN_RESUME].y, this.menuButtons[BTN_RESUME].width, this.menuButtons[BTN_RESUME].height))
			{
				this.hasStar1 = true;
			} else if (Collision.pointInRect(x, y, this.menuButtons[BTN_RETRY].x, this.menuButtons[BTN_RETRY].y, this.menuButtons[BTN_RETRY].width, this.menuButtons[BTN_RETRY].height)) {
				this.hasStar2 = true;
			} else if (Collision.pointInRect(x, y, this.menuButtons[BTN_EXIT].x, this.menuButtons[BTN_EXIT].y, this.menuButtons[BTN_EXIT].width, this.menuButtons[BTN_EXIT].height)) {
				this.hasStar3 = true;
			} else if (Collision.pointInRect(x, y, this.menuButtons[BTN_SFX_SLIDER].x, this.menuButtons[BTN_SFX_SLIDER].y, this.menuButtons[BTN_SFX_SLIDER].width, this.menuButtons[BTN_SFX_SLIDER].height)
					&& x >= this.menuButtons[0].x && x <= this.menuButtons[0].x + this.menuButtons[0].width) {
				// Volume is the touch's fraction along the track. Example: track x=100, width=200,
				// touch x=150 gives 0.25. The bounds check keeps it within 0 to 1.
				SoundManager.setVolume((x - this.menuButtons[0].x) / this.menuButtons[0].width);
				SoundManager.syncEnabled();
			} else if (Collision.pointInRect(x, y, this.menuButtons[BTN_MUSIC_SLIDER].x, this.menuButtons[BTN_MUSIC_SLIDER].y,
					this.menuButtons[BTN_MUSIC_SLIDER].width, this.menuButtons[BTN_MUSIC_SLIDER].height)
					&& x >= this.menuButtons[1].x && x <= this.menuButtons[1].x + this.menuButtons[1].width) {
				MusicManager.setVolume((x - this.menuButtons[1].x) / this.menuButtons[1].width);
				MusicManager.syncEnabled();
			}
			break;
		} case WIN_RESULT:
		case LOSE_RESULT: {
			// Result screens ignore touches until active is set.
			if (!this.active) {
				break;
			}
			// In this help step only the menu cell responds. It sets hasStar3 here, while the
			// normal path sets hasStar2 for the same cell.
			if (GameState.helpPage == 6
					&& GameState.helpStep == 9
					&& this.state == WIN_RESULT) {
				this.hasStar3 = false;
				if (this.state == WIN_RESULT
						&& Collision.pointInRect(x, y, this.cellFrames[RESULT_MENU].x,
										this.cellFrames[RESULT_MENU].y,
										this.cellFrames[RESULT_MENU].width,
										this.cellFrames[RESULT_MENU].height)) {
					this.hasStar3 = true;
				}
				break;
			}
			this.hasStar1 = false;
			this.hasStar3 = false;
			this.hasStar2 = false;
			if (Collision.pointInRect(x, y, this.cellFrames[RESULT_NEXT].x, this.cellFrames[RESULT_NEXT].y,
							this.cellFrames[RESULT_NEXT].width, this.cellFrames[RESULT_NEXT].height)) {
				this.hasStar1 = true;
			} else if (Collision.pointInRect(x, y, this.cellFrames[RESULT_MENU].x, this.cellFrames[RESULT_MENU].y,
								   	this.cellFrames[RESULT_MENU].width, this.cellFrames[RESULT_MENU].height)) {
				this.hasStar2 = true;
			} else if (this.state == WIN_RESULT && Collision.pointInRect(x, y, this.cellFrames[RESULT_EXIT].x,
								   	this.cellFrames[RESULT_EXIT].y,
								    this.cellFrames[RESULT_EXIT].width,
								    this.cellFrames[RESULT_EXIT].height)) {
				this.hasStar3 = true;
			}
			break;
		}
		// Only the quit button is tested in state 6.
		case 6:
            if (Collision.pointInRect(x, y, this.gameOverButtons[BTN_QUIT].x, this.gameOverButtons[BTN_QUIT].y, this.gameOverButtons[BTN_QUIT].width, this.gameOverButtons[BTN_QUIT].height))
            {
                this.gameOver = true;
            } else {
                this.gameOver = false;
            }
		}
	}
	
	@Override
	public final void release() {
		if (BattleScene.paused) {
		}
	}

}
