package com.nortator.game;

import app.media.audio.sound.SoundManager;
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
import engine.AssetPaths;
import game.core.DisplayConfig;
import game.core.EmptyGameState;
import engine.LoadingScreen;
import engine.anim.Animation;
import engine.anim.Button;
import engine.util.Collision;
import graphics.sprite.batch.Batch;
import platform.service.Tools;

import java.util.Vector;

public final class WarScene extends EmptyGameState
{
    public static WarScene instance;
    public static MainGame mainGame;
    public static int lastHeroSlotSelectedIndex = 0;
    // 按士兵Id记录技能动画状态：-1 无，0 解锁中，1 常驻，2 新兵
    public static int[] skillUnlock = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private Animation ufreemodeAnim;
    private Button[] freeModeButtons;
    private Button[] freeModeDialogButtons;
    private float freeModeSlotWidth;
    private int freeModeCurrentIndex;
    private boolean freeModeLocked;
    private boolean freeModeCleared;
    private Vector freeModeEnemies;
    private Animation heroSelectAnim;
    private Button[] heroSelectButtons;
    private Button[] heroSelectDetailButtons;
    private Button[] heroSelectCardButtons;
    private Button[] heroSelectUpgradeButtons;
    private Button[] heroSelectSkillButtons;
    private Animation soldierNewAnim;
    private Button[] soldierNewButtons;
    private Button[] soldierNewInfoButtons;
    private long trainTimeMillis;
    private int trainCountdown;
    private boolean trainFlashActive;
    private float trainFlashAlpha;
    private Animation heroIconAnim;
    private Button[] upgradeDialogButtons;
    private Button[] skillDialogButtons;
    private Button[] battleDialogButtons;
    private Animation upgradeAnim;
    private Animation[] skillAnims;
    private Animation skillEffect;
    private Animation soldierNewAnim2;
    private Button[] soldierNewButtons2;
    private Button[] soldierNewInfo2;
    private long trainTimeMillis2;
    private int trainCountdown2;
    private boolean trainFlashActive2;
    private float trainFlashAlpha2;
    private Vector targetQueue;
    private int selectedSoldierSlotIndex;
    private int selectedSoldierType;
    private boolean buySoldierOpen;
    private Button[] buySoldierButtons;
    private boolean upgradeSoldierOpen;
    private boolean skillUpgradeOpen;
    private boolean soldierInfoOpen;
    private boolean newSoldierOpen;
    private Animation skillIconAnim;
    private Animation soldierIconAnim;
    private boolean animActive;
    private int heroSelectImgIdx;
    private int heroSkinIdx;
    private boolean showHeroDesc;
    private boolean showSkillDesc;
    private boolean showUpgradeDialog;
    private int upgradeMode;
    private boolean showTalentDesc;
    private boolean trainingActive;
    private boolean showMustBuyDialog;
    private Button[] mustBuyButtons;
    private boolean showNoCopperDialog;
    private Button[] copperDialogButtons;
    private boolean showNoUnlockDialog;
    private Button[] unlockDialogButtons;
    private String messageText;
    private Animation soldierSelectAnim;
    private Animation soldierIconsAnim;
    private Button[] soldierSelectButtons;
    private Button[] soldierCardLayout;
    private Button[] soldierCardButtons;
    private boolean showFarmWarning;
    private Button[] farmDialogButtons;
    private int dialogChoice;
    private boolean showChoiceDialog;
    private Button[] choiceDialogButtons;
    /**
     * 0 is the free-mode floor list, 1 is hero choice, 2 is soldier choice and 100 is loading.
     * Only changeState moves between them.
     */
    public int state;
    public int previousState;
    private boolean showMessage;
    private Button[] soldierSelectBubble;
    private float lastTouchX;
    private float heroScrollMapX;
    private float lastTouchY;
    private float freeModeScrollMapX;
    private boolean scrollInertia;
    private float scrollRemaining;
    private float freeModeRemaining;
    private boolean bounceActive;
    private float heroMapBounceOffsetX;
    private float freeModeMapBounceOffsetX;
    private float dragDistance = 0.0F;
    private final float dragThreshold;
    private boolean dragging;
    private int scrollDirection;
    private int freeModeScrollDirection;
    private float scrollSpeed;
    private final float scrollAccelerate;
    private float bounceSpeed;
    private final float bounceAccelerate;
    private final long trainDuration;
    private final float flashAlphaMax;
    private final float flashAlphaMin;
    private String[] heroInfoTexts;
    private final int unlockGoldCost;
    private final int upgradeGoldCost;
    private int skillEffectState;
    private final long trainDuration2;
    private final float flashAlphaMax2;
    private final float flashAlphaMin2;
    private int[] upgradeCost;
    private int[] skillCost;

