package com.nortator.battle;

import app.assets.MusicManager;
import app.assets.SoundManager;

import app.map.BaseScreen;
import app.map.TileMap;

import game.core.DisplayConfig;
import app.util.Collision;

import app.graphics.Animation;
import app.graphics.Button;

import com.nortator.game.GameState;
import com.nortator.game.data.HeroSkillLoader;

public final class BattleScene extends BaseScreen {
	public static BattleScene instance;
	public static boolean paused;
	
	public Animation atlas;
	public Animation battleText;
	
	public Button[] buttons;
	public Button[] cachedFrames;
	
	private Button[] menuButtons;
	private Button[] cellFrames;
	private Button[] gameOverButtons;
	
	int phase;
	public int phase2;
	
	public final float[] thresholds = {60F, DisplayConfig.designHeight};

	private int counter;
	private int[] unlockedFlags;
	private int[] cardLevels;
	private int[] flagsP;
	private boolean[] flagsQ;

	public int cameraX;
	public int cameraY;
	
	public int state;
	
	private Animation arrowSprite;
	private Animation overlaySprite;
	private int currentCard;
	private boolean bannerActive;
	
	public float scrollX;

	public long cooldownTime = 300L;

	public boolean scrolling;
	public boolean buttonLeft;
	public boolean buttonRight;
	public boolean barDisplay;
	public boolean actionPressed;
	public boolean cancelled;
	public boolean dropPressed;
	public boolean disabled;
	public boolean isPaused;
	public boolean enabled = true;
	public boolean autoPlay;
	
	private boolean exitPending;
	private boolean gameOver;
	
	int bossMode;
	
	private int[] stageTypes;
	
	boolean active;
	boolean actionDone;
	
	private boolean hasStar1;
	private boolean hasStar3;
	private boolean hasStar2;
	
	private final int baseValue;
	private final int limitValue;
	
