/*
 * Keeps the game's shared state in public static fields and supplies static helpers that read and
 * update it. The resource setters keep gold, ingots and food within 0..999999. nextLevel and
 * nextLevelMap open stages and chapters in col and chapterUnlocked, with tileLevel and levelCount
 * naming the current chapter and stage. The unlock methods compare a counter against StaticTables
 * rows of one kind, flag the matching achievements and push an AchievementPopup onto
 * MainGame.instance.widgets. loadUI, loadDefaultValues and loadLevelTable fill the remaining
 * fields from sprite files and data tables, so each must run after its source is ready.
 */
package com.nortator.game;

import game.core.DisplayConfig;
import game.core.GameOptions;
import app.map.TileMap;
import engine.anim.Animation;
import engine.sprite.Button;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.LevelDefaultData;
import com.nortator.game.data.StaticTables;

/**
 * Holds the whole game's shared state as static fields. The first access to the class runs the
 * static block, which fills the default progress tables; loadUI loads the sprite sheets.
 */
public final class GameState {
    public static int screenIndex;
    public static int previousScreenIndex;
    public static boolean isMuted;
    public static float volume;
    public static int sceneId;
    public static boolean isTutorialDone;
    public static boolean isPaused;
    /**
     * Set by loadDefaultValues from the value of LevelDefaultData entry 0; slot0Y takes the bonus
     * of the same entry, and slot1X and slot1Y do the same with entry 1.
     */
    public static int slot0X;
    public static int slot1X;
    /**
     * Set by loadDefaultValues from the value of LevelDefaultData entry 2, while grainInterval
     * takes that entry's bonus.
     */
    public static int grainIncrement;
    public static int slot0Y;
    public static int slot1Y;
    public static int grainInterval;
    public static Button[] windowGroup1Frames;
    public static Button[] windowGroup0Frames;
    public static String[] messageLines;
    public static String[] titleLines;
    public static int selectedIndex;
    public static int selectedHero;
    public static int selectedSoldier;
    public static int selectedCard;
    public static int selectedSlot;
    public static int scrollX;
    public static int scrollY;
    public static int scrollLimit;
    public static boolean isLoading;
    public static boolean isLoaded;
    public static boolean isDialogOpen;
    public static ShopScreen shopScreen;
    public static boolean isShopOpen;
    public static int shopPage;
    public static boolean isConfirmShown;
    public static int confirmType;
    public static com.badlogic.gdx.graphics.g2d.BitmapFont fontRegular;
    public static com.badlogic.gdx.graphics.g2d.BitmapFont fontBold;
    public static int timer;
    public static int battleTime;
    public static int enemyCount;
    public static int killCount;
    public static int waveIndex;
    public static int waveCount;
    public static int waveTimer;
    public static boolean showHelp;
    public static boolean showSettings;
    public static boolean showPause;
    public static boolean showVictory;
    public static boolean showDefeat;
    public static boolean showReward;
    public static boolean showShop;
    public static boolean showHeroPanel;
    public static boolean showSoldierPanel;
    public static boolean showSkillPanel;
    public static boolean showMap;
    public static boolean showStory;
    public static boolean showExit;
    public static boolean showAbout;
    public static boolean showRecharge;
    public static boolean showGift;
    public static boolean showNotice;
    public static boolean showLevelUp;
    public static boolean showUnlock;
    public static boolean showConfirm;
    public static int selectedHeroIndex;
    /**
     * Index of the current chapter. nextLevel moves it forward, and markSlotSpecial uses it as the
     * first index into stageResults, so it must stay below 7.
     */
    public static int tileLevel;
    /**
     * Current stage within the chapter, from 0 to 9. nextLevel resets it to 0 when the next stage
     * would be 10.
     */
    public static int levelCount;
    public static int stageMode;
    /**
     * Used as the last index of stageResults, so it must be 0, 1 or 2, one value for each entry of
     * difficultyNames.
     */
    public static int difficulty;
    /**
     * unlockReward compares this value directly with the valueB threshold of kind-1 table rows.
     */
    public static int achievementProgress1;
    /**
     * unlockBg compares this value directly with the valueB threshold of kind-2 table rows.
     */
    public static int achievementProgress2;
    public static int heroIndex;
    public static boolean isStoryPlaying;
    public static boolean isStoryDone;
    public static int storyStep;
    public static int storyTimer;
    public static int reinforcementCount;
    public static int reinforcementTimer;
    public static int tutorialStep;
    public static boolean isTutorialActive;
    public static String playerName;
    public static boolean isNewPlayer;
    public static int[] scores;
    public static boolean isFirstRun;
    public static boolean isSaved;
    public static int saveVersion;
    public static int loginDays;
    public static String lastLoginDate;
    public static String versionName;
    /**
     * Stays within 0..999999 when written through setTime or addTime. removeHeroBonus reports when
     * it sits at the cap, and unlockGold compares it with kind-5 rows.
     */
    public static int gold;
    /**
     * Stays within 0..999999 when written through setIngots or addIngots; timeMax reports when it
     * reaches the cap.
     */
    public static int ingots;
    /**
     * Stays within 0..999999 when written through setUserLevel or addLevel.
     */
    public static int food;
    public static int maxFood;
    public static int troops;
    public static int maxTroops;
    public static int population;
    public static boolean isFoodFull;
    public static boolean isTroopsFull;
    public static int[] heroSkillLevels;
    public static int[] heroExp;
    public static boolean isInitialized = false;
    /**
     * Each pair holds a smaller bound first. The far pair keeps the near lower bound 400 and
     * raises the upper one by 1280, from 1840 to 3120.
     */
    public static final int[] viewRangeNear = {400, 1840};
    public static final int[] viewRangeFar = {400, 3120};
    /**
     * Each scroll range is its view range widened by 200 on both sides: 400 - 200 = 200 and 1840 +
     * 200 = 2040, and likewise 3120 + 200 = 3320 for the far pair.
     */
    public static final int[] scrollRangeNear = {200, 2040};
    public static final int[] scrollRangeFar = {200, 3320};
    /**
     * Six consecutive rows, 6 to 11. The static initializer reads entry 1, value 7, to build
     * slotCosts.
     */
    public static final int[] laneRows = {6, 7, 8, 9, 10, 11};
    public static int[] typeOrder;
    public static boolean isAutoFight;
    public static boolean isSkillUnlocked;
    public static Animation topImageSheet;
    public static Button[] topImageGroup0Frames;
    public static Button[] topImageGroup1Frames;
    public static Animation windowSheet;
    public static Animation numberSheet;
    public static String emptyText;
    public static String[] inputTexts;
    public static boolean[] inputFlags;
    /**
     * The index equals the digit, so digitStrings[d] is the text of d for any d from 0 to 9.
     */
    public static final String[] digitStrings;
    /**
     * The 26 lowercase letters in alphabet order, so index 0 is the letter a.
     */
    public static final String[] letterStrings;
    // [achievement kind][achievement index]
    public static boolean[][] achievementUnlocked;
    /**
     * Same six-by-four shape and indexing as achievementUnlocked.
     */
    public static boolean[][] achievementShown;
    public static boolean[][] achievementClaimed;
    public static boolean[][] achievementRead;
    public static final String[] levelNames;
    public static final String[] userNames;
    public static final int[] soldierBaseValues;
    /**
     * Zero-based, one entry per soldier type for 15 types. getUpgradeLevel adds 1, so the stored 5
     * of soldiers 9 to 14 reads as level 6.
     */
    public static int[] upgradeLevels;
    public static final boolean[] soldierDefaultFlags;
    public static boolean[] soldierUnlocked;
    public static boolean[] dailyFlags;
    public static boolean[] heroAvailable;
    public static boolean[] heroUnlocked;
    public static boolean[] heroMarked;
    /**
     * Zero-based per hero, six heroes; getHeroLevel adds 1, so a fresh hero reads as level 1.
     */
    public static int[] heroLevels;
    public static int[] heroExpValues;
    public static int cardId0;
    public static int cardId1;
    public static int cardId2;
    public static int cardId3;
    public static int cardId4;
    public static int cardId5;
    public static int cardId6;
    public static int cardId7;
    public static int cardId8;
    public static int cardId9;
    public static int typeId0;
    public static int typeId1;
    public static int typeId2;
    public static int typeId3;
    public static int typeId4;
    public static int typeId5;
    public static int typeId6;
    public static int typeId7;
    public static int typeId8;
    /**
     * Holds nine ids, cardId0 through cardId8, copied as int values when the static initializer
     * runs. Changing a cardIdN field later does not change this array.
     */
    public static int[] cardIds;
    public static boolean[] cardSelected;
    public static boolean[] soldierSeen;
    public static boolean[] cardLocked;
    /**
     * One soldier card id for each of the seven battle slots, with -1 marking an empty slot.
     */
    public static int[] targetCardSlotSoldierCardId;
    public static int[] targetCardSlotLevel;
    public static boolean[] chapterCleared;
    public static boolean[] chapterRewarded;
    public static boolean[] chapterUnlocked;
    /**
     * Open flags indexed [chapter][stage] for seven chapters of ten stages each. nextLevel and
     * nextLevelMap set entries, and findSlotIndex scans them.
     */
    public static boolean[][] col;
    public static final String[] difficultyNames;
    // [chapter][stage][difficulty], 1 when cleared
    public static int[][][] stageResults;
    /**
     * Sixty flags. findHeroStageWithBonus returns the end of the leading run of set entries.
     */
    public static boolean[] progressUnlocked;
    public static boolean[] progressClaimed;
    /**
     * Indexed [chapter][level], 9 by 10, and filled with level types by loadLevelTable.
     */
    public static int[][] levelTable;
    public static String[] skillNames;
    public static boolean showTips;
    public static int selectedSkill;
    public static final int[] cardSizeA;
    public static final int[] cardSizeB;
    public static final int[] cardSizeC;
    public static boolean[] tutorialFinished;
    public static boolean tutorialMoveDone;
    public static boolean tutorialAttackDone;
    public static boolean tutorialSoldierDone;
    public static boolean tutorialFarmDone;
    public static boolean tutorialSkillDone;
    public static boolean tutorialHeroDone;
    public static boolean tutorialReinforceDone;
    public static boolean tutorialUpgradeDone;
    public static int tutorialDelay;
    public static String[] moveTutorialTexts;
    public static String[] soldierTutorialTexts;
    public static String[] farmTutorialTexts;
    public static String[] skillTutorialTexts;
    public static String[] heroTutorialTexts;
    public static String[] reinforcementTutorialTexts;
    public static String[] upgradeTutorialTexts;
    public static int[] slotCosts;
    public static final String[] storyTexts;
    // Pay handshake with the host: smsNum is the pay code, lastSelectedIndex -1 waits, 0 failed,
    // 1 paid. game.core.MainGame.update consumes the answer while isChapterLocked is set.
    public static int smsNum = 0;
    public static boolean isChapterLocked = false;
    public static int lastSelectedIndex = -1;
    public static boolean smsCheck = false;
    public static int currentSlot = -1;
    public static boolean returnPressed, nextPressed, shopPressed, cancelPressed, confirmPressed, closePressed;
    public static boolean aboutPressed, achievementPressed, battlePressed, deletePressed, helpPressed, rewardPressed;
    public static boolean soldierPressed, startPressed, settingsPressed, difficultyPressed, heroInfoPressed;
    public static boolean skillInfoPressed, passivePressed, talentInfoPressed, addPressed, isNetworkReady;
    public static boolean battleMode;
    // The level whose data the battle runs, set by the battle's show.
    public static int helpPage, helpStep;
    public static int hintIndex = 0;
    public static int freeModeBattleIndex;
    public static int startDifficulty;
    public static boolean heroTutorial, soldierTutorial;
    /**
     * Seven entries, one for each battle slot, like targetCardSlotSoldierCardId.
     */
    public static boolean[] targetCardSlotVisible = new boolean[7];
    /**
     * Fifteen entries, one for each soldier type, like soldierUnlocked.
     */
    public static boolean[] soldierEvolved = new boolean[15];
    public static boolean[] soldierNewFlag = new boolean[15];
    public static int farmerTargetSlot = 0;
    // Battle setup, written by the level loading of StageScreen and WarScene.
    public static int goalValue, failValue;
    public static String[] goalTexts, failTexts;
    public static int[] farmData;
    public static boolean hasFarm;
    public static boolean firstBuildingEnabled, secondBuildingEnabled;
    public static int firstBuildingHp, secondBuildingHp;
    public static int firstBuildingId, secondBuildingId;
    public static int[] enemyGroups, extraGroups;
    public static String[] levelEvents;
    public static String mapName;
    public static boolean unlimitedEnemies, levelCleared;
    public static int refreshEnemyAll;
    public static int battleTarget;
    public static int missionProgress;
    // Battle counters, reset before each battle.
    public static int comboCount, pickCount, soldiersLost, ingotsEarned, heroKills, towerKills, skillsUsed;
    public static int cardsUsed, damageDealt, damageTaken, expGained, farmerLostCount;
    // Battle state.
    public static boolean battleStarted, isBossPhase, isGridLocked;
    public static boolean isGuideA, isGuideB, isGuideC, isGuideD, isGuideE, isGuideF, isGuideG, isGuideH;
    public static boolean isHelpOpen, isRetryAllowed, isSlowMotion, soundOn, tutorialDone, showingOwnSoldiers;
    public static int bonusTimer, bossHealth, comboLimit;
    public static int maxSoldiers, pauseDelay, rageCount, hitCount, drawCounter;
    public static int bonusCount, spawnCount, roundCount, stageCount, stageIndex, wave;
    // Enemy level; repairB is the support unit id, -1 for none.
    public static int repairA;
    public static int repairB = -1;
    // Insert positions and card ids for the two guide soldiers.
    public static int stateIdle = 0, typeNone = 0, stateReady = 1, typeRaider = 1;
    public static float musicVolume;
    /**
     * These four arrays each have seven entries, one per battle slot.
     */
    public static int[] slotSkillIds = new int[7];
    public static boolean[] slotSkillUsed = new boolean[7];
    public static boolean[] isSlotBlocked = new boolean[7];
    public static boolean[] isSlotReserved = new boolean[7];
    public static String nameA, nameB;

