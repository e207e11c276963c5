package com.nortator.battle;

import app.assets.MusicManager;
import app.assets.SoundManager;

import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.math.i;
import com.nortator.game.GameState;
import com.nortator.game.ShopScreen;
import com.nortator.game.TextScroller;
import com.nortator.game.data.HeroUpgradeData;

import game.core.DisplayConfig;
import game.core.GameOptions;
import app.map.BaseScreen;
import engine.sprite.Animation;
import engine.sprite.Button;

import platform.graphics.canvas.Batch;
import platform.graphics.canvas.FontRenderer;

import java.util.Vector;

/**
 * Screen whose draw pass picks one layer by state; most counters below are advanced inside draw,
 * so each draw call is one animation tick.
 */
public final class BattleScene extends BaseScreen {
    public Animation atlas;
    int bonusCount;
    public Animation backgroundSprites;
    public Animation effectSprites;
    private int animFrame2;
    private Button[] menuButtons;
    private FontRenderer skipTexture;
    private int frameCount;
    private int pendingCoins;
    private int[] stageTypes;
    private int[] shuffledTypes;
    boolean rewardsDone;
    private boolean hasStar1;
    private boolean hasStar2;
    private boolean hasStar3;
    public Button[] cachedFrames;
    public int state;
    boolean allDone;
    public boolean bossDead;
    public i viewport = new i();
    private Animation backgroundAnim;
    private Animation dotSprites;
    private Button[] cellFrames;
    public int fadeAlpha2 = 0;
    public boolean scrolling;
    public float scrollX;
    int scoreShown;
    long startTime;
    int expCounter;
    int countDownTimer;
    int killsShown;
    int comboCount;
    int pickWaitTimer;
    /**
     * Static, so one paused flag is shared by every instance of this screen.
     */
    public static boolean paused;
    public boolean finished;
    /**
     * Per result row, the frames left before the row shows; a finished row appends the next row's
     * delay here.
     */
    Vector actionQueue;
    /**
     * Per result row, the current vertical bounce offset; it must have an entry for every row that
     * actionQueue can reach.
     */
    Vector actionValues;
    /**
     * Per result row, set once its bounce and bonus are finished, so the bonus is added only once.
     */
    boolean[] actionDone2;
    private int menuIndex;
    float barFraction;
    int animPhase;
    boolean flashing;
    int flashTimer;
    boolean animating;
    int flashAlpha;

