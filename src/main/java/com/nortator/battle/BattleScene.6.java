package com.nortator.battle;

import game.core.DisplayConfig;
import app.map.BaseScreen;
import engine.ui.Animation;
import engine.ui.Button;

import render.sprite.batch.Batch;

import com.badlogic.gdx.math.i;
import com.nortator.game.GameState;
import com.nortator.game.TextScroller;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.farm.Vehicle;
import com.nortator.game.hero.CombatUnit;
import com.nortator.game.support.SupportUnit;

import java.util.Vector;

/**
 * Battle screen. The last one constructed is reachable through instance, which the units created
 * here receive.
 */
public final class BattleScene extends BaseScreen {
    public static boolean autoBattle;
    public static int idleTicks;
    public static BattleScene instance;
    public static boolean paused;
    public boolean actionPressed;
    public boolean menuOpen;
    public boolean disabled;
    public boolean barDisplay;
    public boolean dropPressed;
    public int type;
    public Animation atlas;
    public Animation battleBackground;
    public Button[] buttons;
    float barFraction;
    public int blinkFrame;
    int remainingWaves;
    int animTicks;
    int dialogWidth;
    public int comboIndex;
    long startTime;
    boolean animActive;
    public int energyLevel;
    public int nextState;
    boolean isFinished;
    boolean victoryAnim;
    public Button[] cachedFrames;
    boolean noticeFading;
    int noticeTicks;
    boolean noticeVisible;
    private boolean started;
    private Animation fadeTarget;
    private int currentCard;
    private int[] cardCosts;
    private int[] stageTypes;
    private int[] spawnPosA;
    private boolean isFinished2;
    private int[] spawnPosC;
    private int[] cardLevels;
    private int[] flagsP;
    private boolean[] flagsQ;
    private int[] cooldowns2;
    private Animation dotSprites;
    private Animation glowSprites;
    public float scrollX;
    public boolean scrolling;
    public boolean autoPlay;
    public int cardCost;
    public boolean wave;
    private Animation arrowSprite = null;
    public i viewport = new i();
    public boolean enabled = true;
    public Vector enemyList = new Vector<>();
    int bossMode;
    int noticeAlpha;
    int bonusCount;
    private final int cardLockY;
    private int cardTxtType;
    int cardTextCount;
    
    /**
     * Builds the player-side units for the current chapter and stage. Chapter 8 stage 0 gets four
     * fixed units, ids 30 to 33, with the last one as hero.
     */
    private void initUnits() {
        if (com.nortator.game.GameState.chapter == 8 && com.nortator.game.GameState.stage == 0) {
            final CombatUnit firstUnit = new CombatUnit(30, BattleScene.instance, com.nortator.game.GameState.cardSizeA[0], com.nortator.game.GameState.cardSizeA[1]);
            this.host.addUnit(firstUnit);
            final CombatUnit secondUnit = new CombatUnit(31, BattleScene.instance, com.nortator.game.GameState.cardSizeB[0], com.nortator.game.GameState.cardSizeB[1]);
            this.host.addUnit(secondUnit);
            final CombatUnit thirdUnit = new CombatUnit(32, BattleScene.instance, com.nortator.game.GameState.cardSizeC[0], com.nortator.game.GameState.cardSizeC[1]);
            this.host.addUnit(thirdUnit);
            this.host.hero = new CombatUnit(33, BattleScene.instance, 1000, com.nortator.game.GameState.waveThresholds[2]);
            this.host.addUnit(this.host.hero);
        }
        else if (com.nortator.game.GameState.unitTable[com.nortator.game.GameState.chapter][com.nortator.game.GameState.stage] != 9) {
            if (com.nortator.game.GameState.chapter == 0 && com.nortator.game.GameState.stage == 0) {
                this.host.hero = new CombatUnit(com.nortator.game.GameState.rewardPool, BattleScene.instance, 1150, com.nortator.game.GameState.waveThresholds[2]);
            }
            else {
                // Index 0 of gridSizeC or gridSizeD is for the hero; index 1 is used for the
                // support below.
                this.host.hero = new CombatUnit(com.nortator.game.GameState.rewardPool, BattleScene.instance, (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeC[0] : com.nortator.game.GameState.gridSizeD[0]), com.nortator.game.GameState.waveThresholds[2]);
            }
            this.host.addUnit(this.host.hero);
        }
        // repairB of -1 means the stage has no support unit.
        if (com.nortator.game.GameState.repairB != -1) {
            this.host.support = new SupportUnit(com.nortator.game.GameState.repairB, BattleScene.instance, (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeC[1] : com.nortator.game.GameState.gridSizeD[1]), com.nortator.game.GameState.waveThresholds[2]);
            this.host.attachUnit(this.host.support);
        }
        // One plot is added per scoreHistory entry. A null history adds none.
        if (com.nortator.game.GameState.scoreHistory != null) {
            for (int i = 0; i < com.nortator.game.GameState.scoreHistory.length; ++i) {
                final FarmPlot plot = new FarmPlot(com.nortator.game.GameState.scoreHistory[i]);
                this.host.addPlot(plot);
            }
        }
    }
    
