/*
 * Runs the menus between the main game and a battle as one state machine: setState releases the
 * assets of the state being left and builds those of the next, while draw, update and the touch
 * handlers switch on the current state. Chapter and level choice lead through optional story and
 * dialog screens to hero selection, soldier selection and state 100, which loads game.worldView.
 * Press, drag and release handlers test the same rectangles, so they must change together.
 * Progress, currency, card slots and tutorial flags live in static GameState fields, which are
 * saved through the host.
 */
package com.nortator.game;

import com.badlogic.gdx.utils.Align;

import game.core.GameOptions;
import game.core.DisplayConfig;
import game.core.EmptyGameState;
import game.core.MainGame;
import engine.anim.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;

import app.assets.MusicManager;
import app.assets.SoundManager;

import com.nortator.battle.BattleScene;
import com.nortator.game.data.WallData;
import com.nortator.game.data.DialogTextLoader;
import com.nortator.game.data.StoryTextData;
import com.nortator.game.data.EnemyTeamLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.data.HeroTalentLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.MissionData;
import com.nortator.game.data.BattleTypeLoader;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SpecialItemData;
import com.nortator.game.data.DialogLoader;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Pre-battle menus driven by state: 0 chapter select, 1 level select, 2 story CG or text, 3 dialog
 * over the battle map, 4 hero select, 5 soldier select, 100 loading into BattleScene. Touch down
 * and drag mostly set the GameState *Pressed flags for button highlights. Touch up performs the
 * action.
 */
public final class StageScreen extends EmptyGameState {
    /**
     * Points at the most recently constructed screen; the constructor overwrites it each time one
     * is built.
     */
    public static StageScreen instance;
    /**
     * Static owner of the world view and of the game states. The constructor assigns it; states 2,
     * 3 and 100 use game.worldView, and the chapter back button switches game state through it.
     */
    public static GameMain game;
    /**
     * Static, so it survives state changes and new screens. setState(4) reopens hero selection on
     * this hero, and the hero press and release handlers update it whenever Next is used on a
     * hero.
     */
    public static int lastHeroIndex = 0;
    /**
     * Evolve effect phase per soldier card id, including ids raised by 8 after evolution. -1 is
     * idle; 0 plays cardEffectAnims action 0 once and then becomes 1; 1 loops action 1; 2 plays
     * action 2 once and then returns to -1. update advances the phases, and being static they
     * persist when the soldier screen is rebuilt.
     */
    public static int[] evolveAnimState = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private Animation levelAnim;
    private Button[] levelTitleRects;
    private Button[] levelRects;
    private Button[] levelStarRects;
    /**
     * Created fresh by playLevelEffect on each level choice and disposed by update once its single
     * run finishes, after which draw uses the static level frames.
     */
    private Animation levelSelectEffect;
    private Button[] levelDialogRects;
    /**
     * Each opens the shared message window on level select; while either is set, level presses and
     * releases reach only that window's close button.
     */
    private boolean levelLockedShown;
    private boolean difficultyLockedShown;
    /**
     * Level slot 0 to 9 inside the current chapter. setState(1) seeds it from
     * GameState.findSlotIndex and a press on an open level changes it.
     */
    private int selectedLevel;
    private boolean levelEffectPlaying;
    /**
     * 0 to 2, cycled by the difficulty button and reset to 0 by playLevelEffect. enterLevel
     * accepts a value above 0 only when the level's first stageResults entry is non-zero.
     */
    private int selectedDifficulty;
    /**
     * These three route enterLevel and the story screen. They are set only when a DialogLoader
     * record matches the chapter and level; with no match they keep the values the previous level
     * left.
     */
    private boolean hasCg;
    private boolean hasStoryText;
    private boolean hasDialog;
    /**
     * Frame of siteAnim drawn during the dialog intro, copied from the level's DialogLoader
     * record.
     */
    private int siteIndex;
    private Animation cgAnim;
    private Button[] cgRects;
    /**
     * Frame of cgAnim drawn behind the story text; setState(2) also takes the text box rectangles
     * from this frame.
     */
    private int cgIndex;
    private String storyText;
    /**
     * Counts draw calls around the skipBlinkPeriod cycle; skipShown becomes true only after the
     * first release on the story screen, and the icon blinks from then on.
     */
    private int skipBlinkTick;
    private boolean skipShown;
    private FontRenderer skipTexture;
    /**
     * Region 0 is the portrait position and region 1 the text box, for the hero window and the
     * enemy window respectively; loadDialogLine wraps text to region 1's width.
     */
    private Button[] heroDialogRects;
    private Button[] enemyDialogRects;
    private Animation heroIconAnim;
    private Animation skillIconAnim;
    private Animation soldierIconAnim;
    /**
     * While true, the hero panel layout follows the current frame of the entrance animation, and
     * touchDown ignores list and button presses until update sees the animation finish.
     */
    private boolean heroAnimPlaying;
    private int heroIndex;
    /**
     * Soldier id tied to the shown hero: the first of its soldierIds, or the second once the first
     * has evolved. The new-soldier popup also uses it as a position in GameState.cardIds.
     */
    private int heroSoldierId;
    private boolean heroInfoShown;
    private boolean skillInfoShown;
    private boolean heroConfirmShown;
    /**
     * 0 asks to unlock the hero for 500 ingots and 1 asks to raise its level for 250; the hero
     * release handler reads it when Confirm is released.
     */
    private int heroConfirmType;
    private boolean passiveInfoShown;
    private boolean newSoldierShown;
    private boolean heroMessageShown;
    private Button[] heroMessageRects;
    private boolean heroNotBoughtShown;
    private Button[] heroNotBoughtRects;
    private boolean heroBannedShown;
    private Button[] heroBannedRects;
    private boolean heroNoIngotsShown;
    private Button[] heroNoIngotsRects;
    /**
     * Direction of the guide pulse: true while heroGuideAlpha falls, false while it rises; update
     * flips it at 0 and 1.
     */
    private boolean heroGuideFading;
    private Animation portraitAnim;
    /**
     * Frame of portraitAnim for the current speaker, derived from the dialog id in loadDialogLine.
     */
    private int portraitIndex;
    private Animation siteAnim;
    private boolean siteIntroShowing;
    /**
     * Site intro phase: 0 fades in, 2 holds, 1 fades out and -1 is finished. The state 3 branch of
     * draw advances it once per draw call.
     */
    private int siteFadeState;
    private float siteAlpha;
    /**
     * Draw calls spent in the hold phase; reaching 30 starts the fade out and resets it to 0.
     */
    private int siteHoldTicks;
    /**
     * Dialog line ids for the level, taken from the DialogLoader record. An id below 7000 is
     * spoken on the hero side; the thousands part selects the portrait.
     */
    private int[] dialogIds;
    /**
     * Position in dialogIds; touchDown advances it on each finished line and clamps it to the last
     * id.
     */
    private int dialogIndex;
    private boolean heroSpeaking;
    private Animation heroAnim;
    private Button[] heroRects;
    private Button[] heroInfoRects;
    private Button[] heroCardRects;
    private Button[] infoDialogRects;
    private Button[] confirmDialogRects;
    private Animation newSoldierAnim;
    private Button[] newSoldierPos;
    private Button[] newSoldierRects;
    /**
     * Time at which the popup flash finished; update closes the popup 3000 ms after it.
     */
    private long newSoldierShownAt;
    /**
     * Degrees for the spinning popup background, decreased once per draw and wrapped from 0 back
     * to 360.
     */
    private int newSoldierRotation;
    private boolean newSoldierFlashing;
    /**
     * Starts at 1 and loses 0.05 per draw, so the flash lasts about 20 frames before the close
     * timer starts.
     */
    private float newSoldierFlashAlpha;
    private boolean soldierNewFlashing;
    private float soldierNewFlashAlpha;
    /**
     * MoveTween objects for cards flying between the list and the seven slots; drawSoldierSelect
     * steps them each frame and removes them on arrival.
     */
    private Vector flyingCards;
    /**
     * Position 0 to 8 in the soldier list, not a card id; GameState.cardIds[cardIndex] gives the
     * id. soldierTouchDown sets it, and the upgrade, evolve, buy, release and popup code read it
     * later.
     */
    private int cardIndex;
    /**
     * 0 for list position 7 and 1 for position 8; it indexes SpecialItemData.entries and
     * GameState.dailyFlags. initSoldierSelect resets it to -1, so it must be set before either
     * array is read.
     */
    private int specialSoldierIndex;
    private boolean buySoldierShown;
    private Button[] buySoldierRects;
    private boolean upgradeShown;
    private boolean evolveShown;
    private boolean soldierInfoShown;
    private boolean soldierNewShown;
    private boolean soldierMessageShown;
    /**
     * Body text of the one-button message window, shared by the hero and soldier screens.
     */
    private String messageText;
    private Button[] soldierMessageRects;
    private boolean noSoldierShown;
    private Button[] noSoldierRects;
    private boolean soldierGuideFading;
    private float soldierGuideAlpha;
    private Button[] soldierGuideDoneRects;
    private Button[] soldierGuideIntroRects;
    private Button[] soldierGuideUpgradeRects;
    /**
     * Guide highlight alpha, moved 0.05 per update between 0 and 1 and turned back at each end;
     * the ring's scale is derived from it.
     */
    private float heroGuideAlpha;
    /**
     * Draw calls spent on hero guide step 0; at 60 the guide moves to step 1 and the count
     * restarts.
     */
    private int heroGuideTicks;
    private Button[] heroGuideFinishRects;
    private Button[] heroGuideBubbleRects;
    private Button[] heroGuideIntroRects;
    private Button[] heroGuideUnlockRects;
    private Animation soldierAnim;
    private Animation cardIconAnim;
    private Button[] soldierRects;
    private Button[] cardPartRects;
    private Button[] cardRects;
    private Button[] upgradeDialogRects;
    private Button[] evolveDialogRects;
    private Button[] soldierInfoRects;
    private Animation upgradeGlowAnim;
    /**
     * One effect animation per list position; update drives each one according to evolveAnimState
     * for the card id currently in that position.
     */
    private Animation[] cardEffectAnims;
    private Animation evolveAnim;
    private Animation soldierNewAnim;
    private Button[] soldierNewPos;
    private Button[] soldierNewRects;
    private long soldierNewShownAt;
    private int soldierNewRotation;
    /**
     * Current menu state. Change it only through setState, which releases the previous state's
     * assets and builds the new ones.
     */
    public int state;
    /**
     * 0 means ingots ran short and shows the gem message; 1 means gold ran short and shows the
     * copper message. It also chooses the host.pay argument when the shortage window is confirmed.
     */
    private int shortageType;
    private boolean shortageShown;
    private Button[] shortageRects;
    /**
     * State before the latest setState call; setState uses it to choose which assets to release.
     */
    public int previousState;
    /**
     * X where the current drag step began. The drag handlers reset it after each applied move, so
     * each delta is the movement since the last applied step, not since the press.
     */
    private float dragStartX;
    /**
     * Horizontal offset of the active list, shared by the chapter, hero and soldier lists and
     * reset when each opens. It normally stays between 0 and minus that list's limit; drag beyond
     * the limit goes to overscroll instead.
     */
    private float scrollOffset;
    private boolean snapping;
    /**
     * Pixels still to travel for the snap to the next card edge; update subtracts the growing
     * snapSpeed each tick until it goes negative.
     */
    private float snapRemaining;
    private boolean bouncing;
    /**
     * Drag distance past either end of a list. It is added to every card position and sprung back
     * to 0 by update while bouncing is set.
     */
    private float overscroll;
    private Animation chapterAnim;
    private Button[] chapterRects;
    /**
     * Cached opened-level count for the shown chapter, recomputed through chapterProgress whenever
     * chapterIndex changes.
     */
    private String chapterProgressText;
    /**
     * Chapter 0 to 6 currently in the centre slot, derived from scrollOffset divided by the
     * chapter card width.
     */
    private int chapterIndex;
    private boolean chapterLockedShown;
    /**
     * Seven BattleSelectItem objects, one per chapter, built once in setState(0) and emptied by
     * releaseChapterSelect.
     */
    private Vector chapterCards;
    /**
     * Size of the latest applied drag step on the chapter or soldier list; a release on a chapter
     * counts as a tap only when it is at most 8.
     */
    private float dragDistance = 0.0F;
    private final float dragThreshold;
    private boolean dragging;
    /**
     * -1 after a leftward move, 1 after a rightward move, 0 if nothing moved since the press.
     * Releases snap only when it is non-zero and count card taps only when it is 0.
     */
    private int scrollDirection;
    /**
     * Step size of the snap, reset to 4 on each press and raised by 8 after every step, so the
     * snap speeds up as it goes.
     */
    private float snapSpeed;
    private final float snapAccel;
    /**
     * Step size of the spring-back, reset to 8 on each press and raised by 16 after every step.
     */
    private float bounceSpeed;
    private final float bounceAccel;
    /**
     * Length of the skip icon blink cycle, in draw calls.
     */
    private int skipBlinkPeriod;
    private final int closeButtonSize;
    /**
     * Start, peak and end alpha of the site intro fade; draw state 3 uses them as the fade limits.
     */
    private final float[] siteAlphaSteps;
    private final long newSoldierDuration;
    private final float flashStartAlpha;
    private final float flashEndAlpha;
    /**
     * Filled by selectHero: 0 hp, 1 defense, 2 attack as min-max, 3 attackBonus, 4 and 5 the
     * strings from attackTypeIcon and rangeTypeIcon, 6 the description. Entries 4 and 5 are parsed
     * as frame numbers, so they must hold decimal integers.
     */
    private String[] heroInfoTexts;
    private final int unlockCost;
    private final int upgradeCost;
    private final int levelUpCost;
    /**
     * Hero tutorial step: 0 a timed bubble, 1 an intro window with close, 2 a pulse on the unlock
     * button, 3 a pulse on Confirm, 4 a bubble over the new-soldier popup, 5 a finish window, and
     * -1 a pulse on Next while the tutorial is active.
     */
    private int heroGuideStep;
    private final int heroGuideDuration;
    /**
     * -1 idle; 0 while evolveAnim plays action 4; 1 while it plays action 3. A release on the
     * evolve window starts it and update steps it.
     */
    private int evolveStep;
    private final long soldierNewDuration;
    private final float soldierFlashStartAlpha;
    private final float soldierFlashEndAlpha;
    /**
     * Gains in hp, min attack and max attack for one upgrade, then its gold cost, as returned by
     * calcUpgradeValues.
     */
    private int[] upgradeValues;
    /**
     * Hp, min attack and max attack gained by evolving, computed from the card id and the same id
     * plus 8.
     */
    private int[] evolveValues;
    /**
     * Soldier tutorial step: 0 intro window, 1 pulse on the first soldier's upgrade button, 2
     * pulse on Confirm, 3 done window, -1 pulse on Start while the tutorial is active.
     */
    private int soldierGuideStep;