    @Override
    public final void draw(Batch batch) {
        switch (state) {
            case 0: {
                System.currentTimeMillis();
                drawHeroPanel(batch);
                if (paused) {
                    GameState.windowAtlas.get(1).draw(batch,
                            DisplayConfig.centerX,
                            DisplayConfig.centerY);
                    float f8 = GameState.unitSpritesA[0].x;
                    float f9 = GameState.unitSpritesA[0].y;
                    float f10 = GameState.unitSpritesA[0].width;
                    float f11 = GameState.unitSpritesA[0].height;
                    GameState.fontRegular.drawString(
                            batch,
                            ShopScreen.gemLackMessage,
                            f8,
                            DisplayConfig.designHeight - f9,
                            f10,
                            d.CENTER);
                }
                break;
            }
            case 1: {
                drawHeroPanel(batch);
                // Dims the hero panel with 70% black before the options panel; the colour is reset
                // so later draws are not tinted.
                batch.setColor(0.0f, 0.0f, 0.0f, 0.7f);
                batch.fillRect(0.0f, 0.0f, DisplayConfig.designWidth, DisplayConfig.designHeight);
                batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                this.backgroundAnim.get(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float a3 = this.menuButtons[0].width;
                float b2 = this.menuButtons[0].height;
                float c2 = this.menuButtons[0].x;
                // Knob y is the vertical middle of the slider button.
                float d2 = b2 / 2.0f + this.menuButtons[0].y;
                this.backgroundAnim.get(1).draw(batch,
                        a3 * SoundManager.volume + c2, d2);
                float a2 = this.menuButtons[1].width;
                float b = this.menuButtons[1].height;
                float c = this.menuButtons[1].x;
                float d3 = b / 2.0f + this.menuButtons[1].y;
                this.backgroundAnim.get(1).draw(batch, a2 * MusicManager.volume + c, d3);
                // Each flag adds its own marker over buttons 2, 3 and 4.
                if (this.hasStar1) {
                    float n = this.menuButtons[2].x;
                    float o = this.menuButtons[2].y;
                    (this.backgroundAnim.get(3)).draw(batch, n, o);
                }
                if (this.hasStar2) {
                    float k2 = this.menuButtons[3].x;
                    float l2 = this.menuButtons[3].y;
                    (this.backgroundAnim.get(5)).draw(batch, k2, l2);
                }
                if (this.hasStar3) {
                    float px = this.menuButtons[4].x;
                    float py = this.menuButtons[4].y;
                    (this.backgroundAnim.get(7)).draw(batch, px, py);
                }
                break;
            }
            case 6: {
                this.drawMenu(batch);
                break;
            }
            case 7: {
                batch.setColor(0.0f, 0.0f, 0.0f, 0.0f);
                batch.fillRect(0.0f, 0.0f, DisplayConfig.designWidth, DisplayConfig.designHeight);
                batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                TextScroller.drawTypingFast(batch, 40, DisplayConfig.designHeight - (DisplayConfig.centerY - 40));
                ++this.animFrame2;
                // frameCount must be non-zero, or the modulo below throws ArithmeticException.
                if (this.animFrame2 > this.frameCount) {
                    this.animFrame2 = 0;
                }
                // blink the skip hint during the first frames of each cycle
                if (this.animFrame2 % this.frameCount >= 0 && this.animFrame2 % this.frameCount <= 9) {
                    batch.drawImage(this.skipTexture, DisplayConfig.designWidth - 35, DisplayConfig.designHeight - 35, 3);
                }
                break;
            }
            case 2: {
                this.drawHeroPanel(batch);
                batch.setColor(0.0f, 0.0f, 0.0f, 0.7f);
                batch.fillRect(0.0f, 0.0f, DisplayConfig.designWidth, DisplayConfig.designHeight);
                batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                // Frames are re-read each draw at screen centre; indices 0 to 22 are used below,
                // so this frame set must hold at least 23 rectangles.
                this.cellFrames = atlas.get(12).getFrames(DisplayConfig.centerX, DisplayConfig.centerY);
                atlas.get(12).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float e = this.cellFrames[20].x + this.cellFrames[20].width / 2.0f;
                float j2 = this.cellFrames[20].y + this.cellFrames[20].height / 2.0f;
                // Grows the icon scale by 0.001 per frame up to 1.8x, reached after 1800 frames.
                this.comboCount++;
                if (this.comboCount >= 1800) {
                    this.comboCount = 1800;
                }
                atlas.get(53).drawTransformed(batch, e, j2, 0.0f, this.comboCount / 1000.0f, this.comboCount / 1000.0f);
                float e2 = this.cellFrames[19].x + this.cellFrames[19].width / 2.0f;
                float j3 = this.cellFrames[19].y + this.cellFrames[19].height / 2.0f;
                // Shrinks the icon scale by 0.1 per frame; e.g. from 30 it draws at 2.9x, 2.8x and
                // so on, and the clamp below stops it near 1x.
                --this.countDownTimer;
                atlas.get(51).drawTransformed(batch, e2, j3, 0.0f, this.countDownTimer / 10.0f, this.countDownTimer / 10.0f);
                if (this.countDownTimer <= 10) {
                    this.countDownTimer = 10;
                }
                // helpPage 8 is tested first, so unitTable is never read for that page; any other
                // stage shows this panel unless its table entry is 9.
                if (GameState.helpPage == 8 || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
                    float iconX = this.cellFrames[1].x;
                    float iconY = this.cellFrames[1].y;
                    // Page 8 step 0 shows a fixed icon and " MAX" in place of the tier icon and
                    // level.
                    if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                        this.dotSprites.get(22).draw(batch, iconX, iconY);
                    } else {
                        // Tier icons start at frame 19, one per tierIndex.
                        this.dotSprites.get(GameHost.gameState.tierIndex + 19).draw(batch, iconX, iconY);
                    }
                    float levelX = this.cellFrames[2].x;
                    float levelY = this.cellFrames[2].y;
                    float levelW = this.cellFrames[2].width;
                    float levelH = this.cellFrames[2].height;
                    if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                        GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameState.fontRegular.setScale(1.0f);
                        GameState.fontRegular.drawString(batch, " MAX", levelX, DisplayConfig.designHeight - levelY, levelW, d.LEFT);
                        GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    } else {
                        drawText(batch, levelX, levelY, levelW, levelH, "" + GameHost.gameState.heroLevel, 2, 1.0f, 1.0f, true);
                    }
                    float coinsX = this.cellFrames[3].x;
                    float coinsY = this.cellFrames[3].y;
                    float coinsW = this.cellFrames[3].width;
                    float coinsH = this.cellFrames[3].height;
                    // Above 10000, coins are shown in units of 10000 with integer division, e.g.
                    // 25999 shows "2W"; exactly 10000 is shown in full.
                    if (GameHost.gameState.coins > 10000) {
                        drawText(batch, coinsX, coinsY, coinsW, coinsH, GameHost.gameState.coins / 10000 + "W", 9, 1.0f, 1.0f, true);
                    } else {
                        drawText(batch, coinsX, coinsY, coinsW, coinsH, "" + GameHost.gameState.coins, 9, 1.0f, 1.0f, true);
                    }
                    drawText(batch, this.cellFrames[4].x, this.cellFrames[4].y, this.cellFrames[4].width, this.cellFrames[4].height,
                            "" + GameHost.gameState.gems, 9, 1.0f, 1.0f, true);
                    if (GameState.helpPage != 8 || GameState.helpStep != 0) {
                        float barX = this.cellFrames[5].x;
                        float barY = this.cellFrames[5].y;
                        float barW = this.cellFrames[5].width;
                        float barH = this.cellFrames[5].height;
                        // clip the bar to the current experience share
                        batch.setClip((int) barX, (int) barY,
                                (int) ((int) barW * ((float) GameState.tierCounts[GameHost.gameState.tierIndex]
                                        / HeroUpgradeData.entries[GameHost.gameState.heroLevel].maxCount)),
                                (int) barH);
                        atlas.get(14).drawTransformed(batch, barX, barY, 0.0f, 1.0f, 1.0f);
                        // Restores a full-screen clip; without it every later draw would be cut to
                        // the bar.
                        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                        float x = this.cellFrames[8].x;
                        float y = this.cellFrames[8].y;
                        float width = this.cellFrames[8].width;
                        float height = this.cellFrames[8].height;
                        // From level 10, experience counts up by 1 per frame and is capped at
                        // maxCount. Below 10 it steps by 10 with no cap.
                        if (GameHost.gameState.heroLevel >= 10) {
                            if (this.expCounter < GameState.expReward) {
                                if (GameState.tierCounts[GameHost.gameState.tierIndex]
                                        >= HeroUpgradeData.entries[GameHost.gameState.heroLevel].maxCount) {
                                    // At the cap the count is pinned to maxCount and no number is
                                    // drawn this frame.
                                    GameState.tierCounts[GameHost.gameState.tierIndex] =
                                            HeroUpgradeData.entries[GameHost.gameState.heroLevel].maxCount;
                                } else {
                                    drawText(batch, x, y, width, height,
                                            "" + GameState.tierCounts[GameHost.gameState.tierIndex]++, 12, 1.0f, 1.0f, true);
                                    this.expCounter++;
                                }
                            } else {
                                // allDone, together with rewardsDone, gates the end-of-battle
                                // buttons below.
                                this.allDone = true;
                                drawText(batch, x, y, width, height,
                                        "" + GameState.tierCounts[GameHost.gameState.tierIndex], 12, 1.0f, 1.0f, true);
                            }
                        } else if (this.expCounter < GameState.expReward) {
                            GameState.tierCounts[GameHost.gameState.tierIndex] += 10;
                            this.expCounter += 10;
                            // Takes back the overshoot of the last 10-step; e.g. expReward 25
                            // steps 10, 20, 30, then subtracts 5, for a net gain of exactly 25.
                            if (this.expCounter > GameState.expReward) {
                                GameState.tierCounts[GameHost.gameState.tierIndex] -= this.expCounter - GameState.expReward;
                            }
                            drawText(batch, x, y, width, height,
                                    "" + GameState.tierCounts[GameHost.gameState.tierIndex], 12, 1.0f, 1.0f, true);
                        } else {
                            this.allDone = true;
                            drawText(batch, x, y, width, height,
                                    "" + GameState.tierCounts[GameHost.gameState.tierIndex], 12, 1.0f, 1.0f, true);
                        }
                    }
                    else {
                        // Page 8 step 0 shows the full bar, faded by fadeAlpha2 / 100, with
                        // maxCount as the number, and counts as done at once.
                        float a2 = this.cellFrames[5].x;
                        float a3 = this.cellFrames[5].y;
                        float a4 = this.cellFrames[5].width;
                        float a5 = this.cellFrames[5].height;
                        batch.setColor(1.0f, 1.0f, 1.0f, this.fadeAlpha2 / 100.0f);
                        atlas.get(14).drawTransformed(batch, a2, a3, 0.0f, 1.0f, 1.0f);
                        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        drawText(batch, this.cellFrames[8].x, this.cellFrames[8].y, this.cellFrames[8].width, this.cellFrames[8].height,
                                "" + HeroUpgradeData.entries[GameHost.gameState.heroLevel].maxCount, 12, 1.0f, 1.0f, true);
                        this.allDone = true;
                    }
                }
                else {
                    // With the panel hidden there is no experience count, so that phase is done at
                    // once.
                    this.allDone = true;
                }
                // result rows: each row waits for its delay, then bounces in and adds its bonus
                for (int row = 0; row < this.actionQueue.size(); row++) {
                    // A row whose delay has run out is pinned at 0 and drawn every frame from then
                    // on.
                    if ((int) this.actionQueue.get(row) <= 0) {
                        this.actionQueue.set(row, 0);
                        switch (row) {
                            case 0: {
                                float a2 = this.cellFrames[0].x;
                                float a3 = this.cellFrames[0].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[0].width;
                                GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                GameState.fontRegular.setScale(1.0f);
                                GameState.fontRegular.drawString(batch, "\u5173\u5361\u96be\u5ea6\uff1a", a2, DisplayConfig.designHeight - a3, a4, d.CENTER);
                                float a5 = this.cellFrames[13].x;
                                float a6 = this.cellFrames[0].y + (int) this.actionValues.get(row);
                                float a7 = this.cellFrames[13].width;
                                // tierLimitA 0, 1 and 2 pick three labels; any other value falls
                                // back to the label for 0.
                                String s6 = GameState.tierLimitA == 0 ? "\u7b80\u5355"
                                        : GameState.tierLimitA == 1 ? "\u666e\u901a"
                                        : GameState.tierLimitA == 2 ? "\u56f0\u96be" : "\u7b80\u5355";
                                GameState.fontRegular.drawString(batch, "" + s6, a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                if (!this.actionDone2[row]) {
                                    // Bounce: +6 per frame until 15 or more, then -7 until 0 or
                                    // less. The offsets run 6, 12, 18, then 11, 4, -3 clamped to
                                    // 0. animPhase is shared by all rows; only one row bounces at
                                    // a time, because the next row is queued only when animPhase
                                    // goes back to 0.
                                    if (this.animPhase == 0) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) + 6);
                                        if ((int) this.actionValues.get(row) >= 15) {
                                            this.animPhase = 1;
                                        }
                                    }
                                    if (this.animPhase == 1) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) - 7);
                                        if ((int) this.actionValues.get(row) <= 0) {
                                            this.actionValues.set(row, 0);
                                            this.animPhase = 2;
                                        }
                                    }
                                    if (this.animPhase == 2) {
                                        this.actionQueue.add(7);
                                        this.actionDone2[row] = true;
                                        this.animPhase = 0;
                                        // Adds 25, 50 or 100 by tierLimitA; other values add
                                        // nothing.
                                        switch (GameState.tierLimitA) {
                                            case 0:
                                                GameState.pickCount += 25;
                                                break;
                                            case 1:
                                                GameState.pickCount += 50;
                                                break;
                                            case 2:
                                                GameState.pickCount += 100;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 1: {
                                float a2 = this.cellFrames[9].x;
                                float a3 = this.cellFrames[9].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[9].width;
                                GameState.fontRegular.drawString(batch, "\u6740\u654c\u6570\u91cf\uff1a", a2, DisplayConfig.designHeight - a3, a4, d.CENTER);
                                float k = this.cellFrames[14].x;
                                float l = this.cellFrames[9].y + (int) this.actionValues.get(row);
                                float n = this.cellFrames[14].width;
                                if (!this.actionDone2[row]) {
                                    if (this.animPhase == 0) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) + 6);
                                        if ((int) this.actionValues.get(row) >= 15) {
                                            this.animPhase = 1;
                                        }
                                    }
                                    if (this.animPhase == 1) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) - 7);
                                        if ((int) this.actionValues.get(row) <= 0) {
                                            this.actionValues.set(row, 0);
                                            this.animPhase = 2;
                                        }
                                    }
                                    if (this.animPhase == 2) {
                                        // The break below leaves only the switch, so the row stays
                                        // unfinished and the count goes on next frame in steps of
                                        // 10.
                                        if (this.killsShown < GameState.waveTimer) {
                                            GameState.fontRegular.drawString(batch, "" + this.killsShown, k, DisplayConfig.designHeight - l, n, d.CENTER);
                                            this.killsShown += 10;
                                            break;
                                        }
                                        GameState.fontRegular.drawString(batch, "" + GameState.waveTimer, k, DisplayConfig.designHeight - l, n, d.CENTER);
                                        this.actionQueue.add(7);
                                        this.actionDone2[row] = true;
                                        this.animPhase = 0;
                                        // waveTimer 1-49 adds 25, 50-100 adds 50 and above 100
                                        // adds 100; 0 or less adds nothing. Each break leaves only
                                        // the switch.
                                        if (GameState.waveTimer > 0 && GameState.waveTimer < 50) {
                                            GameState.pickCount += 25;
                                            break;
                                        }
                                        if (GameState.waveTimer >= 50 && GameState.waveTimer <= 100) {
                                            GameState.pickCount += 50;
                                            break;
                                        }
                                        if (GameState.waveTimer > 100) {
                                            GameState.pickCount += 100;
                                        }
                                    }
                                    break;
                                }
                                // Once the row is done, the final value is drawn straight away
                                // with no count-up.
                                GameState.fontRegular.drawString(batch, "" + GameState.waveTimer, k, DisplayConfig.designHeight - l, n, d.CENTER);
                                break;
                            }
                            case 2: {
                                float a2 = this.cellFrames[10].x;
                                float a3 = this.cellFrames[10].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[10].width;
                                GameState.fontRegular.drawString(batch, "\u6218\u6597\u7ed3\u679c\uff1a", a2, DisplayConfig.designHeight - a3, a4, d.CENTER);
                                float a5 = this.cellFrames[15].x;
                                final float a6 = this.cellFrames[15].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[15].width;
                                GameState.fontRegular.drawString(batch, "\u80dc\u5229", a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                if (!this.actionDone2[row]) {
                                    if (this.animPhase == 0) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) + 6);
                                        if ((int) this.actionValues.get(row) >= 15) {
                                            this.animPhase = 1;
                                        }
                                    }
                                    if (this.animPhase == 1) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) - 7);
                                        if ((int) this.actionValues.get(row) <= 0) {
                                            this.actionValues.set(row, 0);
                                            this.animPhase = 2;
                                        }
                                    }
                                    if (this.animPhase == 2) {
                                        this.actionQueue.add(7);
                                        this.actionDone2[row] = true;
                                        this.animPhase = 0;
                                        GameState.pickCount += 100;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                float a2 = this.cellFrames[11].x;
                                float a3 = this.cellFrames[11].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[11].width;
                                GameState.fontRegular.drawString(batch, "\u6218\u6597\u65f6\u95f4\uff1a", a2, DisplayConfig.designHeight - a3, a4, d.CENTER);
                                float a5 = this.cellFrames[16].x;
                                final float a6 = this.cellFrames[16].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[16].width;
                                // battle time is counted in frames at 30 per second
                                final int seconds = GameState.spawnTimer / 30;
                                final int minutes = seconds / 60;
                                final int l2 = seconds % 60;
                                // Seconds are not zero-padded; e.g. 45 s shows "00:45", 5 s shows
                                // "00:5" and 181 s shows "3:1".
                                if (minutes == 0) {
                                    GameState.fontRegular.drawString(batch, "00:" + l2, a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                }
                                else if (l2 == 0) {
                                    GameState.fontRegular.drawString(batch, new StringBuilder(String.valueOf(minutes)).append(":00").toString(), a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                }
                                else {
                                    GameState.fontRegular.drawString(batch, new StringBuilder(String.valueOf(minutes)).append(":").append(l2).toString(), a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                }
                                if (!this.actionDone2[row]) {
                                    if (this.animPhase == 0) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) + 6);
                                        if ((int) this.actionValues.get(row) >= 15) {
                                            this.animPhase = 1;
                                        }
                                    }
                                    if (this.animPhase == 1) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) - 7);
                                        if ((int) this.actionValues.get(row) <= 0) {
                                            this.actionValues.set(row, 0);
                                            this.animPhase = 2;
                                        }
                                    }
                                    if (this.animPhase == 2) {
                                        // Shorter battles earn more: under 60 s adds 100, 60-180 s
                                        // adds 50, over 180 s adds 25.
                                        final int d2 = GameState.spawnTimer / 30;
                                        if (d2 < 60) {
                                            GameState.pickCount += 100;
                                        }
                                        else if (d2 >= 60 && d2 <= 180) {
                                            GameState.pickCount += 50;
                                        }
                                        else if (d2 > 180) {
                                            GameState.pickCount += 25;
                                        }
                                        // Row 4 is queued only outside pages 7 and 8 when the
                                        // stage grid flag is 0; otherwise the rows end here and
                                        // rewardsDone is set.
                                        if (GameState.helpPage != 8 && GameState.helpPage != 7) {
                                            if (GameState.stageGrid[GameState.helpPage][GameState.helpStep][0] == 0) {
                                                this.actionQueue.add(7);
                                                this.animPhase = 0;
                                            }
                                            else {
                                                this.rewardsDone = true;
                                            }
                                        }
                                        else {
                                            this.rewardsDone = true;
                                        }
                                        this.actionDone2[row] = true;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                float a2 = this.cellFrames[12].x;
                                float a3 = this.cellFrames[12].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[12].width;
                                GameState.fontRegular.drawString(batch, "\u9996\u6b21\u8fc7\u5173\uff1a", a2, DisplayConfig.designHeight - a3, a4, d.CENTER);
                                float a5 = this.cellFrames[17].x;
                                final float a6 = this.cellFrames[17].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[17].width;
                                GameState.fontRegular.drawString(batch, "\u5956\u52b110\u5143\u5b9d", a5, DisplayConfig.designHeight - a6, a7, d.CENTER);
                                GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                if (!this.actionDone2[row]) {
                                    if (this.animPhase == 0) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) + 6);
                                        if ((int) this.actionValues.get(row) >= 15) {
                                            this.animPhase = 1;
                                        }
                                    }
                                    if (this.animPhase == 1) {
                                        this.actionValues.set(row, (int) this.actionValues.get(row) - 7);
                                        if ((int) this.actionValues.get(row) <= 0) {
                                            this.actionValues.set(row, 0);
                                            this.animPhase = 2;
                                        }
                                    }
                                    if (this.animPhase == 2) {
                                        // Row 4 adds no score and queues nothing, so it is always
                                        // the last row.
                                        this.actionDone2[row] = true;
                                        this.animPhase = 0;
                                        this.rewardsDone = true;
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else {
                        this.actionQueue.set(row, (int) this.actionQueue.get(row) - 1);
                    }
                }
                final float scoreX = this.cellFrames[18].x;
                final float scoreY = this.cellFrames[18].y;
                final float scoreW = this.cellFrames[18].width;
                final float scoreH = this.cellFrames[18].height;
                // The shown score climbs by 10 per frame toward pickCount. pickCount still rises
                // as rows finish, so the climb resumes after each bonus.
                if (this.scoreShown < GameState.pickCount) {
                    drawText(batch, scoreX, scoreY, scoreW, scoreH, "" + this.scoreShown, 7, 1.0f, 1.0f, false);
                    this.scoreShown += 10;
                }
                else {
                    drawText(batch, scoreX, scoreY, scoreW, scoreH, "" + GameState.pickCount, 7, 1.0f, 1.0f, false);
                }
                // Uses the same guard as the hero panel above, so the reward number appears only
                // when that panel does.
                if (GameState.helpPage == 8 || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
                    drawText(batch, this.cellFrames[6].x, this.cellFrames[6].y, this.cellFrames[6].width, this.cellFrames[6].height,
                            "" + GameState.expReward, 12, 1.0f, 1.0f, false);
                }
                // End buttons appear only after the last row and the experience count have both
                // finished.
                if (this.rewardsDone && this.allDone) {
                    // The guide layout and page 6 step 9 each show a single button at slot 22;
                    // otherwise three buttons are shown at slots 21, 22 and 7, each with its own
                    // star marker.
                    if (GameState.isGuideShown) {
                        final float x3 = this.cellFrames[22].x;
                        final float y3 = this.cellFrames[22].y;
                        final float width4 = this.cellFrames[22].width;
                        final float height4 = this.cellFrames[22].height;
                        atlas.get(56).drawTransformed(batch, x3, y3, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar1) {
                            final float x4 = this.cellFrames[22].x;
                            final float y4 = this.cellFrames[22].y;
                            atlas.get(57).draw(batch, x4, y4);
                        }
                    }
                    else if (GameState.helpPage == 6 && GameState.helpStep == 9) {
                        final float x5 = this.cellFrames[22].x;
                        final float y5 = this.cellFrames[22].y;
                        final float width5 = this.cellFrames[22].width;
                        final float height6 = this.cellFrames[22].height;
                        atlas.get(60).drawTransformed(batch, x5, y5, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar3) {
                            final float x6 = this.cellFrames[22].x;
                            final float y6 = this.cellFrames[22].y;
                            atlas.get(61).draw(batch, x6, y6);
                        }
                    }
                    else {
                        final float a15 = this.cellFrames[21].x;
                        final float b3 = this.cellFrames[21].y;
                        final float c3 = this.cellFrames[21].width;
                        final float d4 = this.cellFrames[21].height;
                        atlas.get(56).drawTransformed(batch, a15, b3, 0.0f, 1.0f, 1.0f);
                        final float a16 = this.cellFrames[22].x;
                        final float b4 = this.cellFrames[22].y;
                        final float c4 = this.cellFrames[22].width;
                        final float d5 = this.cellFrames[22].height;
                        atlas.get(58).drawTransformed(batch, a16, b4, 0.0f, 1.0f, 1.0f);
                        final float a17 = this.cellFrames[7].x;
                        final float b5 = this.cellFrames[7].y;
                        final float c5 = this.cellFrames[7].width;
                        final float d6 = this.cellFrames[7].height;
                        atlas.get(60).drawTransformed(batch, a17, b5, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar1) {
                            atlas.get(57).draw(batch, this.cellFrames[21].x, this.cellFrames[21].y);
                        }
                        if (this.hasStar2) {
                            atlas.get(59).draw(batch, this.cellFrames[22].x, this.cellFrames[22].y);
                        }
                        if (this.hasStar3) {
                            atlas.get(61).draw(batch, this.cellFrames[7].x, this.cellFrames[7].y);
                        }
                    }
                }
                // The banner repeats for as long as page 1 step 9 keeps its stage grid flag at 0.
                if (GameState.helpPage == 1 && GameState.helpStep == 9
                        && GameState.stageGrid[GameState.helpPage][GameState.helpStep][0] == 0) {
                    // Frames are fetched at origin (0, 0), so their offsets are added to the
                    // screen centre below.
                    this.cachedFrames = GameState.windowAtlas.get(2).getFrames(0, 0);
                    // fade the banner in, hold it, then fade it out
                    if (!this.flashing) {
                        // Fades in by 5 per frame, so full alpha after 20 frames. The hold ends
                        // only when flashTimer exceeds 60; this method resets flashTimer but never
                        // increases it.
                        this.flashAlpha += 5;
                        if (this.flashAlpha >= 100) {
                            if (this.flashTimer > 60) {
                                this.flashing = true;
                            }
                            this.flashAlpha = 100;
                        }
                    }
                    else {
                        this.flashAlpha -= 5;
                        // After a 20-frame fade-out, event 10 fires once per cycle and the cycle
                        // is reset, so it starts over next frame.
                        if (this.flashAlpha <= 0) {
                            this.flashing = false;
                            this.flashAlpha = 0;
                            this.animating = false;
                            GameState.triggerEvent(10);
                            this.flashTimer = 0;
                        }
                    }
                    // Batch and font alpha are set together so sprite and text fade as one; both
                    // are reset to opaque afterwards.
                    batch.setColor(1.0f, 1.0f, 1.0f, this.flashAlpha / 100.0f);
                    float bannerX = DisplayConfig.centerX;
                    float bannerY = DisplayConfig.centerY;
                    GameState.windowAtlas.get(2).drawTransformed(batch, bannerX, bannerY, 0.0f, 1.0f, 1.0f);
                    float textX = DisplayConfig.centerX + this.cachedFrames[0].x;
                    float centerY = DisplayConfig.centerY;
                    float textY = this.cachedFrames[0].y + centerY;
                    float textW = this.cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, this.flashAlpha / 100.0f);
                    GameState.fontRegular.setScale(1.0f);
                    GameState.fontRegular.drawString(batch, "\u6218\u4e89\u6a21\u5f0f\u5f00\u542f ", textX, DisplayConfig.designHeight - textY, textW, d.CENTER);
                    GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 3: {
                // Dims the hero panel with 70% black before drawing the HUD over it.
                drawHeroPanel(batch);
                batch.setColor(0.0f, 0.0f, 0.0f, 0.7f);
                batch.fillRect(0.0f, 0.0f, DisplayConfig.designWidth, DisplayConfig.designHeight);
                batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                drawHud(batch);
                break;
            }
            default:
                break;
        }
        // Overlay for the cheats option that prints saveSlot cut to an int.
        if (GameOptions.enableCheats) {
            drawText(batch, 50.0f, 430.0f, 20.0f, 20.0f, "" + (int) DisplayConfig.saveSlot, 0, 1.0f, 1.0f, true);
        }
    }
}
