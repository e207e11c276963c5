/*
 * Runs the war-mode preparation screens, chosen by state. State 0 scrolls a 60-row free-mode list.
 * State 1 lets the player pick a hero, unlock it for 500 ingots or upgrade it for 250. State 2
 * upgrades, evolves, buys and places soldier cards into seven departure slots. State 100 shows
 * loading and then hands over to mainGame.worldView. changeState releases the outgoing screen's
 * sprites and regions and loads the incoming ones, so each screen's draw and touch code relies on
 * fields it filled. touchDown and touchDragged mostly set GameState pressed flags and scroll
 * offsets, touchUp carries out most actions, and update advances snapping, bounce-back and
 * animations.
 */
package com.nortator.game;

import app.assets.SoundManager;
import com.badlogic.gdx.utils.Align;
import com.nortator.battle.BattleScene;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.HeroTalentLoader;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.MissionData;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SpecialItemData;
import com.nortator.game.data.WallData;
import game.core.GameOptions;
import game.core.DisplayConfig;
import game.core.EmptyGameState;
import engine.anim.Animation;
import engine.sprite.Button;
import engine.util.Collision;
import gfx.render.batch.Batch;

import java.util.Vector;

/**
 * A GameState screen with one static instance. Sprites and button regions for a screen are loaded
 * only while that screen is active. Most of the progress it reads or changes, such as hero levels,
 * card selection and currency, lives in static GameState arrays rather than in these fields.
 */
public final class WarScene extends EmptyGameState
{
    /**
     * Overwritten by every constructor call, so it always refers to the most recently created
     * scene.
     */
    public static WarScene instance;
    /**
     * Used to leave this scene. touchUp in state 0 switches to its stageState, and the loading
     * state switches to its worldView once loading reports done.
     */
    public static GameMain mainGame;
    /**
     * Static, so it outlives a scene instance. changeState(1) preselects this hero. It is updated
     * when Next is pressed on the hero page and again when that page is left for the soldier page.
     */
    public static int lastHeroSlotSelectedIndex = 0;
    // 按士兵Id记录技能动画状态：-1 无，0 解锁中，1 常驻，2 新兵
    public static int[] skillUnlock = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Free-mode sprite. Frame 0's centred regions become freeModeButtons: region 0 holds the row
     * number text, and region 1 is the row cell used both for drawing and for the row pitch.
     */
    private Animation ufreemodeAnim;
    private Button[] freeModeButtons;
    private Button[] freeModeDialogButtons;
    /**
     * Vertical distance between list rows, whatever the name says: region 1's height minus 30, the
     * same value draw uses as the row step. Scrolling runs from 0 to 59 times this, so a pitch of
     * 100 gives 0 to 5900.
     */
    private float freeModeSlotWidth;
    /**
     * Row whose progressUnlocked and progressClaimed flags decide what Next does. It is set from
     * the resting scroll when snapping or bouncing ends, when a release clamps the scroll, and on
     * entry to state 0.
     */
    private int freeModeCurrentIndex;
    /**
     * While this or freeModeCleared is set, state 0 draws a message box and every touch only tests
     * its close button. Releasing on that button clears the flag.
     */
    private boolean freeModeLocked;
    private boolean freeModeCleared;
    /**
     * Sixty FreeModeItem rows, built on entry with the row index i and i % 6, so the second
     * argument repeats 0 to 5 down the list. Each is drawn as one row, and the list is emptied and
     * dropped on release.
     */
    private Vector freeModeEnemies;
    private Animation heroSelectAnim;
    private Button[] heroSelectButtons;
    /**
     * Regions of frame 31, the fixed layout used once the entry animation has finished. Region 8
     * is also the talent button that touch handling tests, whether or not the animation is still
     * running.
     */
    private Button[] heroSelectDetailButtons;
    /**
     * Frame 2 regions read without centring, so they are offsets added to the list origin
     * heroSelectButtons[6]. Entry i is hero i's card, entry 0's width is the snap step, and entry
     * 2's x is the scroll limit.
     */
    private Button[] heroSelectCardButtons;
    private Button[] heroSelectUpgradeButtons;
    private Button[] heroSelectSkillButtons;
    /**
     * Training panel sprite for the hero page. The soldier page uses a separate instance,
     * soldierNewAnim2, so each page loads and releases its own.
     */
    private Animation soldierNewAnim;
    private Button[] soldierNewButtons;
    private Button[] soldierNewInfoButtons;
    /**
     * Time at which the unlock flash finished fading. update closes the training panel 3000 ms
     * after this.
     */
    private long trainTimeMillis;
    /**
     * Decremented once per drawn frame while the training panel shows and wrapped from 0 back to
     * 360. It is passed as the fourth argument of the panel's frame draw.
     */
    private int trainCountdown;
    /**
     * True from the unlock until the overlay's alpha, lowered from 1 by 0.05 per drawn frame,
     * reaches 0. The 3000 ms wait starts only after that.
     */
    private boolean trainFlashActive;
    private float trainFlashAlpha;
    /**
     * Hero icons by frame: 0 to 5 are the panel portraits, 6 to 11 bought cards, 12 to 17 unbought
     * cards, and 18 the card of an unavailable hero.
     */
    private Animation heroIconAnim;
    private Button[] upgradeDialogButtons;
    private Button[] skillDialogButtons;
    private Button[] battleDialogButtons;
    private Animation upgradeAnim;
    /**
     * One animation per card slot 0 to 8. It is driven by the skillUnlock entry of the soldier id
     * that currently sits in that slot.
     */
    private Animation[] skillAnims;
    /**
     * Evolution effect played over the evolution dialog. It runs through two actions tracked by
     * skillEffectState.
     */
    private Animation skillEffect;
    private Animation soldierNewAnim2;
    private Button[] soldierNewButtons2;
    private Button[] soldierNewInfo2;
    private long trainTimeMillis2;
    private int trainCountdown2;
    private boolean trainFlashActive2;
    private float trainFlashAlpha2;
    /**
     * Move tweens of icons flying to departure slots. draw steps each one and removes it when it
     * arrives, which is also when its destination slot becomes visible.
     */
    private Vector targetQueue;
    /**
     * Card slot 0 to 8 last pressed on its upgrade or info area, or picked by the special-card
     * branch of soldierTouchUp. GameState.cardIds maps it to the soldier id used by the dialogs,
     * by evolution and by the new-soldier panel.
     */
    private int selectedSoldierSlotIndex;
    /**
     * Index into SpecialItemData and GameState.dailyFlags: 0 for slot 7 and 1 for slot 8. It is -1
     * after initSoldierSelect until one of those slots is pressed.
     */
    private int selectedSoldierType;
    private boolean buySoldierOpen;
    private Button[] buySoldierButtons;
    private boolean upgradeSoldierOpen;
    private boolean skillUpgradeOpen;
    private boolean soldierInfoOpen;
    /**
     * Soldier-page training panel shown after an evolution. While it is set every soldier-page
     * touch is dropped, because no dialog branch handles it.
     */
    private boolean newSoldierOpen;
    private Animation skillIconAnim;
    private Animation soldierIconAnim;
    /**
     * True while entry action 0 of heroSelectAnim plays. During that time drawHeroDetail reads
     * regions from the moving frame, and presses and drags on the list are ignored.
     */
    private boolean animActive;
    /**
     * Selected hero, 0 to 5. It indexes the HeroLoader, HeroSkillLoader and HeroTalentLoader
     * records, GameState's hero arrays and the icon frames.
     */
    private int heroSelectImgIdx;
    /**
     * Soldier id of the hero's own soldier. It is soldierIds[0], or soldierIds[1] once the first
     * has evolved. It also indexes GameState.cardIds for the training panel.
     */
    private int heroSkinIdx;
    private boolean showHeroDesc;
    private boolean showSkillDesc;
    private boolean showUpgradeDialog;
    /**
     * 0 while the confirm dialog offers an unlock, 1 while it offers an upgrade. Both the dialog
     * text and the charge in touchUp branch on it.
     */
    private int upgradeMode;
    private boolean showTalentDesc;
    /**
     * Hero-page training panel shown after an unlock. While it is true, hero-page touches are
     * dropped, because no popup branch handles it.
     */
    private boolean trainingActive;
    private boolean showMustBuyDialog;
    private Button[] mustBuyButtons;
    private boolean showNoCopperDialog;
    private Button[] copperDialogButtons;
    private boolean showNoUnlockDialog;
    private Button[] unlockDialogButtons;
    /**
     * Text for both the hero page's cannot-upgrade box and the soldier page's message bubble. The
     * code that raises the box sets the text first.
     */
    private String messageText;
    private Animation soldierSelectAnim;
    private Animation soldierIconsAnim;
    private Button[] soldierSelectButtons;
    private Button[] soldierCardLayout;
    private Button[] soldierCardButtons;
    /**
     * Raised when the soldier page's bottom-right button is released while GameState.heroFound()
     * returns false.
     */
    private boolean showFarmWarning;
    private Button[] farmDialogButtons;
    /**
     * 0 shows the ingot shortage text and leads to recharge page 3. 1 shows the copper shortage
     * text and leads to page 1.
     */
    private int dialogChoice;
    private boolean showChoiceDialog;
    private Button[] choiceDialogButtons;
    /**
     * 0 is the free-mode list, 1 the hero page, 2 the soldier page and 100 loading. draw, update
     * and every touch handler branch on it. changeState is the only code here that assigns it,
     * which keeps the loaded sprites in step with the state.
     */
    public int state;
    /**
     * Set by changeState to the state being left, which decides what gets released.
     */
    public int previousState;
    private boolean showMessage;
    private Button[] soldierSelectBubble;
    /**
     * Anchor of the last horizontal move applied to a list. Each drag step moves by the distance
     * from this point and then resets the anchor.
     */
    private float lastTouchX;
    /**
     * Horizontal list offset shared by the hero page and the soldier page. It lies between the
     * negative scroll limit and 0 once the finger lifts, and each page resets it to 0 on entry.
     */
    private float heroScrollMapX;
    private float lastTouchY;
    /**
     * Vertical free-mode offset. It is 0 at the first row and a whole multiple of
     * freeModeSlotWidth once snapping completes.
     */
    private float freeModeScrollMapX;
    /**
     * Shared by all three screens. It is set on release when the list stopped between snap points,
     * and update clears it when the remaining distance is used up.
     */
    private boolean scrollInertia;
    /**
     * Distance left to the next snap point for the hero and soldier lists. freeModeRemaining plays
     * the same role for the free-mode list.
     */
    private float scrollRemaining;
    private float freeModeRemaining;
    /**
     * Set on release when the drag ended with a nonzero overshoot. update then eases the overshoot
     * back to 0 and clears this flag.
     */
    private boolean bounceActive;
    /**
     * Overshoot collected while dragging past either end of the list. It is added to every card
     * position and hit test until update returns it to 0.
     */
    private float heroMapBounceOffsetX;
    private float freeModeMapBounceOffsetX;
    /**
     * Size of the latest soldier-page drag step. The list moves only when it exceeds 8 pixels.
     */
    private float dragDistance = 0.0F;
    /**
     * Holds 8, the same amount touchDragged compares against as a literal on the soldier page.
     */
    private final float dragThreshold;
    /**
     * Set when a press starts in a draggable area. Drag steps move a list only while it is true,
     * and every release clears it.
     */
    private boolean dragging;
    /**
     * Sign of the last in-range drag step: -1 toward negative offsets, 1 toward positive, and 0
     * after a press or a zero step. A nonzero value starts snapping on release and blocks hero and
     * card taps.
     */
    private int scrollDirection;
    private int freeModeScrollDirection;
    /**
     * Snap speed. It is reset to 4 by each press that starts a drag and raised by 8 in each update
     * frame while snapping, so snaps speed up toward their end.
     */
    private float scrollSpeed;
    private final float scrollAccelerate;
    /**
     * Bounce speed. It is reset to 8 by each drag press and raised by 16 per update frame while an
     * overshoot returns.
     */
    private float bounceSpeed;
    private final float bounceAccelerate;
    private final long trainDuration;
    private final float flashAlphaMax;
    private final float flashAlphaMin;
    /**
     * Hero page text built by setSelectedHero, in this order: life, defence, attack range, attack
     * bonus, two frame indices stored as digit text, and the description.
     */
    private String[] heroInfoTexts;
    /**
     * Holds 500, the amount that the unlock label shows, the confirm text states and touchUp
     * charges as a literal.
     */
    private final int unlockGoldCost;
    /**
     * Holds 250, the amount that the upgrade confirm text states and touchUp charges as a literal.
     */
    private final int upgradeGoldCost;
    /**
     * -1 while no evolution effect plays, 0 during the first effect action and 1 during the
     * second. update advances it each time an action finishes.
     */
    private int skillEffectState;
    private final long trainDuration2;
    private final float flashAlphaMax2;
    private final float flashAlphaMin2;
    /**
     * Filled by computeUpgradeCost with the life, minimum attack and maximum attack gains of the
     * next level, followed by the copper price.
     */
    private int[] upgradeCost;
    /**
     * Life, minimum attack and maximum attack gains from evolving the selected card. It is built
     * anew each time the evolution dialog opens.
     */
    private int[] skillCost;

    /**
     * Only sets constants and starting values and publishes instance and mainGame. No sprite is
     * loaded until init calls changeState(0).
     */
    public WarScene(GameMain game)
    {
        dragThreshold = 8.0F;
        dragging = false;
        scrollDirection = 0;
        freeModeScrollDirection = 0;
        scrollSpeed = 4.0F;
        scrollAccelerate = 8.0F;
        bounceSpeed = 8.0F;
        bounceAccelerate = 16.0F;
        trainDuration = 3000L;
        flashAlphaMax = 1.0F;
        flashAlphaMin = 0.0F;
        heroInfoTexts = new String[]{"", "", "", "", "", "", ""};
        unlockGoldCost = 500;
        upgradeGoldCost = 250;
        skillEffectState = -1;
        trainDuration2 = 3000L;
        flashAlphaMax2 = 1.0F;
        flashAlphaMin2 = 0.0F;
        upgradeCost = new int[4];
        skillCost = new int[3];
        instance = this;
        mainGame = game;
    }

