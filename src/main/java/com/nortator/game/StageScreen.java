package com.nortator.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import engine.Config;
import engine.Display;
import game.core.EmptyGameState;
import engine.Loading;
import engine.sprite.Animation;
import engine.sprite.Rect;
import engine.util.Utils;

import gfx.core.draw.Batch;
import gfx.core.draw.Texture;

import media.audio.core.player.MusicPlayer;
import media.audio.core.player.SoundPlayer;

import com.nortator.game.battle.BattleScreen;
import com.nortator.game.data.BuildingData;
import com.nortator.game.data.DialogLineData;
import com.nortator.game.data.DialogueData;
import com.nortator.game.data.EnemyGroupData;
import com.nortator.game.data.HeroData;
import com.nortator.game.data.HeroLevelData;
import com.nortator.game.data.HeroPassiveData;
import com.nortator.game.data.HeroSkillData;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.LevelGoalData;
import com.nortator.game.data.LevelTypeData;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SpecialSoldierData;
import com.nortator.game.data.StoryData;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Pre-battle menus driven by state: 0 chapter select, 1 level select, 2 story CG or text, 3 dialog
 * over the battle map, 4 hero select, 5 soldier select, 100 loading into BattleScreen. Touch down
 * and drag mostly set the ConstData *Pressed flags for button highlights. Touch up performs the
 * action.
 */
public final class StageScreen extends EmptyGameState {
    public static StageScreen instance;
    public static GameMain game;
    /**
     * This is the hero shown first when hero select opens. It is updated when the player moves on
     * from hero select.
     */
    public static int lastHeroIndex = 0;
    /**
     * Indexed by soldier card id, base and evolved (base + 8). Values: -1 no effect, 0 one-shot
     * after reaching max upgrades, 1 looping evolve hint, 2 one-shot after evolving. It is static,
     * so it survives leaving soldier select.
     */
    public static int[] evolveAnimState = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private Animation levelAnim;
    private Rect[] levelTitleRects;
    private Rect[] levelRects;
    private Rect[] levelStarRects;
    private Animation levelSelectEffect;
    private Rect[] levelDialogRects;
    private boolean levelLockedShown;
    private boolean difficultyLockedShown;
    private int selectedLevel;
    private boolean levelEffectPlaying;
    private int selectedDifficulty;
    private boolean hasCg;
    private boolean hasStoryText;
    private boolean hasDialog;
    private int siteIndex;
    private Animation cgAnim;
    private Rect[] cgRects;
    private int cgIndex;
    private String storyText;
    private int skipBlinkTick;
    private boolean skipShown;
    private Texture skipTexture;
    private Rect[] heroDialogRects;
    private Rect[] enemyDialogRects;
    private Animation heroIconAnim;
    private Animation skillIconAnim;
    private Animation soldierIconAnim;
    private boolean heroAnimPlaying;
    private int heroIndex;
    private int heroSoldierId;
    private boolean heroInfoShown;
    private boolean skillInfoShown;
    private boolean heroConfirmShown;
    private int heroConfirmType;
    private boolean passiveInfoShown;
    private boolean newSoldierShown;
    private boolean heroMessageShown;
    private Rect[] heroMessageRects;
    private boolean heroNotBoughtShown;
    private Rect[] heroNotBoughtRects;
    private boolean heroBannedShown;
    private Rect[] heroBannedRects;
    private boolean heroNoIngotsShown;
    private Rect[] heroNoIngotsRects;
    private boolean heroGuideFading;
    private Animation portraitAnim;
    private int portraitIndex;
    private Animation siteAnim;
    private boolean siteIntroShowing;
    private int siteFadeState;
    private float siteAlpha;
    private int siteHoldTicks;
    private int[] dialogIds;
    private int dialogIndex;
    private boolean heroSpeaking;
    private Animation heroAnim;
    private Rect[] heroRects;
    private Rect[] heroInfoRects;
    private Rect[] heroCardRects;
    private Rect[] infoDialogRects;
    private Rect[] confirmDialogRects;
    private Animation newSoldierAnim;
    private Rect[] newSoldierPos;
    private Rect[] newSoldierRects;
    private long newSoldierShownAt;
    private int newSoldierRotation;
    private boolean newSoldierFlashing;
    private float newSoldierFlashAlpha;
    private boolean soldierNewFlashing;
    private float soldierNewFlashAlpha;
    private Vector flyingCards;
    private int cardIndex;
    private int specialSoldierIndex;
    private boolean buySoldierShown;
    private Rect[] buySoldierRects;
    private boolean upgradeShown;
    private boolean evolveShown;
    private boolean soldierInfoShown;
    private boolean soldierNewShown;
    private boolean soldierMessageShown;
    private String messageText;
    private Rect[] soldierMessageRects;
    private boolean noSoldierShown;
    private Rect[] noSoldierRects;
    private boolean soldierGuideFading;
    private float soldierGuideAlpha;
    private Rect[] soldierGuideDoneRects;
    private Rect[] soldierGuideIntroRects;
    private Rect[] soldierGuideUpgradeRects;
    private float heroGuideAlpha;
    private int heroGuideTicks;
    private Rect[] heroGuideFinishRects;
    private Rect[] heroGuideBubbleRects;
    private Rect[] heroGuideIntroRects;
    private Rect[] heroGuideUnlockRects;
    private Animation soldierAnim;
    private Animation cardIconAnim;
    private Rect[] soldierRects;
    private Rect[] cardPartRects;
    private Rect[] cardRects;
    private Rect[] upgradeDialogRects;
    private Rect[] evolveDialogRects;
    private Rect[] soldierInfoRects;
    private Animation upgradeGlowAnim;
    private Animation[] cardEffectAnims;
    private Animation evolveAnim;
    private Animation soldierNewAnim;
    private Rect[] soldierNewPos;
    private Rect[] soldierNewRects;
    private long soldierNewShownAt;
    private int soldierNewRotation;
    public int state;
    private int shortageType;
    private boolean shortageShown;
    private Rect[] shortageRects;
    public int previousState;
    private float dragStartX;
    private float scrollOffset;
    private boolean snapping;
    private float snapRemaining;
    private boolean bouncing;
    private float overscroll;
    private Animation chapterAnim;
    private Rect[] chapterRects;
    private String chapterProgressText;
    private int chapterIndex;
    private boolean chapterLockedShown;
    private Vector chapterCards;
    private float dragDistance = 0.0F;
    private final float dragThreshold;
    private boolean dragging;
    private int scrollDirection;
    private float snapSpeed;
    private final float snapAccel;
    private float bounceSpeed;
    private final float bounceAccel;
    private int skipBlinkPeriod;
    private final int closeButtonSize;
    private final float[] siteAlphaSteps;
    private final long newSoldierDuration;
    private final float flashStartAlpha;
    private final float flashEndAlpha;
    private String[] heroInfoTexts;
    private final int unlockCost;
    private final int upgradeCost;
    private final int levelUpCost;
    private int heroGuideStep;
    private final int heroGuideDuration;
    private int evolveStep;
    private final long soldierNewDuration;
    private final float soldierFlashStartAlpha;
    private final float soldierFlashEndAlpha;
    private int[] upgradeValues;
    private int[] evolveValues;
    private int soldierGuideStep;

    public StageScreen(GameMain game) {
        dragThreshold = 8.0F;
        dragging = false;
        scrollDirection = 0;
        snapSpeed = 4.0F;
        snapAccel = 8.0F;
        bounceSpeed = 8.0F;
        bounceAccel = 16.0F;
        skipBlinkPeriod = 40;
        closeButtonSize = 70;
        siteAlphaSteps = new float[]{0.0F, 1.0F, 0.0F};
        newSoldierDuration = 3000L;
        flashStartAlpha = 1.0F;
        flashEndAlpha = 0.0F;
        heroInfoTexts = new String[]{"", "", "", "", "", "", ""};
        unlockCost = 500;
        upgradeCost = 500;
        levelUpCost = 250;
        heroGuideStep = -1;
        heroGuideDuration = 60;
        evolveStep = -1;
        soldierNewDuration = 3000L;
        soldierFlashStartAlpha = 1.0F;
        soldierFlashEndAlpha = 0.0F;
        upgradeValues = new int[4];
        evolveValues = new int[3];
        soldierGuideStep = -1;
        instance = this;
        StageScreen.game = game;
    }

    /**
     * Records the drag origin and resets snap and bounce speeds to their start values, 4 and 8. It
     * only acts if the touch already set dragging.
     */
    private void startDrag(float x) {
        if (dragging) {
            dragStartX = x;
            snapSpeed = 4.0F;
            bounceSpeed = 8.0F;
        }
    }

    // hp, min attack and max attack of a soldier card at the given level
    private static int[] soldierStats(int cardId, int level) {
        return new int[]{ConstData.calcStat(SoldierData.list[cardId].hpBase, SoldierData.list[cardId].hpGrowth, level),
                ConstData.calcStat(SoldierData.list[cardId].minAttackBase, SoldierData.list[cardId].attackGrowth, level),
                ConstData.calcStat(SoldierData.list[cardId].maxAttackBase, SoldierData.list[cardId].attackGrowth, level)};
    }

    /**
     * Selects a hero, replays the panel animation and caches the display strings.
     */
    private void selectHero(int index) {
        heroAnimPlaying = true;
        heroAnim.play(0, 1);
        this.heroIndex = index;
        // If the hero's first soldier has evolved, its second soldier entry is shown instead.
        heroSoldierId = HeroData.list[this.heroIndex].soldierIds[0];
        if (ConstData.soldierEvolved[heroSoldierId]) {
            heroSoldierId = HeroData.list[this.heroIndex].soldierIds[1];
        }
        // heroLevel is zero-based, so stats are computed for the displayed level heroLevel + 1.
        heroInfoTexts[0] = "" + ConstData.calcStat(HeroData.list[this.heroIndex].hpBase, HeroData.list[this.heroIndex].hpGrowth,
                ConstData.heroLevel[this.heroIndex] + 1);
        heroInfoTexts[1] = "" + ConstData.calcStat(HeroData.list[this.heroIndex].armorBase, HeroData.list[this.heroIndex].armorGrowth,
                ConstData.heroLevel[this.heroIndex] + 1);
        heroInfoTexts[2] = new StringBuilder(String.valueOf(ConstData.calcStat(HeroData.list[this.heroIndex].minAttackBase,
                HeroData.list[this.heroIndex].attackGrowth, ConstData.heroLevel[this.heroIndex] + 1)))
                .append("-").append(ConstData.calcStat(HeroData.list[this.heroIndex].maxAttackBase,
                        HeroData.list[this.heroIndex].attackGrowth, ConstData.heroLevel[this.heroIndex] + 1)).toString();
        heroInfoTexts[3] = "" + HeroData.list[this.heroIndex].leadership;
        // Slots 4 and 5 hold action indices as text. drawHeroSelect parses them with
        // Integer.parseInt, so these helpers must return numbers.
        heroInfoTexts[4] = ConstData.attackTypeIcon(HeroData.list[this.heroIndex].attackType);
        heroInfoTexts[5] = ConstData.rangeTypeIcon(HeroData.list[this.heroIndex].rangeType);
        heroInfoTexts[6] = HeroData.list[this.heroIndex].description;
    }

