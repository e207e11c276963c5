package com.nortator.battle;

import game.core.DisplayConfig;
import app.map.BaseScreen;
import app.map.TileMap;
import game.core.sprite.Animation;
import game.core.sprite.Button;
import game.core.util.Collision;

import gfx.core.base.Batch;

import com.badlogic.gdx.math.i;
import com.nortator.game.data.SoldierData;
import com.nortator.game.MainGame;
import com.nortator.game.GameState;

import java.util.Vector;

/**
 * Battle screen. It draws the HUD over the map each frame.
 */
public final class BattleScene extends BaseScreen {

    /**
     * Set elsewhere. drawHeroPanel reads its atlas and buttons through it in places.
     */
    public static BattleScene instance;

    /** 随机提示语 */
    public Vector enemyList = new Vector();
    public boolean enabled = true;
    public boolean allDone;
    public Button[] buttons;
    public Animation arrowSprite;
    private Animation dotSprites;
    public boolean dropPressed;
    private Animation overlaySprites;
    public Animation atlas;
    public Animation background;

    private Animation battleText;
    boolean actionDone;
    public int fadeAlpha2 = 0;
    public static boolean autoBattle;
    public static int idleTicks;
    public static boolean paused;
    boolean isFinished;
    public int damageDealt;
    int flashTimer2;
    long startTime;
    public int phase2;
    public int blinkFrame;
    public i viewport = new i();
    public final float[] thresholds = {60.0F, DisplayConfig.SCREEN_HEIGHT};
    public boolean hasTarget;
    public boolean hasSecondTarget;
    public Button[] cachedFrames;

    /** 头像冷却遮罩比例 */
    float barFraction;
    public float scrollX;
    boolean started;
    public boolean scrolling;
    public boolean cancelled;
    private boolean firstClear;
    private boolean isPrepared;
    String currentMessage;
    private int messageTimer;
    int cardDelay;
    int comboCount;
    int bossMode;
    public int frameIndex = 100;
    private final int clearHint;
    int fontAtlas;
    private final int comboHint;
    private final int cardSlotCount;
    private int[] stageTypes;
    private int[] cardLevels;
    private int[] flagsP;
    private boolean[] flagsQ;