    /**
     * Switches screens in two steps. First it releases the sprites and regions of the state being
     * left, then it loads what the new state draws with and resets that state's dialogs and
     * scroll. Calling it with the current state reloads that screen, and the null checks stop
     * loading from repeating while sprites are still held.
     */
    private void changeState(int newState)
    {
        previousState = state;
        state = newState;
        //上一个场景资源的卸载
        switch (previousState) {
            // On the first call, from init, both fields hold 0. releaseFreeMode therefore runs on
            // fields that are still null before case 0 below loads them.
            case 0:
                releaseFreeMode();
                break;
            case 1:
                releaseHeroSelectAssets();
                break;
            case 2:
                releaseSoldierSelect();
                break;
            default:
                break;
        }
        //下一个场景资源的加载
        switch (newState) {
            case 0:
                // Region 1 of frame 0 defines the row cell. freeModeDialogButtons supplies the
                // message box's text area and close button, which are shared with other window
                // dialogs.
                if (ufreemodeAnim == null) {
                    ufreemodeAnim = new Animation(GameOptions.spriteDir + "ufreemode", "ufreemode");
                    freeModeButtons = ufreemodeAnim.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    freeModeSlotWidth = freeModeButtons[1].height - 30.0F;
                    freeModeDialogButtons = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                // Rebuilt whenever releaseFreeMode has dropped the list, so every return to state
                // 0 from another screen creates sixty fresh rows.
                if (freeModeEnemies == null) {
                    freeModeEnemies = new Vector<>();
                    for (int i = 0; i < 60; i++) {
                        FreeModeItem freeModeEnemy = new FreeModeItem(i, i % 6);
                        freeModeEnemies.add(freeModeEnemy);
                    }
                }
                // Any earlier locked box is dropped, and the list opens scrolled to the row that
                // GameState.findHeroStageWithBonus returns. For row 4 with a pitch of 100 the
                // offset is 400, which puts row 4 where row 0 would otherwise rest.
                freeModeLocked = false;
                freeModeCurrentIndex = GameState.findHeroStageWithBonus();
                freeModeScrollMapX = freeModeSlotWidth * freeModeCurrentIndex;
                freeModeMapBounceOffsetX = 0.0F;
                break;
            case 1:
                // Runs on every entry to the hero page. The battle globals and the farmer slot are
                // therefore set before the soldier page reads GameState.hasFarm in
                // initSoldierSelect.
                loadBattleData();
                if (heroSelectAnim == null) {
                    heroSelectAnim = new Animation(GameOptions.spriteDir + "uheroselect", "uheroselect");
                    heroSelectButtons = heroSelectAnim.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroSelectDetailButtons = heroSelectAnim.getFrame(31).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    // Read from regions without centring, unlike the other sets, because each card
                    // is positioned relative to the list origin.
                    heroSelectCardButtons = heroSelectAnim.getFrame(2).regions;
                    //提示面板资源初始化
                    heroSelectUpgradeButtons = GameState.windowSheet.getFrame(7).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    // Several dialogs read the same window frames. The must-buy and cannot-upgrade
                    // boxes share frame 0's layout, and the confirm and no-ingot boxes share frame
                    // 1's.
                    heroSelectSkillButtons = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    mustBuyButtons = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    copperDialogButtons = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    unlockDialogButtons = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                if (soldierNewAnim == null) {
                    //士兵训练
                    soldierNewAnim = new Animation(GameOptions.spriteDir + "usoldiernew", "usoldiernew");
                    // Frame 6, centred, gives the panel origin in region 0. Frame 0's raw regions
                    // are offsets inside the panel for the level, life, attack, icon and frame
                    // parts.
                    soldierNewButtons = soldierNewAnim.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                    soldierNewInfoButtons = soldierNewAnim.getFrame(0).regions;
                }
                if (heroIconAnim == null) {
                    heroIconAnim = new Animation(GameOptions.spriteDir + "uheroicon", "uheroicon");
                }
                if (skillIconAnim == null) {
                    skillIconAnim = new Animation(GameOptions.spriteDir + "uskillicon", "uskillicon");
                }
                if (soldierIconAnim == null) {
                    soldierIconAnim = new Animation(GameOptions.spriteDir + "usoldiericon", "usoldiericon");
                }
                // Must come after the heroSelectAnim load above, because it restarts that
                // animation. It also makes every visit replay the entry animation.
                setSelectedHero(lastHeroSlotSelectedIndex);
                // Each visit starts with every hero-page popup closed and the list at its left
                // end.
                trainCountdown = 360;
                showHeroDesc = false;
                showSkillDesc = false;
                showUpgradeDialog = false;
                showTalentDesc = false;
                trainingActive = false;
                showMustBuyDialog = false;
                showNoCopperDialog = false;
                heroScrollMapX = 0.0F;
                heroMapBounceOffsetX = 0.0F;
                showNoUnlockDialog = false;
                break;
            case 2:
                // Loads sprites if needed and resets selections. initSoldierSelect decides which
                // departure slots survive.
                initSoldierSelect();
                break;
            case 100:
                // Restarts the shared loading progress. draw in state 100 then polls drawLoading
                // until it reports done.
                game.core.MainGame.loadingOffset = 0;
                break;
            default:
                break;
        }
    }

    // 按士兵Id和等级计算生命、最小攻击、最大攻击
    private static int[] soldierStats(int soldierId, int level)
    {
        // Returns a new array on every call, so callers may zero the attack entries for display.
        // Both attack values grow with attackGrowth, while life uses hpGrowth.
        return new int[]{GameState.getTypeAttack(SoldierData.entries[soldierId].hpBase, SoldierData.entries[soldierId].hpGrowth, level),
                GameState.getTypeAttack(SoldierData.entries[soldierId].attackMin, SoldierData.entries[soldierId].attackGrowth, level),
                GameState.getTypeAttack(SoldierData.entries[soldierId].attackMax, SoldierData.entries[soldierId].attackGrowth, level)};
    }

    /**
     * Makes index the selected hero, rebuilds all hero text and restarts entry action 0. While
     * animActive is true, drawHeroDetail follows the moving frame and list input is ignored until
     * update sees the action finish.
     */
    private void setSelectedHero(int index)
    {
        animActive = true;
        heroSelectAnim.setAction(0, 1);
        heroSelectImgIdx = index;
        // Once the first personal soldier has evolved the page shows the second. A hero whose
        // first soldier has not evolved keeps soldierIds[0].
        heroSkinIdx = HeroLoader.records[heroSelectImgIdx].soldierIds[0];
        if (GameState.soldierEvolved[heroSkinIdx]) {
            heroSkinIdx = HeroLoader.records[heroSelectImgIdx].soldierIds[1];
        }
        // heroLevels is stored from 0, so the level used for the stats and the number on screen is
        // one higher.
        heroInfoTexts[0] = "" + GameState.getTypeAttack(HeroLoader.records[heroSelectImgIdx].hpBase,
                HeroLoader.records[heroSelectImgIdx].hpGrowth, GameState.heroLevels[heroSelectImgIdx] + 1);
        heroInfoTexts[1] = "" + GameState.getTypeAttack(HeroLoader.records[heroSelectImgIdx].defenseBase,
                HeroLoader.records[heroSelectImgIdx].defenseGrowth, GameState.heroLevels[heroSelectImgIdx] + 1);
        heroInfoTexts[2] = GameState.getTypeAttack(HeroLoader.records[heroSelectImgIdx].attackMin,
                HeroLoader.records[heroSelectImgIdx].attackGrowth, GameState.heroLevels[heroSelectImgIdx] + 1) + "-"
                + GameState.getTypeAttack(HeroLoader.records[heroSelectImgIdx].attackMax,
                HeroLoader.records[heroSelectImgIdx].attackGrowth, GameState.heroLevels[heroSelectImgIdx] + 1);
        // Entries 4 and 5 hold frame indices as text, which drawHeroDetail turns back into ints
        // with Integer.parseInt. The two GameState helpers must therefore return plain digits, or
        // drawing throws NumberFormatException. rangeLevel feeds attackTypeIcon and throwLevel
        // feeds rangeTypeIcon.
        heroInfoTexts[3] = "" + HeroLoader.records[heroSelectImgIdx].attackBonus;
        heroInfoTexts[4] = GameState.attackTypeIcon(HeroLoader.records[heroSelectImgIdx].rangeLevel);
        heroInfoTexts[5] = GameState.rangeTypeIcon(HeroLoader.records[heroSelectImgIdx].throwLevel);
        heroInfoTexts[6] = HeroLoader.records[heroSelectImgIdx].description;
    }//设置当前英雄

    /**
     * Draws the hero page back to front. The order is background, hero panel, upgrade icon, the
     * clipped scrolling hero list, the personal soldier, button highlights, top bar, at most one
     * popup, bottom buttons, the shop, and last the training panel over everything. The training
     * panel's countdown and flash advance here, once per drawn frame, not in update.
     */
    private void drawHeroDetail(Batch batch)
    {
        float startX;
        float startY;
        float width;
        float height;
        GameState.topImageSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        if (animActive) {
            heroSelectAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            // While the entry animation plays, regions are read from its current frame on every
            // draw, so text and icons move with the panel. Once it ends, the fixed
            // heroSelectDetailButtons take over with the same index meanings.
            Button[] buttons = heroSelectAnim.getFrame().getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            //经验条
            startX = buttons[9].x;
            startY = buttons[9].y;
            width = buttons[9].width;
            height = buttons[9].height;
            // Level 9 is the cap that touchUp enforces, so the bar is drawn whole at that level.
            // Otherwise the clip shows a part in proportion to exp divided by
            // HeroUpgradeData.entries[level + 1].value. With height 100, exp 30 and a need of 120,
            // the clip starts at startY + 75 and is 25 tall.
            if (GameState.heroLevels[heroSelectImgIdx] >= 9) {
                heroSelectAnim.getFrame(3).draw(batch, startX, startY);
            } else {
                batch.setClip((int) startX,
                        (int) (startY + height - GameState.heroExp[heroSelectImgIdx] * height / HeroUpgradeData.entries[GameState.heroLevels[heroSelectImgIdx] + 1].value),
                        (int) width,
                        (int) (height * GameState.heroExp[heroSelectImgIdx] / HeroUpgradeData.entries[GameState.heroLevels[heroSelectImgIdx] + 1].value));
                heroSelectAnim.getFrame(3).draw(batch, startX, startY);
            }
            // Every clip in this file is followed by this reset to the full design area, so the
            // next layer draws unclipped.
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            //等级和属性栏
            BattleScene.drawStyledText(batch, buttons[0].x, buttons[0].y, buttons[0].width, buttons[0].height, "" + (GameState.heroLevels[heroSelectImgIdx] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, buttons[1].x, buttons[1].y, buttons[1].width, buttons[1].height, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, buttons[2].x, buttons[2].y, buttons[2].width, buttons[2].height, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, buttons[3].x, buttons[3].y, buttons[3].width, buttons[3].height, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, buttons[4].x, buttons[4].y, buttons[4].width, buttons[4].height, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            startX = buttons[5].x;
            startY = buttons[5].y;
            // Parsed on every frame from the text that setSelectedHero stored. It selects the icon
            // frames for entries 4 and 5.
            heroSelectAnim.getFrame(Integer.parseInt(heroInfoTexts[4])).draw(batch, startX, startY);
            startX = buttons[6].x;
            startY = buttons[6].y;
            heroSelectAnim.getFrame(Integer.parseInt(heroInfoTexts[5])).draw(batch, startX, startY);
            //绘制技能
            startX = buttons[7].x;
            startY = buttons[7].y;
            // The skill icon frame is the hero index plus 6, and the talent frame is the hero
            // index times 2 plus 15. Hero 2 gets skill frame 8 and talent frame 19.
            skillIconAnim.getFrame(heroSelectImgIdx + 6).draw(batch, startX, startY);
            startX = buttons[8].x;
            startY = buttons[8].y;
            heroSelectAnim.getFrame(heroSelectImgIdx * 2 + 15).draw(batch, startX, startY);//绘制天赋
        } else {
            // Same layout as the animated branch, taken from the fixed frame 31. Only this branch
            // draws the pressed talent image, frame 16 plus twice the hero index, while
            // talentInfoPressed is set.
            heroSelectAnim.getFrame(31).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            //经验条
            startX = heroSelectDetailButtons[9].x;
            startY = heroSelectDetailButtons[9].y;
            width = heroSelectDetailButtons[9].width;
            height = heroSelectDetailButtons[9].height;
            if (GameState.heroLevels[heroSelectImgIdx] >= 9) {
                heroSelectAnim.getFrame(3).draw(batch, startX, startY);
            } else {
                batch.setClip((int) startX,
                        (int) (startY + height - GameState.heroExp[heroSelectImgIdx] * height / HeroUpgradeData.entries[GameState.heroLevels[heroSelectImgIdx] + 1].value),
                        (int) width,
                        (int) (height * GameState.heroExp[heroSelectImgIdx] / HeroUpgradeData.entries[GameState.heroLevels[heroSelectImgIdx] + 1].value));
                heroSelectAnim.getFrame(3).draw(batch, startX, startY);
            }
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            //等级和属性栏
            BattleScene.drawStyledText(batch, heroSelectDetailButtons[0].x, heroSelectDetailButtons[0].y, heroSelectDetailButtons[0].width, heroSelectDetailButtons[0].height, "" + (GameState.heroLevels[heroSelectImgIdx] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroSelectDetailButtons[1].x, heroSelectDetailButtons[1].y, heroSelectDetailButtons[1].width, heroSelectDetailButtons[1].height, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroSelectDetailButtons[2].x, heroSelectDetailButtons[2].y, heroSelectDetailButtons[2].width, heroSelectDetailButtons[2].height, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroSelectDetailButtons[3].x, heroSelectDetailButtons[3].y, heroSelectDetailButtons[3].width, heroSelectDetailButtons[3].height, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, heroSelectDetailButtons[4].x, heroSelectDetailButtons[4].y, heroSelectDetailButtons[4].width, heroSelectDetailButtons[4].height, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            startX = heroSelectDetailButtons[5].x;
            startY = heroSelectDetailButtons[5].y;
            heroSelectAnim.getFrame(Integer.parseInt(heroInfoTexts[4])).draw(batch, startX, startY);
            startX = heroSelectDetailButtons[6].x;
            startY = heroSelectDetailButtons[6].y;
            heroSelectAnim.getFrame(Integer.parseInt(heroInfoTexts[5])).draw(batch, startX, startY);
            //绘制技能
            startX = heroSelectDetailButtons[7].x;
            startY = heroSelectDetailButtons[7].y;
            skillIconAnim.getFrame(heroSelectImgIdx + 6).draw(batch, startX, startY);
            startX = heroSelectDetailButtons[8].x;
            startY = heroSelectDetailButtons[8].y;
            heroSelectAnim.getFrame(heroSelectImgIdx * 2 + 15).draw(batch, startX, startY);//绘制天赋
            if (GameState.talentInfoPressed) {
                heroSelectAnim.getFrame(heroSelectImgIdx * 2 + 15 + 1).draw(batch, startX, startY);
            }
        }

        //绘制英雄头像
        startX = heroSelectButtons[0].x;
        startY = heroSelectButtons[0].y;
        heroIconAnim.getFrame(heroSelectImgIdx).draw(batch, startX, startY);

        //绘制升级图标
        startX = heroSelectButtons[3].x;
        startY = heroSelectButtons[3].y;
        // Frame 8 with a 500 label is shown until the hero is bought. After that, frame 9 or frame
        // 10 is shown depending on GameState.heroMarked.
        if (!GameState.heroUnlocked[heroSelectImgIdx]) {
            //没买过英雄状态下升级按钮处带价格
            heroSelectAnim.getFrame(8).draw(batch, startX, startY);
            // The label must match the 500 ingots that the unlock dialog text states and that the
            // unlock handler charges.
            BattleScene.drawStyledText(batch, heroSelectButtons[3].x, heroSelectButtons[3].y, heroSelectButtons[3].width, heroSelectButtons[3].height, "500", 17, 1.0F, 1.0F, true);
        } else if (!GameState.heroMarked[heroSelectImgIdx]) {
            heroSelectAnim.getFrame(9).draw(batch, startX, startY);
        } else {
            heroSelectAnim.getFrame(10).draw(batch, startX, startY);
        }

        //绘制英雄列表层
        heroSelectAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // Clips to region 12, the same area that touch handling treats as the list, so cards
        // scrolled outside it are hidden.
        batch.setClip((int) heroSelectButtons[12].x, (int) heroSelectButtons[12].y, (int) heroSelectButtons[12].width, (int) heroSelectButtons[12].height);
        float listX = heroSelectButtons[6].x;
        float listY = heroSelectButtons[6].y;
        // Each card sits at the list origin plus its card offset plus scroll and overshoot. An
        // unavailable hero shows frame 18, an available but unbought hero its icon at i + 12 with
        // overlay frame 14, and a bought hero its icon at i + 6.
        for (int i = 0; i < 6; i++) {
            float cardX = heroSelectCardButtons[i].x;
            float cardY = heroSelectCardButtons[i].y;
            if (!GameState.heroAvailable[i]) {
                heroIconAnim.getFrame(18).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            } else if (!GameState.heroUnlocked[i]) {
                heroIconAnim.getFrame(i + 12).draw(batch, listX + cardX + heroScrollMapX + heroMapBounceOffsetX, listY + cardY);
                heroSelectAnim.getFrame(14).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            } else {
                heroIconAnim.getFrame(i + 6).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            }
        }
        // Frame 13 marks the selected card with the same offsets, so the mark scrolls with the
        // list.
        startX = heroSelectCardButtons[heroSelectImgIdx].x;
        startY = heroSelectCardButtons[heroSelectImgIdx].y;
        heroSelectAnim.getFrame(13).draw(batch, startX + listX + heroScrollMapX + heroMapBounceOffsetX, listY + startY);
        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);

        //绘制拖动提示标记
        if (heroScrollMapX < 0.0F) {
            startX = heroSelectButtons[10].x;
            startY = heroSelectButtons[10].y;
            heroSelectAnim.getFrame(11).draw(batch, startX, startY);
        }
        // The left hint shows whenever the list is scrolled at all. The right hint shows until the
        // offset reaches -heroSelectCardButtons[2].x, the limit that touch handling clamps to.
        if (heroScrollMapX > -heroSelectCardButtons[2].x) {
            startX = heroSelectButtons[11].x;
            startY = heroSelectButtons[11].y;
            heroSelectAnim.getFrame(12).draw(batch, startX, startY);
        }

        //绘制英雄亲兵
        startX = heroSelectButtons[4].x;
        startY = heroSelectButtons[4].y;
        // The icon frame is the soldier id plus 35, shown next to SoldierData's cost for the same
        // id.
        soldierIconAnim.getFrame(heroSkinIdx + 35).draw(batch, startX, startY);
        BattleScene.drawStyledText(batch, heroSelectButtons[5].x, heroSelectButtons[5].y, heroSelectButtons[5].width, heroSelectButtons[5].height, "" + SoldierData.entries[heroSkinIdx].cost, 9, 1.0F, 1.0F, true);

        //信息和技能按钮按下状态
        startX = heroSelectButtons[1].x;
        startY = heroSelectButtons[1].y;
        // Pressed images come from flags set on press and refreshed while dragging. Release clears
        // them.
        if (GameState.heroInfoPressed) {
            heroSelectAnim.getFrame(5).draw(batch, startX, startY);
        }
        startX = heroSelectButtons[2].x;
        startY = heroSelectButtons[2].y;
        if (GameState.skillInfoPressed) {
            heroSelectAnim.getFrame(7).draw(batch, startX, startY);
        }

        //选择框层的绘制
        GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // The top bar layer goes over the panel and the list. Gold is drawn with style 7 and
        // ingots with style 17, the style every ingot price in this file uses.
        heroSelectAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        //绘制铜钱和元宝数目
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[0].x, GameState.topImageGroup1Frames[0].y, GameState.topImageGroup1Frames[0].width, GameState.topImageGroup1Frames[0].height, "" + GameState.gold, 7, 1.0F, 1.0F, false);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[1].x, GameState.topImageGroup1Frames[1].y, GameState.topImageGroup1Frames[1].width, GameState.topImageGroup1Frames[1].height, "" + GameState.ingots, 17, 1.0F, 1.0F, false);

        //商店按钮
        startX = GameState.topImageGroup0Frames[2].x;
        startY = GameState.topImageGroup0Frames[2].y;
        GameState.topImageSheet.getFrame(11).draw(batch, startX, startY);
        if (GameState.shopPressed) {
            GameState.topImageSheet.getFrame(12).draw(batch, startX, startY);
        }

        //绘制提示框和区域遮罩
        if (showHeroDesc || showSkillDesc || showTalentDesc) {
            // Hero, skill and talent descriptions share window frame 7. Region 0 is the wrapped
            // text area, clipped so long text stays inside, and region 1 is the close button. The
            // font takes its y as designHeight minus the region's y, unlike the sprite and clip
            // calls.
            GameState.windowSheet.getFrame(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = heroSelectUpgradeButtons[0].x;
            startY = heroSelectUpgradeButtons[0].y;
            width = heroSelectUpgradeButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) heroSelectUpgradeButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            if (showHeroDesc) {
                GameState.fontRegular.draw(batch, heroInfoTexts[6], startX, DisplayConfig.designHeight - startY, width, Align.left, true);
            } else if (showSkillDesc) {
                GameState.fontRegular.draw(batch, HeroSkillLoader.records[heroSelectImgIdx].description, startX, DisplayConfig.designHeight - startY, width, Align.left, true);
            } else if (showTalentDesc) {
                GameState.fontRegular.draw(batch, HeroTalentLoader.records[heroSelectImgIdx].description, startX, DisplayConfig.designHeight - startY, width, Align.left, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = heroSelectUpgradeButtons[1].x;
                startY = heroSelectUpgradeButtons[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//英雄、技能、天赋说明

        // The confirm dialog, the unlock message, the must-buy message and the no-ingots dialog are
        // exclusive, and they are drawn in this order of priority.
        if (showUpgradeDialog) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = heroSelectSkillButtons[0].x;
            startY = heroSelectSkillButtons[0].y;
            width = heroSelectSkillButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) heroSelectSkillButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // upgradeMode 0 comes from a card or upgrade-icon tap on an unbought hero. upgradeMode
            // 1 comes from a press on button region 13 for a bought hero below the cap.
            if (upgradeMode == 0) {
                GameState.fontRegular.draw(batch, "是否解锁" + HeroLoader.records[heroSelectImgIdx].name + "，消耗500元宝？", startX,
                        DisplayConfig.designHeight - startY, width, Align.center, true);
            } else {
                GameState.fontRegular.draw(batch, "是否升级" + HeroLoader.records[heroSelectImgIdx].name + "，消耗250元宝？", startX,
                        DisplayConfig.designHeight - startY, width, Align.center, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.confirmPressed) {
                startX = heroSelectSkillButtons[1].x;
                startY = heroSelectSkillButtons[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = heroSelectSkillButtons[2].x;
                startY = heroSelectSkillButtons[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, startX, startY);
            }
        }//解锁英雄/升级英雄确认框
        else if (showNoUnlockDialog) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = unlockDialogButtons[0].x;
            startY = unlockDialogButtons[0].y;
            width = unlockDialogButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) unlockDialogButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // messageText was set by the press on region 13 that raised this box. It says either
            // that the hero is not bought or that it is at the cap.
            GameState.fontRegular.draw(batch, messageText, startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = unlockDialogButtons[1].x;
                startY = unlockDialogButtons[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//不可升级英雄的提示
        else if (showMustBuyDialog) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = mustBuyButtons[0].x;
            startY = mustBuyButtons[0].y;
            width = mustBuyButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) mustBuyButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, "请购买该武将后，才能够选择。", startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = mustBuyButtons[1].x;
                startY = mustBuyButtons[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//选择英雄未购买确认框
        else if (showNoCopperDialog) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = copperDialogButtons[0].x;
            startY = copperDialogButtons[0].y;
            width = copperDialogButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) copperDialogButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // Raised by touchUp when the confirm dialog's action finds fewer ingots than the 500
            // or 250 needed.
            GameState.fontRegular.draw(batch, ShopScreen.gemLackMessage, startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.confirmPressed) {
                startX = copperDialogButtons[1].x;
                startY = copperDialogButtons[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = copperDialogButtons[2].x;
                startY = copperDialogButtons[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, startX, startY);
            }
        }//元宝不足的提示弹出框

        //主城按钮
        startX = GameState.topImageGroup0Frames[0].x;
        startY = GameState.topImageGroup0Frames[0].y;
        GameState.topImageSheet.getFrame(2).draw(batch, startX, startY);
        if (GameState.returnPressed) {
            GameState.topImageSheet.getFrame(3).draw(batch, startX, startY);
        }
        //进入按钮
        startX = GameState.topImageGroup0Frames[1].x;
        startY = GameState.topImageGroup0Frames[1].y;
        GameState.topImageSheet.getFrame(4).draw(batch, startX, startY);
        if (GameState.nextPressed) {
            GameState.topImageSheet.getFrame(5).draw(batch, startX, startY);
        }
        //绘制商店
        if (GameState.isShopOpen && GameState.shopScreen != null) {
            GameState.shopScreen.draw(batch);
        }
        //解锁英雄后的亲兵训练面板
        if (trainingActive) {
            // The countdown and the flash below change once per drawn frame, so their speed
            // follows the frame rate. The countdown runs from 360 down to 1 and then wraps.
            trainCountdown--;
            if (trainCountdown <= 0) {
                trainCountdown = 360;
            }
            GameState.topImageSheet.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewAnim.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, trainCountdown, 1.0F, 1.0F);
            // Stats are for the card id that cardIds gives for heroSkinIdx, at its current upgrade
            // level. The soldier cards use the same source, so both pages show matching numbers.
            int[] stats = soldierStats(GameState.cardIds[heroSkinIdx], GameState.getUpgradeLevel(GameState.cardIds[heroSkinIdx]));
            float baseX = soldierNewButtons[0].x;
            float baseY = soldierNewButtons[0].y;
            startX = soldierNewInfoButtons[7].x;
            startY = soldierNewInfoButtons[7].y;
            soldierNewAnim.getFrame(3).draw(batch, startX + baseX, startY + baseY);
            startX = soldierNewInfoButtons[3].x;
            startY = soldierNewInfoButtons[3].y;
            soldierIconAnim.getFrame(GameState.cardIds[heroSkinIdx] + 20).draw(batch, startX + baseX, startY + baseY);
            soldierNewAnim.getFrame(0).draw(batch, baseX, baseY);
            BattleScene.drawStyledText(batch, baseX + soldierNewInfoButtons[6].x, soldierNewInfoButtons[6].y + baseY, soldierNewInfoButtons[6].width, soldierNewInfoButtons[6].height,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[heroSkinIdx]), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, baseX + soldierNewInfoButtons[0].x, soldierNewInfoButtons[0].y + baseY, soldierNewInfoButtons[0].width, soldierNewInfoButtons[0].height,
                    "" + stats[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, baseX + soldierNewInfoButtons[1].x, soldierNewInfoButtons[1].y + baseY, soldierNewInfoButtons[1].width, soldierNewInfoButtons[1].height,
                    stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            soldierNewAnim.getFrame(1).draw(batch, baseX, baseY);
            startX = soldierNewInfoButtons[5].x;
            startY = soldierNewInfoButtons[5].y;
            soldierNewAnim.getFrame(5).draw(batch, startX + baseX, startY + baseY);
            // The white overlay fades by 0.05 per frame from 1 and reaches 0 after about 20
            // frames. At that point the time is stamped, and update closes the panel 3000 ms
            // later.
            if (trainFlashActive) {
                trainFlashAlpha -= 0.05F;
                if (trainFlashAlpha <= 0.0F) {
                    trainFlashAlpha = 0.0F;
                    trainFlashActive = false;
                    trainTimeMillis = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, trainFlashAlpha);
                soldierNewAnim.getFrame(7).draw(batch, baseX, baseY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }//绘制英雄界面

    /**
     * Draws the soldier page back to front. The order is the nine-card strip, icons still flying
     * to slots, the seven departure slots, at most one dialog in a fixed priority, the frame 57
     * overlay, drag hints, top bar, bottom buttons, the shop, and the new-soldier panel on top.
     * That panel's countdown and flash advance here, once per drawn frame.
     */
    private void drawUSoldierSelect(Batch batch)
    {
        GameState.topImageSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierSelectAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // Region 0 of frame 1 is the strip origin, and card i sits at origin plus
        // soldierCardButtons[i] plus scroll and overshoot. Parts inside a card come from
        // soldierCardLayout: 0 life, 1 attack, 2 bar and effect, 3 icon, 4 selected mark, 5 new
        // mark, 6 level, 7 background, 9 upgrade button, 10 price and 11 info button.
        float originX = soldierSelectButtons[0].x;
        float originY = soldierSelectButtons[0].y;
        //士兵卡牌列表
        for (int i = 0; i < 9; i++) {
            int[] stats = soldierStats(GameState.cardIds[i], GameState.getUpgradeLevel(GameState.cardIds[i]));
            float cardX = soldierCardButtons[i].x;
            float cardY = soldierCardButtons[i].y;
            float frameX = soldierCardLayout[7].x;
            float frameY = soldierCardLayout[7].y;
            // The background is frame 12 while cardLocked is false. Otherwise it is frame 11, or
            // frame 13 for soldier ids 7 and 8.
            if (!GameState.cardLocked[i]) {
                soldierSelectAnim.getFrame(12).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            } else if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                soldierSelectAnim.getFrame(11).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            } else {
                soldierSelectAnim.getFrame(13).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            }
            float iconX = soldierCardLayout[3].x;
            float iconY = soldierCardLayout[3].y;
            // The icon frame is the soldier id plus 20. The same sprite uses id plus 50 in dialogs
            // and the plain id in the departure slots.
            soldierIconsAnim.getFrame(GameState.cardIds[i] + 20).draw(batch, iconX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, iconY + (originY + cardY));
            float barX = soldierCardLayout[2].x;
            float barY = soldierCardLayout[2].y;
            float barW = soldierCardLayout[2].width;
            float barH = soldierCardLayout[2].height;
            soldierSelectAnim.getFrame(17).draw(batch, originX + cardX + barX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY + barY);
            //升级进度条
            if (GameState.cardIds[i] != 0) {
                // Soldier id 0 gets no bar. While cardLocked is false, frame 18 is drawn only for
                // ids 7 and 8. Otherwise the bar is clipped to upgradeLevels divided by
                // soldierBaseValues of its height, so level 3 of 6 shows half of it.
                if (!GameState.cardLocked[i]) {
                    if (GameState.cardIds[i] == 7 || GameState.cardIds[i] == 8) {
                        soldierSelectAnim.getFrame(18).draw(batch, barX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, barY + (originY + cardY));
                    }
                } else {
                    batch.setClip((int) (originX + cardX + barX + heroScrollMapX + heroMapBounceOffsetX),
                            (int) (originY + cardY + barY + barH - GameState.upgradeLevels[GameState.cardIds[i]] * barH / GameState.soldierBaseValues[GameState.cardIds[i]]),
                            (int) barW,
                            (int) (barH * GameState.upgradeLevels[GameState.cardIds[i]] / GameState.soldierBaseValues[GameState.cardIds[i]]));
                    soldierSelectAnim.getFrame(16).draw(batch, barX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, barY + (originY + cardY));
                    batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                }
            }
            soldierSelectAnim.getFrame(2).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
            //等级
            float levelX = soldierCardLayout[6].x;
            float levelY = soldierCardLayout[6].y;
            float levelW = soldierCardLayout[6].width;
            float levelH = soldierCardLayout[6].height;
            // The bounce overshoot is added in the text call rather than in levelLeft, which gives
            // the same x as the sprite calls. The life, attack and price texts follow the same
            // pattern.
            float levelLeft = levelX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawStyledText(batch, heroMapBounceOffsetX + levelLeft, levelY + (originY + cardY), levelW, levelH,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[i]), 2, 1.0F, 1.0F, true);
            //生命
            float hpX = soldierCardLayout[0].x;
            float hpY = soldierCardLayout[0].y;
            float hpW = soldierCardLayout[0].width;
            float hpH = soldierCardLayout[0].height;
            float hpLeft = hpX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawStyledText(batch, heroMapBounceOffsetX + hpLeft, hpY + (originY + cardY), hpW, hpH, "" + stats[0], 9, 1.0F, 1.0F, true);
            //攻击，农民不显示攻击
            float atkX = soldierCardLayout[1].x;
            float atkY = soldierCardLayout[1].y;
            float atkW = soldierCardLayout[1].width;
            float atkH = soldierCardLayout[1].height;
            // Compares the slot index i with GameState.cardId0. soldierStats returns a fresh
            // array, so zeroing it changes only this text.
            if (i == GameState.cardId0) {
                stats[1] = 0;
                stats[2] = 0;
            }
            float atkLeft = atkX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawStyledText(batch, heroMapBounceOffsetX + atkLeft, atkY + (originY + cardY), atkW, atkH,
                    stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            // Overlay frame 9 is used for soldier ids 7 and 8. Other cards get frame 8 while
            // cardLocked is false and frame 6 once it is true.
            if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                if (!GameState.cardLocked[i]) {
                    soldierSelectAnim.getFrame(8).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
                } else {
                    soldierSelectAnim.getFrame(6).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
                }
            } else {
                soldierSelectAnim.getFrame(9).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
            }
            //升级按钮
            if (GameState.cardIds[i] != 0) {
                float btnX = soldierCardLayout[9].x;
                float btnY = soldierCardLayout[9].y;
                // Before cardLocked is true, regular cards show frame 23, and ids 7 and 8 show
                // frame 21 with their SpecialItemData price. Afterwards a card shows frame 19
                // below the cap. At the cap it shows either frame 58 or the looping skill
                // animation.
                if (!GameState.cardLocked[i]) {
                    if (GameState.cardIds[i] != 7 && GameState.cardIds[i] != 8) {
                        soldierSelectAnim.getFrame(23).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    } else {
                        soldierSelectAnim.getFrame(21).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                        float priceX = soldierCardLayout[10].x;
                        float priceY = soldierCardLayout[10].y;
                        float priceW = soldierCardLayout[10].width;
                        float priceH = soldierCardLayout[10].height;
                        float priceLeft = priceX + (originX + cardX) + heroScrollMapX;
                        BattleScene.drawStyledText(batch, heroMapBounceOffsetX + priceLeft, priceY + (originY + cardY), priceW, priceH,
                                "" + SpecialItemData.entries[GameState.cardIds[i] - 7].price, 17, 1.0F, 1.0F, true);
                    }
                } else if (GameState.upgradeLevels[GameState.cardIds[i]] < GameState.soldierBaseValues[GameState.cardIds[i]]) {
                    soldierSelectAnim.getFrame(19).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    // skillUnlock 2 is set when a new-soldier panel closes. Its one-shot animation
                    // plays over the bar area until update sets the state back to -1.
                    if (skillUnlock[GameState.cardIds[i]] == 2) {
                        float effectX = soldierCardLayout[2].x;
                        float effectY = soldierCardLayout[2].y;
                        skillAnims[i].draw(batch, effectX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, effectY + (originY + cardY));
                    }
                } else if (GameState.upgradeLevels[GameState.cardIds[i]] == GameState.soldierBaseValues[GameState.cardIds[i]]) {
                    // At the cap, frame 58 shows while soldierDefaultFlags is false. With the flag
                    // set, the skill animation plays until soldierEvolved becomes true, which is
                    // the same condition under which a press opens the evolution dialog.
                    if (!GameState.soldierDefaultFlags[GameState.cardIds[i]]) {
                        soldierSelectAnim.getFrame(58).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    } else if (!GameState.soldierEvolved[GameState.cardIds[i]]) {
                        float effectX = soldierCardLayout[2].x;
                        float effectY = soldierCardLayout[2].y;
                        skillAnims[i].draw(batch, effectX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, effectY + (originY + cardY));
                    }
                }
            }
            //新兵标记
            float newX = soldierCardLayout[5].x;
            float newY = soldierCardLayout[5].y;
            // Set when a training panel closes. Placing the card into a departure slot clears it.
            if (GameState.soldierNewFlag[GameState.cardIds[i]]) {
                soldierSelectAnim.getFrame(14).draw(batch, newX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, newY + (originY + cardY));
            }
            //已选中标记
            float flagX = soldierCardLayout[4].x;
            float flagY = soldierCardLayout[4].y;
            if (GameState.cardSelected[i]) {
                soldierSelectAnim.getFrame(15).draw(batch, flagX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, flagY + (originY + cardY));
            }
        }
        //飞向出征卡槽的士兵
        for (int i = 0; i < targetQueue.size(); i++) {
            // draw steps each tween, so flight speed follows the frame rate. The tween's speed
            // field is used as the icon frame, and its frame field is drawn as text on it.
            MoveTween tween = (MoveTween) targetQueue.elementAt(i);
            if (!tween.arrived) {
                tween.step();
                soldierIconsAnim.getFrame(tween.speed).draw(batch, tween.x, tween.y);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                if (tween.variant == 0) {
                    GameState.fontRegular.draw(batch, "" + tween.frame, tween.x, DisplayConfig.designHeight - tween.y, 36.0F, Align.center, true);
                } else if (tween.variant == 1) {
                    GameState.fontRegular.draw(batch, "" + tween.frame, tween.x, DisplayConfig.designHeight - tween.y, 36.0F, Align.center, true);
                }
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else if (tween.variant == 0) {
                // A finished tween reveals its target slot once and is then removed from
                // targetQueue.
                GameState.targetCardSlotVisible[tween.layer] = true;
                // i-- keeps the loop on the same index, because removal shifts the next tween into
                // it. Without this, the tween after a finished one would be skipped for a frame.
                targetQueue.removeElementAt(i--);
            } else if (tween.variant == 1) {
                GameState.targetCardSlotVisible[tween.layer] = true;
                targetQueue.removeElementAt(i--);
            }
        }
        //出征卡槽
        for (int i = 0; i < 7; i++) {
            float slotX = soldierSelectButtons[i + 3].x;
            float slotY = soldierSelectButtons[i + 3].y;
            // A slot filled by a tap stays hidden until its tween lands and sets the visible flag.
            // The flying copy and the slot icon are therefore not drawn together.
            if (GameState.targetCardSlotSoldierCardId[i] != -1 && GameState.targetCardSlotVisible[i]) {
                soldierIconsAnim.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, slotX, slotY);
            }
        }
        // Upgrade dialog. It shows the soldier icon at id plus 50, two copies of the looping
        // upgradeAnim, and, all taken from upgradeCost, the life gain, the attack gain range and
        // the copper price against current gold.
        if (upgradeSoldierOpen) {
            soldierSelectAnim.getFrame(4).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = upgradeDialogButtons[5].x;
            float startY = upgradeDialogButtons[5].y;
            soldierIconsAnim.getFrame(GameState.cardIds[selectedSoldierSlotIndex] + 50).draw(batch, startX, startY);
            startX = upgradeDialogButtons[6].x;
            startY = upgradeDialogButtons[6].y;
            upgradeAnim.draw(batch, startX, startY);
            startX = upgradeDialogButtons[7].x;
            startY = upgradeDialogButtons[7].y;
            upgradeAnim.draw(batch, startX, startY);
            BattleScene.drawStyledText(batch, upgradeDialogButtons[0].x, upgradeDialogButtons[0].y, upgradeDialogButtons[0].width, upgradeDialogButtons[0].height, "" + upgradeCost[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, upgradeDialogButtons[1].x, upgradeDialogButtons[1].y, upgradeDialogButtons[1].width, upgradeDialogButtons[1].height,
                    upgradeCost[1] + "-" + upgradeCost[2], 9, 1.0F, 1.0F, true);
            startX = upgradeDialogButtons[2].x;
            startY = upgradeDialogButtons[2].y;
            float width = upgradeDialogButtons[2].width;
            float height = upgradeDialogButtons[2].height;
            //铜钱够时与不够时用不同字体
            if (upgradeCost[3] <= GameState.gold) {
                BattleScene.drawStyledText(batch, startX, startY, width, height, upgradeCost[3] + "/" + GameState.gold, 7, 1.0F, 1.0F, true);
            } else {
                BattleScene.drawStyledText(batch, startX, startY, width, height, upgradeCost[3] + "/" + GameState.gold, 16, 1.0F, 1.0F, true);
            }
            // Highlights follow the pressed flags. On release, button 3 closes the dialog and
            // button 4 performs the upgrade.
            if (GameState.confirmPressed) {
                startX = upgradeDialogButtons[3].x;
                startY = upgradeDialogButtons[3].y;
                soldierSelectAnim.getFrame(29).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = upgradeDialogButtons[4].x;
                startY = upgradeDialogButtons[4].y;
                soldierSelectAnim.getFrame(27).draw(batch, startX, startY);
            }
        }//士兵升级
        else if (skillUpgradeOpen) {
            // Evolution dialog. It shows the same icon and animations as the upgrade dialog plus
            // frame 32, with the life and attack gains from skillCost. No price is shown.
            soldierSelectAnim.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = skillDialogButtons[7].x;
            float startY = skillDialogButtons[7].y;
            soldierSelectAnim.getFrame(32).draw(batch, startX, startY);
            startX = skillDialogButtons[4].x;
            startY = skillDialogButtons[4].y;
            soldierIconsAnim.getFrame(GameState.cardIds[selectedSoldierSlotIndex] + 50).draw(batch, startX, startY);
            startX = skillDialogButtons[5].x;
            startY = skillDialogButtons[5].y;
            upgradeAnim.draw(batch, startX, startY);
            startX = skillDialogButtons[6].x;
            startY = skillDialogButtons[6].y;
            upgradeAnim.draw(batch, startX, startY);
            BattleScene.drawStyledText(batch, skillDialogButtons[0].x, skillDialogButtons[0].y, skillDialogButtons[0].width, skillDialogButtons[0].height, "" + skillCost[0], 9, 1.0F, 1.0F, true);
            startX = skillDialogButtons[1].x;
            startY = skillDialogButtons[1].y;
            float width = skillDialogButtons[1].width;
            float height = skillDialogButtons[1].height;
            //农民不显示攻击
            if (selectedSoldierSlotIndex == GameState.cardId0) {
                // skillCost is rebuilt each time the dialog opens, so these zeros last only for
                // the current opening.
                skillCost[1] = 0;
                skillCost[2] = 0;
            }
            BattleScene.drawStyledText(batch, startX, startY, width, height, skillCost[1] + "-" + skillCost[2], 9, 1.0F, 1.0F, true);
            // On release, button 3 closes the dialog and button 2 starts the evolution effect.
            if (GameState.confirmPressed) {
                startX = skillDialogButtons[3].x;
                startY = skillDialogButtons[3].y;
                soldierSelectAnim.getFrame(36).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = skillDialogButtons[2].x;
                startY = skillDialogButtons[2].y;
                soldierSelectAnim.getFrame(34).draw(batch, startX, startY);
            }
            //技能升级效果动画
            if (skillEffectState != -1) {
                // The effect draws centred over the dialog while skillEffectState is 0 or 1.
                skillEffect.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            }
        }//士兵技能升级
        else if (soldierInfoOpen) {
            GameState.windowSheet.getFrame(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = battleDialogButtons[0].x;
            float startY = battleDialogButtons[0].y;
            float width = battleDialogButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) battleDialogButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // Shows the description of the soldier id in the slot whose info button was pressed.
            GameState.fontRegular.draw(batch, SoldierData.entries[GameState.cardIds[selectedSoldierSlotIndex]].description, startX,
                    DisplayConfig.designHeight - startY, width, Align.left, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = battleDialogButtons[1].x;
                startY = battleDialogButtons[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//士兵信息展现
        else if (showFarmWarning) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = farmDialogButtons[0].x;
            float startY = farmDialogButtons[0].y;
            float width = farmDialogButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) farmDialogButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // Raised when the bottom-right button is released while GameState.heroFound() returns
            // false.
            GameState.fontRegular.draw(batch, "除农民外，请至少选择一种士兵。", startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = farmDialogButtons[1].x;
                startY = farmDialogButtons[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//未选择士兵的提示
        else if (buySoldierOpen) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = buySoldierButtons[0].x;
            float startY = buySoldierButtons[0].y;
            float width = buySoldierButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) buySoldierButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // tryUpgradeSoldier sets selectedSoldierType before it raises this dialog, so the
            // index is 0 or 1 here.
            GameState.fontRegular.draw(batch, "是否花费 " + SpecialItemData.entries[selectedSoldierType].price + "元宝购买该士兵？", startX,
                    DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.confirmPressed) {
                startX = buySoldierButtons[1].x;
                startY = buySoldierButtons[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = buySoldierButtons[2].x;
                startY = buySoldierButtons[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, startX, startY);
            }
        }//购买士兵
        else if (showMessage) {
            GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = soldierSelectBubble[0].x;
            float startY = soldierSelectBubble[0].y;
            float width = soldierSelectBubble[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) soldierSelectBubble[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            GameState.fontRegular.draw(batch, messageText, startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.closePressed) {
                startX = soldierSelectBubble[1].x;
                startY = soldierSelectBubble[1].y;
                GameState.windowSheet.getFrame(13).draw(batch, startX, startY);
            }
        }//提示信息
        else if (showChoiceDialog) {
            GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = choiceDialogButtons[0].x;
            float startY = choiceDialogButtons[0].y;
            float width = choiceDialogButtons[0].width;
            batch.setClip((int) startX, (int) startY, (int) width, (int) choiceDialogButtons[0].height);
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameState.fontRegular.getData().setScale(1.0F);
            // dialogChoice picks the message: 0 after a purchase short of ingots, 1 after an
            // upgrade short of gold.
            if (dialogChoice == 0) {
                GameState.fontRegular.draw(batch, ShopScreen.gemLackMessage, startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            } else if (dialogChoice == 1) {
                GameState.fontRegular.draw(batch, ShopScreen.copperLackMessage, startX, DisplayConfig.designHeight - startY, width, Align.center, true);
            }
            GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (GameState.confirmPressed) {
                startX = choiceDialogButtons[1].x;
                startY = choiceDialogButtons[1].y;
                GameState.windowSheet.getFrame(11).draw(batch, startX, startY);
            } else if (GameState.cancelPressed) {
                startX = choiceDialogButtons[2].x;
                startY = choiceDialogButtons[2].y;
                GameState.windowSheet.getFrame(9).draw(batch, startX, startY);
            }
        }//元宝或铜钱不足的提示面板
        // Frame 57 is drawn after any dialog, so it is layered over them.
        soldierSelectAnim.getFrame(57).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        //绘制拖动提示标记
        if (heroScrollMapX < 0.0F) {
            float startX = soldierSelectButtons[10].x;
            float startY = soldierSelectButtons[10].y;
            soldierSelectAnim.getFrame(30).draw(batch, startX, startY);
        }
        // The right hint shows until the offset reaches -soldierCardButtons[6].x, the limit this
        // page clamps to.
        if (heroScrollMapX > -soldierCardButtons[6].x) {
            float startX = soldierSelectButtons[11].x;
            float startY = soldierSelectButtons[11].y;
            soldierSelectAnim.getFrame(31).draw(batch, startX, startY);
        }
        GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierSelectAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[0].x, GameState.topImageGroup1Frames[0].y, GameState.topImageGroup1Frames[0].width, GameState.topImageGroup1Frames[0].height, "" + GameState.gold, 7, 1.0F, 1.0F, false);
        BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[1].x, GameState.topImageGroup1Frames[1].y, GameState.topImageGroup1Frames[1].width, GameState.topImageGroup1Frames[1].height, "" + GameState.ingots, 17, 1.0F, 1.0F, false);
        //绘制左下按钮栏
        float startX = GameState.topImageGroup0Frames[2].x;
        float startY = GameState.topImageGroup0Frames[2].y;
        GameState.topImageSheet.getFrame(11).draw(batch, startX, startY);
        if (GameState.shopPressed) {
            GameState.topImageSheet.getFrame(12).draw(batch, startX, startY);
        }
        startX = GameState.topImageGroup0Frames[0].x;
        startY = GameState.topImageGroup0Frames[0].y;
        GameState.topImageSheet.getFrame(2).draw(batch, startX, startY);
        if (GameState.returnPressed) {
            GameState.topImageSheet.getFrame(3).draw(batch, startX, startY);
        }
        startX = GameState.topImageGroup0Frames[1].x;
        startY = GameState.topImageGroup0Frames[1].y;
        // On this page the right bottom button uses frames 6 and 7 and the addPressed flag, where
        // the hero page shows Next.
        GameState.topImageSheet.getFrame(6).draw(batch, startX, startY);
        if (GameState.addPressed) {
            GameState.topImageSheet.getFrame(7).draw(batch, startX, startY);
        }
        //绘制商店
        if (GameState.isShopOpen && GameState.shopScreen != null) {
            GameState.shopScreen.draw(batch);
        }
        //技能升级后的新兵训练面板
        if (newSoldierOpen) {
            // Counts down once per drawn frame and wraps from 0 to 360, like trainCountdown on the
            // hero page.
            trainCountdown2--;
            if (trainCountdown2 <= 0) {
                trainCountdown2 = 360;
            }
            GameState.topImageSheet.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewAnim2.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, trainCountdown2, 1.0F, 1.0F);
            // selectedSoldierSlotIndex still names the card that just evolved, and its cardIds
            // entry already holds the evolved id. These stats and the icon are therefore for the
            // new soldier.
            int[] stats = soldierStats(GameState.cardIds[selectedSoldierSlotIndex], GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]));
            float baseX = soldierNewButtons2[0].x;
            float baseY = soldierNewButtons2[0].y;
            startX = soldierNewInfo2[7].x;
            startY = soldierNewInfo2[7].y;
            // Soldier ids 7 and 8 use panel frames 4 and 2 instead of 3 and 1.
            if (GameState.cardIds[selectedSoldierSlotIndex] != 7 && GameState.cardIds[selectedSoldierSlotIndex] != 8) {
                soldierNewAnim2.getFrame(3).draw(batch, startX + baseX, startY + baseY);
            } else {
                soldierNewAnim2.getFrame(4).draw(batch, startX + baseX, startY + baseY);
            }
            startX = soldierNewInfo2[3].x;
            startY = soldierNewInfo2[3].y;
            soldierIconsAnim.getFrame(GameState.cardIds[selectedSoldierSlotIndex] + 20).draw(batch, startX + baseX, startY + baseY);
            soldierNewAnim2.getFrame(0).draw(batch, baseX, baseY);
            BattleScene.drawStyledText(batch, baseX + soldierNewInfo2[6].x, soldierNewInfo2[6].y + baseY, soldierNewInfo2[6].width, soldierNewInfo2[6].height,
                    "" + GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]), 2, 1.0F, 1.0F, true);
            BattleScene.drawStyledText(batch, baseX + soldierNewInfo2[0].x, soldierNewInfo2[0].y + baseY, soldierNewInfo2[0].width, soldierNewInfo2[0].height,
                    "" + stats[0], 9, 1.0F, 1.0F, true);
            float atkX = soldierNewInfo2[1].x;
            float atkY = soldierNewInfo2[1].y;
            float atkW = soldierNewInfo2[1].width;
            float atkH = soldierNewInfo2[1].height;
            if (selectedSoldierSlotIndex == GameState.cardId0) {
                stats[1] = 0;
                stats[2] = 0;
            }
            BattleScene.drawStyledText(batch, baseX + atkX, atkY + baseY, atkW, atkH, stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            if (GameState.cardIds[selectedSoldierSlotIndex] != 7 && GameState.cardIds[selectedSoldierSlotIndex] != 8) {
                soldierNewAnim2.getFrame(1).draw(batch, baseX, baseY);
            } else {
                soldierNewAnim2.getFrame(2).draw(batch, baseX, baseY);
            }
            startX = soldierNewInfo2[5].x;
            startY = soldierNewInfo2[5].y;
            soldierNewAnim2.getFrame(5).draw(batch, startX + baseX, startY + baseY);
            // Same fade as on the hero page: 0.05 per frame. After it, trainTimeMillis2 is stamped
            // and update closes the panel 3000 ms later.
            if (trainFlashActive2) {
                trainFlashAlpha2 -= 0.05F;
                if (trainFlashAlpha2 <= 0.0F) {
                    trainFlashAlpha2 = 0.0F;
                    trainFlashActive2 = false;
                    trainTimeMillis2 = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, trainFlashAlpha2);
                soldierNewAnim2.getFrame(7).draw(batch, baseX, baseY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }//绘制士兵选择界面

    /**
     * Handles a release on a card's upgrade button. Slots 7 and 8 go through the purchase path.
     * The slot equal to farmerTargetSlot gets no response. A locked or fully upgraded card gets a
     * message. The upgrade dialog opens only while tutorialFinished[5] is set.
     */
    private void tryUpgradeSoldier()
    {
        // Reached only through soldierTouchUp, with selectedSoldierSlotIndex already set by the
        // press or by the special-card branch. The slot index is compared with the literals 7 and
        // 8.
        if (selectedSoldierSlotIndex != 7 && selectedSoldierSlotIndex != 8) {
            if (selectedSoldierSlotIndex != GameState.farmerTargetSlot) {
                if (GameState.cardLocked[selectedSoldierSlotIndex]) {
                    if (GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] < GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                        // When tutorialFinished[5] is false, a regular card below the cap gets
                        // neither a dialog nor a message.
                        if (GameState.tutorialFinished[5]) {
                            upgradeSoldierOpen = true;
                            upgradeCost = computeUpgradeCost();
                            SoundManager.play("sound00.mp3");
                        }
                    } else {
                        messageText = "该士兵等级已满级无法再晋升。";
                        showMessage = true;
                    }
                } else {
                    messageText = "开启相应的武将后才能使用该武将的亲兵。";
                    showMessage = true;
                }
            }
        } else {
            // selectedSoldierType indexes SpecialItemData and dailyFlags. It is -1 after
            // initSoldierSelect, so it has to be set here before buySoldierOpen is raised.
            if (selectedSoldierSlotIndex == 7) {
                selectedSoldierType = 0;
            } else if (selectedSoldierSlotIndex == 8) {
                selectedSoldierType = 1;
            }
            // An unbought special slot offers the purchase. If it is also at the cap, the message
            // is raised too. The buy dialog is then the one shown and handled, because draw and
            // touchUp test buySoldierOpen before showMessage.
            if (!GameState.dailyFlags[selectedSoldierType]) {
                buySoldierOpen = true;
            }
            if (GameState.cardLocked[selectedSoldierSlotIndex] && GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] >= GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                messageText = "该士兵等级已满级无法再晋升。";
                showMessage = true;
            }
        }
    }

    /**
     * Raises the confirm dialog in unlock mode. The 500-ingot charge happens only when its action
     * button is released.
     */
    private void openUnlockDialog()
    {
        showUpgradeDialog = true;
        upgradeMode = 0;
        SoundManager.play("sound00.mp3");
    }

    /**
     * Release handler for the soldier page. With no dialog, panel or shop open, it finishes a drag
     * by snapping or bouncing and then acts on the button, card or upgrade area under the finger.
     * Otherwise it sends the release to the topmost open dialog, in the order draw uses.
     */
    private void soldierTouchUp(float touchX, float touchY)
    {
        int firstSpecial = 0;
        // The same nine flags gate touchDown and touchDragged, so an open dialog, panel or shop
        // takes every touch.
        if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !GameState.isShopOpen) {
            //松手后的惯性滑动
            if (scrollDirection != 0 && heroScrollMapX > -soldierCardButtons[6].x && heroScrollMapX < 0.0F) {
                // Snaps to a card boundary in the drag direction. With a card width of 100 and an
                // offset of -130, moving left leaves 70 and ends at -200, while moving right
                // leaves 30 and ends at -100. update applies the distance.
                if (scrollDirection == -1) {
                    scrollRemaining = soldierCardButtons[0].width - Math.abs(heroScrollMapX) % soldierCardButtons[0].width;
                } else if (scrollDirection == 1) {
                    scrollRemaining = Math.abs(heroScrollMapX) % soldierCardButtons[0].width;
                }
                if (scrollRemaining != 0.0F) {
                    scrollInertia = true;
                }
            }
            // A drag past an end leaves the offset at most one step beyond the limit and puts the
            // rest into the overshoot. The offset is clamped here, and update eases back any
            // overshoot.
            if (heroMapBounceOffsetX != 0.0F || heroScrollMapX > 0.0F || heroScrollMapX < -soldierCardButtons[6].x) {
                if (heroScrollMapX > 0.0F) {
                    heroScrollMapX = 0.0F;
                }
                if (heroScrollMapX < -soldierCardButtons[6].x) {
                    heroScrollMapX = -soldierCardButtons[6].x;
                }
                bounceActive = heroMapBounceOffsetX != 0.0F;
            }
            // Highlights clear on every release. What happens next depends only on where the
            // finger lifts.
            dragging = false;
            GameState.shopPressed = false;
            GameState.returnPressed = false;
            GameState.addPressed = false;
            // A new ShopScreen is created on each open, and touches go to it while
            // GameState.isShopOpen is set.
            if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                GameState.isShopOpen = true;
                GameState.shopScreen = new ShopScreen();
            } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                // Goes back to the hero page. changeState(1) releases the soldier sprites and runs
                // loadBattleData again.
                changeState(1);
            } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                // The bottom-right button shows the warning when GameState.heroFound() returns
                // false and otherwise starts loading the battle.
                if (!GameState.heroFound()) {
                    showFarmWarning = true;
                } else {
                    changeState(100);
                }
            } else if (scrollDirection == 0 && heroMapBounceOffsetX == 0.0F && Collision.pointInRect(touchX, touchY, soldierSelectButtons[12].x, soldierSelectButtons[12].y, soldierSelectButtons[12].width, soldierSelectButtons[12].height)) {
                // Cards take a tap only when the release follows no moving drag step and no
                // overshoot, so a release that scrolled the strip does not select a card.
                for (int i = 0; i < 9; i++) {
                    // In the upgrade area, tryUpgradeSoldier uses selectedSoldierSlotIndex, which
                    // the press on the same area set. It runs only when that press opened no
                    // dialog, because an open dialog sends the release to the dialog branch. The
                    // loop then continues over the other cards.
                    if (Collision.pointInRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[9].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[9].y, soldierCardLayout[9].width, soldierCardLayout[9].height)) {
                        tryUpgradeSoldier();
                    } else if (!Collision.pointInRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[11].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[11].y, soldierCardLayout[11].width, soldierCardLayout[11].height)
                            && Collision.pointInRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y, soldierCardButtons[i].width, soldierCardButtons[i].height)) {
                        // Card body outside the info button. While cardLocked is false, only the
                        // GameState.cardId7 and cardId8 slots go further, into the purchase path.
                        // Other cards show the message and stop.
                        if (!GameState.cardLocked[i]) {
                            if (i != GameState.cardId7 && i != GameState.cardId8) {
                                showMessage = true;
                                messageText = "开启相应的武将后才能使用该武将的亲兵。";
                                return;
                            }
                            // Slot cardId8 maps to purchase entry 1. Any other locked
                            // special slot maps to entry 0.
                            int specialIdx = i != GameState.cardId7 && i == GameState.cardId8 ? 1 : firstSpecial;
                            // Only an unbought special slot becomes the selected slot.
                            // tryUpgradeSoldier still runs with whatever selectedSoldierSlotIndex
                            // holds.
                            if (!GameState.dailyFlags[specialIdx]) {
                                selectedSoldierSlotIndex = i;
                            }
                            tryUpgradeSoldier();
                            return;
                        }
                        //选中士兵，放入第一个空的出征卡槽
                        if (!GameState.cardSelected[i] && !GameState.removeHero()) {
                            // cardSelected is set before the search, so with all seven slots
                            // filled the card is marked selected without a slot. Otherwise the
                            // first empty slot takes the soldier id, and a tween flies to it from
                            // the card's selected-mark position.
                            GameState.cardSelected[i] = true;
                            int slot = 0;
                            while (slot < 7) {
                                if (GameState.targetCardSlotSoldierCardId[slot] != -1) {
                                    slot++;
                                    continue;
                                }
                                GameState.targetCardSlotSoldierCardId[slot] = GameState.cardIds[i];
                                targetQueue.add(new MoveTween(soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[4].x + heroScrollMapX + heroMapBounceOffsetX,
                                        soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[4].y,
                                        soldierSelectButtons[slot + 3].x, soldierSelectButtons[slot + 3].y, 32.0F, i, slot, GameState.targetCardSlotSoldierCardId[slot], 0));
                                // Placing the card clears its new-soldier mark.
                                if (GameState.soldierNewFlag[GameState.cardIds[i]]) {
                                    GameState.soldierNewFlag[GameState.cardIds[i]] = false;
                                }
                                SoundManager.play("sound00.mp3");
                                break;
                            }
                            System.out.println("ConstData.selectedSrcSoldierCardFlag[" + i + "] == " + GameState.cardSelected[i]);
                            return;
                        }
                        return;
                    }
                }
            }
        } else {
            // Highlights clear on release. Each dialog acts only when the finger lifts on one of
            // its buttons, so lifting elsewhere leaves it open.
            GameState.confirmPressed = false;
            GameState.cancelPressed = false;
            GameState.closePressed = false;
            if (upgradeSoldierOpen) {
                // Button 3 closes without charging. Button 4 charges upgradeCost[3] when gold
                // covers it and otherwise opens the copper shortage choice.
                if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].width, upgradeDialogButtons[3].height)) {
                    upgradeSoldierOpen = false;
                } else if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].width, upgradeDialogButtons[4].height)) {
                    upgradeSoldierOpen = false;
                    if (GameState.gold < upgradeCost[3]) {
                        dialogChoice = 1;
                        showChoiceDialog = true;
                    } else {
                        // The price is passed negated to GameState.addTime. The level rises by one
                        // and is clamped to soldierBaseValues. Reaching the cap with
                        // soldierDefaultFlags set starts the one-shot unlock animation,
                        // skillUnlock 0, which update later turns into the looping state 1.
                        GameState.addTime(-upgradeCost[3]);
                        GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]]++;
                        if (GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] >= GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                            GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] = GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]];
                            if (GameState.soldierDefaultFlags[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                skillUnlock[GameState.cardIds[selectedSoldierSlotIndex]] = 0;
                                // skillAnims is indexed by slot, while skillUnlock is indexed by
                                // soldier id.
                                skillAnims[selectedSoldierSlotIndex].setAction(0, 1);
                            }
                        }
                        MainGame.instance.host.saveData();
                    }
                }
            } else if (skillUpgradeOpen) {
                if (Collision.pointInRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].width, skillDialogButtons[3].height)) {
                    skillUpgradeOpen = false;
                } else if (Collision.pointInRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].width, skillDialogButtons[2].height) && skillEffectState == -1) {
                    skillEffectState = 0;
                    skillEffect.setAction(4, 1);
                }
            } else if (showFarmWarning) {
                if (Collision.pointInRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].width, farmDialogButtons[1].height)) {
                    showFarmWarning = false;
                }
            } else if (buySoldierOpen) {
                if (Collision.pointInRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].width, buySoldierButtons[1].height)) {
                    buySoldierOpen = false;
                } else if (Collision.pointInRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].width, buySoldierButtons[2].height)) {
                    buySoldierOpen = false;
                    // Too little ingots open the choice dialog in ingot mode. Otherwise the ingots are
                    // charged, the special soldier is marked bought, its card is opened, and
                    // progress is saved.
                    if (GameState.ingots < SpecialItemData.entries[selectedSoldierType].price) {
                        dialogChoice = 0;
                        showChoiceDialog = true;
                    } else {
                        GameState.addIngots(-SpecialItemData.entries[selectedSoldierType].price);
                        GameState.dailyFlags[selectedSoldierType] = true;
                        GameState.cardLocked[selectedSoldierSlotIndex] = true;
                        MainGame.instance.host.saveData();
                    }
                }
            } else if (showMessage) {
                if (Collision.pointInRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].width, soldierSelectBubble[1].height)) {
                    showMessage = false;
                }
            } else if (soldierInfoOpen) {
                if (Collision.pointInRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].width, battleDialogButtons[1].height)) {
                    soldierInfoOpen = false;
                }
            } else if (showChoiceDialog) {
                if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].width, choiceDialogButtons[1].height)) {
                    showChoiceDialog = false;
                } else if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].width, choiceDialogButtons[2].height)) {
                    // dialogChoice 0 means ingots were short and opens recharge page 3. Any other
                    // value opens page 1.
                    showChoiceDialog = false;
                    if (dialogChoice == 0) {
                        MainGame.instance.host.pay(3);
                    } else {
                        MainGame.instance.host.pay(1);
                    }
                }
            } else if (GameState.isShopOpen) {
                // The shop handles its own release.
                GameState.shopScreen.onTouchUp(touchX, touchY);
            }
        }
    }

    /**
     * Disposes the free-mode sprite and empties and drops the row list. The null checks in
     * changeState then rebuild both on the next entry to state 0.
     */
    private void releaseFreeMode()
    {
        if (ufreemodeAnim != null) {
            ufreemodeAnim.dispose();
        }
        ufreemodeAnim = null;
        freeModeButtons = null;
        if (freeModeEnemies != null) {
            freeModeEnemies.removeAllElements();
        }
        freeModeEnemies = null;
    }

    /**
     * Takes the first level entry with map 7 and stage 0, applies it, and stops. If no entry
     * matches, none of the battle fields below change, but the counters after the loops are still
     * reset and maxTroops is still doubled from whatever value it held.
     */
    private static void loadBattleData()
    {
        for (int i = 0; i < LevelData.entries.length; i++) {
            if (LevelData.entries[i].chapter == 7 && LevelData.entries[i].level == 0) {
                GameState.mapName = LevelData.entries[i].mapName;
                // A farmData[0] of -1 marks a map without farmland. Only once tutorialFinished[2]
                // is set does this add or remove the farmer, in card slot cardId0 and departure
                // slot farmerTargetSlot. initSoldierSelect later keeps that slot under the same
                // condition.
                if (LevelData.entries[i].farmData[0] == -1) {
                    GameState.hasFarm = false;
                    GameState.farmData = null;
                    //战争模式无农田，移除出征的农民
                    if (GameState.tutorialFinished[2]) {
                        GameState.cardSelected[GameState.cardId0] = false;
                        GameState.targetCardSlotSoldierCardId[GameState.farmerTargetSlot] = -1;
                        System.out.println("战争模式 无农田地图 targetCardSlotSoldierCardId[0] = -1");
                        GameState.targetCardSlotVisible[GameState.farmerTargetSlot] = false;
                    }
                }//无农田地图
                else {
                    GameState.hasFarm = true;
                    GameState.farmData = LevelData.entries[i].farmData;
                    //战争模式有农田，派出农民
                    if (GameState.tutorialFinished[2]) {
                        GameState.cardSelected[GameState.cardId0] = true;
                        GameState.targetCardSlotSoldierCardId[GameState.farmerTargetSlot] = GameState.cardIds[GameState.cardId0];
                        System.out.println("战争模式 有农田地图 targetCardSlotSoldierCardId[0] = 农民id");
                        GameState.targetCardSlotVisible[GameState.farmerTargetSlot] = true;
                    }
                }//有农田地图
                // GameState.applyLevelSetting receives the entry's setting before the troop limits
                // are recomputed.
                GameState.applyLevelSetting(LevelData.entries[i].setting);
                // maxTroops sums attackBonus plus 10 per hero level over the available heroes, and
                // the level 0 branch gives the same value as the other one. A hero with a bonus of
                // 20 at level 3 adds 50, and the doubling at the end makes that 100.
                GameState.maxTroops = 0;
                GameState.troops = 0;
                for (int hero = 0; hero < 6; hero++) {
                    if (GameState.heroAvailable[hero]) {
                        if (GameState.heroLevels[hero] == 0) {
                            GameState.maxTroops += HeroLoader.records[hero].attackBonus;
                        } else {
                            GameState.maxTroops += HeroLoader.records[hero].attackBonus + GameState.heroLevels[hero] * 10;
                        }
                    }
                }//英雄的攻击加成
                GameState.repairB = LevelData.entries[i].battleLimit;
                GameState.battleTarget = LevelData.entries[i].battleTarget;
                // A first building id of -1 disables that side and unloads both fog layers held by
                // BattleScene.instance.host. Otherwise the id is kept for the hp lookup below. The
                // second building does the same with the snow layers.
                if (LevelData.entries[i].firstBuildingId == -1) {
                    GameState.firstBuildingEnabled = false;
                    //无墙地图，卸载墙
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
                //两侧墙的防御力
                for (int wall = 0; wall < WallData.entries.length; wall++) {
                    if (GameState.firstBuildingEnabled) {
                        GameState.firstBuildingHp = WallData.entries[GameState.firstBuildingId].defense;
                    }
                    if (GameState.secondBuildingEnabled) {
                        GameState.secondBuildingHp = WallData.entries[GameState.secondBuildingId].defense;
                    }
                }
                // War-mode battles run with unlimited enemies and start uncleared. The enemy
                // groups come from the matched entry.
                GameState.unlimitedEnemies = true;
                GameState.levelCleared = false;
                GameState.enemyGroups = LevelData.entries[i].enemyGroups;
                GameState.extraGroups = LevelData.entries[i].extraGroups;
                break;
            }
        }
        // Mission text for map 7, stage 0. The first match wins.
        for (int i = 0; i < MissionData.entries.length; i++) {
            if (MissionData.entries[i].mapId == 7 && MissionData.entries[i].stageId == 0) {
                String conditionText = MissionData.entries[i].conditionText;
                String rewardText = MissionData.entries[i].rewardText;
                // replaceAll takes a regular expression, and %d contains no special characters, so
                // every %d is replaced by the number in decimal.
                if (conditionText.indexOf("%d") != -1) {
                    conditionText = conditionText.replaceAll("%d", "" + MissionData.entries[i].conditionValue);
                }
                if (rewardText.indexOf("%d") != -1) {
                    rewardText = rewardText.replaceAll("%d", "" + MissionData.entries[i].rewardValue);
                }
                // Collision.split breaks each text on |. The condition parts go to goalTexts and
                // the reward parts to failTexts, with the matching values stored beside them.
                GameState.goalTexts = Collision.split(conditionText, "|");
                GameState.failTexts = Collision.split(rewardText, "|");
                //条件要求
                GameState.goalValue = MissionData.entries[i].conditionValue;
                //奖励数目
                GameState.failValue = MissionData.entries[i].rewardValue;
                break;
            }
        }
        // These counters reset on every call, even when no level or mission entry matched.
        GameState.missionProgress = 0;
        GameState.killCount = 0;
        GameState.soldiersLost = 0;
        GameState.heroKills = 0;
        GameState.farmerLostCount = 0;
        GameState.pickCount = 0;
        GameState.ingotsEarned = 0;
        GameState.expGained = 0;
        GameState.comboCount = 0;
        GameState.maxTroops *= 2;
    }//加载地图数据

    /**
     * Disposes the five hero-page sprites and drops their regions. Each dispose is null-checked,
     * so a second call in a row only assigns null again, as happens when touchUp returns to state
     * 0.
     */
    private void releaseHeroSelectAssets()
    {
        if (heroSelectAnim != null) {
            heroSelectAnim.dispose();
        }
        heroSelectAnim = null;
        heroSelectButtons = null;
        heroSelectDetailButtons = null;
        heroSelectCardButtons = null;
        heroSelectUpgradeButtons = null;
        heroSelectSkillButtons = null;
        mustBuyButtons = null;
        copperDialogButtons = null;
        if (soldierNewAnim != null) {
            soldierNewAnim.dispose();
        }
        soldierNewAnim = null;
        soldierNewButtons = null;
        soldierNewInfoButtons = null;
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
    }

    /**
     * Prepares the soldier page. It loads the page sprite and its region sets once and makes
     * separate animation instances. It then clears the dialogs and the special selection, and
     * empties departure slots and selections except the farmer when the map has farmland.
     */
    private void initSoldierSelect()
    {
        //士兵选择界面动画的初始化
        if (soldierSelectAnim == null) {
            soldierSelectAnim = new Animation(GameOptions.spriteDir + "usoldierselect", "usoldierselect");
            // The dialog regions come from window frames shared with other screens: frame 7 for
            // the info text, frame 0 for the warning and the message, and frame 1 for buy and
            // choice.
            soldierSelectButtons = soldierSelectAnim.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierCardLayout = soldierSelectAnim.getFrame(2).regions;
            soldierCardButtons = soldierSelectAnim.getFrame(3).regions;
            upgradeDialogButtons = soldierSelectAnim.getFrame(4).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            skillDialogButtons = soldierSelectAnim.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            battleDialogButtons = GameState.windowSheet.getFrame(7).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            farmDialogButtons = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            buySoldierButtons = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierSelectBubble = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            choiceDialogButtons = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        }
        //士兵图标的初始化
        if (soldierIconsAnim == null) {
            soldierIconsAnim = new Animation(GameOptions.spriteDir + "usoldiericon", "usoldiericon");
        }
        // upgradeAnim, skillAnims and skillEffect are separate instances of the same sprite, so
        // each keeps its own action. upgradeAnim loops action 5 and advances only while an upgrade
        // or evolution dialog is open.
        if (upgradeAnim == null) {
            upgradeAnim = new Animation(GameOptions.spriteDir + "usoldierselect", "usoldierselect");
            upgradeAnim.setAction(5, -1);
        }
        // One animation per card slot. A card already at the cap with soldierDefaultFlags set
        // resumes the looping action 1 at once and skips the unlock action.
        if (skillAnims == null) {
            skillAnims = new Animation[9];
            for (int i = 0; i < 9; i++) {
                skillAnims[i] = new Animation(GameOptions.spriteDir + "usoldierselect", "usoldierselect");
                //满级且技能已开启，循环播放常驻动画
                if (GameState.soldierDefaultFlags[GameState.cardIds[i]] && GameState.upgradeLevels[GameState.cardIds[i]] == GameState.soldierBaseValues[GameState.cardIds[i]]) {
                    skillUnlock[GameState.cardIds[i]] = 1;
                    skillAnims[i].setAction(1, -1);
                }
            }
        }
        if (skillEffect == null) {
            skillEffect = new Animation(GameOptions.spriteDir + "usoldierselect", "usoldierselect");
        }
        if (soldierNewAnim2 == null) {
            //士兵训练
            soldierNewAnim2 = new Animation(GameOptions.spriteDir + "usoldiernew", "usoldiernew");
            soldierNewButtons2 = soldierNewAnim2.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewInfo2 = soldierNewAnim2.getFrame(0).regions;
        }
        if (targetQueue == null) {
            targetQueue = new Vector<>();
        }
        trainCountdown2 = 360;
        // No special slot is selected until tryUpgradeSoldier or touchDown sets 0 or 1.
        selectedSoldierType = -1;
        buySoldierOpen = false;
        upgradeSoldierOpen = false;
        skillUpgradeOpen = false;
        soldierInfoOpen = false;
        newSoldierOpen = false;
        showChoiceDialog = false;
        showMessage = false;
        //战争模式有农田时保留农民
        for (int i = 0; i < 9; i++) {
            // The farmer card keeps its selection only when tutorialFinished[2] and hasFarm are
            // both true, the same condition under which loadBattleData placed it.
            if (GameState.tutorialFinished[2] && GameState.hasFarm && i == GameState.cardId0) {
                System.out.println("有农田");
            } else {
                GameState.cardSelected[i] = false;
            }
        }
        System.out.println("ttk warmode initUSoldier targetCardSlotSoldierCardId[i] = -1");
        for (int i = 0; i < 7; i++) {
            // The farmer's departure slot is kept under that condition. Every other slot is
            // emptied and hidden.
            if (!GameState.tutorialFinished[2] || !GameState.hasFarm || i != GameState.farmerTargetSlot) {
                GameState.targetCardSlotSoldierCardId[i] = -1;
                GameState.targetCardSlotVisible[i] = false;
            }
        }
        // heroScrollMapX is shared with the hero page, so the strip always starts at its left end.
        heroScrollMapX = 0.0F;
        heroMapBounceOffsetX = 0.0F;
    }//初始化士兵选择界面资源

    // 升级后属性的增量和所需铜钱
    private int[] computeUpgradeCost()
    {
        // The gains are next-level stats minus current ones, while the price uses costBase and
        // costGrowth at the current level. If life were 120 now and 135 at the next level, element
        // 0 would be 15.
        int[] current = soldierStats(GameState.cardIds[selectedSoldierSlotIndex], GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]));
        int[] next = soldierStats(GameState.cardIds[selectedSoldierSlotIndex], GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]) + 1);
        int cost = GameState.getTypeAttack(SoldierData.entries[GameState.cardIds[selectedSoldierSlotIndex]].costBase,
                SoldierData.entries[GameState.cardIds[selectedSoldierSlotIndex]].costGrowth,
                GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]));
        return new int[]{next[0] - current[0], next[1] - current[1], next[2] - current[2], cost};
    }

    /**
     * Disposes every soldier-page animation, including the nine per-slot instances, and drops the
     * tween queue. initSoldierSelect recreates them because the fields are then null.
     */
    private void releaseSoldierSelect()
    {
        if (soldierSelectAnim != null) {
            soldierSelectAnim.dispose();
        }
        soldierSelectAnim = null;
        soldierSelectButtons = null;
        soldierCardLayout = null;
        soldierCardButtons = null;
        upgradeDialogButtons = null;
        skillDialogButtons = null;
        battleDialogButtons = null;
        farmDialogButtons = null;
        buySoldierButtons = null;
        choiceDialogButtons = null;
        if (soldierIconsAnim != null) {
            soldierIconsAnim.dispose();
        }
        soldierIconsAnim = null;
        if (upgradeAnim != null) {
            upgradeAnim.dispose();
        }
        upgradeAnim = null;
        if (skillAnims != null) {
            for (int i = 0; i < 9; i++) {
                if (skillAnims[i] != null) {
                    skillAnims[i].dispose();
                }
                skillAnims[i] = null;
            }
        }
        skillAnims = null;
        if (skillEffect != null) {
            skillEffect.dispose();
        }
        skillEffect = null;
        if (soldierNewAnim2 != null) {
            soldierNewAnim2.dispose();
        }
        soldierNewAnim2 = null;
        soldierNewButtons2 = null;
        soldierNewInfo2 = null;
        if (targetQueue != null) {
            targetQueue.removeAllElements();
        }
        targetQueue = null;
    }

    @Override
    public final void dispose()
    {
        // Releases the resources of all three screens whatever the current state. Each release
        // checks for null before disposing.
        releaseFreeMode();
        releaseHeroSelectAssets();
        releaseSoldierSelect();
    }

    public final void touchMoved(float touchX, float touchY) {}

    @Override
    public final void drawOverlay(Batch batch) {}

    @Override
    public final void init()
    {
        // Starts on the free-mode list. The current state is still 0 here, so changeState runs the
        // free-mode release first.
        changeState(0);
    }

    public final void touchCancelled(float touchX, float touchY) {}

    /**
     * Dispatches on state. State 0 draws the background, sixty rows, the row counter, the top bar,
     * the locked or cleared box and the two bottom buttons. States 1 and 2 delegate, and state 100
     * polls the loading screen.
     */
    @Override
    public final void draw(Batch batch)
    {
        switch (state) {
            case 0:
            {
                //绘制背景
                GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                //绘制每层敌人列表
                float startX = freeModeButtons[1].x;
                float startY = freeModeButtons[1].y;
                float width = freeModeButtons[1].width;
                // Same pitch as freeModeSlotWidth. Row i is drawn i pitches before row 0, offset
                // by scroll and overshoot, so a scroll of 300 with a pitch of 100 puts row 3 at
                // row 0's resting place.
                float heigth = freeModeButtons[1].height - 30.0F;
                float widthOff = freeModeButtons[1].width / 2.0F;
                float heightOff = freeModeButtons[1].height / 2.0F;
                // All sixty rows are drawn every frame. FreeModeItem.draw also receives the
                // current row index.
                for (int i = 0; i < 60; i++) {
                    ((FreeModeItem) freeModeEnemies.elementAt(i)).draw(batch, freeModeCurrentIndex, startX + widthOff,
                            startY + heightOff - i * heigth + freeModeScrollMapX + freeModeMapBounceOffsetX);
                }
                ufreemodeAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                //绘制当前层数
                BattleScene.drawStyledText(batch, freeModeButtons[0].x, freeModeButtons[0].y, freeModeButtons[0].width, freeModeButtons[0].height,
                        "" + (GameState.hintIndex + 1), 10, 1.0F, 1.0F, true);
                GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                // Both flags share one message box. The locked text is checked first.
                if (freeModeLocked || freeModeCleared) {
                    GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    float dialogX = freeModeDialogButtons[0].x;
                    float dialogY = freeModeDialogButtons[0].y;
                    float dialogW = freeModeDialogButtons[0].width;
                    batch.setClip((int) dialogX, (int) dialogY, (int) dialogW, (int) freeModeDialogButtons[0].height);
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameState.fontRegular.getData().setScale(1.0F);
                    if (freeModeLocked) {
                        GameState.fontRegular.draw(batch, "未开启", dialogX, DisplayConfig.designHeight - dialogY, dialogW,
                                Align.center, true);
                    } else if (freeModeCleared) {
                        GameState.fontRegular.draw(batch, "已完成", dialogX, DisplayConfig.designHeight - dialogY, dialogW,
                                Align.center, true);
                    }
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                    //绘制确认按钮
                    if (GameState.closePressed) {
                        float buttonX = freeModeDialogButtons[1].x;
                        float buttonY = freeModeDialogButtons[1].y;
                        GameState.windowSheet.getFrame(13).draw(batch, buttonX, buttonY);
                    }
                }//End 绘制提示框
                //绘制主城按钮
                float townX = GameState.topImageGroup0Frames[0].x;
                float townY = GameState.topImageGroup0Frames[0].y;
                GameState.topImageSheet.getFrame(2).draw(batch, townX, townY);
                if (GameState.returnPressed) {
                    GameState.topImageSheet.getFrame(3).draw(batch, townX, townY);
                }
                //绘制进入按钮
                float goX = GameState.topImageGroup0Frames[1].x;
                float goY = GameState.topImageGroup0Frames[1].y;
                GameState.topImageSheet.getFrame(4).draw(batch, goX, goY);
                if (GameState.nextPressed) {
                    GameState.topImageSheet.getFrame(5).draw(batch, goX, goY);
                }
                break;
            }
            case 1:
                drawHeroDetail(batch);
                break;
            case 2:
                drawUSoldierSelect(batch);
                break;
            case 100:
                // drawLoading is called every frame. Once it returns true, the game switches to
                // worldView and sets that view's state to 0.
                if (game.core.MainGame.drawLoading(batch, "正在加载战场信息，请稍候！", true)) {
                    mainGame.setState(mainGame.worldView);
                    mainGame.worldView.setState(0);
                }
                break;
            default:
                break;
        }
    }//绘制部分的方法结束

    /**
     * Per-frame logic by state. Every state with a list runs snapping and bounce for it. State 1
     * also plays the hero entry animation and times out the training panel. State 2 also runs the
     * per-card skill animations, the two-step evolution effect and the new-soldier timeout.
     */
    @Override
    public final void update()
    {
        switch (state) {
            case 0:
                // Each snap step moves by scrollSpeed while that fits in the remaining distance,
                // otherwise by the remainder, and then speeds up by 8. Starting at 250 with pitch
                // 100 and direction 1, the scroll goes 254, 266, 286 and then 14 more to 300.
                // There the remainder goes negative, snapping stops and the row index becomes 3.
                if (scrollInertia) {
                    if (scrollSpeed <= freeModeRemaining) {
                        if (freeModeScrollDirection == -1) {
                            freeModeScrollMapX -= scrollSpeed;
                        } else if (freeModeScrollDirection == 1) {
                            freeModeScrollMapX += scrollSpeed;
                        }
                    } else if (freeModeScrollDirection == -1) {
                        freeModeScrollMapX -= freeModeRemaining;
                    } else if (freeModeScrollDirection == 1) {
                        freeModeScrollMapX += freeModeRemaining;
                    }
                    freeModeRemaining -= scrollSpeed;
                    scrollSpeed += 8.0F;
                    if (freeModeRemaining < 0.0F) {
                        freeModeRemaining = 0.0F;
                        scrollInertia = false;
                        // The row index is taken from the resting scroll once the snap completes.
                        freeModeCurrentIndex = (int) Math.abs(freeModeScrollMapX / freeModeSlotWidth);
                    }
                }//End 惯性滑动
                // The overshoot returns toward 0 by bounceSpeed, which grows by 16 per frame, and
                // is clamped at 0. An overshoot of 30 takes two frames: first to 22, then past 0,
                // where it is clamped to 0.
                if (bounceActive) {
                    if (freeModeMapBounceOffsetX > 0.0F) {
                        freeModeMapBounceOffsetX -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (freeModeMapBounceOffsetX < 0.0F) {
                            freeModeMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                            freeModeCurrentIndex = (int) Math.abs(freeModeScrollMapX / freeModeSlotWidth);
                        }
                    }
                    if (freeModeMapBounceOffsetX < 0.0F) {
                        freeModeMapBounceOffsetX += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (freeModeMapBounceOffsetX > 0.0F) {
                            freeModeMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                            freeModeCurrentIndex = (int) Math.abs(freeModeScrollMapX / freeModeSlotWidth);
                        }
                    }
                }//弹动更新
                break;
            case 1:
                if (animActive) {
                    // The entry action plays once. When it finishes, animActive drops and list
                    // input resumes.
                    heroSelectAnim.update();
                    if (heroSelectAnim.isFinished()) {
                        animActive = false;
                    }
                }//End 播放动画
                //亲兵训练结束
                if (trainingActive && !trainFlashActive && System.currentTimeMillis() - trainTimeMillis >= 3000L) {
                    trainingActive = false;
                    GameState.soldierNewFlag[GameState.cardIds[heroSkinIdx]] = true;
                }
                // Same snap logic for the shared hero and soldier offset. With 70 remaining and
                // starting speed 4, the list moves 4, 12, 20 and 28, and then the last 6.
                if (scrollInertia) {
                    if (scrollSpeed <= scrollRemaining) {
                        if (scrollDirection == -1) {
                            heroScrollMapX -= scrollSpeed;
                        } else if (scrollDirection == 1) {
                            heroScrollMapX += scrollSpeed;
                        }
                    } else if (scrollDirection == -1) {
                        heroScrollMapX -= scrollRemaining;
                    } else if (scrollDirection == 1) {
                        heroScrollMapX += scrollRemaining;
                    }
                    scrollRemaining -= scrollSpeed;
                    scrollSpeed += 8.0F;
                    if (scrollRemaining < 0.0F) {
                        scrollRemaining = 0.0F;
                        scrollInertia = false;
                    }
                }//End 惯性滑动
                // Same bounce as in state 0, without a row index.
                if (bounceActive) {
                    if (heroMapBounceOffsetX > 0.0F) {
                        heroMapBounceOffsetX -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (heroMapBounceOffsetX < 0.0F) {
                            heroMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                        }
                    }
                    if (heroMapBounceOffsetX < 0.0F) {
                        heroMapBounceOffsetX += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (heroMapBounceOffsetX > 0.0F) {
                            heroMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                        }
                    }
                }//弹动更新
                break;
            case 2:
                // The skillUnlock entry of each soldier id drives its slot's animation. State 0
                // plays the unlock once and then switches to looping action 1 with state 1. State
                // 2 plays the new-soldier action once and then returns to -1. State 1 keeps
                // looping.
                for (int i = 0; i < 9; i++) {
                    if (skillUnlock[GameState.cardIds[i]] != -1) {
                        skillAnims[i].update();
                        if (skillAnims[i].isFinished()) {
                            if (skillUnlock[GameState.cardIds[i]] == 0) {
                                skillUnlock[GameState.cardIds[i]] = 1;
                                skillAnims[i].setAction(1, -1);
                            } else if (skillUnlock[GameState.cardIds[i]] != 1 && skillUnlock[GameState.cardIds[i]] == 2) {
                                skillUnlock[GameState.cardIds[i]] = -1;
                            }
                        }
                    }
                }//End 技能解锁动画播完后循环播放常驻动画
                if (skillEffectState != -1) {
                    skillEffect.update();
                    if (skillEffect.isFinished()) {
                        // First effect action done. The code starts action 3, marks the soldier
                        // evolved and raises its id by 8, the evolved id that the evolution
                        // dialog's stats used.
                        if (skillEffectState == 0) {
                            skillEffectState = 1;
                            skillEffect.setAction(3, 1);
                            GameState.soldierEvolved[GameState.cardIds[selectedSoldierSlotIndex]] = true;
                            //已上阵的士兵同时进阶
                            if (GameState.cardSelected[selectedSoldierSlotIndex]) {
                                for (int j = 0; j < 7; j++) {
                                    // The departure slot is searched before cardIds changes,
                                    // because it must match the old id. Only the first matching
                                    // slot is updated.
                                    if (GameState.targetCardSlotSoldierCardId[j] == GameState.cardIds[selectedSoldierSlotIndex]) {
                                        GameState.targetCardSlotSoldierCardId[j] += 8;
                                        System.out.println("caseUSoldier targetCardSlotSoldierCardId[j] += ConstData.BACIC_ID---");
                                        System.out.println("ConstData.srcCardSlotSoldierCardId[" + selectedSoldierSlotIndex + "] === "
                                                + GameState.cardIds[selectedSoldierSlotIndex]);
                                        break;
                                    }
                                }
                            }
                            GameState.cardIds[selectedSoldierSlotIndex] += 8;
                        } else if (skillEffectState == 1) {
                            // Second action done. The dialog closes, the new-soldier panel opens
                            // with a full flash, and progress is saved.
                            skillEffectState = -1;
                            skillUpgradeOpen = false;
                            newSoldierOpen = true;
                            trainFlashActive2 = true;
                            trainFlashAlpha2 = 1.0F;
                            MainGame.instance.host.saveData();
                        }
                    }
                }//end 播放技能升级效果动画
                // 3000 ms after the flash has faded, the panel closes. The evolved card gets its
                // new mark, and its slot plays action 2 once under skillUnlock 2.
                if (newSoldierOpen && !trainFlashActive2 && System.currentTimeMillis() - trainTimeMillis2 >= 3000L) {
                    newSoldierOpen = false;
                    GameState.soldierNewFlag[GameState.cardIds[selectedSoldierSlotIndex]] = true;
                    skillUnlock[GameState.cardIds[selectedSoldierSlotIndex]] = 2;
                    skillAnims[selectedSoldierSlotIndex].setAction(2, 1);
                }//End 新兵训练
                // upgradeAnim advances only while one of the two dialogs that show it is open.
                if (upgradeSoldierOpen || skillUpgradeOpen) {
                    upgradeAnim.update();
                }
                if (scrollInertia) {
                    if (scrollSpeed <= scrollRemaining) {
                        if (scrollDirection == -1) {
                            heroScrollMapX -= scrollSpeed;
                        } else if (scrollDirection == 1) {
                            heroScrollMapX += scrollSpeed;
                        }
                    } else if (scrollDirection == -1) {
                        heroScrollMapX -= scrollRemaining;
                    } else if (scrollDirection == 1) {
                        heroScrollMapX += scrollRemaining;
                    }
                    scrollRemaining -= scrollSpeed;
                    scrollSpeed += 8.0F;
                    if (scrollRemaining < 0.0F) {
                        scrollRemaining = 0.0F;
                        scrollInertia = false;
                    }
                }//End 惯性滑动
                if (bounceActive) {
                    if (heroMapBounceOffsetX > 0.0F) {
                        heroMapBounceOffsetX -= bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (heroMapBounceOffsetX < 0.0F) {
                            heroMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                        }
                    }
                    if (heroMapBounceOffsetX < 0.0F) {
                        heroMapBounceOffsetX += bounceSpeed;
                        bounceSpeed += 16.0F;
                        if (heroMapBounceOffsetX > 0.0F) {
                            heroMapBounceOffsetX = 0.0F;
                            bounceActive = false;
                        }
                    }
                }//弹动更新
                break;
            default:
                break;
        }
    }//更新部分的方法

    /**
     * Drag handler. While no popup is open, it scrolls the active list and re-evaluates which
     * button is under the finger, so sliding off a button removes its highlight. With a popup
     * open, it re-evaluates only that popup's buttons.
     */
    @Override
    public final void touchDragged(float touchX, float touchY)
    {
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                if (dragging) {
                    // Free mode scrolls vertically, by the change in the finger's y since the last
                    // step.
                    float delta = touchY - lastTouchY;
                    // Inside 0 to 59 pitches, the step moves the list and sets the direction. Once
                    // outside, steps collect in the overshoot instead, so the list stops at most
                    // one step past the end.
                    if (!(freeModeScrollMapX < 0.0F) && !(freeModeScrollMapX > freeModeSlotWidth * 59.0F)) {
                        freeModeScrollMapX += delta;
                        if (delta < 0.0F) {
                            freeModeScrollDirection = -1;
                        } else if (delta > 0.0F) {
                            freeModeScrollDirection = 1;
                        } else if (delta == 0.0F) {
                            freeModeScrollDirection = 0;
                        }
                    } else {
                        freeModeMapBounceOffsetX = delta + freeModeMapBounceOffsetX;
                    }
                    lastTouchY = touchY;
                }
                GameState.returnPressed = false;
                GameState.nextPressed = false;
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                }//主城按钮
                else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    GameState.nextPressed = true;
                }//进入按钮
            } else {
                GameState.closePressed = false;
                if (freeModeLocked) {
                    if (Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                        GameState.closePressed = true;
                    }
                } else if (freeModeCleared && Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                    GameState.closePressed = true;
                }
            }
        } else if (state == 1) {
            // Same nine conditions as in touchDown and touchUp on this page. While the entry
            // animation plays, nothing moves or highlights.
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !GameState.isShopOpen) {
                if (!animActive) {
                    if (dragging) {
                        float delta = touchX - lastTouchX;
                        // Same in-range test against 0 and -heroSelectCardButtons[2].x as the
                        // clamp on release.
                        if (!(heroScrollMapX > 0.0F) && !(heroScrollMapX < -heroSelectCardButtons[2].x)) {
                            heroScrollMapX += delta;
                            if (delta < 0.0F) {
                                scrollDirection = -1;
                            } else if (delta > 0.0F) {
                                scrollDirection = 1;
                            } else if (delta == 0.0F) {
                                scrollDirection = 0;
                            }
                        } else {
                            heroMapBounceOffsetX = delta + heroMapBounceOffsetX;
                        }
                        lastTouchX = touchX;
                    }//End 拖动英雄列表
                    // Highlights are recomputed from the current point on every step, and the
                    // first matching button wins.
                    GameState.shopPressed = false;
                    GameState.returnPressed = false;
                    GameState.nextPressed = false;
                    GameState.heroInfoPressed = false;
                    GameState.skillInfoPressed = false;
                    GameState.talentInfoPressed = false;
                    if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                        GameState.shopPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                        GameState.returnPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                        GameState.nextPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, heroSelectButtons[1].x, heroSelectButtons[1].y, heroSelectButtons[1].width, heroSelectButtons[1].height)) {
                        GameState.heroInfoPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, heroSelectButtons[2].x, heroSelectButtons[2].y, heroSelectButtons[2].width, heroSelectButtons[2].height)) {
                        GameState.skillInfoPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].width, heroSelectDetailButtons[8].height)) {
                        GameState.talentInfoPressed = true;
                    }
                }//End 非动画播放状态进行控件的检测
            } else {
                // With a popup open, only its buttons highlight. A description popup tests only
                // its close button.
                GameState.closePressed = false;
                GameState.confirmPressed = false;
                GameState.cancelPressed = false;
                if (!showHeroDesc && !showSkillDesc && !showTalentDesc) {
                    if (showUpgradeDialog) {
                        if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].width, heroSelectSkillButtons[1].height)) {
                            GameState.confirmPressed = true;
                        } else if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].width, heroSelectSkillButtons[2].height)) {
                            GameState.cancelPressed = true;
                        }
                    } else if (showNoUnlockDialog) {
                        if (Collision.pointInRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].width, unlockDialogButtons[1].height)) {
                            GameState.closePressed = true;
                        }
                    } else if (showMustBuyDialog) {
                        if (Collision.pointInRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].width, mustBuyButtons[1].height)) {
                            GameState.closePressed = true;
                        }
                    } else if (showNoCopperDialog) {
                        if (Collision.pointInRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].width, copperDialogButtons[1].height)) {
                            GameState.confirmPressed = true;
                        } else if (Collision.pointInRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].width, copperDialogButtons[2].height)) {
                            GameState.cancelPressed = true;
                        }
                    } else if (GameState.isShopOpen) {
                        GameState.shopScreen.onTouchDown(touchX, touchY);
                    }
                } else if (Collision.pointInRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].width, heroSelectUpgradeButtons[1].height)) {
                    GameState.closePressed = true;
                }
            }
        } else if (state == 2) {
            if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !GameState.isShopOpen) {
                if (dragging) {
                    float delta = touchX - lastTouchX;
                    // The list moves only when the finger is more than 8 pixels from the anchor,
                    // and the anchor moves only when the list does, so small steps add up. Three
                    // steps of 3 pixels move the strip 9 on the third step.
                    dragDistance = Math.abs(delta);
                    // 滑动超过8像素后再移动士兵列表
                    if (dragDistance > 8.0F) {
                        if (!(heroScrollMapX > 0.0F) && !(heroScrollMapX < -soldierCardButtons[6].x)) {
                            heroScrollMapX += delta;
                            if (delta < 0.0F) {
                                scrollDirection = -1;
                            } else if (delta > 0.0F) {
                                scrollDirection = 1;
                            } else if (delta == 0.0F) {
                                scrollDirection = 0;
                            }
                        } else {
                            heroMapBounceOffsetX = delta + heroMapBounceOffsetX;
                        }
                        lastTouchX = touchX;
                    }
                }
                // During drags on this page, only the three bottom buttons are highlighted.
                GameState.shopPressed = false;
                GameState.returnPressed = false;
                GameState.addPressed = false;
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                    GameState.shopPressed = true;
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    GameState.addPressed = true;
                }
            } else {
                // Dialog highlights on this page use the same button indices that touchDown uses.
                GameState.confirmPressed = false;
                GameState.cancelPressed = false;
                GameState.closePressed = false;
                if (upgradeSoldierOpen) {
                    if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].width, upgradeDialogButtons[3].height)) {
                        GameState.confirmPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].width, upgradeDialogButtons[4].height)) {
                        GameState.cancelPressed = true;
                    }
                } else if (skillUpgradeOpen) {
                    if (Collision.pointInRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].width, skillDialogButtons[3].height)) {
                        GameState.confirmPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].width, skillDialogButtons[2].height)) {
                        GameState.cancelPressed = true;
                    }
                } else if (showFarmWarning) {
                    if (Collision.pointInRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].width, farmDialogButtons[1].height)) {
                        GameState.closePressed = true;
                    }
                } else if (buySoldierOpen) {
                    if (Collision.pointInRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].width, buySoldierButtons[1].height)) {
                        GameState.confirmPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].width, buySoldierButtons[2].height)) {
                        GameState.cancelPressed = true;
                    }
                } else if (showMessage) {
                    if (Collision.pointInRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].width, soldierSelectBubble[1].height)) {
                        GameState.closePressed = true;
                    }
                } else if (soldierInfoOpen) {
                    if (Collision.pointInRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].width, battleDialogButtons[1].height)) {
                        GameState.closePressed = true;
                    }
                } else if (showChoiceDialog) {
                    if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].width, choiceDialogButtons[1].height)) {
                        GameState.confirmPressed = true;
                    } else if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].width, choiceDialogButtons[2].height)) {
                        GameState.cancelPressed = true;
                    }
                } else if (GameState.isShopOpen) {
                    GameState.shopScreen.onTouchDown(touchX, touchY);
                }
            }
        }
    }//拖动的方法结束

    public final void pause() {}

    /**
     * Press handler. It decides whether a drag starts, sets pressed flags and plays the click
     * sound. On the soldier page it also empties a tapped departure slot and opens the upgrade,
     * evolution or info dialog at once. On the hero page the upgrade button raises its dialog
     * here.
     */
    @Override
    public final void touchDown(float touchX, float touchY)
    {
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                // A new press in free mode clears the previous direction, so a tap does not snap.
                freeModeScrollDirection = 0;
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    GameState.nextPressed = true;
                    SoundManager.play("sound00.mp3");
                } else {
                    // Any press outside the two buttons starts a drag, wherever it lands on the
                    // screen.
                    dragging = true;
                }
                if (dragging) {
                    lastTouchY = touchY;
                    // Each drag starts snapping and bouncing from their slowest speeds.
                    scrollSpeed = 4.0F;
                    bounceSpeed = 8.0F;
                }
            } else if (freeModeLocked) {
                if (Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (freeModeCleared && Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                GameState.closePressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (state == 1) {
            // Same nine conditions as on release. While the entry animation plays, presses outside
            // popups are ignored.
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !GameState.isShopOpen) {
                if (!animActive) {
                    scrollDirection = 0;
                    if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                        GameState.shopPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                        GameState.returnPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                        GameState.nextPressed = true;
                        SoundManager.play("sound00.mp3");
                        // The selected hero is remembered when Next is pressed, before the release
                        // decides whether the hero may go on.
                        lastHeroSlotSelectedIndex = heroSelectImgIdx;
                    } else if (Collision.pointInRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].width, heroSelectDetailButtons[8].height)) {
                        GameState.talentInfoPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else {
                        // The switch treats the result of Collision.hitIndex as an index into
                        // heroSelectButtons. 1 and 2 are the info buttons, 12 is the list area
                        // that starts a drag, and 13 is the upgrade button.
                        switch (Collision.hitIndex(touchX, touchY, heroSelectButtons)) {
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
                                // Upgrading needs a bought hero below the cap of 9. Either failure
                                // shows messageText in the one-button box instead of the confirm
                                // dialog.
                                if (!GameState.heroUnlocked[heroSelectImgIdx]) {
                                    showNoUnlockDialog = true;
                                    messageText = "该武将未解锁，无法升级。";
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                if (GameState.heroLevels[heroSelectImgIdx] >= 9) {
                                    showNoUnlockDialog = true;
                                    messageText = "该英雄已满级，无法再升级。";
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                showUpgradeDialog = true;
                                upgradeMode = 1;
                                SoundManager.play("sound00.mp3");
                                break;
                            default:
                                break;
                        }
                    }
                    if (dragging) {
                        lastTouchX = touchX;
                        scrollSpeed = 4.0F;
                        bounceSpeed = 8.0F;
                    }
                }//End 非动画播放状态进行控件的检测
            } else if (!showHeroDesc && !showSkillDesc && !showTalentDesc) {
                // With a popup open, a press only sets the highlight of that popup's buttons.
                // Description popups test only their close button.
                if (showUpgradeDialog) {
                    if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].width, heroSelectSkillButtons[1].height)) {
                        GameState.confirmPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].width, heroSelectSkillButtons[2].height)) {
                        GameState.cancelPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showNoUnlockDialog) {
                    if (Collision.pointInRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].width, unlockDialogButtons[1].height)) {
                        GameState.closePressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showMustBuyDialog) {
                    if (Collision.pointInRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].width, mustBuyButtons[1].height)) {
                        GameState.closePressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showNoCopperDialog) {
                    if (Collision.pointInRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].width, copperDialogButtons[1].height)) {
                        GameState.confirmPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.pointInRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].width, copperDialogButtons[2].height)) {
                        GameState.cancelPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (GameState.isShopOpen) {
                    // The shop receives presses through onTap, drags through onTouchDown and
                    // releases through onTouchUp.
                    GameState.shopScreen.onTap(touchX, touchY);
                }
            } else if (Collision.pointInRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].width, heroSelectUpgradeButtons[1].height)) {
                GameState.closePressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (state == 2) {
            if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !GameState.isShopOpen) {
                // A press clears the direction, so a tap without movement can select a card on
                // release.
                scrollDirection = 0;
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                    GameState.shopPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    GameState.returnPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    GameState.addPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (!Collision.pointInRect(touchX, touchY, soldierSelectButtons[12].x, soldierSelectButtons[12].y, soldierSelectButtons[12].width, soldierSelectButtons[12].height)) {
                    //点中不为空的出征卡槽，取消该士兵的出征
                    for (int i = 0; i < 7; i++) {
                        // A press on a filled departure slot deselects the first card whose
                        // soldier id matches, then empties and hides the slot. Only one slot is
                        // cleared per press.
                        if (Collision.pointInRect(touchX, touchY, soldierSelectButtons[i + 3].x, soldierSelectButtons[i + 3].y, soldierSelectButtons[i + 3].width, soldierSelectButtons[i + 3].height)
                                && GameState.targetCardSlotSoldierCardId[i] != -1) {
                            for (int j = 0; j < 9; j++) {
                                if (GameState.cardIds[j] == GameState.targetCardSlotSoldierCardId[i]) {
                                    GameState.cardSelected[j] = false;
                                    break;
                                }
                            }
                            System.out.println("TTKWarMode hudPressedUSoldier 取消选中卡牌 targetCardSlotSoldierCardId[i] = -1 #1");
                            GameState.targetCardSlotSoldierCardId[i] = -1;
                            GameState.targetCardSlotVisible[i] = false;
                            SoundManager.play("sound00.mp3");
                            break;
                        }
                    }
                    //后面的士兵前移补上空缺卡槽
                    for (int i = 0; i < 7; i++) {
                        // One pass moves each filled slot into an empty slot just before it and
                        // flies a tween between them. Starting from A, empty, B, C, the pass gives
                        // A, B, C, empty, because each move empties the slot the next step looks
                        // at. It runs after every press outside the card area that missed the
                        // bottom buttons.
                        if (GameState.targetCardSlotSoldierCardId[i] == -1 && i < 6 && GameState.targetCardSlotSoldierCardId[i + 1] != -1) {
                            GameState.targetCardSlotSoldierCardId[i] = GameState.targetCardSlotSoldierCardId[i + 1];
                            GameState.targetCardSlotSoldierCardId[i + 1] = -1;
                            System.out.println("TTKWarMode hudPressedUSoldier 清除当前目标卡槽卡牌 targetCardSlotSoldierCardId[i] = -1 #2");
                            GameState.targetCardSlotVisible[i + 1] = false;
                            targetQueue.add(new MoveTween(soldierSelectButtons[i + 3 + 1].x, soldierSelectButtons[i + 3 + 1].y,
                                    soldierSelectButtons[i + 3].x, soldierSelectButtons[i + 3].y, 32.0F, i + 1, i,
                                    GameState.targetCardSlotSoldierCardId[i], 1));
                        }
                    }
                } else {
                    // A press inside the card area always starts a drag, and it also tests each
                    // card's upgrade and info areas.
                    dragging = true;
                    for (int i = 0; i < 9; i++) {
                        if (Collision.pointInRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[9].x + heroScrollMapX + heroMapBounceOffsetX,
                                soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[9].y, soldierCardLayout[9].width, soldierCardLayout[9].height)) {
                            selectedSoldierSlotIndex = i;
                            // Regular cards with cardLocked true open their dialog on the press.
                            // Below the cap, that is the upgrade dialog. At the cap, with
                            // soldierDefaultFlags set and the soldier not yet evolved, it is the
                            // evolution dialog. Cards with cardLocked false leave the decision to
                            // the release.
                            if (selectedSoldierSlotIndex != 7 && selectedSoldierSlotIndex != 8) {
                                if (GameState.cardLocked[selectedSoldierSlotIndex]) {
                                    if (!GameState.soldierDefaultFlags[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                        if (GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] < GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                            upgradeSoldierOpen = true;
                                            upgradeCost = computeUpgradeCost();
                                            SoundManager.play("sound00.mp3");
                                        }
                                    } else if (GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] < GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                        upgradeSoldierOpen = true;
                                        upgradeCost = computeUpgradeCost();
                                        SoundManager.play("sound00.mp3");
                                    } else if (GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] == GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]
                                            && !GameState.soldierEvolved[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                        //满级后进阶，计算进阶后属性的增量
                                        skillUpgradeOpen = true;
                                        int[] current = soldierStats(GameState.cardIds[selectedSoldierSlotIndex], GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex]));
                                        // Evolved stats use soldier id plus 8, at that id's own
                                        // upgrade level. The gains are evolved stats minus current
                                        // ones.
                                        int[] evolved = soldierStats(GameState.cardIds[selectedSoldierSlotIndex] + 8, GameState.getUpgradeLevel(GameState.cardIds[selectedSoldierSlotIndex] + 8));
                                        skillCost = new int[]{evolved[0] - current[0], evolved[1] - current[1], evolved[2] - current[2]};
                                        SoundManager.play("sound00.mp3");
                                    }
                                }
                            } else {
                                // Special slots open the upgrade dialog on press only when bought,
                                // when soldierDefaultFlags is false and when below the cap.
                                // Unbought ones are handled on release by tryUpgradeSoldier.
                                if (selectedSoldierSlotIndex == 7) {
                                    selectedSoldierType = 0;
                                } else if (selectedSoldierSlotIndex == 8) {
                                    selectedSoldierType = 1;
                                }
                                if (GameState.dailyFlags[selectedSoldierType] && !GameState.soldierDefaultFlags[GameState.cardIds[selectedSoldierSlotIndex]]
                                        && GameState.upgradeLevels[GameState.cardIds[selectedSoldierSlotIndex]] < GameState.soldierBaseValues[GameState.cardIds[selectedSoldierSlotIndex]]) {
                                    upgradeSoldierOpen = true;
                                    upgradeCost = computeUpgradeCost();
                                    SoundManager.play("sound00.mp3");
                                }
                            }
                        } else if (Collision.pointInRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[11].x + heroScrollMapX + heroMapBounceOffsetX,
                                soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[11].y, soldierCardLayout[11].width, soldierCardLayout[11].height)) {
                            // The info button selects the card and shows its description box.
                            selectedSoldierSlotIndex = i;
                            soldierInfoOpen = true;
                            SoundManager.play("sound00.mp3");
                        }
                    }
                }
                if (dragging) {
                    lastTouchX = touchX;
                    scrollSpeed = 4.0F;
                    bounceSpeed = 8.0F;
                }
            } else if (upgradeSoldierOpen) {
                // Dialog presses only record highlights and play the sound. The actions happen on
                // release in soldierTouchUp.
                if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].width, upgradeDialogButtons[3].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].width, upgradeDialogButtons[4].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (skillUpgradeOpen) {
                if (Collision.pointInRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].width, skillDialogButtons[3].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].width, skillDialogButtons[2].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showFarmWarning) {
                if (Collision.pointInRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].width, farmDialogButtons[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (buySoldierOpen) {
                if (Collision.pointInRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].width, buySoldierButtons[1].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].width, buySoldierButtons[2].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showMessage) {
                if (Collision.pointInRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].width, soldierSelectBubble[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (soldierInfoOpen) {
                if (Collision.pointInRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].width, battleDialogButtons[1].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showChoiceDialog) {
                if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].width, choiceDialogButtons[1].height)) {
                    GameState.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.pointInRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].width, choiceDialogButtons[2].height)) {
                    GameState.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (GameState.isShopOpen) {
                GameState.shopScreen.onTap(touchX, touchY);
            }
        }
    }//按下按钮的方法结束

    /**
     * Release handler. State 0 snaps or clamps the free-mode list and acts on Return or Next.
     * State 1 snaps the hero list and acts on the button or card under the finger, or on the open
     * popup's buttons. State 2 is handed to soldierTouchUp.
     */
    @Override
    public final void touchUp(float touchX, float touchY)
    {
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                //松手后的惯性滑动
                if (freeModeScrollDirection != 0 && freeModeScrollMapX > 0.0F && freeModeScrollMapX < freeModeSlotWidth * 59.0F) {
                    // Snaps to a row boundary in the drag direction. Direction -1 returns to the
                    // multiple below, and direction 1 goes on to the next multiple. From 250 with
                    // pitch 100, both leave 50 to move, ending at 200 and at 300.
                    if (freeModeScrollDirection == -1) {
                        freeModeRemaining = Math.abs(freeModeScrollMapX) % freeModeSlotWidth;
                    } else if (freeModeScrollDirection == 1) {
                        freeModeRemaining = freeModeSlotWidth - Math.abs(freeModeScrollMapX) % freeModeSlotWidth;
                    }
                    if (freeModeRemaining != 0.0F) {
                        scrollInertia = true;
                    }
                }
                // With an overshoot, the scroll is clamped to its range and update eases the
                // overshoot back, setting the row index when it finishes.
                if (freeModeMapBounceOffsetX != 0.0F) {
                    if (freeModeScrollMapX < 0.0F) {
                        freeModeScrollMapX = 0.0F;
                    }
                    if (freeModeScrollMapX > freeModeSlotWidth * 59.0F) {
                        freeModeScrollMapX = freeModeSlotWidth * 59.0F;
                    }
                    bounceActive = true;
                } else if (freeModeScrollMapX < 0.0F || freeModeScrollMapX > freeModeSlotWidth * 59.0F) {
                    // A single move can pass a bound without any bounce offset; the scroll is
                    // clamped and the row index follows it, so Next opens the row on show.
                    freeModeScrollMapX = Math.max(0.0F, Math.min(freeModeScrollMapX, freeModeSlotWidth * 59.0F));
                    freeModeCurrentIndex = (int) (freeModeScrollMapX / freeModeSlotWidth);
                }
                dragging = false;
                GameState.returnPressed = false;
                GameState.nextPressed = false;
                // Return leaves for stageState and sets its state to 2. Next opens the hero page
                // only for a row that is unlocked and not yet claimed. Otherwise the matching box
                // shows.
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    mainGame.setState(mainGame.stageState);
                    mainGame.stageState.setState(2);
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    if (!GameState.progressUnlocked[freeModeCurrentIndex]) {
                        freeModeLocked = true;
                    } else if (GameState.progressClaimed[freeModeCurrentIndex]) {
                        freeModeCleared = true;
                    } else {
                        // freeModeBattleIndex is reset to 0 before the hero page loads.
                        GameState.freeModeBattleIndex = 0;
                        changeState(1);
                    }
                }
            } else {
                // With the box open, only a release on its close button clears it.
                GameState.closePressed = false;
                if (freeModeLocked) {
                    if (Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                        freeModeLocked = false;
                    }
                } else if (freeModeCleared && Collision.pointInRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].width, freeModeDialogButtons[1].height)) {
                    freeModeCleared = false;
                }
            }
        } else if (state == 1) {
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !GameState.isShopOpen) {
                //松手后的惯性滑动
                if (scrollDirection != 0 && heroScrollMapX > -heroSelectCardButtons[2].x && heroScrollMapX < 0.0F) {
                    // Hero list snap, with the same arithmetic as the soldier strip and card 0's
                    // width as the step.
                    if (scrollDirection == -1) {
                        scrollRemaining = heroSelectCardButtons[0].width - Math.abs(heroScrollMapX) % heroSelectCardButtons[0].width;
                    } else if (scrollDirection == 1) {
                        scrollRemaining = Math.abs(heroScrollMapX) % heroSelectCardButtons[0].width;
                    }
                    if (scrollRemaining != 0.0F) {
                        scrollInertia = true;
                    }
                }
                // Clamps to the range from -heroSelectCardButtons[2].x to 0. update eases back any
                // overshoot.
                if (heroMapBounceOffsetX != 0.0F || heroScrollMapX > 0.0F || heroScrollMapX < -heroSelectCardButtons[2].x) {
                    if (heroScrollMapX > 0.0F) {
                        heroScrollMapX = 0.0F;
                    }
                    if (heroScrollMapX < -heroSelectCardButtons[2].x) {
                        heroScrollMapX = -heroSelectCardButtons[2].x;
                    }
                    bounceActive = heroMapBounceOffsetX != 0.0F;
                }
                dragging = false;
                GameState.shopPressed = false;
                GameState.returnPressed = false;
                GameState.nextPressed = false;
                GameState.heroInfoPressed = false;
                GameState.skillInfoPressed = false;
                GameState.talentInfoPressed = false;
                if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y, GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
                    GameState.isShopOpen = true;
                    GameState.shopScreen = new ShopScreen();
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
                    // changeState(0) already releases the hero sprites, because the state being
                    // left is 1. The call after it finds them null.
                    changeState(0);
                    releaseHeroSelectAssets();
                } else if (Collision.pointInRect(touchX, touchY, GameState.topImageGroup0Frames[1].x, GameState.topImageGroup0Frames[1].y, GameState.topImageGroup0Frames[1].width, GameState.topImageGroup0Frames[1].height)) {
                    // An unbought hero cannot go on. Otherwise the hero becomes
                    // GameState.selectedHero and the soldier page loads.
                    if (!GameState.heroUnlocked[heroSelectImgIdx]) {
                        showMustBuyDialog = true;
                    } else {
                        GameState.selectedHero = heroSelectImgIdx;
                        lastHeroSlotSelectedIndex = heroSelectImgIdx;
                        changeState(2);
                    }
                } else if (Collision.pointInRect(touchX, touchY, heroSelectButtons[1].x, heroSelectButtons[1].y, heroSelectButtons[1].width, heroSelectButtons[1].height)) {
                    showHeroDesc = true;
                } else if (Collision.pointInRect(touchX, touchY, heroSelectButtons[2].x, heroSelectButtons[2].y, heroSelectButtons[2].width, heroSelectButtons[2].height)) {
                    showSkillDesc = true;
                } else if (Collision.pointInRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].width, heroSelectDetailButtons[8].height)) {
                    showTalentDesc = true;
                } else if (scrollDirection == 0 && heroMapBounceOffsetX == 0.0F && Collision.pointInRect(touchX, touchY, heroSelectButtons[12].x, heroSelectButtons[12].y, heroSelectButtons[12].width, heroSelectButtons[12].height)) {
                    //点击英雄列表中的英雄
                    for (int i = 0; i < 6; i++) {
                        // Cards of unavailable heroes ignore taps. A second tap on the selected
                        // unbought hero offers the unlock. Any other tap selects the card and
                        // restarts the entry animation.
                        if (GameState.heroAvailable[i] && Collision.pointInRect(touchX, touchY, heroSelectButtons[6].x + heroSelectCardButtons[i].x + heroScrollMapX + heroMapBounceOffsetX,
                                heroSelectButtons[6].y + heroSelectCardButtons[i].y, heroSelectCardButtons[i].width, heroSelectCardButtons[i].height)) {
                            if (heroSelectImgIdx == i && !GameState.heroUnlocked[i]) {
                                openUnlockDialog();
                            } else {
                                heroSelectImgIdx = i;
                                System.out.println("i ====== " + i);
                                System.out.println(GameState.heroUnlocked[i]);
                                setSelectedHero(i);
                            }
                            SoundManager.play("sound00.mp3");
                        }
                    }
                } else {
                    // Region 3 holds the upgrade icon. On an available unbought hero it offers the
                    // unlock. On a bought hero, upgrading is started on press through region 13.
                    switch (Collision.hitIndex(touchX, touchY, heroSelectButtons)) {
                        case 3:
                            if (GameState.heroAvailable[heroSelectImgIdx] && !GameState.heroUnlocked[heroSelectImgIdx]) {
                                openUnlockDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                GameState.closePressed = false;
                GameState.confirmPressed = false;
                GameState.cancelPressed = false;
                if (!showHeroDesc && !showSkillDesc && !showTalentDesc) {
                    if (showUpgradeDialog) {
                        if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].width, heroSelectSkillButtons[1].height)) {
                            showUpgradeDialog = false;
                        } else if (Collision.pointInRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].width, heroSelectSkillButtons[2].height)) {
                            showUpgradeDialog = false;
                            // upgradeMode 0 charges 500 ingots, marks the hero bought, sets
                            // cardLocked for card slot hero + 1, saves, and opens the training
                            // panel with a full flash. Hero 0 thus enables card slot 1.
                            if (upgradeMode == 0) {
                                //解锁英雄
                                if (GameState.ingots < 500) {
                                    showNoCopperDialog = true;
                                } else {
                                    GameState.addIngots(-500);
                                    GameState.heroUnlocked[heroSelectImgIdx] = true;
                                    GameState.cardLocked[heroSelectImgIdx + 1] = true;
                                    MainGame.instance.host.saveData();
                                    trainingActive = true;
                                    trainFlashActive = true;
                                    trainFlashAlpha = 1.0F;
                                }
                            } else if (GameState.ingots < 250) {
                                showNoCopperDialog = true;
                            } else {
                                //升级英雄
                                GameState.addIngots(-250);
                                // The upgrade has charged 250 ingots. It raises the level with a
                                // cap of 9, refreshes the texts through setSelectedHero and saves.
                                GameState.heroLevels[heroSelectImgIdx]++;
                                if (GameState.heroLevels[heroSelectImgIdx] > 9) {
                                    GameState.heroLevels[heroSelectImgIdx] = 9;
                                }
                                setSelectedHero(heroSelectImgIdx);
                                MainGame.instance.host.saveData();
                            }
                        }
                    } else if (showNoUnlockDialog) {
                        if (Collision.pointInRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].width, unlockDialogButtons[1].height)) {
                            showNoUnlockDialog = false;
                        }
                    } else if (showMustBuyDialog) {
                        if (Collision.pointInRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].width, mustBuyButtons[1].height)) {
                            showMustBuyDialog = false;
                        }
                    } else if (showNoCopperDialog) {
                        if (Collision.pointInRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].width, copperDialogButtons[1].height)) {
                            showNoCopperDialog = false;
                        } else if (Collision.pointInRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].width, copperDialogButtons[2].height)) {
                            // Shortage of ingots on the hero page opens recharge page 3, the same
                            // page as the soldier page's ingot shortage.
                            showNoCopperDialog = false;
                            MainGame.instance.host.pay(3);
                        }
                    } else if (GameState.isShopOpen) {
                        GameState.shopScreen.onTouchUp(touchX, touchY);
                    }
                } else if (Collision.pointInRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].width, heroSelectUpgradeButtons[1].height)) {
                    // The close button shuts whichever description is open, testing hero, skill
                    // and talent in the same order draw does.
                    if (showHeroDesc) {
                        showHeroDesc = false;
                    } else if (showSkillDesc) {
                        showSkillDesc = false;
                    } else if (showTalentDesc) {
                        showTalentDesc = false;
                    }
                }
            }
        } else if (state == 2) {
            soldierTouchUp(touchX, touchY);
        }
    }//抬起的方法结束
}//游戏战场类