    static {
        typeOrder = new int[]{0, 1, 2, 3};
        isAutoFight = false;
        isSkillUnlocked = false;
        playerName = "";
        emptyText = "";
        inputTexts = new String[]{"", "", ""};
        inputFlags = new boolean[3];
        digitStrings = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        letterStrings = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        // Six kinds with four achievements each. The unlock methods use kinds 0 to 5, so the index
        // of a StaticTables row must be below 4.
        achievementUnlocked = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        achievementShown = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        achievementClaimed = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        achievementRead = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        // getLevelName maps level indices onto these five entries, and getUserName maps value
        // ranges onto the five userNames in the same way.
        levelNames = new String[]{"36", "35", "34", "33", "32"};
        userNames = new String[]{"32", "33", "34", "35", "36"};
        // Fifteen entries, one per soldier type. Soldier 0 has base 0, soldiers 1 to 6 have 5, and
        // soldiers 7 to 14 have 10.
        soldierBaseValues = new int[]{0, 5, 5, 5, 5, 5, 5, 10, 10, 10, 10, 10, 10, 10, 10};
        upgradeLevels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5};
        // Only soldiers 1 to 6 are flagged by default.
        soldierDefaultFlags = new boolean[]{false, true, true, true, true, true, true, false, false, false, false, false, false, false, false};
        // Every soldier starts locked; unlockHero counts the entries that are later set.
        soldierUnlocked = new boolean[15];
        dailyFlags = new boolean[2];
        // Only hero 0 starts available and unlocked, so the count in unlockFx starts at 1.
        heroAvailable = new boolean[]{true, false, false, false, false, false};
        heroUnlocked = new boolean[]{true, false, false, false, false, false};
        heroMarked = new boolean[6];
        heroLevels = new int[6];
        heroExpValues = new int[6];
        heroExp = new int[6];
        cardId0 = 0;
        cardId1 = 1;
        cardId2 = 2;
        cardId3 = 3;
        cardId4 = 4;
        cardId5 = 5;
        cardId6 = 6;
        cardId7 = 7;
        cardId8 = 8;
        cardId9 = 9;
        typeId0 = 0;
        typeId1 = 1;
        typeId2 = 2;
        typeId3 = 3;
        typeId4 = 4;
        typeId5 = 5;
        typeId6 = 6;
        typeId7 = 7;
        typeId8 = 8;
        // cardId9 is not included, so the array has nine entries, the same length as cardSelected
        // and cardLocked.
        cardIds = new int[]{cardId0, cardId1, cardId2, cardId3, cardId4, cardId5, cardId6, cardId7, cardId8};
        cardSelected = new boolean[9];
        soldierSeen = new boolean[15];
        cardLocked = new boolean[9];
        // -1 marks an empty slot. prepareBattle writes it back, removeHero looks for it, and
        // heroFound skips it.
        targetCardSlotSoldierCardId = new int[]{-1, -1, -1, -1, -1, -1, -1};
        targetCardSlotLevel = new int[]{-1, -1, -1, -1, -1, -1, -1};
        chapterCleared = new boolean[7];
        chapterRewarded = new boolean[7];
        // Only chapter 0 starts open, and in col only its stage 0 is open.
        chapterUnlocked = new boolean[]{true, false, false, false, false, false, false};
        boolean[] firstChapterStages = new boolean[10];
        firstChapterStages[0] = true;
        col = new boolean[][]{firstChapterStages, new boolean[10], new boolean[10], new boolean[10], new boolean[10], new boolean[10], new boolean[10]};
        // Three names, one for each difficulty index used as the last dimension of stageResults.
        difficultyNames = new String[]{"\u7b80\u5355", "\u666e\u901a", "\u56f0\u96be"};
        // Seven chapters, ten stages and three difficulties, all 0 until markSlotSpecial writes a
        // 1.
        stageResults = new int[7][10][3];
        // Sixty progress flags with only entry 0 set, so findHeroStageWithBonus returns 0 at the
        // start.
        boolean[] progress = new boolean[60];
        progress[0] = true;
        progressUnlocked = progress;
        progressClaimed = new boolean[60];
        // Nine chapters by ten levels, all 0 until loadLevelTable runs.
        levelTable = new int[9][10];
        skillNames = new String[]{"\u66b4\u51fb", "\u8fde\u51fb", "\u95ea\u907f", "\u9707\u51fb", "\u51b2\u523a",
                "\u51b2\u950b", "\u5730\u523a", "\u6eda\u6728", "\u96f7\u77f3", "\u65e0\u654c", "\u65cb\u98ce\u5200",
                "\u56de\u8840", "\u7981\u536b\u519b", "\u9738\u738b\u4e4b\u6012"};
        showTips = true;
        selectedSkill = -1;
        cardSizeA = new int[]{220, 9};
        cardSizeB = new int[]{220, 6};
        cardSizeC = new int[]{220, 11};
        tutorialFinished = new boolean[7];
        tutorialMoveDone = false;
        tutorialAttackDone = false;
        tutorialSoldierDone = false;
        tutorialFarmDone = false;
        tutorialSkillDone = false;
        tutorialHeroDone = false;
        tutorialReinforceDone = false;
        tutorialUpgradeDone = false;
        tutorialDelay = 50;
        moveTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u6b66\u5c06\u79fb\u52a8\u3011\u70b9\u51fb\u5730\u9762\u53ef\u884c\u8d70\u533a\u57df\uff0c\u6b66\u5c06\u4f1a\u81ea\u52a8\u8d70\u8fc7\u53bb\u3002",
                "\u6211\u4eec\u6765\u8bd5\u8bd5\u770b\uff01\u70b9\u51fb\u5149\u5708\u5904\u79fb\u52a8\u5218\u5907\u8d70\u5230\u8fd9\u91cc\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u4f60\u53ef\u4ee5\u5de6\u53f3\u6ed1\u52a8\u5c4f\u5e55\u6765\u62d6\u52a8\u5730\u56fe\u3002",
                "\u3010\u6559\u5b66\uff1a\u6b66\u5c06\u653b\u51fb\u3011\u70b9\u51fb\u4f60\u7684\u654c\u4eba\uff0c\u6b66\u5c06\u4f1a\u81ea\u52a8\u653b\u51fb\u5b83\u3002",
                "\u6211\u4eec\u6765\u8bd5\u8bd5\u770b\uff01\u64cd\u4f5c\u5218\u5907\u6d88\u706d\u8fd9\u4e2a\u654c\u4eba\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u3010\u6559\u5b66\uff1a\u6b66\u5c06\u653b\u51fb\u3011\u70b9\u51fb\u4f60\u7684\u654c\u4eba\uff0c\u6b66\u5c06\u4f1a\u81ea\u52a8\u653b\u51fb\u5b83\u3002",
                "\u6211\u4eec\u6765\u8bd5\u8bd5\u770b\uff01\u64cd\u4f5c\u5218\u5907\u6d88\u706d\u8fd9\u4e2a\u654c\u4eba\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002"};
        soldierTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u751f\u4ea7\u58eb\u5175\u3011\u751f\u4ea7\u58eb\u5175\uff0c\u53ef\u4ee5\u5e2e\u52a9\u6b66\u5c06\u62b5\u5fa1\u654c\u4eba\u7684\u653b\u51fb\u3002\u73b0\u5728\u6211\u4eec\u6765\u751f\u4ea7\u4e00\u4e9b\u58eb\u5175\u6d88\u706d\u654c\u519b\u3002",
                "\u9009\u62e9\u58eb\u5175\u5361\uff0c\u62d6\u52a8\u5230\u5c4f\u5e55\u4e2d\uff0c\u5e76\u9009\u62e9\u4e00\u6761\u8def\u7ebf\u8fdb\u884c\u653e\u7f6e\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u6ce8\u610f\uff0c\u4f60\u6bcf\u751f\u4ea7\u4e00\u4e2a\u58eb\u5175\u90fd\u4f1a\u5360\u7528\u4f60\u7684\u5175\u529b\uff0c\u5f53\u5175\u529b\u8fbe\u5230\u4e0a\u9650\u4f60\u5c06\u65e0\u6cd5\u518d\u7ee7\u7eed\u751f\u4ea7\u58eb\u5175\u3002",
                "\u63d0\u9ad8\u4f60\u7684\u6b66\u5c06\u7b49\u7ea7\uff0c\u5f00\u542f\u66f4\u591a\u7684\u6b66\u5c06\u5c06\u4f1a\u589e\u52a0\u4f60\u7684\u5175\u529b\u4e0a\u9650\u3002"};
        farmTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u519c\u7530\u91c7\u96c6\u3011\u519c\u592b\u53ef\u4ee5\u91c7\u96c6\u7cae\u8349\uff0c\u589e\u52a0\u6211\u519b\u7684\u8865\u7ed9\u3002",
                "\u62d6\u52a8\u519c\u592b\u5361\u724c\u653e\u7f6e\u5230\u519c\u7530\u4e0a\uff0c\u6d3e\u9063\u519c\u592b\u8fdb\u884c\u91c7\u96c6\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u62d6\u52a8\u6b66\u5c06\u6280\u56fe\u6807\u5230\u5c4f\u5e55\u4e2d\uff0c\u53ef\u4ee5\u91ca\u653e\u6b66\u5c06\u7684\u7279\u6b8a\u6280\u80fd\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002"};
        skillTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u6280\u80fd\u6559\u5b66\u3011\u6b66\u5c06\u5927\u62db\u53ef\u4ee5\u5927\u9762\u79ef\u5feb\u901f\u6d88\u706d\u654c\u4eba\uff0c\u6b66\u5c06\u7b49\u7ea7\u8d8a\u9ad8\u653b\u51fb\u8d8a\u9ad8\u3002",
                "\u62d6\u52a8\u6b66\u5c06\u6280\u56fe\u6807\u5230\u5c4f\u5e55\u4e2d\uff0c\u53ef\u4ee5\u91ca\u653e\u6b66\u5c06\u7684\u7279\u6b8a\u6280\u80fd\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002"};
        heroTutorialTexts = new String[]{"\u4f60\u83b7\u5f97\u4e86\u65b0\u7684\u6b66\u5c06\uff1a\u5173\u7fbd\u3002",
                "\u3010\u6559\u5b66\uff1a\u6b66\u5c06\u5f00\u542f\u3011\u65b0\u52a0\u5165\u7684\u6b66\u5c06\u9700\u8981\u82b1\u8d39\u5143\u5b9d\u6765\u5f00\u542f\u4ed6\u3002\u5f00\u542f\u6b66\u5c06\u540e\u4f60\u5c06\u83b7\u5f97\u65b0\u7684\u5175\u79cd\uff0c\u4e5f\u80fd\u591f\u4f7f\u7528\u65b0\u7684\u6b66\u5c06\u6280\u4e86\u3002",
                "\u70b9\u51fb\u6b66\u5c06\u5f00\u542f\u6309\u94ae\uff0c\u82b1\u8d39\u5143\u5b9d\u5f00\u542f\u4ed6\u3002",
                "\u4f60\u83b7\u5f97\u4e86\u65b0\u7684\u5175\u79cd\uff1a\u8f7b\u621f\u5175\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u70b9\u51fb\u58eb\u5175\u5361\u724c\uff0c\u9009\u62e9\u8fdb\u5165\u6218\u573a\u7684\u58eb\u5175\u3002"};
        reinforcementTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u53ec\u5524\u63f4\u519b\u3011\u6709\u5927\u6279\u7684\u654c\u519b\u8fdb\u653b\uff0c\u770b\u6765\u65e0\u6cd5\u62b5\u6321\u3002\u6211\u4eec\u6765\u53ec\u5524\u4e00\u4e9b\u63f4\u519b\u83b7\u5f97\u5e2e\u52a9\u3002",
                "\u70b9\u51fb\u53ec\u5524\u63f4\u519b\u6309\u94ae\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002",
                "\u53ec\u5524\u63f4\u519b\u4f1a\u6d88\u8017\u5143\u5b9d\uff0c\u8bf7\u5728\u5371\u673a\u5173\u5934\u4f7f\u7528\u3002"};
        upgradeTutorialTexts = new String[]{"\u3010\u6559\u5b66\uff1a\u58eb\u5175\u5347\u7ea7\u3011\uff08\u8fdb\u5165\u9009\u62e9\u6b66\u5c06\u754c\u9762\uff0c\u5c0f\u624b\u70b9\u51fb\u5347\u7ea7\u6309\u94ae\uff09\u4f60\u53ef\u4ee5\u82b1\u8d39\u94dc\u5e01\u6765\u63d0\u5347\u4eb2\u5175\u7684\u7b49\u7ea7\u3002\u63d0\u5347\u58eb\u5175\u7684\u7b49\u7ea7\uff0c\u5c06\u4f1a\u4f7f\u4ed6\u53d8\u5f97\u66f4\u5f3a\u3002",
                "\u70b9\u51fb\u5347\u7ea7\u6309\u94ae\uff0c\u63d0\u5347\u4e00\u4e2a\u4eb2\u5175\u7684\u7b49\u7ea7\u3002",
                "\u505a\u5f97\u597d\uff01\u5956\u52b1100\u5143\u5b9d\u3002"};
        // laneRows is set by its field initializer before this block runs. TileMap.tileSize is
        // read once here, so a later change to it does not move this rect.
        slotCosts = new int[]{300, laneRows[1] * TileMap.tileSize, 100, 100};
        storyTexts = new String[]{"\u5927\u54e5\uff0c\u4f60\u7684\u5bbf\u654c\u66f9\u64cd\u7387\u9886\u5927\u6279\u519b\u9a6c\u622a\u4f4f\u4e86\u6211\u4eec\u7684\u53bb\u8def\u3002",
                "\u8fd9\u66f9\u8d3c\uff0c\u8d81\u6211\u519b\u8fde\u65e5\u4f5c\u6218\u75b2\u7d2f\uff0c\u60f3\u8981\u8d81\u706b\u6253\u52ab\u554a\u3002\u5982\u4eca\u6211\u519b\u7cae\u8349\u4ea6\u662f\u532e\u4e4f\uff0c\u8be5\u5982\u4f55\u5e94\u5bf9\u5462\u3002",
                "\u5218\u7687\u53d4\u83ab\u6025\uff0c\u60a8\u7684\u597d\u53cb\u516c\u5b59\u74d2\u5927\u4eba\u77e5\u9053\u90a3\u66f9\u64cd\u6709\u56fe\u4f60\u4e4b\u5fc3\uff0c\u7279\u610f\u6d3e\u5b50\u9f99\u6765\u52a9\u7687\u53d4\u4e00\u81c2\u4e4b\u529b\u3002",
                "\u5c31\u8ba9\u90a3\u66f9\u8d3c\u89c1\u8bc6\u4e0b\u6211\u94c1\u7532\u9a91\u5175\u7684\u5389\u5bb3\u3002",
                "\u5b50\u9f99\u6765\u5f97\u6b63\u597d\u3002\u5373\u662f\u5982\u6b64\uff0c\u4e00\u9f13\u4f5c\u6c14\uff0c\u51fb\u9000\u66f9\u519b\u3002\u4f20\u4ee4\uff0c\u5168\u519b\u51fa\u51fb\uff01",
                "\u5218\u5907\uff0c\u4ed7\u7740\u81ea\u5df1\u662f\u7687\u4eb2\uff0c\u5c31\u5984\u60f3\u8c0b\u671d\u7be1\u4f4d\uff0c\u4e8f\u6211\u8fd8\u5c06\u4f60\u770b\u505a\u5f53\u4e16\u82f1\u96c4\u3002\u4eca\u65e5\u5c31\u505a\u4e2a\u4e86\u7ed3\u5427\u3002\u6b65\u5175\u65b9\u9635\u542c\u4ee4\uff0c\u5168\u7ebf\u8fdb\u653b\uff01",
                "\u60f3\u4e0d\u5230\u4f60\u8fd8\u627e\u6765\u4e86\u5e2e\u624b\uff0c\u90a3\u5c31\u8ba9\u6211\u628a\u4f60\u9a91\u5175\u7684\u9a6c\u5339\u53d8\u6210\u523a\u732c\u5427\u3002\u5f3a\u5f13\u624b\u542c\u4ee4\uff0c\u4e07\u7bad\u9f50\u53d1\uff01",
                "\u8ba9\u4f60\u5c1d\u5c1d\u6211\u5317\u65b9\u731b\u864e\u9a91\u5175\u7684\u5389\u5bb3\uff01\u864e\u8c79\u9a91\u8fdb\u653b\uff0c\u628a\u6d3b\u7269\u7edf\u7edf\u5403\u6389\u3002",
                "\u5218\u5907\uff0c\u6211\u5df2\u7ecf\u4e0d\u60f3\u518d\u966a\u4f60\u73a9\u4e0b\u53bb\u4e86\uff0c\u5c31\u8ba9\u6211\u7684\u5927\u5c06\u590f\u4faf\u60c7\u628a\u4f60\u7684\u8111\u888b\u5e26\u8fc7\u6765\u3002",
                "\u770b\u6765\u4eca\u65e5\u5fc5\u987b\u8981\u5206\u4e2a\u8c01\u80dc\u8c01\u8d1f\u4e86\u3002\u90a3\u4e48\uff0c\u5168\u519b\u8fdb\u653b\uff01",
                "\u66f9\u8d3c\uff0c\u4f60\u4eca\u65e5\u662f\u5728\u52ab\u96be\u9003\u4e86\u3002\u653e\u6eda\u6728\u790c\u77f3\uff01"};
    }

    /**
     * Scales base by level and type as a percentage, then adds twice the base. Integer division
     * drops the fraction before the addition. For level 10, type 2 and base 50: 10*2*50 = 1000,
     * divided by 100 gives 10, plus 100 gives 110. When level or type is 0, only the 2*base part
     * remains.
     */
    public static int getTypeAttack(int level, int type, int base) {
        return level * type * base / 100 + base * 2;
    }

    /**
     * Returns the hero sheet frame of an attack type as text; frames 27 and 28 hold the icons.
     */
    public static String attackTypeIcon(int type) {
        // Concatenating the sum with an empty string turns it into its decimal text, so type 0
        // gives "27" and type 1 gives "28".
        return "" + (27 + type);
    }

    /**
     * Returns the hero sheet frame of a range type as text; frames 29 and 30 hold the icons.
     */
    public static String rangeTypeIcon(int type) {
        // Same conversion with a start of 29, so type 0 gives "29" and type 1 gives "30".
        return "" + (29 + type);
    }

    /**
     * A level's setting value is the level of its enemy units.
     */
    public static void applyLevelSetting(int setting) {
        repairA = setting;
    }

    /**
     * The battle raises event 10 when the war-mode banner fades out. No handler of events is
     * known, so nothing happens.
     */
    public static void triggerEvent(int event) {
    }

    /**
     * Maps a level index onto one of five names. Indices 1, 2 and 3 take entries 0 to 2, indices 4
     * and 5 share entry 3, and 6 or more take entry 4. For index 5 the fourth branch picks
     * levelNames[3]. Index 0 or any negative index matches no branch and returns the empty string.
     */
    public static String getLevelName(int index) {
        String levelName = "";
        if (index == 1) {
            levelName = levelNames[0];
        } else if (index == 2) {
            levelName = levelNames[1];
        } else if (index == 3) {
            levelName = levelNames[2];
        } else if (index >= 4 && index <= 5) {
            levelName = levelNames[3];
        } else if (index >= 6) {
            levelName = levelNames[4];
        }
        return levelName;
    }

    /**
     * Loads the shared sprite sheets, so it must run where a GL context exists.
     * GameOptions.spriteDir and the DisplayConfig centre values must be set before it is called.
     */
    public static void loadUI() {
        topImageSheet = new Animation(GameOptions.spriteDir + "utopimage", "utopimage");
        // Each frame's regions are cut relative to the screen centre, so frame 0 and frame 1 of
        // the sheet become two separate Button arrays.
        topImageGroup0Frames = topImageSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        topImageGroup1Frames = topImageSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        windowSheet = new Animation(GameOptions.spriteDir + "uwindows", "uwindows");
        numberSheet = new Animation(GameOptions.spriteDir + "unumber", "unumber");
        // The window sheet is split the same way, with frame 1 and frame 0 going into their own
        // arrays.
        windowGroup1Frames = windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        windowGroup0Frames = windowSheet.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
    }

    /**
     * Sorts a value into five ranges, 0-99, 100-199, 200-499, 500-599 and 600 or more, each
     * picking the next entry of userNames. For 250 the third range applies, so userNames[2] is
     * returned. A negative value matches no range and returns the empty string.
     */
    public static String getUserName(int index) {
        String userName = "";
        if (index >= 0 && index <= 99) {
            userName = userNames[0];
        } else if (index >= 100 && index <= 199) {
            userName = userNames[1];
        } else if (index >= 200 && index <= 499) {
            userName = userNames[2];
        } else if (index >= 500 && index <= 599) {
            userName = userNames[3];
        } else if (index >= 600) {
            userName = userNames[4];
        }
        return userName;
    }

    public static void loadDefaultValues() {
        // Needs at least three entries in LevelDefaultData.entries. Entries 0, 1 and 2 feed the
        // amount and the interval in seconds of the hero's energy, the hero's hp and the grain.
        slot0X = LevelDefaultData.entries[0].value;
        slot1X = LevelDefaultData.entries[1].value;
        grainIncrement = LevelDefaultData.entries[2].value;
        slot0Y = LevelDefaultData.entries[0].bonus;
        slot1Y = LevelDefaultData.entries[1].bonus;
        grainInterval = LevelDefaultData.entries[2].bonus;
    }

    /**
     * Stored levels are zero-based, so this returns the one-based level and a stored 0 reads as 1.
     * An index outside 0..14 throws ArrayIndexOutOfBoundsException.
     */
    public static int getUpgradeLevel(int index) {
        return upgradeLevels[index] + 1;
    }

    /**
     * Counts the chapters whose last stage holds a 1 at difficulty 0 in stageResults. It then
     * unlocks every kind-0 table row whose valueB that count reaches. Each newly unlocked
     * achievement adds one AchievementPopup to MainGame.instance.widgets. An achievement already
     * unlocked is skipped, so repeated calls add no second popup for it. With chapters 0 and 1
     * cleared, the count is 2 and rows with valueB up to 2 unlock.
     */
    public static void unlockStageRewards() {
        int levelCount = 0;
        for (int i = 0; i < stageResults.length; i++) {
            // Reads only stage index 9 at difficulty 0, so clears at other difficulties or on
            // earlier stages do not count.
            if (stageResults[i][stageResults[i].length - 1][0] == 1) {
                levelCount++;
            }
        }
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 0 && levelCount >= StaticTables.tables[i].valueB && !achievementUnlocked[0][StaticTables.tables[i].index]) {
                achievementUnlocked[0][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(0, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Returns the one-based level from the zero-based heroLevels entry; a stored 0 reads as level
     * 1.
     */
    public static int getHeroLevel(int index) {
        return heroLevels[index] + 1;
    }

    /**
     * Runs the same threshold check as unlockStageRewards for kind 1, but compares
     * achievementProgress1 directly instead of a count.
     */
    public static void unlockReward() {
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 1 && achievementProgress1 >= StaticTables.tables[i].valueB && !achievementUnlocked[1][StaticTables.tables[i].index]) {
                achievementUnlocked[1][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(1, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Runs the same threshold check for kind 2 against achievementProgress2.
     */
    public static void unlockBg() {
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 2 && achievementProgress2 >= StaticTables.tables[i].valueB && !achievementUnlocked[2][StaticTables.tables[i].index]) {
                achievementUnlocked[2][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(2, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Stores the value first, then replaces a negative argument with 0 and anything at or above
     * 999999 with 999999. For -5 ingots becomes 0, and for 1000000 it becomes 999999.
     */
    public static void setIngots(int ingots) {
        GameState.ingots = ingots;
        if (ingots < 0) {
            GameState.ingots = 0;
        }
        if (GameState.ingots >= 999999) {
            GameState.ingots = 999999;
        }
    }

    /**
     * Counts the unlocked heroes, which is at least 1 from the start because hero 0 begins
     * unlocked. It then unlocks the kind-3 rows whose valueB that count reaches.
     */
    public static void unlockFx() {
        int levelCount = 0;
        for (int i = 0; i < heroUnlocked.length; i++) {
            if (heroUnlocked[i]) {
                levelCount++;
            }
        }
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 3 && levelCount >= StaticTables.tables[i].valueB && !achievementUnlocked[3][StaticTables.tables[i].index]) {
                achievementUnlocked[3][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(3, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Adds through setIngots, so the result is clamped; a negative count spends ingots but cannot
     * take the total below 0.
     */
    public static void addIngots(int count) {
        setIngots(ingots + count);
    }

    /**
     * Counts the set entries of soldierUnlocked and unlocks the kind-4 rows whose valueB that
     * count reaches.
     */
    public static void unlockHero() {
        int levelCount = 0;
        for (int i = 0; i < soldierUnlocked.length; i++) {
            if (soldierUnlocked[i]) {
                levelCount++;
            }
        }
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 4 && levelCount >= StaticTables.tables[i].valueB && !achievementUnlocked[4][StaticTables.tables[i].index]) {
                achievementUnlocked[4][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(4, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Writes gold, not a time value, with the same clamping to 0..999999 as setIngots.
     */
    public static void setTime(int timeN) {
        gold = timeN;
        if (timeN < 0) {
            gold = 0;
        }
        if (gold >= 999999) {
            gold = 999999;
        }
    }

    /**
     * Compares the current gold with kind-5 rows. Gold cannot exceed 999999 through setTime, so a
     * row with a higher valueB is never reached that way.
     */
    public static void unlockGold() {
        for (int i = 0; i < StaticTables.tables.length; i++) {
            if (StaticTables.tables[i].id == 5 && gold >= StaticTables.tables[i].valueB && !achievementUnlocked[5][StaticTables.tables[i].index]) {
                achievementUnlocked[5][StaticTables.tables[i].index] = true;
                AchievementPopup achievementPopup = new AchievementPopup(5, StaticTables.tables[i].index);
                game.core.MainGame.instance.widgets.add(achievementPopup);
            }
        }
    }

    /**
     * Adds count to gold through setTime, so the total stays within 0..999999.
     */
    public static void addTime(int count) {
        setTime(gold + count);
    }

    /**
     * Writes food, printing a console message first when the amount is negative, then clamps it to
     * 0..999999 in the same way as setIngots.
     */
    public static void setUserLevel(int amount) {
        if (amount < 0) {
            System.out.println("\u7cae\u98df\u5c0f\u4e8e0");
        }
        food = amount;
        if (amount < 0) {
            food = 0;
        }
        if (food >= 999999) {
            food = 999999;
        }
    }

    /**
     * Returns false as soon as any of the seven slots holds -1, and true only when every slot
     * holds a soldier card. Right after prepareBattle it returns false.
     */
    public static boolean removeHero() {
        boolean levelCount = false;
        for (int i = 0; i < targetCardSlotSoldierCardId.length; i++) {
            if (targetCardSlotSoldierCardId[i] == -1) {
                return levelCount;
            }
        }
        levelCount = true;
        return levelCount;
    }

    /**
     * Empties all seven battle slots by writing -1 and logs the reset to the console.
     */
    public static void prepareBattle() {
        for (int i = 0; i < targetCardSlotSoldierCardId.length; i++) {
            targetCardSlotSoldierCardId[i] = -1;
        }
        System.out.println("resetTargetCardSlot targetCardSlotSoldierCardId[i] = -1");
    }

    /**
     * Adds count to food through setUserLevel, so the total is clamped and a negative result is
     * logged.
     */
    public static void addLevel(int count) {
        setUserLevel(food + count);
    }

    /**
     * Walks progressUnlocked from the start while entries are set and returns the index of the
     * last one in that leading run. The first gap stops the scan, so set entries after it are
     * ignored. With entries 0 to 3 set and entry 4 clear it returns 3; with entry 0 clear it
     * returns 0.
     */
    public static int findHeroStageWithBonus() {
        int n = 0;
        for (int i = 0; i < progressUnlocked.length && progressUnlocked[i]; i++) {
            n = i;
        }
        return n;
    }

    /**
     * Maps ids 0 to 4 onto fixed numeric strings; any other id returns the empty string.
     */
    public static String findHeroName(int id) {
        String name = "";
        switch (id) {
            case 0:
                name = "154072";
                break;
            case 1:
                name = "154068";
                break;
            case 2:
                name = "154069";
                break;
            case 3:
                name = "154070";
                break;
            case 4:
                name = "154071";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Uses the same leading-run scan on chapterUnlocked, returning the highest chapter reached
     * without a gap. Chapter 0 starts open, so the result starts at 0.
     */
    public static int findWindowIndex() {
        int slot = 0;
        for (int i = 0; i < chapterUnlocked.length && chapterUnlocked[i]; i++) {
            slot = i;
        }
        return slot;
    }

    /**
     * Scans the leading run of open stages in every chapter in turn, so a later chapter overwrites
     * an earlier one. The result is the last open stage of the highest chapter whose stage 0 is
     * open. A chapter with stage 0 closed leaves the result unchanged, and if none is open it
     * stays 0.
     */
    public static int findSlotIndex() {
        int stage = 0;
        for (int i = 0; i < col.length; i++) {
            for (int j = 0; j < col[i].length && col[i][j]; j++) {
                stage = j;
            }
        }
        return stage;
    }

    // Moves to the next stage; after ten stages the next chapter is opened
    public static void nextLevel() {
        // Chapter 6 is the fallback: when the current chapter is 5 or higher, finishing its tenth
        // stage opens chapter 6 instead of going past the seven chapters.
        int slot = 6;
        int stage = tileLevel;
        // levelCount is the stage just played, so adding 1 gives the stage to open. For tileLevel
        // 2 and levelCount 4, stage 5 of chapter 2 opens and levelCount becomes 5.
        int levels = levelCount + 1;
        // Reaching 10 completes the chapter. For tileLevel 5 and levelCount 9, levels1 is 6, which
        // is not below 6, so slot stays 6. Chapter 6 and its stage 0 open, tileLevel becomes 6 and
        // levelCount becomes 0. The same path run from chapter 6 reopens chapter 6.
        if (levels >= 10) {
            int levels1 = stage + 1;
            if (levels1 < 6) {
                slot = levels1;
            }
            chapterUnlocked[slot] = true;
            col[slot][0] = true;
            tileLevel = slot;
            levels = 0;
        } else {
            col[stage][levels] = true;
            slot = stage;
        }
        levelCount = levels;
        // Landing on stage 0 of chapter 2 switches on isAutoFight; nothing here clears it again.
        if (slot == 2 && levels == 0) {
            isAutoFight = true;
        }
    }

    // Same unlocking as nextLevel, without changing the current chapter and stage
    public static void nextLevelMap() {
        // Computes the same chapter or stage as nextLevel but leaves tileLevel and levelCount
        // unchanged, so a second call reopens the same entry and opens nothing new.
        int slot = 6;
        int stage = tileLevel;
        int levels = levelCount + 1;
        if (levels >= 10) {
            int levels1 = stage + 1;
            if (levels1 < 6) {
                slot = levels1;
            }
            chapterUnlocked[slot] = true;
            col[slot][0] = true;
            levels = 0;
        } else {
            col[stage][levels] = true;
            slot = stage;
        }

        // Turns on isAutoFight under the same condition as nextLevel, whenever the entry opened is
        // stage 0 of chapter 2.
        if (slot == 2 && levels == 0) {
            isAutoFight = true;
        }
    }

    /**
     * Records a clear of the current chapter, stage and difficulty by writing 1 into stageResults,
     * which unlockStageRewards later reads at stage 9 and difficulty 0. tileLevel must be below 7,
     * levelCount below 10 and difficulty below 3.
     */
    public static void markSlotSpecial() {
        stageResults[tileLevel][levelCount][difficulty] = 1;
    }

    /**
     * Copies each entry's type into levelTable at its chapter and level. An entry past index 69 is
     * ignored unless its chapter is 7 or 8 and its level is 0. Cells that no entry reaches keep
     * the 0 set by the static initializer.
     */
    public static void loadLevelTable() {
        // Needs at least 70 entries in LevelData.entries. Every chapter must be below 9 and every
        // level below 10 to fit levelTable.
        for (int i = 0; i < 70; ++i) {
            levelTable[LevelData.entries[i].chapter][LevelData.entries[i].level] = LevelData.entries[i].type;
        }
        // This second pass scans every entry, including those past the first 70, and writes only
        // chapters 7 and 8 at level 0. When several entries hit the same cell, the last one in the
        // table wins.
        for (int i = 0; i < LevelData.entries.length; i++) {
            if (LevelData.entries[i].chapter == 7 && LevelData.entries[i].level == 0) {
                levelTable[LevelData.entries[i].chapter][LevelData.entries[i].level] = LevelData.entries[i].type;
            } else if (LevelData.entries[i].chapter == 8 && LevelData.entries[i].level == 0) {
                levelTable[LevelData.entries[i].chapter][LevelData.entries[i].level] = LevelData.entries[i].type;
            }
        }
    }

    /**
     * True only when gold sits at the 999999 cap that setTime enforces.
     */
    public static boolean removeHeroBonus() {
        return gold >= 999999;
    }

    /**
     * True only when ingots sit at the 999999 cap that setIngots enforces.
     */
    public static boolean timeMax() {
        return ingots >= 999999;
    }

    /**
     * True when any battle slot holds a card id other than cardId1 and cardId9; empty slots
     * holding -1 are skipped. With cardId1 = 1 and cardId9 = 9 from the static initializer, slots
     * holding only 1 and -1 give false, while any slot holding 3 gives true.
     */
    public static boolean heroFound() {
        boolean found = false;
        for (int i = 0; i < targetCardSlotSoldierCardId.length; i++) {
            if (targetCardSlotSoldierCardId[i] >= 0 && targetCardSlotSoldierCardId[i] != cardId1 && targetCardSlotSoldierCardId[i] != cardId9) {
                found = true;
                break;
            }
        }
        return found;
    }
}