    public WarScene(MainGame game)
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
     * Assets of the state being left are released before those of the new state are loaded. The
     * new state's assets are created only where their fields are null, so re-entering a state
     * reloads what was released.
     */
    private void changeState(int newState)
    {
        previousState = state;
        state = newState;
        //上一个场景资源的卸载
        switch (previousState) {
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
                if (ufreemodeAnim == null) {
                    ufreemodeAnim = new Animation(AssetPaths.spriteDir + "ufreemode", "ufreemode");
                    freeModeButtons = ufreemodeAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    // Rows are drawn at this pitch, 30 less than the button height, so consecutive
                    // rows overlap by 30. The same pitch is used for the scroll snap and for the
                    // row index.
                    freeModeSlotWidth = freeModeButtons[1].h - 30.0F;
                    freeModeDialogButtons = ConstData.dialogAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                if (freeModeEnemies == null) {
                    freeModeEnemies = new Vector<>();
                    // 60 floor rows, created once and kept until releaseFreeMode. The second
                    // argument cycles through 0-5.
                    for (int i = 0; i < 60; i++) {
                        FreeModeItem freeModeEnemy = new FreeModeItem(i, i % 6);
                        freeModeEnemies.add(freeModeEnemy);
                    }
                }
                freeModeLocked = false;
                freeModeCurrentIndex = ConstData.getFreeModeIndex();
                // Scrolling by k pitches brings row k to the first row's position. With a pitch of
                // 70 and index 3, the scroll is 210. Row 3 is drawn at base - 3 * 70 + 210, which
                // is the base.
                freeModeScrollMapX = freeModeSlotWidth * freeModeCurrentIndex;
                freeModeMapBounceOffsetX = 0.0F;
                break;
            case 1:
                loadBattleData();
                if (heroSelectAnim == null) {
                    heroSelectAnim = new Animation(AssetPaths.spriteDir + "uheroselect", "uheroselect");
                    heroSelectButtons = heroSelectAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroSelectDetailButtons = heroSelectAnim.getState(31).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroSelectCardButtons = heroSelectAnim.getState(2).localButtons;
                    //提示面板资源初始化
                    heroSelectUpgradeButtons = ConstData.dialogAnim.getState(7).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    heroSelectSkillButtons = ConstData.dialogAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    mustBuyButtons = ConstData.dialogAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    copperDialogButtons = ConstData.dialogAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    unlockDialogButtons = ConstData.dialogAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                }
                if (soldierNewAnim == null) {
                    //士兵训练
                    soldierNewAnim = new Animation(AssetPaths.spriteDir + "usoldiernew", "usoldiernew");
                    soldierNewButtons = soldierNewAnim.getState(6).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                    soldierNewInfoButtons = soldierNewAnim.getState(0).localButtons;
                }
                if (heroIconAnim == null) {
                    heroIconAnim = new Animation(AssetPaths.spriteDir + "uheroicon", "uheroicon");
                }
                if (skillIconAnim == null) {
                    skillIconAnim = new Animation(AssetPaths.spriteDir + "uskillicon", "uskillicon");
                }
                if (soldierIconAnim == null) {
                    soldierIconAnim = new Animation(AssetPaths.spriteDir + "usoldiericon", "usoldiericon");
                }
                // Reopens the hero that was chosen last. The static field survives this scene's
                // state changes.
                setSelectedHero(lastHeroSlotSelectedIndex);
                // Starts the training panel's rotation at a full turn each time the hero page
                // opens.
                trainCountdown = 360;
                showHeroDesc = false;
                showSkillDesc = false;
                showUpgradeDialog = false;
                showTalentDesc = false;
                trainingActive = false;
                showMustBuyDialog = false;
                showNoCopperDialog = false;
                // heroScrollMapX and heroMapBounceOffsetX also drive the soldier list. Each page
                // resets them on entry.
                heroScrollMapX = 0.0F;
                heroMapBounceOffsetX = 0.0F;
                showNoUnlockDialog = false;
                break;
            case 2:
                initSoldierSelect();
                break;
            // Entering the loading state releases the soldier page first, because it is the
            // previous state. render then shows the loading screen until it reports done.
            case 100:
                LoadingScreen.loadingOffset = 0;
                break;
            default:
                break;
        }
    }

    // 按士兵Id和等级计算生命、最小攻击、最大攻击
    private static int[] soldierStats(int soldierId, int level)
    {
        return new int[]{ConstData.growValue(SoldierData.entries[soldierId].hpBase, SoldierData.entries[soldierId].hpGrowth, level),
                ConstData.growValue(SoldierData.entries[soldierId].attackMin, SoldierData.entries[soldierId].attackGrowth, level),
                ConstData.growValue(SoldierData.entries[soldierId].attackMax, SoldierData.entries[soldierId].attackGrowth, level)};
    }

    private void setSelectedHero(int index)
    {
        animActive = true;
        heroSelectAnim.setState(0, 1);
        heroSelectImgIdx = index;
        // Hero records list the base guard soldier first and the evolved one second. Once the base
        // soldier has evolved, the panel shows and prices the evolved form.
        heroSkinIdx = HeroLoader.records[heroSelectImgIdx].soldierIds[0];
        if (ConstData.soldierEvolved[heroSkinIdx]) {
            heroSkinIdx = HeroLoader.records[heroSelectImgIdx].soldierIds[1];
        }
        // heroLevel is stored from 0, so the level used for the stats and the number on screen is
        // one higher.
        heroInfoTexts[0] = "" + ConstData.growValue(HeroLoader.records[heroSelectImgIdx].hpBase,
                HeroLoader.records[heroSelectImgIdx].hpGrowth, ConstData.heroLevel[heroSelectImgIdx] + 1);
        heroInfoTexts[1] = "" + ConstData.growValue(HeroLoader.records[heroSelectImgIdx].defenseBase,
                HeroLoader.records[heroSelectImgIdx].defenseGrowth, ConstData.heroLevel[heroSelectImgIdx] + 1);
        heroInfoTexts[2] = ConstData.growValue(HeroLoader.records[heroSelectImgIdx].attackMin,
                HeroLoader.records[heroSelectImgIdx].attackGrowth, ConstData.heroLevel[heroSelectImgIdx] + 1) + "-"
                + ConstData.growValue(HeroLoader.records[heroSelectImgIdx].attackMax,
                HeroLoader.records[heroSelectImgIdx].attackGrowth, ConstData.heroLevel[heroSelectImgIdx] + 1);
        heroInfoTexts[3] = "" + HeroLoader.records[heroSelectImgIdx].attackBonus;
        heroInfoTexts[4] = ConstData.rangeIconState(HeroLoader.records[heroSelectImgIdx].rangeLevel);
        heroInfoTexts[5] = ConstData.throwIconState(HeroLoader.records[heroSelectImgIdx].throwLevel);
        heroInfoTexts[6] = HeroLoader.records[heroSelectImgIdx].description;
    }//设置当前英雄

    private void drawHeroDetail(Batch batch)
    {
        float startX;
        float startY;
        float width;
        float height;
        ConstData.uiAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        if (animActive) {
            heroSelectAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            // While the intro animation plays, the layout is read from the current animation frame
            // every draw, so text follows the moving panel. Afterwards the fixed layout of state
            // 31 is used.
            Button[] buttons = heroSelectAnim.getCurrentState().getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            //经验条
            startX = buttons[9].x;
            startY = buttons[9].y;
            width = buttons[9].w;
            height = buttons[9].h;
            // Level 9 is the cap (the upgrade handler clamps to 9), so the bar is drawn full
            // there. For levels 0-8 it reads the next level's entry, so HeroUpgradeData needs
            // entries up to index 9.
            if (ConstData.heroLevel[heroSelectImgIdx] >= 9) {
                heroSelectAnim.getState(3).draw(batch, startX, startY);
            } else {
                // Clips the bar to its bottom part, in proportion to exp over the next level's
                // requirement. With a height of 100, exp 30 and 120 required, 25 units are shown,
                // starting 75 below the top of the bar.
                batch.clip((int) startX,
                        (int) (startY + height - ConstData.heroExp[heroSelectImgIdx] * height / HeroUpgradeData.entries[ConstData.heroLevel[heroSelectImgIdx] + 1].expRequired),
                        (int) width,
                        (int) (height * ConstData.heroExp[heroSelectImgIdx] / HeroUpgradeData.entries[ConstData.heroLevel[heroSelectImgIdx] + 1].expRequired));
                heroSelectAnim.getState(3).draw(batch, startX, startY);
            }
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            //等级和属性栏
            BattleScene.drawText(batch, buttons[0].x, buttons[0].y, buttons[0].w, buttons[0].h, "" + (ConstData.heroLevel[heroSelectImgIdx] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, buttons[1].x, buttons[1].y, buttons[1].w, buttons[1].h, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, buttons[2].x, buttons[2].y, buttons[2].w, buttons[2].h, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, buttons[3].x, buttons[3].y, buttons[3].w, buttons[3].h, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, buttons[4].x, buttons[4].y, buttons[4].w, buttons[4].h, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            startX = buttons[5].x;
            startY = buttons[5].y;
            // heroInfoTexts 4 and 5 hold animation state numbers as text. rangeIconState and
            // throwIconState must therefore return strings that parse as int, or this throws.
            heroSelectAnim.getState(Integer.parseInt(heroInfoTexts[4])).draw(batch, startX, startY);
            startX = buttons[6].x;
            startY = buttons[6].y;
            heroSelectAnim.getState(Integer.parseInt(heroInfoTexts[5])).draw(batch, startX, startY);
            //绘制技能
            startX = buttons[7].x;
            startY = buttons[7].y;
            skillIconAnim.getState(heroSelectImgIdx + 6).draw(batch, startX, startY);
            startX = buttons[8].x;
            startY = buttons[8].y;
            heroSelectAnim.getState(heroSelectImgIdx * 2 + 15).draw(batch, startX, startY);//绘制天赋
        } else {
            heroSelectAnim.getState(31).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            //经验条
            startX = heroSelectDetailButtons[9].x;
            startY = heroSelectDetailButtons[9].y;
            width = heroSelectDetailButtons[9].w;
            height = heroSelectDetailButtons[9].h;
            if (ConstData.heroLevel[heroSelectImgIdx] >= 9) {
                heroSelectAnim.getState(3).draw(batch, startX, startY);
            } else {
                batch.clip((int) startX,
                        (int) (startY + height - ConstData.heroExp[heroSelectImgIdx] * height / HeroUpgradeData.entries[ConstData.heroLevel[heroSelectImgIdx] + 1].expRequired),
                        (int) width,
                        (int) (height * ConstData.heroExp[heroSelectImgIdx] / HeroUpgradeData.entries[ConstData.heroLevel[heroSelectImgIdx] + 1].expRequired));
                heroSelectAnim.getState(3).draw(batch, startX, startY);
            }
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            //等级和属性栏
            BattleScene.drawText(batch, heroSelectDetailButtons[0].x, heroSelectDetailButtons[0].y, heroSelectDetailButtons[0].w, heroSelectDetailButtons[0].h, "" + (ConstData.heroLevel[heroSelectImgIdx] + 1), 2, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, heroSelectDetailButtons[1].x, heroSelectDetailButtons[1].y, heroSelectDetailButtons[1].w, heroSelectDetailButtons[1].h, heroInfoTexts[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, heroSelectDetailButtons[2].x, heroSelectDetailButtons[2].y, heroSelectDetailButtons[2].w, heroSelectDetailButtons[2].h, heroInfoTexts[1], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, heroSelectDetailButtons[3].x, heroSelectDetailButtons[3].y, heroSelectDetailButtons[3].w, heroSelectDetailButtons[3].h, heroInfoTexts[2], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, heroSelectDetailButtons[4].x, heroSelectDetailButtons[4].y, heroSelectDetailButtons[4].w, heroSelectDetailButtons[4].h, heroInfoTexts[3], 9, 1.0F, 1.0F, true);
            startX = heroSelectDetailButtons[5].x;
            startY = heroSelectDetailButtons[5].y;
            heroSelectAnim.getState(Integer.parseInt(heroInfoTexts[4])).draw(batch, startX, startY);
            startX = heroSelectDetailButtons[6].x;
            startY = heroSelectDetailButtons[6].y;
            heroSelectAnim.getState(Integer.parseInt(heroInfoTexts[5])).draw(batch, startX, startY);
            //绘制技能
            startX = heroSelectDetailButtons[7].x;
            startY = heroSelectDetailButtons[7].y;
            skillIconAnim.getState(heroSelectImgIdx + 6).draw(batch, startX, startY);
            startX = heroSelectDetailButtons[8].x;
            startY = heroSelectDetailButtons[8].y;
            heroSelectAnim.getState(heroSelectImgIdx * 2 + 15).draw(batch, startX, startY);//绘制天赋
            // Only the static layout shows the pressed talent frame, one state after the talent
            // icon.
            if (ConstData.talentInfoPressed) {
                heroSelectAnim.getState(heroSelectImgIdx * 2 + 15 + 1).draw(batch, startX, startY);
            }
        }

        //绘制英雄头像
        startX = heroSelectButtons[0].x;
        startY = heroSelectButtons[0].y;
        heroIconAnim.getState(heroSelectImgIdx).draw(batch, startX, startY);

        //绘制升级图标
        startX = heroSelectButtons[3].x;
        startY = heroSelectButtons[3].y;
        if (!ConstData.heroUnlocked[heroSelectImgIdx]) {
            //没买过英雄状态下升级按钮处带价格
            heroSelectAnim.getState(8).draw(batch, startX, startY);
            // The label must match the 500 gold that the unlock dialog text states and that the
            // unlock handler charges.
            BattleScene.drawText(batch, heroSelectButtons[3].x, heroSelectButtons[3].y, heroSelectButtons[3].w, heroSelectButtons[3].h, "500", 17, 1.0F, 1.0F, true);
        } else if (!ConstData.heroFullLevel[heroSelectImgIdx]) {
            heroSelectAnim.getState(9).draw(batch, startX, startY);
        } else {
            heroSelectAnim.getState(10).draw(batch, startX, startY);
        }

        //绘制英雄列表层
        heroSelectAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        // Hero cards are clipped to the list area and shifted by both the scroll and the bounce
        // offset.
        batch.clip((int) heroSelectButtons[12].x, (int) heroSelectButtons[12].y, (int) heroSelectButtons[12].w, (int) heroSelectButtons[12].h);
        float listX = heroSelectButtons[6].x;
        float listY = heroSelectButtons[6].y;
        for (int i = 0; i < 6; i++) {
            float cardX = heroSelectCardButtons[i].x;
            float cardY = heroSelectCardButtons[i].y;
            // Hero i uses icon state 18 while the hero is not open. It uses state i + 12, plus a
            // lock overlay, while the hero is open but not bought, and state i + 6 once bought.
            if (!ConstData.heroOpen[i]) {
                heroIconAnim.getState(18).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            } else if (!ConstData.heroUnlocked[i]) {
                heroIconAnim.getState(i + 12).draw(batch, listX + cardX + heroScrollMapX + heroMapBounceOffsetX, listY + cardY);
                heroSelectAnim.getState(14).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            } else {
                heroIconAnim.getState(i + 6).draw(batch, cardX + listX + heroScrollMapX + heroMapBounceOffsetX, cardY + listY);
            }
        }
        startX = heroSelectCardButtons[heroSelectImgIdx].x;
        startY = heroSelectCardButtons[heroSelectImgIdx].y;
        heroSelectAnim.getState(13).draw(batch, startX + listX + heroScrollMapX + heroMapBounceOffsetX, listY + startY);
        batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);

        //绘制拖动提示标记
        if (heroScrollMapX < 0.0F) {
            startX = heroSelectButtons[10].x;
            startY = heroSelectButtons[10].y;
            heroSelectAnim.getState(11).draw(batch, startX, startY);
        }
        if (heroScrollMapX > -heroSelectCardButtons[2].x) {
            startX = heroSelectButtons[11].x;
            startY = heroSelectButtons[11].y;
            heroSelectAnim.getState(12).draw(batch, startX, startY);
        }

        //绘制英雄亲兵
        startX = heroSelectButtons[4].x;
        startY = heroSelectButtons[4].y;
        soldierIconAnim.getState(heroSkinIdx + 35).draw(batch, startX, startY);
        BattleScene.drawText(batch, heroSelectButtons[5].x, heroSelectButtons[5].y, heroSelectButtons[5].w, heroSelectButtons[5].h, "" + SoldierData.entries[heroSkinIdx].deployCost, 9, 1.0F, 1.0F, true);

        //信息和技能按钮按下状态
        startX = heroSelectButtons[1].x;
        startY = heroSelectButtons[1].y;
        if (ConstData.heroInfoPressed) {
            heroSelectAnim.getState(5).draw(batch, startX, startY);
        }
        startX = heroSelectButtons[2].x;
        startY = heroSelectButtons[2].y;
        if (ConstData.skillInfoPressed) {
            heroSelectAnim.getState(7).draw(batch, startX, startY);
        }

        //选择框层的绘制
        ConstData.uiAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        heroSelectAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        //绘制铜钱和元宝数目
        BattleScene.drawText(batch, ConstData.counterButtons[0].x, ConstData.counterButtons[0].y, ConstData.counterButtons[0].w, ConstData.counterButtons[0].h, "" + ConstData.copper, 7, 1.0F, 1.0F, false);
        BattleScene.drawText(batch, ConstData.counterButtons[1].x, ConstData.counterButtons[1].y, ConstData.counterButtons[1].w, ConstData.counterButtons[1].h, "" + ConstData.gold, 17, 1.0F, 1.0F, false);

        //商店按钮
        startX = ConstData.navButtons[2].x;
        startY = ConstData.navButtons[2].y;
        ConstData.uiAnim.getState(11).draw(batch, startX, startY);
        if (ConstData.backPressed) {
            ConstData.uiAnim.getState(12).draw(batch, startX, startY);
        }

        //绘制提示框和区域遮罩
        if (showHeroDesc || showSkillDesc || showTalentDesc) {
            ConstData.dialogAnim.getState(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = heroSelectUpgradeButtons[0].x;
            startY = heroSelectUpgradeButtons[0].y;
            width = heroSelectUpgradeButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) heroSelectUpgradeButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (showHeroDesc) {
                ConstData.font.drawWrapped(batch, heroInfoTexts[6], startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.LEFT);
            } else if (showSkillDesc) {
                ConstData.font.drawWrapped(batch, HeroSkillLoader.records[heroSelectImgIdx].description, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.LEFT);
            } else if (showTalentDesc) {
                ConstData.font.drawWrapped(batch, HeroTalentLoader.records[heroSelectImgIdx].description, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.LEFT);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = heroSelectUpgradeButtons[1].x;
                startY = heroSelectUpgradeButtons[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//英雄、技能、天赋说明

        // The confirm dialog, the unlock message, the must-buy message and the no-gold dialog are
        // exclusive, and they are drawn in this order of priority.
        if (showUpgradeDialog) {
            ConstData.dialogAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = heroSelectSkillButtons[0].x;
            startY = heroSelectSkillButtons[0].y;
            width = heroSelectSkillButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) heroSelectSkillButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (upgradeMode == 0) {
                ConstData.font.drawWrapped(batch, "是否解锁" + HeroLoader.records[heroSelectImgIdx].name + "，消耗500元宝？", startX,
                        DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            } else {
                ConstData.font.drawWrapped(batch, "是否升级" + HeroLoader.records[heroSelectImgIdx].name + "，消耗250元宝？", startX,
                        DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.confirmPressed) {
                startX = heroSelectSkillButtons[1].x;
                startY = heroSelectSkillButtons[1].y;
                ConstData.dialogAnim.getState(11).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = heroSelectSkillButtons[2].x;
                startY = heroSelectSkillButtons[2].y;
                ConstData.dialogAnim.getState(9).draw(batch, startX, startY);
            }
        }//解锁英雄/升级英雄确认框
        else if (showNoUnlockDialog) {
            ConstData.dialogAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = unlockDialogButtons[0].x;
            startY = unlockDialogButtons[0].y;
            width = unlockDialogButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) unlockDialogButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, messageText, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = unlockDialogButtons[1].x;
                startY = unlockDialogButtons[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//不可升级英雄的提示
        else if (showMustBuyDialog) {
            ConstData.dialogAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = mustBuyButtons[0].x;
            startY = mustBuyButtons[0].y;
            width = mustBuyButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) mustBuyButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "请购买该武将后，才能够选择。", startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = mustBuyButtons[1].x;
                startY = mustBuyButtons[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//选择英雄未购买确认框
        else if (showNoCopperDialog) {
            ConstData.dialogAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            startX = copperDialogButtons[0].x;
            startY = copperDialogButtons[0].y;
            width = copperDialogButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) copperDialogButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, ShopScreen.noGoldText, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.confirmPressed) {
                startX = copperDialogButtons[1].x;
                startY = copperDialogButtons[1].y;
                ConstData.dialogAnim.getState(11).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = copperDialogButtons[2].x;
                startY = copperDialogButtons[2].y;
                ConstData.dialogAnim.getState(9).draw(batch, startX, startY);
            }
        }//元宝不足的提示弹出框

        //主城按钮
        startX = ConstData.navButtons[0].x;
        startY = ConstData.navButtons[0].y;
        ConstData.uiAnim.getState(2).draw(batch, startX, startY);
        if (ConstData.townPressed) {
            ConstData.uiAnim.getState(3).draw(batch, startX, startY);
        }
        //进入按钮
        startX = ConstData.navButtons[1].x;
        startY = ConstData.navButtons[1].y;
        ConstData.uiAnim.getState(4).draw(batch, startX, startY);
        if (ConstData.goPressed) {
            ConstData.uiAnim.getState(5).draw(batch, startX, startY);
        }
        //绘制商店
        if (ConstData.shopOpen && ConstData.shop != null) {
            ConstData.shop.draw(batch);
        }
        //解锁英雄后的亲兵训练面板
        if (trainingActive) {
            // trainCountdown is the rotation angle of the layer drawn below. It counts down from
            // 360 and wraps back to 360 at 0, giving one full turn every 360 drawn frames.
            trainCountdown--;
            if (trainCountdown <= 0) {
                trainCountdown = 360;
            }
            ConstData.uiAnim.getState(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewAnim.getState(6).drawRotated(batch, DisplayConfig.centerX, DisplayConfig.centerY, trainCountdown, 1.0F, 1.0F);
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[heroSkinIdx], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[heroSkinIdx]));
            float baseX = soldierNewButtons[0].x;
            float baseY = soldierNewButtons[0].y;
            startX = soldierNewInfoButtons[7].x;
            startY = soldierNewInfoButtons[7].y;
            soldierNewAnim.getState(3).draw(batch, startX + baseX, startY + baseY);
            startX = soldierNewInfoButtons[3].x;
            startY = soldierNewInfoButtons[3].y;
            soldierIconAnim.getState(ConstData.srcCardSlotSoldierCardId[heroSkinIdx] + 20).draw(batch, startX + baseX, startY + baseY);
            soldierNewAnim.getState(0).draw(batch, baseX, baseY);
            BattleScene.drawText(batch, baseX + soldierNewInfoButtons[6].x, soldierNewInfoButtons[6].y + baseY, soldierNewInfoButtons[6].w, soldierNewInfoButtons[6].h,
                    "" + ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[heroSkinIdx]), 2, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, baseX + soldierNewInfoButtons[0].x, soldierNewInfoButtons[0].y + baseY, soldierNewInfoButtons[0].w, soldierNewInfoButtons[0].h,
                    "" + stats[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, baseX + soldierNewInfoButtons[1].x, soldierNewInfoButtons[1].y + baseY, soldierNewInfoButtons[1].w, soldierNewInfoButtons[1].h,
                    stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            soldierNewAnim.getState(1).draw(batch, baseX, baseY);
            startX = soldierNewInfoButtons[5].x;
            startY = soldierNewInfoButtons[5].y;
            soldierNewAnim.getState(5).draw(batch, startX + baseX, startY + baseY);
            // The flash loses 0.05 alpha per drawn frame, so it lasts 20 frames from alpha 1.
            // trainTimeMillis is stamped only when alpha reaches 0. update ends training 3000 ms
            // after that, so the panel stays up for about 20 frames plus 3 seconds. The fade runs
            // in the draw path, so the timer cannot start while this panel is not drawn.
            if (trainFlashActive) {
                trainFlashAlpha -= 0.05F;
                if (trainFlashAlpha <= 0.0F) {
                    trainFlashAlpha = 0.0F;
                    trainFlashActive = false;
                    trainTimeMillis = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, trainFlashAlpha);
                soldierNewAnim.getState(7).draw(batch, baseX, baseY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }//绘制英雄界面

    private void drawUSoldierSelect(Batch batch)
    {
        ConstData.uiAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierSelectAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        float originX = soldierSelectButtons[0].x;
        float originY = soldierSelectButtons[0].y;
        //士兵卡牌列表
        for (int i = 0; i < 9; i++) {
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[i], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[i]));
            float cardX = soldierCardButtons[i].x;
            float cardY = soldierCardButtons[i].y;
            float frameX = soldierCardLayout[7].x;
            float frameY = soldierCardLayout[7].y;
            if (!ConstData.srcCardOpen[i]) {
                soldierSelectAnim.getState(12).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            } else if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                soldierSelectAnim.getState(11).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            } else {
                soldierSelectAnim.getState(13).draw(batch, frameX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, frameY + (originY + cardY));
            }
            float iconX = soldierCardLayout[3].x;
            float iconY = soldierCardLayout[3].y;
            soldierIconsAnim.getState(ConstData.srcCardSlotSoldierCardId[i] + 20).draw(batch, iconX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, iconY + (originY + cardY));
            float barX = soldierCardLayout[2].x;
            float barY = soldierCardLayout[2].y;
            float barW = soldierCardLayout[2].w;
            float barH = soldierCardLayout[2].h;
            soldierSelectAnim.getState(17).draw(batch, originX + cardX + barX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY + barY);
            //升级进度条
            if (ConstData.srcCardSlotSoldierCardId[i] != 0) {
                if (!ConstData.srcCardOpen[i]) {
                    if (ConstData.srcCardSlotSoldierCardId[i] == 7 || ConstData.srcCardSlotSoldierCardId[i] == 8) {
                        soldierSelectAnim.getState(18).draw(batch, barX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, barY + (originY + cardY));
                    }
                } else {
                    // Fills the bar from the bottom in proportion to upgrades done over the
                    // maximum. With a bar height of 50, a count of 2 and a maximum of 5, 20 units
                    // are shown, starting 30 in.
                    batch.clip((int) (originX + cardX + barX + heroScrollMapX + heroMapBounceOffsetX),
                            (int) (originY + cardY + barY + barH - ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[i]] * barH / ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[i]]),
                            (int) barW,
                            (int) (barH * ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[i]] / ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[i]]));
                    soldierSelectAnim.getState(16).draw(batch, barX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, barY + (originY + cardY));
                    batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                }
            }
            soldierSelectAnim.getState(2).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
            //等级
            float levelX = soldierCardLayout[6].x;
            float levelY = soldierCardLayout[6].y;
            float levelW = soldierCardLayout[6].w;
            float levelH = soldierCardLayout[6].h;
            float levelLeft = levelX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawText(batch, heroMapBounceOffsetX + levelLeft, levelY + (originY + cardY), levelW, levelH,
                    "" + ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[i]), 2, 1.0F, 1.0F, true);
            //生命
            float hpX = soldierCardLayout[0].x;
            float hpY = soldierCardLayout[0].y;
            float hpW = soldierCardLayout[0].w;
            float hpH = soldierCardLayout[0].h;
            float hpLeft = hpX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawText(batch, heroMapBounceOffsetX + hpLeft, hpY + (originY + cardY), hpW, hpH, "" + stats[0], 9, 1.0F, 1.0F, true);
            //攻击，农民不显示攻击
            float atkX = soldierCardLayout[1].x;
            float atkY = soldierCardLayout[1].y;
            float atkW = soldierCardLayout[1].w;
            float atkH = soldierCardLayout[1].h;
            // The farmer shows 0-0 attack. This overwrites only the fresh array for this card.
            if (i == ConstData.farmerSrcSlot) {
                stats[1] = 0;
                stats[2] = 0;
            }
            float atkLeft = atkX + (originX + cardX) + heroScrollMapX;
            BattleScene.drawText(batch, heroMapBounceOffsetX + atkLeft, atkY + (originY + cardY), atkW, atkH,
                    stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                if (!ConstData.srcCardOpen[i]) {
                    soldierSelectAnim.getState(8).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
                } else {
                    soldierSelectAnim.getState(6).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
                }
            } else {
                soldierSelectAnim.getState(9).draw(batch, originX + cardX + heroScrollMapX + heroMapBounceOffsetX, originY + cardY);
            }
            //升级按钮
            if (ConstData.srcCardSlotSoldierCardId[i] != 0) {
                float btnX = soldierCardLayout[9].x;
                float btnY = soldierCardLayout[9].y;
                if (!ConstData.srcCardOpen[i]) {
                    if (ConstData.srcCardSlotSoldierCardId[i] != 7 && ConstData.srcCardSlotSoldierCardId[i] != 8) {
                        soldierSelectAnim.getState(23).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    } else {
                        soldierSelectAnim.getState(21).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                        float priceX = soldierCardLayout[10].x;
                        float priceY = soldierCardLayout[10].y;
                        float priceW = soldierCardLayout[10].w;
                        float priceH = soldierCardLayout[10].h;
                        float priceLeft = priceX + (originX + cardX) + heroScrollMapX;
                        // Special soldier id 7 reads SpecialItemData entry 0, and id 8 reads entry
                        // 1.
                        BattleScene.drawText(batch, heroMapBounceOffsetX + priceLeft, priceY + (originY + cardY), priceW, priceH,
                                "" + SpecialItemData.entries[ConstData.srcCardSlotSoldierCardId[i] - 7].price, 17, 1.0F, 1.0F, true);
                    }
                } else if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[i]] < ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[i]]) {
                    soldierSelectAnim.getState(19).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    // skillUnlock 2 marks a recruit animation still playing after an evolution.
                    if (skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] == 2) {
                        float effectX = soldierCardLayout[2].x;
                        float effectY = soldierCardLayout[2].y;
                        skillAnims[i].draw(batch, effectX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, effectY + (originY + cardY));
                    }
                } else if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[i]] == ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[i]]) {
                    if (!ConstData.soldierSkillOpen[ConstData.srcCardSlotSoldierCardId[i]]) {
                        soldierSelectAnim.getState(58).draw(batch, btnX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, btnY + (originY + cardY));
                    } else if (!ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[i]]) {
                        float effectX = soldierCardLayout[2].x;
                        float effectY = soldierCardLayout[2].y;
                        skillAnims[i].draw(batch, effectX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, effectY + (originY + cardY));
                    }
                }
            }
            //新兵标记
            float newX = soldierCardLayout[5].x;
            float newY = soldierCardLayout[5].y;
            if (ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[i]]) {
                soldierSelectAnim.getState(14).draw(batch, newX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, newY + (originY + cardY));
            }
            //已选中标记
            float flagX = soldierCardLayout[4].x;
            float flagY = soldierCardLayout[4].y;
            if (ConstData.selectedSrcSoldierCardFlag[i]) {
                soldierSelectAnim.getState(15).draw(batch, flagX + (originX + cardX) + heroScrollMapX + heroMapBounceOffsetX, flagY + (originY + cardY));
            }
        }
        //飞向出征卡槽的士兵
        for (int i = 0; i < targetQueue.size(); i++) {
            MoveTween tween = (MoveTween) targetQueue.elementAt(i);
            if (!tween.finished) {
                tween.update();
                soldierIconsAnim.getState(tween.iconId).draw(batch, tween.x, tween.y);
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                ConstData.font.setScale(1.0F);
                if (tween.moveType == 0) {
                    ConstData.font.drawWrapped(batch, "" + tween.label, tween.x, DisplayConfig.designHeight - tween.y, 36.0F, com.badlogic.gdx.graphics.g2d.d.CENTER);
                } else if (tween.moveType == 1) {
                    ConstData.font.drawWrapped(batch, "" + tween.label, tween.x, DisplayConfig.designHeight - tween.y, 36.0F, com.badlogic.gdx.graphics.g2d.d.CENTER);
                }
                ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else if (tween.moveType == 0) {
                // A finished tween reveals its target slot. Finished tweens stay in targetQueue
                // and set the flag again on every frame. The queue is emptied only in
                // releaseSoldierSelect.
                ConstData.targetCardSlotVisible[tween.targetSlot] = true;
            } else if (tween.moveType == 1) {
                ConstData.targetCardSlotVisible[tween.targetSlot] = true;
            }
        }
        //出征卡槽
        for (int i = 0; i < 7; i++) {
            float slotX = soldierSelectButtons[i + 3].x;
            float slotY = soldierSelectButtons[i + 3].y;
            if (ConstData.targetCardSlotSoldierCardId[i] != -1 && ConstData.targetCardSlotVisible[i]) {
                soldierIconsAnim.getState(ConstData.targetCardSlotSoldierCardId[i]).draw(batch, slotX, slotY);
            }
        }
        // Only one dialog is drawn per frame, in the order upgrade, evolve, info, farm warning,
        // purchase, message, choice.
        if (upgradeSoldierOpen) {
            soldierSelectAnim.getState(4).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = upgradeDialogButtons[5].x;
            float startY = upgradeDialogButtons[5].y;
            soldierIconsAnim.getState(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] + 50).draw(batch, startX, startY);
            startX = upgradeDialogButtons[6].x;
            startY = upgradeDialogButtons[6].y;
            upgradeAnim.draw(batch, startX, startY);
            startX = upgradeDialogButtons[7].x;
            startY = upgradeDialogButtons[7].y;
            upgradeAnim.draw(batch, startX, startY);
            BattleScene.drawText(batch, upgradeDialogButtons[0].x, upgradeDialogButtons[0].y, upgradeDialogButtons[0].w, upgradeDialogButtons[0].h, "" + upgradeCost[0], 9, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, upgradeDialogButtons[1].x, upgradeDialogButtons[1].y, upgradeDialogButtons[1].w, upgradeDialogButtons[1].h,
                    upgradeCost[1] + "-" + upgradeCost[2], 9, 1.0F, 1.0F, true);
            startX = upgradeDialogButtons[2].x;
            startY = upgradeDialogButtons[2].y;
            float width = upgradeDialogButtons[2].w;
            float height = upgradeDialogButtons[2].h;
            //铜钱够时与不够时用不同字体
            if (upgradeCost[3] <= ConstData.copper) {
                BattleScene.drawText(batch, startX, startY, width, height, upgradeCost[3] + "/" + ConstData.copper, 7, 1.0F, 1.0F, true);
            } else {
                BattleScene.drawText(batch, startX, startY, width, height, upgradeCost[3] + "/" + ConstData.copper, 16, 1.0F, 1.0F, true);
            }
            if (ConstData.confirmPressed) {
                startX = upgradeDialogButtons[3].x;
                startY = upgradeDialogButtons[3].y;
                soldierSelectAnim.getState(29).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = upgradeDialogButtons[4].x;
                startY = upgradeDialogButtons[4].y;
                soldierSelectAnim.getState(27).draw(batch, startX, startY);
            }
        }//士兵升级
        else if (skillUpgradeOpen) {
            soldierSelectAnim.getState(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = skillDialogButtons[7].x;
            float startY = skillDialogButtons[7].y;
            soldierSelectAnim.getState(32).draw(batch, startX, startY);
            startX = skillDialogButtons[4].x;
            startY = skillDialogButtons[4].y;
            soldierIconsAnim.getState(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] + 50).draw(batch, startX, startY);
            startX = skillDialogButtons[5].x;
            startY = skillDialogButtons[5].y;
            upgradeAnim.draw(batch, startX, startY);
            startX = skillDialogButtons[6].x;
            startY = skillDialogButtons[6].y;
            upgradeAnim.draw(batch, startX, startY);
            BattleScene.drawText(batch, skillDialogButtons[0].x, skillDialogButtons[0].y, skillDialogButtons[0].w, skillDialogButtons[0].h, "" + skillCost[0], 9, 1.0F, 1.0F, true);
            startX = skillDialogButtons[1].x;
            startY = skillDialogButtons[1].y;
            float width = skillDialogButtons[1].w;
            float height = skillDialogButtons[1].h;
            //农民不显示攻击
            if (selectedSoldierSlotIndex == ConstData.farmerSrcSlot) {
                skillCost[1] = 0;
                skillCost[2] = 0;
            }
            BattleScene.drawText(batch, startX, startY, width, height, skillCost[1] + "-" + skillCost[2], 9, 1.0F, 1.0F, true);
            if (ConstData.confirmPressed) {
                startX = skillDialogButtons[3].x;
                startY = skillDialogButtons[3].y;
                soldierSelectAnim.getState(36).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = skillDialogButtons[2].x;
                startY = skillDialogButtons[2].y;
                soldierSelectAnim.getState(34).draw(batch, startX, startY);
            }
            //技能升级效果动画
            if (skillEffectState != -1) {
                skillEffect.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            }
        }//士兵技能升级
        else if (soldierInfoOpen) {
            ConstData.dialogAnim.getState(7).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = battleDialogButtons[0].x;
            float startY = battleDialogButtons[0].y;
            float width = battleDialogButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) battleDialogButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, SoldierData.entries[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]].description, startX,
                    DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.LEFT);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = battleDialogButtons[1].x;
                startY = battleDialogButtons[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//士兵信息展现
        else if (showFarmWarning) {
            ConstData.dialogAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = farmDialogButtons[0].x;
            float startY = farmDialogButtons[0].y;
            float width = farmDialogButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) farmDialogButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "除农民外，请至少选择一种士兵。", startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = farmDialogButtons[1].x;
                startY = farmDialogButtons[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//未选择士兵的提示
        else if (buySoldierOpen) {
            ConstData.dialogAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = buySoldierButtons[0].x;
            float startY = buySoldierButtons[0].y;
            float width = buySoldierButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) buySoldierButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, "是否花费 " + SpecialItemData.entries[selectedSoldierType].price + "元宝购买该士兵？", startX,
                    DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.confirmPressed) {
                startX = buySoldierButtons[1].x;
                startY = buySoldierButtons[1].y;
                ConstData.dialogAnim.getState(11).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = buySoldierButtons[2].x;
                startY = buySoldierButtons[2].y;
                ConstData.dialogAnim.getState(9).draw(batch, startX, startY);
            }
        }//购买士兵
        else if (showMessage) {
            ConstData.dialogAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = soldierSelectBubble[0].x;
            float startY = soldierSelectBubble[0].y;
            float width = soldierSelectBubble[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) soldierSelectBubble[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            ConstData.font.drawWrapped(batch, messageText, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.okPressed) {
                startX = soldierSelectBubble[1].x;
                startY = soldierSelectBubble[1].y;
                ConstData.dialogAnim.getState(13).draw(batch, startX, startY);
            }
        }//提示信息
        else if (showChoiceDialog) {
            ConstData.dialogAnim.getState(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            float startX = choiceDialogButtons[0].x;
            float startY = choiceDialogButtons[0].y;
            float width = choiceDialogButtons[0].w;
            batch.clip((int) startX, (int) startY, (int) width, (int) choiceDialogButtons[0].h);
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            ConstData.font.setScale(1.0F);
            if (dialogChoice == 0) {
                ConstData.font.drawWrapped(batch, ShopScreen.noGoldText, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            } else if (dialogChoice == 1) {
                ConstData.font.drawWrapped(batch, ShopScreen.noCopperText, startX, DisplayConfig.designHeight - startY, width, com.badlogic.gdx.graphics.g2d.d.CENTER);
            }
            ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            if (ConstData.confirmPressed) {
                startX = choiceDialogButtons[1].x;
                startY = choiceDialogButtons[1].y;
                ConstData.dialogAnim.getState(11).draw(batch, startX, startY);
            } else if (ConstData.cancelPressed) {
                startX = choiceDialogButtons[2].x;
                startY = choiceDialogButtons[2].y;
                ConstData.dialogAnim.getState(9).draw(batch, startX, startY);
            }
        }//元宝或铜钱不足的提示面板
        soldierSelectAnim.getState(57).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        //绘制拖动提示标记
        if (heroScrollMapX < 0.0F) {
            float startX = soldierSelectButtons[10].x;
            float startY = soldierSelectButtons[10].y;
            soldierSelectAnim.getState(30).draw(batch, startX, startY);
        }
        // The far end of the soldier list is at -x of card 6.
        if (heroScrollMapX > -soldierCardButtons[6].x) {
            float startX = soldierSelectButtons[11].x;
            float startY = soldierSelectButtons[11].y;
            soldierSelectAnim.getState(31).draw(batch, startX, startY);
        }
        ConstData.uiAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        soldierSelectAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        BattleScene.drawText(batch, ConstData.counterButtons[0].x, ConstData.counterButtons[0].y, ConstData.counterButtons[0].w, ConstData.counterButtons[0].h, "" + ConstData.copper, 7, 1.0F, 1.0F, false);
        BattleScene.drawText(batch, ConstData.counterButtons[1].x, ConstData.counterButtons[1].y, ConstData.counterButtons[1].w, ConstData.counterButtons[1].h, "" + ConstData.gold, 17, 1.0F, 1.0F, false);
        //绘制左下按钮栏
        float startX = ConstData.navButtons[2].x;
        float startY = ConstData.navButtons[2].y;
        ConstData.uiAnim.getState(11).draw(batch, startX, startY);
        if (ConstData.backPressed) {
            ConstData.uiAnim.getState(12).draw(batch, startX, startY);
        }
        startX = ConstData.navButtons[0].x;
        startY = ConstData.navButtons[0].y;
        ConstData.uiAnim.getState(2).draw(batch, startX, startY);
        if (ConstData.townPressed) {
            ConstData.uiAnim.getState(3).draw(batch, startX, startY);
        }
        startX = ConstData.navButtons[1].x;
        startY = ConstData.navButtons[1].y;
        ConstData.uiAnim.getState(6).draw(batch, startX, startY);
        if (ConstData.addPressed) {
            ConstData.uiAnim.getState(7).draw(batch, startX, startY);
        }
        //绘制商店
        if (ConstData.shopOpen && ConstData.shop != null) {
            ConstData.shop.draw(batch);
        }
        //技能升级后的新兵训练面板
        if (newSoldierOpen) {
            // Rotation angle for the recruit panel. One full turn per 360 drawn frames, the same
            // as the hero training panel.
            trainCountdown2--;
            if (trainCountdown2 <= 0) {
                trainCountdown2 = 360;
            }
            ConstData.uiAnim.getState(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewAnim2.getState(6).drawRotated(batch, DisplayConfig.centerX, DisplayConfig.centerY, trainCountdown2, 1.0F, 1.0F);
            int[] stats = soldierStats(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]));
            float baseX = soldierNewButtons2[0].x;
            float baseY = soldierNewButtons2[0].y;
            startX = soldierNewInfo2[7].x;
            startY = soldierNewInfo2[7].y;
            if (ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] != 7 && ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] != 8) {
                soldierNewAnim2.getState(3).draw(batch, startX + baseX, startY + baseY);
            } else {
                soldierNewAnim2.getState(4).draw(batch, startX + baseX, startY + baseY);
            }
            startX = soldierNewInfo2[3].x;
            startY = soldierNewInfo2[3].y;
            soldierIconsAnim.getState(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] + 20).draw(batch, startX + baseX, startY + baseY);
            soldierNewAnim2.getState(0).draw(batch, baseX, baseY);
            BattleScene.drawText(batch, baseX + soldierNewInfo2[6].x, soldierNewInfo2[6].y + baseY, soldierNewInfo2[6].w, soldierNewInfo2[6].h,
                    "" + ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]), 2, 1.0F, 1.0F, true);
            BattleScene.drawText(batch, baseX + soldierNewInfo2[0].x, soldierNewInfo2[0].y + baseY, soldierNewInfo2[0].w, soldierNewInfo2[0].h,
                    "" + stats[0], 9, 1.0F, 1.0F, true);
            float atkX = soldierNewInfo2[1].x;
            float atkY = soldierNewInfo2[1].y;
            float atkW = soldierNewInfo2[1].w;
            float atkH = soldierNewInfo2[1].h;
            if (selectedSoldierSlotIndex == ConstData.farmerSrcSlot) {
                stats[1] = 0;
                stats[2] = 0;
            }
            BattleScene.drawText(batch, baseX + atkX, atkY + baseY, atkW, atkH, stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
            if (ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] != 7 && ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] != 8) {
                soldierNewAnim2.getState(1).draw(batch, baseX, baseY);
            } else {
                soldierNewAnim2.getState(2).draw(batch, baseX, baseY);
            }
            startX = soldierNewInfo2[5].x;
            startY = soldierNewInfo2[5].y;
            soldierNewAnim2.getState(5).draw(batch, startX + baseX, startY + baseY);
            // Same timing as the hero training panel. 20 frames of fade at 0.05 per frame, then
            // trainTimeMillis2 is stamped and update closes the panel 3000 ms later.
            if (trainFlashActive2) {
                trainFlashAlpha2 -= 0.05F;
                if (trainFlashAlpha2 <= 0.0F) {
                    trainFlashAlpha2 = 0.0F;
                    trainFlashActive2 = false;
                    trainTimeMillis2 = System.currentTimeMillis();
                }
                batch.setColor(1.0F, 1.0F, 1.0F, trainFlashAlpha2);
                soldierNewAnim2.getState(7).draw(batch, baseX, baseY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }//绘制士兵选择界面

    /**
     * Handles a release on a card's upgrade button. Slots 7 and 8 go through the purchase path.
     * The slot equal to farmerTargetSlot gets no response. A locked or fully upgraded card gets a
     * message. The upgrade dialog opens only while modeFlags[5] is set.
     */
    private void tryUpgradeSoldier()
    {
        if (selectedSoldierSlotIndex != 7 && selectedSoldierSlotIndex != 8) {
            if (selectedSoldierSlotIndex != ConstData.farmerTargetSlot) {
                if (ConstData.srcCardOpen[selectedSoldierSlotIndex]) {
                    if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] < ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                        if (ConstData.modeFlags[5]) {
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
            // selectedSoldierType indexes SpecialItemData and specialSoldierBought. It is -1 after
            // initSoldierSelect, so it has to be set here before buySoldierOpen is raised.
            if (selectedSoldierSlotIndex == 7) {
                selectedSoldierType = 0;
            } else if (selectedSoldierSlotIndex == 8) {
                selectedSoldierType = 1;
            }
            if (!ConstData.specialSoldierBought[selectedSoldierType]) {
                buySoldierOpen = true;
            }
            if (ConstData.srcCardOpen[selectedSoldierSlotIndex] && ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] >= ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                messageText = "该士兵等级已满级无法再晋升。";
                showMessage = true;
            }
        }
    }

    private void openUnlockDialog()
    {
        showUpgradeDialog = true;
        upgradeMode = 0;
        SoundManager.play("sound00.mp3");
    }

    private void soldierTouchUp(float touchX, float touchY)
    {
        int firstSpecial = 0;
        // Any open dialog, panel or shop takes the touch. The list and the navigation buttons
        // respond only when none is open.
        if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !ConstData.shopOpen) {
            //松手后的惯性滑动
            if (scrollDirection != 0 && heroScrollMapX > -soldierCardButtons[6].x && heroScrollMapX < 0.0F) {
                if (scrollDirection == -1) {
                    scrollRemaining = soldierCardButtons[0].w - Math.abs(heroScrollMapX) % soldierCardButtons[0].w;
                } else if (scrollDirection == 1) {
                    scrollRemaining = Math.abs(heroScrollMapX) % soldierCardButtons[0].w;
                }
                if (scrollRemaining != 0.0F) {
                    scrollInertia = true;
                }
            }
            // The list may have overshot by one drag delta. Clamp it and animate the bounce offset
            // back to 0.
            if (heroMapBounceOffsetX != 0.0F) {
                if (heroScrollMapX > 0.0F) {
                    heroScrollMapX = 0.0F;
                }
                if (heroScrollMapX < -soldierCardButtons[6].x) {
                    heroScrollMapX = -soldierCardButtons[6].x;
                }
                bounceActive = true;
            }
            dragging = false;
            ConstData.backPressed = false;
            ConstData.townPressed = false;
            ConstData.addPressed = false;
            // A new ShopScreen is created each time the shop button is released.
            if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                ConstData.shopOpen = true;
                ConstData.shop = new ShopScreen();
            } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                changeState(1);
            } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                // The go button leads to loading only if some soldier is selected. Otherwise it
                // shows the warning.
                if (!ConstData.hasSoldierSelected()) {
                    showFarmWarning = true;
                } else {
                    changeState(100);
                }
            } else if (scrollDirection == 0 && heroMapBounceOffsetX == 0.0F && Collision.inRect(touchX, touchY, soldierSelectButtons[12].x, soldierSelectButtons[12].y, soldierSelectButtons[12].w, soldierSelectButtons[12].h)) {
                for (int i = 0; i < 9; i++) {
                    if (Collision.inRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[9].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[9].y, soldierCardLayout[9].w, soldierCardLayout[9].h)) {
                        tryUpgradeSoldier();
                    } else if (!Collision.inRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[11].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[11].y, soldierCardLayout[11].w, soldierCardLayout[11].h)
                            && Collision.inRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + heroScrollMapX + heroMapBounceOffsetX,
                            soldierSelectButtons[0].y + soldierCardButtons[i].y, soldierCardButtons[i].w, soldierCardButtons[i].h)) {
                        if (!ConstData.srcCardOpen[i]) {
                            if (i != ConstData.specialSoldierSlot0 && i != ConstData.specialSoldierSlot1) {
                                showMessage = true;
                                messageText = "开启相应的武将后才能使用该武将的亲兵。";
                                return;
                            }
                            // Slot specialSoldierSlot1 maps to purchase entry 1. Any other locked
                            // special slot maps to entry 0.
                            int specialIdx = i != ConstData.specialSoldierSlot0 && i == ConstData.specialSoldierSlot1 ? 1 : firstSpecial;
                            if (!ConstData.specialSoldierBought[specialIdx]) {
                                selectedSoldierSlotIndex = i;
                            }
                            tryUpgradeSoldier();
                            return;
                        }
                        //选中士兵，放入第一个空的出征卡槽
                        if (!ConstData.selectedSrcSoldierCardFlag[i] && !ConstData.isTargetSlotFull()) {
                            ConstData.selectedSrcSoldierCardFlag[i] = true;
                            int slot = 0;
                            // Takes the first target slot that still holds -1. The slot gets its
                            // soldier id immediately, but it is drawn only after its tween
                            // finishes, because drawUSoldierSelect sets targetCardSlotVisible on
                            // arrival.
                            while (slot < 7) {
                                if (ConstData.targetCardSlotSoldierCardId[slot] != -1) {
                                    slot++;
                                    continue;
                                }
                                ConstData.targetCardSlotSoldierCardId[slot] = ConstData.srcCardSlotSoldierCardId[i];
                                targetQueue.add(new MoveTween(soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[4].x + heroScrollMapX + heroMapBounceOffsetX,
                                        soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[4].y,
                                        soldierSelectButtons[slot + 3].x, soldierSelectButtons[slot + 3].y, 32.0F, i, slot, ConstData.targetCardSlotSoldierCardId[slot], 0));
                                // Placing a soldier clears its "new" marker.
                                if (ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[i]]) {
                                    ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[i]] = false;
                                }
                                SoundManager.play("sound00.mp3");
                                break;
                            }
                            System.out.println("ConstData.selectedSrcSoldierCardFlag[" + i + "] == " + ConstData.selectedSrcSoldierCardFlag[i]);
                            return;
                        }
                        return;
                    }
                }
            }
        } else {
            // Pressed highlights are cleared first, so they disappear whatever the release hits.
            ConstData.confirmPressed = false;
            ConstData.cancelPressed = false;
            ConstData.okPressed = false;
            if (upgradeSoldierOpen) {
                if (Collision.inRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].w, upgradeDialogButtons[3].h)) {
                    // Button 3 closes the upgrade dialog without paying. Button 4 pays.
                    upgradeSoldierOpen = false;
                } else if (Collision.inRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].w, upgradeDialogButtons[4].h)) {
                    upgradeSoldierOpen = false;
                    // Too little copper opens the choice dialog in copper mode, and nothing is
                    // charged.
                    if (ConstData.copper < upgradeCost[3]) {
                        dialogChoice = 1;
                        showChoiceDialog = true;
                    } else {
                        // Pays the copper, counts one upgrade and clamps the count at the maximum.
                        // Reaching the maximum with the skill already open starts the one-shot
                        // unlock animation for this card. Progress is then saved.
                        ConstData.addCopper(-upgradeCost[3]);
                        ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]++;
                        if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] >= ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                            ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] = ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]];
                            if (ConstData.soldierSkillOpen[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                skillUnlock[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] = 0;
                                skillAnims[selectedSoldierSlotIndex].setState(0, 1);
                            }
                        }
                        Tools.updataSQL();
                    }
                }
            } else if (skillUpgradeOpen) {
                // Button 3 closes the evolve dialog. Button 2 starts the evolution.
                if (Collision.inRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].w, skillDialogButtons[3].h)) {
                    skillUpgradeOpen = false;
                } else if (Collision.inRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].w, skillDialogButtons[2].h) && skillEffectState == -1) {
                    skillEffectState = 0;
                    skillEffect.setState(4, 1);
                }
            } else if (showFarmWarning) {
                if (Collision.inRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].w, farmDialogButtons[1].h)) {
                    showFarmWarning = false;
                }
            } else if (buySoldierOpen) {
                if (Collision.inRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].w, buySoldierButtons[1].h)) {
                    buySoldierOpen = false;
                } else if (Collision.inRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].w, buySoldierButtons[2].h)) {
                    buySoldierOpen = false;
                    // Too little gold opens the choice dialog in gold mode. Otherwise the gold is
                    // charged, the special soldier is marked bought, its card is opened, and
                    // progress is saved.
                    if (ConstData.gold < SpecialItemData.entries[selectedSoldierType].price) {
                        dialogChoice = 0;
                        showChoiceDialog = true;
                    } else {
                        ConstData.addGold(-SpecialItemData.entries[selectedSoldierType].price);
                        ConstData.specialSoldierBought[selectedSoldierType] = true;
                        ConstData.srcCardOpen[selectedSoldierSlotIndex] = true;
                        Tools.updataSQL();
                    }
                }
            } else if (showMessage) {
                if (Collision.inRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].w, soldierSelectBubble[1].h)) {
                    showMessage = false;
                }
            } else if (soldierInfoOpen) {
                if (Collision.inRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].w, battleDialogButtons[1].h)) {
                    soldierInfoOpen = false;
                }
            } else if (showChoiceDialog) {
                if (Collision.inRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].w, choiceDialogButtons[1].h)) {
                    showChoiceDialog = false;
                } else if (Collision.inRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].w, choiceDialogButtons[2].h)) {
                    // dialogChoice 0 means gold was short and opens recharge page 3. Any other
                    // value opens page 1.
                    showChoiceDialog = false;
                    if (dialogChoice == 0) {
                        Tools.openRecharge(3);
                    } else {
                        Tools.openRecharge(1);
                    }
                }
            } else if (ConstData.shopOpen) {
                ConstData.shop.onRelease(touchX, touchY);
            }
        }
    }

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
     * reset and heroAttackBonus is still doubled from whatever value it held.
     */
    private static void loadBattleData()
    {
        for (int i = 0; i < LevelData.entries.length; i++) {
            if (LevelData.entries[i].mapId == 7 && LevelData.entries[i].stageId == 0) {
                ConstData.bgmId = LevelData.entries[i].bgmId;
                // A farmData whose first value is -1 means the map has no farm.
                if (LevelData.entries[i].farmData[0] == -1) {
                    ConstData.hasFarm = false;
                    ConstData.farmData = null;
                    //战争模式无农田，移除出征的农民
                    if (ConstData.modeFlags[2]) {
                        ConstData.selectedSrcSoldierCardFlag[ConstData.farmerSrcSlot] = false;
                        ConstData.targetCardSlotSoldierCardId[ConstData.farmerTargetSlot] = -1;
                        System.out.println("战争模式 无农田地图 targetCardSlotSoldierCardId[0] = -1");
                        ConstData.targetCardSlotVisible[ConstData.farmerTargetSlot] = false;
                    }
                }//无农田地图
                else {
                    ConstData.hasFarm = true;
                    ConstData.farmData = LevelData.entries[i].farmData;
                    //战争模式有农田，派出农民
                    if (ConstData.modeFlags[2]) {
                        ConstData.selectedSrcSoldierCardFlag[ConstData.farmerSrcSlot] = true;
                        ConstData.targetCardSlotSoldierCardId[ConstData.farmerTargetSlot] = ConstData.srcCardSlotSoldierCardId[ConstData.farmerSrcSlot];
                        System.out.println("战争模式 有农田地图 targetCardSlotSoldierCardId[0] = 农民id");
                        ConstData.targetCardSlotVisible[ConstData.farmerTargetSlot] = true;
                    }
                }//有农田地图
                ConstData.setCityDefense(LevelData.entries[i].cityDefense);
                ConstData.heroAttackBonus = 0;
                ConstData.heroAttackSpent = 0;
                // Each open hero adds its base attack bonus plus 10 per level. For example, bonus
                // 5 at level 0 and bonus 8 at level 3 give 5 + (8 + 30) = 43. The total is doubled
                // at the end of this method, giving 86.
                for (int hero = 0; hero < 6; hero++) {
                    if (ConstData.heroOpen[hero]) {
                        if (ConstData.heroLevel[hero] == 0) {
                            ConstData.heroAttackBonus += HeroLoader.records[hero].attackBonus;
                        } else {
                            ConstData.heroAttackBonus += HeroLoader.records[hero].attackBonus + ConstData.heroLevel[hero] * 10;
                        }
                    }
                }//英雄的攻击加成
                ConstData.leftArmyId = LevelData.entries[i].leftArmyId;
                ConstData.rightArmyId = LevelData.entries[i].rightArmyId;
                // With no wall on this side, the battlefield's wall animations are released.
                // BattleScene.instance and its battlefield must already exist when state 1 is
                // entered.
                if (LevelData.entries[i].leftWallId == -1) {
                    ConstData.hasLeftWall = false;
                    //无墙地图，卸载墙
                    if (BattleScene.instance.battlefield.leftWallAnim != null) {
                        BattleScene.instance.battlefield.leftWallAnim.release();
                        BattleScene.instance.battlefield.leftWallAnim = null;
                    }
                    if (BattleScene.instance.battlefield.leftWallBrokenAnim != null) {
                        BattleScene.instance.battlefield.leftWallBrokenAnim.release();
                        BattleScene.instance.battlefield.leftWallBrokenAnim = null;
                    }
                } else {
                    ConstData.leftWallId = LevelData.entries[i].leftWallId;
                    ConstData.hasLeftWall = true;
                }
                if (LevelData.entries[i].rightWallId == -1) {
                    ConstData.hasRightWall = false;
                    if (BattleScene.instance.battlefield.rightWallAnim != null) {
                        BattleScene.instance.battlefield.rightWallAnim.release();
                        BattleScene.instance.battlefield.rightWallAnim = null;
                    }
                    if (BattleScene.instance.battlefield.rightWallBrokenAnim != null) {
                        BattleScene.instance.battlefield.rightWallBrokenAnim.release();
                        BattleScene.instance.battlefield.rightWallBrokenAnim = null;
                    }
                } else {
                    ConstData.rightWallId = LevelData.entries[i].rightWallId;
                    ConstData.hasRightWall = true;
                }
                //两侧墙的防御力
                for (int wall = 0; wall < WallData.entries.length; wall++) {
                    if (ConstData.hasLeftWall) {
                        ConstData.leftWallDefense = WallData.entries[ConstData.leftWallId].defense;
                    }
                    if (ConstData.hasRightWall) {
                        ConstData.rightWallDefense = WallData.entries[ConstData.rightWallId].defense;
                    }
                }
                ConstData.battleReady = true;
                ConstData.battleFinished = false;
                ConstData.winCondition = LevelData.entries[i].winCondition;
                ConstData.winValue = LevelData.entries[i].winValue;
                break;
            }
        }
        for (int i = 0; i < MissionData.entries.length; i++) {
            if (MissionData.entries[i].mapId == 7 && MissionData.entries[i].stageId == 0) {
                String s1 = MissionData.entries[i].conditionText;
                String s2 = MissionData.entries[i].rewardText;
                // Fills each %d placeholder with the mission's number, then splits the text into
                // lines at "|".
                if (s1.indexOf("%d") != -1) {
                    s1 = s1.replaceAll("%d", "" + MissionData.entries[i].conditionValue);
                }
                if (s2.indexOf("%d") != -1) {
                    s2 = s2.replaceAll("%d", "" + MissionData.entries[i].rewardValue);
                }
                ConstData.missionConditionTexts = Collision.split(s1, "|");
                ConstData.missionRewardTexts = Collision.split(s2, "|");
                //条件要求
                ConstData.missionConditionValue = MissionData.entries[i].conditionValue;
                //奖励数目
                ConstData.missionRewardValue = MissionData.entries[i].rewardValue;
                break;
            }
        }
        ConstData.missionProgress = 0;
        ConstData.killCount = 0;
        ConstData.lostCount = 0;
        ConstData.heroKillCount = 0;
        ConstData.farmerLostCount = 0;
        ConstData.copperGained = 0;
        ConstData.goldGained = 0;
        ConstData.expGained = 0;
        ConstData.comboCount = 0;
        // Applied after the per-hero sum above. Calling this method more than once without that
        // sum would keep doubling the value.
        ConstData.heroAttackBonus *= 2;
    }//加载地图数据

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

    private void initSoldierSelect()
    {
        //士兵选择界面动画的初始化
        if (soldierSelectAnim == null) {
            soldierSelectAnim = new Animation(AssetPaths.spriteDir + "usoldierselect", "usoldierselect");
            soldierSelectButtons = soldierSelectAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierCardLayout = soldierSelectAnim.getState(2).localButtons;
            soldierCardButtons = soldierSelectAnim.getState(3).localButtons;
            upgradeDialogButtons = soldierSelectAnim.getState(4).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            skillDialogButtons = soldierSelectAnim.getState(5).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            battleDialogButtons = ConstData.dialogAnim.getState(7).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            farmDialogButtons = ConstData.dialogAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            buySoldierButtons = ConstData.dialogAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierSelectBubble = ConstData.dialogAnim.getState(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            choiceDialogButtons = ConstData.dialogAnim.getState(1).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
        }
        //士兵图标的初始化
        if (soldierIconsAnim == null) {
            soldierIconsAnim = new Animation(AssetPaths.spriteDir + "usoldiericon", "usoldiericon");
        }
        if (upgradeAnim == null) {
            upgradeAnim = new Animation(AssetPaths.spriteDir + "usoldierselect", "usoldierselect");
            // A single shared animation, drawn twice in each upgrade dialog and advanced only
            // while one of those dialogs is open.
            upgradeAnim.setState(5, -1);
        }
        // The card animations are created once per load. A soldier that is already at full upgrade
        // with its skill open starts in the looping resident state (1).
        if (skillAnims == null) {
            skillAnims = new Animation[9];
            for (int i = 0; i < 9; i++) {
                skillAnims[i] = new Animation(AssetPaths.spriteDir + "usoldierselect", "usoldierselect");
                //满级且技能已开启，循环播放常驻动画
                if (ConstData.soldierSkillOpen[ConstData.srcCardSlotSoldierCardId[i]] && ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[i]] == ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[i]]) {
                    skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] = 1;
                    skillAnims[i].setState(1, -1);
                }
            }
        }
        if (skillEffect == null) {
            skillEffect = new Animation(AssetPaths.spriteDir + "usoldierselect", "usoldierselect");
        }
        if (soldierNewAnim2 == null) {
            //士兵训练
            soldierNewAnim2 = new Animation(AssetPaths.spriteDir + "usoldiernew", "usoldiernew");
            soldierNewButtons2 = soldierNewAnim2.getState(6).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
            soldierNewInfo2 = soldierNewAnim2.getState(0).localButtons;
        }
        if (targetQueue == null) {
            targetQueue = new Vector<>();
        }
        trainCountdown2 = 360;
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
            if (ConstData.modeFlags[2] && ConstData.hasFarm && i == ConstData.farmerSrcSlot) {
                System.out.println("有农田");
            } else {
                ConstData.selectedSrcSoldierCardFlag[i] = false;
            }
        }
        System.out.println("ttk warmode initUSoldier targetCardSlotSoldierCardId[i] = -1");
        // The farmer's target slot is kept for the same reason. Every other slot is emptied and
        // hidden.
        for (int i = 0; i < 7; i++) {
            if (!ConstData.modeFlags[2] || !ConstData.hasFarm || i != ConstData.farmerTargetSlot) {
                ConstData.targetCardSlotSoldierCardId[i] = -1;
                ConstData.targetCardSlotVisible[i] = false;
            }
        }
        // Shared with the hero list, so the soldier list starts at its left end.
        heroScrollMapX = 0.0F;
        heroMapBounceOffsetX = 0.0F;
    }//初始化士兵选择界面资源

    // 升级后属性的增量和所需铜钱
    private int[] computeUpgradeCost()
    {
        int[] current = soldierStats(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]));
        int[] next = soldierStats(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]) + 1);
        int cost = ConstData.growValue(SoldierData.entries[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]].costBase,
                SoldierData.entries[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]].costGrowth,
                ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]));
        return new int[]{next[0] - current[0], next[1] - current[1], next[2] - current[2], cost};
    }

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

    /**
     * Every release method checks its fields for null, so groups that were never loaded are
     * skipped.
     */
    @Override
    public final void dispose()
    {
        releaseFreeMode();
        releaseHeroSelectAssets();
        releaseSoldierSelect();
    }

    @Override
    public final void touchMoved(float touchX, float touchY) {}

    @Override
    public final void renderOverlay(Batch batch) {}

    /**
     * The scene always opens on the free-mode floor list.
     */
    @Override
    public final void init()
    {
        changeState(0);
    }

    @Override
    public final void touchCancelled(float touchX, float touchY) {}

    @Override
    public final void render(Batch batch)
    {
        switch (state) {
            case 0:
            {
                //绘制背景
                ConstData.uiAnim.getState(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                //绘制每层敌人列表
                float startX = freeModeButtons[1].x;
                float startY = freeModeButtons[1].y;
                float width = freeModeButtons[1].w;
                float heigth = freeModeButtons[1].h - 30.0F;
                float widthOff = freeModeButtons[1].w / 2.0F;
                float heightOff = freeModeButtons[1].h / 2.0F;
                for (int i = 0; i < 60; i++) {
                    ((FreeModeItem) freeModeEnemies.elementAt(i)).draw(batch, freeModeCurrentIndex, startX + widthOff,
                            startY + heightOff - i * heigth + freeModeScrollMapX + freeModeMapBounceOffsetX);
                }
                ufreemodeAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                //绘制当前层数
                BattleScene.drawText(batch, freeModeButtons[0].x, freeModeButtons[0].y, freeModeButtons[0].w, freeModeButtons[0].h,
                        "" + (ConstData.freeModeFloor + 1), 10, 1.0F, 1.0F, true);
                ConstData.uiAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                if (freeModeLocked || freeModeCleared) {
                    ConstData.dialogAnim.getState(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                    float dialogX = freeModeDialogButtons[0].x;
                    float dialogY = freeModeDialogButtons[0].y;
                    float dialogW = freeModeDialogButtons[0].w;
                    batch.clip((int) dialogX, (int) dialogY, (int) dialogW, (int) freeModeDialogButtons[0].h);
                    ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    ConstData.font.setScale(1.0F);
                    if (freeModeLocked) {
                        ConstData.font.drawWrapped(batch, "未开启", dialogX, DisplayConfig.designHeight - dialogY, dialogW,
                                com.badlogic.gdx.graphics.g2d.d.CENTER);
                    } else if (freeModeCleared) {
                        ConstData.font.drawWrapped(batch, "已完成", dialogX, DisplayConfig.designHeight - dialogY, dialogW,
                                com.badlogic.gdx.graphics.g2d.d.CENTER);
                    }
                    ConstData.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.clip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                    //绘制确认按钮
                    if (ConstData.okPressed) {
                        float buttonX = freeModeDialogButtons[1].x;
                        float buttonY = freeModeDialogButtons[1].y;
                        ConstData.dialogAnim.getState(13).draw(batch, buttonX, buttonY);
                    }
                }//End 绘制提示框
                //绘制主城按钮
                float townX = ConstData.navButtons[0].x;
                float townY = ConstData.navButtons[0].y;
                ConstData.uiAnim.getState(2).draw(batch, townX, townY);
                if (ConstData.townPressed) {
                    ConstData.uiAnim.getState(3).draw(batch, townX, townY);
                }
                //绘制进入按钮
                float goX = ConstData.navButtons[1].x;
                float goY = ConstData.navButtons[1].y;
                ConstData.uiAnim.getState(4).draw(batch, goX, goY);
                if (ConstData.goPressed) {
                    ConstData.uiAnim.getState(5).draw(batch, goX, goY);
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
                // When loading reports done, control passes to the battle scene, which starts in
                // its state 0.
                if (LoadingScreen.drawLoading(batch, "正在加载战场信息，请稍候！", true)) {
                    mainGame.setScene(mainGame.battleScene);
                    mainGame.battleScene.enterState(0);
                }
                break;
            default:
                break;
        }
    }//绘制部分的方法结束

    @Override
    public final void update()
    {
        switch (state) {
            case 0:
                // Inertia moves by scrollSpeed each frame, and the speed grows by 8 per frame. The
                // last step is cut to what is left, so the travel equals freeModeRemaining
                // exactly. With 30 left and a start speed of 4, the moves are 4, then 12, then 14.
                // The remaining amount then goes to -6 and inertia stops. scrollSpeed is reset to
                // 4 only on touch-down.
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
                        // The row index is recomputed only when inertia or bounce ends. Truncation
                        // gives the row whose top is at or before the scroll, for example 250 /
                        // 100 = 2. A release that starts neither inertia nor bounce leaves
                        // freeModeCurrentIndex unchanged.
                        freeModeCurrentIndex = (int) Math.abs(freeModeScrollMapX / freeModeSlotWidth);
                    }
                }//End 惯性滑动
                // The bounce offset is pulled back to 0 with a step that starts at 8 and grows by
                // 16 per frame. It is clamped when it crosses zero. An offset of 30 takes two
                // frames: 30 - 8 = 22, then 22 - 24 is clamped to 0. Only one of the two branches
                // can act in a frame, because the first leaves the offset either at exactly 0 or
                // still positive.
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
                // Until the intro animation finishes, touch-down and drag ignore the hero page
                // controls.
                if (animActive) {
                    heroSelectAnim.update();
                    if (heroSelectAnim.isFinished()) {
                        animActive = false;
                    }
                }//End 播放动画
                //亲兵训练结束
                if (trainingActive && !trainFlashActive && System.currentTimeMillis() - trainTimeMillis >= 3000L) {
                    trainingActive = false;
                    ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[heroSkinIdx]] = true;
                }
                // Same accelerating snap as in free mode, applied to the hero list. For example,
                // 30 left is covered in three frames: 4, 12 and 14.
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
            case 2:
                // skillAnims is indexed by source slot, but skillUnlock is indexed by the soldier
                // id in that slot. The two only line up while the slot keeps its id. State 0
                // (unlock, started once) becomes 1, the looping resident animation, when it
                // finishes. State 2 (recruit, started once) returns to -1. A finished animation in
                // state 1 is left as it is.
                for (int i = 0; i < 9; i++) {
                    if (skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] != -1) {
                        skillAnims[i].update();
                        if (skillAnims[i].isFinished()) {
                            if (skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] == 0) {
                                skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] = 1;
                                skillAnims[i].setState(1, -1);
                            } else if (skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] != 1 && skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] == 2) {
                                skillUnlock[ConstData.srcCardSlotSoldierCardId[i]] = -1;
                            }
                        }
                    }
                }//End 技能解锁动画播完后循环播放常驻动画
                // skillEffectState runs through three values. It is -1 while idle. It becomes 0
                // when the evolve button is released and the first effect (state 4) is playing. It
                // becomes 1 while the second effect (state 3) plays. It returns to -1 when the
                // dialog closes. The evolve button only starts the sequence while the value is -1,
                // so a second tap during the effect is ignored.
                if (skillEffectState != -1) {
                    skillEffect.update();
                    if (skillEffect.isFinished()) {
                        // End of the first effect. The evolution is committed here, before the
                        // second effect plays and before the dialog closes. From now on every
                        // lookup by soldier id in this scene sees the evolved id.
                        if (skillEffectState == 0) {
                            skillEffectState = 1;
                            skillEffect.setState(3, 1);
                            ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] = true;
                            //已上阵的士兵同时进阶
                            if (ConstData.selectedSrcSoldierCardFlag[selectedSoldierSlotIndex]) {
                                for (int j = 0; j < 7; j++) {
                                    if (ConstData.targetCardSlotSoldierCardId[j] == ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]) {
                                        ConstData.targetCardSlotSoldierCardId[j] += 8;
                                        System.out.println("caseUSoldier targetCardSlotSoldierCardId[j] += ConstData.BACIC_ID---");
                                        System.out.println("ConstData.srcCardSlotSoldierCardId[" + selectedSoldierSlotIndex + "] === "
                                                + ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]);
                                        break;
                                    }
                                }
                            }
                            // Must stay after the target-slot update above. That loop finds the
                            // deployed copy by the id this line replaces.
                            ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] += 8;
                        } else if (skillEffectState == 1) {
                            skillEffectState = -1;
                            skillUpgradeOpen = false;
                            newSoldierOpen = true;
                            trainFlashActive2 = true;
                            trainFlashAlpha2 = 1.0F;
                            Tools.updataSQL();
                        }
                    }
                }//end 播放技能升级效果动画
                // trainTimeMillis2 is stamped when the flash finishes fading, so this fires 3000
                // ms after that moment. It marks the evolved soldier as new and starts the
                // one-shot recruit animation (skillUnlock 2). The loop above resets that marker to
                // -1 when the animation finishes.
                if (newSoldierOpen && !trainFlashActive2 && System.currentTimeMillis() - trainTimeMillis2 >= 3000L) {
                    newSoldierOpen = false;
                    ConstData.soldierNewFlag[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] = true;
                    skillUnlock[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] = 2;
                    skillAnims[selectedSoldierSlotIndex].setState(2, 1);
                }//End 新兵训练
                if (upgradeSoldierOpen || skillUpgradeOpen) {
                    upgradeAnim.update();
                }
                // Same accelerating snap, applied to the soldier card list, which shares
                // heroScrollMapX with the hero list.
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

    @Override
    public final void touchDragged(float touchX, float touchY)
    {
        // Free mode drags along Y. The hero and soldier lists drag along X.
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                if (dragging) {
                    float f = touchY - lastTouchY;
                    // The scroll range is 0 to 59 row pitches, matching the 60 rows. The bound is
                    // checked before the delta is added, so a single move may overshoot it. Once
                    // outside the range, further drag goes into the bounce offset instead of the
                    // scroll. touchUp clamps the scroll back into range.
                    if (!(freeModeScrollMapX < 0.0F) && !(freeModeScrollMapX > freeModeSlotWidth * 59.0F)) {
                        freeModeScrollMapX += f;
                        if (f < 0.0F) {
                            freeModeScrollDirection = -1;
                        } else if (f > 0.0F) {
                            freeModeScrollDirection = 1;
                        } else if (f == 0.0F) {
                            freeModeScrollDirection = 0;
                        }
                    } else {
                        freeModeMapBounceOffsetX = f + freeModeMapBounceOffsetX;
                    }
                    lastTouchY = touchY;
                }
                ConstData.townPressed = false;
                ConstData.goPressed = false;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    ConstData.townPressed = true;
                }//主城按钮
                else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    ConstData.goPressed = true;
                }//进入按钮
            } else {
                // While a free-mode message is open, only its OK button reacts.
                ConstData.okPressed = false;
                if (freeModeLocked) {
                    if (Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                        ConstData.okPressed = true;
                    }
                } else if (freeModeCleared && Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                    ConstData.okPressed = true;
                }
            }
        } else if (state == 1) {
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !ConstData.shopOpen) {
                if (!animActive) {
                    if (dragging) {
                        float f = touchX - lastTouchX;
                        // The hero list scrolls between 0 and -x of card 2, so the far end puts
                        // card 2 at card 0's place. Outside that range, drag feeds the bounce
                        // offset instead.
                        if (!(heroScrollMapX > 0.0F) && !(heroScrollMapX < -heroSelectCardButtons[2].x)) {
                            heroScrollMapX += f;
                            if (f < 0.0F) {
                                scrollDirection = -1;
                            } else if (f > 0.0F) {
                                scrollDirection = 1;
                            } else if (f == 0.0F) {
                                scrollDirection = 0;
                            }
                        } else {
                            heroMapBounceOffsetX = f + heroMapBounceOffsetX;
                        }
                        lastTouchX = touchX;
                    }//End 拖动英雄列表
                    ConstData.backPressed = false;
                    ConstData.townPressed = false;
                    ConstData.goPressed = false;
                    ConstData.heroInfoPressed = false;
                    ConstData.skillInfoPressed = false;
                    ConstData.talentInfoPressed = false;
                    if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                        ConstData.backPressed = true;
                    } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                        ConstData.townPressed = true;
                    } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                        ConstData.goPressed = true;
                    } else if (Collision.inRect(touchX, touchY, heroSelectButtons[1].x, heroSelectButtons[1].y, heroSelectButtons[1].w, heroSelectButtons[1].h)) {
                        ConstData.heroInfoPressed = true;
                    } else if (Collision.inRect(touchX, touchY, heroSelectButtons[2].x, heroSelectButtons[2].y, heroSelectButtons[2].w, heroSelectButtons[2].h)) {
                        ConstData.skillInfoPressed = true;
                    } else if (Collision.inRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].w, heroSelectDetailButtons[8].h)) {
                        ConstData.talentInfoPressed = true;
                    }
                }//End 非动画播放状态进行控件的检测
            } else {
                ConstData.okPressed = false;
                ConstData.confirmPressed = false;
                ConstData.cancelPressed = false;
                // While a description panel is open, only its OK button is tracked. Otherwise the
                // active dialog's buttons or the shop receive the drag.
                if (!showHeroDesc && !showSkillDesc && !showTalentDesc) {
                    if (showUpgradeDialog) {
                        if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].w, heroSelectSkillButtons[1].h)) {
                            ConstData.confirmPressed = true;
                        } else if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].w, heroSelectSkillButtons[2].h)) {
                            ConstData.cancelPressed = true;
                        }
                    } else if (showNoUnlockDialog) {
                        if (Collision.inRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].w, unlockDialogButtons[1].h)) {
                            ConstData.okPressed = true;
                        }
                    } else if (showMustBuyDialog) {
                        if (Collision.inRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].w, mustBuyButtons[1].h)) {
                            ConstData.okPressed = true;
                        }
                    } else if (showNoCopperDialog) {
                        if (Collision.inRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].w, copperDialogButtons[1].h)) {
                            ConstData.confirmPressed = true;
                        } else if (Collision.inRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].w, copperDialogButtons[2].h)) {
                            ConstData.cancelPressed = true;
                        }
                    } else if (ConstData.shopOpen) {
                        ConstData.shop.onDrag(touchX, touchY);
                    }
                } else if (Collision.inRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].w, heroSelectUpgradeButtons[1].h)) {
                    ConstData.okPressed = true;
                }
            }
        } else if (state == 2) {
            if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !ConstData.shopOpen) {
                if (dragging) {
                    float f = touchX - lastTouchX;
                    dragDistance = Math.abs(f);
                    // 滑动超过8像素后再移动士兵列表
                    if (dragDistance > 8.0F) {
                        // The soldier list range runs from 0 to -x of card 6. Past either end, the
                        // accepted delta feeds the bounce offset instead.
                        if (!(heroScrollMapX > 0.0F) && !(heroScrollMapX < -soldierCardButtons[6].x)) {
                            heroScrollMapX += f;
                            if (f < 0.0F) {
                                scrollDirection = -1;
                            } else if (f > 0.0F) {
                                scrollDirection = 1;
                            } else if (f == 0.0F) {
                                scrollDirection = 0;
                            }
                        } else {
                            heroMapBounceOffsetX = f + heroMapBounceOffsetX;
                        }
                        lastTouchX = touchX;
                    }
                }
                ConstData.backPressed = false;
                ConstData.townPressed = false;
                ConstData.addPressed = false;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                    ConstData.backPressed = true;
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    ConstData.townPressed = true;
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    ConstData.addPressed = true;
                }
            } else {
                ConstData.confirmPressed = false;
                ConstData.cancelPressed = false;
                ConstData.okPressed = false;
                if (upgradeSoldierOpen) {
                    if (Collision.inRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].w, upgradeDialogButtons[3].h)) {
                        ConstData.confirmPressed = true;
                    } else if (Collision.inRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].w, upgradeDialogButtons[4].h)) {
                        ConstData.cancelPressed = true;
                    }
                } else if (skillUpgradeOpen) {
                    if (Collision.inRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].w, skillDialogButtons[3].h)) {
                        ConstData.confirmPressed = true;
                    } else if (Collision.inRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].w, skillDialogButtons[2].h)) {
                        ConstData.cancelPressed = true;
                    }
                } else if (showFarmWarning) {
                    if (Collision.inRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].w, farmDialogButtons[1].h)) {
                        ConstData.okPressed = true;
                    }
                } else if (buySoldierOpen) {
                    if (Collision.inRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].w, buySoldierButtons[1].h)) {
                        ConstData.confirmPressed = true;
                    } else if (Collision.inRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].w, buySoldierButtons[2].h)) {
                        ConstData.cancelPressed = true;
                    }
                } else if (showMessage) {
                    if (Collision.inRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].w, soldierSelectBubble[1].h)) {
                        ConstData.okPressed = true;
                    }
                } else if (soldierInfoOpen) {
                    if (Collision.inRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].w, battleDialogButtons[1].h)) {
                        ConstData.okPressed = true;
                    }
                } else if (showChoiceDialog) {
                    if (Collision.inRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].w, choiceDialogButtons[1].h)) {
                        ConstData.confirmPressed = true;
                    } else if (Collision.inRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].w, choiceDialogButtons[2].h)) {
                        ConstData.cancelPressed = true;
                    }
                } else if (ConstData.shopOpen) {
                    ConstData.shop.onDrag(touchX, touchY);
                }
            }
        }
    }//拖动的方法结束

    @Override
    public final void pause() {}

    @Override
    public final void touchDown(float touchX, float touchY)
    {
        // In free mode a press on the town or go button only highlights it. A press anywhere else
        // starts a vertical drag.
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                freeModeScrollDirection = 0;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    ConstData.townPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    ConstData.goPressed = true;
                    SoundManager.play("sound00.mp3");
                } else {
                    dragging = true;
                }
                // Each drag restarts the snap and bounce speeds from their base values.
                if (dragging) {
                    lastTouchY = touchY;
                    scrollSpeed = 4.0F;
                    bounceSpeed = 8.0F;
                }
            } else if (freeModeLocked) {
                if (Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                    ConstData.okPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (freeModeCleared && Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                ConstData.okPressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (state == 1) {
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !ConstData.shopOpen) {
                if (!animActive) {
                    scrollDirection = 0;
                    if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                        ConstData.backPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                        ConstData.townPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                        ConstData.goPressed = true;
                        SoundManager.play("sound00.mp3");
                        // Stored on press, so the chosen hero is kept even if the release falls
                        // elsewhere.
                        lastHeroSlotSelectedIndex = heroSelectImgIdx;
                    } else if (Collision.inRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].w, heroSelectDetailButtons[8].h)) {
                        ConstData.talentInfoPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else {
                        // Area 12 is the card list and starts a drag. 13 is the upgrade control,
                        // guarded by purchase and by the level cap.
                        switch (Collision.hitIndex(touchX, touchY, heroSelectButtons)) {
                            case 1:
                                ConstData.heroInfoPressed = true;
                                SoundManager.play("sound00.mp3");
                                break;
                            case 2:
                                ConstData.skillInfoPressed = true;
                                SoundManager.play("sound00.mp3");
                                break;
                            case 12:
                                dragging = true;
                                break;
                            case 13:
                                if (!ConstData.heroUnlocked[heroSelectImgIdx]) {
                                    showNoUnlockDialog = true;
                                    messageText = "该武将未解锁，无法升级。";
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                // Level 9 is the cap, so upgrading stops there with a message
                                // instead of the dialog.
                                if (ConstData.heroLevel[heroSelectImgIdx] >= 9) {
                                    showNoUnlockDialog = true;
                                    messageText = "该英雄已满级，无法再升级。";
                                    SoundManager.play("sound00.mp3");
                                    break;
                                }
                                showUpgradeDialog = true;
                                upgradeMode = 1;
                                SoundManager.play("sound00.mp3");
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
                if (showUpgradeDialog) {
                    if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].w, heroSelectSkillButtons[1].h)) {
                        ConstData.confirmPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].w, heroSelectSkillButtons[2].h)) {
                        ConstData.cancelPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showNoUnlockDialog) {
                    if (Collision.inRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].w, unlockDialogButtons[1].h)) {
                        ConstData.okPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showMustBuyDialog) {
                    if (Collision.inRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].w, mustBuyButtons[1].h)) {
                        ConstData.okPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (showNoCopperDialog) {
                    if (Collision.inRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].w, copperDialogButtons[1].h)) {
                        ConstData.confirmPressed = true;
                        SoundManager.play("sound00.mp3");
                    } else if (Collision.inRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].w, copperDialogButtons[2].h)) {
                        ConstData.cancelPressed = true;
                        SoundManager.play("sound00.mp3");
                    }
                } else if (ConstData.shopOpen) {
                    ConstData.shop.onPress(touchX, touchY);
                }
            } else if (Collision.inRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].w, heroSelectUpgradeButtons[1].h)) {
                ConstData.okPressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (state == 2) {
            if (!showChoiceDialog && !showMessage && !buySoldierOpen && !upgradeSoldierOpen && !skillUpgradeOpen && !soldierInfoOpen && !showFarmWarning && !newSoldierOpen && !ConstData.shopOpen) {
                scrollDirection = 0;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                    ConstData.backPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    ConstData.townPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    ConstData.addPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (!Collision.inRect(touchX, touchY, soldierSelectButtons[12].x, soldierSelectButtons[12].y, soldierSelectButtons[12].w, soldierSelectButtons[12].h)) {
                    //点中不为空的出征卡槽，取消该士兵的出征
                    for (int i = 0; i < 7; i++) {
                        if (Collision.inRect(touchX, touchY, soldierSelectButtons[i + 3].x, soldierSelectButtons[i + 3].y, soldierSelectButtons[i + 3].w, soldierSelectButtons[i + 3].h)
                                && ConstData.targetCardSlotSoldierCardId[i] != -1) {
                            // Clears the selection flag of the first source card that holds this
                            // soldier id, so the card can be placed again.
                            for (int j = 0; j < 9; j++) {
                                if (ConstData.srcCardSlotSoldierCardId[j] == ConstData.targetCardSlotSoldierCardId[i]) {
                                    ConstData.selectedSrcSoldierCardFlag[j] = false;
                                    break;
                                }
                            }
                            System.out.println("TTKWarMode hudPressedUSoldier 取消选中卡牌 targetCardSlotSoldierCardId[i] = -1 #1");
                            ConstData.targetCardSlotSoldierCardId[i] = -1;
                            ConstData.targetCardSlotVisible[i] = false;
                            SoundManager.play("sound00.mp3");
                            break;
                        }
                    }
                    //后面的士兵前移补上空缺卡槽
                    for (int i = 0; i < 7; i++) {
                        if (ConstData.targetCardSlotSoldierCardId[i] == -1 && i < 6 && ConstData.targetCardSlotSoldierCardId[i + 1] != -1) {
                            ConstData.targetCardSlotSoldierCardId[i] = ConstData.targetCardSlotSoldierCardId[i + 1];
                            ConstData.targetCardSlotSoldierCardId[i + 1] = -1;
                            System.out.println("TTKWarMode hudPressedUSoldier 清除当前目标卡槽卡牌 targetCardSlotSoldierCardId[i] = -1 #2");
                            // The shifted soldier is hidden at its new slot until its tween
                            // (moveType 1, from slot i+1 to slot i) finishes and reveals it.
                            ConstData.targetCardSlotVisible[i + 1] = false;
                            targetQueue.add(new MoveTween(soldierSelectButtons[i + 3 + 1].x, soldierSelectButtons[i + 3 + 1].y,
                                    soldierSelectButtons[i + 3].x, soldierSelectButtons[i + 3].y, 32.0F, i + 1, i,
                                    ConstData.targetCardSlotSoldierCardId[i], 1));
                        }
                    }
                } else {
                    dragging = true;
                    for (int i = 0; i < 9; i++) {
                        if (Collision.inRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[9].x + heroScrollMapX + heroMapBounceOffsetX,
                                soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[9].y, soldierCardLayout[9].w, soldierCardLayout[9].h)) {
                            selectedSoldierSlotIndex = i;
                            // A press on a card's upgrade button opens the upgrade dialog below
                            // full upgrade. At full upgrade with the skill open and not yet
                            // evolved, it opens the evolve dialog. Slots 7 and 8 can be upgraded
                            // only once bought.
                            if (selectedSoldierSlotIndex != 7 && selectedSoldierSlotIndex != 8) {
                                if (ConstData.srcCardOpen[selectedSoldierSlotIndex]) {
                                    if (!ConstData.soldierSkillOpen[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                        if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] < ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                            upgradeSoldierOpen = true;
                                            upgradeCost = computeUpgradeCost();
                                            SoundManager.play("sound00.mp3");
                                        }
                                    } else if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] < ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                        upgradeSoldierOpen = true;
                                        upgradeCost = computeUpgradeCost();
                                        SoundManager.play("sound00.mp3");
                                    } else if (ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] == ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]
                                            && !ConstData.soldierEvolved[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                        //满级后进阶，计算进阶后属性的增量
                                        skillUpgradeOpen = true;
                                        // Compares the current soldier with its evolved form (id +
                                        // 8), each at its own level. Only the three stat deltas
                                        // are kept, and there is no cost.
                                        int[] current = soldierStats(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex], ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]));
                                        int[] evolved = soldierStats(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] + 8, ConstData.getSoldierLevel(ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex] + 8));
                                        skillCost = new int[]{evolved[0] - current[0], evolved[1] - current[1], evolved[2] - current[2]};
                                        SoundManager.play("sound00.mp3");
                                    }
                                }
                            } else {
                                if (selectedSoldierSlotIndex == 7) {
                                    selectedSoldierType = 0;
                                } else if (selectedSoldierSlotIndex == 8) {
                                    selectedSoldierType = 1;
                                }
                                if (ConstData.specialSoldierBought[selectedSoldierType] && !ConstData.soldierSkillOpen[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]
                                        && ConstData.soldierUpgradeCount[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]] < ConstData.soldierUpgradeMax[ConstData.srcCardSlotSoldierCardId[selectedSoldierSlotIndex]]) {
                                    upgradeSoldierOpen = true;
                                    upgradeCost = computeUpgradeCost();
                                    SoundManager.play("sound00.mp3");
                                }
                            }
                        } else if (Collision.inRect(touchX, touchY, soldierSelectButtons[0].x + soldierCardButtons[i].x + soldierCardLayout[11].x + heroScrollMapX + heroMapBounceOffsetX,
                                soldierSelectButtons[0].y + soldierCardButtons[i].y + soldierCardLayout[11].y, soldierCardLayout[11].w, soldierCardLayout[11].h)) {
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
                if (Collision.inRect(touchX, touchY, upgradeDialogButtons[3].x, upgradeDialogButtons[3].y, upgradeDialogButtons[3].w, upgradeDialogButtons[3].h)) {
                    ConstData.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, upgradeDialogButtons[4].x, upgradeDialogButtons[4].y, upgradeDialogButtons[4].w, upgradeDialogButtons[4].h)) {
                    ConstData.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (skillUpgradeOpen) {
                if (Collision.inRect(touchX, touchY, skillDialogButtons[3].x, skillDialogButtons[3].y, skillDialogButtons[3].w, skillDialogButtons[3].h)) {
                    ConstData.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, skillDialogButtons[2].x, skillDialogButtons[2].y, skillDialogButtons[2].w, skillDialogButtons[2].h)) {
                    ConstData.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showFarmWarning) {
                if (Collision.inRect(touchX, touchY, farmDialogButtons[1].x, farmDialogButtons[1].y, farmDialogButtons[1].w, farmDialogButtons[1].h)) {
                    ConstData.okPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (buySoldierOpen) {
                if (Collision.inRect(touchX, touchY, buySoldierButtons[1].x, buySoldierButtons[1].y, buySoldierButtons[1].w, buySoldierButtons[1].h)) {
                    ConstData.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, buySoldierButtons[2].x, buySoldierButtons[2].y, buySoldierButtons[2].w, buySoldierButtons[2].h)) {
                    ConstData.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showMessage) {
                if (Collision.inRect(touchX, touchY, soldierSelectBubble[1].x, soldierSelectBubble[1].y, soldierSelectBubble[1].w, soldierSelectBubble[1].h)) {
                    ConstData.okPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (soldierInfoOpen) {
                if (Collision.inRect(touchX, touchY, battleDialogButtons[1].x, battleDialogButtons[1].y, battleDialogButtons[1].w, battleDialogButtons[1].h)) {
                    ConstData.okPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (showChoiceDialog) {
                if (Collision.inRect(touchX, touchY, choiceDialogButtons[1].x, choiceDialogButtons[1].y, choiceDialogButtons[1].w, choiceDialogButtons[1].h)) {
                    ConstData.confirmPressed = true;
                    SoundManager.play("sound00.mp3");
                } else if (Collision.inRect(touchX, touchY, choiceDialogButtons[2].x, choiceDialogButtons[2].y, choiceDialogButtons[2].w, choiceDialogButtons[2].h)) {
                    ConstData.cancelPressed = true;
                    SoundManager.play("sound00.mp3");
                }
            } else if (ConstData.shopOpen) {
                ConstData.shop.onPress(touchX, touchY);
            }
        }
    }//按下按钮的方法结束

    @Override
    public final void touchUp(float touchX, float touchY)
    {
        if (state == 0) {
            if (!freeModeLocked && !freeModeCleared) {
                //松手后的惯性滑动
                if (freeModeScrollDirection != 0 && freeModeScrollMapX > 0.0F && freeModeScrollMapX < freeModeSlotWidth * 59.0F) {
                    if (freeModeScrollDirection == -1) {
                        freeModeRemaining = Math.abs(freeModeScrollMapX) % freeModeSlotWidth;
                    } else if (freeModeScrollDirection == 1) {
                        freeModeRemaining = freeModeSlotWidth - Math.abs(freeModeScrollMapX) % freeModeSlotWidth;
                    }
                    if (freeModeRemaining != 0.0F) {
                        scrollInertia = true;
                    }
                }
                // Brings an overshooting scroll back to its bound and lets update animate the
                // bounce offset to 0. That keeps freeModeCurrentIndex within 0-59, which is the
                // range of the floor arrays it indexes.
                if (freeModeMapBounceOffsetX != 0.0F) {
                    if (freeModeScrollMapX < 0.0F) {
                        freeModeScrollMapX = 0.0F;
                    }
                    if (freeModeScrollMapX > freeModeSlotWidth * 59.0F) {
                        freeModeScrollMapX = freeModeSlotWidth * 59.0F;
                    }
                    bounceActive = true;
                }
                dragging = false;
                ConstData.townPressed = false;
                ConstData.goPressed = false;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    mainGame.setScene(mainGame.townScene);
                    mainGame.townScene.enterState(2);
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    // freeModeCurrentIndex is kept within 0-59 by the scroll clamp, which matches
                    // the indexes these floor arrays are read with. A closed floor and a cleared
                    // floor each raise their own message instead of starting.
                    if (!ConstData.freeModeFloorOpen[freeModeCurrentIndex]) {
                        freeModeLocked = true;
                    } else if (ConstData.freeModeFloorCleared[freeModeCurrentIndex]) {
                        freeModeCleared = true;
                    } else {
                        ConstData.freeModeBattleIndex = 0;
                        changeState(1);
                    }
                }
            } else {
                ConstData.okPressed = false;
                if (freeModeLocked) {
                    if (Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                        freeModeLocked = false;
                    }
                } else if (freeModeCleared && Collision.inRect(touchX, touchY, freeModeDialogButtons[1].x, freeModeDialogButtons[1].y, freeModeDialogButtons[1].w, freeModeDialogButtons[1].h)) {
                    freeModeCleared = false;
                }
            }
        } else if (state == 1) {
            if (!showNoCopperDialog && !showMustBuyDialog && !showNoUnlockDialog && !showHeroDesc && !showSkillDesc && !showUpgradeDialog && !showTalentDesc && !trainingActive && !ConstData.shopOpen) {
                //松手后的惯性滑动
                if (scrollDirection != 0 && heroScrollMapX > -heroSelectCardButtons[2].x && heroScrollMapX < 0.0F) {
                    if (scrollDirection == -1) {
                        scrollRemaining = heroSelectCardButtons[0].w - Math.abs(heroScrollMapX) % heroSelectCardButtons[0].w;
                    } else if (scrollDirection == 1) {
                        scrollRemaining = Math.abs(heroScrollMapX) % heroSelectCardButtons[0].w;
                    }
                    if (scrollRemaining != 0.0F) {
                        scrollInertia = true;
                    }
                }
                // Clamps the overshoot from the drag and starts the bounce back. The same logic
                // serves the soldier list.
                if (heroMapBounceOffsetX != 0.0F) {
                    if (heroScrollMapX > 0.0F) {
                        heroScrollMapX = 0.0F;
                    }
                    if (heroScrollMapX < -heroSelectCardButtons[2].x) {
                        heroScrollMapX = -heroSelectCardButtons[2].x;
                    }
                    bounceActive = true;
                }
                dragging = false;
                ConstData.backPressed = false;
                ConstData.townPressed = false;
                ConstData.goPressed = false;
                ConstData.heroInfoPressed = false;
                ConstData.skillInfoPressed = false;
                ConstData.talentInfoPressed = false;
                if (Collision.inRect(touchX, touchY, ConstData.navButtons[2].x, ConstData.navButtons[2].y, ConstData.navButtons[2].w, ConstData.navButtons[2].h)) {
                    ConstData.shopOpen = true;
                    ConstData.shop = new ShopScreen();
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[0].x, ConstData.navButtons[0].y, ConstData.navButtons[0].w, ConstData.navButtons[0].h)) {
                    // changeState(0) already releases these, because state 1 is the previous
                    // state. This second call finds only nulls and does nothing further.
                    changeState(0);
                    releaseHeroSelectAssets();
                } else if (Collision.inRect(touchX, touchY, ConstData.navButtons[1].x, ConstData.navButtons[1].y, ConstData.navButtons[1].w, ConstData.navButtons[1].h)) {
                    if (!ConstData.heroUnlocked[heroSelectImgIdx]) {
                        showMustBuyDialog = true;
                    } else {
                        // Records the chosen hero both for the battle and for reselection the next
                        // time the hero page opens.
                        ConstData.selectedHeroSlotIndex = heroSelectImgIdx;
                        lastHeroSlotSelectedIndex = heroSelectImgIdx;
                        changeState(2);
                    }
                } else if (Collision.inRect(touchX, touchY, heroSelectButtons[1].x, heroSelectButtons[1].y, heroSelectButtons[1].w, heroSelectButtons[1].h)) {
                    showHeroDesc = true;
                } else if (Collision.inRect(touchX, touchY, heroSelectButtons[2].x, heroSelectButtons[2].y, heroSelectButtons[2].w, heroSelectButtons[2].h)) {
                    showSkillDesc = true;
                } else if (Collision.inRect(touchX, touchY, heroSelectDetailButtons[8].x, heroSelectDetailButtons[8].y, heroSelectDetailButtons[8].w, heroSelectDetailButtons[8].h)) {
                    showTalentDesc = true;
                } else if (scrollDirection == 0 && heroMapBounceOffsetX == 0.0F && Collision.inRect(touchX, touchY, heroSelectButtons[12].x, heroSelectButtons[12].y, heroSelectButtons[12].w, heroSelectButtons[12].h)) {
                    //点击英雄列表中的英雄
                    for (int i = 0; i < 6; i++) {
                        if (ConstData.heroOpen[i] && Collision.inRect(touchX, touchY, heroSelectButtons[6].x + heroSelectCardButtons[i].x + heroScrollMapX + heroMapBounceOffsetX,
                                heroSelectButtons[6].y + heroSelectCardButtons[i].y, heroSelectCardButtons[i].w, heroSelectCardButtons[i].h)) {
                            // Tapping the hero that is already selected, while it is still locked,
                            // opens the unlock dialog. Any other open hero is just selected.
                            // Heroes that are not open ignore taps.
                            if (heroSelectImgIdx == i && !ConstData.heroUnlocked[i]) {
                                openUnlockDialog();
                            } else {
                                heroSelectImgIdx = i;
                                System.out.println("i ====== " + i);
                                System.out.println(ConstData.heroUnlocked[i]);
                                setSelectedHero(i);
                            }
                            SoundManager.play("sound00.mp3");
                        }
                    }
                } else {
                    switch (Collision.hitIndex(touchX, touchY, heroSelectButtons)) {
                        case 3:
                            // Only an open, locked hero can be unlocked from the upgrade icon.
                            if (ConstData.heroOpen[heroSelectImgIdx] && !ConstData.heroUnlocked[heroSelectImgIdx]) {
                                openUnlockDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Release inside a dialog clears all pressed highlights, then acts on the button
                // under the finger.
                ConstData.okPressed = false;
                ConstData.confirmPressed = false;
                ConstData.cancelPressed = false;
                if (!showHeroDesc && !showSkillDesc && !showTalentDesc) {
                    if (showUpgradeDialog) {
                        if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[1].x, heroSelectSkillButtons[1].y, heroSelectSkillButtons[1].w, heroSelectSkillButtons[1].h)) {
                            // Button 1 closes the confirm dialog unchanged. Button 2 performs the
                            // unlock or the upgrade.
                            showUpgradeDialog = false;
                        } else if (Collision.inRect(touchX, touchY, heroSelectSkillButtons[2].x, heroSelectSkillButtons[2].y, heroSelectSkillButtons[2].w, heroSelectSkillButtons[2].h)) {
                            showUpgradeDialog = false;
                            if (upgradeMode == 0) {
                                //解锁英雄
                                if (ConstData.gold < 500) {
                                    showNoCopperDialog = true;
                                } else {
                                    ConstData.addGold(-500);
                                    ConstData.heroUnlocked[heroSelectImgIdx] = true;
                                    // Buying hero i opens its guard card, which is source slot i +
                                    // 1. Slot 0 is not tied to any hero.
                                    ConstData.srcCardOpen[heroSelectImgIdx + 1] = true;
                                    Tools.updataSQL();
                                    // After a purchase the guard training panel appears. The flash
                                    // fade and then 3 seconds later, update closes it and marks
                                    // the guard soldier as new.
                                    trainingActive = true;
                                    trainFlashActive = true;
                                    trainFlashAlpha = 1.0F;
                                }
                            } else if (ConstData.gold < 250) {
                                showNoCopperDialog = true;
                            } else {
                                //升级英雄
                                ConstData.addGold(-250);
                                ConstData.heroLevel[heroSelectImgIdx]++;
                                // Keeps the level at or below the cap of 9. The exp bar and the
                                // upgrade guard rely on that cap.
                                if (ConstData.heroLevel[heroSelectImgIdx] > 9) {
                                    ConstData.heroLevel[heroSelectImgIdx] = 9;
                                }
                                // Rebuilds the stat texts so the detail panel shows the new level.
                                // This also replays the intro animation.
                                setSelectedHero(heroSelectImgIdx);
                                Tools.updataSQL();
                            }
                        }
                    } else if (showNoUnlockDialog) {
                        if (Collision.inRect(touchX, touchY, unlockDialogButtons[1].x, unlockDialogButtons[1].y, unlockDialogButtons[1].w, unlockDialogButtons[1].h)) {
                            showNoUnlockDialog = false;
                        }
                    } else if (showMustBuyDialog) {
                        if (Collision.inRect(touchX, touchY, mustBuyButtons[1].x, mustBuyButtons[1].y, mustBuyButtons[1].w, mustBuyButtons[1].h)) {
                            showMustBuyDialog = false;
                        }
                    } else if (showNoCopperDialog) {
                        if (Collision.inRect(touchX, touchY, copperDialogButtons[1].x, copperDialogButtons[1].y, copperDialogButtons[1].w, copperDialogButtons[1].h)) {
                            showNoCopperDialog = false;
                        } else if (Collision.inRect(touchX, touchY, copperDialogButtons[2].x, copperDialogButtons[2].y, copperDialogButtons[2].w, copperDialogButtons[2].h)) {
                            // Shortage of gold on the hero page opens recharge page 3, the same
                            // page as the soldier page's gold shortage.
                            showNoCopperDialog = false;
                            Tools.openRecharge(3);
                        }
                    } else if (ConstData.shopOpen) {
                        ConstData.shop.onRelease(touchX, touchY);
                    }
                } else if (Collision.inRect(touchX, touchY, heroSelectUpgradeButtons[1].x, heroSelectUpgradeButtons[1].y, heroSelectUpgradeButtons[1].w, heroSelectUpgradeButtons[1].h)) {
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