    /**
     * Draws the whole HUD in a fixed order. Later sprites cover earlier ones, and tint or clip
     * changes are undone before the next element.
     */
    private void drawHeroPanel(Batch batch) {
        if (GameState.levelModes[GameState.chapterIndex][GameState.levelIndex] == 2) {
			float tbX = instance.buttons[35].x;
			float tbY = instance.buttons[35].y;
			float tbWidth = instance.buttons[35].width;
			float tbHeight = instance.buttons[35].height;
			int losenum = GameState.battleCount - GameState.pauseDelay;
			if (losenum >= 0) {
				int hpTb = (int) instance.atlas.getSprite(16).getRegion().height;
				// The remaining-battle gauge is drawn by vertical scale against the sprite height.
				// With battleCount 10 and pauseDelay 4, losenum is 6; with a button height of 60
				// and a sprite height of 30, the scale is 6*60/(10*30) = 1.2. A negative remainder
				// skips the gauge entirely.
				instance.atlas.getSprite(54).draw(batch, tbX, tbY + hpTb, 0, 1, losenum * tbHeight / (GameState.battleCount * hpTb));
				instance.atlas.getSprite(16).draw(batch, tbX, tbY + hpTb, 0, 1, losenum * tbHeight / (GameState.battleCount * hpTb));
			}
		}
		if (GameState.isUnlockedA && (GameHost.allyA.state == 0 || GameHost.allyA.state == 1)) {
            float tbX = buttons[35].x;
            float tbY = buttons[35].y;
            float tbWidth = buttons[35].width;
            float tbHeight = buttons[35].height;
            int hpTb = (int) atlas.getSprite(16).getRegion().height;
            if (GameHost.allyA.mode != 0) {
                // The fill scales with progress/duration of the button height. mode picks the
                // sprite: 54 when non-zero, 16 when zero.
                atlas.getSprite(54).draw(batch, tbX, tbY + hpTb, 0, 1, GameHost.allyA.progress * tbHeight / (hpTb * GameHost.allyA.duration));
            } else {
                atlas.getSprite(16).draw(batch, tbX, tbY + hpTb, 0, 1, GameHost.allyA.progress * tbHeight / (hpTb * GameHost.allyA.duration));
            }
        }
        if (GameState.isUnlockedB && (GameHost.allyB.state == 2 || GameHost.allyB.state == 3)) {
            // buttons[36] is drawn 2 pixels left of its box.
            float tbX = buttons[36].x - 2;
            float tbY = buttons[36].y;
            float tbWidth = buttons[36].width;
            float tbHeight = buttons[36].height;
            int hpTb = (int) instance.atlas.getSprite(16).getRegion().height;
            if (GameHost.allyB.mode != 0) {
                atlas.getSprite(54).draw(batch, tbX, tbY + hpTb, 0, 1, GameHost.allyB.progress * tbHeight / (hpTb * GameHost.allyB.duration));
            } else {
                atlas.getSprite(16).draw(batch, tbX, tbY + hpTb, 0, 1, GameHost.allyB.progress * tbHeight / (hpTb * GameHost.allyB.duration));
            }
        }
        // The level emblem is chosen by the level mode value, except for chapter 0 level 0 (sprite
        // 26) and chapter 8 (sprite 1).
        if (GameState.chapterIndex == 0 && GameState.levelIndex == 0) {
            atlas.getSprite(26).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        } else if (GameState.chapterIndex == 8) {
            atlas.getSprite(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        } else {
            atlas.getSprite(GameState.levelModes[GameState.chapterIndex][GameState.levelIndex]).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        }
		if (GameHost.selectedUnit != null) {
            float tbX = buttons[0].x;
            float tbY = buttons[0].y;
            float tbWidth = dotSprites.getSprite(31).getRegion().width;
            float tbHeight = dotSprites.getSprite(31).getRegion().height;
            int jobIndex = GameHost.selectedUnit.kind;
            // Kind 33 reuses kind 3's sprites so the offsets 31+, 44+ and 56+ stay within the same
            // sprite runs.
            if (jobIndex == 33) {
                jobIndex = 3;
            }
		    if (!GameHost.selectedUnit.isReady()) {
				dotSprites.getSprite(31 + jobIndex).draw(batch, tbX, tbY);
                // barFraction is the share cut from the bottom of the overlay. With tbHeight 80
                // and barFraction 0.25, the clip starts 20 up and is 60 high. At 1 the overlay is
                // fully hidden; at 0 it is fully shown.
                float cutY = tbHeight * barFraction;
                batch.setClip((int) tbX, (int) (tbY + cutY), (int) tbWidth, (int) (tbHeight - cutY));
				dotSprites.getSprite(56 + jobIndex).draw(batch, tbX, tbY);
				// The clip must be reset to the full screen here, or every later draw this frame
				// would be cut to the icon box.
				batch.setClip(0, 0, DisplayConfig.SCREEN_WIDTH, DisplayConfig.SCREEN_HEIGHT);
			} else {
				if (GameHost.selectedUnit != null) {
					if (GameHost.selectedUnit.highlighted) {
						batch.setColor(1, 0, 0, 1);
					}
				}
				dotSprites.getSprite(31 + jobIndex).draw(batch, tbX, tbY);
				// Reset the tint after drawing so the red highlight does not carry over to the
				// sprites drawn after it.
				batch.setColor(1, 1, 1, 1);
			}
            tbX = buttons[2].x;
            tbY = buttons[2].y;
            dotSprites.getSprite(44 + jobIndex).draw(batch, tbX, tbY);
		    drawText(batch, buttons[21].x, buttons[21].y, buttons[21].width, buttons[21].height, GameHost.selectedUnit.power + "", 2, 1, 1, true);
            tbX = buttons[5].x;
            tbY = buttons[5].y;
            tbWidth = buttons[5].width;
            tbHeight = buttons[5].height;
            // Over 10000, HP is shown divided by 10000 with a W suffix. Exactly 10000 still shows
            // in full.
            if (GameHost.selectedUnit.getHp() > 10000) {
                drawText(batch, tbX, tbY, tbWidth, tbHeight, GameHost.selectedUnit.getHp() / 10000 + "W", 9, 1, 1, false);
            } else {
                drawText(batch, tbX, tbY, tbWidth, tbHeight, GameHost.selectedUnit.getHp() + "", 9, 1, 1, true);
            }
            drawText(batch, buttons[6].x, buttons[6].y, buttons[6].width, buttons[6].height, GameHost.selectedUnit.getAttack() + "", 9, 1, 1, true);
        } else {
            float tbX = buttons[0].x + buttons[0].width;
            float tbY = buttons[0].y;
            // The icon is mirrored with x-scale -1, so it is anchored at the button's right edge
            // to land in the same box.
            dotSprites.getSprite(43).draw(batch, tbX, tbY, -1f, 1f);
            float hpX = buttons[5].x + 8;
            float hpY = buttons[5].y;
            float hpWidth = buttons[5].width;
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            GameState.fontRegular.setScale(1f);
            // Font y is measured from the bottom, so the button's y is flipped against
            // SCREEN_HEIGHT.
            GameState.fontRegular.draw(batch, "???", hpX, DisplayConfig.SCREEN_HEIGHT - hpY, hpWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            float attackX = buttons[6].x + 8;
            float attackY = buttons[6].y;
            float attackWidth = buttons[6].width;
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            GameState.fontRegular.setScale(1f);
            GameState.fontRegular.draw(batch, "???", attackX, DisplayConfig.SCREEN_HEIGHT - attackY, attackWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
            GameState.fontRegular.setColor(1, 1, 1, 1f);
        }
		drawText(batch, buttons[11].x, buttons[11].y, buttons[11].width, buttons[11].height, GameState.grain + "", 1, 1, 1, true);
        // The income popup rises by startTime pixels. It only shows once isFinished is set and no
        // guide is running.
        if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideC && !GameState.isGuideE && !GameState.isGuideG && isFinished) {
			drawText(batch, buttons[11].x, buttons[11].y - startTime, buttons[11].width, buttons[11].height, "+" + GameState.slot2X, 1, 1, 1, true);
		}
		drawText(batch, buttons[12].x, buttons[12].y, buttons[12].width, buttons[12].height, GameState.gold + "", 7, 1, 1, true);
        drawText(batch, buttons[47].x, buttons[47].y, buttons[47].width, buttons[47].height, GameState.copper + "", 17, 1, 1, false);
        float barX = buttons[42].x;
        float barY = buttons[42].y;
        if (hasTarget) {
            if (GameState.soldierCardId < 0) {
                System.out.println("ConstData.soldierCardId 不应为负");
            }
            if (GameState.targetCardSlotSoldierCardId[GameState.soldierCardId] < 0) {
                System.out.println("ConstData.targetCardSlotSoldierCardId[ConstData.soldierCardId] 不应为负");
            }
            // The bar blinks while the free capacity (ammoMax - ammoA) is below the selected
            // soldier's range. comboLimit counts 10 down to 1 and wraps back to 10, giving a
            // 10-frame cycle. Alpha is comboLimit/10. Sprite 30 is used for 6..10 and sprite 29
            // for 1..5.
            if (GameState.ammoMax - GameState.ammoA < SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.soldierCardId]].range) {
				GameState.comboLimit--;
				if (GameState.comboLimit <= 0) {
					GameState.comboLimit = 10;
				}
				if (GameState.comboLimit <= 5) {
					int div = (int) atlas.getSprite(29).getRegion().width;
					batch.setColor(1, 1, 1, GameState.comboLimit / 10f);
					// Horizontal scale is the fill width over the sprite width. With ammoA 30,
					// ammoMax 120, a bar width of 200 and a sprite width of 50, the scale is
					// 30*200/120/50 = 1.0.
					atlas.getSprite(29).draw(batch, barX, barY, 0, GameState.ammoA * buttons[42].width / GameState.ammoMax / (float) div, 1);
					batch.setColor(1, 1, 1, 1);
				} else if (GameState.comboLimit <= 10) {
					int div = (int) atlas.getSprite(30).getRegion().width;
					batch.setColor(1, 1, 1, GameState.comboLimit / 10f);
					atlas.getSprite(30).draw(batch, barX, barY, 0, GameState.ammoA * buttons[42].width / GameState.ammoMax / (float) div, 1);
					batch.setColor(1, 1, 1, 1);
				}
			} else {
				int div = (int) atlas.getSprite(29).getRegion().width;
				atlas.getSprite(29).draw(batch, barX, barY, 0, GameState.ammoA * buttons[42].width / GameState.ammoMax / (float) div, 1);
			}
		} else {
			int div = (int) atlas.getSprite(29).getRegion().width;
			atlas.getSprite(29).draw(batch, barX, barY, 0, GameState.ammoA * buttons[42].width / GameState.ammoMax / (float) div, 1);
		}
		drawText(batch, buttons[13].x, buttons[13].y, buttons[13].width, buttons[13].height, GameState.ammoA + "/" + GameState.ammoMax, 8, 1, 1, true);
        if (GameState.isGridShown) {
			float tbX = buttons[38].x;
			float tbY = buttons[38].y;
			float tbWidth = buttons[38].width;
			float tbHeight = buttons[38].height;
			// The clip window moves with musicVolume, so only part of sprite 55 shows. The knob
			// below is drawn mirrored at the same offset plus width/30.
			batch.setClip((int) (tbX + GameState.musicVolume), (int) tbY, (int) tbWidth, (int) tbHeight);
			atlas.getSprite(55).draw(batch, tbX, tbY);
			batch.setClip(0, 0, DisplayConfig.SCREEN_WIDTH, DisplayConfig.SCREEN_HEIGHT);
            tbX = buttons[37].x;
            tbY = buttons[37].y;
            tbWidth = buttons[37].width;
            tbHeight = buttons[37].height;
			atlas.draw(batch, tbX + GameState.musicVolume + tbWidth / 30f, tbY, -1f, 1f);
		} else {
			// While the grid is hidden, the slider is still drawn, except during guide A or while
			// the grid is locked.
			if (!GameState.isGuideA && !GameState.isGridLocked) {
				float tbX = buttons[38].x;
				float tbY = buttons[38].y;
				float tbWidth = buttons[38].width;
				float tbHeight = buttons[38].height;
				batch.setClip((int) (tbX + GameState.musicVolume), (int) tbY, (int) tbWidth, (int) tbHeight);
				atlas.getSprite(55).draw(batch, tbX, tbY);
				batch.setClip(0, 0, DisplayConfig.SCREEN_WIDTH, DisplayConfig.SCREEN_HEIGHT);
                tbX = buttons[37].x;
                tbY = buttons[37].y;
                tbWidth = buttons[37].width;
                tbHeight = buttons[37].height;
				atlas.draw(batch, tbX + GameState.musicVolume + tbWidth / 30f, tbY, -1f, 1f);
			}
		}
		if (hasTarget) {
            float indicatorX = buttons[4].x;
            float indicatorY = buttons[4].y;
            float indicatorWidth = buttons[4].width;
            float indicatorHeight = buttons[4].height;
			if (GameHost.trackedUnit != null) {
				if (GameHost.trackedUnit.lane >= GameState.waveThresholds[0] && GameHost.trackedUnit.lane <= GameState.waveThresholds[GameState.waveThresholds.length - 1]) {
					// blinkFrame is shared with the second-target marker. Alpha runs up to 1.0,
					// then the counter wraps to 0. When both markers draw, it advances twice per
					// frame.
					blinkFrame++;
					batch.setColor(1, 1, 1, blinkFrame / 10f);
					if (blinkFrame >= 10) {
						blinkFrame = 0;
					}
					batch.drawRotated(indicatorX, indicatorY + (GameHost.trackedUnit.posY - TileMap.tileSize * 6) / (GameHost.mapHeight - TileMap.tileSize * (GameHost.mapRows - 6)) * buttons[4].height, indicatorWidth, 2);
					batch.setColor(1, 1, 1, 1);
				}
			}
		}

		if (hasSecondTarget) {
            float indicatorX = buttons[4].x;
            float indicatorY = buttons[4].y;
            float indicatorWidth = buttons[4].width;
            float indicatorHeight = buttons[4].height;
			if (GameHost.trackedGroup != null) {
                // Half-span used to inset the column check: size 1 gives 0, size 4 gives 3, any
                // other size uses the size itself.
                int span = GameHost.trackedGroup.size == 1 ? 0 : GameHost.trackedGroup.size == 4 ? 3 : GameHost.trackedGroup.size;
				// A group's columns must fit inside the first and last wave thresholds. Size 3
				// needs col in [first+1, last-1]. Size 4 uses span 3 on the left (inset 1) and a
				// fixed inset of 2 on the right.
				if (GameHost.trackedGroup.col >= GameState.waveThresholds[0] + span / 2 && GameHost.trackedGroup.col <= GameState.waveThresholds[GameState.waveThresholds.length - 1] - (GameHost.trackedGroup.size == 4 ? 2 : span / 2)) {
					blinkFrame++;
					batch.setColor(1, 1, 1, blinkFrame / 10f);
					if (blinkFrame >= 10) {
						blinkFrame = 0;
					}
                    // Maps the group's map y onto the minimap bar. With tileSize 32, mapRows 20
                    // and mapHeight 640, the top six rows (192) are skipped and the span is 640 -
                    // 32*14 = 192, so baseY 288 gives (288-192)/192 = 0.5 and the marker sits
                    // halfway up a bar of height 100, at 50.
                    float sy = (float) (GameHost.trackedGroup.baseY - TileMap.tileSize * 6) / (GameHost.mapHeight - TileMap.tileSize * (GameHost.mapRows - 6)) * buttons[4].height;
					System.out.println("sy == " + sy);
					// Only sizes 1, 3, 4 and 5 draw a marker; any other size leaves the bar empty.
					// Size 5 is drawn 22.5 high and shifted down 11 so the marker stays centred on
					// sy.
					if (GameHost.trackedGroup.size == 1) {
						batch.drawRotated(indicatorX, sy + indicatorY, indicatorWidth, GameHost.trackedGroup.size * 2);
					} else if (GameHost.trackedGroup.size == 3) {
						batch.drawRotated(indicatorX, sy + indicatorY - 6, indicatorWidth, GameHost.trackedGroup.size * 4);
					} else if (GameHost.trackedGroup.size == 4) {
						batch.drawRotated(indicatorX, sy + indicatorY - 6, indicatorWidth, GameHost.trackedGroup.size * 4);
					} else if (GameHost.trackedGroup.size == 5) {
						batch.drawRotated(indicatorX, sy + indicatorY - 11, indicatorWidth, GameHost.trackedGroup.size * 4.5f);
					}
					batch.setColor(1, 1, 1, 1);
				}
			}
		}

		drawCardInfo(batch);

		if (GameState.chapterIndex == 0 && GameState.levelIndex == 0) {
			drawText(batch, buttons[39].x, buttons[39].y, buttons[39].width, buttons[39].height, GameState.waveTimer + "", 7, 1, 1, true);
		}
		// The mode 7 counters are skipped in chapter 8. Chapter 6 level 8 shows rageCount in place
		// of the wave timer.
		if (GameState.chapterIndex != 8) {
			if (GameState.levelModes[GameState.chapterIndex][GameState.levelIndex] == 7) {
				float hSectionX = buttons[39].x;
				float hSectionY = buttons[39].y;
				float hSectionWidth = buttons[39].width;
				float hSectionHeight = buttons[39].height;
				if (GameState.chapterIndex == 6 && GameState.levelIndex == 8) {
					drawText(batch, hSectionX, hSectionY, hSectionWidth, hSectionHeight, GameState.rageCount + "", 7, 1, 1, true);
				} else {
					drawText(batch, hSectionX, hSectionY, hSectionWidth, hSectionHeight, GameState.waveTimer + "", 7, 1, 1, true);
				}
				drawText(batch, buttons[40].x, buttons[40].y, buttons[40].width, buttons[40].height, GameState.bonusCount + "", 7, 1, 1, true);
			}
		}
		if (GameState.chapterIndex != 8) {
			if (GameState.chapterIndex == 4 && GameState.levelIndex == 5) {
				float hSectionX = buttons[48].x;
				float hSectionY = buttons[48].y;
				float hSectionWidth = buttons[48].width;
				float hSectionHeight = buttons[48].height;
				atlas.getSprite(36).draw(batch, hSectionX, hSectionY);
				// hitCount is shown multiplied by 1000 against subStage.
				drawText(batch, buttons[43].x, buttons[43].y, buttons[43].width, buttons[43].height, (GameState.hitCount * 1000) + "/" + GameState.subStage, 1, 1, 1, false);
			} else {
				if (GameState.levelModes[GameState.chapterIndex][GameState.levelIndex] == 8) {
					// Mode 8 shows the grain counter only when level is -1.
					if (GameState.level == -1) {
						float hSectionX = buttons[48].x;
						float hSectionY = buttons[48].y;
						float hSectionWidth = buttons[48].width;
						float hSectionHeight = buttons[48].height;
						atlas.getSprite(35).draw(batch, hSectionX, hSectionY);
						drawText(batch, buttons[43].x, buttons[43].y, buttons[43].width, buttons[43].height, GameState.grain + "/" + GameState.subStage, 1, 1, 1, false);
					}
				}
			}
		}

		drawFrontLayers(batch);
		drawMinimap(batch);
		drawObjectives(batch);

		// The button shows sprite 11 while scrolling or cancelled, and sprite 10 otherwise.
		if (scrolling) {
            float fbX = buttons[9].x;
            float fbY = buttons[9].y;
			atlas.getSprite(11).draw(batch, fbX, fbY);
		} else if (cancelled) {
            float fbX = buttons[9].x;
            float fbY = buttons[9].y;
			atlas.getSprite(11).draw(batch, fbX, fbY);
		} else if (!cancelled) {
			float fbX = buttons[9].x;
			float fbY = buttons[9].y;
			atlas.getSprite(10).draw(batch, fbX, fbY);
		}
		drawSkillIndicator(batch);
		if (GameHost.selectedUnit != null) {
			drawDamageText(batch);
		}
        drawToggleButton(batch);

		if (!GameState.isRetryAllowed) {
			if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideC && !GameState.isGuideE && !GameState.isGuideG) {
				if (GameHost.speakerUnit != null) {
					if (enemyList.size() != 0) {
						if (GameHost.speakerUnit.count > 0) {
							if (GameHost.speakerUnit.isReady()) {
								// cachedFrames is refilled here each frame. Its [0] entry
								// positions the message text, and the tutorial steps below read
								// [1].
								cachedFrames = GameState.windowAtlas.getSprite(4).split(0, 0);
								if (!isPrepared) {
									// After messageTimer reaches 900, a coin flip either picks a
									// random line from enemyList or restarts the wait. enemyList
									// must be non-empty; the check above guarantees it.
									if (messageTimer >= 900) {
										if (Collision.randomInt(0, 1) == 0) {
											int pickedIndex = Collision.randomInt(0, enemyList.size() - 1);
											currentMessage = (String) enemyList.get(pickedIndex);
											isPrepared = true;
											cardDelay = 10;
										} else {
											isPrepared = false;
											messageTimer = 0;
										}
									}
								}
								if (isPrepared) {
									// From 1020 on, cardDelay counts 10 down to 0, fading the card
									// at cardDelay/10 per frame. At 0 the message is dropped and
									// the timer restarts.
									if (messageTimer >= 1020) {
										cardDelay--;
										if (cardDelay <= 0) {
											isPrepared = false;
											messageTimer = 0;
										}
										batch.setColor(1, 1, 1, cardDelay / 10f);
									}
                                    float cardX = buttons[26].x;
                                    float bgLeftY = buttons[26].y;
									GameState.windowAtlas.getSprite(4).draw(batch, cardX, bgLeftY, 0, 1, 1);
                                    float messageX = buttons[26].x + cachedFrames[0].x;
                                    float messageY = buttons[26].y;
                                    float messageCenterY = messageY + cachedFrames[0].y;
                                    float messageWidth = cachedFrames[0].width;
									GameState.fontRegular.setColor(1, 0, 0, cardDelay);
                                    float messageScale = 1f;
									GameState.fontRegular.setScale(messageScale);
									GameState.fontRegular.draw(batch, currentMessage, messageX, DisplayConfig.SCREEN_HEIGHT - messageCenterY, messageWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
									GameState.fontRegular.setColor(1, 1, 1, 1);
									batch.setColor(1, 1, 1, 1);
								}
							}
						}
					}
				}
			}
		}

		drawWaveMessages(batch);

		drawPortrait(batch);

        float lineX;
        float lineY;
		// Each tutorial is tied to one guide flag and one level, and phase2 picks the step. Steps
		// that use effect 14 show sprite 13 once actionDone is set. Steps that use effect 15 point
		// at a target.
		if (GameState.isGuideA && GameState.chapterIndex == 0 && GameState.levelIndex == 0) {
			if (phase2 == 0) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffect(batch, 15, phase2);
                // The target is the point offset from slotCosts[0] and slotCosts[1] by half of
                // slotCosts[2].
                float guideX = GameState.slotCosts[0] + GameState.slotCosts[2] / 2;
                float guideY = GameState.slotCosts[1] + GameState.slotCosts[2] / 2;
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
				// A ring pulses with fadeAlpha2. At 60, alpha is 0.6 and the scale is 1 - 60/300 =
				// 0.8.
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1 - fadeAlpha2 / 300f, 1 - fadeAlpha2 / 300f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowAtlas.getSprite(42).draw(batch, guideX, guideY, 0, 1, 1);
			} else if (phase2 == 2) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffect(batch, 15, phase2);
				GameState.windowAtlas.flush();
				// Requires a selected unit. scrollX is subtracted to turn its map x into a screen
				// x.
				GameState.windowAtlas.draw(batch, GameHost.selectedUnit.posX - scrollX, GameHost.selectedUnit.posY);
			} else if (phase2 == 4) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 5) {
				drawEffect(batch, 15, phase2);
			} else if (phase2 == 6) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideB && GameState.chapterIndex == 0 && GameState.levelIndex == 1) {
			if (phase2 == 0) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffect(batch, 15, phase2);
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
                float guideX = buttons[28].x + buttons[28].width / 2 + 10;
                float guideY = buttons[28].y + buttons[28].height / 2 + 20;
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1 - fadeAlpha2 / 300f, 1 - fadeAlpha2 / 300f);
				batch.setColor(1, 1, 1, 1);
				// The pointer slides diagonally by flashTimer2, and is snapped back to 0 once it
				// passes -160. The other guides use their own limits of -200 and -150.
				GameState.windowAtlas.getSprite(42).draw(batch, guideX - flashTimer2, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -160) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3 || phase2 == 4) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
                float tbX = buttons[50].x;
                float tbY = buttons[50].y;
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
				atlas.getSprite(33).draw(batch, tbX, tbY, 0, 1, 1);
				batch.setColor(1, 1, 1, 1);
			}
		} else if (GameState.isGuideC && GameState.chapterIndex == 0 && GameState.levelIndex == 2) {
			if (phase2 == 0) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffect(batch, 15, phase2);
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
                float guideX = buttons[29].x + buttons[28].width / 2 + 10;
                float guideY = buttons[29].y + buttons[28].height / 2 + 20;
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowAtlas.getSprite(42).draw(batch, guideX - flashTimer2 - flashTimer2 / 3f, guideY + flashTimer2 - flashTimer2 / 5f, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -200) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffect(batch, 15, phase2);
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
                float guideX = buttons[27].x + buttons[27].width / 2 - 2;
                float guideY = buttons[27].y + buttons[27].height / 2;
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowAtlas.getSprite(42).draw(batch, guideX + flashTimer2 + flashTimer2 / 1.5f, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 4) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideG && GameState.chapterIndex == 8) {
			if (phase2 == 0) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffect(batch, 15, phase2);
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
                float guideX = buttons[27].x + buttons[27].width / 2 - 2;
                float guideY = buttons[27].y + buttons[27].height / 2;
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowAtlas.getSprite(42).draw(batch, guideX + flashTimer2 + flashTimer2 / 1.5f, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideE && GameState.chapterIndex == 8) {
			if (phase2 == 0) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffect(batch, 15, phase2);
				batch.setColor(1, 1, 1, fadeAlpha2 / 100f);
                float guideX = buttons[45].x + buttons[45].width / 2 - 4;
                float guideY = buttons[45].y + buttons[45].height / 2;
				GameState.windowAtlas.getSprite(43).draw(batch, guideX, guideY, 0, 1, 1);
				batch.setColor(1, 1, 1, 1);
				GameState.windowAtlas.getSprite(42).draw(batch, guideX, guideY, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffect(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowAtlas.getSprite(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffect(batch, 15, phase2);
			}
		}

		drawCardSlot(batch);
		drawCardSlots(batch);

		if (GameState.stageIndex == 1) {
			if (GameState.chapterIndex == 8) {
				if (GameState.levelIndex == 0) {
					// firstClear is cleared before the message is shown, so it appears once per
					// set flag.
					if (firstClear) {
						firstClear = false;
						MainGame.instance.host.showMessage("曹刘之战，揭开了三国大乱战的序幕。三国名将，为你所用，建功立业，一统三国。群雄大P斗，谁是真英雄？");
					}
				}
			}
		}
    }
}