    /**
     * Only fixes constants and registers the static instance and game; no assets are loaded until
     * init calls setState(0).
     */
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
        // Seven empty entries keep drawHeroSelect's indices valid; setState(4) fills them through
        // selectHero before the hero screen is drawn.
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
     * Resets the drag origin and restarts the snap and bounce speeds, but only when the caller has
     * already set dragging; otherwise it changes nothing.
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
        // All three stats come from GameState.getTypeAttack with a base, a growth and the level;
        // min and max attack share attackGrowth and differ only in their base.
        return new int[]{GameState.getTypeAttack(SoldierData.entries[cardId].hpBase, SoldierData.entries[cardId].hpGrowth, level),
                GameState.getTypeAttack(SoldierData.entries[cardId].attackMin, SoldierData.entries[cardId].attackGrowth, level),
                GameState.getTypeAttack(SoldierData.entries[cardId].attackMax, SoldierData.entries[cardId].attackGrowth, level)};
    }

    /**
     * Plays heroAnim action 0 once as an entrance, picks the hero's soldier and precomputes the
     * panel texts. Stored hero levels start at 0, so stats are taken at heroLevels + 1, the number
     * the panel also displays.
     */
    private void selectHero(int index) {
        heroAnimPlaying = true;
        heroAnim.setAction(0, 1);
        this.heroIndex = index;
        // Switches to the second soldier id once the first has evolved, so the hero card shows the
        // evolved unit and its cost.
        heroSoldierId = HeroLoader.records[this.heroIndex].soldierIds[0];
        if (GameState.soldierEvolved[heroSoldierId]) {
            heroSoldierId = HeroLoader.records[this.heroIndex].soldierIds[1];
        }
        heroInfoTexts[0] = "" + GameState.getTypeAttack(HeroLoader.records[this.heroIndex].hpBase, HeroLoader.records[this.heroIndex].hpGrowth,
                GameState.heroLevels[this.heroIndex] + 1);
        heroInfoTexts[1] = "" + GameState.getTypeAttack(HeroLoader.records[this.heroIndex].defenseBase, HeroLoader.records[this.heroIndex].defenseGrowth,
                GameState.heroLevels[this.heroIndex] + 1);
        heroInfoTexts[2] = new StringBuilder(String.valueOf(GameState.getTypeAttack(HeroLoader.records[this.heroIndex].attackMin,
                HeroLoader.records[this.heroIndex].attackGrowth, GameState.heroLevels[this.heroIndex] + 1)))
                .append("-").append(GameState.getTypeAttack(HeroLoader.records[this.heroIndex].attackMax,
                        HeroLoader.records[this.heroIndex].attackGrowth, GameState.heroLevels[this.heroIndex] + 1)).toString();
        heroInfoTexts[3] = "" + HeroLoader.records[this.heroIndex].attackBonus;
        heroInfoTexts[4] = GameState.attackTypeIcon(HeroLoader.records[this.heroIndex].rangeLevel);
        heroInfoTexts[5] = GameState.rangeTypeIcon(HeroLoader.records[this.heroIndex].throwLevel);
        heroInfoTexts[6] = HeroLoader.records[this.heroIndex].description;
    }

    /**
     * Paints the hero screen back to front: background, stat panel, unlock button, scrolling hero
     * list, soldier icon, top bar, tutorial overlays, dialogs, back and Next, shop and the
     * new-soldier popup. Later draws cover earlier ones, so this order decides which layer is on
     * top.
     */
    private void drawHeroSelect(Batch batch) {
        GameState.topImageSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // During the entrance animation the stat positions come from the animation's current
        // frame; afterwards they come from the fixed frame 31 regions held in heroInfoRects.
        if (heroAnimPlaying) {
            heroAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            Button[] rects = heroAnim.getFrame().getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            float x = rects[9].x;
            float y = rects[9].y;
            float w = rects[9].width;
            float h = rects[9].height;
            // Level index 9 is the cap, shown as 10. At the cap the bar is drawn full and
            // HeroUpgradeData is never read at index 10.
            if (GameState.heroLevels[heroIndex] >= 9) {
                heroAnim.getFrame(3).draw(batch, x, y);
            } else {
                // The experience fill is clipped from the bottom, with height h times exp over the
                // next level's threshold. With h = 100, exp 30 and threshold 60, the clip starts
                // at y + 50 and is 50 high, so the lower half shows.
                batch.setClip((int) x,
                        (int) (y + h - GameState.heroExp[heroIndex] * h
                                / HeroUpgradeData.entries[GameState.heroLevels[heroIndex] + 1].value),
                        (int) w,
                        (int) (h * GameState.heroExp[heroIndex]
                                / HeroUpgradeData.entries[GameState.heroLevels[heroIndex] + 1].value));
                heroAnim.getFrame(3).draw(batch, x, y);
            }
            // The clip stays on the batch, so every clipped piece in this class is followed by a
            // reset to the full design area.
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            BattleScene.drawStyledText(batch, rects[0].x, rects[0].y, rects[0].width, rects[0].height,
                    "" + (GameState.heroLevels[heroIndex] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, rects[1].x, rects[1].y, rects[1].width, rects[1].height, heroInfoTexts[0], 9,
                    1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, rects[2].x, rects[2].y, rects[2].width, rects[2].height, heroInfoTexts[1], 9,
                    1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, rects[3].x, rects[3].y, rects[3].width, rects[3].height, heroInfoTexts[2], 9,
                    1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, rects[4].x, rects[4].y, rects[4].width, rects[4].height, heroInfoTexts[3], 9,
                    1.0F, 1.0F, true);
            float attackTypeX = rects[5].x;
            float attackTypeY = rects[5].y;
            // Integer.parseInt throws NumberFormatException if the stored icon string is not an
            // integer, which would stop the frame draw.
            heroAnim.getFrame(Integer.parseInt(heroInfoTexts[4])).draw(batch, attackTypeX, attackTypeY);
            float rangeTypeX = rects[6].x;
            float rangeTypeY = rects[6].y;
            heroAnim.getFrame(Integer.parseInt(heroInfoTexts[5])).draw(batch, rangeTypeX, rangeTypeY);
            float skillIconX = rects[7].x;
            float skillIconY = rects[7].y;
            // Skill icons start at frame 6, and passive icons start at frame 15 with two frames
            // per hero; for heroIndex 2 the passive is frame 19 and its pressed form 20.
            skillIconAnim.getFrame(heroIndex + 6).draw(batch, skillIconX, skillIconY);
            float passiveX = rects[8].x;
            float passiveY = rects[8].y;
            heroAnim.getFrame(heroIndex * 2 + 15).draw(batch, passiveX, passiveY);
        } else {
            heroAnim.getFrame(31).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = heroInfoRects[9].x;
            float y = heroInfoRects[9].y;
            float w = heroInfoRects[9].width;
            float h = heroInfoRects[9].height;
            if (GameState.heroLevels[heroIndex] >= 9) {
                heroAnim.getFrame(3).draw(batch, x, y);
            } else {
                batch.setClip((int) x,
                        (int) (y + h - GameState.heroExp[heroIndex] * h
                                / HeroUpgradeData.entries[GameState.heroLevels[heroIndex] + 1].value),
                        (int) w,
                        (int) (h * GameState.heroExp[heroIndex]
                                / HeroUpgradeData.entries[GameState.heroLevels[heroIndex] + 1].value));
                heroAnim.getFrame(3).draw(batch, x, y);
            }
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            BattleScene.drawStyledText(batch, heroInfoRects[0].x, heroInfoRects[0].y, heroInfoRects[0].width,
                    heroInfoRects[0].height, "" + (GameState.heroLevels[heroIndex] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroInfoRects[1].x, heroInfoRects[1].y, heroInfoRects[1].width,
                    heroInfoRects[1].height, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroInfoRects[2].x, heroInfoRects[2].y, heroInfoRects[2].width,
                    heroInfoRects[2].height, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroInfoRects[3].x, heroInfoRects[3].y, heroInfoRects[3].width,
                    heroInfoRects[3].height, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroInfoRects[4].x, heroInfoRects[4].y, heroInfoRects[4].width,
                    heroInfoRects[4].height, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            float attackTypeX = heroInfoRects[5].x;
            float attackTypeY = heroInfoRects[5].y;
            heroAnim.getFrame(Integer.parseInt(heroInfoTexts[4])).draw(batch, attackTypeX, attackTypeY);
            float rangeTypeX = heroInfoRects[6].x;
            float rangeTypeY = heroInfoRects[6].y;
            heroAnim.getFrame(Integer.parseInt(heroInfoTexts[5])).draw(batch, rangeTypeX, rangeTypeY);
            float skillIconX = heroInfoRects[7].x;
            float skillIconY = heroInfoRects[7].y;
            skillIconAnim.getFrame(heroIndex + 6).draw(batch, skillIconX, skillIconY);
            float passiveX = heroInfoRects[8].x;
            float passiveY = heroInfoRects[8].y;
            heroAnim.getFrame(heroIndex * 2 + 15).draw(batch, passiveX, passiveY);
            // The pressed passive frame is drawn only in the settled layout, since passive presses
            // are ignored while the entrance animation plays.
            if (GameState.passivePressed) {
                heroAnim.getFrame(heroIndex * 2 + 15 + 1).draw(batch, passiveX, passiveY);
            }
        }
        float iconX = heroRects[0].x;
        float iconY = heroRects[0].y;
        heroIconAnim.getFrame(heroIndex).draw(batch, iconX, iconY);
        float unlockX = heroRects[3].x;
        float unlockY = heroRects[3].y;
        // Locked heroes show the price as literal text; it has to agree with the 500 ingots the
        // confirm release deducts.
        if (!GameState.heroUnlocked[heroIndex]) {
            heroAnim.getFrame(8).draw(batch, unlockX, unlockY);
            BattleScene.drawStyledText(batch, heroRects[3].x, heroRects[3].y, heroRects[3].width, heroRects[3].height, "500",
                    17, 1.0F, 1.0F, true);
        } else if (!GameState.heroMarked[heroIndex]) {
            heroAnim.getFrame(9).draw(batch, unlockX, unlockY);
        } else {
            heroAnim.getFrame(10).draw(batch, unlockX, unlockY);
        }
        heroAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // Hero cards are clipped to the list window heroRects[12]; each card sits at heroRects[6]
        // plus its own offset plus scrollOffset and overscroll.
        batch.setClip((int) heroRects[12].x, (int) heroRects[12].y, (int) heroRects[12].width, (int) heroRects[12].height);
        float listX = heroRects[6].x;
        float listY = heroRects[6].y;
        for (int i = 0; i < 6; i++) {
            float cardX = heroCardRects[i].x;
            float cardY = heroCardRects[i].y;
            // Three looks: unavailable heroes share frame 18, available but locked heroes use
            // frame i + 12 with overlay 14, and unlocked heroes use frame i + 6.
            if (!GameState.heroAvailable[i]) {
                heroIconAnim.getFrame(18).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            } else if (!GameState.heroUnlocked[i]) {
                heroIconAnim.getFrame(i + 12).draw(batch, listX + cardX + scrollOffset + overscroll, listY + cardY);
                heroAnim.getFrame(14).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            } else {
                heroIconAnim.getFrame(i + 6).draw(batch, cardX + listX + scrollOffset + overscroll, cardY + listY);
            }
        }
        float markX = heroCardRects[heroIndex].x;
        float markY = heroCardRects[heroIndex].y;
        // The selection mark follows heroIndex and scrolls with the list, so it can be clipped
        // away when that card is out of view.
        heroAnim.getFrame(13).draw(batch, markX + listX + scrollOffset + overscroll, listY + markY);
        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
        // Each arrow shows while more of the list lies that way; the right limit
        // -heroCardRects[2].x is the same one the drag and release code clamp to.
        if (scrollOffset < 0.0F) {
            float x = heroRects[10].x;
            float y = heroRects[10].y;
            heroAnim.getFrame(11).draw(batch, x, y);
        }
        if (scrollOffset > -heroCardRects[2].x) {
            float x = heroRects[11].x;
            float y = heroRects[11].y;
            heroAnim.getFrame(12).draw(batch, x, y);
        }
        float soldierX = heroRects[4].x;
        float soldierY = heroRects[4].y;
        // Soldier icons on this sheet start at frame 35 and are indexed by heroSoldierId; the cost
        // text comes from SoldierData for the same id.
        soldierIconAnim.getFrame(heroSoldierId + 35).draw(batch, soldierX, soldierY);
        BattleScene.drawStyledText(batch, heroRects[5].x, heroRects[5].y, heroRects[5].width, heroRects[5].height,
                "" + SoldierData.entries[heroSoldierId].cost, 9, 1.0F, 1.0F, true);
        float infoX = heroRects[1].x;
        float infoY = heroRects[1].y;
        if (GameState.heroInfoPressed) {
            heroAnim.getFrame(5).draw(batch, infoX, infoY);
        }
        float skillX = heroRects[2].x;
        float skillY = heroRects[2].y;
        if (GameState.skillInfoPressed) {
            heroAnim.getFrame(7).draw(batch, skillX, skillY);
        }
        GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        heroAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[0].x, GameState.topImageGroup1Frames[0].y,
                GameState.topImageGroup1Frames[0].width, GameState.topImageGroup1Frames[0].height, "" + GameState.gold, 7, 1.0F, 1.0F,
                false);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[1].x, GameState.topImageGroup1Frames[1].y,
                GameState.topImageGroup1Frames[1].width, GameState.topImageGroup1Frames[1].height, "" + GameState.ingots, 17, 1.0F,
                1.0F, false);
        float settingsX = GameState.topImageGroup0Frames[2].x;
        float settingsY = GameState.topImageGroup0Frames[2].y;
        GameState.topImageSheet.getFrame(11).draw(batch, settingsX, settingsY);
        if (GameState.shopPressed) {
            GameState.topImageSheet.getFrame(12).draw(batch, settingsX, settingsY);
        }
        // Step 0 counts draw calls, not updates, so its bubble lasts 60 rendered frames before
        // step 1's intro window replaces it.
        if (GameState.heroTutorial) {
            if (heroGuideStep == 0) {
                heroGuideTicks++;
                if (heroGuideTicks >= 60) {
                    heroGuideStep = 1;
                    heroGuideTicks = 0;
                }
                float x = heroGuideBubbleRects[0].x;
                float y = heroGuideBubbleRects[0].y;
                float w = heroGuideBubbleRects[0].width;
                float h = heroGuideBubbleRects[0].height;
                GameState.windowSheet.getFrame(2).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                // Region y is measured from the top while the font is given designHeight minus y;
                // every text draw in this class flips the same way, so new text must do so too.
                GameState.fontRegular.draw(batch, GameState.heroTutorialTexts[0], x,
                        DisplayConfig.designHeight - (y + (h - 18.0F) / 2.0F), w, Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            } else if (heroGuideStep == 1) {
                float x = heroGuideIntroRects[0].x;
                float y = heroGuideIntroRects[0].y;
                float w = heroGuideIntroRects[0].width;
                float h = heroGuideIntroRects[0].height;
                GameState.windowSheet.getFrame(14).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.heroTutorialTexts[1], x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.closePressed) {
                    float closeX = heroGuideIntroRects[1].x;
                    float closeY = heroGuideIntroRects[1].y;
                    GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                }
            } else if (heroGuideStep == 2) {
                float x = heroRects[3].x;
                float y = heroRects[3].y;
                float halfW = heroRects[3].width / 2.0F;
                float halfH = heroRects[3].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
                // The ring frame 43 shrinks from scale 1 at alpha 0 to 0.7 at alpha 1 as it
                // brightens, and the static frame 42 is drawn over it at full size and full alpha.
                float scale = 1.0F - heroGuideAlpha * 0.3F;
                GameState.windowSheet.getFrame(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.windowSheet.getFrame(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
                float boxX = heroGuideUnlockRects[0].x;
                float boxY = heroGuideUnlockRects[0].y;
                float boxW = heroGuideUnlockRects[0].width;
                float boxH = heroGuideUnlockRects[0].height;
                GameState.windowSheet.getFrame(15).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) boxX, (int) boxY, (int) boxW, (int) boxH);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.heroTutorialTexts[2], boxX, DisplayConfig.designHeight - boxY, boxW,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            } else if (heroGuideStep == 5) {
                float x = heroGuideFinishRects[0].x;
                float y = heroGuideFinishRects[0].y;
                float w = heroGuideFinishRects[0].width;
                float h = heroGuideFinishRects[0].height;
                GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.heroTutorialTexts[4], x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.closePressed) {
                    float closeX = heroGuideFinishRects[1].x;
                    float closeY = heroGuideFinishRects[1].y;
                    GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                }
            }
        }
        // One window serves all three info texts; if several flags were set the hero text would
        // win, then the skill, then the passive.
        if (heroInfoShown || skillInfoShown || passiveInfoShown) {
            GameState.windowSheet.getFrame(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = infoDialogRects[0].x;
            float y = infoDialogRects[0].y;
            float w = infoDialogRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) infoDialogRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            if (heroInfoShown) {
                GameState.fontRegular.draw(batch, heroInfoTexts[6], x, DisplayConfig.designHeight - y, w, Align.left, true);
            } else if (skillInfoShown) {
                GameState.fontRegular.draw(batch, HeroSkillLoader.records[heroIndex].description, x, DisplayConfig.designHeight - y, w,
                        Align.left, true);
            } else if (passiveInfoShown) {
                GameState.fontRegular.draw(batch, HeroTalentLoader.records[heroIndex].description, x, DisplayConfig.designHeight - y, w,
                        Align.left, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = infoDialogRects[1].x;
                float closeY = infoDialogRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        }
        // The else-if chain shows at most one of the confirm, message, not-bought, banned and
        // no-ingots windows, in this order of priority.
        if (heroConfirmShown) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = confirmDialogRects[0].x;
            float y = confirmDialogRects[0].y;
            float w = confirmDialogRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) confirmDialogRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // Type 0 shows the unlock question and type 1 the level-up question; both build the
            // text from fixed pieces around the hero name, with the price written into the fixed
            // pieces.
            if (heroConfirmType == 0) {
                GameState.fontRegular.draw(batch,
                        "\u662f\u5426\u89e3\u9501" + HeroLoader.records[heroIndex].name + "\uff0c\u6d88\u8017500\u5143\u5b9d\uff1f",
                        x, DisplayConfig.designHeight - y, w, Align.center, true);
            } else {
                GameState.fontRegular.draw(batch,
                        "\u662f\u5426\u5347\u7ea7" + HeroLoader.records[heroIndex].name + "\uff0c\u6d88\u8017250\u5143\u5b9d\uff1f",
                        x, DisplayConfig.designHeight - y, w, Align.center, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            // Guide step 3 pulses the Confirm button, since Cancel does not respond during this
            // tutorial.
            if (GameState.heroTutorial && heroGuideStep == 3) {
                float highlightX = confirmDialogRects[2].x;
                float highlightY = confirmDialogRects[2].y;
                float halfW = confirmDialogRects[2].width / 2.0F;
                float halfH = confirmDialogRects[2].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
                float scale = 1.0F - heroGuideAlpha * 0.3F;
                GameState.windowSheet.getFrame(43).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.windowSheet.getFrame(42).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, 1.0F, 1.0F);
            }
            if (GameState.cancelPressed) {
                float buttonX = confirmDialogRects[1].x;
                float buttonY = confirmDialogRects[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = confirmDialogRects[2].x;
                float buttonY = confirmDialogRects[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, buttonX, buttonY);
            }
        } else if (heroMessageShown) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = heroMessageRects[0].x;
            float y = heroMessageRects[0].y;
            float w = heroMessageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroMessageRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, messageText, x, DisplayConfig.designHeight - y, w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = heroMessageRects[1].x;
                float closeY = heroMessageRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (heroNotBoughtShown) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = heroNotBoughtRects[0].x;
            float y = heroNotBoughtRects[0].y;
            float w = heroNotBoughtRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNotBoughtRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, "\u8bf7\u8d2d\u4e70\u8be5\u6b66\u5c06\u540e\uff0c\u624d\u80fd\u591f\u9009\u62e9\u3002", x,
                    DisplayConfig.designHeight - y, w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = heroNotBoughtRects[1].x;
                float closeY = heroNotBoughtRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (heroBannedShown) {
            // Lays out with heroNotBoughtRects; both it and heroBannedRects were read from window
            // frame 0 in setState(4), so the positions match.
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = heroNotBoughtRects[0].x;
            float y = heroNotBoughtRects[0].y;
            float w = heroNotBoughtRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNotBoughtRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, "\u672c\u5173\u6682\u65f6\u65e0\u6cd5\u9009\u62e9\u8be5\u6b66\u5c06\u3002", x, DisplayConfig.designHeight - y,
                    w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = heroNotBoughtRects[1].x;
                float closeY = heroNotBoughtRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (heroNoIngotsShown) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = heroNoIngotsRects[0].x;
            float y = heroNoIngotsRects[0].y;
            float w = heroNoIngotsRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) heroNoIngotsRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, ShopScreen.gemLackMessage, x, DisplayConfig.designHeight - y, w,
                    Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.cancelPressed) {
                float buttonX = heroNoIngotsRects[1].x;
                float buttonY = heroNoIngotsRects[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = heroNoIngotsRects[2].x;
                float buttonY = heroNoIngotsRects[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, buttonX, buttonY);
            }
        }
        // Back and Next are drawn after the dialogs, so they stay visible above any open window.
        float backX = GameState.topImageGroup0Frames[0].x;
        float backY = GameState.topImageGroup0Frames[0].y;
        GameState.topImageSheet.getFrame(2).draw(batch, backX, backY);
        if (GameState.returnPressed) {
            GameState.topImageSheet.getFrame(3).draw(batch, backX, backY);
        }
        float nextX = GameState.topImageGroup0Frames[1].x;
        float nextY = GameState.topImageGroup0Frames[1].y;
        GameState.topImageSheet.getFrame(4).draw(batch, nextX, nextY);
        if (GameState.nextPressed) {
            GameState.topImageSheet.getFrame(5).draw(batch, nextX, nextY);
        }
        if (GameState.heroTutorial && heroGuideStep == -1) {
            float x = GameState.topImageGroup0Frames[1].x;
            float y = GameState.topImageGroup0Frames[1].y;
            float halfW = GameState.topImageGroup0Frames[1].width / 2.0F;
            float halfH = GameState.topImageGroup0Frames[1].height / 2.0F;
            batch.setColor(1.0F, 1.0F, 1.0F, heroGuideAlpha);
            float scale = 1.0F - heroGuideAlpha * 0.3F;
            GameState.windowSheet.getFrame(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.windowSheet.getFrame(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
        }
        // The shop draws over the whole hero screen; only the new-soldier popup that follows can
        // cover it.
        if (GameState.isShopOpen && GameState.shopScreen != null) {
            GameState.shopScreen.draw(batch);
        }
        // Popup shown after unlocking a hero: a spinning background, the soldier card at its
        // current upgrade level and a white flash fading by 0.05 per frame. When the flash reaches
        // 0 it records the time that update's 3-second close timer measures from.
        if (newSoldierShown) {
            newSoldierRotation--;
            if (newSoldierRotation <= 0) {
                newSoldierRotation = 360;
            }
            GameState.topImageSheet.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            newSoldierAnim.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, newSoldierRotation, 1.0F, 1.0F);
            // heroSoldierId is used as a position in GameState.cardIds here, so the card shown is
            // whatever id that list position currently holds.
            int[] stats = soldierStats(GameState.cardIds[heroSoldierId],
                    GameState.getUpgradeLevel(GameState.cardIds[heroSoldierId]));
            float posX = newSoldierPos[0].x;
            float posY = newSoldierPos[0].y;
            float frameX = newSoldierRects[7].x;
            float frameY = newSoldierRects[7].y;
            newSoldierAnim.getFrame(3).draw(batch, frameX + posX, frameY + posY);
            float portraitX = newSoldierRects[3].x;
            float portraitY = newSoldierRects[3].y;
            soldierIconAnim.getFrame(GameState.cardIds[heroSoldierId] + 20).draw(batch,
                    portraitX + posX, portraitY + posY);
            newSoldierAnim.getFrame(0).draw(batch, posX, posY);
            BattleScene.drawStyledText(batch, posX + newSoldierRects[6].x, newSoldierRects[6].y + posY,
                    newSoldierRects[6].width, newSoldierRects[6].height,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[heroSoldierId]), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, posX + newSoldierRects[0].x, newSoldierRects[0].y + posY,
                    newSoldierRects[0].width, newSoldierRects[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, posX + newSoldierRects[1].x, newSoldierRects[1].y + posY,
                    newSoldierRects[1].width, newSoldierRects[1].height,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            newSoldierAnim.getFrame(1).draw(batch, posX, posY);
            float starX = newSoldierRects[5].x;
            float starY = newSoldierRects[5].y;
            newSoldierAnim.getFrame(5).draw(batch, starX + posX, starY + posY);
            if (newSoldierFlashing) {
                newSoldierFlashAlpha -= 0.05F;
                if (newSoldierFlashAlpha <= 0.0F) {
                    newSoldierFlashAlpha = 0.0F;
                    newSoldierFlashing = false;
                    newSoldierShownAt = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, newSoldierFlashAlpha);
                newSoldierAnim.getFrame(7).draw(batch, posX, posY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            // Guide step 4 adds a bubble over the popup; update moves the guide to step 5 when the
            // popup closes.
            if (GameState.heroTutorial && heroGuideStep == 4) {
                float x = heroGuideBubbleRects[0].x;
                float y = heroGuideBubbleRects[0].y;
                float w = heroGuideBubbleRects[0].width;
                float h = heroGuideBubbleRects[0].height;
                GameState.windowSheet.getFrame(2).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.heroTutorialTexts[3], x,
                        DisplayConfig.designHeight - (y + (h - 18.0F) / 2.0F), w, Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            }
        }
    }

    /**
     * Paints the soldier screen back to front: nine scrolling cards with stats, buttons and
     * effects, flying cards, the seven chosen slots, one open window, arrows, top bar, tutorial
     * overlays, shop and the evolved-soldier popup.
     */
    private void drawSoldierSelect(Batch batch) {
        GameState.topImageSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        float baseX = soldierRects[0].x;
        float baseY = soldierRects[0].y;
        // Each card part sits at soldierRects[0] plus the card's offset in cardRects plus the
        // part's offset in cardPartRects, plus scrollOffset and overscroll, so the whole card
        // moves together.
        for (int i = 0; i < 9; i++) {
            int[] stats = soldierStats(GameState.cardIds[i],
                    GameState.getUpgradeLevel(GameState.cardIds[i]));
            float cardX = cardRects[i].x;
            float cardY = cardRects[i].y;
            float bgX = cardPartRects[7].x;
            float bgY = cardPartRects[7].y;
            // Three backgrounds: frame 12 when cardLocked is false, frame 11 for other ids, and
            // frame 13 for ids 7 and 8, which are handled as purchasable special soldiers
            // throughout this class.
            if (!GameState.cardLocked[i]) {
                soldierAnim.getFrame(12).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            } else if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                soldierAnim.getFrame(11).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            } else {
                soldierAnim.getFrame(13).draw(batch, bgX + (baseX + cardX) + scrollOffset + overscroll, bgY + (baseY + cardY));
            }
            float iconX = cardPartRects[3].x;
            float iconY = cardPartRects[3].y;
            cardIconAnim.getFrame(GameState.cardIds[i] + 20).draw(batch,
                    iconX + (baseX + cardX) + scrollOffset + overscroll, iconY + (baseY + cardY));
            float barX = cardPartRects[2].x;
            float barY = cardPartRects[2].y;
            float barW = cardPartRects[2].width;
            float barH = cardPartRects[2].height;
            soldierAnim.getFrame(17).draw(batch, baseX + cardX + barX + scrollOffset + overscroll, baseY + cardY + barY);
            // Card id 0 gets no fill. A card with cardLocked true shows upgradeLevels over
            // soldierBaseValues; with base 10, level 4 and a 50-pixel bar the clip keeps the
            // bottom 20 pixels. Special ids with cardLocked false show the full frame 18 instead.
            if (GameState.cardIds[i] != 0) {
                if (!GameState.cardLocked[i]) {
                    if (GameState.cardIds[i] == 7 || GameState.cardIds[i] == 8) {
                        soldierAnim.getFrame(18).draw(batch, barX + (baseX + cardX) + scrollOffset + overscroll,
                                barY + (baseY + cardY));
                    }
                } else {
                    batch.setClip((int) (baseX + cardX + barX + scrollOffset + overscroll),
                            (int) (baseY + cardY + barY + barH
                                    - GameState.upgradeLevels[GameState.cardIds[i]] * barH
                                            / GameState.soldierBaseValues[GameState.cardIds[i]]),
                            (int) barW,
                            (int) (barH * GameState.upgradeLevels[GameState.cardIds[i]]
                                    / GameState.soldierBaseValues[GameState.cardIds[i]]));
                    soldierAnim.getFrame(16).draw(batch, barX + (baseX + cardX) + scrollOffset + overscroll,
                            barY + (baseY + cardY));
                    batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                }
            }
            soldierAnim.getFrame(2).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
            float levelX = cardPartRects[6].x;
            float levelY = cardPartRects[6].y;
            float levelW = cardPartRects[6].width;
            float levelH = cardPartRects[6].height;
            float levelLeft = levelX + (baseX + cardX) + scrollOffset;
            BattleScene.drawStyledText(batch, overscroll + levelLeft, levelY + (baseY + cardY), levelW, levelH,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[i]), 2, 1.0F, 1.0F, true);
            float hpX = cardPartRects[0].x;
            float hpY = cardPartRects[0].y;
            float hpW = cardPartRects[0].width;
            float hpH = cardPartRects[0].height;
            float hpLeft = hpX + (baseX + cardX) + scrollOffset;
            BattleScene.drawStyledText(batch, overscroll + hpLeft, hpY + (baseY + cardY), hpW, hpH, "" + stats[0], 9, 1.0F,
                    1.0F, true);
            float attackX = cardPartRects[1].x;
            float attackY = cardPartRects[1].y;
            float attackW = cardPartRects[1].width;
            float attackH = cardPartRects[1].height;
            // The list position GameState.cardId0 always shows attack 0-0; soldierStats returns a
            // new array per card, so only this card's text changes.
            if (i == GameState.cardId0) {
                stats[1] = 0;
                stats[2] = 0;
            }
            float attackLeft = attackX + (baseX + cardX) + scrollOffset;
            BattleScene.drawStyledText(batch, overscroll + attackLeft, attackY + (baseY + cardY), attackW, attackH,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                if (!GameState.cardLocked[i]) {
                    soldierAnim.getFrame(8).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
                } else {
                    soldierAnim.getFrame(6).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
                }
            } else {
                soldierAnim.getFrame(9).draw(batch, baseX + cardX + scrollOffset + overscroll, baseY + cardY);
            }
            // Card id 0 gets no button. With cardLocked false ordinary ids get frame 23, and ids 7
            // and 8 get frame 21 with their SpecialItemData price, indexed by id minus 7.
            if (GameState.cardIds[i] != 0) {
                float buttonX = cardPartRects[9].x;
                float buttonY = cardPartRects[9].y;
                if (!GameState.cardLocked[i]) {
                    if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                        soldierAnim.getFrame(23).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                    } else {
                        soldierAnim.getFrame(21).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                        float priceX = cardPartRects[10].x;
                        float priceY = cardPartRects[10].y;
                        float priceW = cardPartRects[10].width;
                        float priceH = cardPartRects[10].height;
                        float priceLeft = priceX + (baseX + cardX) + scrollOffset;
                        BattleScene.drawStyledText(batch, overscroll + priceLeft, priceY + (baseY + cardY), priceW, priceH,
                                "" + SpecialItemData.entries[GameState.cardIds[i] - 7].price, 17, 1.0F,
                                1.0F, true);
                    }
                } else if (GameState.tileLevel != 0 || GameState.levelCount >= 4 || GameState.tutorialFinished[5]) {
                    // With cardLocked true the upgrade controls are hidden in chapter 0 before
                    // level 4 and during level 4 until tutorial 5 is finished. Below the cap an
                    // upgrade button shows; at the cap the branch below applies.
                    if (GameState.upgradeLevels[GameState.cardIds[i]]
                            < GameState.soldierBaseValues[GameState.cardIds[i]]) {
                        soldierAnim.getFrame(19).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                baseY + cardY + buttonY);
                        if (GameState.soldierTutorial && soldierGuideStep == 1 && GameState.cardIds[i] == 1) {
                            float halfW = cardPartRects[9].width / 2.0F;
                            float halfH = cardPartRects[9].height / 2.0F;
                            batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                            float scale = 1.0F - soldierGuideAlpha * 0.3F;
                            GameState.windowSheet.getFrame(43).draw(batch,
                                    baseX + cardX + buttonX + scrollOffset + overscroll + halfW, baseY + cardY + buttonY + halfH,
                                    0.0F, scale, scale);
                            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                            GameState.windowSheet.getFrame(42).draw(batch,
                                    baseX + cardX + buttonX + scrollOffset + overscroll + halfW, baseY + cardY + buttonY + halfH,
                                    0.0F, 1.0F, 1.0F);
                        }
                        // Phase 2 is the closing effect after evolution, and an evolved id is
                        // below its new cap, so it is drawn in this branch.
                        if (evolveAnimState[GameState.cardIds[i]] == 2) {
                            float effectX = cardPartRects[2].x;
                            float effectY = cardPartRects[2].y;
                            cardEffectAnims[i].draw(batch, effectX + (baseX + cardX) + scrollOffset + overscroll,
                                    effectY + (baseY + cardY));
                        }
                    } else if (GameState.upgradeLevels[GameState.cardIds[i]]
                            == GameState.soldierBaseValues[GameState.cardIds[i]]) {
                        // At the cap, cards without the default flag show frame 58; cards with it
                        // keep the evolve effect drawn until they have evolved.
                        if (!GameState.soldierDefaultFlags[GameState.cardIds[i]]) {
                            soldierAnim.getFrame(58).draw(batch, baseX + cardX + buttonX + scrollOffset + overscroll,
                                    baseY + cardY + buttonY);
                        } else if (!GameState.soldierEvolved[GameState.cardIds[i]]) {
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
            if (GameState.soldierNewFlag[GameState.cardIds[i]]) {
                soldierAnim.getFrame(14).draw(batch, newX + (baseX + cardX) + scrollOffset + overscroll, newY + (baseY + cardY));
            }
            float selectedX = cardPartRects[4].x;
            float selectedY = cardPartRects[4].y;
            if (GameState.cardSelected[i]) {
                soldierAnim.getFrame(15).draw(batch, selectedX + (baseX + cardX) + scrollOffset + overscroll,
                        selectedY + (baseY + cardY));
            }
        }
        // Flying cards advance one step per drawn frame. On arrival they reveal their target slot,
        // whose icon the loop below then draws, and leave the queue.
        for (int i = 0; i < flyingCards.size(); i++) {
            // Cards are stepped here in draw, so flight speed follows the frame rate. Both kinds
            // draw the same way; kind 0 comes from choosing a card and kind 1 from closing a gap
            // between slots.
            MoveTween card = (MoveTween) flyingCards.elementAt(i);
            if (!card.arrived) {
                card.step();
                cardIconAnim.getFrame(card.speed).draw(batch, card.x, card.y);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                if (card.variant == 0) {
                    GameState.fontRegular.draw(batch, "" + card.frame, card.x, DisplayConfig.designHeight - card.y, 36.0F,
                            Align.center, true);
                } else if (card.variant == 1) {
                    GameState.fontRegular.draw(batch, "" + card.frame, card.x, DisplayConfig.designHeight - card.y, 36.0F,
                            Align.center, true);
                }
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else if (card.variant == 0) {
                GameState.targetCardSlotVisible[card.layer] = true;
                // The index is decremented after removal so the element that shifts into this
                // index is not skipped.
                flyingCards.removeElementAt(i--);
            } else if (card.variant == 1) {
                GameState.targetCardSlotVisible[card.layer] = true;
                flyingCards.removeElementAt(i--);
            }
        }
        // Slot i is drawn at soldierRects[i + 3] with the card id used directly as the icon frame;
        // a slot stays hidden while its card is still in flight.
        for (int i = 0; i < 7; i++) {
            float slotX = soldierRects[i + 3].x;
            float slotY = soldierRects[i + 3].y;
            if (GameState.targetCardSlotSoldierCardId[i] != -1 && GameState.targetCardSlotVisible[i]) {
                cardIconAnim.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, slotX, slotY);
            }
        }
        // Only one window is drawn: upgrade first, then evolve, info, no-soldier, buy, message and
        // shortage.
        if (upgradeShown) {
            soldierAnim.getFrame(4).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float portraitX = upgradeDialogRects[5].x;
            float portraitY = upgradeDialogRects[5].y;
            // Large portraits start at frame 50 of the icon sheet and are indexed by card id.
            cardIconAnim.getFrame(GameState.cardIds[cardIndex] + 50).draw(batch, portraitX, portraitY);
            float glowX = upgradeDialogRects[6].x;
            float glowY = upgradeDialogRects[6].y;
            upgradeGlowAnim.draw(batch, glowX, glowY);
            float glowX2 = upgradeDialogRects[7].x;
            float glowY2 = upgradeDialogRects[7].y;
            upgradeGlowAnim.draw(batch, glowX2, glowY2);
            BattleScene.drawStyledText(batch, upgradeDialogRects[0].x, upgradeDialogRects[0].y, upgradeDialogRects[0].width,
                    upgradeDialogRects[0].height, "" + upgradeValues[0], 9, 1.0F, 1.0F, true);
            float attackX = upgradeDialogRects[1].x;
            float attackY = upgradeDialogRects[1].y;
            float attackW = upgradeDialogRects[1].width;
            float attackH = upgradeDialogRects[1].height;
            // Writing zeros into upgradeValues keeps them zero until calcUpgradeValues runs again;
            // the gold cost in entry 3 is left as computed.
            if (cardIndex == GameState.cardId0) {
                upgradeValues[1] = 0;
                upgradeValues[2] = 0;
            }
            BattleScene.drawStyledText(batch, attackX, attackY, attackW, attackH,
                    new StringBuilder(String.valueOf(upgradeValues[1])).append("-").append(upgradeValues[2]).toString(), 9,
                    1.0F, 1.0F, true);
            float costX = upgradeDialogRects[2].x;
            float costY = upgradeDialogRects[2].y;
            float costW = upgradeDialogRects[2].width;
            float costH = upgradeDialogRects[2].height;
            // Text style 7 is used when gold covers the cost and style 16 when it does not; the
            // confirm release makes the same comparison before charging.
            if (upgradeValues[3] <= GameState.gold) {
                BattleScene.drawStyledText(batch, costX, costY, costW, costH,
                        new StringBuilder(String.valueOf(upgradeValues[3])).append("/").append(GameState.gold).toString(), 7,
                        1.0F, 1.0F, true);
            } else {
                BattleScene.drawStyledText(batch, costX, costY, costW, costH,
                        new StringBuilder(String.valueOf(upgradeValues[3])).append("/").append(GameState.gold).toString(), 16,
                        1.0F, 1.0F, true);
            }
            if (GameState.cancelPressed) {
                float buttonX = upgradeDialogRects[3].x;
                float buttonY = upgradeDialogRects[3].y;
                soldierAnim.getFrame(29).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = upgradeDialogRects[4].x;
                float buttonY = upgradeDialogRects[4].y;
                soldierAnim.getFrame(27).draw(batch, buttonX, buttonY);
            }
            if (GameState.soldierTutorial && soldierGuideStep == 2) {
                float highlightX = upgradeDialogRects[4].x;
                float highlightY = upgradeDialogRects[4].y;
                float halfW = upgradeDialogRects[4].width / 2.0F;
                float halfH = upgradeDialogRects[4].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                float scale = 1.0F - soldierGuideAlpha * 0.3F;
                GameState.windowSheet.getFrame(43).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.windowSheet.getFrame(42).draw(batch, highlightX + halfW, highlightY + halfH, 0.0F, 1.0F, 1.0F);
            }
        } else if (evolveShown) {
            soldierAnim.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float titleX = evolveDialogRects[7].x;
            float titleY = evolveDialogRects[7].y;
            soldierAnim.getFrame(32).draw(batch, titleX, titleY);
            float portraitX = evolveDialogRects[4].x;
            float portraitY = evolveDialogRects[4].y;
            cardIconAnim.getFrame(GameState.cardIds[cardIndex] + 50).draw(batch, portraitX, portraitY);
            float glowX = evolveDialogRects[5].x;
            float glowY = evolveDialogRects[5].y;
            upgradeGlowAnim.draw(batch, glowX, glowY);
            float glowX2 = evolveDialogRects[6].x;
            float glowY2 = evolveDialogRects[6].y;
            upgradeGlowAnim.draw(batch, glowX2, glowY2);
            BattleScene.drawStyledText(batch, evolveDialogRects[0].x, evolveDialogRects[0].y, evolveDialogRects[0].width,
                    evolveDialogRects[0].height, "" + evolveValues[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, evolveDialogRects[1].x, evolveDialogRects[1].y, evolveDialogRects[1].width,
                    evolveDialogRects[1].height,
                    new StringBuilder(String.valueOf(evolveValues[1])).append("-").append(evolveValues[2]).toString(), 9,
                    1.0F, 1.0F, true);
            if (GameState.cancelPressed) {
                float buttonX = evolveDialogRects[3].x;
                float buttonY = evolveDialogRects[3].y;
                soldierAnim.getFrame(36).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = evolveDialogRects[2].x;
                float buttonY = evolveDialogRects[2].y;
                soldierAnim.getFrame(34).draw(batch, buttonX, buttonY);
            }
            // evolveAnim plays over the evolve window through both evolve steps; update closes the
            // window after the second.
            if (evolveStep != -1) {
                evolveAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            }
        } else if (soldierInfoShown) {
            GameState.windowSheet.getFrame(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = soldierInfoRects[0].x;
            float y = soldierInfoRects[0].y;
            float w = soldierInfoRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) soldierInfoRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, SoldierData.entries[GameState.cardIds[cardIndex]].description, x,
                    DisplayConfig.designHeight - y, w, Align.left, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = soldierInfoRects[1].x;
                float closeY = soldierInfoRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (noSoldierShown) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = noSoldierRects[0].x;
            float y = noSoldierRects[0].y;
            float w = noSoldierRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) noSoldierRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, "\u9664\u519c\u6c11\u5916\uff0c\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u79cd\u58eb\u5175\u3002",
                    x, DisplayConfig.designHeight - y, w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = noSoldierRects[1].x;
                float closeY = noSoldierRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (buySoldierShown) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = buySoldierRects[0].x;
            float y = buySoldierRects[0].y;
            float w = buySoldierRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) buySoldierRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch,
                    "\u662f\u5426\u82b1\u8d39 " + SpecialItemData.entries[specialSoldierIndex].price + "\u5143\u5b9d\u8d2d\u4e70\u8be5\u58eb\u5175\uff1f", x,
                    DisplayConfig.designHeight - y, w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.cancelPressed) {
                float buttonX = buySoldierRects[1].x;
                float buttonY = buySoldierRects[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = buySoldierRects[2].x;
                float buttonY = buySoldierRects[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, buttonX, buttonY);
            }
        } else if (soldierMessageShown) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = soldierMessageRects[0].x;
            float y = soldierMessageRects[0].y;
            float w = soldierMessageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) soldierMessageRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, messageText, x, DisplayConfig.designHeight - y, w, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                float closeX = soldierMessageRects[1].x;
                float closeY = soldierMessageRects[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
            }
        } else if (shortageShown) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float x = shortageRects[0].x;
            float y = shortageRects[0].y;
            float w = shortageRects[0].width;
            batch.setClip((int) x, (int) y, (int) w, (int) shortageRects[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            if (shortageType == 0) {
                GameState.fontRegular.draw(batch, ShopScreen.gemLackMessage, x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
            } else if (shortageType == 1) {
                GameState.fontRegular.draw(batch, ShopScreen.copperLackMessage, x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.cancelPressed) {
                float buttonX = shortageRects[1].x;
                float buttonY = shortageRects[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, buttonX, buttonY);
            } else if (GameState.confirmPressed) {
                float buttonX = shortageRects[2].x;
                float buttonY = shortageRects[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, buttonX, buttonY);
            }
        }
        // Frame 57, the arrows and the top bar are drawn after the windows, so they stay above any
        // open one.
        soldierAnim.getFrame(57).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        if (scrollOffset < 0.0F) {
            float x = soldierRects[10].x;
            float y = soldierRects[10].y;
            soldierAnim.getFrame(30).draw(batch, x, y);
        }
        // The right arrow uses the same limit, -cardRects[6].x, that drag and release clamp
        // scrollOffset to.
        if (scrollOffset > -cardRects[6].x) {
            float x = soldierRects[11].x;
            float y = soldierRects[11].y;
            soldierAnim.getFrame(31).draw(batch, x, y);
        }
        GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[0].x, GameState.topImageGroup1Frames[0].y,
                GameState.topImageGroup1Frames[0].width, GameState.topImageGroup1Frames[0].height, "" + GameState.gold, 7, 1.0F, 1.0F,
                false);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[1].x, GameState.topImageGroup1Frames[1].y,
                GameState.topImageGroup1Frames[1].width, GameState.topImageGroup1Frames[1].height, "" + GameState.ingots, 17, 1.0F,
                1.0F, false);
        float settingsX = GameState.topImageGroup0Frames[2].x;
        float settingsY = GameState.topImageGroup0Frames[2].y;
        GameState.topImageSheet.getFrame(11).draw(batch, settingsX, settingsY);
        if (GameState.shopPressed) {
            GameState.topImageSheet.getFrame(12).draw(batch, settingsX, settingsY);
        }
        float backX = GameState.topImageGroup0Frames[0].x;
        float backY = GameState.topImageGroup0Frames[0].y;
        GameState.topImageSheet.getFrame(2).draw(batch, backX, backY);
        if (GameState.returnPressed) {
            GameState.topImageSheet.getFrame(3).draw(batch, backX, backY);
        }
        float startX = GameState.topImageGroup0Frames[1].x;
        float startY = GameState.topImageGroup0Frames[1].y;
        GameState.topImageSheet.getFrame(6).draw(batch, startX, startY);
        if (GameState.startPressed) {
            GameState.topImageSheet.getFrame(7).draw(batch, startX, startY);
        }
        // Step 1's pulse is drawn inside the card loop on the first soldier's button and step 2's
        // inside the upgrade window; this block draws the windows for steps 0 and 3 and the Start
        // pulse.
        if (GameState.soldierTutorial) {
            if (soldierGuideStep == 0) {
                float x = soldierGuideIntroRects[0].x;
                float y = soldierGuideIntroRects[0].y;
                float w = soldierGuideIntroRects[0].width;
                float h = soldierGuideIntroRects[0].height;
                GameState.windowSheet.getFrame(14).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.upgradeTutorialTexts[0], x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.closePressed) {
                    float closeX = soldierGuideIntroRects[1].x;
                    float closeY = soldierGuideIntroRects[1].y;
                    GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                }
            } else if (soldierGuideStep == 1) {
                float x = soldierGuideUpgradeRects[0].x;
                float y = soldierGuideUpgradeRects[0].y;
                float w = soldierGuideUpgradeRects[0].width;
                float h = soldierGuideUpgradeRects[0].height;
                GameState.windowSheet.getFrame(15).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.upgradeTutorialTexts[1], x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            } else if (soldierGuideStep == 3) {
                float x = soldierGuideDoneRects[0].x;
                float y = soldierGuideDoneRects[0].y;
                float w = soldierGuideDoneRects[0].width;
                float h = soldierGuideDoneRects[0].height;
                GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                batch.setClip((int) x, (int) y, (int) w, (int) h);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, GameState.upgradeTutorialTexts[2], x, DisplayConfig.designHeight - y, w,
                        Align.center, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.closePressed) {
                    float closeX = soldierGuideDoneRects[1].x;
                    float closeY = soldierGuideDoneRects[1].y;
                    GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                }
            } else if (soldierGuideStep == -1) {
                float x = GameState.topImageGroup0Frames[1].x;
                float y = GameState.topImageGroup0Frames[1].y;
                float halfW = GameState.topImageGroup0Frames[1].width / 2.0F;
                float halfH = GameState.topImageGroup0Frames[1].height / 2.0F;
                batch.setColor(1.0F, 1.0F, 1.0F, soldierGuideAlpha);
                float scale = 1.0F - soldierGuideAlpha * 0.3F;
                GameState.windowSheet.getFrame(43).draw(batch, x + halfW, y + halfH, 0.0F, scale, scale);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.windowSheet.getFrame(42).draw(batch, x + halfW, y + halfH, 0.0F, 1.0F, 1.0F);
            }
        }
        if (GameState.isShopOpen && GameState.shopScreen != null) {
            GameState.shopScreen.draw(batch);
        }
        // Popup shown after an evolution. By then update has already added 8 to
        // cardIds[cardIndex], so the evolved card is shown; ids 7 and 8 use frames 4 and 2 instead
        // of 3 and 1.
        if (soldierNewShown) {
            soldierNewRotation--;
            if (soldierNewRotation <= 0) {
                soldierNewRotation = 360;
            }
            GameState.topImageSheet.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewAnim.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, soldierNewRotation, 1.0F, 1.0F);
            int[] stats = soldierStats(GameState.cardIds[cardIndex],
                    GameState.getUpgradeLevel(GameState.cardIds[cardIndex]));
            float posX = soldierNewPos[0].x;
            float posY = soldierNewPos[0].y;
            float frameX = soldierNewRects[7].x;
            float frameY = soldierNewRects[7].y;
            if (GameState.cardIds[cardIndex] != 7 && GameState.cardIds[cardIndex] != 8) {
                soldierNewAnim.getFrame(3).draw(batch, frameX + posX, frameY + posY);
            } else {
                soldierNewAnim.getFrame(4).draw(batch, frameX + posX, frameY + posY);
            }
            float portraitX = soldierNewRects[3].x;
            float portraitY = soldierNewRects[3].y;
            cardIconAnim.getFrame(GameState.cardIds[cardIndex] + 20).draw(batch, portraitX + posX,
                    portraitY + posY);
            soldierNewAnim.getFrame(0).draw(batch, posX, posY);
            BattleScene.drawStyledText(batch, posX + soldierNewRects[6].x, soldierNewRects[6].y + posY,
                    soldierNewRects[6].width, soldierNewRects[6].height,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[cardIndex]), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, posX + soldierNewRects[0].x, soldierNewRects[0].y + posY,
                    soldierNewRects[0].width, soldierNewRects[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
            // List position cardId0 shows attack 0-0 here as it does in the card list.
            if (cardIndex == GameState.cardId0) {
                stats[1] = 0;
                stats[2] = 0;
            }
            BattleScene.drawStyledText(batch, posX + soldierNewRects[1].x, soldierNewRects[1].y + posY,
                    soldierNewRects[1].width, soldierNewRects[1].height,
                    new StringBuilder(String.valueOf(stats[1])).append("-").append(stats[2]).toString(), 9, 1.0F, 1.0F,
                    true);
            if (GameState.cardIds[cardIndex] != 7 && GameState.cardIds[cardIndex] != 8) {
                soldierNewAnim.getFrame(1).draw(batch, posX, posY);
            } else {
                soldierNewAnim.getFrame(2).draw(batch, posX, posY);
            }
            float starX = soldierNewRects[5].x;
            float starY = soldierNewRects[5].y;
            soldierNewAnim.getFrame(5).draw(batch, starX + posX, starY + posY);
            if (soldierNewFlashing) {
                soldierNewFlashAlpha -= 0.05F;
                if (soldierNewFlashAlpha <= 0.0F) {
                    soldierNewFlashAlpha = 0.0F;
                    soldierNewFlashing = false;
                    soldierNewShownAt = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, soldierNewFlashAlpha);
                soldierNewAnim.getFrame(7).draw(batch, posX, posY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Opens the upgrade window for cardIndex; callers must set cardIndex first because
     * calcUpgradeValues reads it.
     */
    private void openUpgrade() {
        upgradeShown = true;
        upgradeValues = calcUpgradeValues();
        SoundManager.play("sound00.mp3");
    }

    /**
     * During chapter 0 level 3 before tutorial 3 is finished, the unlock window opens only at
     * guide step 2 and moves the guide to step 3; elsewhere it always opens.
     */
    private void openUnlockConfirm() {
        if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
            if (GameState.heroTutorial && heroGuideStep == 2) {
                heroConfirmShown = true;
                heroConfirmType = 0;
                SoundManager.play("sound00.mp3");
                heroGuideStep = 3;
            }
        } else {
            heroConfirmShown = true;
            heroConfirmType = 0;
            SoundManager.play("sound00.mp3");
        }
    }

    /**
     * Press handling for the soldier screen. With no window open and the guide not at steps 0, 2
     * or 3, it lights top bar buttons, empties a touched slot, opens upgrade, evolve or info
     * windows and starts a list drag. Otherwise it only lights the open window's buttons or
     * forwards to the shop.
     */
    private void soldierTouchDown(float x, float y) {
        if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown && !soldierInfoShown
                && !noSoldierShown && !soldierNewShown && !GameState.isShopOpen && soldierGuideStep != 0
                && soldierGuideStep != 2 && soldierGuideStep != 3) {
            scrollDirection = 0;
            if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width,
                    GameState.topImageGroup0Frames[2].height)) {
                GameState.shopPressed = true;
                SoundManager.play("sound00.mp3");
            } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                    GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                // In the chapter 0 level 4 tutorial the back button cannot be pressed at all.
                if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                    return;
                }
                GameState.returnPressed = true;
                SoundManager.play("sound00.mp3");
            } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                    GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                // During that tutorial Start responds only once the guide has reached -1.
                if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                    if (GameState.soldierTutorial && soldierGuideStep == -1) {
                        GameState.startPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else {
                    GameState.startPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (!Collision.pointInRect(x, y, soldierRects[12].x, soldierRects[12].y, soldierRects[12].width,
                    soldierRects[12].height)) {
                // A press outside the card list window is a slot press: the touched filled slot is
                // emptied here on press, not on release.
                for (int i = 0; i < 7; i++) {
                    if (Collision.pointInRect(x, y, soldierRects[i + 3].x, soldierRects[i + 3].y, soldierRects[i + 3].width,
                            soldierRects[i + 3].height) && GameState.targetCardSlotSoldierCardId[i] != -1) {
                        // Finds the list position holding the slot's card id to clear its selected
                        // flag; the first match wins.
                        for (int j = 0; j < 9; j++) {
                            if (GameState.cardIds[j] == GameState.targetCardSlotSoldierCardId[i]) {
                                GameState.cardSelected[j] = false;
                                break;
                            }
                        }
                        System.out.println("\u53d6\u6d88\u9009\u4e2d\u5361\u724c targetCardSlotSoldierCardId[i] = -1");
                        GameState.targetCardSlotSoldierCardId[i] = -1;
                        GameState.targetCardSlotVisible[i] = false;
                        SoundManager.play("sound00.mp3");
                        break;
                    }
                }
                // shift the remaining selected cards left to close the gap
                for (int i = 0; i < 7; i++) {
                    // One pass is enough because one press empties at most one slot: for slots A,
                    // empty, B, C the pass moves B left, then C, ending A, B, C, empty.
                    if (GameState.targetCardSlotSoldierCardId[i] == -1 && i < 6
                            && GameState.targetCardSlotSoldierCardId[i + 1] != -1) {
                        GameState.targetCardSlotSoldierCardId[i] = GameState.targetCardSlotSoldierCardId[i + 1];
                        GameState.targetCardSlotSoldierCardId[i + 1] = -1;
                        System.out.println("\u5361\u724c\u6392\u5e8f targetCardSlotSoldierCardId[i + 1] = -1");
                        GameState.targetCardSlotVisible[i + 1] = false;
                        // The moved card is hidden in both slots until this kind-1 MoveTween
                        // arrives. drawSoldierSelect then marks the destination slot visible.
                        flyingCards.add(new MoveTween(soldierRects[i + 3 + 1].x, soldierRects[i + 3 + 1].y,
                                soldierRects[i + 3].x, soldierRects[i + 3].y, 32.0F, i + 1, i,
                                GameState.targetCardSlotSoldierCardId[i], 1));
                    }
                }
            } else {
                // Inside the level 4 tutorial a list drag starts only when the soldier tutorial is
                // active and its guide is not at step 1, the step that pulses a card button.
                if (GameState.tileLevel != 0 || GameState.levelCount != 4 || GameState.tutorialFinished[5]
                        || GameState.soldierTutorial && soldierGuideStep != 1) {
                    dragging = true;
                }
                for (int i = 0; i < 9; i++) {
                    if (Collision.pointInRect(x, y, soldierRects[0].x + cardRects[i].x + cardPartRects[9].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[i].y + cardPartRects[9].y, cardPartRects[9].width,
                            cardPartRects[9].height)) {
                        cardIndex = i;
                        // In chapter 0 before level 4 the card buttons do nothing; the press only
                        // records a drag origin.
                        if (GameState.tileLevel == 0 && GameState.levelCount < 4 && !GameState.tutorialFinished[5]) {
                            startDrag(x);
                            return;
                        }
                        // List positions 7 and 8 are the special soldiers; every other position
                        // follows the upgrade and evolve rules below.
                        if (cardIndex != 7 && cardIndex != 8) {
                            if (GameState.cardLocked[cardIndex]) {
                                // cardLocked true is required to upgrade. Without the default flag
                                // the only action is an upgrade below the cap; with it, below the
                                // cap opens upgrade, and at the cap, if not yet evolved, opens
                                // evolve.
                                if (!GameState.soldierDefaultFlags[GameState.cardIds[cardIndex]]) {
                                    if (GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                                            < GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                                        openUpgrade();
                                    }
                                } else if (GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                                        < GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                                    // Inside the level 4 tutorial the upgrade window opens only at
                                    // guide step 1 and moves the guide to step 2.
                                    if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                                        if (GameState.soldierTutorial && soldierGuideStep == 1) {
                                            upgradeShown = true;
                                            upgradeValues = calcUpgradeValues();
                                            SoundManager.play("sound00.mp3");
                                            soldierGuideStep = 2;
                                        }
                                    } else {
                                        upgradeShown = true;
                                        upgradeValues = calcUpgradeValues();
                                        SoundManager.play("sound00.mp3");
                                    }
                                } else if (GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                                        == GameState.soldierBaseValues[GameState.cardIds[cardIndex]]
                                        && !GameState.soldierEvolved[GameState.cardIds[cardIndex]]) {
                                    evolveShown = true;
                                    // Evolve gains are the stats of id + 8 minus the current ones,
                                    // each at its own upgrade level; with hp 120 now and 150
                                    // evolved, the window shows 30.
                                    int[] current = soldierStats(GameState.cardIds[cardIndex],
                                            GameState.getUpgradeLevel(GameState.cardIds[cardIndex]));
                                    int[] evolved = soldierStats(GameState.cardIds[cardIndex] + 8,
                                            GameState.getUpgradeLevel(GameState.cardIds[cardIndex] + 8));
                                    evolveValues = new int[]{evolved[0] - current[0], evolved[1] - current[1],
                                            evolved[2] - current[2]};
                                    SoundManager.play("sound00.mp3");
                                }
                            }
                        } else {
                            if (cardIndex == 7) {
                                specialSoldierIndex = 0;
                            } else if (cardIndex == 8) {
                                specialSoldierIndex = 1;
                            }
                            // A special soldier can be upgraded only once a purchase has set its
                            // daily flag, it lacks the default flag and it is still below the cap.
                            if (GameState.dailyFlags[specialSoldierIndex]
                                    && !GameState.soldierDefaultFlags[GameState.cardIds[cardIndex]]
                                    && GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                                            < GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                                upgradeShown = true;
                                upgradeValues = calcUpgradeValues();
                                SoundManager.play("sound00.mp3");
                            }
                        }
                    } else if (Collision.pointInRect(x, y,
                            soldierRects[0].x + cardRects[i].x + cardPartRects[11].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[i].y + cardPartRects[11].y, cardPartRects[11].width,
                            cardPartRects[11].height)) {
                        // The info button at cardPartRects[11] opens the description window,
                        // except during the level 4 tutorial where it only records a drag origin.
                        cardIndex = i;
                        if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                            startDrag(x);
                            return;
                        }
                        soldierInfoShown = true;
                        SoundManager.play("sound00.mp3");
                    }
                }
            }
            // Records the drag origin only if a branch above set dragging.
            startDrag(x);
        } else {
            // With a window or guide step open, presses only light that window's buttons; the
            // actions run in soldierTouchUp.
            if (GameState.soldierTutorial) {
                if (soldierGuideStep == 0) {
                    if (Collision.pointInRect(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                            soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                        GameState.closePressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (soldierGuideStep == 3 && Collision.pointInRect(x, y, soldierGuideDoneRects[1].x, soldierGuideDoneRects[1].y,
                        soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            }
            if (upgradeShown) {
                if (Collision.pointInRect(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                        upgradeDialogRects[3].height)) {
                    // Cancel on the upgrade window does not respond for list position cardId0
                    // during the level 4 tutorial, so that upgrade can only be confirmed.
                    if (cardIndex != GameState.cardId0 || GameState.tileLevel != 0 || GameState.levelCount != 4
                            || GameState.tutorialFinished[5]) {
                        GameState.cancelPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (Collision.pointInRect(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y, upgradeDialogRects[4].width,
                        upgradeDialogRects[4].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (evolveShown) {
                if (Collision.pointInRect(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                        evolveDialogRects[3].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y, evolveDialogRects[2].width,
                        evolveDialogRects[2].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (noSoldierShown) {
                if (Collision.pointInRect(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                        noSoldierRects[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (buySoldierShown) {
                if (Collision.pointInRect(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                        buySoldierRects[1].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                        buySoldierRects[2].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (soldierMessageShown) {
                if (Collision.pointInRect(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y, soldierMessageRects[1].width,
                        soldierMessageRects[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (soldierInfoShown) {
                if (Collision.pointInRect(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                        soldierInfoRects[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (shortageShown) {
                if (Collision.pointInRect(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width, shortageRects[1].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                        shortageRects[2].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (GameState.isShopOpen) {
                // The shop handles its own presses while it is open.
                GameState.shopScreen.onTap(x, y);
            }
        }
    }

    /**
     * Runs on release over an upgrade button and reads cardIndex as set by the matching press.
     * Ordinary positions other than farmerTargetSlot open the upgrade window or a message;
     * positions 7 and 8 open the buy window when not yet bought and the capped message when
     * applicable.
     */
    private void handleUpgradeTap() {
        if (cardIndex != 7 && cardIndex != 8) {
            if (cardIndex != GameState.farmerTargetSlot) {
                if (GameState.cardLocked[cardIndex]) {
                    if (GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                            < GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                        // From a release the upgrade window opens only after tutorial 5 is
                        // finished; the press handler opens it in other cases.
                        if (GameState.tutorialFinished[5]) {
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
            // Both flags can end up set; drawSoldierSelect then shows the buy window, since it
            // comes before the message in its chain.
            if (!GameState.dailyFlags[specialSoldierIndex]) {
                buySoldierShown = true;
            }
            if (GameState.cardLocked[cardIndex]
                    && GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                            >= GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                messageText = "\u8be5\u58eb\u5175\u7b49\u7ea7\u5df2\u6ee1\u7ea7\u65e0\u6cd5\u518d\u664b\u5347\u3002";
                soldierMessageShown = true;
            }
        }
    }

    /**
     * Release handling for the soldier screen. With no window open it ends the drag with a snap or
     * bounce, fires the top bar button under the finger and, for a still tap on the list, upgrades
     * or chooses a card. With a window open it performs that window's button.
     */
    private void soldierTouchUp(float x, float y) {
        // Special index used when the tapped position is not cardId8.
        int defaultSpecial = 0;
        if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown && !soldierInfoShown
                && !noSoldierShown && !soldierNewShown && !GameState.isShopOpen && soldierGuideStep != 0
                && soldierGuideStep != 2 && soldierGuideStep != 3) {
            // Snaps to the next card edge in the drag direction. With card width 100 and offset
            // -230, a leftward drag leaves 70 to travel, ending at -300, and a rightward one
            // leaves 30, ending at -200.
            if (scrollDirection != 0 && scrollOffset > -cardRects[6].x && scrollOffset < 0.0F) {
                if (scrollDirection == -1) {
                    snapRemaining = cardRects[0].width - Math.abs(scrollOffset) % cardRects[0].width;
                } else if (scrollDirection == 1) {
                    snapRemaining = Math.abs(scrollOffset) % cardRects[0].width;
                }
                if (snapRemaining != 0.0F) {
                    snapping = true;
                }
            }
            // Clamps the offset to 0 and -cardRects[6].x and asks update to spring any overscroll
            // back.
            if (overscroll != 0.0F || scrollOffset > 0.0F || scrollOffset < -cardRects[6].x) {
                if (scrollOffset > 0.0F) {
                    scrollOffset = 0.0F;
                }
                if (scrollOffset < -cardRects[6].x) {
                    scrollOffset = -cardRects[6].x;
                }
                bouncing = overscroll != 0.0F;
            }
            dragging = false;
            GameState.shopPressed = false;
            GameState.returnPressed = false;
            GameState.startPressed = false;
            if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width,
                    GameState.topImageGroup0Frames[2].height)) {
                GameState.isShopOpen = true;
                // A new ShopScreen is built on every opening, and GameState.isShopOpen then routes
                // input and drawing to it.
                GameState.shopScreen = new ShopScreen();
            } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                    GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                if (GameState.tileLevel != 0 || GameState.levelCount != 4 || GameState.tutorialFinished[5]) {
                    setState(4);
                }
            } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                    GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                // Start leads to loading only when GameState.heroFound returns true; otherwise the
                // no-soldier window opens. A tutorial start also clears the tutorial flags and
                // saves before loading.
                if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                    if (GameState.soldierTutorial && soldierGuideStep == -1) {
                        if (!GameState.heroFound()) {
                            noSoldierShown = true;
                        } else {
                            setState(100);
                            GameState.soldierTutorial = false;
                            GameState.tutorialFinished[5] = true;
                            com.nortator.game.MainGame.instance.host.saveData();
                        }
                    }
                } else if (!GameState.heroFound()) {
                    noSoldierShown = true;
                } else {
                    setState(100);
                }
            } else if (scrollDirection == 0 && overscroll == 0.0F && Collision.pointInRect(x, y, soldierRects[12].x, soldierRects[12].y,
                    soldierRects[12].width, soldierRects[12].height)) {
                // Card taps count only when no drag direction or overscroll was produced, so
                // releasing a scroll never chooses a card.
                for (int card = 0; card < 9; card++) {
                    if (Collision.pointInRect(x, y, soldierRects[0].x + cardRects[card].x + cardPartRects[9].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[card].y + cardPartRects[9].y, cardPartRects[9].width,
                            cardPartRects[9].height)) {
                        // handleUpgradeTap uses cardIndex from the press, not this loop's card.
                        handleUpgradeTap();
                    } else if (!Collision.pointInRect(x, y,
                            soldierRects[0].x + cardRects[card].x + cardPartRects[11].x + scrollOffset + overscroll,
                            soldierRects[0].y + cardRects[card].y + cardPartRects[11].y, cardPartRects[11].width,
                            cardPartRects[11].height)
                            && Collision.pointInRect(x, y, soldierRects[0].x + cardRects[card].x + scrollOffset + overscroll,
                                    soldierRects[0].y + cardRects[card].y, cardRects[card].width, cardRects[card].height)) {
                        // Outside the level 4 tutorial. A card with cardLocked false cannot be
                        // chosen: ordinary ones show a message, special ones go to the buy or
                        // upgrade flow.
                        if (GameState.tileLevel != 0 || GameState.levelCount != 4 || GameState.tutorialFinished[5]) {
                            if (!GameState.cardLocked[card]) {
                                if (card != GameState.cardId7 && card != GameState.cardId8) {
                                    soldierMessageShown = true;
                                    messageText = "\u5f00\u542f\u76f8\u5e94\u7684\u6b66\u5c06\u540e\u624d\u80fd\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u4eb2\u5175\u3002";
                                    return;
                                }
                                // Position cardId8 maps to special index 1 and every other
                                // position to 0, so a tap on cardId7 uses index 0.
                                int special = card != GameState.cardId7 && card == GameState.cardId8 ? 1
                                        : defaultSpecial;
                                if (!GameState.dailyFlags[special]) {
                                    cardIndex = card;
                                }
                                handleUpgradeTap();
                                return;
                            }
                            // A chosen card fills the first empty slot of seven. The slot id is
                            // set at once, but the slot only becomes visible when the kind-0
                            // MoveTween, started at the card's selected mark, arrives.
                            if (!GameState.cardSelected[card] && !GameState.removeHero()) {
                                GameState.cardSelected[card] = true;
                                int slot = 0;
                                while (slot < 7) {
                                    if (GameState.targetCardSlotSoldierCardId[slot] != -1) {
                                        slot++;
                                        continue;
                                    }
                                    GameState.targetCardSlotSoldierCardId[slot] = GameState.cardIds[card];
                                    flyingCards.add(new MoveTween(
                                            soldierRects[0].x + cardRects[card].x + cardPartRects[4].x + scrollOffset + overscroll,
                                            soldierRects[0].y + cardRects[card].y + cardPartRects[4].y, soldierRects[slot + 3].x,
                                            soldierRects[slot + 3].y, 32.0F, card, slot,
                                            GameState.targetCardSlotSoldierCardId[slot], 0));
                                    // Choosing a card clears its new flag.
                                    if (GameState.soldierNewFlag[GameState.cardIds[card]]) {
                                        GameState.soldierNewFlag[GameState.cardIds[card]] = false;
                                    }
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                System.out.println("ConstData.selectedSrcSoldierCardFlag[" + card + "] == "
                                        + GameState.cardSelected[card]);
                                return;
                            }
                            return;
                        }
                        // Inside the level 4 tutorial cards can be chosen only after the guide
                        // reaches -1, with the same rules as above.
                        if (GameState.soldierTutorial && soldierGuideStep == -1) {
                            if (!GameState.cardLocked[card]) {
                                if (card != GameState.cardId7 && card != GameState.cardId8) {
                                    soldierMessageShown = true;
                                    messageText = "\u5f00\u542f\u76f8\u5e94\u7684\u6b66\u5c06\u540e\u624d\u80fd\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u4eb2\u5175\u3002";
                                    return;
                                }
                                int special = card != GameState.cardId7 && card == GameState.cardId8 ? 1
                                        : defaultSpecial;
                                if (!GameState.dailyFlags[special]) {
                                    cardIndex = card;
                                }
                                handleUpgradeTap();
                                return;
                            }
                            if (!GameState.cardSelected[card] && !GameState.removeHero()) {
                                GameState.cardSelected[card] = true;
                                int slot = 0;
                                while (slot < 7) {
                                    if (GameState.targetCardSlotSoldierCardId[slot] != -1) {
                                        slot++;
                                        continue;
                                    }
                                    GameState.targetCardSlotSoldierCardId[slot] = GameState.cardIds[card];
                                    flyingCards.add(new MoveTween(
                                            soldierRects[0].x + cardRects[card].x + cardPartRects[4].x + scrollOffset + overscroll,
                                            soldierRects[0].y + cardRects[card].y + cardPartRects[4].y, soldierRects[slot + 3].x,
                                            soldierRects[slot + 3].y, 32.0F, card, slot,
                                            GameState.targetCardSlotSoldierCardId[slot], 0));
                                    if (GameState.soldierNewFlag[GameState.cardIds[card]]) {
                                        GameState.soldierNewFlag[GameState.cardIds[card]] = false;
                                    }
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                System.out.println("ConstData.selectedSrcSoldierCardFlag[" + card + "] == "
                                        + GameState.cardSelected[card]);
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        } else {
            // A release ends every window button highlight before acting.
            GameState.cancelPressed = false;
            GameState.confirmPressed = false;
            GameState.closePressed = false;
            if (GameState.soldierTutorial) {
                if (soldierGuideStep == 0) {
                    if (Collision.pointInRect(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                            soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                        soldierGuideStep = 1;
                    }
                } else if (soldierGuideStep == 3 && Collision.pointInRect(x, y, soldierGuideDoneRects[1].x, soldierGuideDoneRects[1].y,
                        soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                    // Closing the done window ends the guide at -1 and adds 100 ingots.
                    soldierGuideStep = -1;
                    GameState.addIngots(100);
                }
            }
            if (upgradeShown) {
                if (Collision.pointInRect(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                        upgradeDialogRects[3].height)) {
                    if (cardIndex != GameState.cardId0 || GameState.tileLevel != 0 || GameState.levelCount != 4
                            || GameState.tutorialFinished[5]) {
                        upgradeShown = false;
                    }
                } else if (Collision.pointInRect(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y, upgradeDialogRects[4].width,
                        upgradeDialogRects[4].height)) {
                    upgradeShown = false;
                    // Short gold opens the shortage window with type 1 instead of charging.
                    if (GameState.gold < upgradeValues[3]) {
                        shortageType = 1;
                        shortageShown = true;
                    } else {
                        // Passes the negated cost to GameState.addTime, then raises the level by
                        // one, clamped at soldierBaseValues. Reaching the cap on a card with the
                        // default flag starts its evolve effect at phase 0.
                        GameState.addTime(-upgradeValues[3]);
                        GameState.upgradeLevels[GameState.cardIds[cardIndex]]++;
                        if (GameState.upgradeLevels[GameState.cardIds[cardIndex]]
                                >= GameState.soldierBaseValues[GameState.cardIds[cardIndex]]) {
                            GameState.upgradeLevels[GameState.cardIds[cardIndex]] =
                                    GameState.soldierBaseValues[GameState.cardIds[cardIndex]];
                            if (GameState.soldierDefaultFlags[GameState.cardIds[cardIndex]]) {
                                evolveAnimState[GameState.cardIds[cardIndex]] = 0;
                                cardEffectAnims[cardIndex].setAction(0, 1);
                            }
                        }
                        if (GameState.soldierTutorial && soldierGuideStep == 2) {
                            soldierGuideStep = 3;
                        }
                        // Progress is saved after each paid upgrade.
                        com.nortator.game.MainGame.instance.host.saveData();
                        com.nortator.game.MainGame.instance.host.showMessage("\u606d\u559c\u60a8,\u8be5\u58eb\u5175\u5df2\u5347\u4e00\u7ea7!");
                    }
                }
            } else if (evolveShown) {
                if (Collision.pointInRect(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                        evolveDialogRects[3].height)) {
                    evolveShown = false;
                } else if (Collision.pointInRect(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y, evolveDialogRects[2].width,
                        evolveDialogRects[2].height) && evolveStep == -1) {
                    // Only runs while evolveStep is -1, so repeated releases cannot restart the
                    // evolve animation.
                    evolveStep = 0;
                    evolveAnim.setAction(4, 1);
                }
            } else if (noSoldierShown) {
                if (Collision.pointInRect(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                        noSoldierRects[1].height)) {
                    noSoldierShown = false;
                }
            } else if (buySoldierShown) {
                if (Collision.pointInRect(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                        buySoldierRects[1].height)) {
                    buySoldierShown = false;
                } else if (Collision.pointInRect(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                        buySoldierRects[2].height)) {
                    buySoldierShown = false;
                    // Buying costs the SpecialItemData price in ingots; success sets the daily
                    // flag and cardLocked for this position, after which the card can be chosen
                    // and upgraded.
                    if (GameState.ingots < SpecialItemData.entries[specialSoldierIndex].price) {
                        shortageType = 0;
                        shortageShown = true;
                    } else {
                        GameState.addIngots(-SpecialItemData.entries[specialSoldierIndex].price);
                        GameState.dailyFlags[specialSoldierIndex] = true;
                        GameState.cardLocked[cardIndex] = true;
                        com.nortator.game.MainGame.instance.host.saveData();
                    }
                }
            } else if (soldierMessageShown) {
                if (Collision.pointInRect(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y, soldierMessageRects[1].width,
                        soldierMessageRects[1].height)) {
                    soldierMessageShown = false;
                }
            } else if (soldierInfoShown) {
                if (Collision.pointInRect(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                        soldierInfoRects[1].height)) {
                    soldierInfoShown = false;
                }
            } else if (shortageShown) {
                if (Collision.pointInRect(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width, shortageRects[1].height)) {
                    shortageShown = false;
                } else if (Collision.pointInRect(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                        shortageRects[2].height)) {
                    shortageShown = false;
                    // Type 0 calls host.pay(3) and type 1 calls host.pay(1).
                    if (shortageType == 0) {
                        com.nortator.game.MainGame.instance.host.pay(3);
                    } else {
                        com.nortator.game.MainGame.instance.host.pay(1);
                    }
                }
            } else if (GameState.isShopOpen) {
                GameState.shopScreen.onTouchUp(x, y);
            }
        }
    }

    /**
     * Commits the chosen level and difficulty to GameState and opens the first screen the level
     * needs: story (2), dialog (3), a direct battle load (100) or hero select (4). A difficulty
     * above 0 needs the level's first stageResults entry to be non-zero; otherwise it opens the
     * locked-difficulty window and returns false.
     */
    private boolean enterLevel() {
        boolean result = false;
        if (GameState.stageResults[GameState.tileLevel][selectedLevel][0] != 0 || selectedDifficulty <= 0) {
            GameState.levelCount = selectedLevel;
            GameState.difficulty = selectedDifficulty;
            GameState.startDifficulty = selectedDifficulty;
            int i = 0;
            // Only the first DialogLoader record for this chapter and level is used.
            while (i < DialogLoader.records.length) {
                if (DialogLoader.records[i].chapter != GameState.tileLevel || DialogLoader.records[i].level != GameState.levelCount) {
                    i++;
                    continue;
                }
                // A value of -1 in cgIndex, dialogueId or dialogIds[0] means the level has no CG,
                // story text or dialog respectively.
                if (DialogLoader.records[i].cgIndex == -1) {
                    hasCg = false;
                } else {
                    hasCg = true;
                    cgIndex = DialogLoader.records[i].cgIndex;
                }
                if (DialogLoader.records[i].dialogueId == -1) {
                    hasStoryText = false;
                } else {
                    hasStoryText = true;
                    storyText = StoryTextData.entries[DialogLoader.records[i].dialogueId].text;
                }
                siteIndex = DialogLoader.records[i].siteIndex;
                if (DialogLoader.records[i].dialogIds[0] == -1) {
                    hasDialog = false;
                } else {
                    hasDialog = true;
                    dialogIds = DialogLoader.records[i].dialogIds;
                }
                break;
            }
            // Both CG and story text open state 2, which draws the CG only if hasCg is set and
            // types storyText either way.
            if (hasCg) {
                setState(2);
            } else if (hasStoryText) {
                setState(2);
            } else if (hasDialog) {
                setState(3);
            } else if (GameState.levelTable[GameState.tileLevel][GameState.levelCount] == 9) {
                // levelTable is written by loadLevelData, so the test above sees the type stored
                // the last time this level's data was loaded. Levels of type 9 skip hero and
                // soldier choice and start with hero 0.
                loadLevelData();
                GameState.selectedHero = 0;
                GameState.prepareBattle();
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
     * Counts true entries of GameState.col for the shown chapter against a fixed 10; three opened
     * levels give 3/10.
     */
    private String chapterProgress() {
        int count = 0;
        for (int i = 0; i < GameState.col[chapterIndex].length; i++) {
            if (GameState.col[chapterIndex][i]) {
                count++;
            }
        }
        return new StringBuilder(String.valueOf(count)).append("/10").toString();
    }

    /**
     * Disposes and nulls the chapter assets so setState(0) rebuilds them on the next visit.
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
     * Restarts the level highlight effect from its first frame and resets the difficulty to 0, so
     * every newly selected level starts at the lowest difficulty.
     */
    private void playLevelEffect() {
        if (levelSelectEffect != null) {
            levelSelectEffect.dispose();
            levelSelectEffect = null;
        }
        if (levelSelectEffect == null) {
            levelSelectEffect = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("ulevelselect").toString(),
                    "ulevelselect");
            levelSelectEffect.setAction(0, 1);
        }
        levelEffectPlaying = true;
        selectedDifficulty = 0;
    }

    /**
     * Releases level select assets; levelSelectEffect is handled by update and playLevelEffect
     * instead.
     */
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
     * Copies the current chapter and level's LevelData, goal texts and enemy total into GameState,
     * and resets the per-battle counters. It is static but reads BattleScene.instance.host,
     * so the battle screen must already exist.
     */
    public static void loadLevelData() {
        // Lookups below use these two, which may be redirected, while results such as levelTable
        // are stored under the real GameState indices.
        int chapter = GameState.tileLevel;
        int level = GameState.levelCount;
        System.out.println("ConstData.smsCheck === " + GameState.smsCheck);
        // Chapter 0 level 2, played without the activation flag, reads its data from chapter 8
        // level 0. GameState.tileLevel and GameState.levelCount are not changed, so levelType below is
        // still stored under the real indices.
        if (GameState.tileLevel == 0 && GameState.levelCount == 2 && !GameState.inputFlags[GameState.currentSlot]) {
            chapter = 8;
            level = 0;
        }
        if (GameState.tileLevel == 0 && GameState.levelCount == 2 && !GameState.inputFlags[GameState.currentSlot]) {
            chapter = 8;
            level = 0;
        }
        for (int i = 0; i < LevelData.entries.length; i++) {
            if (LevelData.entries[i].chapter == chapter && LevelData.entries[i].level == level) {
                // The assignment stores the map name; a name containing the character 1 anywhere
                // sets isInitialized, so map12 and map1 both count.
                if ((GameState.mapName = LevelData.entries[i].mapName).indexOf("1") != -1) {
                    GameState.isInitialized = true;
                } else {
                    GameState.isInitialized = false;
                }
                System.out.println(new StringBuilder(String.valueOf(GameState.mapName)).append("==-=").toString());
                GameState.levelTable[GameState.tileLevel][GameState.levelCount] = LevelData.entries[i].type;
                // A farmData starting with -1 means no farm. Once tutorial 2 is finished, the
                // farmer card at cardId0 is removed from or placed into slot farmerTargetSlot to
                // match, along with its selected and visible flags.
                if (LevelData.entries[i].farmData[0] == -1) {
                    GameState.hasFarm = false;
                    GameState.farmData = null;
                    if (GameState.tutorialFinished[2]) {
                        GameState.cardSelected[GameState.cardId0] = false;
                        GameState.targetCardSlotSoldierCardId[GameState.farmerTargetSlot] = -1;
                        System.out.println("\u65e0\u519c\u7530\u5730\u56fe targetCardSlotSoldierCardId[0] = -1");
                        GameState.targetCardSlotVisible[GameState.farmerTargetSlot] = false;
                    }
                } else {
                    GameState.hasFarm = true;
                    GameState.farmData = LevelData.entries[i].farmData;
                    if (GameState.tutorialFinished[2]) {
                        GameState.cardSelected[GameState.cardId0] = true;
                        GameState.targetCardSlotSoldierCardId[GameState.farmerTargetSlot] =
                                GameState.cardIds[GameState.cardId0];
                        System.out.println("\u6709\u519c\u7530\u5730\u56fe targetCardSlotSoldierCardId[0] = \u519c\u6c11id");
                        GameState.targetCardSlotVisible[GameState.farmerTargetSlot] = true;
                    }
                }
                if (LevelData.entries[i].unlockHero != -1 && !GameState.heroAvailable[LevelData.entries[i].unlockHero]) {
                    GameState.heroAvailable[LevelData.entries[i].unlockHero] = true;
                }
                // applyLevelSetting receives the level's setting before the troop limits are
                // computed.
                GameState.applyLevelSetting(LevelData.entries[i].setting);
                // Max troops add each available hero's attackBonus plus 10 per stored level; a
                // hero at level 3 with bonus 20 adds 50. Both branches give the same sum at level
                // 0.
                GameState.maxTroops = 0;
                GameState.troops = 0;
                for (int j = 0; j < 6; j++) {
                    if (GameState.heroAvailable[j]) {
                        if (GameState.heroLevels[j] == 0) {
                            GameState.maxTroops += HeroLoader.records[j].attackBonus;
                        } else {
                            GameState.maxTroops += HeroLoader.records[j].attackBonus + GameState.heroLevels[j] * 10;
                        }
                    }
                }
                // The redirected level uses a fixed 100, which the final shift doubles to 200.
                if (chapter == 8 && level == 0) {
                    GameState.maxTroops = 100;
                }
                GameState.repairB = LevelData.entries[i].battleLimit;
                GameState.battleTarget = LevelData.entries[i].battleTarget;
                // Levels without a first or second building unload the battle host's fog or snow
                // layers, so BattleScene.instance must already exist.
                if (LevelData.entries[i].firstBuildingId == -1) {
                    GameState.firstBuildingEnabled = false;
                    if (BattleScene.instance.host.fogLayerBack != null) {
                        BattleScene.instance.host.fogLayerBack.unload();
                        BattleScene.instance.host.fogLayerBack = null;
                    }
                    if (BattleScene.instance.host.fogLayerFront != null) {
                        BattleScene.instance.host.fogLayerFront.unload();
                        BattleScene.instance.host.fogLayerFront = null;
                    }
                } else {
                    GameState.firstBuildingId = LevelData.entries[i].firstBuildingId;
                    GameState.firstBuildingEnabled = true;
                }
                if (LevelData.entries[i].secondBuildingId == -1) {
                    GameState.secondBuildingEnabled = false;
                    if (BattleScene.instance.host.snowLayerBack != null) {
                        BattleScene.instance.host.snowLayerBack.unload();
                        BattleScene.instance.host.snowLayerBack = null;
                    }
                    if (BattleScene.instance.host.snowLayerFront != null) {
                        BattleScene.instance.host.snowLayerFront.unload();
                        BattleScene.instance.host.snowLayerFront = null;
                    }
                } else {
                    GameState.secondBuildingId = LevelData.entries[i].secondBuildingId;
                    GameState.secondBuildingEnabled = true;
                }
                for (int j = 0; j < WallData.entries.length; j++) {
                    // Building hp is the WallData defense of the configured building id.
                    if (GameState.firstBuildingEnabled) {
                        GameState.firstBuildingHp = WallData.entries[GameState.firstBuildingId].defense;
                    }
                    if (GameState.secondBuildingEnabled) {
                        GameState.secondBuildingHp = WallData.entries[GameState.secondBuildingId].defense;
                    }
                }
                // Mode 0 of the matching battle type means unlimited enemies; with no matching
                // type the previous flag stays.
                for (int j = 0; j < BattleTypeLoader.records.length; j++) {
                    if (BattleTypeLoader.records[j].type == GameState.levelTable[GameState.tileLevel][GameState.levelCount]) {
                        GameState.unlimitedEnemies = BattleTypeLoader.records[j].mode == 0;
                        break;
                    }
                }
                GameState.levelCleared = false;
                GameState.enemyGroups = LevelData.entries[i].enemyGroups;
                GameState.extraGroups = LevelData.entries[i].extraGroups;
                // Marks left by the previous level are cleared before the banned list is applied.
                for (int j = 0; j < GameState.heroMarked.length; j++) {
                    GameState.heroMarked[j] = false;
                }
                // A first entry of -1 means no hero is banned on this level.
                if (LevelData.entries[i].bannedHeroes[0] != -1) {
                    for (int j = 0; j < LevelData.entries[i].bannedHeroes.length; j++) {
                        // Entries are taken modulo 6, the hero count. Only the listed heroes are
                        // set here; marks from earlier levels are cleared first.
                        int hero = LevelData.entries[i].bannedHeroes[j] % 6;
                        GameState.heroMarked[hero] = true;
                    }
                }
                // Level events are parsed from the level's raw events data with
                // Collision.parseData.
                GameState.levelEvents = Collision.parseData(LevelData.entries[i].events);
                break;
            }
        }
        int i = 0;
        while (i < MissionData.entries.length) {
            if (MissionData.entries[i].mapId != chapter || MissionData.entries[i].stageId != level) {
                i++;
                continue;
            }
            // Takes the first mission matching the possibly redirected chapter and level. Every %d
            // becomes the numeric value and the text is split on | into lines; with condition text
            // Kill %d|enemies and value 30 the lines are Kill 30 and enemies.
            String goalTemplate = MissionData.entries[i].conditionText;
            String failTemplate = MissionData.entries[i].rewardText;
            String goal = goalTemplate.indexOf("%d") != -1
                    ? goalTemplate.replaceAll("%d", "" + MissionData.entries[i].conditionValue) : goalTemplate;
            String fail = failTemplate.indexOf("%d") != -1
                    ? failTemplate.replaceAll("%d", "" + MissionData.entries[i].rewardValue) : failTemplate;
            GameState.goalTexts = Collision.split(goal, "|");
            GameState.failTexts = Collision.split(fail, "|");
            GameState.goalValue = MissionData.entries[i].conditionValue;
            GameState.failValue = MissionData.entries[i].rewardValue;
            break;
        }
        // Limited levels total every spawn limit of every enemy group; one group with limits 5 and
        // 5 and another with 10 give 20.
        if (!GameState.unlimitedEnemies) {
            GameState.refreshEnemyAll = 0;
            for (int j = 0; j < GameState.enemyGroups.length; j++) {
                for (int k = 0; k < EnemyTeamLoader.records[GameState.enemyGroups[j]].spawnLimits.length; k++) {
                    GameState.refreshEnemyAll += EnemyTeamLoader.records[GameState.enemyGroups[j]].spawnLimits[k];
                    System.out.println("refreshEnemyAll ================== " + GameState.refreshEnemyAll);
                }
            }
        }
        // Per-battle statistics start from zero on each load.
        GameState.killCount = 0;
        GameState.soldiersLost = 0;
        GameState.pickCount = 0;
        GameState.ingotsEarned = 0;
        GameState.heroKills = 0;
        GameState.towerKills = 0;
        GameState.skillsUsed = 0;
        GameState.cardsUsed = 0;
        GameState.damageDealt = 0;
        GameState.damageTaken = 0;
        GameState.battleTime = 0;
        GameState.comboCount = 0;
        // Doubles the limit after all additions; 60 becomes 120.
        GameState.maxTroops <<= 1;
    }

    /**
     * Releases story assets and also unloads game.worldView.host, which setState(3) fills by
     * reading the level's map.
     */
    private void releaseCg() {
        skipTexture = null;
        if (cgAnim != null) {
            cgAnim.dispose();
        }
        cgAnim = null;
        storyText = "";
        game.worldView.host.unload();
    }

    /**
     * Sets speaker side and portrait for dialogIds[dialogIndex] and lays out its text. Both
     * portrait formulas reduce to id / 1000 + 18: id 2005 gives 20 and id 8003 gives 26. With
     * dialogIds null nothing changes.
     */
    private void loadDialogLine() {
        int i = 0;
        if (dialogIds != null) {
            heroSpeaking = dialogIds[dialogIndex] < 7000;
            if (!heroSpeaking) {
                portraitIndex = dialogIds[dialogIndex] / 1000 - 7 + 25;
            } else {
                portraitIndex = dialogIds[dialogIndex] / 1000 - 1 + 19;
            }
            // Text is wrapped to the width of the speaking side's text box. If no row has this id,
            // TextScroller keeps its current lines.
            for (; i < DialogTextLoader.records.length; i++) {
                if (DialogTextLoader.records[i].id == dialogIds[dialogIndex]) {
                    TextScroller.reset();
                    // Dialog text is laid out with a first argument of 20, where the story screen
                    // uses 28.
                    TextScroller.lines = TextScroller.layoutText(20, DialogTextLoader.records[i].text,
                            (int) (heroSpeaking ? heroDialogRects[1].width : enemyDialogRects[1].width));
                    return;
                }
            }
            return;
        }
    }

    /**
     * Releases dialog assets; cgRects is cleared here as well.
     */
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

    /**
     * Disposes every hero screen animation and drops the rectangle arrays, so setState(4) rebuilds
     * them on the next visit.
     */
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

    /**
     * Loads soldier screen assets only when missing, then resets windows, selections and the list
     * position. The same sprite is loaded as separate Animation objects for the glow, each card
     * effect and the evolve effect, so each keeps its own action and frame.
     */
    private void initSoldierSelect() {
        if (soldierAnim == null) {
            soldierAnim = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldierselect").toString(),
                    "usoldierselect");
            soldierRects = soldierAnim.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            cardPartRects = soldierAnim.getFrame(2).regions;
            cardRects = soldierAnim.getFrame(3).regions;
            upgradeDialogRects = soldierAnim.getFrame(4).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            evolveDialogRects = soldierAnim.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierInfoRects = GameState.windowSheet.getFrame(7).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            noSoldierRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            buySoldierRects = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierMessageRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            shortageRects = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        }
        if (cardIconAnim == null) {
            cardIconAnim = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldiericon").toString(),
                    "usoldiericon");
        }
        if (upgradeGlowAnim == null) {
            upgradeGlowAnim = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldierselect").toString(), "usoldierselect");
            upgradeGlowAnim.setAction(5, -1);
        }
        if (cardEffectAnims == null) {
            cardEffectAnims = new Animation[9];
            for (int i = 0; i < 9; i++) {
                cardEffectAnims[i] = new Animation(
                        new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldierselect").toString(),
                        "usoldierselect");
                // Cards already at the cap with the default flag resume the looping effect phase 1
                // on entry.
                if (GameState.soldierDefaultFlags[GameState.cardIds[i]]
                        && GameState.upgradeLevels[GameState.cardIds[i]]
                                == GameState.soldierBaseValues[GameState.cardIds[i]]) {
                    evolveAnimState[GameState.cardIds[i]] = 1;
                    cardEffectAnims[i].setAction(1, -1);
                }
            }
        }
        if (evolveAnim == null) {
            evolveAnim = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldierselect").toString(),
                    "usoldierselect");
        }
        if (soldierNewAnim == null) {
            soldierNewAnim = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldiernew").toString(),
                    "usoldiernew");
            soldierNewPos = soldierNewAnim.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewRects = soldierNewAnim.getFrame(0).regions;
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
        // Selections are cleared except the farmer card that loadLevelData keeps on farm maps
        // after tutorial 2.
        for (int i = 0; i < 9; i++) {
            if (GameState.tutorialFinished[2] && GameState.hasFarm && i == GameState.cardId0) {
                System.out.println("\u6709\u519c\u7530");
            } else {
                GameState.cardSelected[i] = false;
            }
        }
        System.out.println("initUSoldier targetCardSlotSoldierCardId[i] = -1");
        for (int i = 0; i < 7; i++) {
            if (!GameState.tutorialFinished[2] || !GameState.hasFarm || i != GameState.farmerTargetSlot) {
                GameState.targetCardSlotSoldierCardId[i] = -1;
                GameState.targetCardSlotVisible[i] = false;
            }
        }
        scrollOffset = 0.0F;
        overscroll = 0.0F;
        // The chapter 0 level 4 soldier tutorial starts at step 0 and, when gold is below 500,
        // passes the difference to GameState.addTime.
        if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
            soldierGuideDoneRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierGuideIntroRects = GameState.windowSheet.getFrame(14).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierGuideUpgradeRects = GameState.windowSheet.getFrame(15).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            GameState.soldierTutorial = true;
            soldierGuideStep = 0;
            if (GameState.gold < 500) {
                GameState.addTime(500 - GameState.gold);
            }
        }
    }

    // hp, min attack and max attack gained by one upgrade, followed by its gold cost
    private int[] calcUpgradeValues() {
        int[] current = soldierStats(GameState.cardIds[cardIndex],
                GameState.getUpgradeLevel(GameState.cardIds[cardIndex]));
        int[] next = soldierStats(GameState.cardIds[cardIndex],
                GameState.getUpgradeLevel(GameState.cardIds[cardIndex]) + 1);
        // The cost is taken at the current level, while the gains compare the current level with
        // the next.
        int cost = GameState.getTypeAttack(SoldierData.entries[GameState.cardIds[cardIndex]].costBase,
                SoldierData.entries[GameState.cardIds[cardIndex]].costGrowth,
                GameState.getUpgradeLevel(GameState.cardIds[cardIndex]));
        return new int[]{next[0] - current[0], next[1] - current[1], next[2] - current[2], cost};
    }

    /**
     * Disposes every soldier screen animation and empties the flying card queue; the static
     * evolveAnimState keeps its values.
     */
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

    /**
     * Releases every state's assets; each release method checks for null first, and releaseCg also
     * unloads the world view's host.
     */
    @Override
    public final void dispose() {
        releaseChapterSelect();
        releaseLevelSelect();
        releaseCg();
        releaseDialog();
        releaseHeroSelect();
        releaseSoldierSelect();
    }

    public final void touchMoved(float x, float y) {}

    /**
     * Switches menu state: records previousState, releases the assets of the state being left,
     * then builds the new state's assets and resets its view. Calling it with the current state
     * releases and rebuilds that state.
     */
    public final void setState(int newState) {
        if (newState == 2) {
            System.out.println("\u5267\u60c5 ");
        }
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
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("ubattleselect").toString(),
                            "ubattleselect");
                    chapterRects = chapterAnim.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                if (chapterCards == null) {
                    chapterCards = new Vector<>();
                    for (int i = 0; i < 7; i++) {
                        BattleSelectItem card = new BattleSelectItem(i);
                        chapterCards.add(card);
                    }
                }
                chapterLockedShown = false;
                // The list opens on the chapter from GameState.findWindowIndex; with card width
                // 300 and chapter 2, scrollOffset becomes -600.
                chapterIndex = GameState.findWindowIndex();
                scrollOffset = -chapterRects[2].width * chapterIndex;
                overscroll = 0.0F;
                chapterProgressText = chapterProgress();
                break;
            case 1:
                if (levelAnim == null) {
                    levelAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("ulevelselect").toString(),
                            "ulevelselect");
                    levelTitleRects = levelAnim.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    levelRects = levelAnim.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    levelStarRects = levelAnim.getFrame(2).regions;
                }
                levelDialogRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                // Opening level select also plays the highlight effect on the preselected level.
                selectedLevel = GameState.findSlotIndex();
                playLevelEffect();
                break;
            case 2:
                // Assets are created only if missing; releaseCg nulls cgAnim, so cgRects is taken
                // from the current cgIndex frame on each visit.
                if (skipTexture == null) {
                    skipTexture = Collision.loadImage(
                            new StringBuilder(String.valueOf(GameOptions.imageDir)).append("utextskip.png").toString());
                }
                if (cgAnim == null) {
                    cgAnim = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("ucg01").toString(),
                            "ucg01");
                    cgRects = cgAnim.getFrame(cgIndex).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                TextScroller.reset();
                TextScroller.lines = TextScroller.layoutText(28, storyText, (int) cgRects[0].width);
                skipBlinkTick = 0;
                skipShown = false;
                break;
            // loadLevelData runs first so GameState.mapName names the file mapDir + mapName + .map
            // that the world view previews behind the dialog.
            case 3:
                loadLevelData();
                heroDialogRects = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                enemyDialogRects = GameState.windowSheet.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                if (portraitAnim == null) {
                    portraitAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("uheroicon").toString(), "uheroicon");
                }
                if (siteAnim == null) {
                    siteAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("ubattlesite").toString(),
                            "ubattlesite");
                }
                siteIntroShowing = true;
                siteAlpha = siteAlphaSteps[0];
                siteFadeState = 0;
                siteHoldTicks = 0;
                dialogIndex = 0;
                loadDialogLine();
                // The stream is closed on both paths; an exception while opening or reading it is
                // ignored and the dialog still runs.
                try (DataInputStream stream = Collision.openStream(new StringBuilder(String.valueOf(GameOptions.mapDir))
                            .append(GameState.mapName).append(".map").toString())) {
                    game.worldView.host.readMap(stream);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 4:
                // When the level had dialog, setState(3) already loaded the level data, so it is
                // not loaded again here.
                if (!hasDialog) {
                    loadLevelData();
                }
                if (heroAnim == null) {
                    heroAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("uheroselect").toString(),
                            "uheroselect");
                    heroRects = heroAnim.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroInfoRects = heroAnim.getFrame(31).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroCardRects = heroAnim.getFrame(2).regions;
                    infoDialogRects = GameState.windowSheet.getFrame(7).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    confirmDialogRects = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroMessageRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroNotBoughtRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroBannedRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroNoIngotsRects = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                if (newSoldierAnim == null) {
                    newSoldierAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldiernew").toString(),
                            "usoldiernew");
                    newSoldierPos = newSoldierAnim.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    newSoldierRects = newSoldierAnim.getFrame(0).regions;
                }
                if (heroIconAnim == null) {
                    heroIconAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("uheroicon").toString(), "uheroicon");
                }
                if (skillIconAnim == null) {
                    skillIconAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("uskillicon").toString(), "uskillicon");
                }
                if (soldierIconAnim == null) {
                    soldierIconAnim = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("usoldiericon").toString(),
                            "usoldiericon");
                }
                // Resets the view to the remembered hero. In the chapter 0 level 3 tutorial hero 1
                // is forced, ingots are raised to 500 and the guide starts at step 0.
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
                if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                    heroGuideFinishRects = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroGuideBubbleRects = GameState.windowSheet.getFrame(2).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroGuideIntroRects = GameState.windowSheet.getFrame(14).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroGuideUnlockRects = GameState.windowSheet.getFrame(15).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    GameState.heroTutorial = true;
                    if (GameState.ingots < 500) {
                        GameState.addIngots(500 - GameState.ingots);
                    }
                    heroGuideStep = 0;
                    heroIndex = 1;
                    selectHero(heroIndex);
                }
                break;
            case 5:
                initSoldierSelect();
                break;
            case 100:
                // Restarts the loading screen; draw state 100 moves to the world view once
                // MainGame.drawLoading returns true.
                MainGame.loadingOffset = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public final void drawOverlay(Batch batch) {}

    /**
     * Opens on chapter select and restarts music track 0.
     */
    @Override
    public final void init() {
        setState(0);
        MusicManager.stopAll();
        MusicManager.play(0);
    }

    public final void touchCancelled(float x, float y) {}

    /**
     * Dispatches drawing on state. The skip blink of state 2 and the site fade of state 3 advance
     * here, once per draw call, not in update.
     */
    @Override
    public final void draw(Batch batch) {
        switch (state) {
            case 0:
                {
                    GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    chapterAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    float x = chapterRects[2].x;
                    float y = chapterRects[2].y;
                    float w = chapterRects[2].width;
                    float halfW = chapterRects[2].width / 2.0F;
                    float halfH = chapterRects[2].height / 2.0F;
                    // Chapter i is centred at x + halfW + i × w plus the offsets, so an offset of
                    // -w × k puts chapter k where the first card stands.
                    for (int i = 0; i < 7; i++) {
                        ((BattleSelectItem) chapterCards.elementAt(i)).draw(batch, chapterIndex,
                                x + halfW + i * w + scrollOffset + overscroll, y + halfH);
                    }
                    float titleX = chapterRects[0].x;
                    float titleY = chapterRects[0].y;
                    // Chapter titles on this sheet start at frame 4.
                    chapterAnim.getFrame(chapterIndex + 4).draw(batch, titleX, titleY);
                    BattleScene.drawStyledText(batch, chapterRects[1].x, chapterRects[1].y, chapterRects[1].width,
                            chapterRects[1].height, chapterProgressText, 2, 1.0F, 1.0F, true);
                    GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    if (chapterLockedShown) {
                        chapterAnim.getFrame(3).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    }
                    float backX = GameState.topImageGroup0Frames[0].x;
                    float backY = GameState.topImageGroup0Frames[0].y;
                    GameState.topImageSheet.getFrame(2).draw(batch, backX, backY);
                    if (GameState.returnPressed) {
                        GameState.topImageSheet.getFrame(3).draw(batch, backX, backY);
                    }
                    break;
                }
            case 1:
                {
                    GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    levelAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    // levelRects holds 30 regions: 0 to 9 are level buttons, 10 to 19 their
                    // numbers, 20 to 29 the difficulty buttons. Levels not in GameState.col get a
                    // lock, another number style and a cover.
                    for (int i = 0; i < 10; i++) {
                        float lockX = levelRects[i].x;
                        float lockY = levelRects[i].y;
                        if (!GameState.col[GameState.tileLevel][i]) {
                            levelAnim.getFrame(3).draw(batch, lockX, lockY);
                        }
                        float numX = levelRects[i + 10].x;
                        float numY = levelRects[i + 10].y;
                        float numW = levelRects[i + 10].width;
                        float numH = levelRects[i + 10].height;
                        if (!GameState.col[GameState.tileLevel][i]) {
                            BattleScene.drawStyledText(batch, numX, numY, numW, numH, "" + (i + 1), 13, 1.0F, 1.0F, true);
                        } else {
                            BattleScene.drawStyledText(batch, numX, numY, numW, numH, "" + (i + 1), 14, 1.0F, 1.0F, true);
                        }
                        float coverX = levelRects[i].x;
                        float coverY = levelRects[i].y;
                        if (!GameState.col[GameState.tileLevel][i]) {
                            levelAnim.getFrame(4).draw(batch, coverX, coverY);
                        }
                    }
                    float levelX = levelRects[selectedLevel].x;
                    float levelY = levelRects[selectedLevel].y;
                    // While the effect plays, the star positions come from its current frame;
                    // afterwards from the fixed levelStarRects.
                    if (levelEffectPlaying) {
                        levelSelectEffect.draw(batch, levelX, levelY);
                        Button[] starRects = levelSelectEffect.getFrame().regions;
                        for (int i = 0; i < 3; i++) {
                            if (GameState.stageResults[GameState.tileLevel][selectedLevel][i] != 0) {
                                float starX = starRects[i].x;
                                float starY = starRects[i].y;
                                levelAnim.getFrame(i + 11).draw(batch, starX + levelX, starY + levelY);
                            }
                        }
                        levelAnim.getFrame(22).draw(batch, levelX, levelY);
                    } else {
                        levelAnim.getFrame(2).draw(batch, levelX, levelY);
                        for (int i = 0; i < 3; i++) {
                            if (GameState.stageResults[GameState.tileLevel][selectedLevel][i] != 0) {
                                float starX = levelStarRects[i].x;
                                float starY = levelStarRects[i].y;
                                levelAnim.getFrame(i + 11).draw(batch, starX + levelX, starY + levelY);
                            }
                        }
                        // Difficulty frames are base + 2 × difficulty, pressed one higher; the
                        // base is 23 when the first stageResults entry is 0 and 5 otherwise.
                        // Difficulty 2 with a non-zero result gives 9, pressed 10.
                        int frameBase;
                        if (GameState.stageResults[GameState.tileLevel][selectedLevel][0] == 0) {
                            frameBase = 23;
                        } else {
                            frameBase = 5;
                        }
                        levelAnim.getFrame(selectedDifficulty * 2 + frameBase).draw(batch, levelX, levelY);
                        if (GameState.difficultyPressed) {
                            levelAnim.getFrame(frameBase + selectedDifficulty * 2 + 1).draw(batch, levelX, levelY);
                        }
                    }
                    GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    float titleX = levelTitleRects[0].x;
                    float titleY = levelTitleRects[0].y;
                    // Chapter titles on this sheet start at frame 29.
                    levelAnim.getFrame(GameState.tileLevel + 29).draw(batch, titleX, titleY);
                    if (levelLockedShown || difficultyLockedShown) {
                        float x = levelDialogRects[0].x;
                        float y = levelDialogRects[0].y;
                        float w = levelDialogRects[0].width;
                        float h = levelDialogRects[0].height;
                        GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                        batch.setClip((int) x, (int) y, (int) w, (int) h);
                        GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        GameState.fontRegular.getData().setScale(1.0F);
                        if (levelLockedShown) {
                            GameState.fontRegular.draw(batch, "\u5173\u5361\u6682\u65f6\u672a\u5f00\u542f\u3002", x,
                                    DisplayConfig.designHeight - y, w, Align.center, true);
                        } else if (difficultyLockedShown) {
                            GameState.fontRegular.draw(batch, "\u96be\u5ea6\u6682\u65f6\u672a\u5f00\u542f\u3002", x,
                                    DisplayConfig.designHeight - y, w, Align.center, true);
                        }
                        GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                        if (GameState.closePressed) {
                            float closeX = levelDialogRects[1].x;
                            float closeY = levelDialogRects[1].y;
                            GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                        }
                    }
                    float backX = GameState.topImageGroup0Frames[0].x;
                    float backY = GameState.topImageGroup0Frames[0].y;
                    GameState.topImageSheet.getFrame(2).draw(batch, backX, backY);
                    if (GameState.returnPressed) {
                        GameState.topImageSheet.getFrame(3).draw(batch, backX, backY);
                    }
                    float nextX = GameState.topImageGroup0Frames[1].x;
                    float nextY = GameState.topImageGroup0Frames[1].y;
                    GameState.topImageSheet.getFrame(4).draw(batch, nextX, nextY);
                    if (GameState.nextPressed) {
                        GameState.topImageSheet.getFrame(5).draw(batch, nextX, nextY);
                    }
                    break;
                }
            case 2:
                {
                    if (hasCg) {
                        cgAnim.getFrame(cgIndex).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    }
                    // The story text types inside cgRects[0] whether or not a CG is drawn.
                    float x = cgRects[0].x;
                    float y = cgRects[0].y;
                    batch.setClip((int) x, (int) y, (int) cgRects[0].width, (int) cgRects[0].height);
                    GameState.fontRegular.getData().setScale(1.0F);
                    TextScroller.drawTypingFast(batch, (int) x, (int) (DisplayConfig.designHeight - y));
                    batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                    // skipBlinkTick runs 1 to 40 and then wraps to 0, so the icon shows on ticks 0
                    // to 9 and 40: 11 of every 41 draws.
                    skipBlinkTick++;
                    if (skipBlinkTick > skipBlinkPeriod) {
                        skipBlinkTick = 0;
                    }
                    if (skipShown && skipBlinkTick % skipBlinkPeriod >= 0 && skipBlinkTick % skipBlinkPeriod <= 9) {
                        float skipX = DisplayConfig.designWidth - 35;
                        float skipY = DisplayConfig.designHeight - 35;
                        batch.drawImage(skipTexture, skipX, skipY, 3);
                    }
                    break;
                }
            case 3:
                {
                    game.worldView.host.renderPreview(batch);
                    GameState.windowSheet.getFrame(16).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    // The site card fades in by 0.03 per draw, about 34 draws, holds 30 draws and
                    // fades out by 0.015, about 67 draws. Until then no dialog box is drawn and
                    // touchDown ignores taps.
                    if (siteIntroShowing) {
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
                        siteAnim.getFrame(30).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                        siteAnim.getFrame(siteIndex).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        break;
                    }
                    // Hero lines use window frame 5 and heroDialogRects; enemy lines use frame 6
                    // and enemyDialogRects.
                    if (heroSpeaking) {
                        GameState.windowSheet.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                        float portraitX = heroDialogRects[0].x;
                        float portraitY = heroDialogRects[0].y;
                        portraitAnim.getFrame(portraitIndex).draw(batch, portraitX, portraitY);
                        float textX = heroDialogRects[1].x;
                        float textY = heroDialogRects[1].y;
                        batch.setClip((int) textX, (int) textY, (int) heroDialogRects[1].width,
                                (int) heroDialogRects[1].height);
                        GameState.fontRegular.getData().setScale(1.0F);
                        TextScroller.drawTyping(batch, (int) textX, (int) (DisplayConfig.designHeight - textY));
                        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                        break;
                    }
                    GameState.windowSheet.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    float portraitX = enemyDialogRects[0].x;
                    float portraitY = enemyDialogRects[0].y;
                    portraitAnim.getFrame(portraitIndex).draw(batch, portraitX, portraitY);
                    float textX = enemyDialogRects[1].x;
                    float textY = enemyDialogRects[1].y;
                    batch.setClip((int) textX, (int) textY, (int) enemyDialogRects[1].width, (int) enemyDialogRects[1].height);
                    GameState.fontRegular.getData().setScale(1.0F);
                    TextScroller.drawTyping(batch, (int) textX, (int) (DisplayConfig.designHeight - textY));
                    batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                    break;
                }
            case 4:
                drawHeroSelect(batch);
                break;
            case 5:
                drawSoldierSelect(batch);
                break;
            case 100:
                // When loading completes the game switches to the world view in its state 0 and
                // the loading flags are cleared.
                if (MainGame.drawLoading(batch, "\u6b63\u5728\u52a0\u8f7d\u6218\u573a\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\uff01", true)) {
                    game.setState(game.worldView);
                    game.worldView.setState(0);
                    MainGame.loadingProgress = 100;
                    MainGame.loading = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Advances timed effects once per tick for the chapter, level, hero and soldier states; the
     * other states animate in draw.
     */
    @Override
    public final void update() {
        switch (state) {
            case 0:
                // The snap moves by snapSpeed, capped at what remains, and speeds up by 8 each
                // tick. For 70 remaining the steps are 4, 12, 20, 28 and a final 6, ending exactly
                // on the card edge.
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
                        // chapterIndex follows the settled offset; with width 300 and offset -600
                        // it is 2.
                        chapterIndex = (int) Math.abs(scrollOffset / chapterRects[2].width);
                        chapterProgressText = chapterProgress();
                    }
                }
                // Overscroll springs back by bounceSpeed, which grows by 16 each tick; crossing 0
                // sets it to 0 and ends the bounce.
                if (bouncing) {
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
                // The highlight effect is disposed after its one run, and draw then uses the
                // static level frames.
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
                // The guide pulse alpha moves between 0 and 1 in steps of 0.05 per tick.
                if (GameState.heroTutorial) {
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
                // The popup closes 3000 ms after its flash ends; the hero's soldier card is then
                // marked new and, in the level 3 tutorial, the guide moves to step 5.
                if (newSoldierShown && !newSoldierFlashing && System.currentTimeMillis() - newSoldierShownAt >= 3000L) {
                    newSoldierShown = false;
                    GameState.soldierNewFlag[GameState.cardIds[heroSoldierId]] = true;
                    if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                        heroGuideStep = 5;
                    }
                }
                // Hero list snap and bounce follow the chapter rules, with no chapter index to
                // recompute.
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
                if (GameState.soldierTutorial) {
                    if (soldierGuideFading) {
                        soldierGuideAlpha -= 0.05F;
                    } else {
                        soldierGuideAlpha += 0.05F;
                    }
                    if (soldierGuideAlpha >= 1.0F) {
                        soldierGuideFading = true;
                        soldierGuideAlpha = 1.0F;
                    } else if (soldierGuideAlpha <= 0.0F) {
                        soldierGuideFading = false;
                        soldierGuideAlpha = 0.0F;
                    }
                }
                // Phase 0 becomes the looping phase 1 when its single run ends, and phase 2
                // returns to idle after its run; phase 1 is left unchanged when its animation
                // reports finished.
                for (int i = 0; i < 9; i++) {
                    if (evolveAnimState[GameState.cardIds[i]] != -1) {
                        cardEffectAnims[i].update();
                        if (cardEffectAnims[i].isFinished()) {
                            if (evolveAnimState[GameState.cardIds[i]] == 0) {
                                evolveAnimState[GameState.cardIds[i]] = 1;
                                cardEffectAnims[i].setAction(1, -1);
                            } else if (evolveAnimState[GameState.cardIds[i]] != 1
                                    && evolveAnimState[GameState.cardIds[i]] == 2) {
                                evolveAnimState[GameState.cardIds[i]] = -1;
                            }
                        }
                    }
                }
                if (evolveStep != -1) {
                    evolveAnim.update();
                    if (evolveAnim.isFinished()) {
                        // Step 0 ends: action 3 starts, the card is marked evolved, and its id
                        // rises by 8 in the slot holding it if chosen and in cardIds, so id 3
                        // becomes 11.
                        if (evolveStep == 0) {
                            evolveStep = 1;
                            evolveAnim.setAction(3, 1);
                            GameState.soldierEvolved[GameState.cardIds[cardIndex]] = true;
                            if (GameState.cardSelected[cardIndex]) {
                                for (int i = 0; i < 7; i++) {
                                    if (GameState.targetCardSlotSoldierCardId[i] == GameState.cardIds[cardIndex]) {
                                        GameState.targetCardSlotSoldierCardId[i] += 8;
                                        System.out.println("\u53d8\u66f4\u5361\u724c targetCardSlotSoldierCardId[j] += ConstData.BACIC_ID");
                                        System.out.println("ConstData.srcCardSlotSoldierCardId[" + cardIndex + "] === "
                                                + GameState.cardIds[cardIndex]);
                                        break;
                                    }
                                }
                            }
                            GameState.cardIds[cardIndex] += 8;
                        } else if (evolveStep == 1) {
                            // Step 1 ends: the evolve window closes, the evolved-soldier popup
                            // starts flashing and progress is saved.
                            evolveStep = -1;
                            evolveShown = false;
                            soldierNewShown = true;
                            soldierNewFlashing = true;
                            soldierNewFlashAlpha = 1.0F;
                            com.nortator.game.MainGame.instance.host.saveData();
                        }
                    }
                }
                // 3000 ms after the flash, the evolved card is marked new and plays effect phase 2
                // once.
                if (soldierNewShown && !soldierNewFlashing && System.currentTimeMillis() - soldierNewShownAt >= 3000L) {
                    soldierNewShown = false;
                    GameState.soldierNewFlag[GameState.cardIds[cardIndex]] = true;
                    evolveAnimState[GameState.cardIds[cardIndex]] = 2;
                    cardEffectAnims[cardIndex].setAction(2, 1);
                }
                // The glow animation only advances while an upgrade or evolve window is open.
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

    /**
     * Drags only move lists and update highlight flags; actions run on release. Each state
     * re-tests the regions of its press handler, so a highlight follows the finger on and off a
     * button.
     */
    @Override
    public final void touchDragged(float x, float y) {
        int slot = 0;
        if (state == 0) {
            if (dragging) {
                float delta = x - dragStartX;
                dragDistance = Math.abs(delta);
                // Moves up to 8 pixels are not applied and dragStartX stays put, so small moves
                // add up: three moves of 3 pixels apply one step of 9.
                if (dragDistance > 8.0F) {
                    // The bounds are tested before adding delta, so one step may carry the offset
                    // past an end; later steps go to overscroll and the release clamps.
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
            GameState.returnPressed = false;
            if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                    GameState.topImageGroup0Frames[0].height)) {
                GameState.returnPressed = true;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                GameState.returnPressed = false;
                GameState.nextPressed = false;
                GameState.difficultyPressed = false;
                if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                        GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                } else {
                    if (!Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                            GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                        // Only the selected level's difficulty button can light up.
                        for (; slot < 10; slot++) {
                            if (Collision.pointInRect(x, y, levelRects[slot + 20].x, levelRects[slot + 20].y, levelRects[slot + 20].width,
                                    levelRects[slot + 20].height) && slot == selectedLevel) {
                                GameState.difficultyPressed = true;
                                return;
                            }
                        }
                        return;
                    }
                    GameState.nextPressed = true;
                }
            } else {
                GameState.closePressed = false;
                if (levelLockedShown) {
                    if (Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                            levelDialogRects[1].height)) {
                        GameState.closePressed = true;
                    }
                } else if (difficultyLockedShown && Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                        levelDialogRects[1].width, levelDialogRects[1].height)) {
                    GameState.closePressed = true;
                }
            }
        } else if (state != 2 && state != 3) {
            if (state == 4) {
                if (!heroNoIngotsShown && !heroNotBoughtShown && !heroBannedShown && !heroMessageShown && !heroInfoShown
                        && !skillInfoShown && !heroConfirmShown && !passiveInfoShown && !newSoldierShown
                        && !GameState.isShopOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                    if (!heroAnimPlaying) {
                        if (dragging) {
                            float delta = x - dragStartX;
                            // Hero list drags apply every move, without the 8-pixel threshold of
                            // the other lists.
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
                        GameState.shopPressed = false;
                        GameState.returnPressed = false;
                        GameState.nextPressed = false;
                        GameState.heroInfoPressed = false;
                        GameState.skillInfoPressed = false;
                        GameState.passivePressed = false;
                        if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
                                GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                            GameState.shopPressed = true;
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                                GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                            // During the chapter 0 level 3 tutorial the back and info buttons
                            // never light up, and Next lights up only at guide step -1.
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                GameState.returnPressed = true;
                            }
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                                GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                if (GameState.heroTutorial && heroGuideStep == -1) {
                                    GameState.nextPressed = true;
                                }
                            } else {
                                GameState.nextPressed = true;
                            }
                        } else if (Collision.pointInRect(x, y, heroRects[1].x, heroRects[1].y, heroRects[1].width, heroRects[1].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                GameState.heroInfoPressed = true;
                            }
                        } else if (Collision.pointInRect(x, y, heroRects[2].x, heroRects[2].y, heroRects[2].width, heroRects[2].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                GameState.skillInfoPressed = true;
                            }
                        } else if (Collision.pointInRect(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)
                                && (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3])) {
                            GameState.passivePressed = true;
                        }
                    }
                } else {
                    GameState.closePressed = false;
                    GameState.cancelPressed = false;
                    GameState.confirmPressed = false;
                    if (GameState.heroTutorial) {
                        if (heroGuideStep == 1) {
                            if (Collision.pointInRect(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                    heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                GameState.closePressed = true;
                            }
                        } else if (heroGuideStep == 5 && Collision.pointInRect(x, y, heroGuideFinishRects[1].x, heroGuideFinishRects[1].y,
                                heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                            GameState.closePressed = true;
                        }
                    }
                    if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                        if (heroConfirmShown) {
                            if (Collision.pointInRect(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y, confirmDialogRects[1].width,
                                    confirmDialogRects[1].height)) {
                                if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                    GameState.cancelPressed = true;
                                }
                            } else if (Collision.pointInRect(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                    confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                GameState.confirmPressed = true;
                            }
                        } else if (heroMessageShown) {
                            if (Collision.pointInRect(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                    heroMessageRects[1].height)) {
                                GameState.closePressed = true;
                            }
                        } else if (heroNotBoughtShown) {
                            if (Collision.pointInRect(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                    heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                GameState.closePressed = true;
                            }
                        } else if (heroBannedShown) {
                            if (Collision.pointInRect(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                    heroBannedRects[1].height)) {
                                GameState.closePressed = true;
                            }
                        } else if (heroNoIngotsShown) {
                            if (Collision.pointInRect(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y, heroNoIngotsRects[1].width,
                                    heroNoIngotsRects[1].height)) {
                                GameState.cancelPressed = true;
                            } else if (Collision.pointInRect(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                    heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                GameState.confirmPressed = true;
                            }
                        } else if (GameState.isShopOpen) {
                            GameState.shopScreen.onTouchDown(x, y);
                        }
                    } else if (Collision.pointInRect(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
                            infoDialogRects[1].height)) {
                        GameState.closePressed = true;
                    }
                }
            } else if (state == 5) {
                if (!shortageShown && !soldierMessageShown && !buySoldierShown && !upgradeShown && !evolveShown
                        && !soldierInfoShown && !noSoldierShown && !soldierNewShown && !GameState.isShopOpen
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
                    GameState.shopPressed = false;
                    GameState.returnPressed = false;
                    GameState.startPressed = false;
                    if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
                            GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                        GameState.shopPressed = true;
                    } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                            GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                        if (GameState.tileLevel != 0 || GameState.levelCount != 4 || GameState.tutorialFinished[5]) {
                            GameState.returnPressed = true;
                        }
                    } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                            GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                        if (GameState.tileLevel == 0 && GameState.levelCount == 4 && !GameState.tutorialFinished[5]) {
                            if (GameState.soldierTutorial && soldierGuideStep == -1) {
                                GameState.startPressed = true;
                            }
                        } else {
                            GameState.startPressed = true;
                        }
                    }
                } else {
                    GameState.cancelPressed = false;
                    GameState.confirmPressed = false;
                    GameState.closePressed = false;
                    if (GameState.soldierTutorial) {
                        if (soldierGuideStep == 0) {
                            if (Collision.pointInRect(x, y, soldierGuideIntroRects[1].x, soldierGuideIntroRects[1].y,
                                    soldierGuideIntroRects[1].width, soldierGuideIntroRects[1].height)) {
                                GameState.closePressed = true;
                            }
                        } else if (soldierGuideStep == 3 && Collision.pointInRect(x, y, soldierGuideDoneRects[1].x,
                                soldierGuideDoneRects[1].y, soldierGuideDoneRects[1].width, soldierGuideDoneRects[1].height)) {
                            GameState.closePressed = true;
                        }
                    }
                    if (upgradeShown) {
                        if (Collision.pointInRect(x, y, upgradeDialogRects[3].x, upgradeDialogRects[3].y, upgradeDialogRects[3].width,
                                upgradeDialogRects[3].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 4 || GameState.tutorialFinished[5]) {
                                GameState.cancelPressed = true;
                            }
                        } else if (Collision.pointInRect(x, y, upgradeDialogRects[4].x, upgradeDialogRects[4].y,
                                upgradeDialogRects[4].width, upgradeDialogRects[4].height)) {
                            GameState.confirmPressed = true;
                        }
                    } else if (evolveShown) {
                        if (Collision.pointInRect(x, y, evolveDialogRects[3].x, evolveDialogRects[3].y, evolveDialogRects[3].width,
                                evolveDialogRects[3].height)) {
                            GameState.cancelPressed = true;
                        } else if (Collision.pointInRect(x, y, evolveDialogRects[2].x, evolveDialogRects[2].y,
                                evolveDialogRects[2].width, evolveDialogRects[2].height)) {
                            GameState.confirmPressed = true;
                        }
                    } else if (noSoldierShown) {
                        if (Collision.pointInRect(x, y, noSoldierRects[1].x, noSoldierRects[1].y, noSoldierRects[1].width,
                                noSoldierRects[1].height)) {
                            GameState.closePressed = true;
                        }
                    } else if (buySoldierShown) {
                        if (Collision.pointInRect(x, y, buySoldierRects[1].x, buySoldierRects[1].y, buySoldierRects[1].width,
                                buySoldierRects[1].height)) {
                            GameState.cancelPressed = true;
                        } else if (Collision.pointInRect(x, y, buySoldierRects[2].x, buySoldierRects[2].y, buySoldierRects[2].width,
                                buySoldierRects[2].height)) {
                            GameState.confirmPressed = true;
                        }
                    } else if (soldierMessageShown) {
                        if (Collision.pointInRect(x, y, soldierMessageRects[1].x, soldierMessageRects[1].y,
                                soldierMessageRects[1].width, soldierMessageRects[1].height)) {
                            GameState.closePressed = true;
                        }
                    } else if (soldierInfoShown) {
                        if (Collision.pointInRect(x, y, soldierInfoRects[1].x, soldierInfoRects[1].y, soldierInfoRects[1].width,
                                soldierInfoRects[1].height)) {
                            GameState.closePressed = true;
                        }
                    } else if (shortageShown) {
                        if (Collision.pointInRect(x, y, shortageRects[1].x, shortageRects[1].y, shortageRects[1].width,
                                shortageRects[1].height)) {
                            GameState.cancelPressed = true;
                        } else if (Collision.pointInRect(x, y, shortageRects[2].x, shortageRects[2].y, shortageRects[2].width,
                                shortageRects[2].height)) {
                            GameState.confirmPressed = true;
                        }
                    } else if (GameState.isShopOpen) {
                        GameState.shopScreen.onTouchDown(x, y);
                    }
                }
            }
        }
    }

    public final void exit() {}

    /**
     * Press handling: lights buttons, starts drags, selects levels and advances dialog; the
     * matching touchUp carries out the button actions.
     */
    @Override
    public final void touchDown(float x, float y) {
        int slot = 0;
        if (state == 0) {
            // Any press outside the back button starts a chapter drag and resets the drag distance
            // and speeds.
            scrollDirection = 0;
            if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                    GameState.topImageGroup0Frames[0].height)) {
                GameState.returnPressed = true;
                SoundManager.play("sound00.mp3");
            } else {
                dragging = true;
            }
            if (dragging) {
                dragStartX = x;
                dragDistance = 0.0F;
                snapSpeed = 4.0F;
                bounceSpeed = 8.0F;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                        GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                    SoundManager.play("sound00.mp3");
                } else {
                    if (!Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                            GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                        // Pressing an open level selects it and restarts its effect; a locked
                        // level opens the locked window instead.
                        for (; slot < 10; slot++) {
                            if (Collision.pointInRect(x, y, levelRects[slot].x, levelRects[slot].y, levelRects[slot].width,
                                    levelRects[slot].height)) {
                                if (GameState.col[GameState.tileLevel][slot]) {
                                    if (slot != selectedLevel) {
                                        selectedLevel = slot;
                                        playLevelEffect();
                                        SoundManager.play("sound00.mp3");
                                        return;
                                    }
                                    SoundManager.play("sound00.mp3");
                                    return;
                                }
                                levelLockedShown = true;
                                return;
                            }
                            if (Collision.pointInRect(x, y, levelRects[slot + 20].x, levelRects[slot + 20].y, levelRects[slot + 20].width,
                                    levelRects[slot + 20].height) && slot == selectedLevel) {
                                GameState.difficultyPressed = true;
                                SoundManager.play("sound00.mp3");
                                return;
                            }
                        }
                        return;
                    }
                    GameState.nextPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (levelLockedShown) {
                if (Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                        levelDialogRects[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (difficultyLockedShown && Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                    levelDialogRects[1].width, levelDialogRects[1].height)) {
                GameState.closePressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (state != 2) {
            if (state == 3) {
                // Each tap first completes the current page, then pages forward by four lines,
                // then moves to the next dialog id. A page counts as typed when visibleChars
                // reaches the length of its first two lines.
                if (!siteIntroShowing && Collision.pointInRect(x, y, 0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
                    int length = TextScroller.lines[TextScroller.firstLine].length();
                    if (TextScroller.lines.length > TextScroller.firstLine + 1) {
                        length += TextScroller.lines[TextScroller.firstLine + 1].length();
                    }
                    if (TextScroller.visibleChars < length) {
                        TextScroller.visibleChars = length;
                    } else if (TextScroller.firstLine + 4 >= TextScroller.lines.length) {
                        TextScroller.firstLine = 0;
                        dialogIndex++;
                        // After the last id the dialog ends: chapter 0 level 0, and level 1 before
                        // tutorial 1, start with hero 0; levels of type 9 start with selectedHero
                        // -1; others go to hero select.
                        if (dialogIndex > dialogIds.length - 1) {
                            dialogIndex = dialogIds.length - 1;
                            if (GameState.tileLevel == 0 && GameState.levelCount == 0) {
                                loadLevelData();
                                GameState.selectedHero = 0;
                                GameState.prepareBattle();
                                setState(100);
                            } else if (GameState.tileLevel == 0 && GameState.levelCount == 1 && !GameState.tutorialFinished[1]) {
                                loadLevelData();
                                GameState.selectedHero = 0;
                                GameState.prepareBattle();
                                setState(100);
                            } else if (GameState.levelTable[GameState.tileLevel][GameState.levelCount] == 9) {
                                loadLevelData();
                                GameState.selectedHero = -1;
                                GameState.prepareBattle();
                                setState(100);
                            } else {
                                setState(4);
                            }
                        } else {
                            loadDialogLine();
                        }
                    } else {
                        // Paging resets visibleChars so the next four lines type from their start.
                        TextScroller.visibleChars = 0;
                        TextScroller.firstLine += 4;
                        if (GameOptions.debugTrace) {
                            System.out.println("nextLine maxline=4 | start=" + TextScroller.firstLine);
                        }
                    }
                }
            } else if (state == 4) {
                if (!heroNoIngotsShown && !heroNotBoughtShown && !heroBannedShown && !heroMessageShown && !heroInfoShown
                        && !skillInfoShown && !heroConfirmShown && !passiveInfoShown && !newSoldierShown
                        && !GameState.isShopOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                    // Presses are ignored while the hero entrance animation plays.
                    if (!heroAnimPlaying) {
                        scrollDirection = 0;
                        if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
                                GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                            GameState.shopPressed = true;
                            SoundManager.play("sound00.mp3");
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                                GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                return;
                            }
                            GameState.returnPressed = true;
                            SoundManager.play("sound00.mp3");
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                                GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                if (GameState.heroTutorial && heroGuideStep == -1) {
                                    GameState.nextPressed = true;
                                    SoundManager.play("sound00.mp3");
                                    // lastHeroIndex is saved on the press of Next, so the hero is
                                    // remembered even if the release lands elsewhere.
                                    lastHeroIndex = heroIndex;
                                }
                            } else {
                                GameState.nextPressed = true;
                                SoundManager.play("sound00.mp3");
                                lastHeroIndex = heroIndex;
                            }
                        } else if (Collision.pointInRect(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)) {
                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                return;
                            }
                            GameState.passivePressed = true;
                            SoundManager.play("sound00.mp3");
                        } else {
                            // The result is matched against heroRects indices: 1 and 2 light the
                            // info and skill buttons, 12 starts a list drag and 13 is the level-up
                            // button.
                            switch (Collision.hitIndex(x, y, heroRects)) {
                                case 1:
                                    GameState.heroInfoPressed = true;
                                    SoundManager.play("sound00.mp3");
                                    break;
                                case 2:
                                    GameState.skillInfoPressed = true;
                                    SoundManager.play("sound00.mp3");
                                    break;
                                case 12:
                                    dragging = true;
                                    break;
                                case 13:
                                    // Level-up is refused for a locked hero or one at stored level
                                    // 9, drawn as 10; otherwise the confirm window opens as type
                                    // 1.
                                    if (!GameState.heroUnlocked[heroIndex]) {
                                        heroMessageShown = true;
                                        messageText = "\u8be5\u6b66\u5c06\u672a\u89e3\u9501\uff0c\u65e0\u6cd5\u5347\u7ea7\u3002";
                                        SoundManager.play("sound00.mp3");
                                        break;
                                    }
                                    if (GameState.heroLevels[heroIndex] >= 9) {
                                        heroMessageShown = true;
                                        messageText = "\u8be5\u82f1\u96c4\u5df2\u6ee1\u7ea7\uff0c\u65e0\u6cd5\u518d\u5347\u7ea7\u3002";
                                        SoundManager.play("sound00.mp3");
                                        break;
                                    }
                                    heroConfirmShown = true;
                                    heroConfirmType = 1;
                                    SoundManager.play("sound00.mp3");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // A list drag starts from this press with fresh snap and bounce speeds.
                        if (dragging) {
                            dragStartX = x;
                            snapSpeed = 4.0F;
                            bounceSpeed = 8.0F;
                        }
                    }
                } else {
                    if (GameState.heroTutorial) {
                        if (heroGuideStep == 1) {
                            if (Collision.pointInRect(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                    heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                GameState.closePressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (heroGuideStep == 5 && Collision.pointInRect(x, y, heroGuideFinishRects[1].x, heroGuideFinishRects[1].y,
                                heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                            GameState.closePressed = true;
                            SoundManager.play("sound00.mp3");
                        }
                    }
                    if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                        if (heroConfirmShown) {
                            if (Collision.pointInRect(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y, confirmDialogRects[1].width,
                                    confirmDialogRects[1].height)) {
                                if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                    GameState.cancelPressed = true;
                                    SoundManager.play("sound00.mp3");
                                }
                            } else if (Collision.pointInRect(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                    confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                GameState.confirmPressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (heroMessageShown) {
                            if (Collision.pointInRect(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                    heroMessageRects[1].height)) {
                                GameState.closePressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (heroNotBoughtShown) {
                            if (Collision.pointInRect(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                    heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                GameState.closePressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (heroBannedShown) {
                            if (Collision.pointInRect(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                    heroBannedRects[1].height)) {
                                GameState.closePressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (heroNoIngotsShown) {
                            if (Collision.pointInRect(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y, heroNoIngotsRects[1].width,
                                    heroNoIngotsRects[1].height)) {
                                GameState.cancelPressed = true;
                                SoundManager.play("sound00.mp3");
                            } else if (Collision.pointInRect(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                    heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                GameState.confirmPressed = true;
                                SoundManager.play("sound00.mp3");
                            }
                        } else if (GameState.isShopOpen) {
                            GameState.shopScreen.onTap(x, y);
                        }
                    } else if (Collision.pointInRect(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
                            infoDialogRects[1].height)) {
                        GameState.closePressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                }
            } else if (state == 5) {
                soldierTouchDown(x, y);
            }
        }
    }

    /**
     * Release handling: ends drags with a snap or bounce and performs the action of the button or
     * list entry under the finger.
     */
    @Override
    public final void touchUp(float x, float y) {
        int heroSlot = 0;
        if (state == 0) {
            if (!chapterLockedShown) {
                // Snapping uses the chapter card width; the limit of six widths matches the seven
                // chapter cards.
                if (scrollDirection != 0 && scrollOffset > -(chapterRects[2].width * 6.0F) && scrollOffset < 0.0F) {
                    if (scrollDirection == -1) {
                        snapRemaining = chapterRects[2].width - Math.abs(scrollOffset) % chapterRects[2].width;
                    } else if (scrollDirection == 1) {
                        snapRemaining = Math.abs(scrollOffset) % chapterRects[2].width;
                    }
                    if (snapRemaining != 0.0F) {
                        snapping = true;
                    }
                }
                // Past either end, the offset is clamped to [-6 widths, 0], the chapter follows
                // it and the stored overscroll springs back to 0 in update.
                if (overscroll != 0.0F || scrollOffset > 0.0F || scrollOffset < -(chapterRects[2].width * 6.0F)) {
                    if (scrollOffset > 0.0F) {
                        scrollOffset = 0.0F;
                    }
                    if (scrollOffset < -(chapterRects[2].width * 6.0F)) {
                        scrollOffset = -(chapterRects[2].width * 6.0F);
                    }
                    chapterIndex = (int) Math.abs(scrollOffset / chapterRects[2].width);
                    chapterProgressText = chapterProgress();
                    bouncing = overscroll != 0.0F;
                }
                dragging = false;
                GameState.returnPressed = false;
                if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                        GameState.topImageGroup0Frames[0].height)) {
                    // Back hands control to game.stageState and puts it in state 2.
                    game.setState(game.stageState);
                    game.stageState.setState(2);
                } else if (scrollDirection == 0 && overscroll == 0.0F && Collision.pointInRect(x, y, chapterRects[2].x, chapterRects[2].y,
                        chapterRects[2].width, chapterRects[2].height) && dragDistance <= 8.0F) {
                    // A chapter opens only on a still tap: no drag direction, no overscroll and a
                    // last drag step of at most 8 pixels.
                    if (!GameState.chapterUnlocked[chapterIndex]) {
                        chapterLockedShown = true;
                    } else {
                        GameState.tileLevel = chapterIndex;
                        setState(1);
                    }
                    SoundManager.play("sound00.mp3");
                }
            } else {
                // While the locked-chapter notice shows, any release closes it.
                chapterLockedShown = false;
            }
        } else if (state == 1) {
            if (!levelLockedShown && !difficultyLockedShown) {
                GameState.returnPressed = false;
                GameState.nextPressed = false;
                GameState.difficultyPressed = false;
                if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
                        GameState.topImageGroup0Frames[0].height)) {
                    setState(0);
                } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                        GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    // enterLevel opens its own locked-difficulty window when it refuses.
                    if (!enterLevel()) {}
                } else {
                    // Releasing on an open level enters it at once; the press has already selected
                    // it, so one tap both selects and enters.
                    for (int i = 0; i < 10; i++) {
                        if (Collision.pointInRect(x, y, levelRects[i].x, levelRects[i].y, levelRects[i].width, levelRects[i].height)) {
                            if (GameState.col[GameState.tileLevel][i]) {
                                if (!enterLevel()) {
                                    return;
                                }
                                return;
                            }
                        } else if (Collision.pointInRect(x, y, levelRects[i + 20].x, levelRects[i + 20].y, levelRects[i + 20].width,
                                levelRects[i + 20].height) && i == selectedLevel) {
                            // Difficulty cycles 0, 1, 2 and back to 0.
                            selectedDifficulty++;
                            if (selectedDifficulty == 3) {
                                selectedDifficulty = 0;
                            }
                            return;
                        }
                    }
                }
            } else {
                GameState.closePressed = false;
                if (levelLockedShown) {
                    if (Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y, levelDialogRects[1].width,
                            levelDialogRects[1].height)) {
                        levelLockedShown = false;
                    }
                } else if (difficultyLockedShown && Collision.pointInRect(x, y, levelDialogRects[1].x, levelDialogRects[1].y,
                        levelDialogRects[1].width, levelDialogRects[1].height)) {
                    difficultyLockedShown = false;
                }
            }
        } else {
            if (state == 2) {
                // The first release completes the typing of every line.
                int total = 0;
                for (int i = 0; i < TextScroller.lines.length; i++) {
                    total += TextScroller.lines[i].length();
                }
                if (TextScroller.visibleChars < total) {
                    TextScroller.visibleChars = total;
                } else {
                    int startLine = TextScroller.firstLine;
                    String[] lines = TextScroller.lines;
                }
                // The skip icon appears only after a first release. Only a later release inside
                // the 70 x 70 corner at (DisplayConfig.designWidth - 70, DisplayConfig.designHeight - 70) leaves the
                // story.
                if (!skipShown) {
                    skipShown = true;
                    skipBlinkTick = 0;
                    return;
                }
                if (Collision.pointInRect(x, y, DisplayConfig.designWidth - 70, DisplayConfig.designHeight - 70, 70.0F, 70.0F)) {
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
                            && !GameState.isShopOpen && heroGuideStep != 0 && heroGuideStep != 1 && heroGuideStep != 5) {
                        // Hero list snapping uses the hero card width and the -heroCardRects[2].x
                        // limit.
                        if (scrollDirection != 0 && scrollOffset > -heroCardRects[2].x && scrollOffset < 0.0F) {
                            if (scrollDirection == -1) {
                                snapRemaining = heroCardRects[0].width - Math.abs(scrollOffset) % heroCardRects[0].width;
                            } else if (scrollDirection == 1) {
                                snapRemaining = Math.abs(scrollOffset) % heroCardRects[0].width;
                            }
                            if (snapRemaining != 0.0F) {
                                snapping = true;
                            }
                        }
                        if (overscroll != 0.0F || scrollOffset > 0.0F || scrollOffset < -heroCardRects[2].x) {
                            if (scrollOffset > 0.0F) {
                                scrollOffset = 0.0F;
                            }
                            if (scrollOffset < -heroCardRects[2].x) {
                                scrollOffset = -heroCardRects[2].x;
                            }
                            bouncing = overscroll != 0.0F;
                        }
                        dragging = false;
                        GameState.shopPressed = false;
                        GameState.returnPressed = false;
                        GameState.nextPressed = false;
                        GameState.heroInfoPressed = false;
                        GameState.skillInfoPressed = false;
                        GameState.passivePressed = false;
                        if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
                                GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                            GameState.isShopOpen = true;
                            GameState.shopScreen = new ShopScreen();
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
                                GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                            // Back returns to level select, except during the chapter 0 level 3
                            // tutorial.
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                setState(1);
                                releaseHeroSelect();
                            }
                        } else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y,
                                GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                            // During the tutorial Next works only at guide step -1, and it also
                            // ends the tutorial and saves. Outside it a locked hero or one marked
                            // by the level opens a notice; otherwise the hero is chosen and
                            // soldier select opens.
                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                if (GameState.heroTutorial && heroGuideStep == -1) {
                                    GameState.selectedHero = heroIndex;
                                    lastHeroIndex = heroIndex;
                                    setState(5);
                                    GameState.heroTutorial = false;
                                    GameState.tutorialFinished[3] = true;
                                    com.nortator.game.MainGame.instance.host.saveData();
                                }
                            } else if (!GameState.heroUnlocked[heroIndex]) {
                                heroNotBoughtShown = true;
                            } else if (GameState.heroMarked[heroIndex]) {
                                heroBannedShown = true;
                            } else {
                                GameState.selectedHero = heroIndex;
                                lastHeroIndex = heroIndex;
                                setState(5);
                            }
                        } else if (Collision.pointInRect(x, y, heroRects[1].x, heroRects[1].y, heroRects[1].width, heroRects[1].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                heroInfoShown = true;
                            }
                        } else if (Collision.pointInRect(x, y, heroRects[2].x, heroRects[2].y, heroRects[2].width, heroRects[2].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                skillInfoShown = true;
                            }
                        } else if (Collision.pointInRect(x, y, heroInfoRects[8].x, heroInfoRects[8].y, heroInfoRects[8].width,
                                heroInfoRects[8].height)) {
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                passiveInfoShown = true;
                            }
                        } else if (scrollDirection == 0 && overscroll == 0.0F && Collision.pointInRect(x, y, heroRects[12].x, heroRects[12].y,
                                heroRects[12].width, heroRects[12].height)) {
                            // A still tap on an available hero selects it; tapping the already
                            // selected locked hero again opens the unlock window. The list ignores
                            // taps during the tutorial.
                            if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                for (; heroSlot < 6; heroSlot++) {
                                    if (GameState.heroAvailable[heroSlot] && Collision.pointInRect(x, y,
                                            heroRects[6].x + heroCardRects[heroSlot].x + scrollOffset + overscroll,
                                            heroRects[6].y + heroCardRects[heroSlot].y, heroCardRects[heroSlot].width,
                                            heroCardRects[heroSlot].height)) {
                                        if (heroIndex == heroSlot && !GameState.heroUnlocked[heroSlot]) {
                                            openUnlockConfirm();
                                        } else {
                                            heroIndex = heroSlot;
                                            System.out.println("i ====== " + heroSlot);
                                            System.out.println(GameState.heroUnlocked[heroSlot]);
                                            selectHero(heroSlot);
                                        }
                                        SoundManager.play("sound00.mp3");
                                    }
                                }
                            }
                        } else {
                            // Region 3 is the unlock button, which reacts only for an available
                            // hero that is still locked.
                            switch (Collision.hitIndex(x, y, heroRects)) {
                                case 3:
                                    if (GameState.heroAvailable[heroIndex] && !GameState.heroUnlocked[heroIndex]) {
                                        openUnlockConfirm();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        GameState.closePressed = false;
                        GameState.cancelPressed = false;
                        GameState.confirmPressed = false;
                        if (GameState.heroTutorial) {
                            if (heroGuideStep == 1) {
                                if (Collision.pointInRect(x, y, heroGuideIntroRects[1].x, heroGuideIntroRects[1].y,
                                        heroGuideIntroRects[1].width, heroGuideIntroRects[1].height)) {
                                    // Closing the intro window moves the guide to step 2; closing
                                    // the finish window ends it with 100 ingots.
                                    heroGuideStep = 2;
                                }
                            } else if (heroGuideStep == 5 && Collision.pointInRect(x, y, heroGuideFinishRects[1].x,
                                    heroGuideFinishRects[1].y, heroGuideFinishRects[1].width, heroGuideFinishRects[1].height)) {
                                heroGuideStep = -1;
                                GameState.addIngots(100);
                            }
                        }
                        if (!heroInfoShown && !skillInfoShown && !passiveInfoShown) {
                            if (heroConfirmShown) {
                                if (Collision.pointInRect(x, y, confirmDialogRects[1].x, confirmDialogRects[1].y,
                                        confirmDialogRects[1].width, confirmDialogRects[1].height)) {
                                    if (GameState.tileLevel != 0 || GameState.levelCount != 3 || GameState.tutorialFinished[3]) {
                                        heroConfirmShown = false;
                                    }
                                } else if (Collision.pointInRect(x, y, confirmDialogRects[2].x, confirmDialogRects[2].y,
                                        confirmDialogRects[2].width, confirmDialogRects[2].height)) {
                                    heroConfirmShown = false;
                                    // Unlocking costs 500 ingots, sets heroUnlocked and cardLocked
                                    // for list position heroIndex + 1, saves and starts the
                                    // new-soldier popup; in the tutorial the guide moves to step
                                    // 4.
                                    if (heroConfirmType == 0) {
                                        if (GameState.ingots < 500) {
                                            heroNoIngotsShown = true;
                                        } else {
                                            GameState.addIngots(-500);
                                            GameState.heroUnlocked[heroIndex] = true;
                                            GameState.cardLocked[heroIndex + 1] = true;
                                            com.nortator.game.MainGame.instance.host.saveData();
                                            newSoldierShown = true;
                                            newSoldierFlashing = true;
                                            newSoldierFlashAlpha = 1.0F;
                                            if (GameState.tileLevel == 0 && GameState.levelCount == 3 && !GameState.tutorialFinished[3]) {
                                                heroGuideStep = 4;
                                            }
                                        }
                                    } else if (GameState.ingots < 250) {
                                        heroNoIngotsShown = true;
                                    } else {
                                        // Levelling costs 250 ingots, raises the stored level with
                                        // a cap of 9, recomputes the panel through selectHero and
                                        // saves.
                                        GameState.addIngots(-250);
                                        GameState.heroLevels[heroIndex]++;
                                        if (GameState.heroLevels[heroIndex] > 9) {
                                            GameState.heroLevels[heroIndex] = 9;
                                        }
                                        selectHero(heroIndex);
                                        com.nortator.game.MainGame.instance.host.saveData();
                                        com.nortator.game.MainGame.instance.host.showMessage("\u606d\u559c\u60a8\uff0c\u82f1\u96c4\u5df2\u5347\u4e00\u7ea7!");
                                    }
                                }
                            } else if (heroMessageShown) {
                                if (Collision.pointInRect(x, y, heroMessageRects[1].x, heroMessageRects[1].y, heroMessageRects[1].width,
                                        heroMessageRects[1].height)) {
                                    heroMessageShown = false;
                                }
                            } else if (heroNotBoughtShown) {
                                if (Collision.pointInRect(x, y, heroNotBoughtRects[1].x, heroNotBoughtRects[1].y,
                                        heroNotBoughtRects[1].width, heroNotBoughtRects[1].height)) {
                                    heroNotBoughtShown = false;
                                }
                            } else if (heroBannedShown) {
                                if (Collision.pointInRect(x, y, heroBannedRects[1].x, heroBannedRects[1].y, heroBannedRects[1].width,
                                        heroBannedRects[1].height)) {
                                    heroBannedShown = false;
                                }
                            } else if (heroNoIngotsShown) {
                                if (Collision.pointInRect(x, y, heroNoIngotsRects[1].x, heroNoIngotsRects[1].y,
                                        heroNoIngotsRects[1].width, heroNoIngotsRects[1].height)) {
                                    heroNoIngotsShown = false;
                                } else if (Collision.pointInRect(x, y, heroNoIngotsRects[2].x, heroNoIngotsRects[2].y,
                                        heroNoIngotsRects[2].width, heroNoIngotsRects[2].height)) {
                                    heroNoIngotsShown = false;
                                    // Confirming the no-ingots window calls host.pay(3), the same
                                    // call the soldier screen makes for an ingot shortage.
                                    com.nortator.game.MainGame.instance.host.pay(3);
                                }
                            } else if (GameState.isShopOpen) {
                                GameState.shopScreen.onTouchUp(x, y);
                            }
                        } else if (Collision.pointInRect(x, y, infoDialogRects[1].x, infoDialogRects[1].y, infoDialogRects[1].width,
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