    // Fades the "troops full" notice in, holds it, then fades it out
    private void drawFullNotice(final Batch batch) {
        if (this.noticeVisible) {
            if (!this.noticeFading) {
                this.noticeAlpha += 20;
                if (this.noticeAlpha >= 100) {
                    if (this.noticeTicks > 60) {
                        this.noticeFading = true;
                    }
                    this.noticeAlpha = 100;
                }
            }
            else {
                this.noticeAlpha -= 5;
                if (this.noticeAlpha <= 0) {
                    this.noticeFading = false;
                    this.noticeAlpha = 0;
                    this.noticeVisible = false;
                    this.noticeTicks = 0;
                }
            }
            batch.setColor(1.0f, 1.0f, 1.0f, this.noticeAlpha / 100.0f);
            final float x = this.buttons[50].x + this.buttons[50].width;
            final float y = 10.0f + this.buttons[50].y;
            final float halfWidth = this.buttons[50].width / 2.0f;
            GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, this.noticeAlpha / 100.0f);
            // Text grows with alpha: scale 1.0 at alpha 0 up to 2.0 at alpha 100.
            GameState.fontRegular.setScale(this.noticeAlpha / 100.0f + 1.0f);
            // Text is placed by measuring from the opposite vertical edge, hence designHeight
            // minus y.
            GameState.fontRegular.drawWrapped(batch, "\u5175\u529b\u5df2\u6ee1!", x, DisplayConfig.designHeight - y, halfWidth + 100.0f, com.badlogic.gdx.graphics.g2d.d.CENTER);
            // Restore full opacity so text and sprites drawn after this are not tinted.
            GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
    
    // Periodically adds grain while it is below the cap
    private void updateGrain() {
        if (GameState.grain < 999999) {
            this.startTime += 1L;
        }
        if (GameState.grain < 999999 && this.startTime >= GameState.grainInterval * 30) {
            GameState.addGrain(GameState.grainIncrement);
            this.startTime = 0L;
            // Raised on every grant and never cleared here.
            this.animActive = true;
        }
    }
    
    /**
     * Dialog types 0, 1/4/11 and 2/3 share window 5 with different portraits; any other type uses
     * window 6. Region 0 anchors the portrait and region 1 bounds the scrolling text.
     */
    private void drawPortrait(final Batch batch) {
        if (GameState.isDialogShown) {
            float y = 0.0f;
            float lineSpacing = 0.0f;
            if (GameState.dialogType == 0) {
                this.cachedFrames = GameState.windowAtlas.getButton(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowAtlas.getButton(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.fadeTarget.getButton(20).draw(batch, y, lineSpacing);
            }
            else if (GameState.dialogType == 1 || GameState.dialogType == 4 || GameState.dialogType == 11) {
                this.cachedFrames = GameState.windowAtlas.getButton(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowAtlas.getButton(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.fadeTarget.getButton(19).draw(batch, y, lineSpacing);
            }
            else if (GameState.dialogType == 2 || GameState.dialogType == 3) {
                this.cachedFrames = GameState.windowAtlas.getButton(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowAtlas.getButton(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.fadeTarget.getButton(22).draw(batch, y, lineSpacing);
            }
            else {
                this.cachedFrames = GameState.windowAtlas.getButton(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowAtlas.getButton(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.fadeTarget.getButton(29).draw(batch, y, lineSpacing);
            }
            y = this.cachedFrames[1].x;
            lineSpacing = this.cachedFrames[1].y;
            final float width = this.cachedFrames[1].width;
            final float height = this.cachedFrames[1].height;
            this.dialogWidth = (int)width;
            // Text is clipped to region 1, and the clip is then reset to the full design area so
            // later draws are not cut off.
            batch.setClip((int)y, (int)lineSpacing, (int)width, (int)height);
            GameState.fontRegular.setScale(1.0f);
            TextScroller.drawTyping(batch, (int)y, (int)(DisplayConfig.designHeight - lineSpacing));
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
        }
    }
    
    /**
     * Draws the objectives icon and, when the bar is open, the objectives panel. s2 holds progress
     * for the first objective line and s holds progress for the first wave line.
     */
    private void drawObjectives(final Batch batch) {
        final float iconX = this.buttons[41].x;
        final float iconY = this.buttons[41].y;
        if (this.disabled) {
            this.atlas.getButton(43).draw(batch, iconX, iconY, 0.0f, 1.0f, 1.0f);
        }
        else {
            this.atlas.getButton(42).draw(batch, iconX, iconY, 0.0f, 1.0f, 1.0f);
            // The hint arrow shows only when no guide is active, the panel is closed and
            // autoBattle is on.
            if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideH && !GameState.isGuideG && !GameState.isGuideC && !GameState.isGuideD && !GameState.isGuideE && !GameState.isGuideF && !this.barDisplay && com.nortator.battle.BattleScene.autoBattle) {
                this.arrowSprite.draw(batch, this.buttons[41].x, this.buttons[41].y);
                this.arrowSprite.nextFrame();
            }
        }
        if (this.barDisplay) {
            final float panelX = DisplayConfig.centerX;
            final float panelY = DisplayConfig.centerY;
            this.atlas.getButton(27).draw(batch, panelX, panelY, 0.0f, 1.0f, 1.0f);
            String s = "";
            String s2 = "";
            if (GameState.chapter != 8) {
                switch (GameState.unitTable[GameState.chapter][GameState.stage]) {
                    case 0:
                        s2 = "";
                        s = s2;
                        break;
                    case 1:
                        s2 = "";
                        s = s2;
                        break;
                    case 2:
                        if (GameState.chapter == 4 && GameState.stage == 5) {
                            // Progress is shown scaled: 3 hits show as 3000.
                            s2 = s + GameState.hitCount * 1000;
                            s = s + GameState.pauseDelay;
                            break;
                        }
                        if (GameState.chapter == 0 && GameState.stage == 0) {
                            s2 = s + GameState.waveTimer;
                            s = s + GameState.pauseDelay;
                            break;
                        }
                        s = s + GameState.pauseDelay;
                        s2 = "";
                        break;
                    case 3:
                        s = (s2 = s);
                        break;
                    case 4:
                        s = (s2 = s);
                        break;
                    case 5:
                        s2 = s + GameState.killCount;
                        s = s + GameState.bonusLimit;
                        break;
                    case 6:
                        s = (s2 = s);
                        break;
                    case 7:
                        if (GameState.chapter == 1 && GameState.stage == 5) {
                            s2 = s + GameState.waveTimer;
                            s = s + GameState.bonusCount;
                            break;
                        }
                        if (GameState.chapter == 6 && GameState.stage == 8) {
                            s2 = s + GameState.rageCount;
                            s = s + GameState.bonusCount;
                            break;
                        }
                        s = (s2 = s);
                        break;
                    case 8:
                        // Only s2 is set here, so the first wave line gets an empty progress
                        // value.
                        if (GameState.level != -1) {
                            s2 = s + GameState.comboCount;
                            break;
                        }
                        s2 = s + GameState.grain;
                        break;
                    default:
                        s = (s2 = s);
                        break;
                }
            }
            else {
                // Chapter 8 shows no progress numbers.
                s = (s2 = s);
            }
            final Button[] regions = this.atlas.getButton(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            final float goalX = regions[0].x;
            final float goalY = regions[0].y;
            final float goalWidth = regions[0].width;
            GameState.fontRegular.setColor(1.0f, 0.0f, 0.0f, 1.0f);
            GameState.fontRegular.setScale(1.0f);
            // While the guide is shown, the objectives list is replaced by the first name with
            // hintIndex out of 60.
            if (GameState.isGuideShown) {
                GameState.fontRegular.drawWrapped(batch, GameState.soldierNames[0] + "(" + GameState.hintIndex + "/60)", goalX, DisplayConfig.designHeight - goalY, goalWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
            }
            else {
                for (int i = 0; i < GameState.soldierNames.length; ++i) {
                    // Only the first line gets a progress suffix, and only when subStage is not
                    // -1. Each following line sits 45 px lower.
                    if (i == 0 && GameState.subStage != -1) {
                        GameState.fontRegular.drawWrapped(batch, "(" + (i + 1) + ")" + GameState.soldierNames[i] + "\u3002(" + s2 + "/" + GameState.subStage + ")", goalX, DisplayConfig.designHeight - goalY, goalWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
                    }
                    else {
                        GameState.fontRegular.drawWrapped(batch, "(" + (i + 1) + ")" + GameState.soldierNames[i] + "\u3002", goalX, DisplayConfig.designHeight - goalY - i * 45, goalWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
                    }
                }
            }
            final float rewardX = regions[1].x;
            final float rewardY = regions[1].y;
            final float rewardWidth = regions[1].width;
            for (int j = 0; j < GameState.waveNames.length; ++j) {
                // battleCount of -1 hides the progress suffix on the first wave line.
                if (j == 0 && GameState.battleCount != -1) {
                    GameState.fontRegular.drawWrapped(batch, "(" + (j + 1) + ")" + GameState.waveNames[j] + "\u3002(" + s + "/" + GameState.battleCount + ")", rewardX, DisplayConfig.designHeight - rewardY, rewardWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
                }
                else {
                    GameState.fontRegular.drawWrapped(batch, "(" + (j + 1) + ")" + GameState.waveNames[j] + "\u3002", rewardX, DisplayConfig.designHeight - rewardY - j * 45, rewardWidth, com.badlogic.gdx.graphics.g2d.d.LEFT);
                }
            }
            GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // The check mark is drawn in region 2 of the same panel and only while the panel is open.
        if (this.barDisplay && this.dropPressed) {
            final Button[] regions2 = this.atlas.getButton(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            final float checkX = regions2[2].x;
            final float checkY = regions2[2].y;
            this.atlas.getButton(28).draw(batch, checkX, checkY, 0.0f, 1.0f, 1.0f);
        }
    }
    
    /**
     * Picks at most one stage transition per call: the first matching rule calls updateTransition
     * and sets nextState, then returns. Rule order is therefore priority: the host-not-ready and
     * sound checks beat every stage rule.
     */
    private void checkTransitions() {
        if (!this.host.ready) {
            this.updateTransition(5);
            this.nextState = 23;
            return;
        }
        if (GameState.soundOn) {
            this.updateTransition(6);
            this.nextState = 24;
            return;
        }
        // In chapter 8 a stage whose table entry is also 1, 4, 5 or 6 raises energyLevel again
        // further down, so it goes up twice per call and reaches 360 in half as many calls.
        if (GameState.chapter == 8) {
            ++this.energyLevel;
            if (!this.host.wave1Done && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 3;
                return;
            }
            // True when exactly one entry of cardCounts is left past comboIndex; with 5 entries
            // that is comboIndex 4.
            if (!this.host.wave2Done && GameState.cardCounts.length - this.comboIndex == 1) {
                this.updateTransition(2);
                this.nextState = 4;
                return;
            }
            if (!this.host.wave3Done && GameState.isGridLocked) {
                this.updateTransition(3);
                this.nextState = 5;
                return;
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 0) {
            // If one hit drops the boss past several phase thresholds, phase 1 fires on this call
            // and the later phases fire on later calls. Waves 1, 2 and 3 map to states 2, 1 and 0.
            if (this.host.boss != null && !this.host.wave1Done && this.host.boss.hp <= this.host.boss.phase1Hp) {
                this.updateTransition(1);
                this.nextState = 2;
                return;
            }
            if (this.host.boss != null && !this.host.wave2Done && this.host.boss.hp <= this.host.boss.phase2Hp) {
                this.updateTransition(2);
                this.nextState = 1;
                return;
            }
            if (this.host.boss != null && !this.host.wave3Done && this.host.boss.hp <= this.host.boss.phase3Hp) {
                this.updateTransition(3);
                this.nextState = 0;
                return;
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 1 || GameState.unitTable[GameState.chapter][GameState.stage] == 9) {
            ++this.energyLevel;
            if (!this.host.wave1Done && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 3;
                return;
            }
            if (!this.host.wave2Done && GameState.cardCounts.length - this.comboIndex == 1) {
                this.updateTransition(2);
                this.nextState = 4;
                return;
            }
            if (!this.host.wave3Done && GameState.isGridLocked) {
                this.updateTransition(3);
                this.nextState = 5;
                return;
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 3) {
            // A support already at 0 hp matches wave 1 before the hpWarn and hpLow checks are
            // reached.
            if (!this.host.wave1Done && this.host.support != null && this.host.support.hp <= 0) {
                this.updateTransition(1);
                this.nextState = 8;
                return;
            }
            if (!this.host.wave2Done && this.host.support != null && this.host.support.hp <= this.host.support.hpWarn) {
                this.updateTransition(2);
                this.nextState = 7;
                return;
            }
            if (!this.host.wave3Done && this.host.support != null && this.host.support.hp <= this.host.support.hpLow) {
                this.updateTransition(3);
                this.nextState = 6;
                return;
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 4) {
            ++this.energyLevel;
            if (!this.host.wave1Done && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 9;
                return;
            }
            if (!this.host.wave3Done) {
                for (int i = 0; i < com.nortator.battle.BattleScene.instance.host.vehicles.size(); ++i) {
                    final Vehicle vehicle = (Vehicle)com.nortator.battle.BattleScene.instance.host.vehicles.elementAt(i);
                    if (vehicle.hp > 0 && vehicle.progress <= 0.0f) {
                        this.updateTransition(3);
                        this.nextState = 11;
                        return;
                    }
                }
            }
            // Runs even after wave 3 has fired. A vehicle is flagged only when wave2Done was
            // already set, which is also cleared here; a flagged vehicle no longer matches this
            // rule.
            for (int j = 0; j < this.host.vehicles.size(); ++j) {
                if (((Vehicle)this.host.vehicles.get(j)).atCenter && !((Vehicle)this.host.vehicles.get(j)).flagged) {
                    this.updateTransition(2);
                    this.nextState = 10;
                    if (this.host.wave2Done) {
                        this.host.wave2Done = false;
                        ((Vehicle)this.host.vehicles.get(j)).flagged = true;
                    }
                    return;
                }
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 5) {
            ++this.energyLevel;
            if (!this.host.wave1Done && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 12;
                return;
            }
            if (!this.host.wave2Done && GameState.killCount == GameState.subStage) {
                this.updateTransition(2);
                this.nextState = 13;
                return;
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 6) {
            ++this.energyLevel;
            if (!this.host.wave1Done && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 14;
                return;
            }
            // hero is used without a null check. initUnits assigns it for every stage whose table
            // entry is not 9, and this stage type is 6.
            if (!this.host.wave2Done && this.host.hero.progress >= com.nortator.battle.BattleScene.instance.host.attackRange) {
                this.updateTransition(2);
                this.nextState = 15;
                return;
            }
            if (!this.host.wave3Done) {
                for (int k = 0; k < com.nortator.battle.BattleScene.instance.host.vehicles.size(); ++k) {
                    final Vehicle vehicle2 = (Vehicle)com.nortator.battle.BattleScene.instance.host.vehicles.elementAt(k);
                    if (vehicle2.hp > 0 && vehicle2.progress >= com.nortator.battle.BattleScene.instance.host.threshold) {
                        this.updateTransition(3);
                        this.nextState = 16;
                        return;
                    }
                }
            }
        }
        if (GameState.unitTable[GameState.chapter][GameState.stage] == 7) {
            // Waves 2 to 4 all lead to state 17. Only wave 1 has its own state.
            if (this.host.boss != null && !this.host.wave1Done && this.host.bossInfo.hp <= this.host.bossInfo.threshA) {
                this.updateTransition(1);
                this.nextState = 18;
                return;
            }
            if (this.host.boss != null && !this.host.wave2Done && this.host.bossInfo.hp <= this.host.bossInfo.threshB) {
                this.updateTransition(2);
                this.nextState = 17;
                return;
            }
            if (this.host.boss != null && !this.host.wave3Done && this.host.bossInfo.hp <= this.host.bossInfo.threshC) {
                this.updateTransition(3);
                this.nextState = 17;
                return;
            }
            // This is the last rule, so there is nothing left to return past.
            if (this.host.boss != null && !this.host.wave4Done && this.host.bossInfo.hp <= this.host.bossInfo.threshD) {
                this.updateTransition(4);
                this.nextState = 17;
            }
        }
    }
}