    private void drawHeroSelect(Batch batch) {
        ConstData.topBarAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
        if (heroAnimPlaying) {
            heroAnim.draw(batch, Display.offsetX, Display.offsetY);
            Rect[] rects = heroAnim.getCurrentAction().getRects(Display.offsetX, Display.offsetY);
            float x = rects[9].x;
            float y = rects[9].y;
            float w = rects[9].width;
            float h = rects[9].height;
            // Level index 9 is the cap, shown as 10. At the cap the bar is drawn full and
            // HeroLevelData is never read at index 10.
            if (ConstData.heroLevel[heroIndex] >= 9) {
                heroAnim.getAction(3).draw(batch, x, y);
            } else {
                // The clip is the filled share of the bar, anchored at y + h, with height h * exp
                // / expRequired of the next level. For example, h = 60 with 40 of 120 exp shows
                // the 20 pixels nearest y + h.
                batch.setClip((int) x,
                        (int) (y + h - ConstData.heroExp[heroIndex] * h
                                / HeroLevelData.list[ConstData.heroLevel[heroIndex] + 1].expRequired),
                        (int) w,
                        (int) (h * ConstData.heroExp[heroIndex]
                                / HeroLevelData.list[ConstData.heroLevel[heroIndex] + 1].expRequired));
                heroAnim.getAction(3).draw(batch, x, y);
            }
            batch.setClip(0, 0, Display.width, Display.height);
            BattleScreen.drawNumber(batch, rects[0].x, rects[0].y, rects[0].width, rects[0].height,
                    "" + (ConstData.heroLevel[heroIndex] + 1), 2, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, rects[1].x, rects[1].y, rects[1].width, rects[1].height, heroInfoTexts[0], 9,
                    1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, rects[2].x, rects[2].y, rects[2].width, rects[2].height, heroInfoTexts[1], 9,
                    1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, rects[3].x, rects[3].y, rects[3].width, rects[3].height, heroInfoTexts[2], 9,
                    1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, rects[4].x, rects[4].y, rects[4].width, rects[4].height, heroInfoTexts[3], 9,
                    1.0F, 1.0F, true);
            float attackTypeX = rects[5].x;
            float attackTypeY = rects[5].y;
            heroAnim.getAction(Integer.parseInt(heroInfoTexts[4])).draw(batch, attackTypeX, attackTypeY);
            float rangeTypeX = rects[6].x;
            float rangeTypeY = rects[6].y;
            heroAnim.getAction(Integer.parseInt(heroInfoTexts[5])).draw(batch, rangeTypeX, rangeTypeY);
            float skillIconX = rects[7].x;
            float skillIconY = rects[7].y;
            skillIconAnim.getAction(heroIndex + 6).draw(batch, skillIconX, skillIconY);
            float passiveX = rects[8].x;
            float passiveY = rects[8].y;
            heroAnim.getAction(heroIndex * 2 + 15).draw(batch, passiveX, passiveY);
        } else {
            heroAnim.getAction(31).draw(batch, Display.offsetX, Display.offsetY);
            float x = heroInfoRects[9].x;
            float y = heroInfoRects[9].y;
            float w = heroInfoRects[9].width;
            float h = heroInfoRects[9].height;
            if (ConstData.heroLevel[heroIndex] >= 9) {
                heroAnim.getAction(3).draw(batch, x, y);
            } else {
                batch.setClip((int) x,
                        (int) (y + h - ConstData.heroExp[heroIndex] * h
                                / HeroLevelData.list[ConstData.heroLevel[heroIndex] + 1].expRequired),
                        (int) w,
                        (int) (h * ConstData.heroExp[heroIndex]
                                / HeroLevelData.list[ConstData.heroLevel[heroIndex] + 1].expRequired));
                heroAnim.getAction(3).draw(batch, x, y);
            }
            batch.setClip(0, 0, Display.width, Display.height);
            BattleScreen.drawNumber(batch, heroInfoRects[0].x, heroInfoRects[0].y, heroInfoRects[0].width,
                    heroInfoRects[0].height, "" + (ConstData.heroLevel[heroIndex] + 1), 2, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, heroInfoRects[1].x, heroInfoRects[1].y, heroInfoRects[1].width,
                    heroInfoRects[1].height, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, heroInfoRects[2].x, heroInfoRects[2].y, heroInfoRects[2].width,
                    heroInfoRects[2].height, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, heroInfoRects[3].x, heroInfoRects[3].y, heroInfoRects[3].width,
                    heroInfoRects[3].height, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, heroInfoRects[4].x, heroInfoRects[4].y, heroInfoRects[4].width,
                    heroInfoRects[4].height, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            float attackTypeX = heroInfoRects[5].x;
            float attackTypeY = heroInfoRects[5].y;
            heroAnim.getAction(Integer.parseInt(heroInfoTexts[4])).draw(batch, attackTypeX, attackTypeY);
            float rangeTypeX = heroInfoRects[6].x;
            float rangeTypeY = heroInfoRects[6].y;
            heroAnim.getAction(Integer.parseInt(heroInfoTexts[5])).draw(batch, rangeTypeX, rangeTypeY);
            float skillIconX = heroInfoRects[7].x;
            float skillIconY = heroInfoRects[7].y;
            skillIconAnim.getAction(heroIndex + 6).draw(batch, skillIconX, skillIconY);
            float passiveX = heroInfoRects[8].x;
            float passiveY = heroInfoRects[8].y;
            heroAnim.getAction(heroIndex * 2 + 15).draw(batch, passiveX, passiveY);
            if (ConstData.passivePressed) {
                heroAnim.getAction(heroIndex * 2 + 15 + 1).draw(batch, passiveX, passiveY);
            }
        }
        float iconX = heroRects[0].x;
        float iconY = heroRects[0].y;
        heroIconAnim.getAction(heroIndex).draw(batch, iconX, iconY);
        float unlockX = heroRects[3].x;
        float unlockY = heroRects[3].y;
        if (!ConstData.heroUnlocked[heroIndex]) {
            heroAnim.getAction(8).draw(batch, unlockX, unlockY);
            // The price is drawn as a literal and must match the 500 ingots charged in touchUp.
            BattleScreen.drawNumber(batch, heroRects[3].x, heroRects[3].y, heroRects[3].width, heroRects[3].height, "500",
                    17, 1.0F, 1.0F, true);
        } else if (!ConstData.heroBanned[heroIndex]) {
            heroAnim.getAction(9).draw(batch, unlockX, unlockY);
        } else {
            heroAnim.getAction(10).draw(batch, unlockX, unlockY);
        }
        heroAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
        // Hero cards are clipped to the list area so scrolled cards do not spill over. Positions
        // add scrollOffset and overscroll.
        batch.setClip((int) heroRects[12].x, (int) heroRects[12].y, (int) heroRects[12].width, (int) heroRects[12].height);
        float listX = heroRects[6].x;
        float listY = heroRects[6].y;
        for (int i = 0; i < 6; i++) {
            float cardX = heroCardRects[i].x;
            float cardY = heroCardRects[i].y;
            if (!ConstData.heroOpen[i]) {
                heroIconAnim.getAction(18).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            } else if (!ConstData.heroUnlocked[i]) {
                heroIconAnim.getAction(i + 12).draw(batch, listX + cardX + scrollOffset + overscroll, listY + cardY);
                heroAnim.getAction(14).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            } else {
                heroIconAnim.getAction(i + 6).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            }
        }
        float markX = heroCardRects[heroIndex].x;
        float markY = heroCardRects[heroIndex].y;
        heroAnim.getAction(13).draw(batch, markX + listX + scrollOffset + overscroll, listY + markY);
        batch.setClip(0, 0, Display.width, Display.height);
        // The arrows show while cards lie beyond that side; scrollOffset runs from 0 to
        // -heroCardRects[2].x.
        if (scrollOffset < 0.0F) {
            float x = heroRects[10].x;
            float y = heroRects[10].y;
            heroAnim.getAction(11).draw(batch, x, y);
        }
        if (scrollOffset > -heroCardRects[2].x) {
            float x = heroRects[11].x;
            float y = heroRects[11].y;
            heroAnim.getAction(12).draw(batch, x, y);
        }
        float soldierX = heroRects[4].x;
        float soldierY = heroRects[4].y;
        soldierIconAnim.getAction(heroSoldierId + 35).draw(batch, soldierX, soldierY);
        BattleScreen.drawNumber(batch, heroRects[5].x, heroRects[5].y, heroRects[5].width, heroRects[5].height,
                "" + SoldierData.list[heroSoldierId].cost, 9, 1.0F, 1.0F, true);
        float infoX = heroRects[1].x;
        float infoY = heroRects[1].y;
        if (ConstData.heroInfoPressed) {
            heroAnim.getAction(5).draw(batch, infoX, infoY);
        }
        float skillX = heroRects[2].x;
        float skillY = heroRects[2].y;
        if (ConstData.skillInfoPressed) {
            heroAnim.getAction(7).draw(batch, skillX, skillY);
        }
        ConstData.topBarAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
        heroAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
        BattleScreen.drawNumber(batch, ConstData.topBarTextRects[0].x, ConstData.topBarTextRects[0].y,
                ConstData.topBarTextRects[0].width, ConstData.topBarTextRects[0].height, "" + ConstData.gold, 7, 1.0F, 1.0F,
                false);
        BattleScreen.drawNumber(batch, ConstData.topBarTextRects[1].x, ConstData.topBarTextRects[1].y,
                ConstData.topBarTextRects[1].width, ConstData.topBarTextRects[1].height, "" + ConstData.ingots, 17, 1.0F,
                1.0F, false);
        float settingsX = ConstData.topBarRects[2].x;
        float settingsY = ConstData.topBarRects[2].y;
        ConstData.topBarAnim.getAction(11).draw(batch, settingsX, settingsY);
        if (ConstData.settingsPressed) {
            ConstData.topBarAnim.getAction(12).draw(batch, settingsX, settingsY);
        }
        // Hero guide steps: 0 timed bubble; 1 intro (close → 2); 2 unlock button highlighted (tap
        // → 3 in openUnlockConfirm); 3 confirm highlighted (unlock → 4); 4 bubble over the new
        // soldier (timeout → 5); 5 finish dialog (close → -1 plus 100 ingots). At -1 the next
        // button is highlighted.
        if (ConstData.heroTutorial) {
            if (heroGuideStep == 0) {
                // The opening bubble advances after 60 drawn frames. The counter runs in the draw
                // path, so it follows the frame rate.
                heroGuideTicks++;
                if (heroGuideTicks >= 60) {
                    heroGuideStep = 1;
                    heroGuideTicks = 0;
                }
                float x = heroGuideBubbleRects[0].x;
                float y = heroGuideBubbleRects[0].y;
                float w = heroGuideBubbleRects[0].width;
                float h = heroGuideBubbleRects[0].height;
                ConstData.dialogAnim.getAction(2).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.heroTutorialTexts[0], x,
                        Display.height - (y + (h - 18.0F) / 2.0F), w, BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
            } else if (heroGuideStep == 1) {
                float x = heroGuideIntroRects[0].x;
                float y = heroGuideIntroRects[0].y;
                float w = heroGuideIntroRects[0].width;
                float h = heroGuideIntroRects[0].height;
                ConstData.dialogAnim.getAction(14).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.heroTutorialTexts[1], x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
                if (ConstData.closePressed) {
                    float closeX = heroGuideIntroRects[1].x;
                    float closeY = heroGuideIntroRects[1].y;
                    ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
                }
            } else if (heroGuideStep == 2) {
                float x = heroRects[3].x;
                float y = heroRects[3].y;
                float halfW = heroRects[3].width / 2.0F;
                float halfH = heroRects[3].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
                // The pulse ring's alpha runs 0 to 1 in update, and the ring shrinks from scale
                // 1.0 to 0.7 as it brightens.
                float scale = 1.0F - heroGuideAlpha * 0.3F;
                ConstData.dialogAnim.getAction(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.dialogAnim.getAction(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
                float boxX = heroGuideUnlockRects[0].x;
                float boxY = heroGuideUnlockRects[0].y;
                float boxW = heroGuideUnlockRects[0].width;
                float boxH = heroGuideUnlockRects[0].height;
                ConstData.dialogAnim.getAction(15).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) boxX, (int) boxY, (int) boxW, (int) boxH);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.heroTutorialTexts[2], boxX, Display.height - boxY, boxW,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
            } else if (heroGuideStep == 5) {
                float x = heroGuideFinishRects[0].x;
                float y = heroGuideFinishRects[0].y;
                float w = heroGuideFinishRects[0].width;
                float h = heroGuideFinishRects[0].height;
                ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.heroTutorialTexts[4], x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
                if (ConstData.closePressed) {
                    float closeX = heroGuideFinishRects[1].x;
                    float closeY = heroGuideFinishRects[1].y;
                    ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
                }
            }
        }
        if (heroInfoShown || skillInfoShown || passiveInfoShown) {
            ConstData.dialogAnim.getAction(7).draw(batch, Display.offsetX, Display.offsetY);
            float x = infoDialogRects[0].x;
            float y = infoDialogRects[0].y;
            float w = infoDialogRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) infoDialogRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (heroInfoShown) {
                ConstData.font.drawWrapped(batch, heroInfoTexts[6], x, Display.height - y, w, BitmapFont.HAlignment.LEFT);
            } else if (skillInfoShown) {
                ConstData.font.drawWrapped(batch, HeroSkillData.list[heroIndex].description, x, Display.height - y, w,
                        BitmapFont.HAlignment.LEFT);
            } else if (passiveInfoShown) {
                ConstData.font.drawWrapped(batch, HeroPassiveData.list[heroIndex].description, x, Display.height - y, w,
                        BitmapFont.HAlignment.LEFT);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = infoDialogRects[1].x;
                float closeY = infoDialogRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        }
        if (heroConfirmShown) {
            ConstData.dialogAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
            float x = confirmDialogRects[0].x;
            float y = confirmDialogRects[0].y;
            float w = confirmDialogRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) confirmDialogRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (heroConfirmType == 0) {
                // The prompt texts embed 500 and 250. They must change together with the
                // deductions in touchUp.
                ConstData.font.drawWrapped(batch,
                        "\u662f\u5426\u89e3\u9501" + HeroData.list[heroIndex].name + "\uff0c\u6d88\u8017500\u5143\u5b9d\uff1f",
                        x, Display.height - y, w, BitmapFont.HAlignment.CENTER);
            } else {
                ConstData.font.drawWrapped(batch,
                        "\u662f\u5426\u5347\u7ea7" + HeroData.list[heroIndex].name + "\uff0c\u6d88\u8017250\u5143\u5b9d\uff1f",
                        x, Display.height - y, w, BitmapFont.HAlignment.CENTER);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.heroTutorial && heroGuideStep == 3) {
                float highlightX = confirmDialogRects[2].x;
                float highlightY = confirmDialogRects[2].y;
                float halfW = confirmDialogRects[2].width / 2.0F;
                float halfH = confirmDialogRects[2].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
                float scale = 1.0F - heroGuideAlpha * 0.3F;
                ConstData.dialogAnim.getAction(43).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.dialogAnim.getAction(42).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, 1.0F, 1.0F);
            }
            if (ConstData.cancelPressed) {
                float buttonX = confirmDialogRects[1].x;
                float buttonY = confirmDialogRects[1].y;
                ConstData.dialogAnim.getAction(11).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = confirmDialogRects[2].x;
                float buttonY = confirmDialogRects[2].y;
                ConstData.dialogAnim.getAction(9).draw(batch, buttonX, buttonY);
            }
        } else if (heroMessageShown) {
            ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
            float x = heroMessageRects[0].x;
            float y = heroMessageRects[0].y;
            float w = heroMessageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroMessageRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, messageText, x, Display.height - y, w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = heroMessageRects[1].x;
                float closeY = heroMessageRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (heroNotBoughtShown) {
            ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
            float x = heroNotBoughtRects[0].x;
            float y = heroNotBoughtRects[0].y;
            float w = heroNotBoughtRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNotBoughtRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "\u8bf7\u8d2d\u4e70\u8be5\u6b66\u5c06\u540e\uff0c\u624d\u80fd\u591f\u9009\u62e9\u3002", x,
                    Display.height - y, w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = heroNotBoughtRects[1].x;
                float closeY = heroNotBoughtRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (heroBannedShown) {
            // This dialog is drawn with heroNotBoughtRects. Both rect sets come from dialog action
            // 0, so they match the heroBannedRects used for its close button.
            ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
            float x = heroNotBoughtRects[0].x;
            float y = heroNotBoughtRects[0].y;
            float w = heroNotBoughtRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNotBoughtRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "\u672c\u5173\u6682\u65f6\u65e0\u6cd5\u9009\u62e9\u8be5\u6b66\u5c06\u3002", x, Display.height - y,
                    w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = heroNotBoughtRects[1].x;
                float closeY = heroNotBoughtRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (heroNoIngotsShown) {
            ConstData.dialogAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
            float x = heroNoIngotsRects[0].x;
            float y = heroNoIngotsRects[0].y;
            float w = heroNoIngotsRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNoIngotsRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, SettingsDialog.ingotsShortText, x, Display.height - y, w,
                    BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.cancelPressed) {
                float buttonX = heroNoIngotsRects[1].x;
                float buttonY = heroNoIngotsRects[1].y;
                ConstData.dialogAnim.getAction(11).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = heroNoIngotsRects[2].x;
                float buttonY = heroNoIngotsRects[2].y;
                ConstData.dialogAnim.getAction(9).draw(batch, buttonX, buttonY);
            }
        }
        float backX = ConstData.topBarRects[0].x;
        float backY = ConstData.topBarRects[0].y;
        ConstData.topBarAnim.getAction(2).draw(batch, backX, backY);
        if (ConstData.backPressed) {
            ConstData.topBarAnim.getAction(3).draw(batch, backX, backY);
        }
        float nextX = ConstData.topBarRects[1].x;
        float nextY = ConstData.topBarRects[1].y;
        ConstData.topBarAnim.getAction(4).draw(batch, nextX, nextY);
        if (ConstData.nextPressed) {
            ConstData.topBarAnim.getAction(5).draw(batch, nextX, nextY);
        }
        if (ConstData.heroTutorial && heroGuideStep == -1) {
            float x = ConstData.topBarRects[1].x;
            float y = ConstData.topBarRects[1].y;
            float halfW = ConstData.topBarRects[1].width / 2.0F;
            float halfH = ConstData.topBarRects[1].height / 2.0F;
            batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
            float scale = 1.0F - heroGuideAlpha * 0.3F;
            ConstData.dialogAnim.getAction(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.dialogAnim.getAction(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
        }
        if (ConstData.dialogOpen && ConstData.dialog != null) {
            ConstData.dialog.draw(batch);
        }
        // The overlay is drawn last so it covers dialogs. Rotation steps one degree per frame and
        // wraps from 0 back to 360.
        if (newSoldierShown) {
            newSoldierRotation--;
            if (newSoldierRotation <= 0) {
                newSoldierRotation = 360;
            }
            ConstData.topBarAnim.getAction(13).draw(batch, Display.offsetX, Display.offsetY);
            newSoldierAnim.getAction(6).draw(batch, Display.offsetX, Display.offsetY, newSoldierRotation, 1.0F, 1.0F);
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[heroSoldierId],
                    ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[heroSoldierId]));
            float posX = newSoldierPos[0].x;
            float posY = newSoldierPos[0].y;
            float frameX = newSoldierRects[7].x;
            float frameY = newSoldierRects[7].y;
            newSoldierAnim.getAction(3).draw(batch, frameX + posX, frameY + posY);
            float portraitX = newSoldierRects[3].x;
            float portraitY = newSoldierRects[3].y;
            soldierIconAnim.getAction(ConstData.srcCardSlotSoldierCardId[heroSoldierId] + 20).draw(batch,
                    portraitX + posX, portraitY + posY);
            newSoldierAnim.getAction(0).draw(batch, posX, posY);
            BattleScreen.drawNumber(batch, posX + newSoldierRects[6].x, newSoldierRects[6].y + posY,
                    newSoldierRects[6].width, newSoldierRects[6].height,
                    "" + ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[heroSoldierId]), 2, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, posX + newSoldierRects[0].x, newSoldierRects[0].y + posY,
                    newSoldierRects[0].width, newSoldierRects[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, posX + newSoldierRects[1].x, newSoldierRects[1].y + posY,
                    newSoldierRects[1].width, newSoldierRects[1].height,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            newSoldierAnim.getAction(1).draw(batch, posX, posY);
            float starX = newSoldierRects[5].x;
            float starY = newSoldierRects[5].y;
            newSoldierAnim.getAction(5).draw(batch, starX + posX, starY + posY);
            // The flash fades 0.05 per frame, 20 frames from 1. The 3000 ms display timer in
            // update starts only when the flash ends.
            if (newSoldierFlashing) {
                newSoldierFlashAlpha -= 0.05F;
                if (newSoldierFlashAlpha <= 0.0F) {
                    newSoldierFlashAlpha = 0.0F;
                    newSoldierFlashing = false;
                    newSoldierShownAt = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, newSoldierFlashAlpha);
                newSoldierAnim.getAction(7).draw(batch, posX, posY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            if (ConstData.heroTutorial && heroGuideStep == 4) {
                float x = heroGuideBubbleRects[0].x;
                float y = heroGuideBubbleRects[0].y;
                float w = heroGuideBubbleRects[0].width;
                float h = heroGuideBubbleRects[0].height;
                ConstData.dialogAnim.getAction(2).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.heroTutorialTexts[3], x,
                        Display.height - (y + (h - 18.0F) / 2.0F), w, BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
            }
        }
    }

    /**
     * Draws the nine scrolling source cards and the seven target slots. Then comes at most one
     * dialog, in the order upgrade, evolve, info, no-soldier, buy, message, shortage. The top bar,
     * tutorial, settings dialog and evolved-card overlay follow.
     */
    private void drawSoldierSelect(Batch batch) {
        ConstData.topBarAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
        soldierAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
        float baseX = soldierRects[0].x;
        float baseY = soldierRects[0].y;
        for (int i = 0; i < 9; i++) {
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[i],
                    ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[i]));
            float cardX = cardRects[i].x;
            float cardY = cardRects[i].y;
            float bgX = cardPartRects[7].x;
            float bgY = cardPartRects[7].y;
            // Card ids 7 and 8 are the ingot-bought special soldiers and have their own frames.
            if (!ConstData.srcCardSlotUnlocked[i]) {
                soldierAnim.getAction(12).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            } else if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                soldierAnim.getAction(11).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            } else {
                soldierAnim.getAction(13).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            }
            float iconX = cardPartRects[3].x;
            float iconY = cardPartRects[3].y;
            cardIconAnim.getAction(ConstData.srcCardSlotSoldierCardId[i] + 20).draw(batch,
                    iconX + (baseX + cardX) + scrollOffset + overscroll, iconY + (baseY + cardY));
            float barX = cardPartRects[2].x;
            float barY = cardPartRects[2].y;
            float barW = cardPartRects[2].width;
            float barH = cardPartRects[2].height;
            soldierAnim.getAction(17).draw(batch, baseX + cardX + barX + scrollOffset + overscroll, baseY + cardY + barY);
            // Card id 0 has no upgrade bar and no button.
            if (ConstData.srcCardSlotSoldierCardId[i] != 0) {
                if (!ConstData.srcCardSlotUnlocked[i]) {
                    if (ConstData.srcCardSlotSoldierCardId[i] == 7 || ConstData.srcCardSlotSoldierCardId[i] == 8) {
                        soldierAnim.getAction(18).draw(batch, barX + (baseX + cardX) + scrollOffset + overscroll,
                                barY + (baseY + cardY));
                    }
                } else {
                    // The fill clip is barH * upgrades / maxUpgrades, measured from the bar's far
                    // edge. For example, 3 of 5 on a 50-pixel bar shows 30.
                    batch.setClip((int) (baseX + cardX + barX + scrollOffset + overscroll),
                            (int) (baseY + cardY + barY + barH
                                    - ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[i]] * barH
                                            / ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[i]]),
                            (int) barW,
                            (int) (barH * ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[i]]
                                    / ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[i]]));
                    soldierAnim.getAction(16).draw(batch, barX + (baseX + cardX) + scrollOffset + overscroll,
                            barY + (baseY + cardY));
                    batch.setClip(0, 0, Display.width, Display.height);
                }
            }
            soldierAnim.getAction(2).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
            float levelX = cardPartRects[6].x;
            float levelY = cardPartRects[6].y;
            float levelW = cardPartRects[6].width;
            float levelH = cardPartRects[6].height;
            float levelLeft = levelX + (baseX + cardX) + scrollOffset;
            BattleScreen.drawNumber(batch, overscroll + levelLeft, levelY + (baseY + cardY), levelW, levelH,
                    "" + ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[i]), 2, 1.0F, 1.0F, true);
            float hpX = cardPartRects[0].x;
            float hpY = cardPartRects[0].y;
            float hpW = cardPartRects[0].width;
            float hpH = cardPartRects[0].height;
            float hpLeft = hpX + (baseX + cardX) + scrollOffset;
            BattleScreen.drawNumber(batch, overscroll + hpLeft, hpY + (baseY + cardY), hpW, hpH, "" + stats[0], 9, 1.0F,
                    1.0F, true);
            float attackX = cardPartRects[1].x;
            float attackY = cardPartRects[1].y;
            float attackW = cardPartRects[1].width;
            float attackH = cardPartRects[1].height;
            // soldierStats returns a new array, so zeroing the farmer's attack affects only this
            // card's display.
            if (i == ConstData.farmerSrcSlot) {
                stats[1] = 0;
                stats[2] = 0;
            }
            float attackLeft = attackX + (baseX + cardX) + scrollOffset;
            BattleScreen.drawNumber(batch, overscroll + attackLeft, attackY + (baseY + cardY), attackW, attackH,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                if (!ConstData.srcCardSlotUnlocked[i]) {
                    soldierAnim.getAction(8).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
                } else {
                    soldierAnim.getAction(6).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
                }
            } else {
                soldierAnim.getAction(9).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
            }
            if (ConstData.srcCardSlotSoldierCardId[i] != 0) {
                float buttonX = cardPartRects[9].x;
                float buttonY = cardPartRects[9].y;
                if (!ConstData.srcCardSlotUnlocked[i]) {
                    if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                        soldierAnim.getAction(23).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                    } else {
                        soldierAnim.getAction(21).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                        float priceX = cardPartRects[10].x;
                        float priceY = cardPartRects[10].y;
                        float priceW = cardPartRects[10].width;
                        float priceH = cardPartRects[10].height;
                        float priceLeft = priceX + (baseX + cardX) + scrollOffset;
                        BattleScreen.drawNumber(batch, overscroll + priceLeft, priceY + (baseY + cardY), priceW, priceH,
                                "" + SpecialSoldierData.list[ConstData.srcCardSlotSoldierCardId[i] - 7].price, 17, 1.0F,
                                1.0F, true);
                    }
                } else if (ConstData.chapter != 0 || ConstData.level >= 4 || ConstData.tutorialDone[5]) {
                    if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[i]]
                            < ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[i]]) {
                        soldierAnim.getAction(19).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                        if (ConstData.soldierTutorial && soldierGuideStep == 1 && ConstData.srcCardSlotSoldierCardId[i] == 1) {
                            float halfW = cardPartRects[9].width / 2.0F;
                            float halfH = cardPartRects[9].height / 2.0F;
                            batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                            float scale = 1.0F - soldierGuideAlpha * 0.3F;
                            ConstData.dialogAnim.getAction(43).draw(batch,
                                    baseX + cardX + buttonX + scrollOffset + overscroll + halfW, baseY + cardY + buttonY + halfH,
                                    0.0F, scale, scale);
                            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                            ConstData.dialogAnim.getAction(42).draw(batch,
                                    baseX + cardX + buttonX + scrollOffset + overscroll + halfW, baseY + cardY + buttonY + halfH,
                                    0.0F, 1.0F, 1.0F);
                        }
                        // While a card below max is in effect state 2, the one-shot post-evolve
                        // effect is drawn over it.
                        if (evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] == 2) {
                            float effectX = cardPartRects[2].x;
                            float effectY = cardPartRects[2].y;
                            cardEffectAnims[i].draw(batch, effectX + (baseX + cardX) + scrollOffset + overscroll,
                                    effectY + (baseY + cardY));
                        }
                    } else if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[i]]
                            == ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[i]]) {
                        if (!ConstData.soldierEvolvable[ConstData.srcCardSlotSoldierCardId[i]]) {
                            soldierAnim.getAction(58).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                    baseY + cardY + buttonY);
                        } else if (!ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[i]]) {
                            float effectX = cardPartRects[2].x;
                            float effectY = cardPartRects[2].y;
                            cardEffectAnims[i].draw(batch, effectX + (baseX + cardX) + scrollOffset + overscroll,
                                    effectY + (baseY + cardY));
                        }
                    }
                }
            }
            float newX = cardPartRects[5].x;
            float newY = cardPartRects[5].y;
            if (ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[i]]) {
                soldierAnim.getAction(14).draw(batch, newX + (baseX + cardX) + scrollOffset + overscroll, newY + (baseY + cardY));
            }
            float selectedX = cardPartRects[4].x;
            float selectedY = cardPartRects[4].y;
            if (ConstData.selectedSrcSoldierCardFlag[i]) {
                soldierAnim.getAction(15).draw(batch, selectedX + (baseX + cardX) + scrollOffset + overscroll,
                        selectedY + (baseY + cardY));
            }
        }
        // Flying cards advance one step per drawn frame. On arrival they reveal their target slot,
        // whose icon the loop below then draws.
        for (int i = 0; i < flyingCards.size(); i++) {
            FlyingCard card = (FlyingCard) flyingCards.elementAt(i);
            if (!card.arrived) {
                card.move();
                cardIconAnim.getAction(card.iconIndex).draw(batch, card.x, card.y);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                if (card.kind == 0) {
                    ConstData.font.drawWrapped(batch, "" + card.label, card.x, Display.height - card.y, 36.0F,
                            BitmapFont.HAlignment.CENTER);
                } else if (card.kind == 1) {
                    ConstData.font.drawWrapped(batch, "" + card.label, card.x, Display.height - card.y, 36.0F,
                            BitmapFont.HAlignment.CENTER);
                }
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else if (card.kind == 0) {
                ConstData.targetCardSlotVisible[card.targetSlot] = true;
            } else if (card.kind == 1) {
                ConstData.targetCardSlotVisible[card.targetSlot] = true;
            }
        }
        for (int i = 0; i < 7; i++) {
            float slotX = soldierRects[i + 3].x;
            float slotY = soldierRects[i + 3].y;
            if (ConstData.targetCardSlotSoldierCardId[i] != -1 && ConstData.targetCardSlotVisible[i]) {
                cardIconAnim.getAction(ConstData.targetCardSlotSoldierCardId[i]).draw(batch, slotX, slotY);
            }
        }
        if (upgradeShown) {
            soldierAnim.getAction(4).draw(batch, Display.offsetX, Display.offsetY);
            float portraitX = upgradeDialogRects[5].x;
            float portraitY = upgradeDialogRects[5].y;
            cardIconAnim.getAction(ConstData.srcCardSlotSoldierCardId[cardIndex] + 50).draw(batch, portraitX, portraitY);
            float glowX = upgradeDialogRects[6].x;
            float glowY = upgradeDialogRects[6].y;
            upgradeGlowAnim.draw(batch, glowX, glowY);
            float glowX2 = upgradeDialogRects[7].x;
            float glowY2 = upgradeDialogRects[7].y;
            upgradeGlowAnim.draw(batch, glowX2, glowY2);
            BattleScreen.drawNumber(batch, upgradeDialogRects[0].x, upgradeDialogRects[0].y, upgradeDialogRects[0].width,
                    upgradeDialogRects[0].height, "" + upgradeValues[0], 9, 1.0F, 1.0F, true);
            float attackX = upgradeDialogRects[1].x;
            float attackY = upgradeDialogRects[1].y;
            float attackW = upgradeDialogRects[1].width;
            float attackH = upgradeDialogRects[1].height;
            if (cardIndex == ConstData.farmerSrcSlot) {
                upgradeValues[1] = 0;
                upgradeValues[2] = 0;
            }
            BattleScreen.drawNumber(batch, attackX, attackY, attackW, attackH,
                    new StringBuilder(String.valueOf(upgradeValues[1])).append("-").append(upgradeValues[2]).toString(), 9,
                    1.0F, 1.0F, true);
            float costX = upgradeDialogRects[2].x;
            float costY = upgradeDialogRects[2].y;
            float costW = upgradeDialogRects[2].width;
            float costH = upgradeDialogRects[2].height;
            // The cost is shown as cost/gold, in a different number style when gold is short.
            if (upgradeValues[3] <= ConstData.gold) {
                BattleScreen.drawNumber(batch, costX, costY, costW, costH,
                        new StringBuilder(String.valueOf(upgradeValues[3])).append("/").append(ConstData.gold).toString(), 7,
                        1.0F, 1.0F, true);
            } else {
                BattleScreen.drawNumber(batch, costX, costY, costW, costH,
                        new StringBuilder(String.valueOf(upgradeValues[3])).append("/").append(ConstData.gold).toString(), 16,
                        1.0F, 1.0F, true);
            }
            if (ConstData.cancelPressed) {
                float buttonX = upgradeDialogRects[3].x;
                float buttonY = upgradeDialogRects[3].y;
                soldierAnim.getAction(29).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = upgradeDialogRects[4].x;
                float buttonY = upgradeDialogRects[4].y;
                soldierAnim.getAction(27).draw(batch, buttonX, buttonY);
            }
            if (ConstData.soldierTutorial && soldierGuideStep == 2) {
                float highlightX = upgradeDialogRects[4].x;
                float highlightY = upgradeDialogRects[4].y;
                float halfW = upgradeDialogRects[4].width / 2.0F;
                float halfH = upgradeDialogRects[4].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                float scale = 1.0F - soldierGuideAlpha * 0.3F;
                ConstData.dialogAnim.getAction(43).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.dialogAnim.getAction(42).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, 1.0F, 1.0F);
            }
        } else if (evolveShown) {
            soldierAnim.getAction(5).draw(batch, Display.offsetX, Display.offsetY);
            float titleX = evolveDialogRects[7].x;
            float titleY = evolveDialogRects[7].y;
            soldierAnim.getAction(32).draw(batch, titleX, titleY);
            float portraitX = evolveDialogRects[4].x;
            float portraitY = evolveDialogRects[4].y;
            cardIconAnim.getAction(ConstData.srcCardSlotSoldierCardId[cardIndex] + 50).draw(batch, portraitX, portraitY);
            float glowX = evolveDialogRects[5].x;
            float glowY = evolveDialogRects[5].y;
            upgradeGlowAnim.draw(batch, glowX, glowY);
            float glowX2 = evolveDialogRects[6].x;
            float glowY2 = evolveDialogRects[6].y;
            upgradeGlowAnim.draw(batch, glowX2, glowY2);
            BattleScreen.drawNumber(batch, evolveDialogRects[0].x, evolveDialogRects[0].y, evolveDialogRects[0].width,
                    evolveDialogRects[0].height, "" + evolveValues[0], 9, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, evolveDialogRects[1].x, evolveDialogRects[1].y, evolveDialogRects[1].width,
                    evolveDialogRects[1].height,
                    new StringBuilder(String.valueOf(evolveValues[1])).append("-").append(evolveValues[2]).toString(), 9,
                    1.0F, 1.0F, true);
            if (ConstData.cancelPressed) {
                float buttonX = evolveDialogRects[3].x;
                float buttonY = evolveDialogRects[3].y;
                soldierAnim.getAction(36).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = evolveDialogRects[2].x;
                float buttonY = evolveDialogRects[2].y;
                soldierAnim.getAction(34).draw(batch, buttonX, buttonY);
            }
            if (evolveStep != -1) {
                evolveAnim.draw(batch, Display.offsetX, Display.offsetY);
            }
        } else if (soldierInfoShown) {
            ConstData.dialogAnim.getAction(7).draw(batch, Display.offsetX, Display.offsetY);
            float x = soldierInfoRects[0].x;
            float y = soldierInfoRects[0].y;
            float w = soldierInfoRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) soldierInfoRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, SoldierData.list[ConstData.srcCardSlotSoldierCardId[cardIndex]].description, x,
                    Display.height - y, w, BitmapFont.HAlignment.LEFT);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = soldierInfoRects[1].x;
                float closeY = soldierInfoRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (noSoldierShown) {
            ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
            float x = noSoldierRects[0].x;
            float y = noSoldierRects[0].y;
            float w = noSoldierRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) noSoldierRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "\u9664\u519c\u6c11\u5916\uff0c\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u79cd\u58eb\u5175\u3002",
                    x, Display.height - y, w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = noSoldierRects[1].x;
                float closeY = noSoldierRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (buySoldierShown) {
            ConstData.dialogAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
            float x = buySoldierRects[0].x;
            float y = buySoldierRects[0].y;
            float w = buySoldierRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) buySoldierRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch,
                    "\u662f\u5426\u82b1\u8d39 " + SpecialSoldierData.list[specialSoldierIndex].price + "\u5143\u5b9d\u8d2d\u4e70\u8be5\u58eb\u5175\uff1f", x,
                    Display.height - y, w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.cancelPressed) {
                float buttonX = buySoldierRects[1].x;
                float buttonY = buySoldierRects[1].y;
                ConstData.dialogAnim.getAction(11).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = buySoldierRects[2].x;
                float buttonY = buySoldierRects[2].y;
                ConstData.dialogAnim.getAction(9).draw(batch, buttonX, buttonY);
            }
        } else if (soldierMessageShown) {
            ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
            float x = soldierMessageRects[0].x;
            float y = soldierMessageRects[0].y;
            float w = soldierMessageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) soldierMessageRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, messageText, x, Display.height - y, w, BitmapFont.HAlignment.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.closePressed) {
                float closeX = soldierMessageRects[1].x;
                float closeY = soldierMessageRects[1].y;
                ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
            }
        } else if (shortageShown) {
            ConstData.dialogAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
            float x = shortageRects[0].x;
            float y = shortageRects[0].y;
            float w = shortageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) shortageRects[0].height);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (shortageType == 0) {
                ConstData.font.drawWrapped(batch, SettingsDialog.ingotsShortText, x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
            } else if (shortageType == 1) {
                ConstData.font.drawWrapped(batch, SettingsDialog.goldShortText, x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, Display.width, Display.height);
            if (ConstData.cancelPressed) {
                float buttonX = shortageRects[1].x;
                float buttonY = shortageRects[1].y;
                ConstData.dialogAnim.getAction(11).draw(batch, buttonX, buttonY);
            } else if (ConstData.confirmPressed) {
                float buttonX = shortageRects[2].x;
                float buttonY = shortageRects[2].y;
                ConstData.dialogAnim.getAction(9).draw(batch, buttonX, buttonY);
            }
        }
        soldierAnim.getAction(57).draw(batch, Display.offsetX, Display.offsetY);
        if (scrollOffset < 0.0F) {
            float x = soldierRects[10].x;
            float y = soldierRects[10].y;
            soldierAnim.getAction(30).draw(batch, x, y);
        }
        if (scrollOffset > -cardRects[6].x) {
            float x = soldierRects[11].x;
            float y = soldierRects[11].y;
            soldierAnim.getAction(31).draw(batch, x, y);
        }
        ConstData.topBarAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
        soldierAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
        BattleScreen.drawNumber(batch, ConstData.topBarTextRects[0].x, ConstData.topBarTextRects[0].y,
                ConstData.topBarTextRects[0].width, ConstData.topBarTextRects[0].height, "" + ConstData.gold, 7, 1.0F, 1.0F,
                false);
        BattleScreen.drawNumber(batch, ConstData.topBarTextRects[1].x, ConstData.topBarTextRects[1].y,
                ConstData.topBarTextRects[1].width, ConstData.topBarTextRects[1].height, "" + ConstData.ingots, 17, 1.0F,
                1.0F, false);
        float settingsX = ConstData.topBarRects[2].x;
        float settingsY = ConstData.topBarRects[2].y;
        ConstData.topBarAnim.getAction(11).draw(batch, settingsX, settingsY);
        if (ConstData.settingsPressed) {
            ConstData.topBarAnim.getAction(12).draw(batch, settingsX, settingsY);
        }
        float backX = ConstData.topBarRects[0].x;
        float backY = ConstData.topBarRects[0].y;
        ConstData.topBarAnim.getAction(2).draw(batch, backX, backY);
        if (ConstData.backPressed) {
            ConstData.topBarAnim.getAction(3).draw(batch, backX, backY);
        }
        float startX = ConstData.topBarRects[1].x;
        float startY = ConstData.topBarRects[1].y;
        ConstData.topBarAnim.getAction(6).draw(batch, startX, startY);
        if (ConstData.startPressed) {
            ConstData.topBarAnim.getAction(7).draw(batch, startX, startY);
        }
        if (ConstData.soldierTutorial) {
            if (soldierGuideStep == 0) {
                float x = soldierGuideIntroRects[0].x;
                float y = soldierGuideIntroRects[0].y;
                float w = soldierGuideIntroRects[0].width;
                float h = soldierGuideIntroRects[0].height;
                ConstData.dialogAnim.getAction(14).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.soldierTutorialTexts[0], x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
                if (ConstData.closePressed) {
                    float closeX = soldierGuideIntroRects[1].x;
                    float closeY = soldierGuideIntroRects[1].y;
                    ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
                }
            } else if (soldierGuideStep == 1) {
                float x = soldierGuideUpgradeRects[0].x;
                float y = soldierGuideUpgradeRects[0].y;
                float w = soldierGuideUpgradeRects[0].width;
                float h = soldierGuideUpgradeRects[0].height;
                ConstData.dialogAnim.getAction(15).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.soldierTutorialTexts[1], x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
            } else if (soldierGuideStep == 3) {
                float x = soldierGuideDoneRects[0].x;
                float y = soldierGuideDoneRects[0].y;
                float w = soldierGuideDoneRects[0].width;
                float h = soldierGuideDoneRects[0].height;
                ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                ConstData.font.drawWrapped(batch, ConstData.soldierTutorialTexts[2], x, Display.height - y, w,
                        BitmapFont.HAlignment.CENTER);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, Display.width, Display.height);
                if (ConstData.closePressed) {
                    float closeX = soldierGuideDoneRects[1].x;
                    float closeY = soldierGuideDoneRects[1].y;
                    ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
                }
            } else if (soldierGuideStep == -1) {
                float x = ConstData.topBarRects[1].x;
                float y = ConstData.topBarRects[1].y;
                float halfW = ConstData.topBarRects[1].width / 2.0F;
                float halfH = ConstData.topBarRects[1].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                float scale = 1.0F - soldierGuideAlpha * 0.3F;
                ConstData.dialogAnim.getAction(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.dialogAnim.getAction(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
            }
        }
        if (ConstData.dialogOpen && ConstData.dialog != null) {
            ConstData.dialog.draw(batch);
        }
        if (soldierNewShown) {
            soldierNewRotation--;
            if (soldierNewRotation <= 0) {
                soldierNewRotation = 360;
            }
            ConstData.topBarAnim.getAction(13).draw(batch, Display.offsetX, Display.offsetY);
            soldierNewAnim.getAction(6).draw(batch, Display.offsetX, Display.offsetY, soldierNewRotation, 1.0F, 1.0F);
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[cardIndex],
                    ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]));
            float posX = soldierNewPos[0].x;
            float posY = soldierNewPos[0].y;
            float frameX = soldierNewRects[7].x;
            float frameY = soldierNewRects[7].y;
            if (ConstData.srcCardSlotSoldierCardId[cardIndex] != 7 && ConstData.srcCardSlotSoldierCardId[cardIndex] != 8) {
                soldierNewAnim.getAction(3).draw(batch, frameX + posX, frameY + posY);
            } else {
                soldierNewAnim.getAction(4).draw(batch, frameX + posX, frameY + posY);
            }
            float portraitX = soldierNewRects[3].x;
            float portraitY = soldierNewRects[3].y;
            cardIconAnim.getAction(ConstData.srcCardSlotSoldierCardId[cardIndex] + 20).draw(batch, portraitX + posX,
                    portraitY + posY);
            soldierNewAnim.getAction(0).draw(batch, posX, posY);
            BattleScreen.drawNumber(batch, posX + soldierNewRects[6].x, soldierNewRects[6].y + posY,
                    soldierNewRects[6].width, soldierNewRects[6].height,
                    "" + ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]), 2, 1.0F, 1.0F, true);
            BattleScreen.drawNumber(batch, posX + soldierNewRects[0].x, soldierNewRects[0].y + posY,
                    soldierNewRects[0].width, soldierNewRects[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
            if (cardIndex == ConstData.farmerSrcSlot) {
                stats[1] = 0;
                stats[2] = 0;
            }
            BattleScreen.drawNumber(batch, posX + soldierNewRects[1].x, soldierNewRects[1].y + posY,
                    soldierNewRects[1].width, soldierNewRects[1].height,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            if (ConstData.srcCardSlotSoldierCardId[cardIndex] != 7 && ConstData.srcCardSlotSoldierCardId[cardIndex] != 8) {
                soldierNewAnim.getAction(1).draw(batch, posX, posY);
            } else {
                soldierNewAnim.getAction(2).draw(batch, posX, posY);
            }
            float starX = soldierNewRects[5].x;
            float starY = soldierNewRects[5].y;
            soldierNewAnim.getAction(5).draw(batch, starX + posX, starY + posY);
            if (soldierNewFlashing) {
                soldierNewFlashAlpha -= 0.05F;
                if (soldierNewFlashAlpha <= 0.0F) {
                    soldierNewFlashAlpha = 0.0F;
                    soldierNewFlashing = false;
                    soldierNewShownAt = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, soldierNewFlashAlpha);
                soldierNewAnim.getAction(7).draw(batch, posX, posY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    private void openUpgrade() {
        upgradeShown = true;
        upgradeValues = calcUpgradeValues();
        SoundPlayer.play("sound00.mp3");
    }

    /**
     * During the hero tutorial, the unlock dialog opens only at guide step 2 and moves the guide
     * to step 3. Elsewhere it always opens.
     */
    private void openUnlockConfirm() {
        if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
            if (ConstData.heroTutorial && heroGuideStep == 2) {
                heroConfirmShown = true;
                heroConfirmType = 0;
                SoundPlayer.play("sound00.mp3");
                heroGuideStep = 3;
            }
        } else {
            heroConfirmShown = true;
            heroConfirmType = 0;
            SoundPlayer.play("sound00.mp3");
        }
    }

    /**
     * Touches reach the list and top bar only when no dialog or overlay is open and the soldier
     * guide is not at step 0, 2 or 3. Otherwise the touch goes to the open dialog's buttons. Most
     * branches only set pressed flags; soldierTouchUp acts.
     */
    private void soldierTouchDown(float x, float y) {
        if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown && !soldierInfoShown
                && !noSoldierShown && !soldierNewShown && !ConstData.dialogOpen && soldierGuideStep != 0
                && soldierGuideStep != 2 && soldierGuideStep != 3) {
            scrollDirection = 0;
            if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y, ConstData.topBarRects[2].width,
                    ConstData.topBarRects[2].height)) {
                ConstData.settingsPressed = true;
                SoundPlayer.play("sound00.mp3");
            } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                    ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                // Back is ignored while the level 4 soldier tutorial is running.
                if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                    return;
                }
                ConstData.backPressed = true;
                SoundPlayer.play("sound00.mp3");
            } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                    ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                // During the level 4 tutorial, Start works only after the guide has finished (step
                // -1).
                if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                    if (ConstData.soldierTutorial && soldierGuideStep == -1) {
                        ConstData.startPressed = true;
                        SoundPlayer.play("sound00.mp3");
                    }
                } else {
                    ConstData.startPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (!Utils.hit(x, y, soldierRects[12].x, soldierRects[12].y, soldierRects[12].width,
                    soldierRects[12].height)) {
                for (int i = 0; i < 7; i++) {
                    if (Utils.hit(x, y, soldierRects[i + 3].x, soldierRects[i + 3].y, soldierRects[i + 3].width,
                            soldierRects[i + 3].height) && ConstData.targetCardSlotSoldierCardId[i] != -1) {
                        for (int j = 0; j < 9; j++) {
                            if (ConstData.srcCardSlotSoldierCardId[j] == ConstData.targetCardSlotSoldierCardId[i]) {
                                ConstData.selectedSrcSoldierCardFlag[j] = false;
                                break;
                            }
                        }
                        System.out.println("\u53d6\u6d88\u9009\u4e2d\u5361\u724c targetCardSlotSoldierCardId[i] = -1");
                        ConstData.targetCardSlotSoldierCardId[i] = -1;
                        ConstData.targetCardSlotVisible[i] = false;
                        SoundPlayer.play("sound00.mp3");
                        break;
                    }
                }
                // shift the remaining selected cards left to close the gap
                for (int i = 0; i < 7; i++) {
                    // One pass closes a single gap, because each move leaves the hole at i + 1 for
                    // the next iteration to fill. For example, [A, -, B, C] becomes [A, B, C, -].
                    // The i < 6 test keeps i + 1 inside the seven slots.
                    if (ConstData.targetCardSlotSoldierCardId[i] == -1 && i < 6
                            && ConstData.targetCardSlotSoldierCardId[i + 1] != -1) {
                        ConstData.targetCardSlotSoldierCardId[i] = ConstData.targetCardSlotSoldierCardId[i + 1];
                        ConstData.targetCardSlotSoldierCardId[i + 1] = -1;
                        System.out.println("\u5361\u724c\u6392\u5e8f targetCardSlotSoldierCardId[i + 1] = -1");
                        ConstData.targetCardSlotVisible[i + 1] = false;
                        // The moved card is hidden in both slots until this kind-1 FlyingCard
                        // arrives. drawSoldierSelect then marks the destination slot visible.
                        flyingCards.add(new FlyingCard(soldierRects[i + 3 + 1].x, soldierRects[i + 3 + 1].y,
                                soldierRects[i + 3].x, soldierRects[i + 3].y, 32.0F, i + 1, i,
                                ConstData.targetCardSlotSoldierCardId[i], 1));
                    }
                }
            } else {
                // During the level 4 tutorial, the list cannot be dragged while the guide points
                // at an upgrade button (step 1).
                if (ConstData.chapter != 0 || ConstData.level != 4 || ConstData.tutorialDone[5]
                        || ConstData.soldierTutorial && soldierGuideStep != 1) {
                    dragging = true;
                }
                for (int i = 0; i < 9; i++) {
                    if (Utils.hit(x, y, soldierRects[0].x + cardRects[i].x + cardPartRects[9].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[i].y + cardPartRects[9].y, cardPartRects[9].width,
                            cardPartRects[9].height)) {
                        cardIndex = i;
                        // Before the level 4 tutorial has run, upgrade buttons do nothing except
                        // start a drag.
                        if (ConstData.chapter == 0 && ConstData.level < 4 && !ConstData.tutorialDone[5]) {
                            startDrag(x);
                            return;
                        }
                        if (cardIndex != 7 && cardIndex != 8) {
                            if (ConstData.srcCardSlotUnlocked[cardIndex]) {
                                if (!ConstData.soldierEvolvable[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                    if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                            < ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                        openUpgrade();
                                    }
                                } else if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                        < ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                    if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                                        if (ConstData.soldierTutorial && soldierGuideStep == 1) {
                                            upgradeShown = true;
                                            upgradeValues = calcUpgradeValues();
                                            SoundPlayer.play("sound00.mp3");
                                            soldierGuideStep = 2;
                                        }
                                    } else {
                                        upgradeShown = true;
                                        upgradeValues = calcUpgradeValues();
                                        SoundPlayer.play("sound00.mp3");
                                    }
                                } else if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                        == ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                        && !ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                    // The evolve preview shows the gain from the card to its
                                    // evolved id (base + 8), each at its own level.
                                    evolveShown = true;
                                    int[] current = soldierStats(ConstData.srcCardSlotSoldierCardId[cardIndex],
                                            ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]));
                                    int[] evolved = soldierStats(ConstData.srcCardSlotSoldierCardId[cardIndex] + 8,
                                            ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex] + 8));
                                    evolveValues = new int[]{evolved[0] - current[0], evolved[1] - current[1],
                                            evolved[2] - current[2]};
                                    SoundPlayer.play("sound00.mp3");
                                }
                            }
                        } else {
                            if (cardIndex == 7) {
                                specialSoldierIndex = 0;
                            } else if (cardIndex == 8) {
                                specialSoldierIndex = 1;
                            }
                            if (ConstData.specialSoldierBought[specialSoldierIndex]
                                    && !ConstData.soldierEvolvable[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                    && ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                            < ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                upgradeShown = true;
                                upgradeValues = calcUpgradeValues();
                                SoundPlayer.play("sound00.mp3");
                            }
                        }
                    } else if (Utils.hit(x, y,
                            soldierRects[0].x + cardRects[i].x + cardPartRects[11].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[i].y + cardPartRects[11].y, cardPartRects[11].width,
                            cardPartRects[11].height)) {
                        cardIndex = i;
                        if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                            startDrag(x);
                            return;
                        }
                        soldierInfoShown = true;
                        SoundPlayer.play("sound00.mp3");
                    }
                }
            }
            startDrag(x);
        } else {
            if (ConstData.soldierTutorial) {
                if (soldierGuideStep == 0) {
                    if (Utils.hit(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                            soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                        ConstData.closePressed = true;
                        SoundPlayer.play("sound00.mp3");
                    }
                } else if (soldierGuideStep == 3 && Utils.hit(x, y, soldierGuideDoneRects[1].x, soldierGuideDoneRects[1].y,
                        soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                    ConstData.closePressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            }
            if (upgradeShown) {
                if (Utils.hit(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                        upgradeDialogRects[3].height)) {
                    // On the level 4 tutorial, Cancel is ignored for the farmer's card.
                    if (cardIndex != ConstData.farmerSrcSlot || ConstData.chapter != 0 || ConstData.level != 4
                            || ConstData.tutorialDone[5]) {
                        ConstData.cancelPressed = true;
                        SoundPlayer.play("sound00.mp3");
                    }
                } else if (Utils.hit(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y, upgradeDialogRects[4].width,
                        upgradeDialogRects[4].height)) {
                    ConstData.confirmPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (evolveShown) {
                if (Utils.hit(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                        evolveDialogRects[3].height)) {
                    ConstData.cancelPressed = true;
                    SoundPlayer.play("sound00.mp3");
                } else if (Utils.hit(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y, evolveDialogRects[2].width,
                        evolveDialogRects[2].height)) {
                    ConstData.confirmPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (noSoldierShown) {
                if (Utils.hit(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                        noSoldierRects[1].height)) {
                    ConstData.closePressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (buySoldierShown) {
                if (Utils.hit(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                        buySoldierRects[1].height)) {
                    ConstData.cancelPressed = true;
                    SoundPlayer.play("sound00.mp3");
                } else if (Utils.hit(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                        buySoldierRects[2].height)) {
                    ConstData.confirmPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (soldierMessageShown) {
                if (Utils.hit(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y, soldierMessageRects[1].width,
                        soldierMessageRects[1].height)) {
                    ConstData.closePressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (soldierInfoShown) {
                if (Utils.hit(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                        soldierInfoRects[1].height)) {
                    ConstData.closePressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (shortageShown) {
                if (Utils.hit(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width, shortageRects[1].height)) {
                    ConstData.cancelPressed = true;
                    SoundPlayer.play("sound00.mp3");
                } else if (Utils.hit(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                        shortageRects[2].height)) {
                    ConstData.confirmPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (ConstData.dialogOpen) {
                ConstData.dialog.touchDown(x, y);
            }
        }
    }

    /**
     * Release-time handling of a card's upgrade button. It shows the max-level or locked message
     * for regular slots, and the buy dialog for an unbought special slot (slot 7 or 8). The
     * upgrade dialog opens from here only once tutorialDone[5] holds.
     */
    private void handleUpgradeTap() {
        if (cardIndex != 7 && cardIndex != 8) {
            if (cardIndex != ConstData.farmerTargetSlot) {
                if (ConstData.srcCardSlotUnlocked[cardIndex]) {
                    if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                            < ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                        if (ConstData.tutorialDone[5]) {
                            openUpgrade();
                        }
                    } else {
                        messageText = "\u8be5\u58eb\u5175\u7b49\u7ea7\u5df2\u6ee1\u7ea7\u65e0\u6cd5\u518d\u664b\u5347\u3002";
                        soldierMessageShown = true;
                    }
                } else {
                    messageText = "\u5f00\u542f\u76f8\u5e94\u7684\u6b66\u5c06\u540e\u624d\u80fd\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u4eb2\u5175\u3002";
                    soldierMessageShown = true;
                }
            }
        } else {
            if (cardIndex == 7) {
                specialSoldierIndex = 0;
            } else if (cardIndex == 8) {
                specialSoldierIndex = 1;
            }
            if (!ConstData.specialSoldierBought[specialSoldierIndex]) {
                buySoldierShown = true;
            }
            // For special slots, the buy dialog and the max-level message can both be set. The
            // draw and touch code handle the buy dialog first.
            if (ConstData.srcCardSlotUnlocked[cardIndex]
                    && ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                            >= ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                messageText = "\u8be5\u58eb\u5175\u7b49\u7ea7\u5df2\u6ee1\u7ea7\u65e0\u6cd5\u518d\u664b\u5347\u3002";
                soldierMessageShown = true;
            }
        }
    }

    private void soldierTouchUp(float x, float y) {
        int defaultSpecial = 0;
        if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown && !soldierInfoShown
                && !noSoldierShown && !soldierNewShown && !ConstData.dialogOpen && soldierGuideStep != 0
                && soldierGuideStep != 2 && soldierGuideStep != 3) {
            if (scrollDirection != 0 && scrollOffset > -cardRects[6].x && scrollOffset < 0.0F) {
                if (scrollDirection == -1) {
                    // This is the same edge snap as chapter select, using the source card width.
                    snapRemaining = cardRects[0].width - Math.abs(scrollOffset) % cardRects[0].width;
                } else if (scrollDirection == 1) {
                    snapRemaining = Math.abs(scrollOffset) % cardRects[0].width;
                }
                if (snapRemaining != 0.0F) {
                    snapping = true;
                }
            }
            if (overscroll != 0.0F) {
                if (scrollOffset > 0.0F) {
                    scrollOffset = 0.0F;
                }
                if (scrollOffset < -cardRects[6].x) {
                    scrollOffset = -cardRects[6].x;
                }
                bouncing = true;
            }
            dragging = false;
            ConstData.settingsPressed = false;
            ConstData.backPressed = false;
            ConstData.startPressed = false;
            if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y, ConstData.topBarRects[2].width,
                    ConstData.topBarRects[2].height)) {
                ConstData.dialogOpen = true;
                ConstData.dialog = new SettingsDialog();
            } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                    ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                if (ConstData.chapter != 0 || ConstData.level != 4 || ConstData.tutorialDone[5]) {
                    // Back returns to hero select, except during the level 4 tutorial.
                    setState(4);
                }
            } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                    ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                // The first valid Start on level 4 ends the soldier tutorial and saves.
                if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                    if (ConstData.soldierTutorial && soldierGuideStep == -1) {
                        if (!ConstData.hasSelectedSoldier()) {
                            noSoldierShown = true;
                        } else {
                            setState(100);
                            ConstData.soldierTutorial = false;
                            ConstData.tutorialDone[5] = true;
                            App.instance.platform.save();
                        }
                    }
                } else if (!ConstData.hasSelectedSoldier()) {
                    noSoldierShown = true;
                } else {
                    setState(100);
                }
            } else if (scrollDirection == 0 && overscroll == 0.0F && Utils.hit(x, y, soldierRects[12].x, soldierRects[12].y,
                    soldierRects[12].width, soldierRects[12].height)) {
                // A card counts as tapped only when the list neither scrolled nor overscrolled
                // during this touch.
                for (int card = 0; card < 9; card++) {
                    if (Utils.hit(x, y, soldierRects[0].x + cardRects[card].x + cardPartRects[9].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[card].y + cardPartRects[9].y, cardPartRects[9].width,
                            cardPartRects[9].height)) {
                        // For this button, touchDown has already opened the upgrade or evolve
                        // dialog where one applies. Any open dialog sends the release to the else
                        // branch, so this runs only when touchDown opened nothing. It reads the
                        // cardIndex that touchDown set.
                        handleUpgradeTap();
                    } else if (!Utils.hit(x, y,
                            soldierRects[0].x + cardRects[card].x + cardPartRects[11].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[card].y + cardPartRects[11].y, cardPartRects[11].width,
                            cardPartRects[11].height)
                            && Utils.hit(x, y, soldierRects[0].x + cardRects[card].x + scrollOffset + overscroll,
                                    soldierRects[0].y + cardRects[card].y, cardRects[card].width, cardRects[card].height)) {
                        if (ConstData.chapter != 0 || ConstData.level != 4 || ConstData.tutorialDone[5]) {
                            if (!ConstData.srcCardSlotUnlocked[card]) {
                                if (card != ConstData.firstSpecialSlot && card != ConstData.secondSpecialSlot) {
                                    soldierMessageShown = true;
                                    messageText = "\u5f00\u542f\u76f8\u5e94\u7684\u6b66\u5c06\u540e\u624d\u80fd\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u4eb2\u5175\u3002";
                                    return;
                                }
                                // defaultSpecial is 0, so the first special slot maps to index 0
                                // and the second to 1.
                                int special = card != ConstData.firstSpecialSlot && card == ConstData.secondSpecialSlot ? 1
                                        : defaultSpecial;
                                if (!ConstData.specialSoldierBought[special]) {
                                    cardIndex = card;
                                }
                                handleUpgradeTap();
                                return;
                            }
                            // isTargetSlotFull guarantees a free slot below. The card goes to the
                            // first empty slot and flies there from its selected-mark position. An
                            // already selected card, or a full row, ignores the tap.
                            if (!ConstData.selectedSrcSoldierCardFlag[card] && !ConstData.isTargetSlotFull()) {
                                ConstData.selectedSrcSoldierCardFlag[card] = true;
                                int slot = 0;
                                while (slot < 7) {
                                    if (ConstData.targetCardSlotSoldierCardId[slot] != -1) {
                                        slot++;
                                        continue;
                                    }
                                    ConstData.targetCardSlotSoldierCardId[slot] = ConstData.srcCardSlotSoldierCardId[card];
                                    flyingCards.add(new FlyingCard(
                                            soldierRects[0].x + cardRects[card].x + cardPartRects[4].x + scrollOffset + overscroll,
                                            soldierRects[0].y + cardRects[card].y + cardPartRects[4].y, soldierRects[slot + 3].x,
                                            soldierRects[slot + 3].y, 32.0F, card, slot,
                                            ConstData.targetCardSlotSoldierCardId[slot], 0));
                                    if (ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[card]]) {
                                        ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[card]] = false;
                                    }
                                    SoundPlayer.play("sound00.mp3");
                                    break;
                                }
                                System.out.println("ConstData.selectedSrcSoldierCardFlag[" + card + "] == "
                                        + ConstData.selectedSrcSoldierCardFlag[card]);
                                return;
                            }
                            return;
                        }
                        // On level 4, cards can be picked only after the soldier guide has
                        // finished.
                        if (ConstData.soldierTutorial && soldierGuideStep == -1) {
                            if (!ConstData.srcCardSlotUnlocked[card]) {
                                if (card != ConstData.firstSpecialSlot && card != ConstData.secondSpecialSlot) {
                                    soldierMessageShown = true;
                                    messageText = "\u5f00\u542f\u76f8\u5e94\u7684\u6b66\u5c06\u540e\u624d\u80fd\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u4eb2\u5175\u3002";
                                    return;
                                }
                                int special = card != ConstData.firstSpecialSlot && card == ConstData.secondSpecialSlot ? 1
                                        : defaultSpecial;
                                if (!ConstData.specialSoldierBought[special]) {
                                    cardIndex = card;
                                }
                                handleUpgradeTap();
                                return;
                            }
                            if (!ConstData.selectedSrcSoldierCardFlag[card] && !ConstData.isTargetSlotFull()) {
                                ConstData.selectedSrcSoldierCardFlag[card] = true;
                                int slot = 0;
                                while (slot < 7) {
                                    if (ConstData.targetCardSlotSoldierCardId[slot] != -1) {
                                        slot++;
                                        continue;
                                    }
                                    ConstData.targetCardSlotSoldierCardId[slot] = ConstData.srcCardSlotSoldierCardId[card];
                                    flyingCards.add(new FlyingCard(
                                            soldierRects[0].x + cardRects[card].x + cardPartRects[4].x + scrollOffset + overscroll,
                                            soldierRects[0].y + cardRects[card].y + cardPartRects[4].y, soldierRects[slot + 3].x,
                                            soldierRects[slot + 3].y, 32.0F, card, slot,
                                            ConstData.targetCardSlotSoldierCardId[slot], 0));
                                    if (ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[card]]) {
                                        ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[card]] = false;
                                    }
                                    SoundPlayer.play("sound00.mp3");
                                    break;
                                }
                                System.out.println("ConstData.selectedSrcSoldierCardFlag[" + card + "] == "
                                        + ConstData.selectedSrcSoldierCardFlag[card]);
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        } else {
            ConstData.cancelPressed = false;
            ConstData.confirmPressed = false;
            ConstData.closePressed = false;
            if (ConstData.soldierTutorial) {
                if (soldierGuideStep == 0) {
                    if (Utils.hit(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                            soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                        soldierGuideStep = 1;
                    }
                } else if (soldierGuideStep == 3 && Utils.hit(x, y, soldierGuideDoneRects[1].x, soldierGuideDoneRects[1].y,
                        soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                    // Closing the guide's last dialog ends it and grants 100 ingots.
                    soldierGuideStep = -1;
                    ConstData.addIngots(100);
                }
            }
            if (upgradeShown) {
                if (Utils.hit(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                        upgradeDialogRects[3].height)) {
                    if (cardIndex != ConstData.farmerSrcSlot || ConstData.chapter != 0 || ConstData.level != 4
                            || ConstData.tutorialDone[5]) {
                        upgradeShown = false;
                    }
                } else if (Utils.hit(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y, upgradeDialogRects[4].width,
                        upgradeDialogRects[4].height)) {
                    upgradeShown = false;
                    // The dialog closes before the gold check, so a shortage replaces it with the
                    // gold-shortage dialog.
                    if (ConstData.gold < upgradeValues[3]) {
                        shortageType = 1;
                        shortageShown = true;
                    } else {
                        ConstData.addGold(-upgradeValues[3]);
                        ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]++;
                        // Reaching max upgrades on an evolvable card starts the one-shot effect,
                        // state 0, which update turns into the loop.
                        if (ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]
                                >= ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                            ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]] =
                                    ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[cardIndex]];
                            if (ConstData.soldierEvolvable[ConstData.srcCardSlotSoldierCardId[cardIndex]]) {
                                evolveAnimState[ConstData.srcCardSlotSoldierCardId[cardIndex]] = 0;
                                cardEffectAnims[cardIndex].play(0, 1);
                            }
                        }
                        if (ConstData.soldierTutorial && soldierGuideStep == 2) {
                            soldierGuideStep = 3;
                        }
                        App.instance.platform.save();
                        App.instance.platform.showToast("\u606d\u559c\u60a8,\u8be5\u58eb\u5175\u5df2\u5347\u4e00\u7ea7!");
                    }
                }
            } else if (evolveShown) {
                if (Utils.hit(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                        evolveDialogRects[3].height)) {
                    evolveShown = false;
                } else if (Utils.hit(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y, evolveDialogRects[2].width,
                        evolveDialogRects[2].height) && evolveStep == -1) {
                    evolveStep = 0;
                    evolveAnim.play(4, 1);
                }
            } else if (noSoldierShown) {
                if (Utils.hit(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                        noSoldierRects[1].height)) {
                    noSoldierShown = false;
                }
            } else if (buySoldierShown) {
                if (Utils.hit(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                        buySoldierRects[1].height)) {
                    buySoldierShown = false;
                } else if (Utils.hit(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                        buySoldierRects[2].height)) {
                    buySoldierShown = false;
                    if (ConstData.ingots < SpecialSoldierData.list[specialSoldierIndex].price) {
                        shortageType = 0;
                        shortageShown = true;
                    } else {
                        ConstData.addIngots(-SpecialSoldierData.list[specialSoldierIndex].price);
                        ConstData.specialSoldierBought[specialSoldierIndex] = true;
                        // Buying unlocks the tapped slot, which must be the special slot set in
                        // cardIndex.
                        ConstData.srcCardSlotUnlocked[cardIndex] = true;
                        App.instance.platform.save();
                    }
                }
            } else if (soldierMessageShown) {
                if (Utils.hit(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y, soldierMessageRects[1].width,
                        soldierMessageRects[1].height)) {
                    soldierMessageShown = false;
                }
            } else if (soldierInfoShown) {
                if (Utils.hit(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                        soldierInfoRects[1].height)) {
                    soldierInfoShown = false;
                }
            } else if (shortageShown) {
                if (Utils.hit(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width, shortageRects[1].height)) {
                    shortageShown = false;
                } else if (Utils.hit(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                        shortageRects[2].height)) {
                    shortageShown = false;
                    // Shortage type 0 (ingots) opens payment 3; type 1 (gold) opens payment 1.
                    if (shortageType == 0) {
                        App.instance.platform.pay(3);
                    } else {
                        App.instance.platform.pay(1);
                    }
                }
            } else if (ConstData.dialogOpen) {
                ConstData.dialog.touchUp(x, y);
            }
        }
    }

    /**
     * Applies the selected level and difficulty and routes to the first screen the story data
     * calls for. A difficulty above 0 needs the level's first star; otherwise the
     * locked-difficulty message shows and false is returned.
     */
    private boolean enterLevel() {
        boolean result = false;
        if (ConstData.stars[ConstData.chapter][selectedLevel][0] != 0 || selectedDifficulty <= 0) {
            ConstData.level = selectedLevel;
            ConstData.difficulty = selectedDifficulty;
            ConstData.startDifficulty = selectedDifficulty;
            int i = 0;
            // Only the first StoryData entry for this chapter and level is used.
            while (i < StoryData.list.length) {
                if (StoryData.list[i].chapter != ConstData.chapter || StoryData.list[i].level != ConstData.level) {
                    i++;
                    continue;
                }
                if (StoryData.list[i].cgIndex == -1) {
                    hasCg = false;
                } else {
                    hasCg = true;
                    cgIndex = StoryData.list[i].cgIndex;
                }
                if (StoryData.list[i].dialogueId == -1) {
                    hasStoryText = false;
                } else {
                    hasStoryText = true;
                    storyText = DialogueData.list[StoryData.list[i].dialogueId].text;
                }
                siteIndex = StoryData.list[i].siteIndex;
                if (StoryData.list[i].dialogIds[0] == -1) {
                    hasDialog = false;
                } else {
                    hasDialog = true;
                    dialogIds = StoryData.list[i].dialogIds;
                }
                break;
            }
            // A CG or story text goes to state 2, dialog alone to state 3, and anything else to
            // hero select.
            if (hasCg) {
                setState(2);
            } else if (hasStoryText) {
                setState(2);
            } else if (hasDialog) {
                setState(3);
            } else if (ConstData.levelType[ConstData.chapter][ConstData.level] == 9) {
                loadLevelData();
                ConstData.selectedHero = 0;
                ConstData.prepareBattle();
                setState(100);
            } else {
                setState(4);
            }
            return true;
        }
        difficultyLockedShown = true;
        return result;
    }

    /**
     * This is the number of open levels in chapterIndex over a fixed 10, for example "4/10".
     */
    private String chapterProgress() {
        int count = 0;
        for (int i = 0; i < ConstData.levelOpen[chapterIndex].length; i++) {
            if (ConstData.levelOpen[chapterIndex][i]) {
                count++;
            }
        }
        return new StringBuilder(String.valueOf(count)).append("/10").toString();
    }

    /**
     * Each release method disposes and nulls its fields. setState recreates only null fields, so a
     * disposed but non-null field would be reused.
     */
    private void releaseChapterSelect() {
        if (chapterAnim != null) {
            chapterAnim.dispose();
        }
        chapterAnim = null;
        chapterRects = null;
        if (chapterCards != null) {
            chapterCards.removeAllElements();
        }
        chapterCards = null;
    }

    /**
     * The effect is recreated on each call so it restarts from its first frame. The difficulty
     * resets to 0 for the new level.
     */
    private void playLevelEffect() {
        if (levelSelectEffect != null) {
            levelSelectEffect.dispose();
            levelSelectEffect = null;
        }
        if (levelSelectEffect == null) {
            levelSelectEffect = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("ulevelselect").toString(),
                    "ulevelselect");
            levelSelectEffect.play(0, 1);
        }
        levelEffectPlaying = true;
        selectedDifficulty = 0;
    }

    private void releaseLevelSelect() {
        if (levelAnim != null) {
            levelAnim.dispose();
        }
        levelAnim = null;
        levelTitleRects = null;
        levelRects = null;
        levelStarRects = null;
        levelDialogRects = null;
    }

    /**
     * Copies the current chapter and level's LevelData, goal texts and enemy total into ConstData,
     * and resets the per-battle counters. It is static but reads BattleScreen.instance.battleMap,
     * so the battle screen must already exist.
     */
    private static void loadLevelData() {
        int chapter = ConstData.chapter;
        int level = ConstData.level;
        System.out.println("ConstData.smsCheck === " + ConstData.smsCheck);
        // Chapter 0 level 2, played without the activation flag, reads its data from chapter 8
        // level 0. ConstData.chapter and ConstData.level are not changed, so levelType below is
        // still stored under the real indices.
        if (ConstData.chapter == 0 && ConstData.level == 2 && !ConstData.activated[ConstData.activationIndex]) {
            chapter = 8;
            level = 0;
        }
        if (ConstData.chapter == 0 && ConstData.level == 2 && !ConstData.activated[ConstData.activationIndex]) {
            chapter = 8;
            level = 0;
        }
        for (int i = 0; i < LevelData.list.length; i++) {
            if (LevelData.list[i].chapter == chapter && LevelData.list[i].level == level) {
                // This assigns mapName as a side effect. Any map name containing the character 1
                // sets mapFlag.
                if ((ConstData.mapName = LevelData.list[i].mapName).indexOf("1") != -1) {
                    ConstData.mapFlag = true;
                } else {
                    ConstData.mapFlag = false;
                }
                System.out.println(new StringBuilder(String.valueOf(ConstData.mapName)).append("==-=").toString());
                ConstData.levelType[ConstData.chapter][ConstData.level] = LevelData.list[i].type;
                // From tutorialDone[2] on, a farm level puts the farmer card into its fixed target
                // slot and a farm-less level takes it out. initSoldierSelect leaves that slot as
                // set here.
                if (LevelData.list[i].farmData[0] == -1) {
                    ConstData.hasFarm = false;
                    ConstData.farmData = null;
                    if (ConstData.tutorialDone[2]) {
                        ConstData.selectedSrcSoldierCardFlag[ConstData.farmerSrcSlot] = false;
                        ConstData.targetCardSlotSoldierCardId[ConstData.farmerTargetSlot] = -1;
                        System.out.println("\u65e0\u519c\u7530\u5730\u56fe targetCardSlotSoldierCardId[0] = -1");
                        ConstData.targetCardSlotVisible[ConstData.farmerTargetSlot] = false;
                    }
                } else {
                    ConstData.hasFarm = true;
                    ConstData.farmData = LevelData.list[i].farmData;
                    if (ConstData.tutorialDone[2]) {
                        ConstData.selectedSrcSoldierCardFlag[ConstData.farmerSrcSlot] = true;
                        ConstData.targetCardSlotSoldierCardId[ConstData.farmerTargetSlot] =
                                ConstData.srcCardSlotSoldierCardId[ConstData.farmerSrcSlot];
                        System.out.println("\u6709\u519c\u7530\u5730\u56fe targetCardSlotSoldierCardId[0] = \u519c\u6c11id");
                        ConstData.targetCardSlotVisible[ConstData.farmerTargetSlot] = true;
                    }
                }
                if (LevelData.list[i].unlockHero != -1 && !ConstData.heroOpen[LevelData.list[i].unlockHero]) {
                    ConstData.heroOpen[LevelData.list[i].unlockHero] = true;
                }
                ConstData.applyLevelSetting(LevelData.list[i].setting);
                ConstData.commandLimit = 0;
                ConstData.commandUsed = 0;
                // The command limit is the sum over open heroes of leadership + heroLevel * 10.
                // For example, leadership 30 at level 0 plus leadership 40 at level 2 gives 30 +
                // 60 = 90, which is doubled to 180 at the end of this method.
                for (int j = 0; j < 6; j++) {
                    if (ConstData.heroOpen[j]) {
                        if (ConstData.heroLevel[j] == 0) {
                            ConstData.commandLimit += HeroData.list[j].leadership;
                        } else {
                            ConstData.commandLimit += HeroData.list[j].leadership + ConstData.heroLevel[j] * 10;
                        }
                    }
                }
                // The redirected level uses a fixed 100 instead, which the final shift still
                // doubles to 200.
                if (chapter == 8 && level == 0) {
                    ConstData.commandLimit = 100;
                }
                ConstData.battleLimit = LevelData.list[i].battleLimit;
                ConstData.battleTarget = LevelData.list[i].battleTarget;
                // A building missing from this level has its image and effect released from the
                // battle map.
                if (LevelData.list[i].firstBuildingId == -1) {
                    ConstData.firstBuildingEnabled = false;
                    if (BattleScreen.instance.battleMap.firstBuildingImage != null) {
                        BattleScreen.instance.battleMap.firstBuildingImage.dispose();
                        BattleScreen.instance.battleMap.firstBuildingImage = null;
                    }
                    if (BattleScreen.instance.battleMap.firstBuildingEffect != null) {
                        BattleScreen.instance.battleMap.firstBuildingEffect.dispose();
                        BattleScreen.instance.battleMap.firstBuildingEffect = null;
                    }
                } else {
                    ConstData.firstBuildingId = LevelData.list[i].firstBuildingId;
                    ConstData.firstBuildingEnabled = true;
                }
                if (LevelData.list[i].secondBuildingId == -1) {
                    ConstData.secondBuildingEnabled = false;
                    if (BattleScreen.instance.battleMap.secondBuildingImage != null) {
                        BattleScreen.instance.battleMap.secondBuildingImage.dispose();
                        BattleScreen.instance.battleMap.secondBuildingImage = null;
                    }
                    if (BattleScreen.instance.battleMap.secondBuildingEffect != null) {
                        BattleScreen.instance.battleMap.secondBuildingEffect.dispose();
                        BattleScreen.instance.battleMap.secondBuildingEffect = null;
                    }
                } else {
                    ConstData.secondBuildingId = LevelData.list[i].secondBuildingId;
                    ConstData.secondBuildingEnabled = true;
                }
                for (int j = 0; j < BuildingData.list.length; j++) {
                    if (ConstData.firstBuildingEnabled) {
                        ConstData.firstBuildingHp = BuildingData.list[ConstData.firstBuildingId].hp;
                    }
                    if (ConstData.secondBuildingEnabled) {
                        ConstData.secondBuildingHp = BuildingData.list[ConstData.secondBuildingId].hp;
                    }
                }
                for (int j = 0; j < LevelTypeData.list.length; j++) {
                    if (LevelTypeData.list[j].type == ConstData.levelType[ConstData.chapter][ConstData.level]) {
                        // Mode 0 in the matching level type marks unlimited enemies. The total
                        // below is skipped for such levels.
                        ConstData.unlimitedEnemies = LevelTypeData.list[j].mode == 0;
                        break;
                    }
                }
                ConstData.levelCleared = false;
                ConstData.enemyGroups = LevelData.list[i].enemyGroups;
                ConstData.extraGroups = LevelData.list[i].extraGroups;
                if (LevelData.list[i].bannedHeroes[0] != -1) {
                    for (int j = 0; j < LevelData.list[i].bannedHeroes.length; j++) {
                        // Entries are taken modulo 6, the hero count. Only the listed heroes are
                        // set here; the array is cleared only when the list starts with -1.
                        int hero = LevelData.list[i].bannedHeroes[j] % 6;
                        ConstData.heroBanned[hero] = true;
                    }
                } else {
                    for (int j = 0; j < ConstData.heroBanned.length; j++) {
                        ConstData.heroBanned[j] = false;
                    }
                }
                ConstData.levelEvents = Utils.parseData(LevelData.list[i].events);
                break;
            }
        }
        int i = 0;
        while (i < LevelGoalData.list.length) {
            if (LevelGoalData.list[i].chapter != chapter || LevelGoalData.list[i].level != level) {
                i++;
                continue;
            }
            String goalTemplate = LevelGoalData.list[i].goalText;
            String failTemplate = LevelGoalData.list[i].failText;
            // %d placeholders take the goal or fail value, then the text is split on | into lines.
            // For example, "Kill %d|Hold" with goalValue 20 becomes ["Kill 20", "Hold"].
            String goal = goalTemplate.indexOf("%d") != -1
                    ? goalTemplate.replaceAll("%d", "" + LevelGoalData.list[i].goalValue) : goalTemplate;
            String fail = failTemplate.indexOf("%d") != -1
                    ? failTemplate.replaceAll("%d", "" + LevelGoalData.list[i].failValue) : failTemplate;
            ConstData.goalTexts = Utils.split(goal, "|");
            ConstData.failTexts = Utils.split(fail, "|");
            ConstData.goalValue = LevelGoalData.list[i].goalValue;
            ConstData.failValue = LevelGoalData.list[i].failValue;
            break;
        }
        // A total is computed only for levels whose enemies are counted. It is the sum of every
        // count in every enemy group; for example, groups {5, 5} and {10} give 20.
        if (!ConstData.unlimitedEnemies) {
            ConstData.refreshEnemyAll = 0;
            for (int j = 0; j < ConstData.enemyGroups.length; j++) {
                for (int k = 0; k < EnemyGroupData.list[ConstData.enemyGroups[j]].counts.length; k++) {
                    ConstData.refreshEnemyAll += EnemyGroupData.list[ConstData.enemyGroups[j]].counts[k];
                    System.out.println("refreshEnemyAll ================== " + ConstData.refreshEnemyAll);
                }
            }
        }
        ConstData.enemiesKilled = 0;
        ConstData.soldiersLost = 0;
        ConstData.goldEarned = 0;
        ConstData.ingotsEarned = 0;
        ConstData.heroKills = 0;
        ConstData.towerKills = 0;
        ConstData.skillsUsed = 0;
        ConstData.cardsUsed = 0;
        ConstData.damageDealt = 0;
        ConstData.damageTaken = 0;
        ConstData.battleTime = 0;
        ConstData.comboCount = 0;
        // This doubles every command limit set above, including the fixed 100.
        ConstData.commandLimit <<= 1;
    }

    /**
     * Leaving the story screen also clears the battle map.
     */
    private void releaseCg() {
        skipTexture = null;
        if (cgAnim != null) {
            cgAnim.dispose();
        }
        cgAnim = null;
        storyText = "";
        game.battleScreen.battleMap.clear();
    }

    private void loadDialogLine() {
        int i = 0;
        if (dialogIds != null) {
            // Ids below 7000 are hero lines. The thousands digit picks the portrait: hero id 2005
            // gives 2 - 1 + 19 = 20, and enemy id 8003 gives 8 - 7 + 25 = 26.
            heroSpeaking = dialogIds[dialogIndex] < 7000;
            if (!heroSpeaking) {
                portraitIndex = dialogIds[dialogIndex] / 1000 - 7 + 25;
            } else {
                portraitIndex = dialogIds[dialogIndex] / 1000 - 1 + 19;
            }
            // Text is wrapped to the width of the speaking side's text box. If no row has this id,
            // TextBox keeps its current lines.
            for (; i < DialogLineData.list.length; i++) {
                if (DialogLineData.list[i].id == dialogIds[dialogIndex]) {
                    TextBox.reset();
                    TextBox.lines = TextBox.wrap(20, DialogLineData.list[i].text,
                            (int) (heroSpeaking ? heroDialogRects[1].width : enemyDialogRects[1].width));
                    return;
                }
            }
            return;
        }
    }

    private void releaseDialog() {
        heroDialogRects = null;
        enemyDialogRects = null;
        if (portraitAnim != null) {
            portraitAnim.dispose();
        }
        portraitAnim = null;
        if (siteAnim != null) {
            siteAnim.dispose();
        }
        siteAnim = null;
        cgRects = null;
    }

    private void releaseHeroSelect() {
        if (heroAnim != null) {
            heroAnim.dispose();
        }
        heroAnim = null;
        heroRects = null;
        heroInfoRects = null;
        heroCardRects = null;
        infoDialogRects = null;
        confirmDialogRects = null;
        heroMessageRects = null;
        heroNotBoughtRects = null;
        heroBannedRects = null;
        heroNoIngotsRects = null;
        if (newSoldierAnim != null) {
            newSoldierAnim.dispose();
        }
        newSoldierAnim = null;
        newSoldierPos = null;
        newSoldierRects = null;
        if (heroIconAnim != null) {
            heroIconAnim.dispose();
        }
        heroIconAnim = null;
        if (skillIconAnim != null) {
            skillIconAnim.dispose();
        }
        skillIconAnim = null;
        if (soldierIconAnim != null) {
            soldierIconAnim.dispose();
        }
        soldierIconAnim = null;
        heroGuideFinishRects = null;
        heroGuideBubbleRects = null;
        heroGuideIntroRects = null;
        heroGuideUnlockRects = null;
    }

    private void initSoldierSelect() {
        if (soldierAnim == null) {
            soldierAnim = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldierselect").toString(),
                    "usoldierselect");
            soldierRects = soldierAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
            cardPartRects = soldierAnim.getAction(2).rects;
            cardRects = soldierAnim.getAction(3).rects;
            upgradeDialogRects = soldierAnim.getAction(4).getRects(Display.offsetX, Display.offsetY);
            evolveDialogRects = soldierAnim.getAction(5).getRects(Display.offsetX, Display.offsetY);
            soldierInfoRects = ConstData.dialogAnim.getAction(7).getRects(Display.offsetX, Display.offsetY);
            noSoldierRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
            buySoldierRects = ConstData.dialogAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
            soldierMessageRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
            shortageRects = ConstData.dialogAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
        }
        if (cardIconAnim == null) {
            cardIconAnim = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldiericon").toString(),
                    "usoldiericon");
        }
        if (upgradeGlowAnim == null) {
            upgradeGlowAnim = new Animation(
                    new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldierselect").toString(), "usoldierselect");
            upgradeGlowAnim.play(5, -1);
        }
        if (cardEffectAnims == null) {
            cardEffectAnims = new Animation[9];
            for (int i = 0; i < 9; i++) {
                cardEffectAnims[i] = new Animation(
                        new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldierselect").toString(),
                        "usoldierselect");
                // Cards already at max upgrades and evolvable start with the looping hint, state
                // 1.
                if (ConstData.soldierEvolvable[ConstData.srcCardSlotSoldierCardId[i]]
                        && ConstData.soldierUpgrades[ConstData.srcCardSlotSoldierCardId[i]]
                                == ConstData.soldierMaxUpgrades[ConstData.srcCardSlotSoldierCardId[i]]) {
                    evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] = 1;
                    cardEffectAnims[i].play(1, -1);
                }
            }
        }
        if (evolveAnim == null) {
            evolveAnim = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldierselect").toString(),
                    "usoldierselect");
        }
        if (soldierNewAnim == null) {
            soldierNewAnim = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldiernew").toString(),
                    "usoldiernew");
            soldierNewPos = soldierNewAnim.getAction(6).getRects(Display.offsetX, Display.offsetY);
            soldierNewRects = soldierNewAnim.getAction(0).rects;
        }
        if (flyingCards == null) {
            flyingCards = new Vector<>();
        }
        soldierNewRotation = 360;
        specialSoldierIndex = -1;
        buySoldierShown = false;
        upgradeShown = false;
        evolveShown = false;
        soldierInfoShown = false;
        soldierNewShown = false;
        soldierMessageShown = false;
        shortageShown = false;
        // Selections are cleared on each entry, except the farmer's slots on a farm level once
        // tutorialDone[2] holds; loadLevelData placed the farmer there.
        for (int i = 0; i < 9; i++) {
            if (ConstData.tutorialDone[2] && ConstData.hasFarm && i == ConstData.farmerSrcSlot) {
                System.out.println("\u6709\u519c\u7530");
            } else {
                ConstData.selectedSrcSoldierCardFlag[i] = false;
            }
        }
        System.out.println("initUSoldier targetCardSlotSoldierCardId[i] = -1");
        for (int i = 0; i < 7; i++) {
            if (!ConstData.tutorialDone[2] || !ConstData.hasFarm || i != ConstData.farmerTargetSlot) {
                ConstData.targetCardSlotSoldierCardId[i] = -1;
                ConstData.targetCardSlotVisible[i] = false;
            }
        }
        scrollOffset = 0.0F;
        overscroll = 0.0F;
        if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
            soldierGuideDoneRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
            soldierGuideIntroRects = ConstData.dialogAnim.getAction(14).getRects(Display.offsetX, Display.offsetY);
            soldierGuideUpgradeRects = ConstData.dialogAnim.getAction(15).getRects(Display.offsetX, Display.offsetY);
            ConstData.soldierTutorial = true;
            soldierGuideStep = 0;
            // Gold is topped up to 500; for example, 320 gold gets 180 added.
            if (ConstData.gold < 500) {
                ConstData.addGold(500 - ConstData.gold);
            }
        }
    }

    // hp, min attack and max attack gained by one upgrade, followed by its gold cost
    private int[] calcUpgradeValues() {
        int[] current = soldierStats(ConstData.srcCardSlotSoldierCardId[cardIndex],
                ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]));
        int[] next = soldierStats(ConstData.srcCardSlotSoldierCardId[cardIndex],
                ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]) + 1);
        // The cost uses the current level, while the gains are the step from the current level to
        // the next.
        int cost = ConstData.calcStat(SoldierData.list[ConstData.srcCardSlotSoldierCardId[cardIndex]].upgradeCostBase,
                SoldierData.list[ConstData.srcCardSlotSoldierCardId[cardIndex]].upgradeCostGrowth,
                ConstData.soldierLevel(ConstData.srcCardSlotSoldierCardId[cardIndex]));
        return new int[]{next[0] - current[0], next[1] - current[1], next[2] - current[2], cost};
    }

    private void releaseSoldierSelect() {
        if (soldierAnim != null) {
            soldierAnim.dispose();
        }
        soldierAnim = null;
        soldierRects = null;
        cardPartRects = null;
        cardRects = null;
        upgradeDialogRects = null;
        evolveDialogRects = null;
        soldierInfoRects = null;
        noSoldierRects = null;
        buySoldierRects = null;
        soldierMessageRects = null;
        shortageRects = null;
        if (cardIconAnim != null) {
            cardIconAnim.dispose();
        }
        cardIconAnim = null;
        if (upgradeGlowAnim != null) {
            upgradeGlowAnim.dispose();
        }
        upgradeGlowAnim = null;
        if (cardEffectAnims != null) {
            for (int i = 0; i < 9; i++) {
                if (cardEffectAnims[i] != null) {
                    cardEffectAnims[i].dispose();
                }
                cardEffectAnims[i] = null;
            }
        }
        cardEffectAnims = null;
        if (evolveAnim != null) {
            evolveAnim.dispose();
        }
        evolveAnim = null;
        if (soldierNewAnim != null) {
            soldierNewAnim.dispose();
        }
        soldierNewAnim = null;
        soldierNewPos = null;
        soldierNewRects = null;
        if (flyingCards != null) {
            flyingCards.removeAllElements();
        }
        flyingCards = null;
    }

    @Override
    public final void dispose() {
        releaseChapterSelect();
        releaseLevelSelect();
        releaseCg();
        releaseDialog();
        releaseHeroSelect();
        releaseSoldierSelect();
    }

    @Override
    public final void touchMoved(float x, float y) {}

    public final void setState(int newState) {
        if (newState == 2) {
            System.out.println("\u5267\u60c5 ");
        }
        // The state being left has its assets released first. The new state's assets are created
        // only where the field is null, which is why every release method also nulls what it
        // disposes.
        previousState = state;
        state = newState;
        switch (previousState) {
            case 0:
                releaseChapterSelect();
                break;
            case 1:
                releaseLevelSelect();
                break;
            case 2:
                releaseCg();
                break;
            case 3:
                releaseDialog();
                break;
            case 4:
                releaseHeroSelect();
                break;
            case 5:
                releaseSoldierSelect();
                break;
            default:
                break;
        }
        switch (newState) {
            case 0:
                if (chapterAnim == null) {
                    chapterAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("ubattleselect").toString(),
                            "ubattleselect");
                    chapterRects = chapterAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                }
                if (chapterCards == null) {
                    chapterCards = new Vector<>();
                    for (int i = 0; i < 7; i++) {
                        ChapterCard card = new ChapterCard(i);
                        chapterCards.add(card);
                    }
                }
                chapterLockedShown = false;
                chapterIndex = ConstData.lastChapter();
                // This starts centred on the last chapter; for example, width 400 and chapter 2
                // give offset -800.
                scrollOffset = -chapterRects[2].width * chapterIndex;
                overscroll = 0.0F;
                chapterProgressText = chapterProgress();
                break;
            case 1:
                if (levelAnim == null) {
                    levelAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("ulevelselect").toString(),
                            "ulevelselect");
                    levelTitleRects = levelAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                    levelRects = levelAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
                    levelStarRects = levelAnim.getAction(2).rects;
                }
                levelDialogRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                selectedLevel = ConstData.lastLevel();
                playLevelEffect();
                break;
            case 2:
                if (skipTexture == null) {
                    skipTexture = Utils.loadTexture(
                            new StringBuilder(String.valueOf(Config.IMAGE_PATH)).append("utextskip.png").toString());
                }
                if (cgAnim == null) {
                    cgAnim = new Animation(new StringBuilder(String.valueOf(Config.UI_PATH)).append("ucg01").toString(),
                            "ucg01");
                    cgRects = cgAnim.getAction(cgIndex).getRects(Display.offsetX, Display.offsetY);
                }
                TextBox.reset();
                TextBox.lines = TextBox.wrap(28, storyText, (int) cgRects[0].width);
                skipBlinkTick = 0;
                skipShown = false;
                break;
            case 3:
                loadLevelData();
                heroDialogRects = ConstData.dialogAnim.getAction(5).getRects(Display.offsetX, Display.offsetY);
                enemyDialogRects = ConstData.dialogAnim.getAction(6).getRects(Display.offsetX, Display.offsetY);
                if (portraitAnim == null) {
                    portraitAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("uheroicon").toString(), "uheroicon");
                }
                if (siteAnim == null) {
                    siteAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("ubattlesite").toString(),
                            "ubattlesite");
                }
                siteIntroShowing = true;
                siteAlpha = siteAlphaSteps[0];
                siteFadeState = 0;
                siteHoldTicks = 0;
                dialogIndex = 0;
                loadDialogLine();
                // A failure to open or load the map is swallowed, and the dialog still runs.
                try {
                    DataInputStream stream = Utils.openStream(new StringBuilder(String.valueOf(Config.MAP_PATH))
                            .append(ConstData.mapName).append(".map").toString());
                    game.battleScreen.battleMap.load(stream);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 4:
                // State 3 already loaded the level data when the level has dialog. Coming back
                // from soldier select also passes through here.
                if (!hasDialog) {
                    loadLevelData();
                }
                if (heroAnim == null) {
                    heroAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("uheroselect").toString(),
                            "uheroselect");
                    heroRects = heroAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
                    heroInfoRects = heroAnim.getAction(31).getRects(Display.offsetX, Display.offsetY);
                    heroCardRects = heroAnim.getAction(2).rects;
                    infoDialogRects = ConstData.dialogAnim.getAction(7).getRects(Display.offsetX, Display.offsetY);
                    confirmDialogRects = ConstData.dialogAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
                    heroMessageRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                    heroNotBoughtRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                    heroBannedRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                    heroNoIngotsRects = ConstData.dialogAnim.getAction(1).getRects(Display.offsetX, Display.offsetY);
                }
                if (newSoldierAnim == null) {
                    newSoldierAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldiernew").toString(),
                            "usoldiernew");
                    newSoldierPos = newSoldierAnim.getAction(6).getRects(Display.offsetX, Display.offsetY);
                    newSoldierRects = newSoldierAnim.getAction(0).rects;
                }
                if (heroIconAnim == null) {
                    heroIconAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("uheroicon").toString(), "uheroicon");
                }
                if (skillIconAnim == null) {
                    skillIconAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("uskillicon").toString(), "uskillicon");
                }
                if (soldierIconAnim == null) {
                    soldierIconAnim = new Animation(
                            new StringBuilder(String.valueOf(Config.UI_PATH)).append("usoldiericon").toString(),
                            "usoldiericon");
                }
                selectHero(lastHeroIndex);
                newSoldierRotation = 360;
                heroInfoShown = false;
                skillInfoShown = false;
                heroConfirmShown = false;
                passiveInfoShown = false;
                newSoldierShown = false;
                heroMessageShown = false;
                heroNotBoughtShown = false;
                heroBannedShown = false;
                heroNoIngotsShown = false;
                scrollOffset = 0.0F;
                overscroll = 0.0F;
                if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                    heroGuideFinishRects = ConstData.dialogAnim.getAction(0).getRects(Display.offsetX, Display.offsetY);
                    heroGuideBubbleRects = ConstData.dialogAnim.getAction(2).getRects(Display.offsetX, Display.offsetY);
                    heroGuideIntroRects = ConstData.dialogAnim.getAction(14).getRects(Display.offsetX, Display.offsetY);
                    heroGuideUnlockRects = ConstData.dialogAnim.getAction(15).getRects(Display.offsetX, Display.offsetY);
                    ConstData.heroTutorial = true;
                    // Ingots are topped up to 500, the hero unlock price charged in touchUp. For
                    // example, 120 ingots get 380 added.
                    if (ConstData.ingots < 500) {
                        ConstData.addIngots(500 - ConstData.ingots);
                    }
                    heroGuideStep = 0;
                    // The tutorial always starts on hero 1, overriding lastHeroIndex.
                    heroIndex = 1;
                    selectHero(heroIndex);
                }
                break;
            case 5:
                initSoldierSelect();
                break;
            case 100:
                Loading.step = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public final void drawOverlay(Batch batch) {}

    @Override
    public final void enter() {
        setState(0);
        MusicPlayer.stop();
        MusicPlayer.play(0);
    }

    @Override
    public final void touchCancelled(float x, float y) {}

    @Override
    public final void render(Batch batch) {
        switch (state) {
            case 0:
                {
                    ConstData.topBarAnim.getAction(10).draw(batch, Display.offsetX, Display.offsetY);
                    chapterAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                    float x = chapterRects[2].x;
                    float y = chapterRects[2].y;
                    float w = chapterRects[2].width;
                    float halfW = chapterRects[2].width / 2.0F;
                    float halfH = chapterRects[2].height / 2.0F;
                    for (int i = 0; i < 7; i++) {
                        ((ChapterCard) chapterCards.elementAt(i)).draw(batch, chapterIndex,
                                x + halfW + i * w + scrollOffset + overscroll, y + halfH);
                    }
                    float titleX = chapterRects[0].x;
                    float titleY = chapterRects[0].y;
                    chapterAnim.getAction(chapterIndex + 4).draw(batch, titleX, titleY);
                    BattleScreen.drawNumber(batch, chapterRects[1].x, chapterRects[1].y, chapterRects[1].width,
                            chapterRects[1].height, chapterProgressText, 2, 1.0F, 1.0F, true);
                    ConstData.topBarAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                    if (chapterLockedShown) {
                        chapterAnim.getAction(3).draw(batch, Display.offsetX, Display.offsetY);
                    }
                    float backX = ConstData.topBarRects[0].x;
                    float backY = ConstData.topBarRects[0].y;
                    ConstData.topBarAnim.getAction(2).draw(batch, backX, backY);
                    if (ConstData.backPressed) {
                        ConstData.topBarAnim.getAction(3).draw(batch, backX, backY);
                    }
                    break;
                }
            case 1:
                {
                    ConstData.topBarAnim.getAction(10).draw(batch, Display.offsetX, Display.offsetY);
                    levelAnim.getAction(1).draw(batch, Display.offsetX, Display.offsetY);
                    for (int i = 0; i < 10; i++) {
                        float lockX = levelRects[i].x;
                        float lockY = levelRects[i].y;
                        if (!ConstData.levelOpen[ConstData.chapter][i]) {
                            levelAnim.getAction(3).draw(batch, lockX, lockY);
                        }
                        float numX = levelRects[i + 10].x;
                        float numY = levelRects[i + 10].y;
                        float numW = levelRects[i + 10].width;
                        float numH = levelRects[i + 10].height;
                        if (!ConstData.levelOpen[ConstData.chapter][i]) {
                            BattleScreen.drawNumber(batch, numX, numY, numW, numH, "" + (i + 1), 13, 1.0F, 1.0F, true);
                        } else {
                            BattleScreen.drawNumber(batch, numX, numY, numW, numH, "" + (i + 1), 14, 1.0F, 1.0F, true);
                        }
                        float coverX = levelRects[i].x;
                        float coverY = levelRects[i].y;
                        if (!ConstData.levelOpen[ConstData.chapter][i]) {
                            levelAnim.getAction(4).draw(batch, coverX, coverY);
                        }
                    }
                    float levelX = levelRects[selectedLevel].x;
                    float levelY = levelRects[selectedLevel].y;
                    if (levelEffectPlaying) {
                        levelSelectEffect.draw(batch, levelX, levelY);
                        Rect[] starRects = levelSelectEffect.getCurrentAction().rects;
                        for (int i = 0; i < 3; i++) {
                            if (ConstData.stars[ConstData.chapter][selectedLevel][i] != 0) {
                                float starX = starRects[i].x;
                                float starY = starRects[i].y;
                                levelAnim.getAction(i + 11).draw(batch, starX + levelX, starY + levelY);
                            }
                        }
                        levelAnim.getAction(22).draw(batch, levelX, levelY);
                    } else {
                        levelAnim.getAction(2).draw(batch, levelX, levelY);
                        for (int i = 0; i < 3; i++) {
                            if (ConstData.stars[ConstData.chapter][selectedLevel][i] != 0) {
                                float starX = levelStarRects[i].x;
                                float starY = levelStarRects[i].y;
                                levelAnim.getAction(i + 11).draw(batch, starX + levelX, starY + levelY);
                            }
                        }
                        int frameBase;
                        if (ConstData.stars[ConstData.chapter][selectedLevel][0] == 0) {
                            frameBase = 23;
                        } else {
                            frameBase = 5;
                        }
                        levelAnim.getAction(selectedDifficulty * 2 + frameBase).draw(batch, levelX, levelY);
                        if (ConstData.difficultyPressed) {
                            levelAnim.getAction(frameBase + selectedDifficulty * 2 + 1).draw(batch, levelX, levelY);
                        }
                    }
                    ConstData.topBarAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                    float titleX = levelTitleRects[0].x;
                    float titleY = levelTitleRects[0].y;
                    levelAnim.getAction(ConstData.chapter + 29).draw(batch, titleX, titleY);
                    if (levelLockedShown || difficultyLockedShown) {
                        float x = levelDialogRects[0].x;
                        float y = levelDialogRects[0].y;
                        float w = levelDialogRects[0].width;
                        float h = levelDialogRects[0].height;
                        ConstData.dialogAnim.getAction(0).draw(batch, Display.offsetX, Display.offsetY);
                        batch.setClip((int) x, (int) y, (int) w, (int) h);
                        ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        ConstData.font.setScale(1.0F);
                        if (levelLockedShown) {
                            ConstData.font.drawWrapped(batch, "\u5173\u5361\u6682\u65f6\u672a\u5f00\u542f\u3002", x,
                                    Display.height - y, w, BitmapFont.HAlignment.CENTER);
                        } else if (difficultyLockedShown) {
                            ConstData.font.drawWrapped(batch, "\u96be\u5ea6\u6682\u65f6\u672a\u5f00\u542f\u3002", x,
                                    Display.height - y, w, BitmapFont.HAlignment.CENTER);
                        }
                        ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        batch.setClip(0, 0, Display.width, Display.height);
                        if (ConstData.closePressed) {
                            float closeX = levelDialogRects[1].x;
                            float closeY = levelDialogRects[1].y;
                            ConstData.dialogAnim.getAction(13).draw(batch, closeX, closeY);
                        }
                    }
                    float backX = ConstData.topBarRects[0].x;
                    float backY = ConstData.topBarRects[0].y;
                    ConstData.topBarAnim.getAction(2).draw(batch, backX, backY);
                    if (ConstData.backPressed) {
                        ConstData.topBarAnim.getAction(3).draw(batch, backX, backY);
                    }
                    float nextX = ConstData.topBarRects[1].x;
                    float nextY = ConstData.topBarRects[1].y;
                    ConstData.topBarAnim.getAction(4).draw(batch, nextX, nextY);
                    if (ConstData.nextPressed) {
                        ConstData.topBarAnim.getAction(5).draw(batch, nextX, nextY);
                    }
                    break;
                }
            case 2:
                {
                    if (hasCg) {
                        cgAnim.getAction(cgIndex).draw(batch, Display.offsetX, Display.offsetY);
                    }
                    float x = cgRects[0].x;
                    float y = cgRects[0].y;
                    batch.setClip((int) x, (int) y, (int) cgRects[0].width, (int) cgRects[0].height);
                    ConstData.font.setScale(1.0F);
                    TextBox.drawStory(batch, (int) x, (int) (Display.height - y));
                    batch.setClip(0, 0, Display.width, Display.height);
                    // skipBlinkTick runs 0..40, so the skip icon shows for roughly the first 10
                    // frames of each 41-frame cycle.
                    skipBlinkTick++;
                    if (skipBlinkTick > skipBlinkPeriod) {
                        skipBlinkTick = 0;
                    }
                    if (skipShown && skipBlinkTick % skipBlinkPeriod >= 0 && skipBlinkTick % skipBlinkPeriod <= 9) {
                        float skipX = Display.width - 35;
                        float skipY = Display.height - 35;
                        batch.draw(skipTexture, skipX, skipY, 3);
                    }
                    break;
                }
            case 3:
                {
                    game.battleScreen.battleMap.draw(batch);
                    ConstData.dialogAnim.getAction(16).draw(batch, Display.offsetX, Display.offsetY);
                    if (siteIntroShowing) {
                        // The site title fades in at 0.03 per frame (about 34 frames), holds for
                        // 30 frames, then fades out at 0.015 (about 67 frames). touchDown ignores
                        // taps until it ends.
                        if (siteFadeState != -1) {
                            if (siteFadeState == 0) {
                                siteAlpha += 0.03F;
                                if (siteAlpha >= siteAlphaSteps[1]) {
                                    siteAlpha = siteAlphaSteps[1];
                                    siteFadeState = 2;
                                }
                            } else if (siteFadeState == 1) {
                                siteAlpha -= 0.015F;
                                if (siteAlpha <= siteAlphaSteps[2]) {
                                    siteAlpha = siteAlphaSteps[2];
                                    siteFadeState = -1;
                                    siteIntroShowing = false;
                                }
                            } else if (siteFadeState == 2) {
                                siteHoldTicks++;
                                if (siteHoldTicks >= 30) {
                                    siteFadeState = 1;
                                    siteHoldTicks = 0;
                                }
                            }
                        }
                        batch.setColor(1.0F, 1.0F, 1.0F, siteAlpha);
                        siteAnim.getAction(30).draw(batch, Display.offsetX, Display.offsetY);
                        siteAnim.getAction(siteIndex).draw(batch, Display.offsetX, Display.offsetY);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        break;
                    }
                    if (heroSpeaking) {
                        ConstData.dialogAnim.getAction(5).draw(batch, Display.offsetX, Display.offsetY);
                        float portraitX = heroDialogRects[0].x;
                        float portraitY = heroDialogRects[0].y;
                        portraitAnim.getAction(portraitIndex).draw(batch, portraitX, portraitY);
                        float textX = heroDialogRects[1].x;
                        float textY = heroDialogRects[1].y;
                        batch.setClip((int) textX, (int) textY, (int) heroDialogRects[1].width,
                                (int) heroDialogRects[1].height);
                        ConstData.font.setScale(1.0F);
                        TextBox.drawDialog(batch, (int) textX, (int) (Display.height - textY));
                        batch.setClip(0, 0, Display.width, Display.height);
                        break;
                    }
                    ConstData.dialogAnim.getAction(6).draw(batch, Display.offsetX, Display.offsetY);
                    float portraitX = enemyDialogRects[0].x;
                    float portraitY = enemyDialogRects[0].y;
                    portraitAnim.getAction(portraitIndex).draw(batch, portraitX, portraitY);
                    float textX = enemyDialogRects[1].x;
                    float textY = enemyDialogRects[1].y;
                    batch.setClip((int) textX, (int) textY, (int) enemyDialogRects[1].width, (int) enemyDialogRects[1].height);
                    ConstData.font.setScale(1.0F);
                    TextBox.drawDialog(batch, (int) textX, (int) (Display.height - textY));
                    batch.setClip(0, 0, Display.width, Display.height);
                    break;
                }
            case 4:
                drawHeroSelect(batch);
                break;
            case 5:
                drawSoldierSelect(batch);
                break;
            case 100:
                // When loading completes, control passes to the battle screen, starting at its
                // state 0.
                if (Loading.draw(batch, "\u6b63\u5728\u52a0\u8f7d\u6218\u573a\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\uff01", true)) {
                    game.setScreen(game.battleScreen);
                    game.battleScreen.setState(0);
                    Loading.progress = 100;
                    Loading.active = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void update() {
        switch (state) {
            case 0:
                if (snapping) {
                    // The snap moves by a speed that grows 8 per tick, and the last step is cut to
                    // what remains, so it lands exactly on the card edge. For example, 70
                    // remaining moves 4, 12, 20, 28, then 6.
                    if (snapSpeed <= snapRemaining) {
                        if (scrollDirection == -1) {
                            scrollOffset -= snapSpeed;
                        } else if (scrollDirection == 1) {
                            scrollOffset += snapSpeed;
                        }
                    } else if (scrollDirection == -1) {
                        scrollOffset -= snapRemaining;
                    } else if (scrollDirection == 1) {
                        scrollOffset += snapRemaining;
                    }
                    snapRemaining -= snapSpeed;
                    snapSpeed += 8.0F;
                    if (snapRemaining < 0.0F) {
                        snapRemaining = 0.0F;
                        snapping = false;
                        // Truncating to int gives the chapter index. After a snap or bounce the
                        // offset is a whole multiple of the width, for example -800 / 400 gives 2.
                        chapterIndex = (int) Math.abs(scrollOffset / chapterRects[2].width);
                        chapterProgressText = chapterProgress();
                    }
                }
                if (bouncing) {
                    // The bounce returns overscroll to 0 at speeds 8, 24, 40 … per tick, and ends
                    // on crossing 0.
                    if (overscroll > 0.0F) {
                        overscroll -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll < 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                            chapterIndex = (int) Math.abs(scrollOffset / chapterRects[2].width);
                            chapterProgressText = chapterProgress();
                        }
                    }
                    if (overscroll < 0.0F) {
                        overscroll += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll > 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                            chapterIndex = (int) Math.abs(scrollOffset / chapterRects[2].width);
                            chapterProgressText = chapterProgress();
                        }
                    }
                }
                break;
            case 1:
                if (levelEffectPlaying) {
                    levelSelectEffect.update();
                    if (levelSelectEffect.isFinished()) {
                        levelEffectPlaying = false;
                        levelSelectEffect.dispose();
                        levelSelectEffect = null;
                    }
                }
                break;
            case 4:
                if (ConstData.heroTutorial) {
                    if (heroGuideFading) {
                        heroGuideAlpha -= 0.05F;
                    } else {
                        heroGuideAlpha += 0.05F;
                    }
                    if (heroGuideAlpha >= 1.0F) {
                        heroGuideFading = true;
                        heroGuideAlpha = 1.0F;
                    } else if (heroGuideAlpha <= 0.0F) {
                        heroGuideFading = false;
                        heroGuideAlpha = 0.0F;
                    }
                }
                if (heroAnimPlaying) {
                    heroAnim.update();
                    if (heroAnim.isFinished()) {
                        heroAnimPlaying = false;
                    }
                }
                // Once the new soldier has shown for 3 s, its new flag is set. In the hero
                // tutorial, the guide moves to step 5.
                if (newSoldierShown && !newSoldierFlashing && System.currentTimeMillis() - newSoldierShownAt >= 3000L) {
                    newSoldierShown = false;
                    ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[heroSoldierId]] = true;
                    if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                        heroGuideStep = 5;
                    }
                }
                if (snapping) {
                    if (snapSpeed <= snapRemaining) {
                        if (scrollDirection == -1) {
                            scrollOffset -= snapSpeed;
                        } else if (scrollDirection == 1) {
                            scrollOffset += snapSpeed;
                        }
                    } else if (scrollDirection == -1) {
                        scrollOffset -= snapRemaining;
                    } else if (scrollDirection == 1) {
                        scrollOffset += snapRemaining;
                    }
                    snapRemaining -= snapSpeed;
                    snapSpeed += 8.0F;
                    if (snapRemaining < 0.0F) {
                        snapRemaining = 0.0F;
                        snapping = false;
                    }
                }
                if (bouncing) {
                    if (overscroll > 0.0F) {
                        overscroll -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll < 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                        }
                    }
                    if (overscroll < 0.0F) {
                        overscroll += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll > 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                        }
                    }
                }
                break;
            case 5:
                if (ConstData.soldierTutorial) {
                    if (soldierGuideFading) {
                        soldierGuideAlpha -= 0.05F;
                    } else {
                        soldierGuideAlpha += 0.05F;
                    }
                    // The guide highlight alpha ping-pongs between 0 and 1 at 0.05 per frame, 20
                    // frames each way.
                    if (soldierGuideAlpha >= 1.0F) {
                        soldierGuideFading = true;
                        soldierGuideAlpha = 1.0F;
                    } else if (soldierGuideAlpha <= 0.0F) {
                        soldierGuideFading = false;
                        soldierGuideAlpha = 0.0F;
                    }
                }
                // In effect state 0, a finished one-shot turns into the looping hint, state 1. In
                // state 2, a finished one-shot ends the effect at -1.
                for (int i = 0; i < 9; i++) {
                    if (evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] != -1) {
                        cardEffectAnims[i].update();
                        if (cardEffectAnims[i].isFinished()) {
                            if (evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] == 0) {
                                evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] = 1;
                                cardEffectAnims[i].play(1, -1);
                            } else if (evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] != 1
                                    && evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] == 2) {
                                evolveAnimState[ConstData.srcCardSlotSoldierCardId[i]] = -1;
                            }
                        }
                    }
                }
                // Evolution runs in two steps. When action 4 finishes, the card is evolved and
                // action 3 plays. When action 3 finishes, the dialog closes, the evolved card
                // overlay appears and the game is saved.
                if (evolveStep != -1) {
                    evolveAnim.update();
                    if (evolveAnim.isFinished()) {
                        if (evolveStep == 0) {
                            evolveStep = 1;
                            evolveAnim.play(3, 1);
                            ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[cardIndex]] = true;
                            // A selected card also sits in a target slot under its old id. That
                            // slot is found and switched to the evolved id (base + 8) before the
                            // source id changes below; in the other order the search would find
                            // nothing.
                            if (ConstData.selectedSrcSoldierCardFlag[cardIndex]) {
                                for (int i = 0; i < 7; i++) {
                                    if (ConstData.targetCardSlotSoldierCardId[i] == ConstData.srcCardSlotSoldierCardId[cardIndex]) {
                                        ConstData.targetCardSlotSoldierCardId[i] += 8;
                                        System.out.println("\u53d8\u66f4\u5361\u724c targetCardSlotSoldierCardId[j] += ConstData.BACIC_ID");
                                        System.out.println("ConstData.srcCardSlotSoldierCardId[" + cardIndex + "] === "
                                                + ConstData.srcCardSlotSoldierCardId[cardIndex]);
                                        break;
                                    }
                                }
                            }
                            // Evolving moves the source slot to the evolved card id, base id + 8.
                            // This line must stay after the target-slot update above.
                            ConstData.srcCardSlotSoldierCardId[cardIndex] += 8;
                        } else if (evolveStep == 1) {
                            evolveStep = -1;
                            evolveShown = false;
                            soldierNewShown = true;
                            soldierNewFlashing = true;
                            soldierNewFlashAlpha = 1.0F;
                            App.instance.platform.save();
                        }
                    }
                }
                // After the evolved card has shown for 3 s, its new flag is set and the one-shot
                // post-evolve effect, state 2, plays.
                if (soldierNewShown && !soldierNewFlashing && System.currentTimeMillis() - soldierNewShownAt >= 3000L) {
                    soldierNewShown = false;
                    ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[cardIndex]] = true;
                    evolveAnimState[ConstData.srcCardSlotSoldierCardId[cardIndex]] = 2;
                    cardEffectAnims[cardIndex].play(2, 1);
                }
                if (upgradeShown || evolveShown) {
                    upgradeGlowAnim.update();
                }
                if (snapping) {
                    if (snapSpeed <= snapRemaining) {
                        if (scrollDirection == -1) {
                            scrollOffset -= snapSpeed;
                        } else if (scrollDirection == 1) {
                            scrollOffset += snapSpeed;
                        }
                    } else if (scrollDirection == -1) {
                        scrollOffset -= snapRemaining;
                    } else if (scrollDirection == 1) {
                        scrollOffset += snapRemaining;
                    }
                    snapRemaining -= snapSpeed;
                    snapSpeed += 8.0F;
                    if (snapRemaining < 0.0F) {
                        snapRemaining = 0.0F;
                        snapping = false;
                    }
                }
                if (bouncing) {
                    if (overscroll > 0.0F) {
                        overscroll -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll < 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                        }
                    }
                    if (overscroll < 0.0F) {
                        overscroll += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (overscroll > 0.0F) {
                            overscroll = 0.0F;
                            bouncing = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void touchDragged(float x, float y) {
        // This only updates scrolling and pressed highlights. Nothing is committed until touchUp.
        int slot = 0;
        if (state == 0) {
            if (dragging) {
                float delta = x - dragStartX;
                dragDistance = Math.abs(delta);
                // Movement counts only beyond 8 pixels from dragStartX, and dragStartX moves only
                // then. Small jitter therefore neither scrolls nor sets a direction.
                if (dragDistance > 8.0F) {
                    // Inside [-6 widths, 0] the list itself scrolls. Once outside, movement goes
                    // into overscroll, which touchUp springs back.
                    if (!(scrollOffset > 0.0F) && !(scrollOffset < -(chapterRects[2].width * 6.0F))) {
                        scrollOffset += delta;
                        if (delta < 0.0F) {
                            scrollDirection = -1;
                        } else if (delta > 0.0F) {
                            scrollDirection = 1;
                        } else if (delta == 0.0F) {
                            scrollDirection = 0;
                        }
                    } else {
                        overscroll = delta + overscroll;
                    }
                    dragStartX = x;
                }
            }
            ConstData.backPressed = false;
            if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                    ConstData.topBarRects[0].height)) {
                ConstData.backPressed = true;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                ConstData.backPressed = false;
                ConstData.nextPressed = false;
                ConstData.difficultyPressed = false;
                if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                        ConstData.topBarRects[0].height)) {
                    ConstData.backPressed = true;
                } else {
                    if (!Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                            ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                        // levelRects holds tiles at 0-9, number positions at 10-19 and difficulty
                        // buttons at 20-29. Only the selected level's difficulty button reacts.
                        for (; slot < 10; slot++) {
                            if (Utils.hit(x, y, levelRects[slot + 20].x, levelRects[slot + 20].y, levelRects[slot + 20].width,
                                    levelRects[slot + 20].height) && slot == selectedLevel) {
                                ConstData.difficultyPressed = true;
                                return;
                            }
                        }
                        return;
                    }
                    ConstData.nextPressed = true;
                }
            } else {
                ConstData.closePressed = false;
                if (levelLockedShown) {
                    if (Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                            levelDialogRects[1].height)) {
                        ConstData.closePressed = true;
                    }
                } else if (difficultyLockedShown && Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                        levelDialogRects[1].width, levelDialogRects[1].height)) {
                    ConstData.closePressed = true;
                }
            }
        } else if (state != 2 && state != 3) {
            if (state == 4) {
                if (!heroNoIngotsShown && !heroNotBoughtShown && !heroBannedShown && !heroMessageShown && !heroInfoShown
                        && !skillInfoShown && !heroConfirmShown && !passiveInfoShown && !newSoldierShown
                        && !ConstData.dialogOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                    if (!heroAnimPlaying) {
                        if (dragging) {
                            float delta = x - dragStartX;
                            // The hero list drag has no 8-pixel threshold.
                            if (!(scrollOffset > 0.0F) && !(scrollOffset < -heroCardRects[2].x)) {
                                scrollOffset += delta;
                                if (delta < 0.0F) {
                                    scrollDirection = -1;
                                } else if (delta > 0.0F) {
                                    scrollDirection = 1;
                                } else if (delta == 0.0F) {
                                    scrollDirection = 0;
                                }
                            } else {
                                overscroll = delta + overscroll;
                            }
                            dragStartX = x;
                        }
                        ConstData.settingsPressed = false;
                        ConstData.backPressed = false;
                        ConstData.nextPressed = false;
                        ConstData.heroInfoPressed = false;
                        ConstData.skillInfoPressed = false;
                        ConstData.passivePressed = false;
                        if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y,
                                ConstData.topBarRects[2].width, ConstData.topBarRects[2].height)) {
                            ConstData.settingsPressed = true;
                        } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                                ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                ConstData.backPressed = true;
                            }
                        } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                                ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                if (ConstData.heroTutorial && heroGuideStep == -1) {
                                    ConstData.nextPressed = true;
                                }
                            } else {
                                ConstData.nextPressed = true;
                            }
                        } else if (Utils.hit(x, y, heroRects[1].x, heroRects[1].y, heroRects[1].width, heroRects[1].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                ConstData.heroInfoPressed = true;
                            }
                        } else if (Utils.hit(x, y, heroRects[2].x, heroRects[2].y, heroRects[2].width, heroRects[2].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                ConstData.skillInfoPressed = true;
                            }
                        } else if (Utils.hit(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)
                                && (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3])) {
                            ConstData.passivePressed = true;
                        }
                    }
                } else {
                    ConstData.closePressed = false;
                    ConstData.cancelPressed = false;
                    ConstData.confirmPressed = false;
                    if (ConstData.heroTutorial) {
                        if (heroGuideStep == 1) {
                            if (Utils.hit(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                    heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                ConstData.closePressed = true;
                            }
                        } else if (heroGuideStep == 5 && Utils.hit(x, y, heroGuideFinishRects[1].x, heroGuideFinishRects[1].y,
                                heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                            ConstData.closePressed = true;
                        }
                    }
                    if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                        if (heroConfirmShown) {
                            if (Utils.hit(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y, confirmDialogRects[1].width,
                                    confirmDialogRects[1].height)) {
                                if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                    ConstData.cancelPressed = true;
                                }
                            } else if (Utils.hit(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                    confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                ConstData.confirmPressed = true;
                            }
                        } else if (heroMessageShown) {
                            if (Utils.hit(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                    heroMessageRects[1].height)) {
                                ConstData.closePressed = true;
                            }
                        } else if (heroNotBoughtShown) {
                            if (Utils.hit(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                    heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                ConstData.closePressed = true;
                            }
                        } else if (heroBannedShown) {
                            if (Utils.hit(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                    heroBannedRects[1].height)) {
                                ConstData.closePressed = true;
                            }
                        } else if (heroNoIngotsShown) {
                            if (Utils.hit(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y, heroNoIngotsRects[1].width,
                                    heroNoIngotsRects[1].height)) {
                                ConstData.cancelPressed = true;
                            } else if (Utils.hit(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                    heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                ConstData.confirmPressed = true;
                            }
                        } else if (ConstData.dialogOpen) {
                            ConstData.dialog.touchDragged(x, y);
                        }
                    } else if (Utils.hit(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
                            infoDialogRects[1].height)) {
                        ConstData.closePressed = true;
                    }
                }
            } else if (state == 5) {
                if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown
                        && !soldierInfoShown && !noSoldierShown && !soldierNewShown && !ConstData.dialogOpen
                        && soldierGuideStep != 0 && soldierGuideStep != 2 && soldierGuideStep != 3) {
                    if (dragging) {
                        float delta = x - dragStartX;
                        dragDistance = Math.abs(delta);
                        if (dragDistance > 8.0F) {
                            if (!(scrollOffset > 0.0F) && !(scrollOffset < -cardRects[6].x)) {
                                scrollOffset += delta;
                                if (delta < 0.0F) {
                                    scrollDirection = -1;
                                } else if (delta > 0.0F) {
                                    scrollDirection = 1;
                                } else if (delta == 0.0F) {
                                    scrollDirection = 0;
                                }
                            } else {
                                overscroll = delta + overscroll;
                            }
                            dragStartX = x;
                        }
                    }
                    ConstData.settingsPressed = false;
                    ConstData.backPressed = false;
                    ConstData.startPressed = false;
                    if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y,
                            ConstData.topBarRects[2].width, ConstData.topBarRects[2].height)) {
                        ConstData.settingsPressed = true;
                    } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                            ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                        if (ConstData.chapter != 0 || ConstData.level != 4 || ConstData.tutorialDone[5]) {
                            ConstData.backPressed = true;
                        }
                    } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                            ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                        if (ConstData.chapter == 0 && ConstData.level == 4 && !ConstData.tutorialDone[5]) {
                            if (ConstData.soldierTutorial && soldierGuideStep == -1) {
                                ConstData.startPressed = true;
                            }
                        } else {
                            ConstData.startPressed = true;
                        }
                    }
                } else {
                    ConstData.cancelPressed = false;
                    ConstData.confirmPressed = false;
                    ConstData.closePressed = false;
                    if (ConstData.soldierTutorial) {
                        if (soldierGuideStep == 0) {
                            if (Utils.hit(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                                    soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                                ConstData.closePressed = true;
                            }
                        } else if (soldierGuideStep == 3 && Utils.hit(x, y, soldierGuideDoneRects[1].x,
                                soldierGuideDoneRects[1].y, soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                            ConstData.closePressed = true;
                        }
                    }
                    if (upgradeShown) {
                        if (Utils.hit(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                                upgradeDialogRects[3].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 4 || ConstData.tutorialDone[5]) {
                                ConstData.cancelPressed = true;
                            }
                        } else if (Utils.hit(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y,
                                upgradeDialogRects[4].width, upgradeDialogRects[4].height)) {
                            ConstData.confirmPressed = true;
                        }
                    } else if (evolveShown) {
                        if (Utils.hit(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                                evolveDialogRects[3].height)) {
                            ConstData.cancelPressed = true;
                        } else if (Utils.hit(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y,
                                evolveDialogRects[2].width, evolveDialogRects[2].height)) {
                            ConstData.confirmPressed = true;
                        }
                    } else if (noSoldierShown) {
                        if (Utils.hit(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                                noSoldierRects[1].height)) {
                            ConstData.closePressed = true;
                        }
                    } else if (buySoldierShown) {
                        if (Utils.hit(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                                buySoldierRects[1].height)) {
                            ConstData.cancelPressed = true;
                        } else if (Utils.hit(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                                buySoldierRects[2].height)) {
                            ConstData.confirmPressed = true;
                        }
                    } else if (soldierMessageShown) {
                        if (Utils.hit(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y,
                                soldierMessageRects[1].width, soldierMessageRects[1].height)) {
                            ConstData.closePressed = true;
                        }
                    } else if (soldierInfoShown) {
                        if (Utils.hit(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                                soldierInfoRects[1].height)) {
                            ConstData.closePressed = true;
                        }
                    } else if (shortageShown) {
                        if (Utils.hit(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width,
                                shortageRects[1].height)) {
                            ConstData.cancelPressed = true;
                        } else if (Utils.hit(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                                shortageRects[2].height)) {
                            ConstData.confirmPressed = true;
                        }
                    } else if (ConstData.dialogOpen) {
                        ConstData.dialog.touchDragged(x, y);
                    }
                }
            }
        }
    }

    @Override
    public final void exit() {}

    @Override
    public final void touchDown(float x, float y) {
        int slot = 0;
        if (state == 0) {
            scrollDirection = 0;
            if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                    ConstData.topBarRects[0].height)) {
                ConstData.backPressed = true;
                SoundPlayer.play("sound00.mp3");
            } else {
                // Any touch off the back button starts a drag; the release decides whether it was
                // a tap.
                dragging = true;
            }
            if (dragging) {
                dragStartX = x;
                snapSpeed = 4.0F;
                bounceSpeed = 8.0F;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                        ConstData.topBarRects[0].height)) {
                    ConstData.backPressed = true;
                    SoundPlayer.play("sound00.mp3");
                } else {
                    if (!Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                            ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                        for (; slot < 10; slot++) {
                            if (Utils.hit(x, y, levelRects[slot].x, levelRects[slot].y, levelRects[slot].width,
                                    levelRects[slot].height)) {
                                // Tapping an open tile selects it and replays the effect. touchUp
                                // on the same tile then enters the level.
                                if (ConstData.levelOpen[ConstData.chapter][slot]) {
                                    if (slot != selectedLevel) {
                                        selectedLevel = slot;
                                        playLevelEffect();
                                        SoundPlayer.play("sound00.mp3");
                                        return;
                                    }
                                    SoundPlayer.play("sound00.mp3");
                                    return;
                                }
                                levelLockedShown = true;
                                return;
                            }
                            if (Utils.hit(x, y, levelRects[slot + 20].x, levelRects[slot + 20].y, levelRects[slot + 20].width,
                                    levelRects[slot + 20].height) && slot == selectedLevel) {
                                ConstData.difficultyPressed = true;
                                SoundPlayer.play("sound00.mp3");
                                return;
                            }
                        }
                        return;
                    }
                    ConstData.nextPressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (levelLockedShown) {
                if (Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                        levelDialogRects[1].height)) {
                    ConstData.closePressed = true;
                    SoundPlayer.play("sound00.mp3");
                }
            } else if (difficultyLockedShown && Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                    levelDialogRects[1].width, levelDialogRects[1].height)) {
                ConstData.closePressed = true;
                SoundPlayer.play("sound00.mp3");
            }
        } else if (state != 2) {
            if (state == 3) {
                if (!siteIntroShowing && Utils.hit(x, y, 0.0F, 0.0F, Display.width, Display.height)) {
                    // The first tap reveals the two lines starting at startLine. Later taps page
                    // four lines on, or move to the next dialog id once startLine + 4 reaches the
                    // line count. For example, 6 lines page 0 → 4, and the next tap moves on.
                    int length = TextBox.lines[TextBox.startLine].length();
                    if (TextBox.lines.length > TextBox.startLine + 1) {
                        length += TextBox.lines[TextBox.startLine + 1].length();
                    }
                    if (TextBox.shownChars < length) {
                        TextBox.shownChars = length;
                    } else if (TextBox.startLine + 4 >= TextBox.lines.length) {
                        TextBox.startLine = 0;
                        dialogIndex++;
                        // Past the last id, the index is held at the last entry and the screen
                        // leaves the dialog. The opening levels and type-9 levels go straight to
                        // battle loading; all others go to hero select.
                        if (dialogIndex > dialogIds.length - 1) {
                            dialogIndex = dialogIds.length - 1;
                            if (ConstData.chapter == 0 && ConstData.level == 0) {
                                loadLevelData();
                                ConstData.selectedHero = 0;
                                ConstData.prepareBattle();
                                setState(100);
                            } else if (ConstData.chapter == 0 && ConstData.level == 1 && !ConstData.tutorialDone[1]) {
                                loadLevelData();
                                ConstData.selectedHero = 0;
                                ConstData.prepareBattle();
                                setState(100);
                            } else if (ConstData.levelType[ConstData.chapter][ConstData.level] == 9) {
                                loadLevelData();
                                ConstData.selectedHero = -1;
                                ConstData.prepareBattle();
                                setState(100);
                            } else {
                                setState(4);
                            }
                        } else {
                            loadDialogLine();
                        }
                    } else {
                        TextBox.shownChars = 0;
                        TextBox.startLine += 4;
                        if (Config.DEBUG) {
                            System.out.println("nextLine maxline=4 | start=" + TextBox.startLine);
                        }
                    }
                }
            } else if (state == 4) {
                if (!heroNoIngotsShown && !heroNotBoughtShown && !heroBannedShown && !heroMessageShown && !heroInfoShown
                        && !skillInfoShown && !heroConfirmShown && !passiveInfoShown && !newSoldierShown
                        && !ConstData.dialogOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                    if (!heroAnimPlaying) {
                        scrollDirection = 0;
                        if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y,
                                ConstData.topBarRects[2].width, ConstData.topBarRects[2].height)) {
                            ConstData.settingsPressed = true;
                            SoundPlayer.play("sound00.mp3");
                        } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                                ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                return;
                            }
                            ConstData.backPressed = true;
                            SoundPlayer.play("sound00.mp3");
                        } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                                ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                if (ConstData.heroTutorial && heroGuideStep == -1) {
                                    ConstData.nextPressed = true;
                                    SoundPlayer.play("sound00.mp3");
                                    lastHeroIndex = heroIndex;
                                }
                            } else {
                                ConstData.nextPressed = true;
                                SoundPlayer.play("sound00.mp3");
                                lastHeroIndex = heroIndex;
                            }
                        } else if (Utils.hit(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)) {
                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                return;
                            }
                            ConstData.passivePressed = true;
                            SoundPlayer.play("sound00.mp3");
                        } else {
                            // Among heroRects, 1 is hero info, 2 is skill info, 12 is the list
                            // area that starts a drag, and 13 is the level-up button.
                            switch (Utils.hitIndex(x, y, heroRects)) {
                                case 1:
                                    ConstData.heroInfoPressed = true;
                                    SoundPlayer.play("sound00.mp3");
                                    break;
                                case 2:
                                    ConstData.skillInfoPressed = true;
                                    SoundPlayer.play("sound00.mp3");
                                    break;
                                case 12:
                                    dragging = true;
                                    break;
                                case 13:
                                    if (!ConstData.heroUnlocked[heroIndex]) {
                                        heroMessageShown = true;
                                        messageText = "\u8be5\u6b66\u5c06\u672a\u89e3\u9501\uff0c\u65e0\u6cd5\u5347\u7ea7\u3002";
                                        SoundPlayer.play("sound00.mp3");
                                        break;
                                    }
                                    // heroLevel 9 is the cap.
                                    if (ConstData.heroLevel[heroIndex] >= 9) {
                                        heroMessageShown = true;
                                        messageText = "\u8be5\u82f1\u96c4\u5df2\u6ee1\u7ea7\uff0c\u65e0\u6cd5\u518d\u5347\u7ea7\u3002";
                                        SoundPlayer.play("sound00.mp3");
                                        break;
                                    }
                                    heroConfirmShown = true;
                                    heroConfirmType = 1;
                                    SoundPlayer.play("sound00.mp3");
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (dragging) {
                            dragStartX = x;
                            snapSpeed = 4.0F;
                            bounceSpeed = 8.0F;
                        }
                    }
                } else {
                    if (ConstData.heroTutorial) {
                        if (heroGuideStep == 1) {
                            if (Utils.hit(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                    heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                ConstData.closePressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (heroGuideStep == 5 && Utils.hit(x, y, heroGuideFinishRects[1].x, heroGuideFinishRects[1].y,
                                heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                            ConstData.closePressed = true;
                            SoundPlayer.play("sound00.mp3");
                        }
                    }
                    if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                        if (heroConfirmShown) {
                            if (Utils.hit(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y, confirmDialogRects[1].width,
                                    confirmDialogRects[1].height)) {
                                if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                    ConstData.cancelPressed = true;
                                    SoundPlayer.play("sound00.mp3");
                                }
                            } else if (Utils.hit(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                    confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                ConstData.confirmPressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (heroMessageShown) {
                            if (Utils.hit(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                    heroMessageRects[1].height)) {
                                ConstData.closePressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (heroNotBoughtShown) {
                            if (Utils.hit(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                    heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                ConstData.closePressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (heroBannedShown) {
                            if (Utils.hit(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                    heroBannedRects[1].height)) {
                                ConstData.closePressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (heroNoIngotsShown) {
                            if (Utils.hit(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y, heroNoIngotsRects[1].width,
                                    heroNoIngotsRects[1].height)) {
                                ConstData.cancelPressed = true;
                                SoundPlayer.play("sound00.mp3");
                            } else if (Utils.hit(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                    heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                ConstData.confirmPressed = true;
                                SoundPlayer.play("sound00.mp3");
                            }
                        } else if (ConstData.dialogOpen) {
                            ConstData.dialog.touchDown(x, y);
                        }
                    } else if (Utils.hit(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
                            infoDialogRects[1].height)) {
                        ConstData.closePressed = true;
                        SoundPlayer.play("sound00.mp3");
                    }
                }
            } else if (state == 5) {
                soldierTouchDown(x, y);
            }
        }
    }

    @Override
    public final void touchUp(float x, float y) {
        int heroSlot = 0;
        if (state == 0) {
            if (!chapterLockedShown) {
                if (scrollDirection != 0 && scrollOffset > -(chapterRects[2].width * 6.0F) && scrollOffset < 0.0F) {
                    if (scrollDirection == -1) {
                        // On release mid-list, the list snaps to the next card edge in the drag
                        // direction. For example, with width 400 and offset -530 going left, it
                        // moves 270 more to -800; going right, it moves 130 to -400.
                        snapRemaining = chapterRects[2].width - Math.abs(scrollOffset) % chapterRects[2].width;
                    } else if (scrollDirection == 1) {
                        snapRemaining = Math.abs(scrollOffset) % chapterRects[2].width;
                    }
                    if (snapRemaining != 0.0F) {
                        snapping = true;
                    }
                }
                // Past either end, the offset is clamped to [-6 widths, 0] and the stored
                // overscroll springs back to 0 in update.
                if (overscroll != 0.0F) {
                    if (scrollOffset > 0.0F) {
                        scrollOffset = 0.0F;
                    }
                    if (scrollOffset < -(chapterRects[2].width * 6.0F)) {
                        scrollOffset = -(chapterRects[2].width * 6.0F);
                    }
                    bouncing = true;
                }
                dragging = false;
                ConstData.backPressed = false;
                if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                        ConstData.topBarRects[0].height)) {
                    game.setScreen(game.menuScreen);
                    game.menuScreen.setState(2);
                } else if (scrollDirection == 0 && overscroll == 0.0F && Utils.hit(x, y, chapterRects[2].x, chapterRects[2].y,
                        chapterRects[2].width, chapterRects[2].height) && dragDistance <= 8.0F) {
                    if (!ConstData.chapterOpen[chapterIndex]) {
                        chapterLockedShown = true;
                    } else {
                        ConstData.chapter = chapterIndex;
                        setState(1);
                    }
                    SoundPlayer.play("sound00.mp3");
                }
            } else {
                // Any release dismisses the locked-chapter message.
                chapterLockedShown = false;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                ConstData.backPressed = false;
                ConstData.nextPressed = false;
                ConstData.difficultyPressed = false;
                if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y, ConstData.topBarRects[0].width,
                        ConstData.topBarRects[0].height)) {
                    setState(0);
                } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                        ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                    if (!enterLevel()) {}
                } else {
                    for (int i = 0; i < 10; i++) {
                        if (Utils.hit(x, y, levelRects[i].x, levelRects[i].y, levelRects[i].width, levelRects[i].height)) {
                            if (ConstData.levelOpen[ConstData.chapter][i]) {
                                if (!enterLevel()) {
                                    return;
                                }
                                return;
                            }
                        } else if (Utils.hit(x, y, levelRects[i + 20].x, levelRects[i + 20].y, levelRects[i + 20].width,
                                levelRects[i + 20].height) && i == selectedLevel) {
                            // Difficulty cycles 0, 1, 2, then back to 0.
                            selectedDifficulty++;
                            if (selectedDifficulty == 3) {
                                selectedDifficulty = 0;
                            }
                            return;
                        }
                    }
                }
            } else {
                ConstData.closePressed = false;
                if (levelLockedShown) {
                    if (Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                            levelDialogRects[1].height)) {
                        levelLockedShown = false;
                    }
                } else if (difficultyLockedShown && Utils.hit(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                        levelDialogRects[1].width, levelDialogRects[1].height)) {
                    difficultyLockedShown = false;
                }
            }
        } else {
            if (state == 2) {
                int total = 0;
                for (int i = 0; i < TextBox.lines.length; i++) {
                    total += TextBox.lines[i].length();
                }
                // The first release reveals the whole text, counting characters over all lines.
                if (TextBox.shownChars < total) {
                    TextBox.shownChars = total;
                } else {
                    int startLine = TextBox.startLine;
                    String[] lines = TextBox.lines;
                }
                // The skip icon appears only after a first release. Only a later release inside
                // the 70 x 70 corner at (Display.width - 70, Display.height - 70) leaves the
                // story.
                if (!skipShown) {
                    skipShown = true;
                    skipBlinkTick = 0;
                    return;
                }
                if (Utils.hit(x, y, Display.width - 70, Display.height - 70, 70.0F, 70.0F)) {
                    if (hasDialog) {
                        setState(3);
                        return;
                    }
                    setState(4);
                }
                return;
            }
            if (state != 3) {
                if (state == 4) {
                    if (!heroNoIngotsShown && !heroNotBoughtShown && !heroBannedShown && !heroMessageShown && !heroInfoShown
                            && !skillInfoShown && !heroConfirmShown && !passiveInfoShown && !newSoldierShown
                            && !ConstData.dialogOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                        if (scrollDirection != 0 && scrollOffset > -heroCardRects[2].x && scrollOffset < 0.0F) {
                            if (scrollDirection == -1) {
                                // This is the same edge snap as chapter select, using the hero
                                // card width.
                                snapRemaining = heroCardRects[0].width - Math.abs(scrollOffset) % heroCardRects[0].width;
                            } else if (scrollDirection == 1) {
                                snapRemaining = Math.abs(scrollOffset) % heroCardRects[0].width;
                            }
                            if (snapRemaining != 0.0F) {
                                snapping = true;
                            }
                        }
                        if (overscroll != 0.0F) {
                            if (scrollOffset > 0.0F) {
                                scrollOffset = 0.0F;
                            }
                            if (scrollOffset < -heroCardRects[2].x) {
                                scrollOffset = -heroCardRects[2].x;
                            }
                            bouncing = true;
                        }
                        dragging = false;
                        ConstData.settingsPressed = false;
                        ConstData.backPressed = false;
                        ConstData.nextPressed = false;
                        ConstData.heroInfoPressed = false;
                        ConstData.skillInfoPressed = false;
                        ConstData.passivePressed = false;
                        if (Utils.hit(x, y, ConstData.topBarRects[2].x, ConstData.topBarRects[2].y,
                                ConstData.topBarRects[2].width, ConstData.topBarRects[2].height)) {
                            ConstData.dialogOpen = true;
                            ConstData.dialog = new SettingsDialog();
                        } else if (Utils.hit(x, y, ConstData.topBarRects[0].x, ConstData.topBarRects[0].y,
                                ConstData.topBarRects[0].width, ConstData.topBarRects[0].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                setState(1);
                                releaseHeroSelect();
                            }
                        } else if (Utils.hit(x, y, ConstData.topBarRects[1].x, ConstData.topBarRects[1].y,
                                ConstData.topBarRects[1].width, ConstData.topBarRects[1].height)) {
                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                // The first valid Next on level 3 ends the hero tutorial, saves
                                // and moves on to soldier select.
                                if (ConstData.heroTutorial && heroGuideStep == -1) {
                                    ConstData.selectedHero = heroIndex;
                                    lastHeroIndex = heroIndex;
                                    setState(5);
                                    ConstData.heroTutorial = false;
                                    ConstData.tutorialDone[3] = true;
                                    App.instance.platform.save();
                                }
                            } else if (!ConstData.heroUnlocked[heroIndex]) {
                                heroNotBoughtShown = true;
                            } else if (ConstData.heroBanned[heroIndex]) {
                                heroBannedShown = true;
                            } else {
                                ConstData.selectedHero = heroIndex;
                                lastHeroIndex = heroIndex;
                                setState(5);
                            }
                        } else if (Utils.hit(x, y, heroRects[1].x, heroRects[1].y, heroRects[1].width, heroRects[1].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                heroInfoShown = true;
                            }
                        } else if (Utils.hit(x, y, heroRects[2].x, heroRects[2].y, heroRects[2].width, heroRects[2].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                skillInfoShown = true;
                            }
                        } else if (Utils.hit(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                passiveInfoShown = true;
                            }
                        } else if (scrollDirection == 0 && overscroll == 0.0F && Utils.hit(x, y, heroRects[12].x, heroRects[12].y,
                                heroRects[12].width, heroRects[12].height)) {
                            if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                for (; heroSlot < 6; heroSlot++) {
                                    // Only open heroes react. Tapping the selected hero while it
                                    // is still locked opens the unlock dialog; any other tap
                                    // selects the hero.
                                    if (ConstData.heroOpen[heroSlot] && Utils.hit(x, y,
                                            heroRects[6].x + heroCardRects[heroSlot].x + scrollOffset + overscroll,
                                            heroRects[6].y + heroCardRects[heroSlot].y, heroCardRects[heroSlot].width,
                                            heroCardRects[heroSlot].height)) {
                                        if (heroIndex == heroSlot && !ConstData.heroUnlocked[heroSlot]) {
                                            openUnlockConfirm();
                                        } else {
                                            heroIndex = heroSlot;
                                            System.out.println("i ====== " + heroSlot);
                                            System.out.println(ConstData.heroUnlocked[heroSlot]);
                                            selectHero(heroSlot);
                                        }
                                        SoundPlayer.play("sound00.mp3");
                                    }
                                }
                            }
                        } else {
                            switch (Utils.hitIndex(x, y, heroRects)) {
                                case 3:
                                    if (ConstData.heroOpen[heroIndex] && !ConstData.heroUnlocked[heroIndex]) {
                                        openUnlockConfirm();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        ConstData.closePressed = false;
                        ConstData.cancelPressed = false;
                        ConstData.confirmPressed = false;
                        if (ConstData.heroTutorial) {
                            if (heroGuideStep == 1) {
                                if (Utils.hit(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                        heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                    heroGuideStep = 2;
                                }
                            } else if (heroGuideStep == 5 && Utils.hit(x, y, heroGuideFinishRects[1].x,
                                    heroGuideFinishRects[1].y, heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                                heroGuideStep = -1;
                                ConstData.addIngots(100);
                            }
                        }
                        if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                            if (heroConfirmShown) {
                                if (Utils.hit(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y,
                                        confirmDialogRects[1].width, confirmDialogRects[1].height)) {
                                    if (ConstData.chapter != 0 || ConstData.level != 3 || ConstData.tutorialDone[3]) {
                                        heroConfirmShown = false;
                                    }
                                } else if (Utils.hit(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                        confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                    heroConfirmShown = false;
                                    if (heroConfirmType == 0) {
                                        // Unlocking costs 500 ingots. With fewer, the no-ingots
                                        // dialog offers payment instead.
                                        if (ConstData.ingots < 500) {
                                            heroNoIngotsShown = true;
                                        } else {
                                            ConstData.addIngots(-500);
                                            ConstData.heroUnlocked[heroIndex] = true;
                                            // Hero i's soldier card sits in source slot i + 1,
                                            // which unlocking opens.
                                            ConstData.srcCardSlotUnlocked[heroIndex + 1] = true;
                                            App.instance.platform.save();
                                            newSoldierShown = true;
                                            newSoldierFlashing = true;
                                            newSoldierFlashAlpha = 1.0F;
                                            if (ConstData.chapter == 0 && ConstData.level == 3 && !ConstData.tutorialDone[3]) {
                                                heroGuideStep = 4;
                                            }
                                        }
                                    } else if (ConstData.ingots < 250) {
                                        heroNoIngotsShown = true;
                                    } else {
                                        ConstData.addIngots(-250);
                                        ConstData.heroLevel[heroIndex]++;
                                        if (ConstData.heroLevel[heroIndex] > 9) {
                                            ConstData.heroLevel[heroIndex] = 9;
                                        }
                                        selectHero(heroIndex);
                                        App.instance.platform.save();
                                        App.instance.platform.showToast("\u606d\u559c\u60a8\uff0c\u82f1\u96c4\u5df2\u5347\u4e00\u7ea7!");
                                    }
                                }
                            } else if (heroMessageShown) {
                                if (Utils.hit(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                        heroMessageRects[1].height)) {
                                    heroMessageShown = false;
                                }
                            } else if (heroNotBoughtShown) {
                                if (Utils.hit(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                        heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                    heroNotBoughtShown = false;
                                }
                            } else if (heroBannedShown) {
                                if (Utils.hit(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                        heroBannedRects[1].height)) {
                                    heroBannedShown = false;
                                }
                            } else if (heroNoIngotsShown) {
                                if (Utils.hit(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y,
                                        heroNoIngotsRects[1].width, heroNoIngotsRects[1].height)) {
                                    heroNoIngotsShown = false;
                                } else if (Utils.hit(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                        heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                    heroNoIngotsShown = false;
                                    App.instance.platform.pay(3);
                                }
                            } else if (ConstData.dialogOpen) {
                                ConstData.dialog.touchUp(x, y);
                            }
                        } else if (Utils.hit(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
                                infoDialogRects[1].height)) {
                            if (heroInfoShown) {
                                heroInfoShown = false;
                            } else if (skillInfoShown) {
                                skillInfoShown = false;
                            } else if (passiveInfoShown) {
                                passiveInfoShown = false;
                            }
                        }
                    }
                } else if (state == 5) {
                    soldierTouchUp(x, y);
                }
            }
        }
    }
}