	@Override
	public final void handleTouch2(float screenX, float screenY) {
		if(!paused) {
			if(this.state != 0) {
				if(this.state == 1) {
					if(Collision.contains(screenX, screenY, this.menuButtons[2].x, this.menuButtons[2].y, this.menuButtons[2].width, this.menuButtons[2].height)) {
						this.hasStar1 = true;
					}else if(Collision.contains(screenX, screenY, this.menuButtons[3].x, this.menuButtons[3].y, this.menuButtons[3].width, this.menuButtons[3].height)) {
						this.hasStar2 = true;
					}else if(Collision.contains(screenX, screenY, this.menuButtons[4].x, this.menuButtons[4].y, this.menuButtons[4].width, this.menuButtons[4].height)) {
						this.hasStar3 = true;
					}else if(Collision.contains(screenX, screenY, this.menuButtons[5].x, this.menuButtons[5].y, this.menuButtons[5].width, this.menuButtons[5].height) && screenX >= this.menuButtons[0].x && screenX <= this.menuButtons[0].x + this.menuButtons[0].width) {
						// Volume is the touch's fraction across the bar, held to 0..1 by the x
						// bounds test above. Example: a bar at x=100 with width 200, touched at
						// x=150, gives 0.25.
						SoundManager.setVolume((screenX - this.menuButtons[0].x) / this.menuButtons[0].width);
						SoundManager.syncEnabled();
					}else	if(Collision.contains(screenX, screenY, this.menuButtons[6].x, this.menuButtons[6].y, this.menuButtons[6].width, this.menuButtons[6].height) && screenX >= this.menuButtons[1].x && screenX <= this.menuButtons[1].x + this.menuButtons[1].width) {
						MusicManager.setVolume((screenX - this.menuButtons[1].x) / this.menuButtons[1].width);
						MusicManager.syncEnabled();
					}
				}else if(this.state != 2 && this.state != 3) {
					if(this.state == 6) {
						if(Collision.contains(screenX, screenY, this.gameOverButtons[29].x, this.gameOverButtons[29].y, this.gameOverButtons[29].width, this.gameOverButtons[29].height)) {
							this.gameOver = true;
						}
					}
				}else if(this.active) {
					// On help page 6 step 9, only cellFrames[22] responds, and it sets hasStar3
					// instead of its usual hasStar2.
					if(GameState.helpPage == 6 && GameState.helpStep == 9 && this.state == 2) {
						if(this.state == 2 && Collision.contains(screenX, screenY, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
							this.hasStar3 = true;
						}
					}else if(Collision.contains(screenX, screenY, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
						this.hasStar1 = true;
					}else if(Collision.contains(screenX, screenY, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
						this.hasStar2 = true;
					}else if(this.state == 2 && Collision.contains(screenX, screenY, this.cellFrames[7].x, this.cellFrames[7].y, this.cellFrames[7].width, this.cellFrames[7].height)) {
						this.hasStar3 = true;
					}
				}
			}else {
				if(!paused) {
					// The two tests are independent, so a touch inside both frames sets both
					// buttonLeft and buttonRight.
					if(GameState.stageIndex == 1 && GameState.helpPage == 8 && GameState.helpStep == 0 && !GameState.isFirstRun) {
						if(Collision.contains(screenX, screenY, this.cachedFrames[2].x, this.cachedFrames[2].y, this.cachedFrames[2].width, this.cachedFrames[2].height)) {
							this.buttonLeft = true;
						}
						if(Collision.contains(screenX, screenY, this.cachedFrames[3].x, this.cachedFrames[3].y, this.cachedFrames[3].width, this.cachedFrames[3].height)) {
							this.buttonRight = true;
						}
						this.enabled = false;
					}else if(GameState.isRetryAllowed) {
						this.enabled = false;
					}else if(this.bannerActive) {
						this.enabled = false;
					}else {
						// Guided tutorial steps: only the highlighted control responds
						if(GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0) {
							// Guided steps keyed by phase2, which advance() moves forward. Most
							// steps accept only cachedFrames[1] and return at once. Steps without
							// a return fall through to the general controls below.
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								// slotCosts is read here as a rectangle: x, y, width, height.
								if(Collision.contains(screenX, screenY, GameState.slotCosts[0], GameState.slotCosts[1], GameState.slotCosts[2], GameState.slotCosts[3])) {
									GameHost.player.flashTimer2 = true;
								}
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 3) {
								this.enabled = true;
								return;
							}else if(this.phase2 == 4) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 5) {
								this.enabled = true;
							}else if(this.phase2 == 6) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								this.onCardTouched(screenX, screenY);
								return;
							}else {
								if(this.phase2 == 2) {
									this.enabled = false;
									if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
										this.actionDone = true;
									}
									return;
								}
								if(this.phase2 == 3 || this.phase2 == 4) {
									this.enabled = false;
									if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
										this.actionDone = true;
									}
									return;
								}
							}
						}else if(GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								this.onCardTouched(screenX, screenY);
								return;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideG && GameState.helpPage == 8 && GameState.helpStep == 0) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideE && GameState.helpPage == 8) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								// The action needs both 50 copper and a cooldown of at least 300.
								// cooldownTime starts at 300, so the first press is allowed.
								if(GameState.copper >= 50 && this.cooldownTime >= 300L) {
									if(Collision.contains(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
										this.actionPressed = true;
										this.enabled = false;
									}
								}
								return;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.contains(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 3) {
								this.enabled = false;
								return;
							}
						}
						// During guide H nothing below runs, so no touch on the field has any
						// effect.
						if(!GameState.isGuideH) {
							if(!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideC && !GameState.isGuideE) {
								// Buttons 41 and 49 are inactive during guides A, B, C and E and
								// while the bar is shown.
								if(!this.barDisplay && Collision.contains(screenX, screenY, this.buttons[41].x, this.buttons[41].y, this.buttons[41].width, this.buttons[41].height)) {
									this.disabled = true;
									this.enabled = false;
									return;
								}
								if(!this.barDisplay && Collision.contains(screenX, screenY, this.buttons[49].x, this.buttons[49].y, this.buttons[49].width, this.buttons[49].height)) {
									this.exitPending = true;
									this.enabled = false;
									return;
								}
							}
							
							if(this.barDisplay) {
								// Layout 27 is placed at the screen centre on each touch, so the
								// hit test matches the drawn position.
								Button[] showButton = this.atlas.getLayout(27).place(DisplayConfig.centerX, DisplayConfig.centerY);
								if(Collision.contains(screenX, screenY, showButton[2].x, showButton[2].y, showButton[2].width, showButton[2].height)) {
									this.dropPressed = true;
									this.enabled = false;
									return;
								}
							}else {
								if(Collision.contains(screenX, screenY, this.buttons[9].x, this.buttons[9].y, this.buttons[9].width, this.buttons[9].height)) {
									this.enabled = false;
									this.cancelled = true;
								}else {
									this.cancelled = false;
								}
								
								// && binds tighter than ||. The block is entered if card 4 is
								// ready past step 2 of page 0, if card 4 is ready on any later
								// page, or during guide E on page 8.
								if(GameState.isCardReady[4] && GameState.helpPage == 0 && GameState.helpStep > 2 || GameState.isCardReady[4] && GameState.helpPage > 0 || GameState.isGuideE && GameState.helpPage == 8) {
									// On page 8 the copper cost is not checked, only the cooldown.
									if(GameState.helpPage == 8) {
										if(this.cooldownTime >= 300L && Collision.contains(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
											int page = GameState.helpPage;
											this.actionPressed = true;
											this.enabled = false;
											return;
										}
									}else if(this.cooldownTime >= 300L && Collision.contains(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
										if(GameState.copper >= 50) {
											int page = GameState.helpPage;
											this.actionPressed = true;
											this.enabled = false;
											return;
										}
										// Too little copper sets the static paused flag. All
										// touches are then ignored until other code clears it.
										paused = true;
										return;
									}
								}
								if(GameState.isCardReady[6] || GameState.helpPage == 8 && (GameState.isGuideG && this.phase2 > 0 || GameState.bonusTimer >= 5)) {
									if(GameState.helpPage == 8 || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
										if(Collision.contains(screenX, screenY, this.buttons[10].x, this.buttons[10].y, this.buttons[10].width, this.buttons[10].height)) {
											// Selected card 33 uses skill record 3. Every other
											// value indexes the records directly.
											int i = GameHost.player.selectedCard == 33 ? 3 : GameHost.player.selectedCard;
											if(GameHost.player == null) {
												this.autoPlay = false;
												this.enabled = false;
											}else if(GameHost.player.resetBattle() && GameHost.player.fontRegions >= HeroSkillLoader.records[i].cost && !this.isPaused) {
												this.enabled = false;
												this.autoPlay = true;
												if(GameHost.player != null) {
													// Centres the card's footprint on the touch in world
													// coordinates. Example: sizes[0]=2 and tileSize=40
													// give scrollX + screenX - 40.
													this.cameraX = (int) (instance.scrollX + screenX - HeroSkillLoader.records[i].sizes[0] * TileMap.tileSize / 2);
													GameHost.player.cardCost = true;
												}
												// Clamps the drop row between waveThresholds[0] and
												// the last row where the card's height still fits.
												// Example: waveThresholds[5]=5, sizes[1]=2 and
												// tileSize=40 give a maximum f of (5+1-2)*40 = 160.
												float f = screenY;
												if(f < GameState.waveThresholds[0] * TileMap.tileSize) {
													f = GameState.waveThresholds[0] * TileMap.tileSize;
												}
												if(GameHost.player != null && f >= (GameState.waveThresholds[5] + 1 - HeroSkillLoader.records[i].sizes[1]) * TileMap.tileSize) {
													f = (GameState.waveThresholds[5] + 1 - HeroSkillLoader.records[i].sizes[1]) * TileMap.tileSize;
												}
												// This is false only when the upper clamp ends above
												// the lower one. In that case cameraY keeps its
												// previous value.
												if(f / TileMap.tileSize >= GameState.waveThresholds[0]) {
													this.cameraY = (int) f;
												}
											}else {
												this.autoPlay = false;
												this.enabled = false;
											}
										}
									}
								}
								// Runs on every field touch that reaches this point, even after a
								// button above was hit.
								this.onCardTouched(screenX, screenY);
								if(GameHost.player != null) {
									// The flash is skipped in guide A page 0 step 0 phase 1, in
									// guide C page 8 phase 3, when release() returns true, and for
									// unit type 7.
									if((!GameState.isGuideA || GameState.helpPage != 0 || GameState.helpStep != 0 || this.phase2 != 1) && (!GameState.isGuideC || GameState.helpPage != 8 || this.phase2 != 3) && !GameHost.player.release() && GameHost.player.unitType != 7) {
										GameHost.player.flashTimer2 = true;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Moves the guided sequence to its next step and clears phase and bossMode for it.
	 */
	public final void advance() {
		this.phase = 0;
		this.bossMode = 0;
		this.phase2++;
	}
}
