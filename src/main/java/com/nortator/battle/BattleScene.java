package com.nortator.battle;

import app.assets.MusicManager;
import app.assets.SoundManager;

import game.core.DisplayConfig;
import game.core.GameOptions;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.anim.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.nortator.game.Actor;
import com.nortator.game.AutoPlayer;
import com.nortator.game.GameMain;
import com.nortator.game.GameState;
import com.nortator.game.MainGame;
import com.nortator.game.MoveTween;
import com.nortator.game.ShopScreen;
import com.nortator.game.StageScreen;
import com.nortator.game.TextScroller;
import com.nortator.game.data.ArmsTypeLoader;
import com.nortator.game.data.EnemyTeamLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SoldierTeamData;
import com.nortator.game.data.StoryTextData;
import com.nortator.game.data.WoodStoneLoader;
import com.nortator.game.skill.Skill;
import com.nortator.game.support.SupportUnit;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.farm.Vehicle;
import com.nortator.a.sprite.Sprite;
import com.nortator.a.sprite.WoodStoneBullet;
import com.nortator.a.unit.Soldier;
import com.nortator.core.unit.BattleUnit;
import com.nortator.core.unit.CombatUnit;

import java.util.Vector;

// 战斗场景
/**
 * Battle screen that draws the card slots, the monster panel and the skill bar, and turns touch
 * presses and releases into placed units or wood/stone shots.
 *
 * Battle screen. It draws the HUD over the map each frame.
 *
 * 战斗场景 - 游戏核心玩法界面
 *
 * Battle screen. The last one constructed is reachable through instance, which the units created
 * here receive.
 *
 * Battle screen that resets per-level state, shows the first-time soldier card banner and picks
 * attack targets. The static instance is what drawDamageText reads, so it must be set before that
 * runs.
 *
 * Battle screen. `state` drives both render (states 0 to 3 draw the scene, others draw nothing)
 * and setState (which resets per-state data). `instance` and `paused` are static, so they outlive
 * any one screen.
 *
 * Screen whose draw pass picks one layer by state; most counters below are advanced inside draw,
 * so each draw call is one animation tick.
 */
public final class BattleScene extends BaseScreen {
   public static boolean autoBattle;
   public static int idleTicks;
   public static boolean idleFlag;
   /**
    * Set elsewhere. drawHeroPanel reads its atlas and buttons through it in places.
    */
   public static BattleScene instance;
   /**
    * Static, so one paused flag is shared by every instance of this screen.
    */
   public static boolean paused;
   /**
    * damageOffsets and damageTexts are static, so every scene shares them.
    */
   public static Vector damageOffsets = new Vector<>();
   public boolean finished;
   public boolean waveActive;
   public boolean pulseUp;
   public boolean fadeIn;
   public boolean isPaused;
   public boolean disabled;
   public boolean isFinished;
   public boolean bannerVisible;
   public boolean gameOver;
   public int energyLevel;
   public boolean menuOpen;
   public boolean skillActive;
   public boolean autoFire;
   public Animation healthBar;
   public Animation healthBarBack;
   public Button[] buttons;
   public Animation cursorAnim;
   /** 头像冷却遮罩比例 */
   float barFraction;
   public int currentWave;
   int bannerTicks;
   boolean bannerFlash;
   int bannerFade;
   boolean bannerActive;
   int currentCard;
   int progressX;
   public int bonusTime;
   public int skillIndex;
   public int comboIndex;
   public int selectedSlot;
   public int[] fontRegions;
   long lastTickTime;
   boolean flashing;
   public int resultValue;
   public int resultBonus;
   public int resultStars;
   int attackTimer;
   int animTicks;
   public boolean animActive;
   public boolean scrolling;
   public boolean cancelled;
   public int animFrame = 100;
   boolean sidePanelActive;
   int messageTimer;
   public boolean exitPending;
   boolean isPrepared;
   int pendingCoins;
   boolean gaugeRising;
   public boolean allDone;
   int flashTimer;
   public boolean barDisplay;
   public int skillStart;
   private Animation battleFieldImage;
   public Button[] cachedFrames;
   private Button[] gameOverButtons;
   private Button[] menuButtons;
   private boolean firstClear;
   private boolean progressDisplayed;
   public boolean hasBonus;
   private int slotIndex;
   private FontRenderer fontRenderer;
   public Animation background;
   public Animation backgroundSprites;
   private Animation battlefieldTexture;
   private int cardSlotsUsed;
   private int retainedCount;
   private int level;
   private int difficulty;
   private int spawnedTotal;
   private int stepTotal;
   private int difficulty2;
   private int[] spawnedPerType;
   private boolean initialized;
   private int[] shuffledTypes;
   /** 引导状态：步骤操作完成 */
   boolean actionDone;
   private boolean touchHeld;
   private int progressCount;
   private boolean dragging;
   private boolean swiping;
   int bonusWave;
   boolean panelFading;
   int bonusCount;
   public Animation battleText;
   public Animation arrowSprite = null;
   private Animation frames;
   private boolean resetRequested;
   public int stageId;
   public int scrollOffset;
   private boolean bannerPending;
   private int scrollTarget;
   private int tickCount;
   private int[] cardCosts;
   private int[] spawnLimits;
   private int[] poolValues;
   private boolean[] pickedFlags;
   private int[] stageTypes;
   private int skillNames;
   public int counter;
   /** The enemy batch record's spawn mode: 0 random lanes, 1 one type in turn, 2 every type. */
   private int spawnMode;
   private int soldierIndex;
   private int soldierTotal;
   private int soldierCount;
   private int[] spawnPosA;
   private boolean isFinished2;
   private int[] soldierOrder;
   private int[] unlockedFlags;
   private int[] cardLevels;
   private int[] flagsP;
   private boolean[] flagsQ;
   private int[] cooldowns2;
   private Animation iconAtlas;
   public Animation battleBackground;
   private Animation dotSprites;
   private Button[] soldierFrames;
   private Button[] soldierParts;
   private boolean scrollLocked;
   public boolean barValue;
   public boolean waveStarted;
   public Animation skillIcons;
   public Animation cardSprites;
   public Animation coinAnim;
   public Animation hitAnim;
   boolean leftHeld;
   boolean rightHeld;
   /** 战场滚动位移 */
   public float scrollX;
   public boolean touchEnabled;
   public boolean showHelp;
   public boolean showResult;
   public int touchX;
   public int touchY;
   public boolean bossWave;
   public boolean waveTriggered;
   public int state = 0;
   public int alphaLevel = 100;
   public Animation backgroundAnim = null;
   public Vector2 viewport = new Vector2();
   /**
    * The second threshold follows the design height.
    */
   /**
    * Vertical touch band. onPress and onDrag ignore any y below 60 or above designHeight.
    */
   public final float[] thresholds = {60.0F, DisplayConfig.designHeight};
   public boolean enabled = true;
   /**
    * Skill recharge counter: 300 means ready, and any lower value draws the recharging bar in
    * drawSkillBar.
    */
   /**
    * Starts at 300, the value the action button checks before it can be pressed.
    */
   public long cooldownTime = 300L;
   /** 随机提示语 */
   public Vector enemyList = new Vector<>();
   private final int slotCount;
   private final int maxDistance;
   private long[] cooldowns;
   private boolean[] slotCooldownDone;
   private int frameCount;
   private final int bonusLimit;
   int comboCount;
   int countDownTimer;
   /**
    * actionValues is refilled with one entry per actionFlags slot in setState(2), so its size
    * matches actionFlags.length.
    */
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
   int cardDelay;
   String currentMessage;
   public int fadeAlpha = 0;
   int panelAlpha;
   int panelAlphaB;
   int flashAlpha;
   // 引导提示框的缩放（乘以 10）
   int tipScaleX;
   /**
    * Uses the same tenths scale as tipScaleX, where 10 means full size.
    */
   int tipScaleY;
   private final int normalSpawnDelay;
   private final int firstSpawnDelay;
   private final int defaultInterval;
   private int interval;
   int durationTicks;
   private final int maxGauge;
   private final int minGauge;
   /**
    * Two groups of parallel lists. cardList, bulletList and damageTargets share indices (see
    * addDamageText). coinList, hitList, numberScales, floatList and buffList share indices (see
    * addNumberText). Adding to or removing from one list without the others misaligns what
    * drawFloatingTexts reads.
    */
   public Vector cardList;
   public Vector bulletList;
   public Vector damageTargets;
   public Vector coinList;
   public Vector buffList;
   public Vector hitList;
   public Vector numberScales;
   public Vector floatList;
   int blinkTimer;
   final int upperLimit;
   final int lowerLimit;
   public GameMain gameMain;
   public AutoPlayer autoPlayer;
   public TileMap host;
   /**
    * Static lists shared by every scene; initReserves appends one entry to each, so they grow in
    * step.
    */
   /**
    * Parallel to damageOffsets. Entry i of each describes the same floating text, so both must be
    * added to and cleared together.
    */
   public static Vector damageTexts = new Vector<>();
   public boolean actionPressed;
   public boolean hasTarget;
   public boolean hasSecondTarget;
   public Animation atlas;
   public int cardCost;
   public int cameraX;
   long startTime;
   private int alive;
   private int targetLoseWaves;
   public int[] slotValues;
   /** 引导状态：当前步骤 */
   /** Tutorial step within the active guide */
   public int phase2;
   public int frameIndex = 100;
   public boolean dropPressed;
   int bulletLimit;
   boolean bossDefeated;
   public boolean active;
   int animPhase;
   int sideTicksA;
   boolean panelFadingB;
   private Button[] cellFrames;
   private boolean hasStar1;
   private boolean hasStar3;
   private boolean hasStar2;
   private Animation atlas1;
   boolean sideAActive;
   boolean animating;
   public boolean autoPlay;
   public boolean paused2;
   public int maxValue = 100;
   /**
    * Per result row, set once its bounce and bonus are finished, so the bonus is added only once.
    */
   boolean[] actionFlags;
   int checkIdx;
   private Animation overlaySprites;
   public int damageDealt;
   int flashTimer2;
   public int blinkFrame;
   boolean started;
   int fontAtlas;
   boolean blinkUp;
   boolean menuDone;
   private int levelIndex;
   private int minimapMarkerX;
   private int stepIndex;
   public Animation effects;
   public int type;
   int dialogWidth;
   public int nextState;
   boolean victoryAnim;
   boolean noticeFading;
   int noticeTicks;
   boolean noticeVisible;
   private Animation fadeTarget = null;
   private int[] spawnPosC;
   private Animation glowSprites;
   public boolean wave;
   int noticeAlpha;
   private int cardTxtType;
   int cardTextCount;
   public int[] levelSlots;
   boolean actionReady;
   public int cameraY;
   int cardCooldown;
   private FontRenderer font;
   private int reservedSlot;
   private int selectedIndex;
   private int[] slotFlags;
   private boolean[] slotLocks;
   private Animation soldierAtlas;
   boolean introActive;
   public boolean resultShown;
   public boolean menuShown;
   public boolean alertShown;
   public int waveTimer;
   private int startDelay;
   public boolean buttonLeft;
   public boolean panelShown;
   private FontRenderer skipTexture;
   boolean flashing2;
   private int[] unitOrder;
   private int[] markers;
   private Animation overlayAnim;
   public Animation bloodBarA;
   public Animation bloodBarD;
   public boolean autoSkip;
   int blinkTimer2;
   public Animation effectSprites;
   private int animFrame2;
   public boolean bossDead;
   int scoreShown;
   int expCounter;
   int killsShown;
   int pickWaitTimer;
   private int menuIndex;
   public boolean buttonRight;
   int spawnTimer;
   public int xp;
   // PanHandler marks whether a pan stays inside the lane band; nothing sets dragTarget and
   // nothing reads the flags.
   public DragTarget dragTarget;
   int firstTimerTicks;
   int secondTimerTicks;
   private int bossTimer;
   private int[] cardCounts;
   private Animation bannerSprite;
   private Animation hintSprite;
   boolean firstTimerOn;
   boolean secondTimerOn;
   public int gaugeAlpha = 0;
   private int bombTimer;
   /** 放置单位时允许的Y范围：最小值、最大值 */
   public final float[] spawnZones = { 60.0f, DisplayConfig.designHeight };
   /** 战场状态机标识 */
   private static final int BATTLE_RUNNING = 0;
   private static final int PAUSE_MENU = 1;
   private static final int WIN_RESULT = 2;
   private static final int LOSE_RESULT = 3;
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
   private int[] cardSlots;
   private boolean[] cardSlotFlags;
   private Animation overlaySprite;
   public boolean skipAvailable;
   boolean scrollActive;
   private int[] cardDurations;
   private int[] positionX;
   public boolean locked;
   public boolean pauseMenuOpen;
   public int gaugeValue = 100;

   /**
    * Overwrites the static instance and clears the static paused flag. Static helpers such as
    * applyDamage always act on the most recently built scene.
    */
   public BattleScene(GameMain gameMain) {
      super(gameMain);
      this.slotCount = 5;
      this.maxDistance = 150;
      // The per-slot arrays are sized 5 to match slotCount.
      this.cooldowns = new long[5];
      this.slotCooldownDone = new boolean[5];
      this.frameCount = 20;
      this.bonusLimit = 70;
      this.comboCount = 1000;
      this.countDownTimer = 15;
      this.actionQueue = new Vector<>();
      this.actionValues = new Vector<>();
      this.actionFlags = new boolean[5];
      this.cardDelay = 10;
      this.currentMessage = null;
      this.fadeAlpha = 0;
      this.panelAlpha = 0;
      this.panelAlphaB = 0;
      this.flashAlpha = 0;
      this.tipScaleX = 0;
      this.tipScaleY = 0;
      this.phase2 = 0;
      this.normalSpawnDelay = 90;
      this.firstSpawnDelay = 240;
      this.defaultInterval = 90;
      this.interval = 90;
      this.durationTicks = 900;
      this.maxGauge = 100;
      this.minGauge = 0;
      this.cardList = new Vector<>();
      this.bulletList = new Vector<>();
      this.damageTargets = new Vector<>();
      this.coinList = new Vector<>();
      this.buffList = new Vector<>();
      this.hitList = new Vector<>();
      this.numberScales = new Vector<>();
      this.floatList = new Vector<>();
      this.blinkTimer2 = 10;
      this.upperLimit = 10;
      this.lowerLimit = 0;
      instance = this;
      this.gameMain = gameMain;
      this.autoPlayer = new AutoPlayer();
      this.host = new TileMap(this);
      paused = false;
   }

   // 在指定田地上放置当前卡槽的士兵
   private void spawnUnit(float spawnX, int farmPlotIndex) {
      // The guide step advances before the unit is placed.
      if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2 && this.phase2 == 1) {
         this.advance();
      }

      // Centres the unit on the plot by subtracting half the plot's first frame width from its
      // offsetX.
      int unitX = (int) (((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).offsetX - ((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).frames[0].width / 2.0F);
      // The last argument is a tile column, from the integer division of spawnX by the tile size.
      BattleUnit battleUnit =
          new BattleUnit(GameState.targetCardSlotSoldierCardId[GameState.roundCount], instance, unitX, (int) spawnX / TileMap.tileSize);
      battleUnit.setPosition(unitX, spawnX);
      this.host.addEffectActor(battleUnit);
      battleUnit.setSpawn(unitX, ((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).offsetY, ((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).lane);
      ((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).level = 1;
      ((FarmPlot) this.host.lightEffects.get(farmPlotIndex)).state = 0;
      GameState.troops += SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population;

      GameState.addLevel(-SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].cost);
      // The slot cooldown is the card cooldown times 30. Example: cooldown 5 gives 150.
      GameState.targetCardSlotLevel[GameState.roundCount] = SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].cooldown * 30;
      GameState.isSlotReserved[GameState.roundCount] = true;
   }

   /**
    * Sorts the card slots ascending, then inserts cardId at insertIndex and pushes later cards one
    * slot right. The array must hold at least 7 entries and insertIndex must be 0..6.
    */
   private static void insertSoldierCard(int insertIndex, int cardId) {
      // This is a bubble sort over 7 slots. A pair is swapped only when both entries are non-empty
      // (not -1), so a -1 between two cards stops them from being compared.
      for (int i = 0; i < 6; i++) {
         for (int j = 0; j < 7 - i - 1; j++) {
            if (GameState.targetCardSlotSoldierCardId[j] != -1
                && GameState.targetCardSlotSoldierCardId[j + 1] != -1
                && GameState.targetCardSlotSoldierCardId[j] > GameState.targetCardSlotSoldierCardId[j + 1]) {
               int temp = GameState.targetCardSlotSoldierCardId[j];
               GameState.targetCardSlotSoldierCardId[j] = GameState.targetCardSlotSoldierCardId[j + 1];
               GameState.targetCardSlotSoldierCardId[j + 1] = temp;
            }
         }
      }

      int[] backup = new int[4 + 3];

      // Keeps the sorted order so the shift below can read each slot's old value.
      for (int i = 0; i < backup.length; i++) {
         backup[i] = GameState.targetCardSlotSoldierCardId[i];
      }

      GameState.targetCardSlotSoldierCardId[insertIndex] = cardId;

      // Each slot takes its left neighbour's old value while that neighbour has changed. The last
      // slot's old value is dropped. Example: [1,3,5,-1,-1,-1,-1] with 2 inserted at index 1
      // becomes [1,2,3,5,-1,-1,-1]. If cardId equals the old value at insertIndex, nothing shifts.
      for (int i = insertIndex + 1; i < backup.length; i++) {
         if (backup[i - 1] != GameState.targetCardSlotSoldierCardId[i - 1]) {
            GameState.targetCardSlotSoldierCardId[i] = backup[i - 1];
         }
      }
   }

   // 用数字图集逐字符绘制文本
   public static void drawStyledText(
       Batch batch, float x, float y, float boxWidth, float boxHeight, String text, int style, float maxTextWidth, float scale, boolean centered) {
      // Each style owns 15 consecutive regions starting at style*15. They hold '+' ',' '-' '.' '/'
      // then '0'..'9', which is character order, so a glyph's region is baseIndex + (c - '+').
      int baseIndex = style * 15;
      float charWidth;
      // Styles 0, 4 and 6 stretch the spacing by maxTextWidth and move x left by half the extra
      // width, so the text grows around its unscaled position. Example: 3 glyphs of width 20 at
      // 1.5 give a spacing of 30 and move x left by 15. The centered flag is ignored for these
      // styles.
      if (style == 0 || style == 4 || style == 6) {
         charWidth = GameState.numberSheet.getFrame(baseIndex).getBounds().width * maxTextWidth;
         x -= text.length() * GameState.numberSheet.getFrame(baseIndex).getBounds().width * (maxTextWidth - 1.0F) * 0.5F;
      } else {
         charWidth = GameState.numberSheet.getFrame(baseIndex).getBounds().width;
         float charHeight = GameState.numberSheet.getFrame(baseIndex).getBounds().height;
         if (centered) {
            // Centering uses the unscaled glyph size.
            x += Math.abs(boxWidth - text.length() * charWidth) * 0.5F;
            y += Math.abs(boxHeight - charHeight) * 0.5F;
         }
      }

      // Characters without a glyph draw nothing but still take their slot, because positions come
      // from i*charWidth.
      for (int i = 0; i < text.length(); i++) {
         switch (text.charAt(i)) {
            case '+':
               // maxTextWidth is passed to every draw as the horizontal scale and scale as the
               // vertical one.
               GameState.numberSheet.getFrame(baseIndex).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case ',':
               GameState.numberSheet.getFrame(baseIndex + 1).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '-':
               GameState.numberSheet.getFrame(baseIndex + 2).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '.':
               GameState.numberSheet.getFrame(baseIndex + 3).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '/':
               GameState.numberSheet.getFrame(baseIndex + 4).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '0':
               GameState.numberSheet.getFrame(baseIndex + 5).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '1':
               GameState.numberSheet.getFrame(baseIndex + 6).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '2':
               GameState.numberSheet.getFrame(baseIndex + 7).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '3':
               GameState.numberSheet.getFrame(baseIndex + 8).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '4':
               GameState.numberSheet.getFrame(baseIndex + 9).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '5':
               GameState.numberSheet.getFrame(baseIndex + 10).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '6':
               GameState.numberSheet.getFrame(baseIndex + 11).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '7':
               GameState.numberSheet.getFrame(baseIndex + 12).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '8':
               GameState.numberSheet.getFrame(baseIndex + 13).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '9':
               GameState.numberSheet.getFrame(baseIndex + 14).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case 'W':
               // 'W' uses region 270 for every style.
               GameState.numberSheet.getFrame(270).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
         }
      }
   }

   // 绘制新手引导提示框，完全展开后再绘制对应步骤的文字
   private void drawEffectLabel(Batch batch, int textIndex, int helpType) {
      // cachedFrames is rebuilt each call, so the guide taps test the box drawn here; region 1 is
      // its close button.
      this.cachedFrames = GameState.windowSheet.getFrame(textIndex).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
      float centerX = DisplayConfig.centerX;
      float centerY = DisplayConfig.centerY;
      GameState.windowSheet.getFrame(textIndex).draw(batch, centerX, centerY, 0.0F, (float) this.tipScaleX / 10.0F, (float) this.tipScaleY / 10.0F);
      if (this.tipScaleX == 10 && this.tipScaleY == 10) {
         float tipX = this.cachedFrames[0].x;
         float tipY = this.cachedFrames[0].y;
         float tipWidth = this.cachedFrames[0].width;
         GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         GameState.fontRegular.getColor().a = 1.0F;
         if (GameState.helpPage == 0 && GameState.helpStep == 0) {
            // The button y is flipped with designHeight - y before drawing text.
            GameState.fontRegular.draw(batch, GameState.moveTutorialTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, Align.center, true);
         } else if (GameState.helpPage == 0 && GameState.helpStep == 1) {
            GameState.fontRegular.draw(batch, GameState.soldierTutorialTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, Align.center, true);
         } else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
            GameState.fontRegular.draw(batch, GameState.farmTutorialTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, Align.center, true);
         } else if (GameState.isGuideG && GameState.helpPage == 8 && GameState.helpStep == 0) {
            GameState.fontRegular.draw(batch, GameState.skillTutorialTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, Align.center, true);
         } else if (GameState.isGuideE && GameState.helpPage == 8) {
            GameState.fontRegular.draw(batch, GameState.reinforcementTutorialTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, Align.center, true);
         }

         GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
   }

   /**
    * Setting the flag clears spawnTimer. Clearing the flag leaves it unchanged.
    */
   private void setResetRequested(boolean value) {
      this.resetRequested = value;
      if (this.resetRequested) {
         this.spawnTimer = 0;
      }
   }

   /**
    * Loads an enemy batch record. cardCosts, spawnLimits, poolValues and stageTypes are the
    * record's own arrays, not copies, so writing to them changes the record.
    */
   private void initWaveInfo(int batchId) {
      System.out.println("初始化  initWaveInfo batchid ====== " + batchId);
      this.spawnedTotal = 0;
      this.stepTotal = 0;
      this.difficulty2 = 0;
      this.initialized = false;
      this.cardCosts = EnemyTeamLoader.records[batchId].cardCosts;
      this.spawnLimits = EnemyTeamLoader.records[batchId].spawnLimits;
      this.spawnedPerType = new int[this.spawnLimits.length];

      for (int i = 0; i < this.spawnedPerType.length; i++) {
         this.spawnedPerType[i] = 0;
      }

      // stepTotal is the sum of the spawn limits, plus one when the current combo's card level is
      // nonzero. Example: limits {3,2} give 5, or 6.
      for (int i = 0; i < this.spawnLimits.length; i++) {
         this.stepTotal += this.spawnLimits[i];
      }

      if (GameState.extraGroups[this.comboIndex] != 0) {
         this.stepTotal++;
      }

      // The record's duration is multiplied by 30. Example: duration 20 gives 600.
      this.level = EnemyTeamLoader.records[batchId].duration * 30;
      // spawnedTotal was just reset to 0, so difficulty always starts equal to level here.
      if (this.spawnedTotal == 0) {
         this.difficulty = this.level;
      } else {
         this.difficulty = 0;
      }

      this.poolValues = EnemyTeamLoader.records[batchId].poolValues;
      this.pickedFlags = new boolean[this.poolValues.length];

      for (int i = 0; i < this.pickedFlags.length; i++) {
         this.pickedFlags[i] = false;
      }

      this.stageTypes = EnemyTeamLoader.records[batchId].stageTypes;
      this.skillNames = EnemyTeamLoader.records[batchId].skillName;
      this.spawnMode = EnemyTeamLoader.records[batchId].counter;
      // 240 and 90 match firstSpawnDelay and normalSpawnDelay. The long delay applies only when
      // the combo's card level is 1.
      this.cardSlotsUsed =
          GameState.extraGroups[this.comboIndex] == 1 && this.spawnedTotal == 0 ? 240 : 90;
      // On help page 8 step 0 the full delay is kept. Otherwise only combo 0 keeps it and every
      // other combo starts at 0.
      if (GameState.helpPage == 8 && GameState.helpStep == 0) {
         this.retainedCount = this.cardSlotsUsed;
      } else {
         this.retainedCount = this.comboIndex == 0 ? this.cardSlotsUsed : 0;
      }
   }

   /**
    * Depends on the static instance set by the constructor. An invincible target is left entirely
    * untouched, with no energy loss and no number.
    */
   public static void applyDamage(int damage, Actor target) {
      if (!target.invincible) {
         target.jumpPower = damage;
         target.energy = target.energy - damage;
         // The floating damage number is hidden only during guide G, page 8, step 0, phase 1.
         if (!GameState.isGuideG || GameState.helpPage != 8 || GameState.helpStep != 0 || instance.phase2 != 1) {
            instance.addNumberText(-damage, target);
         }

         // The hit animation plays only on the first hit after dead is cleared. Types 2 and 4 use
         // a different animation range.
         if (!target.dead) {
            target.dead = true;
            if (target.actorType != 4 && target.actorType != 2) {
               target.defaultSprite.setAction(Collision.randomInt(0, 3), 1);
            } else {
               target.defaultSprite.setAction(Collision.randomInt(4, 7), 1);
            }
         }

         // Kill handling runs only once, while the actor is still alive. Energy is clamped to 0 so
         // overkill does not go negative.
         if (target.isAlive() && target.energy <= 0) {
            target.kill();
            target.lastState = -1;
            target.stunTimer = 0;
            target.setAnim(3, 3, 1);
            target.energy = 0;
            if (target.actorType != 4 && target.actorType != 2) {
               if (target.actorType == 3 && target.lastAction == 13) {
                  SoundManager.play("sound19.mp3");
               } else if (target.actorType == 3 && (target.lastAction == 3 || target.lastAction == 11)) {
                  SoundManager.play("sound20.mp3");
               } else if (target.actorType == 1 && target.lastAction == 10) {
                  SoundManager.play("sound20.mp3");
               } else if (target.actorType == 1 && (target.lastAction == 6 || target.lastAction == 14)) {
                  SoundManager.play("sound29.mp3");
               } else {
                  // Values 0..2 choose a generic death sound. Any other value plays none.
                  int deathSound = Collision.randomInt(0, 3);
                  if (deathSound == 0) {
                     SoundManager.play("sound17.mp3");
                  } else if (deathSound == 1) {
                     SoundManager.play("sound17_1.mp3");
                  } else if (deathSound == 2) {
                     SoundManager.play("sound17_2.mp3");
                  }
               }
            } else {
               SoundManager.play("sound18.mp3");
            }
         }
      }
   }

   // 在每条线路上随机生成一批单位
   private void spawnChancedWave(boolean consumeGold) {
      // This deducts 50 copper, not gold.
      if (consumeGold) {
         GameState.addIngots(-50);
      }

      int r = Collision.random(100);
      BattleUnit enemy;
      int i;
      // During guide E page 8 phase 1 the roll is ignored, and type 3 always spawns at x 300.
      if (GameState.isGuideE && GameState.helpPage == 8 && this.phase2 == 1) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(3, instance, 300, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 30) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(2, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 50) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(3, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 65) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(5, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 80) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(6, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 90) {
         // The top bands add a second row at x -200, which doubles the unit count.
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(2, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }

         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(2, instance, -200, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 95) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(3, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }

         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(3, instance, -200, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      } else if (r <= 100) {
         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(6, instance, 0, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }

         for (i = 0; i < GameState.laneRows.length; i++) {
            enemy = new BattleUnit(6, instance, -200, GameState.laneRows[i]);
            enemy.freeCast = true;
            this.host.addEffectActor(enemy);
         }
      }

      SoundManager.play("sound28.mp3");
      // Resetting cooldownTime and setting paused2 mark the wave as fired: the map shows its banner
      // and, at the banner's end, moves guide E on.
      this.cooldownTime = 0L;
      this.paused2 = true;
   }

   /**
    * Field names cross here. unlockedFlags receives the entry's cardCosts, cardLevels its
    * spawnLimits, flagsP its poolValues and cooldowns2 its stageTypes.
    */
   private void initSoldierWave(int batchId) {
      this.soldierIndex = 0;
      this.soldierTotal = 0;
      this.soldierCount = 0;
      this.isFinished2 = false;
      this.unlockedFlags = SoldierTeamData.entries[batchId].cardCosts;
      this.cardLevels = SoldierTeamData.entries[batchId].spawnLimits;
      this.spawnPosA = new int[this.cardLevels.length];

      for (int i = 0; i < this.spawnPosA.length; i++) {
         this.spawnPosA[i] = 0;
      }

      // soldierTotal is the sum of the spawn limits. Example: {2,4} gives 6.
      for (int i = 0; i < this.cardLevels.length; i++) {
         this.soldierTotal += this.cardLevels[i];
      }

      this.flagsP = SoldierTeamData.entries[batchId].poolValues;
      this.flagsQ = new boolean[this.flagsP.length];

      for (int i = 0; i < this.flagsQ.length; i++) {
         this.flagsQ[i] = false;
      }

      this.cooldowns2 = SoldierTeamData.entries[batchId].stageTypes;
   }

   private void drawHost(Batch batch) {
      this.host.render(batch);
   }

  // Runs the banner animation of the given wave: shown for 240 frames, sliding in and out.
  private void updateTransition(int banner) {
    switch (banner) {
      case 1:
        animFrame++;
        host.textBannerPending1 = true;
        // After 240 calls the counter resets and the banner is marked done, so each wave's banner
        // runs exactly once per trigger.
        if (animFrame >= 240) {
          animFrame = 0;
          host.textBannerPending1 = false;
          host.textBannerShown1 = true;
          host.skillFadeOffset = 0;
        }
        break;

      case 2:
        animFrame++;
        host.textBannerPending2 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          host.textBannerPending2 = false;
          host.textBannerShown2 = true;
          host.skillFadeOffset = 0;
        }
        break;

      case 3:
        animFrame++;
        host.textBannerPending3 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          host.textBannerPending3 = false;
          host.textBannerShown3 = true;
          host.skillFadeOffset = 0;
        }
        break;

      case 4:
        animFrame++;
        host.textBannerPending4 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          host.textBannerPending4 = false;
          host.textBannerShown4 = true;
          host.skillFadeOffset = 0;
        }
        break;

      case 5:
        animFrame++;
        host.imageBannerPending1 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          host.imageBannerPending1 = false;
          host.imageBannerShown1 = true;
          host.skillFadeOffset = 0;
        }
        break;

      case 6:
        animFrame++;
        host.imageBannerPending2 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          host.imageBannerPending2 = false;
          host.imageBannerShown2 = true;
          // Only the last banner clears the global sequence flag.
          GameState.soundOn = false;
          host.skillFadeOffset = 0;
        }
        break;

      default:
        break;
    }
    // Slide: +50 per call for the first 60 calls, clamped at centerX, then -50 until call 180,
    // then parked at 0. Wave 0 slides but never advances the counter.
    switch (banner) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        if (instance.animFrame < 60) {
          host.skillFadeOffset += 50;
          if (host.skillFadeOffset >= DisplayConfig.centerX) {
            host.skillFadeOffset = DisplayConfig.centerX;
          }
          break;
        }
        if (instance.animFrame < 180) {
          host.skillFadeOffset -= 50;
          break;
        }
        host.skillFadeOffset = 0;
        break;

      default:
        break;
    }
  }

  private void drawMonsters(Batch batch) {
    if (host.boss != null) {
      if (host.boss.lastAction == 8) {
        float width = dotSprites.getFrame(3).getBounds().width;
      } else if (host.boss.lastAction == 9) {
        float width = dotSprites.getFrame(4).getBounds().width;
      } else {
        float width = dotSprites.getFrame(host.boss.lastAction).getBounds().width;
      }
      float f3 = buttons[1].x;
      float f4 = buttons[1].y;
      // Frame choice by lastAction: 0–4 use a base offset (+37 here, +62 without energy, +50 for
      // the portrait), 5 and 9 share one frame, and 6 and 7 each have their own. Any other value
      // draws nothing.
      if (host.boss.energy > 0) {
        // A dead monster that still has energy is tinted red.
        if (host.boss.dead) {
          batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
        }
        if (host.boss.lastAction <= 4) {
          dotSprites.getFrame(host.boss.lastAction + 37)
              .draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        } else if (host.boss.lastAction != 5
            && host.boss.lastAction != 9) {
          if (host.boss.lastAction == 6) {
            dotSprites.getFrame(42).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
          } else if (host.boss.lastAction == 7) {
            dotSprites.getFrame(39).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
          }
        } else {
          dotSprites.getFrame(41).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        }
        // Reset the tint so later draws are not red.
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      } else if (host.boss.lastAction <= 4) {
        dotSprites.getFrame(host.boss.lastAction + 62)
            .draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
      } else if (host.boss.lastAction != 5
          && host.boss.lastAction != 9) {
        if (host.boss.lastAction == 6) {
          dotSprites.getFrame(67).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        } else if (host.boss.lastAction == 7) {
          dotSprites.getFrame(64).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        }
      } else {
        dotSprites.getFrame(66).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
      }
      drawStyledText(batch, buttons[24].x, buttons[24].y, buttons[24].width, buttons[24].height,
          (new StringBuilder()).append(host.boss.lifePoints).toString(),
          2, 1.0F, 1.0F, true);
      float f6 = buttons[7].x;
      float f10 = buttons[7].y;
      float f14 = buttons[7].width;
      float f18 = buttons[7].height;
      // Above 10000, energy is shown in units of 10000 with a "W" suffix using integer division,
      // so 25000 shows "2W". Exactly 10000 still shows "10000".
      if (host.boss.energy > 10000) {
        drawStyledText(batch, f6, f10, f14, f18,
            (new StringBuilder()).append(host.boss.energy / 10000)
                .append("W")
                .toString(),
            9, 1.0F, 1.0F, false);
      } else {
        drawStyledText(batch, f6, f10, f14, f18,
            (new StringBuilder()).append(host.boss.energy).toString(),
            9, 1.0F, 1.0F, false);
      }
      float f7 = buttons[3].x;
      float f11 = buttons[3].y;
      if (host.boss.lastAction <= 4) {
        dotSprites.getFrame(host.boss.lastAction + 50)
            .draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
      } else if (host.boss.lastAction != 5
          && host.boss.lastAction != 9) {
        if (host.boss.lastAction == 6) {
          dotSprites.getFrame(55).draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
        } else if (host.boss.lastAction == 7) {
          dotSprites.getFrame(52).draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
        }
      } else {
        dotSprites.getFrame(54).draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
      }
      float f8 = buttons[1].x;
      float f12 = buttons[1].y;
      if (finished && battleBackground != null) {
        battleBackground.draw(batch, f8, f12);
      }
    } else {
      float f19 = buttons[1].x;
      float f21 = buttons[1].y;
      float f23 = buttons[1].width;
      dotSprites.getFrame(43).draw(batch, f19, f21, 0.0F, 1.0F, 1.0F);
      float f25 = buttons[7].x;
      float f27 = buttons[7].y;
      float f29 = buttons[7].width;
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      GameState.fontRegular.getData().setScale(1.0F);
      // Text y is measured from the other edge, so the button's y is flipped against the design
      // height.
      GameState.fontRegular.draw(batch, "???", f25, DisplayConfig.designHeight - f27,
          f29, Align.left, true);
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      float f31 = buttons[8].x;
      float f33 = buttons[8].y;
      float f35 = buttons[8].width;
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      GameState.fontRegular.getData().setScale(1.0F);
      GameState.fontRegular.draw(batch, "???", f31, DisplayConfig.designHeight - f33,
          f35, Align.left, true);
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
  }

  /**
   * Two modes: normally, soldier cards fill slots 0–6 at buttons 28–34. When the guide table entry
   * is 9, the wood/stone card tweens are drawn instead.
   */
  private void drawCardSlots(Batch batch) {
    if (GameState.helpPage == 8
        || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
      for (int i = 0; i < 7; i++) {
        // A level other than -1 is the remaining cooldown, set to cooldown * 30 when a unit is
        // placed. -1 means no cooldown is running.
        if (GameState.targetCardSlotLevel[i] != -1) {
          float f3 = buttons[i + 28].x;
          float f7 = buttons[i + 28].y;
          float f10 = buttons[i + 28].width;
          float f13 = buttons[i + 28].height;
          Button[] cardAreas = cardSprites.getFrame(0).getRegions(0, 0);
          cardSprites.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, f3, f7);
          float f15 = atlas.getFrame(41).getBounds().width;
          float f17 = atlas.getFrame(41).getBounds().height;
          // Share of the cooldown still left, drawn as a shrinking overlay.
          float f19 = (float) GameState.targetCardSlotLevel[i]
              / (SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cooldown * 30);
          // The clip keeps a band f19 of the overlay's height, starting (1 - f19) of the height
          // from the card's y. Example: cooldown 5 gives 150, and level 75 leaves half the overlay
          // visible.
          batch.setClip((int) f3, (int) ((1.0F - f19) * f17 + f7), (int) f15, (int) (f17 * f19));
          atlas.getFrame(41).draw(batch, f3, f7, 0.0F, 1.0F, 1.0F);
          // Restore the full-screen clip, or every later draw would be cut to the card.
          batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
          float f21 = buttons[i + 28].x;
          float f23 = buttons[i + 28].y;
          float f25 = buttons[i + 28].width;
          float f27 = buttons[i + 28].height;
          // Cards the player cannot pay for with grain get the dark overlay.
          if (GameState.food < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
            cardSprites.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, f21, f23);
            atlas.getFrame(41).draw(batch, f21, f23);
          }
          // During the last 10 ticks a highlight fades in with alpha level / 10, so level 5 draws
          // it at 0.5.
          if (GameState.targetCardSlotLevel[i] < 10) {
            batch.setColor(1.0F, 1.0F, 1.0F, GameState.targetCardSlotLevel[i] / 10.0F);
            cardSprites.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, f21, f23);
            atlas.getFrame(31).draw(batch, f21, f23, 0.0F, 1.0F, 1.1F);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
          }
          // An unaffordable cost is drawn with number style 16, an affordable one with style 1.
          if (GameState.food < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
            drawStyledText(batch, f21 + cardAreas[0].x, cardAreas[0].y + f23 - 10.0F, f25, f27,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                16, 1.0F, 1.0F, true);
          } else {
            drawStyledText(batch, f21 + cardAreas[0].x, cardAreas[0].y + f23 - 10.0F, f25, f27,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                1, 1.0F, 1.0F, true);
          }
        } else if (GameState.targetCardSlotSoldierCardId[i] != -1) {
          float f4 = buttons[i + 28].x;
          float f8 = buttons[i + 28].y;
          float f11 = buttons[i + 28].width;
          float f14 = buttons[i + 28].height;
          Button[] cardAreas = cardSprites.getFrame(0).getRegions(0, 0);
          cardSprites.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, f4, f8);
          if (GameState.food < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
            atlas.getFrame(41).draw(batch, f4, f8);
            drawStyledText(batch, cardAreas[0].x + f4, cardAreas[0].y + f8 - 10.0F, f11, f14,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                16, 1.0F, 1.0F, true);
          } else {
            drawStyledText(batch, cardAreas[0].x + f4, cardAreas[0].y + f8 - 10.0F, f11, f14,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                1, 1.0F, 1.0F, true);
          }
        }
      }
      return;
    }
    // Each wood/stone card stays covered until its tween has arrived.
    for (int j = 0; j < host.messages.size(); j++) {
      MoveTween card = (MoveTween) host.messages.elementAt(j);
      cardSprites.getFrame(card.speed + 15).draw(batch, card.x, card.y);
      if (!card.arrived) {
        atlas.getFrame(41).draw(batch, card.x, card.y);
      }
    }
  }

  /**
   * Hit areas for slots 0–6 are buttons 14–20. The first slot hit ends the search, even when
   * nothing is picked.
   */
  private void onCardTouched(float x, float y) {
    if (GameState.helpPage != 8
        && GameState.levelTable[GameState.helpPage][GameState.helpStep] == 9) {
      for (int i = 0; i < 7; i++) {
        if (Collision.pointInRect(x, y, buttons[i + 14].x, buttons[i + 14].y,
            buttons[i + 14].width, buttons[i + 14].height)) {
          // In wood/stone mode, only a filled slot whose card has arrived (isSlotBlocked) can be
          // picked. Picking one starts the second kind of drag.
          if (GameState.targetCardSlotSoldierCardId[i] != -1 && GameState.isSlotBlocked[i]) {
            enabled = false;
            GameState.roundCount = i;
            hasSecondTarget = true;
          }
          return;
        }
      }
      return;
    }
    // Reserved slots ignore touches. A filled, affordable slot starts a unit drag and records the
    // slot in roundCount.
    for (int k = 0; k < 7; k++) {
      if (!GameState.isSlotReserved[k]
          && Collision.pointInRect(x, y, buttons[k + 14].x, buttons[k + 14].y,
              buttons[k + 14].width, buttons[k + 14].height)) {
        if (GameState.targetCardSlotSoldierCardId[k] != -1
            && GameState.food >= SoldierData.entries[GameState.targetCardSlotSoldierCardId[k]].cost) {
          // During the tutorials only the first soldier card may be picked.
          if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2 && phase2 == 1
              && GameState.targetCardSlotSoldierCardId[k] != 1
              || GameState.isGuideG && GameState.helpPage == 8 && phase2 == 1
              && GameState.targetCardSlotSoldierCardId[k] != 1) {
            // A blocked tutorial pick leaves both the selection and any dragged card untouched.
            break;
          }
          enabled = false;
          GameState.roundCount = k;
          hasTarget = true;
          break;
        }
        // An empty or unaffordable slot drops whatever card was being dragged.
        if (host.npcSprite != null) {
          host.npcSprite.reset();
          host.npcSprite = null;
        }
        break;
      }
    }
  }

  /**
   * The skill button shows once card 4 is ready after the first guide steps, or during guide E on
   * page 8.
   */
  private void drawSkillBar(Batch batch) {
    if (GameState.tutorialFinished[4] && GameState.helpPage == 0 && GameState.helpStep > 2
        || GameState.tutorialFinished[4] && GameState.helpPage > 0
        || GameState.isGuideE && GameState.helpPage == 8) {
      if (actionPressed) {
        float skillX = buttons[45].x;
        float skillY = buttons[45].y;
        atlas.getFrame(38).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
      } else if (cooldownTime < 300L) {
        GameState.isBossPhase = true;
        GameState.bossHealth = 100;
        float skillX = buttons[45].x;
        float skillY = buttons[45].y;
        float skillWidth = buttons[45].width;
        float skillHeight = buttons[45].height;
        // The button is drawn at 0.3 alpha while copper is below the price of 50 shown on the
        // label.
        if (GameState.ingots < 50) {
          batch.setColor(1.0F, 1.0F, 1.0F, 0.3F);
          atlas.getFrame(37).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
          atlas.getFrame(37).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
        }
        batch.setClip((int) skillX, (int) (cooldownTime * skillHeight / 300.0F + skillY), (int) skillWidth,
            (int) (skillHeight - cooldownTime * skillHeight / 300.0F));
        atlas.getFrame(40).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
      } else {
        float skillX = buttons[45].x;
        float skillY = buttons[45].y;
        // Once ready, the flash fades by 5 per tick, reaching zero from 100 after 20 ticks.
        if (GameState.isBossPhase) {
          if ((GameState.bossHealth -= 5) <= 0) {
            GameState.bossHealth = 0;
            GameState.isBossPhase = false;
          }
          atlas.getFrame(37).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, GameState.bossHealth / 100.0F);
          atlas.getFrame(39).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
          atlas.getFrame(37).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
        }
      }
      if (!GameState.tutorialFinished[4] && GameState.isGuideE && GameState.helpPage == 8) {
        float skillX = buttons[45].x;
        float skillY = buttons[45].y;
        // barValue makes this guide flash fade only once.
        if (!barValue) {
          if ((GameState.bossHealth -= 5) <= 0) {
            GameState.bossHealth = 0;
            barValue = true;
          }
          batch.setColor(1.0F, 1.0F, 1.0F, GameState.bossHealth / 100.0F);
          atlas.getFrame(39).draw(batch, skillX, skillY, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
      }
      float priceX = buttons[46].x;
      float priceY = buttons[46].y;
      float priceWidth = buttons[46].width;
      float priceHeight = buttons[46].height;
      drawStyledText(batch, priceX, priceY, priceWidth, priceHeight, "50", 17, 1.0F, 1.0F, false);
    }
  }

  /**
   * Each call appends another pair, so repeated calls leave duplicates.
   */
  public static void initReserves() {
    damageTexts.add(Integer.valueOf(5));
    damageOffsets.add(Integer.valueOf(60));
  }

  /**
   * Completes the drag begun in onCardTouched. hasTarget means a soldier card and hasSecondTarget
   * means a wood/stone card. Each flag is cleared before it is acted on, so one release is handled
   * once.
   */
  private void onTouchReleased(float x, float y) {
    if (hasTarget) {
      hasTarget = false;
      // maxTroops - troops is the free population. If the card needs more, the drop is refused and
      // animActive is raised.
      if (GameState.maxTroops - GameState.troops
          < SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population) {
        animActive = true;
        if (host.npcSprite != null) {
          host.npcSprite.reset();
          host.npcSprite = null;
        }
      } else if (host.npcSprite != null) {
        // Example: with a tile size of 40, y = 130 lands on row 3. The first and last
        // laneRows entries are taken as the lowest and highest accepted rows.
        int row = (int) y / TileMap.tileSize;
        if (row >= GameState.laneRows[0]
            && row <= GameState.laneRows[GameState.laneRows.length - 1]) {
          // Actor type 5 is used on every farm plot its hit box overlaps, or on plot 0 if none
          // overlap.
          if (host.npcSprite.actorType == 5) {
            boolean overlapsPlot = false;
            for (int j = 0; j < host.lightEffects.size(); j++) {
              float boxX = host.npcSprite.hitBoxes[0].x + host.npcSprite.posX;
              float boxY = host.npcSprite.hitBoxes[0].y + host.npcSprite.posY;
              float boxWidth = host.npcSprite.hitBoxes[0].width;
              float boxHeight = host.npcSprite.hitBoxes[0].height;
              float plotFrameX = ((FarmPlot) host.lightEffects.get(j)).frames[0].x;
              float plotX = ((FarmPlot) host.lightEffects.get(j)).offsetX + plotFrameX;
              float plotFrameY = ((FarmPlot) host.lightEffects.get(j)).frames[0].y;
              if (Collision.overlaps(boxX, boxY, boxWidth, boxHeight, plotX,
                  ((FarmPlot) host.lightEffects.get(j)).offsetY + plotFrameY,
                  ((FarmPlot) host.lightEffects.get(j)).frames[0].width,
                  ((FarmPlot) host.lightEffects.get(j)).frames[0].height)) {
                spawnUnit(y, j);
                overlapsPlot = true;
              }
            }
            if (host.lightEffects != null && host.lightEffects.size() > 0 && !overlapsPlot) {
              spawnUnit(y, 0);
            }
          } else {
            // The column comes from the scroll-adjusted x and the row from y.
            BattleUnit unit = new BattleUnit(
                GameState.targetCardSlotSoldierCardId[GameState.roundCount],
                instance,
                (int) (scrollX + x),
                (int) y / TileMap.tileSize);
            unit.setPosition(0.0F, y);
            host.addEffectActor(unit);
            // A placement books population, spends grain, starts the cooldown (cooldown * 30, so 5
            // becomes 150) and reserves the slot, which onCardTouched then ignores.
            GameState.troops +=
                SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population;
            GameState.addLevel(
                -SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].cost);
            GameState.targetCardSlotLevel[GameState.roundCount] =
                SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].cooldown
                    * 30;
            GameState.isSlotReserved[GameState.roundCount] = true;
            if (GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1
                && instance.phase2 == 1) {
              // Guide B moves on after the first unit is placed.
              advance();
            }
          }
        }
        // The dragged card is removed after every release, whether or not a unit was placed.
        host.npcSprite.reset();
        host.npcSprite = null;
      }
    } else if (hasSecondTarget) {
      hasSecondTarget = false;
      if (host.mount != null) {
        int bandShift;
        if (host.mount.direction == 1) {
          // Facing 1 shifts the accepted band up by halfTileSize.
          bandShift = -TileMap.halfTileSize;
        } else {
          bandShift = 0;
        }
        // Accepted y band: from the first lane plus half the sprite height minus halfTileSize, up to
        // lane [length - counter] plus half the height plus halfTileSize, both shifted by bandShift.
        // counter keeps a multi-row sprite inside the lanes. Example: tile 40, lanes {2,3,4,5}, counter
        // 2, height 80, offset 10, facing 0 gives 110 to 210.
        if (y >= GameState.laneRows[0] * TileMap.tileSize
                + host.mount.frames[0].height / 2.0F - TileMap.halfTileSize + bandShift
            && y <= bandShift + (GameState.laneRows[GameState.laneRows.length
                    - host.mount.counter] * TileMap.tileSize
                + host.mount.frames[0].height / 2.0F + TileMap.halfTileSize)) {
          WoodStoneBullet woodStoneBullet = new WoodStoneBullet(
              GameState.targetCardSlotSoldierCardId[GameState.roundCount], 1,
              (int) y / TileMap.tileSize);
          host.effects.add(woodStoneBullet);
          // Removing the card shifts later cards down one index. Each shifted card is retargeted
          // to its new slot's x and set moving again. Slot ids from roundCount on, and all slots
          // past the remaining cards, are cleared to -1.
          host.messages.remove(GameState.roundCount);
          for (int l = 0; l < GameState.targetCardSlotSoldierCardId.length; l++) {
            if (l < host.messages.size()) {
              if (l >= GameState.roundCount) {
                GameState.targetCardSlotSoldierCardId[l] = -1;
                System.out.println("updateWoodStoneCard targetCardSlotSoldierCardId[i] = -1 #1");
                float f12 = buttons[l + 28].x;
                ((MoveTween) host.messages.get(l)).targetX = f12;
                ((MoveTween) host.messages.get(l)).arrived = false;
              }
            } else {
              GameState.targetCardSlotSoldierCardId[l] = -1;
              System.out.println("updateWoodStoneCard targetCardSlotSoldierCardId[i] = -1 #2");
            }
          }
        }
        // The dragged wood/stone is removed whether or not the shot was placed.
        host.mount.dispose();
        host.mount = null;
      }
    }
  }

    private void drawSkillIndicator(Batch batch) {
        if (!GameState.tutorialFinished[6] && (GameState.helpPage != 8 || !GameState.isGuideG || phase2 < 0))
            return;
        // A help page other than 8 whose current unit-table entry is 9 shows no skill indicator.
        if (GameState.helpPage != 8 && GameState.levelTable[GameState.helpPage][GameState.helpStep] == 9)
            return;
        float buttonX = buttons[10].x;
        float buttonY = buttons[10].y;
        float buttonW = buttons[10].width;
        float buttonH = buttons[10].height;

        if (host.hero != null) {
            // unitType 33 uses skill record 3. Every other type indexes the skill table directly.
            int skillIdx = host.hero.lastAction == 33 ? 3 : host.hero.lastAction;
            // The icon is drawn at 30% alpha when the unit cannot cast or lacks the hp to pay the
            // cost.
            if (!host.hero.isAlive() || host.hero.hp < HeroSkillLoader.records[skillIdx].cost) {
                batch.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                skillIcons.getFrame(skillIdx).draw(batch, buttonX, buttonY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                skillIcons.getFrame(skillIdx).draw(batch, buttonX, buttonY);
            }
        }

        if (host.hero != null) {
            if (isPaused) {
                int remaining = pendingCoins - skillStart;
                if (remaining >= bonusTime) {
                    // Once the cooldown runs out the overlay is still drawn this frame, and a
                    // 10-frame slow-motion flash takes over from the next frame.
                    isPaused = false;
                    GameState.isSlowMotion = true;
                    GameState.comboLimit = 10;
                }
                // Cooldown mask: fill grows with elapsed time and the clip keeps only the part
                // above it, so the dark overlay shrinks upward. With buttonH 80, bonusTime 200 and
                // remaining 50, fill is 20 and a 60-high strip stays covered.
                float fill = (float) remaining * buttonH / bonusTime;
                batch.setClip((int) buttonX, (int) (buttonY + fill), (int) buttonW, (int) (buttonH - fill));
                atlas.getFrame(22).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
                // The clip must be reset to the full design area, or everything drawn afterwards
                // would be cut to the button.
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
            }

            if (GameState.isSlowMotion) {
                // comboLimit drops by one per draw call, so the flash fades from alpha 1.0 to 0
                // over 10 frames and then turns slow motion off.
                if (--GameState.comboLimit <= 0) {
                    GameState.comboLimit = 0;
                    GameState.isSlowMotion = false;
                }
                buttonX = buttons[27].x;
                buttonY = buttons[27].y;
                batch.setColor(1.0F, 1.0F, 1.0F, (float) GameState.comboLimit / 10.0F);
                atlas.getFrame(21).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } else {
            // With no unit selected, the button shows only the overlay frame.
            buttonX = buttons[10].x;
            buttonY = buttons[10].y;
            atlas.getFrame(22).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
        }
    }

    private void resetFlags() {
        hasTarget = false;
        actionPressed = false;
        dropPressed = false;
        actionDone = false;
        gameOver = false;
        cancelled = false;
        hasStar2 = false;
        hasStar3 = false;
        hasStar1 = false;
        disabled = false;
        autoPlay = false;
        exitPending = false;
        hasSecondTarget = false;
    }

    private void handleTouchAt(float tx, float ty) {
        int k;
        Actor actor;
        boolean touched;

        if (host.hero != null) {
            // holdPosition is cleared on every touch and set again only when a walk is clamped at
            // the wall.
            host.hero.holdPosition = false;
            if (host.hero.isKilled())
                return;
            if (host.hero.currentAnim == 7)
                return;
            if (host.hero.actionLocked)
                return;

            // Touch outside the lane band: move there, or target the enemy under the touch
            if (ty > (float) ((GameState.laneRows[5] + 1) * TileMap.tileSize) || ty < (float) (GameState.laneRows[0] * TileMap.tileSize)) {
                host.hero.spawnX = (int) (instance.scrollX + tx);
                host.hero.spawnY = (int) ty;
                host.hero.lastTargetX = 0.0F;
                host.hero.lastTargetY = 0.0F;
                host.hero.silenced = true;
                background.setAction(4, 1);
                touched = false;

                for (k = 0; k < host.actors.size(); ++k) {
                    actor = (Actor) host.actors.get(k);
                    // The hit area is a 100-high strip ending at the top of the actor's first hit
                    // box, not the box itself. Only the first actor hit becomes the target, and
                    // every other actor has grounded cleared.
                    if (!touched && Collision.pointInRect(tx + scrollX, ty, actor.posX - actor.hitBoxes[0].width / 2.0F, actor.posY - actor.hitBoxes[0].height / 2.0F - 100.0F, actor.hitBoxes[0].width, 100.0F)) {
                        actor.grounded = true;
                        host.hero.guardTarget = actor;
                        host.hero.silenced = false;
                        host.hero.lastTargetX = 0.0F;
                        host.hero.lastTargetY = 0.0F;
                        touched = true;
                    } else {
                        actor.grounded = false;
                    }
                }

                // A touch that hits no one keeps the previous guard target marked.
                if (!touched && host.hero.guardTarget != null) {
                    host.hero.guardTarget.grounded = true;
                }
                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0 && phase2 == 5 && !touched) {
                    return;
                }
                return;
            }

            // Touch inside the lane band: target the enemy under the touch, otherwise walk there
            touched = false;

            for (k = 0; k < host.actors.size(); ++k) {
                actor = (Actor) host.actors.get(k);
                if (!touched && Collision.pointInRect(tx + scrollX, ty, actor.posX - actor.hitBoxes[0].width / 2.0F, actor.posY - actor.hitBoxes[0].height / 2.0F - 100.0F, actor.hitBoxes[0].width, 100.0F)) {
                    actor.grounded = true;
                    host.hero.guardTarget = actor;
                    host.hero.silenced = false;
                    host.hero.lastTargetX = 0.0F;
                    host.hero.lastTargetY = 0.0F;
                    touched = true;
                } else {
                    actor.grounded = false;
                }
            }

            // In guide mode G, a touch in the band that misses every enemy leaves the current
            // orders unchanged.
            if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0 && phase2 == 5 && !touched
                    || touched || GameState.isGuideG) {
                return;
            }
            host.hero.guardTarget = null;
            host.hero.spawnX = (int) (instance.scrollX + tx);
            host.hero.spawnY = (int) ty;
            host.hero.lastTargetX = 0.0F;
            host.hero.lastTargetY = 0.0F;
            // A touch exactly on a band edge passes the outer test but fails this strict one. The
            // guard target is cleared and no walk starts.
            if (ty < (float) ((GameState.laneRows[5] + 1) * TileMap.tileSize) && ty > (float) (GameState.laneRows[0] * TileMap.tileSize)) {
                if (instance.host.snowLayerBack == null) {
                    host.hero.setAnim(1, 1, -1);
                    host.hero.targetX = (int) (tx + instance.scrollX);
                    host.hero.targetY = (int) ty;
                    host.hero.homeX = host.hero.targetX;
                    host.hero.homeY = host.hero.targetY;
                    background.setAction(3, 1);
                    host.hero.silenced = true;
                } else if (instance.scrollX + tx <= instance.host.snowLayerBack.posX + instance.host.snowLayerBack.altFrames[0].x) {
                    host.hero.setAnim(1, 1, -1);
                    host.hero.targetX = (int) (tx + instance.scrollX);
                    host.hero.targetY = (int) ty;
                    host.hero.homeX = host.hero.targetX;
                    host.hero.homeY = host.hero.targetY;
                    background.setAction(3, 1);
                    host.hero.silenced = true;
                } else {
                    // Stop in front of the wall
                    host.hero.setAnim(1, 1, -1);
                    // The walk target is clamped so the unit's half-width stops at the wall's left
                    // edge, and holdPosition keeps it there.
                    host.hero.targetX = (int) (instance.host.snowLayerBack.posX + instance.host.snowLayerBack.altFrames[0].x - host.hero.hitBoxes[0].width / 2.0F);
                    host.hero.targetY = (int) ty;
                    host.hero.homeX = host.hero.targetX;
                    host.hero.homeY = host.hero.targetY;
                    background.setAction(3, 1);
                    host.hero.silenced = true;
                    host.hero.holdPosition = true;
                }

                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0 && phase2 == 1) {
                    // Setting actionLocked makes later touches return early until something else
                    // sets it again.
                    host.hero.actionLocked = true;
                    return;
                }
            }
        }
    }

    private void drawWaveMessages(Batch batch) {
        if (GameState.battleMode) {
            if (waveActive) {
                if (sideAActive) {
                    cachedFrames = GameState.windowSheet.getFrame(2).getRegions(0, 0);
                    if (!panelFading) {
                        // Panels fade at 5 per frame, so fade-in and fade-out take 20 frames each.
                        // The panel holds at full alpha until sideTicksA passes 60.
                        panelAlpha += 5;
                        if (panelAlpha >= 100) {
                            if (sideTicksA > 60)
                                panelFading = true;
                            panelAlpha = 100;
                        }
                    } else {
                        panelAlpha -= 5;
                        if (panelAlpha <= 0) {
                            panelFading = false;
                            panelAlpha = 0;
                            sideAActive = false;
                            if (GameState.hintIndex < 60)
                                animating = true;
                            // The 10 copper is added once, on the frame the first panel finishes
                            // fading out. The wave-name panel follows only while hintIndex is
                            // below 60.
                            GameState.addIngots(10);
                            sideTicksA = 0;
                        }
                    }
                    batch.setColor(1.0F, 1.0F, 1.0F, (float) panelAlpha / 100.0F);
                    float cx = DisplayConfig.centerX;
                    float cy = DisplayConfig.centerY;
                    GameState.windowSheet.getFrame(2).draw(batch, cx, cy, 0.0F, 1.0F, 1.0F);
                    float textX = DisplayConfig.centerX + (float) cachedFrames[0].x;
                    float textY = DisplayConfig.centerY + (float) cachedFrames[0].y;
                    float textWidth = (float) cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, (float) panelAlpha / 100.0F);
                    GameState.fontRegular.getData().setScale(1.0F);
                    // Font y is measured from the bottom, so the frame's top-based y is flipped
                    // against designHeight.
                    GameState.fontRegular.draw(batch, "挑战" + GameState.hintIndex + "波怪成功，获得10元宝", textX, DisplayConfig.designHeight - textY, textWidth, Align.center, true);
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                } else {
                    drawFullNotice(batch);
                }

                if (animating) {
                    cachedFrames = GameState.windowSheet.getFrame(2).getRegions(0, 0);
                    if (!panelFadingB) {
                        panelAlphaB += 5;
                        if (panelAlphaB >= 100) {
                            if (bonusWave > 60)
                                panelFadingB = true;
                            panelAlphaB = 100;
                        }
                    } else {
                        panelAlphaB -= 5;
                        if (panelAlphaB <= 0) {
                            panelFadingB = false;
                            panelAlphaB = 0;
                            animating = false;
                            bonusWave = 0;
                        }
                    }
                    batch.setColor(1.0F, 1.0F, 1.0F, (float) panelAlphaB / 100.0F);
                    float cx = DisplayConfig.centerX;
                    float cy = DisplayConfig.centerY;
                    GameState.windowSheet.getFrame(2).draw(batch, cx, cy, 0.0F, 1.0F, 1.0F);
                    float textX = DisplayConfig.centerX + (float) cachedFrames[0].x;
                    float textY = DisplayConfig.centerY + (float) cachedFrames[0].y;
                    float textWidth = (float) cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, (float) panelAlphaB / 100.0F);
                    GameState.fontRegular.getData().setScale(1.0F);
                    // Names cycle through records 42 to 61. For example, hintIndex 25 shows record
                    // 47.
                    GameState.fontRegular.draw(batch, "第" + (GameState.hintIndex + 1) + "波敌兵 " + EnemyTeamLoader.records[GameState.hintIndex % 20 + 42].name, textX, DisplayConfig.designHeight - textY, textWidth, Align.center, true);
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        } else {
            drawFullNotice(batch);
        }
    }

    private void resetBattle() {
        int i;
        if (battlefieldTexture == null) {
            // The battlefield texture and cell frames are loaded once and reused on every later
            // reset.
            this.battlefieldTexture = new Animation(GameOptions.spriteDir + "ubattlefield", "ubattlefield");
            cellFrames = atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        }
        bonusCount = 0;
        comboCount = 1000;
        countDownTimer = 15;
        bulletLimit = 0;
        attackTimer = 0;
        allDone = false;
        bossDefeated = false;
        active = false;
        actionQueue.removeAllElements();
        actionValues.removeAllElements();
        animPhase = 0;
        for (i = 0; i < actionFlags.length; ++i)
            actionFlags[i] = false;
        // The queue restarts with a single 7. actionValues gets one -25 for each actionFlags slot,
        // so the two stay the same length.
        actionQueue.add(7);
        for (i = 0; i < actionFlags.length; ++i)
            actionValues.add(-25);
    }

    private void releaseSkill(float tx, float ty) {
        int i;
        // A touch on the skill button only cancels autoPlay. A touch anywhere else also tries to
        // cast at once.
        if (autoPlay && Collision.pointInRect(tx, ty, buttons[10].x, buttons[10].y, buttons[10].width, buttons[10].height)) {
            autoPlay = false;
        } else if (autoPlay && !Collision.pointInRect(tx, ty, buttons[10].x, buttons[10].y, buttons[10].width, buttons[10].height)) {
            autoPlay = false;
            for (i = 0; i < host.effectActors.size(); ++i) {
                // && binds tighter than ||, so a unitType 33 actor matches whatever its actorType
                // is. Only the first match is considered, because every branch below returns.
                if (((Actor) host.effectActors.get(i)).actorType == 2 && ((Actor) host.effectActors.get(i)).lastAction < 6 || ((Actor) host.effectActors.get(i)).lastAction == 33) {
                    host.hero = (CombatUnit) host.effectActors.get(i);
                    if (host.hero.isKilled())
                        return;
                    int skillIdx = host.hero.lastAction == 33 ? 3 : host.hero.lastAction;
                    // A cast needs the unit alive, no cooldown running, and hp at least the
                    // skill cost. The cost is paid out of hp.
                    if (host.hero != null && host.hero.isAlive() && !isPaused && host.hero.hp >= HeroSkillLoader.records[skillIdx].cost) {
                        host.hero.setAnim(7, 7, 1);
                        host.hero.facing = 1;
                        host.hero.hp -= HeroSkillLoader.records[skillIdx].cost;
                        // The cooldown is not started while slow motion is still running.
                        if (!isPaused && !GameState.isSlowMotion) {
                            isPaused = true;
                            pendingCoins = 0;
                            skillStart = 0;
                        }
                        return;
                    } else {
                        System.out.println("无法释放技能");
                        return;
                    }
                }
            }
        }
    }

    private void drawToggleButton(Batch batch) {
        float buttonX = buttons[49].x;
        float buttonY = buttons[49].y;
        // exitPending picks frame 45 over frame 44.
        if (exitPending) {
            atlas.getFrame(45).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
        } else {
            atlas.getFrame(44).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
        }
    }

    private void updateWave() {
        if (!GameState.isGridLocked) {
            // The first cardSlotsUsed calls only add to retainedCount. This delay restarts
            // whenever a stage ends.
            if (retainedCount < cardSlotsUsed) {
                ++retainedCount;
            } else if (difficulty >= level) {
                int soldierItem;
                // Picked flags are cleared before each spawn, so one spawn's choices do not carry
                // into the next.
                for (int i = 0; i < pickedFlags.length; ++i)
                    pickedFlags[i] = false;
                if (GameState.extraGroups[comboIndex] == 0) {
                    if (spawnMode == 0) {
                        spawnRandomWave();
                    } else if (spawnMode == 1) {
                        spawnWave();
                    } else if (spawnMode == 2) {
                        this.spawnBullets();
                    }
                } else if (GameState.extraGroups[comboIndex] == 1) {
                    // On a level-1 card the first spawn of the stage is always a Soldier, on the
                    // lane row chosen by randomInRange(2, 3). Later spawns follow spawnMode like
                    // level 0.
                    if (spawnedTotal == 0) {
                        GameState.soundOn = true;
                        soldierItem = Collision.randomInt(2, 3);
                        Soldier soldier = new Soldier(skillNames, instance, instance.host.mapWidth, GameState.laneRows[soldierItem]);
                        host.addActor(soldier);
                        ++spawnedTotal;
                    } else if (spawnMode == 0) {
                        spawnRandomWave();
                    } else if (spawnMode == 1) {
                        spawnWave();
                    } else if (spawnMode == 2) {
                        this.spawnBullets();
                    }
                }
                difficulty = 0;
            } else {
                ++difficulty;
            }

            // The stage ends only when spawnedTotal equals stepTotal exactly.
            if (spawnedTotal == stepTotal) {
                if (GameState.battleMode) {
                    // From hint 60 on, only the panel is raised, and the stage never advances.
                    if (GameState.hintIndex >= 60) {
                        this.sideAActive = true;
                        return;
                    }
                    if (!GameState.progressClaimed[GameState.hintIndex]) {
                        this.sideAActive = true;
                    } else {
                        animating = true;
                    }
                    GameState.progressClaimed[GameState.hintIndex] = true;
                    ++GameState.hintIndex;
                    // The flag is set after the increment, so it marks the following hint index.
                    GameState.progressUnlocked[GameState.hintIndex] = true;
                }

                // After the last card, the grid locks and spawning stops when the grid is hidden.
                // Otherwise the cycle wraps to card 0 and repairA grows by 4 in guide mode.
                if (comboIndex < GameState.enemyGroups.length - 1) {
                    ++comboIndex;
                    initWaveInfo(GameState.enemyGroups[comboIndex]);
                    if (GameState.battleMode) {
                        MainGame.instance.host.onStageChanged();
                    }
                } else if (!GameState.unlimitedEnemies) {
                    GameState.isGridLocked = true;
                } else {
                    comboIndex = 0;
                    initWaveInfo(GameState.enemyGroups[comboIndex]);
                    if (GameState.battleMode) {
                        MainGame.instance.host.onStageChanged();
                        GameState.repairA += 4;
                    }
                }
                retainedCount = 0;
            }
        }
    }

    /**
     * Draws the whole HUD in a fixed order. Later sprites cover earlier ones, and tint or clip
     * changes are undone before the next element.
     */
    private void drawHeroPanel(Batch batch) {
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 2) {
			float tbX = instance.buttons[35].x;
			float tbY = instance.buttons[35].y;
			float tbWidth = instance.buttons[35].width;
			float tbHeight = instance.buttons[35].height;
			int losenum = GameState.failValue - GameState.pauseDelay;
			if (losenum >= 0) {
				int hpTb = (int) instance.atlas.getFrame(16).getBounds().height;
				// The remaining-battle gauge is drawn by vertical scale against the sprite height.
				// With failValue 10 and pauseDelay 4, losenum is 6; with a button height of 60
				// and a sprite height of 30, the scale is 6*60/(10*30) = 1.2. A negative remainder
				// skips the gauge entirely.
				instance.atlas.getFrame(54).draw(batch, tbX, tbY + hpTb, 0, 1, losenum * tbHeight / (GameState.failValue * hpTb));
				instance.atlas.getFrame(16).draw(batch, tbX, tbY + hpTb, 0, 1, losenum * tbHeight / (GameState.failValue * hpTb));
			}
		}
		if (GameState.firstBuildingEnabled && (host.fogLayerBack.kind == 0 || host.fogLayerBack.kind == 1)) {
            float tbX = buttons[35].x;
            float tbY = buttons[35].y;
            float tbWidth = buttons[35].width;
            float tbHeight = buttons[35].height;
            int hpTb = (int) atlas.getFrame(16).getBounds().height;
            if (host.fogLayerBack.state != 0) {
                // The fill scales with hp/maxHp of the button height. state (the hit flash)
                // picks the sprite: 54 when non-zero, 16 when zero.
                atlas.getFrame(54).draw(batch, tbX, tbY + hpTb, 0, 1, host.fogLayerBack.hp * tbHeight / (hpTb * host.fogLayerBack.maxHp));
            } else {
                atlas.getFrame(16).draw(batch, tbX, tbY + hpTb, 0, 1, host.fogLayerBack.hp * tbHeight / (hpTb * host.fogLayerBack.maxHp));
            }
        }
        if (GameState.secondBuildingEnabled && (host.snowLayerBack.kind == 2 || host.snowLayerBack.kind == 3)) {
            // buttons[36] is drawn 2 pixels left of its box.
            float tbX = buttons[36].x - 2;
            float tbY = buttons[36].y;
            float tbWidth = buttons[36].width;
            float tbHeight = buttons[36].height;
            int hpTb = (int) instance.atlas.getFrame(16).getBounds().height;
            if (host.snowLayerBack.state != 0) {
                atlas.getFrame(54).draw(batch, tbX, tbY + hpTb, 0, 1, host.snowLayerBack.hp * tbHeight / (hpTb * host.snowLayerBack.maxHp));
            } else {
                atlas.getFrame(16).draw(batch, tbX, tbY + hpTb, 0, 1, host.snowLayerBack.hp * tbHeight / (hpTb * host.snowLayerBack.maxHp));
            }
        }
        // The level emblem is chosen by the level mode value, except for chapter 0 level 0 (sprite
        // 26) and chapter 8 (sprite 1).
        if (GameState.helpPage == 0 && GameState.helpStep == 0) {
            atlas.getFrame(26).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        } else if (GameState.helpPage == 8) {
            atlas.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        } else {
            atlas.getFrame(GameState.levelTable[GameState.helpPage][GameState.helpStep]).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        }
		if (host.hero != null) {
            float tbX = buttons[0].x;
            float tbY = buttons[0].y;
            float tbWidth = dotSprites.getFrame(31).getBounds().width;
            float tbHeight = dotSprites.getFrame(31).getBounds().height;
            int jobIndex = host.hero.lastAction;
            // Kind 33 reuses kind 3's sprites so the offsets 31+, 44+ and 56+ stay within the same
            // sprite runs.
            if (jobIndex == 33) {
                jobIndex = 3;
            }
		    if (!host.hero.isAlive()) {
				dotSprites.getFrame(31 + jobIndex).draw(batch, tbX, tbY);
                // barFraction is the share cut from the bottom of the overlay. With tbHeight 80
                // and barFraction 0.25, the clip starts 20 up and is 60 high. At 1 the overlay is
                // fully hidden; at 0 it is fully shown.
                float cutY = tbHeight * barFraction;
                batch.setClip((int) tbX, (int) (tbY + cutY), (int) tbWidth, (int) (tbHeight - cutY));
				dotSprites.getFrame(56 + jobIndex).draw(batch, tbX, tbY);
				// The clip must be reset to the full screen here, or every later draw this frame
				// would be cut to the icon box.
				batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
			} else {
				if (host.hero != null) {
					if (host.hero.selected) {
						batch.setColor(1, 0, 0, 1);
					}
				}
				dotSprites.getFrame(31 + jobIndex).draw(batch, tbX, tbY);
				// Reset the tint after drawing so the red highlight does not carry over to the
				// sprites drawn after it.
				batch.setColor(1, 1, 1, 1);
			}
            tbX = buttons[2].x;
            tbY = buttons[2].y;
            dotSprites.getFrame(44 + jobIndex).draw(batch, tbX, tbY);
		    drawStyledText(batch, buttons[21].x, buttons[21].y, buttons[21].width, buttons[21].height, host.hero.lifePoints + "", 2, 1, 1, true);
            tbX = buttons[5].x;
            tbY = buttons[5].y;
            tbWidth = buttons[5].width;
            tbHeight = buttons[5].height;
            // Over 10000, HP is shown divided by 10000 with a W suffix. Exactly 10000 still shows
            // in full.
            if (host.hero.getHp() > 10000) {
                drawStyledText(batch, tbX, tbY, tbWidth, tbHeight, host.hero.getHp() / 10000 + "W", 9, 1, 1, false);
            } else {
                drawStyledText(batch, tbX, tbY, tbWidth, tbHeight, host.hero.getHp() + "", 9, 1, 1, true);
            }
            drawStyledText(batch, buttons[6].x, buttons[6].y, buttons[6].width, buttons[6].height, host.hero.weight + "", 9, 1, 1, true);
        } else {
            float tbX = buttons[0].x + buttons[0].width;
            float tbY = buttons[0].y;
            // The icon is mirrored with x-scale -1, so it is anchored at the button's right edge
            // to land in the same box.
            dotSprites.getFrame(43).draw(batch, tbX, tbY, -1f, 1f);
            float hpX = buttons[5].x + 8;
            float hpY = buttons[5].y;
            float hpWidth = buttons[5].width;
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            GameState.fontRegular.getData().setScale(1f);
            // Font y is measured from the bottom, so the button's y is flipped against
            // SCREEN_HEIGHT.
            GameState.fontRegular.draw(batch, "???", hpX, DisplayConfig.designHeight - hpY, hpWidth, Align.left, true);
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            float attackX = buttons[6].x + 8;
            float attackY = buttons[6].y;
            float attackWidth = buttons[6].width;
            GameState.fontRegular.setColor(1, 1, 1, 1f);
            GameState.fontRegular.getData().setScale(1f);
            GameState.fontRegular.draw(batch, "???", attackX, DisplayConfig.designHeight - attackY, attackWidth, Align.left, true);
            GameState.fontRegular.setColor(1, 1, 1, 1f);
        }
		drawStyledText(batch, buttons[11].x, buttons[11].y, buttons[11].width, buttons[11].height, GameState.food + "", 1, 1, 1, true);
        // The income popup rises by startTime pixels. It only shows once isFinished is set and no
        // guide is running.
        if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideC && !GameState.isGuideE && !GameState.isGuideG && isFinished) {
			drawStyledText(batch, buttons[11].x, buttons[11].y - startTime, buttons[11].width, buttons[11].height, "+" + GameState.grainIncrement, 1, 1, 1, true);
		}
		drawStyledText(batch, buttons[12].x, buttons[12].y, buttons[12].width, buttons[12].height, GameState.gold + "", 7, 1, 1, true);
        drawStyledText(batch, buttons[47].x, buttons[47].y, buttons[47].width, buttons[47].height, GameState.ingots + "", 17, 1, 1, false);
        float barX = buttons[42].x;
        float barY = buttons[42].y;
        if (hasTarget) {
            if (GameState.roundCount < 0) {
                System.out.println("ConstData.soldierCardId 不应为负");
            }
            if (GameState.targetCardSlotSoldierCardId[GameState.roundCount] < 0) {
                System.out.println("ConstData.targetCardSlotSoldierCardId[ConstData.soldierCardId] 不应为负");
            }
            // The bar blinks while the free capacity (maxTroops - troops) is below the selected
            // soldier's range. comboLimit counts 10 down to 1 and wraps back to 10, giving a
            // 10-frame cycle. Alpha is comboLimit/10. Sprite 30 is used for 6..10 and sprite 29
            // for 1..5.
            if (GameState.maxTroops - GameState.troops < SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population) {
				GameState.comboLimit--;
				if (GameState.comboLimit <= 0) {
					GameState.comboLimit = 10;
				}
				if (GameState.comboLimit <= 5) {
					int div = (int) atlas.getFrame(29).getBounds().width;
					batch.setColor(1, 1, 1, GameState.comboLimit / 10f);
					// Horizontal scale is the fill width over the sprite width. With troops 30,
					// maxTroops 120, a bar width of 200 and a sprite width of 50, the scale is
					// 30*200/120/50 = 1.0.
					atlas.getFrame(29).draw(batch, barX, barY, 0, GameState.troops * buttons[42].width / GameState.maxTroops / (float) div, 1);
					batch.setColor(1, 1, 1, 1);
				} else if (GameState.comboLimit <= 10) {
					int div = (int) atlas.getFrame(30).getBounds().width;
					batch.setColor(1, 1, 1, GameState.comboLimit / 10f);
					atlas.getFrame(30).draw(batch, barX, barY, 0, GameState.troops * buttons[42].width / GameState.maxTroops / (float) div, 1);
					batch.setColor(1, 1, 1, 1);
				}
			} else {
				int div = (int) atlas.getFrame(29).getBounds().width;
				atlas.getFrame(29).draw(batch, barX, barY, 0, GameState.troops * buttons[42].width / GameState.maxTroops / (float) div, 1);
			}
		} else {
			int div = (int) atlas.getFrame(29).getBounds().width;
			atlas.getFrame(29).draw(batch, barX, barY, 0, GameState.troops * buttons[42].width / GameState.maxTroops / (float) div, 1);
		}
		drawStyledText(batch, buttons[13].x, buttons[13].y, buttons[13].width, buttons[13].height, GameState.troops + "/" + GameState.maxTroops, 8, 1, 1, true);
        if (GameState.unlimitedEnemies) {
			float tbX = buttons[38].x;
			float tbY = buttons[38].y;
			float tbWidth = buttons[38].width;
			float tbHeight = buttons[38].height;
			// The clip window moves with musicVolume, so only part of sprite 55 shows. The knob
			// below is drawn mirrored at the same offset plus width/30.
			batch.setClip((int) (tbX + GameState.musicVolume), (int) tbY, (int) tbWidth, (int) tbHeight);
			atlas.getFrame(55).draw(batch, tbX, tbY);
			batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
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
				atlas.getFrame(55).draw(batch, tbX, tbY);
				batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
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
			if (host.npcSprite != null) {
				if (host.npcSprite.stateIndex >= GameState.laneRows[0] && host.npcSprite.stateIndex <= GameState.laneRows[GameState.laneRows.length - 1]) {
					// blinkFrame is shared with the second-target marker. Alpha runs up to 1.0,
					// then the counter wraps to 0. When both markers draw, it advances twice per
					// frame.
					blinkFrame++;
					batch.setColor(1, 1, 1, blinkFrame / 10f);
					if (blinkFrame >= 10) {
						blinkFrame = 0;
					}
					batch.fillRect(indicatorX, indicatorY + (host.npcSprite.posY - TileMap.tileSize * 6) / (host.mapHeight - TileMap.tileSize * (host.mapRows - 6)) * buttons[4].height, indicatorWidth, 2);
					batch.setColor(1, 1, 1, 1);
				}
			}
		}

		if (hasSecondTarget) {
            float indicatorX = buttons[4].x;
            float indicatorY = buttons[4].y;
            float indicatorWidth = buttons[4].width;
            float indicatorHeight = buttons[4].height;
			if (host.mount != null) {
                // Half-span used to inset the column check: counter 1 gives 0, counter 4 gives 3,
                // any other counter uses the counter itself.
                int span = host.mount.counter == 1 ? 0 : host.mount.counter == 4 ? 3 : host.mount.counter;
				// A group's columns must fit inside the first and last wave thresholds. Size 3
				// needs col in [first+1, last-1]. Size 4 uses span 3 on the left (inset 1) and a
				// fixed inset of 2 on the right.
				if (host.mount.level >= GameState.laneRows[0] + span / 2 && host.mount.level <= GameState.laneRows[GameState.laneRows.length - 1] - (host.mount.counter == 4 ? 2 : span / 2)) {
					blinkFrame++;
					batch.setColor(1, 1, 1, blinkFrame / 10f);
					if (blinkFrame >= 10) {
						blinkFrame = 0;
					}
                    // Maps the group's map y onto the minimap bar. With tileSize 32, mapRows 20
                    // and mapHeight 640, the top six rows (192) are skipped and the span is 640 -
                    // 32*14 = 192, so posY 288 gives (288-192)/192 = 0.5 and the marker sits
                    // halfway up a bar of height 100, at 50.
                    float sy = (float) (host.mount.posY - TileMap.tileSize * 6) / (host.mapHeight - TileMap.tileSize * (host.mapRows - 6)) * buttons[4].height;
					System.out.println("sy == " + sy);
					// Only sizes 1, 3, 4 and 5 draw a marker; any other size leaves the bar empty.
					// Size 5 is drawn 22.5 high and shifted down 11 so the marker stays centred on
					// sy.
					if (host.mount.counter == 1) {
						batch.fillRect(indicatorX, sy + indicatorY, indicatorWidth, host.mount.counter * 2);
					} else if (host.mount.counter == 3) {
						batch.fillRect(indicatorX, sy + indicatorY - 6, indicatorWidth, host.mount.counter * 4);
					} else if (host.mount.counter == 4) {
						batch.fillRect(indicatorX, sy + indicatorY - 6, indicatorWidth, host.mount.counter * 4);
					} else if (host.mount.counter == 5) {
						batch.fillRect(indicatorX, sy + indicatorY - 11, indicatorWidth, host.mount.counter * 4.5f);
					}
					batch.setColor(1, 1, 1, 1);
				}
			}
		}

		drawMonsters(batch);

		if (GameState.helpPage == 0 && GameState.helpStep == 0) {
			drawStyledText(batch, buttons[39].x, buttons[39].y, buttons[39].width, buttons[39].height, GameState.waveTimer + "", 7, 1, 1, true);
		}
		// The mode 7 counters are skipped in chapter 8. Chapter 6 level 8 shows rageCount in place
		// of the wave timer.
		if (GameState.helpPage != 8) {
			if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 7) {
				float hSectionX = buttons[39].x;
				float hSectionY = buttons[39].y;
				float hSectionWidth = buttons[39].width;
				float hSectionHeight = buttons[39].height;
				if (GameState.helpPage == 6 && GameState.helpStep == 8) {
					drawStyledText(batch, hSectionX, hSectionY, hSectionWidth, hSectionHeight, GameState.rageCount + "", 7, 1, 1, true);
				} else {
					drawStyledText(batch, hSectionX, hSectionY, hSectionWidth, hSectionHeight, GameState.waveTimer + "", 7, 1, 1, true);
				}
				drawStyledText(batch, buttons[40].x, buttons[40].y, buttons[40].width, buttons[40].height, GameState.bonusCount + "", 7, 1, 1, true);
			}
		}
		if (GameState.helpPage != 8) {
			if (GameState.helpPage == 4 && GameState.helpStep == 5) {
				float hSectionX = buttons[48].x;
				float hSectionY = buttons[48].y;
				float hSectionWidth = buttons[48].width;
				float hSectionHeight = buttons[48].height;
				atlas.getFrame(36).draw(batch, hSectionX, hSectionY);
				// hitCount is shown multiplied by 1000 against goalValue.
				drawStyledText(batch, buttons[43].x, buttons[43].y, buttons[43].width, buttons[43].height, (GameState.hitCount * 1000) + "/" + GameState.goalValue, 1, 1, 1, false);
			} else {
				if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 8) {
					// Mode 8 shows the grain counter only when level is -1.
					if (GameState.battleTarget == -1) {
						float hSectionX = buttons[48].x;
						float hSectionY = buttons[48].y;
						float hSectionWidth = buttons[48].width;
						float hSectionHeight = buttons[48].height;
						atlas.getFrame(35).draw(batch, hSectionX, hSectionY);
						drawStyledText(batch, buttons[43].x, buttons[43].y, buttons[43].width, buttons[43].height, GameState.food + "/" + GameState.goalValue, 1, 1, 1, false);
					}
				}
			}
		}

		drawSkillBar(batch);
		drawMinimap(batch);
		drawObjectives(batch);

		// The button shows sprite 11 while scrolling or cancelled, and sprite 10 otherwise.
		if (scrolling) {
            float fbX = buttons[9].x;
            float fbY = buttons[9].y;
			atlas.getFrame(11).draw(batch, fbX, fbY);
		} else if (cancelled) {
            float fbX = buttons[9].x;
            float fbY = buttons[9].y;
			atlas.getFrame(11).draw(batch, fbX, fbY);
		} else if (!cancelled) {
			float fbX = buttons[9].x;
			float fbY = buttons[9].y;
			atlas.getFrame(10).draw(batch, fbX, fbY);
		}
		drawSkillIndicator(batch);
		if (host.hero != null) {
			drawDamageText(batch);
		}
        drawToggleButton(batch);

		if (!GameState.isRetryAllowed) {
			if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideC && !GameState.isGuideE && !GameState.isGuideG) {
				if (host.boss != null) {
					if (enemyList.size() != 0) {
						if (host.boss.energy > 0) {
							if (host.boss.isAlive()) {
								// cachedFrames is refilled here each frame. Its [0] entry
								// positions the message text, and the tutorial steps below read
								// [1].
								cachedFrames = GameState.windowSheet.getFrame(4).getRegions(0, 0);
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
									GameState.windowSheet.getFrame(4).draw(batch, cardX, bgLeftY, 0, 1, 1);
                                    float messageX = buttons[26].x + cachedFrames[0].x;
                                    float messageY = buttons[26].y;
                                    float messageCenterY = messageY + cachedFrames[0].y;
                                    float messageWidth = cachedFrames[0].width;
									GameState.fontRegular.setColor(1, 0, 0, cardDelay / 10f);
                                    float messageScale = 1f;
									GameState.fontRegular.getData().setScale(messageScale);
									GameState.fontRegular.draw(batch, currentMessage, messageX, DisplayConfig.designHeight - messageCenterY, messageWidth, Align.center, true);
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
		if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0) {
			if (phase2 == 0) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffectLabel(batch, 15, phase2);
                // The target is the point offset from slotCosts[0] and slotCosts[1] by half of
                // slotCosts[2].
                float guideX = GameState.slotCosts[0] + GameState.slotCosts[2] / 2;
                float guideY = GameState.slotCosts[1] + GameState.slotCosts[2] / 2;
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
				// A ring pulses with gaugeAlpha. At 60, alpha is 0.6 and the scale is 1 - 60/300 =
				// 0.8.
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1 - gaugeAlpha / 300f, 1 - gaugeAlpha / 300f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowSheet.getFrame(42).draw(batch, guideX, guideY, 0, 1, 1);
			} else if (phase2 == 2) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffectLabel(batch, 15, phase2);
				GameState.windowSheet.update();
				// Requires a selected unit. scrollX is subtracted to turn its map x into a screen
				// x.
				GameState.windowSheet.draw(batch, host.hero.posX - scrollX, host.hero.posY);
			} else if (phase2 == 4) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 5) {
				drawEffectLabel(batch, 15, phase2);
			} else if (phase2 == 6) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1) {
			if (phase2 == 0) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffectLabel(batch, 15, phase2);
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
                float guideX = buttons[28].x + buttons[28].width / 2 + 10;
                float guideY = buttons[28].y + buttons[28].height / 2 + 20;
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1 - gaugeAlpha / 300f, 1 - gaugeAlpha / 300f);
				batch.setColor(1, 1, 1, 1);
				// The pointer slides diagonally by flashTimer2, and is snapped back to 0 once it
				// passes -160. The other guides use their own limits of -200 and -150.
				GameState.windowSheet.getFrame(42).draw(batch, guideX - flashTimer2, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -160) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3 || phase2 == 4) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
                float tbX = buttons[50].x;
                float tbY = buttons[50].y;
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
				atlas.getFrame(33).draw(batch, tbX, tbY, 0, 1, 1);
				batch.setColor(1, 1, 1, 1);
			}
		} else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
			if (phase2 == 0) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffectLabel(batch, 15, phase2);
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
                float guideX = buttons[29].x + buttons[28].width / 2 + 10;
                float guideY = buttons[29].y + buttons[28].height / 2 + 20;
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowSheet.getFrame(42).draw(batch, guideX - flashTimer2 - flashTimer2 / 3f, guideY + flashTimer2 - flashTimer2 / 5f, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -200) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffectLabel(batch, 15, phase2);
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
                float guideX = buttons[27].x + buttons[27].width / 2 - 2;
                float guideY = buttons[27].y + buttons[27].height / 2;
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowSheet.getFrame(42).draw(batch, guideX + flashTimer2 + flashTimer2 / 1.5f, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 4) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideG && GameState.helpPage == 8) {
			if (phase2 == 0) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffectLabel(batch, 15, phase2);
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
                float guideX = buttons[27].x + buttons[27].width / 2 - 2;
                float guideY = buttons[27].y + buttons[27].height / 2;
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1f, 1f);
				batch.setColor(1, 1, 1, 1);
				GameState.windowSheet.getFrame(42).draw(batch, guideX + flashTimer2 + flashTimer2 / 1.5f, guideY + flashTimer2, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			}
		} else if (GameState.isGuideE && GameState.helpPage == 8) {
			if (phase2 == 0) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 1) {
				drawEffectLabel(batch, 15, phase2);
				batch.setColor(1, 1, 1, gaugeAlpha / 100f);
                float guideX = buttons[45].x + buttons[45].width / 2 - 4;
                float guideY = buttons[45].y + buttons[45].height / 2;
				GameState.windowSheet.getFrame(43).draw(batch, guideX, guideY, 0, 1, 1);
				batch.setColor(1, 1, 1, 1);
				GameState.windowSheet.getFrame(42).draw(batch, guideX, guideY, 0, 0.5f, 0.5f);
				if (flashTimer2 <= -150) {
					flashTimer2 = 0;
				}
			} else if (phase2 == 2) {
				drawEffectLabel(batch, 14, phase2);
                if (actionDone) {
                    lineX = cachedFrames[1].x;
                    lineY = cachedFrames[1].y;
					GameState.windowSheet.getFrame(13).draw(batch, lineX, lineY, 0, 1, 1);
				}
			} else if (phase2 == 3) {
				drawEffectLabel(batch, 15, phase2);
			}
		}

		drawCardSlot(batch);
		drawCardSlots(batch);

		if (GameState.stageIndex == 1) {
			if (GameState.helpPage == 8) {
				if (GameState.helpStep == 0) {
					// firstClear is cleared before the message is shown, so it appears once per
					// set flag.
					if (firstClear) {
						firstClear = false;
						MainGame.instance.host.showMessage("曹刘之战，揭开了三国大乱战的序幕。三国名将，为你所用，建功立业，一统三国。群雄大P斗，谁是真英雄？");
					}
					// Without the licence the won trial waits on window 5: the press and release handlers test
					// its regions 2 (pay) and 3 (skip), so they are taken from the window drawn here.
					if (!GameState.isFirstRun) {
						cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
						GameState.windowSheet.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
					}
				}
			}
		}
    }

    // ======== Bullet spawning ========
    /**
     * 每种敌人类型同时出兵
     */
    private void spawnBullets() {
        if (!initialized) {
            // The wave size is random between the first and last stageTypes entries. Each slot
            // redraws until it lands on a pool index not yet picked, so no pool entry repeats
            // while its flag stays set.
            shuffledTypes = new int[Collision.randomInt(stageTypes[0], stageTypes[stageTypes.length - 1])];
            for (int i = 0; i < shuffledTypes.length; i++) {
                int r;
                for (r = Collision.randomInt(0, poolValues.length - 1); pickedFlags[r]; r = Collision.randomInt(0, poolValues.length - 1)) {
                }
                if (!pickedFlags[r]) {
                    shuffledTypes[i] = poolValues[r];
                    pickedFlags[r] = true;
                }
            }
            initialized = true;
        }
        // Every card type gets one bullet per wave slot, stopping at its spawnLimits entry. Types
        // are staggered 100 px apart past the right edge, so index 2 starts 200 px beyond
        // host.mapWidth.
        for (int i = 0; i < cardCosts.length; i++) {
            int type = cardCosts[i];
            for (int j = 0; j < shuffledTypes.length; j++) {
                if (spawnedPerType[i] < spawnLimits[i]) {
                    Soldier b = new Soldier(type, instance, instance.host.mapWidth + i * 100,
                            GameState.laneRows[shuffledTypes[j]]);
                    host.addActor(b);
                    spawnedTotal++;
                    spawnedPerType[i]++;
                    GameState.wave++;
                }
            }
        }
        // Clearing the flag makes the next call build a new wave size and type list.
        initialized = false;
    }

    /**
     * 绘制小地图上各单位的位置
     * @param batch Batch
     */
    private void drawMinimap(Batch batch) {
        float markerX = buttons[4].x;
        float markerY = buttons[4].y;
        // This maps camera scroll onto the minimap width. For example, with host.mapWidth 1600,
        // designWidth 800 and the camera 400 past centerX, the marker sits at half of
        // buttons[4].width.
        minimapMarkerX = (int) ((MainGame.instance.topGraphics.position.x - DisplayConfig.centerX)
                / (host.mapWidth - DisplayConfig.designWidth) * buttons[4].width);
        atlas.getFrame(20).draw(batch, markerX + minimapMarkerX, markerY + buttons[4].height / 2.0F);
        for (int i = 0; i < host.effectActors.size(); i++) {
            Actor ally = (Actor) host.effectActors.elementAt(i);
            float valueX = ally.posX / host.mapWidth * buttons[4].width;
            // The Y position is measured from 6 tiles down and divided by host.mapHeight less (rows −
            // 6) tiles, then scaled to the minimap height.
            float valueY = (ally.posY - TileMap.tileSize * 6) / (host.mapHeight - TileMap.tileSize * (host.mapRows - 6)) * buttons[4].height;
            float labelX = buttons[4].x;
            float labelY = buttons[4].y;
            if (ally.isAlive()) {
                batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
                // Type 2, and type 6 with variant 2, get a larger 3×3 dot; every other ally gets
                // 2×2.
                if (ally.actorType != 2 && (ally.actorType != 6 || ally.modeType != 2)) {
                    batch.fillRect(valueX + labelX, valueY + labelY, 2.0F, 2.0F);
                } else {
                    batch.fillRect(valueX + labelX, valueY + labelY, 3.0F, 3.0F);
                }
                // The colour is reset to white so the marker sprite and later draws are not
                // tinted.
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                float valueX2 = ally.posX / host.mapWidth * buttons[38].width;
                float labelX2 = buttons[38].x;
                float labelY2 = buttons[38].y;
                // The help marker appears only outside page 8, when the step's levelTable entry is
                // 5 and this ally's lastAction is 15. It is placed along the buttons[38] strip.
                if (GameState.helpPage != 8 && GameState.levelTable[GameState.helpPage][GameState.helpStep] == 5
                        && ally.lastAction == 15) {
                    atlas.getFrame(19).draw(batch, valueX2 + labelX2, labelY2);
                }
            }
        }
        for (int i = 0; i < host.actors.size(); i++) {
            Actor monster = (Actor) host.actors.elementAt(i);
            float valueX = monster.posX / host.mapWidth * buttons[4].width;
            float valueY = (monster.posY - TileMap.tileSize * 6) / (host.mapHeight - TileMap.tileSize * (host.mapRows - 6)) * buttons[4].height;
            float labelX = buttons[4].x;
            float labelY = buttons[4].y;
            if (monster.isAlive()) {
                batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
                if (monster.actorType == 4) {
                    batch.fillRect(valueX + labelX, valueY + labelY, 3.0F, 3.0F);
                } else {
                    batch.fillRect(valueX + labelX, valueY + labelY, 2.0F, 2.0F);
                }
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                float valueX2 = monster.posX / host.mapWidth * buttons[38].width;
                float labelX2 = buttons[38].x;
                float labelY2 = buttons[38].y;
                // This mirrors the ally marker: levelTable entry 8 and monster lastAction 14.
                if (GameState.helpPage != 8 && GameState.levelTable[GameState.helpPage][GameState.helpStep] == 8
                        && monster.lastAction == 14) {
                    atlas.getFrame(19).draw(batch, valueX2 + labelX2, labelY2);
                }
            }
        }
        float labelX = buttons[4].x;
        float labelY = buttons[4].y;
        for (int j = 0; j < host.monsters.size(); j++) {
            Sprite sprite = (Sprite) host.monsters.elementAt(j);
            float valueX = (float) sprite.posX / host.mapWidth * buttons[4].width;
            float valueY = (float) (sprite.posY - TileMap.tileSize * 6) / (host.mapHeight - TileMap.tileSize * (host.mapRows - 6)) * buttons[4].height;
            batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
            // Only live kind-1 sprites are drawn. counter 1 gives a 2 px bar, 3 and 4 give 12 and
            // 16 px shifted up 6, and 5 gives 22.5 px shifted up 11. Any other counter draws
            // nothing.
            if (!sprite.dead && sprite.kind == 1) {
                if (sprite.counter == 1) {
                    batch.fillRect(valueX + labelX, valueY + labelY, 2.0F, sprite.counter * 2);
                } else if (sprite.counter == 3) {
                    batch.fillRect(valueX + labelX, valueY + labelY - 6.0F, 2.0F, sprite.counter * 4);
                } else if (sprite.counter == 4) {
                    batch.fillRect(valueX + labelX, valueY + labelY - 6.0F, 2.0F, sprite.counter * 4);
                } else if (sprite.counter == 5) {
                    batch.fillRect(valueX + labelX, valueY + labelY - 11.0F, 2.0F, sprite.counter * 4.5F);
                }
            }
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * 按顺序轮流选择敌人类型出兵
     */
    private void spawnWave() {
        if (!initialized) {
            shuffledTypes = new int[Collision.randomInt(stageTypes[0], stageTypes[stageTypes.length - 1])];
            for (int i = 0; i < shuffledTypes.length; i++) {
                int r;
                for (r = Collision.randomInt(0, poolValues.length - 1); pickedFlags[r]; r = Collision.randomInt(0, poolValues.length - 1)) {
                }
                if (!pickedFlags[r]) {
                    shuffledTypes[i] = poolValues[r];
                    pickedFlags[r] = true;
                }
            }
            // This skips types that have used up their limit, wrapping to 0. It exits only on an
            // index still below its limit, so at least one must remain.
            while (spawnedPerType[difficulty2] >= spawnLimits[difficulty2]) {
                difficulty2++;
                if (difficulty2 > cardCosts.length - 1) {
                    difficulty2 = 0;
                }
            }
            initialized = true;
        }
        int enemyType = cardCosts[difficulty2];
        for (int j = 0; j < shuffledTypes.length; j++) {
            if (spawnedPerType[difficulty2] < spawnLimits[difficulty2]) {
                Soldier b = new Soldier(enemyType, instance, instance.host.mapWidth, GameState.laneRows[shuffledTypes[j]]);
                host.addActor(b);
                spawnedTotal++;
                spawnedPerType[difficulty2]++;
                GameState.wave++;
            }
        }
        // Round-robin moves to the next type after each wave, wrapping past the last card.
        difficulty2++;
        if (difficulty2 > cardCosts.length - 1) {
            difficulty2 = 0;
        }
        initialized = false;
    }

    /**
     * 绘制战斗结算面板
     * @param batch	Batch
     */
    private void drawHud(Batch batch) {
        atlas.getFrame(12).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        float xIndex = cellFrames[20].x + cellFrames[20].width / 2.0F;
        float yIndex = cellFrames[20].y + cellFrames[20].height / 2.0F;
        // comboCount rises once per frame and is capped at 1800, so frame 53 grows to at most 1.8×
        // scale.
        comboCount++;
        if (comboCount >= 1800) {
            comboCount = 1800;
        }
        atlas.getFrame(53).draw(batch, xIndex, yIndex, 0.0F, comboCount / 1000.0F, comboCount / 1000.0F);
        xIndex = cellFrames[19].x + cellFrames[19].width / 2.0F;
        yIndex = cellFrames[19].y + cellFrames[19].height / 2.0F;
        // The timer drops before the draw and is clamped only afterwards, so once it bottoms out
        // it is drawn at 9 each frame (scale 0.9), then reset to 10.
        countDownTimer--;
        atlas.getFrame(52).draw(batch, xIndex, yIndex, 0.0F, countDownTimer / 10.0F, countDownTimer / 10.0F);
        if (countDownTimer <= 10) {
            countDownTimer = 10;
        }
        // The hero panel is skipped when the current help step's levelTable entry is 9 (and the
        // page is not 8). In that case allDone is set at once, so only the score rows hold back
        // the stars.
        if (GameState.helpPage == 8 || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
            xIndex = cellFrames[1].x;
            yIndex = cellFrames[1].y;
            // Page 8, step 0 shows fixed frame 22 and " MAX" instead of the hero's own values.
            if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                dotSprites.getFrame(22).draw(batch, xIndex, yIndex);
            } else {
                dotSprites.getFrame(host.hero.lastAction + 19).draw(batch, xIndex, yIndex);
            }
            xIndex = cellFrames[2].x;
            yIndex = cellFrames[2].y;
            float width = cellFrames[2].width;
            float height = cellFrames[2].height;
            if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameState.fontRegular.getData().setScale(1.0F);
                GameState.fontRegular.draw(batch, " MAX", xIndex, DisplayConfig.designHeight - yIndex, width,
                        Align.left, true);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                drawStyledText(batch, xIndex, yIndex, width, height, "" + host.hero.lifePoints, 2, 1.0F, 1.0F, true);
            }

            xIndex = cellFrames[3].x;
            yIndex = cellFrames[3].y;
            width = cellFrames[3].width;
            height = cellFrames[3].height;
            // Values above 10000 are shown in ten-thousands with a "W" suffix using integer
            // division, so 25000 shows as "2W".
            if (host.hero.maxEnergy > 10000) {
                drawStyledText(batch, xIndex, yIndex, width, height, host.hero.maxEnergy / 10000 + "W", 9, 1.0F, 1.0F, true);
            } else {
                drawStyledText(batch, xIndex, yIndex, width, height, "" + host.hero.maxEnergy, 9, 1.0F, 1.0F, true);
            }
            drawStyledText(batch, cellFrames[4].x, cellFrames[4].y, cellFrames[4].width, cellFrames[4].height, "" + host.hero.weight, 9, 1.0F, 1.0F, true);
            if (GameState.helpPage != 8 || GameState.helpStep != 0) {
                xIndex = cellFrames[5].x;
                yIndex = cellFrames[5].y;
                width = cellFrames[5].width;
                height = cellFrames[5].height;
                // The clip width is the bar width times heroExp/value. For example, width
                // 100 with 30 of 60 reveals 50 px of frame 14.
                batch.setClip((int) xIndex, (int) yIndex,
                        (int) ((int) width * ((float) GameState.heroExp[host.hero.lastAction] / HeroUpgradeData.entries[host.hero.lifePoints].value)),
                        (int) height);
                atlas.getFrame(14).draw(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
                // The full-screen clip is restored so later draws are not cut off.
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                xIndex = cellFrames[8].x;
                yIndex = cellFrames[8].y;
                width = cellFrames[8].width;
                height = cellFrames[8].height;
                // From level 10 up the count rises by one per frame and bonusCount tracks how much
                // was added. The count is held at value rather than passing it.
                if (host.hero.lifePoints >= 10) {
                    if (bonusCount < GameState.spawnCount) {
                        if (GameState.heroExp[host.hero.lastAction] >= HeroUpgradeData.entries[host.hero.lifePoints].value) {
                            GameState.heroExp[host.hero.lastAction] = HeroUpgradeData.entries[host.hero.lifePoints].value;
                        } else {
                            // This is a post-increment, so the number drawn is the value before
                            // this frame's step.
                            drawStyledText(batch, xIndex, yIndex, width, height, "" + GameState.heroExp[host.hero.lastAction]++, 12, 1.0F, 1.0F, true);
                            bonusCount++;
                        }
                    } else {
                        allDone = true;
                        drawStyledText(batch, xIndex, yIndex, width, height, "" + GameState.heroExp[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    }
                } else {
                    // Below level 10 the count rises 10 per frame and any overshoot is trimmed.
                    // With spawnCount 25 the steps are +10, +10, then +10 less 5, so exactly 25 is
                    // added.
                    if (bonusCount < GameState.spawnCount) {
                        GameState.heroExp[host.hero.lastAction] = GameState.heroExp[host.hero.lastAction] + 10;
                        bonusCount = bonusCount + 10;
                        if (bonusCount > GameState.spawnCount) {
                            GameState.heroExp[host.hero.lastAction] = GameState.heroExp[host.hero.lastAction] - (bonusCount - GameState.spawnCount);
                        }
                        drawStyledText(batch, xIndex, yIndex, width, height, "" + GameState.heroExp[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    } else {
                        allDone = true;
                        drawStyledText(batch, xIndex, yIndex, width, height, "" + GameState.heroExp[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    }
                }
            } else {
                xIndex = cellFrames[5].x;
                yIndex = cellFrames[5].y;
                width = cellFrames[5].width;
                height = cellFrames[5].height;
                batch.setColor(1.0F, 1.0F, 1.0F, fadeAlpha / 100.0F);
                atlas.getFrame(14).draw(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                drawStyledText(batch, cellFrames[8].x, cellFrames[8].y, cellFrames[8].width, cellFrames[8].height, "" + HeroUpgradeData.entries[host.hero.lifePoints].value, 12, 1.0F, 1.0F, true);
                allDone = true;
            }
        } else {
            allDone = true;
        }

        // Each actionQueue entry is a frame delay counted down by one per frame. Once it hits 0
        // the row is drawn every frame, and only row 0 has content.
        for (int i = 0; i < actionQueue.size(); i++) {
            if (((Integer) actionQueue.get(i)).intValue() <= 0) {
                actionQueue.set(i, 0);
                switch (i) {
                    case 0: // 击杀数量
                        float xIndex9 = cellFrames[0].x;
                        float yIndex9 = cellFrames[0].y + ((Integer) actionValues.get(i)).intValue();
                        float width9 = cellFrames[0].width;
                        GameState.fontRegular.draw(batch, "\u6740\u654c\u6570\u91cf\uff1a", xIndex9, DisplayConfig.designHeight - yIndex9, width9, Align.center, true);
                        float xIndex10 = cellFrames[13].x;
                        float yIndex10 = cellFrames[13].y + ((Integer) actionValues.get(i)).intValue();
                        float width10 = cellFrames[13].width;
                        if (!actionFlags[i]) {
                            if (animPhase == 0) {
                                // Row 0 slides its offset up 6 per frame until it reaches at least
                                // 15, then down 7 per frame to 0. Phases can change within one
                                // frame, so the offsets run 6, 12, then 18 → 11 in the same frame,
                                // 4, then -3 clamped to 0, going straight to the count-up.
                                actionValues.set(i, ((Integer) actionValues.get(i)).intValue() + 6);
                                if (((Integer) actionValues.get(i)).intValue() >= 15) {
                                    animPhase = 1;
                                }
                            }
                            if (animPhase == 1) {
                                actionValues.set(i, ((Integer) actionValues.get(i)).intValue() - 7);
                                if (((Integer) actionValues.get(i)).intValue() <= 0) {
                                    actionValues.set(i, 0);
                                    animPhase = 2;
                                }
                            }
                            if (animPhase == 2) {
                                // bulletLimit counts toward waveTimer in steps of 10; the exact
                                // waveTimer is printed on the final frame.
                                if (bulletLimit < GameState.waveTimer) {
                                    GameState.fontRegular.draw(batch, "" + bulletLimit, xIndex10, DisplayConfig.designHeight - yIndex10, width10, Align.center, true);
                                    bulletLimit = bulletLimit + 10;
                                } else {
                                    GameState.fontRegular.draw(batch, "" + GameState.waveTimer, xIndex10, DisplayConfig.designHeight - yIndex10, width10, Align.center, true);
                                    actionFlags[i] = true;
                                    animPhase = 0;
                                    // The reward is paid once, guarded by actionFlags: 1–49 gives
                                    // 25, 50–100 gives 50, above 100 gives 100, and a value of 0
                                    // or below adds nothing.
                                    if (GameState.waveTimer > 0 && GameState.waveTimer < 50) {
                                        GameState.pickCount = GameState.pickCount + 25;
                                    } else if (GameState.waveTimer >= 50 && GameState.waveTimer <= 100) {
                                        GameState.pickCount = GameState.pickCount + 50;
                                    } else if (GameState.waveTimer > 100) {
                                        GameState.pickCount = GameState.pickCount + 100;
                                    }
                                }
                            }
                        } else {
                            GameState.fontRegular.draw(batch, "" + GameState.waveTimer, xIndex10, DisplayConfig.designHeight - yIndex10, width10, Align.center, true);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                actionQueue.set(i, ((Integer) actionQueue.get(i)).intValue() - 1);
            }
        }

        xIndex = cellFrames[18].x;
        yIndex = cellFrames[18].y;
        float width = cellFrames[18].width;
        float height = cellFrames[18].height;
        // The total counts up 10 per frame toward pickCount. active waits for row 0 to
        // finish, so the bonus added there is part of the final figure before the stars show.
        if (attackTimer < GameState.pickCount) {
            drawStyledText(batch, xIndex, yIndex, width, height, "" + attackTimer, 7, 1.0F, 1.0F, false);
            attackTimer = attackTimer + 10;
        } else {
            drawStyledText(batch, xIndex, yIndex, width, height, "" + GameState.pickCount, 7, 1.0F, 1.0F, false);
            if (actionFlags[0]) {
                active = true;
            }
        }

        if (GameState.helpPage == 8 || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
            drawStyledText(batch, cellFrames[6].x, cellFrames[6].y, cellFrames[6].width, cellFrames[6].height, "" + GameState.spawnCount, 12, 1.0F, 1.0F, false);
        }
        if (active && allDone) {
            xIndex = cellFrames[21].x;
            yIndex = cellFrames[21].y;
            atlas.getFrame(56).draw(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
            xIndex = cellFrames[22].x;
            yIndex = cellFrames[22].y;
            atlas.getFrame(58).draw(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);

            if (hasStar1) {
                xIndex = cellFrames[21].x;
                yIndex = cellFrames[21].y;
                atlas.getFrame(57).draw(batch, xIndex, yIndex);
            }

            if (hasStar2) {
                xIndex = cellFrames[22].x;
                yIndex = cellFrames[22].y;
                atlas.getFrame(59).draw(batch, xIndex, yIndex);
            }
        }
    }

    /**
     * 随机品种进攻
     */
    private void spawnRandomWave() {
        if (!initialized) {
            // The type is picked at random and rerolled below until it still has spawns left.
            difficulty2 = Collision.randomInt(0, cardCosts.length - 1);
            shuffledTypes = new int[Collision.randomInt(stageTypes[0], stageTypes[stageTypes.length - 1])];
            for (int i = 0; i < shuffledTypes.length; i++) {
                int r;
                for (r = Collision.randomInt(0, poolValues.length - 1);
                        pickedFlags[r]; r = Collision.randomInt(0, poolValues.length - 1)) {
                }
                if (!pickedFlags[r]) {
                    shuffledTypes[i] = poolValues[r];
                    pickedFlags[r] = true;
                }
            }
            while (spawnedPerType[difficulty2] >= spawnLimits[difficulty2]) {
                difficulty2 = Collision.randomInt(0, cardCosts.length - 1);
            }
            initialized = true;
        }
        int enemyType = cardCosts[difficulty2];

        for (int j = 0; j < shuffledTypes.length; j++) {
            if (spawnedPerType[difficulty2] < spawnLimits[difficulty2]) {
                Soldier b = new Soldier(enemyType, instance, instance.host.mapWidth, GameState.laneRows[shuffledTypes[j]]);
                host.addActor(b);
                spawnedTotal++;
                spawnedPerType[difficulty2]++;
                GameState.wave++;
            }
        }
        initialized = false;
    }

    private void drawMenu(Batch batch) {
        frames.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
        float xIndex = gameOverButtons[29].x;
        float yIndex = gameOverButtons[29].y;
        // gameOver picks frame 2; otherwise frame 1 is drawn at the same slot.
        if (gameOver) {
            frames.getFrame(2).draw(batch, xIndex, yIndex);
        } else {
            frames.getFrame(1).draw(batch, xIndex, yIndex);
        }

        xIndex = gameOverButtons[0].x;
        yIndex = gameOverButtons[0].y;
        frames.getFrame(GameState.tileLevel + 3).draw(batch, xIndex, yIndex);
        // This gives the number of lit pips (out of 14) for each tileLevel, so tileLevel must be
        // 0–7.
        int[] subLevels = {0, 1, 2, 4, 6, 8, 11, 14};
        int showSub = subLevels[GameState.tileLevel];
        int k = 8;
        int firstPip = k;
        // The 14 pips use gameOverButtons 8 to 21.
        while (k < firstPip + 14) {
            xIndex = gameOverButtons[k].x;
            yIndex = gameOverButtons[k].y;
            if (k < firstPip + showSub) {
                frames.getFrame(12).draw(batch, xIndex, yIndex);
            } else {
                frames.getFrame(11).draw(batch, xIndex, yIndex);
            }
            k = k + 1;
        }
        xIndex = gameOverButtons[GameState.tileLevel + 1].x;	//高亮框
        yIndex = gameOverButtons[GameState.tileLevel + 1].y;
        // blinkTimer bounces between 0 and 11, and the highlight alpha is blinkTimer/10.
        if (!blinkUp) {
            blinkTimer = blinkTimer + 1;
            if (blinkTimer > 10) {
                blinkUp = true;
            }
        } else {
            blinkTimer = blinkTimer - 1;
            if (blinkTimer <= 0) {
                blinkUp = false;
            }
        }
        batch.setColor(1.0F, 1.0F, 1.0F, blinkTimer / 10.0F);
        frames.getFrame(GameState.tileLevel + 13).draw(batch, xIndex, yIndex);
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        for (int l = 0; l <= GameState.tileLevel; l++) {
            xIndex = gameOverButtons[l + 22].x;
            yIndex = gameOverButtons[l + 22].y;
            // Earlier tiers show static frame l+55. The current tier's frame l*5+24 appears only
            // after its animation has finished.
            if (l == GameState.tileLevel) {
                if (menuDone) {
                    frames.getFrame(l * 5 + 24).draw(batch, xIndex, yIndex);
                }
            } else {
                frames.getFrame(l + 55).draw(batch, xIndex, yIndex);
            }
        }

        xIndex = gameOverButtons[GameState.tileLevel + 22].x;
        yIndex = gameOverButtons[GameState.tileLevel + 22].y;
        // Until the animation reports finished, it is drawn at the current tier's slot. menuDone
        // then hands over to the static frame.
        if (!menuDone) {
            frames.update();
            frames.draw(batch, xIndex, yIndex, false);
            if (frames.finished) {
                menuDone = true;
            }
        }
    }
    
    /**
     * Builds the player-side units for the current chapter and stage. Chapter 8 stage 0 gets four
     * fixed units, ids 30 to 33, with the last one as hero.
     */
    private void initUnits() {
        if (com.nortator.game.GameState.helpPage == 8 && com.nortator.game.GameState.helpStep == 0) {
            final CombatUnit firstUnit = new CombatUnit(30, BattleScene.instance, com.nortator.game.GameState.cardSizeA[0], com.nortator.game.GameState.cardSizeA[1]);
            this.host.addEffectActor(firstUnit);
            final CombatUnit secondUnit = new CombatUnit(31, BattleScene.instance, com.nortator.game.GameState.cardSizeB[0], com.nortator.game.GameState.cardSizeB[1]);
            this.host.addEffectActor(secondUnit);
            final CombatUnit thirdUnit = new CombatUnit(32, BattleScene.instance, com.nortator.game.GameState.cardSizeC[0], com.nortator.game.GameState.cardSizeC[1]);
            this.host.addEffectActor(thirdUnit);
            this.host.hero = new CombatUnit(33, BattleScene.instance, 1000, com.nortator.game.GameState.laneRows[2]);
            this.host.addEffectActor(this.host.hero);
        }
        else if (com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
            if (com.nortator.game.GameState.helpPage == 0 && com.nortator.game.GameState.helpStep == 0) {
                this.host.hero = new CombatUnit(com.nortator.game.GameState.selectedHero, BattleScene.instance, 1150, com.nortator.game.GameState.laneRows[2]);
            }
            else {
                // Index 0 of scrollRangeNear or scrollRangeFar is for the hero; index 1 is used for the
                // support below.
                this.host.hero = new CombatUnit(com.nortator.game.GameState.selectedHero, BattleScene.instance, (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[0] : com.nortator.game.GameState.scrollRangeFar[0]), com.nortator.game.GameState.laneRows[2]);
            }
            this.host.addEffectActor(this.host.hero);
        }
        // repairB of -1 means the stage has no support unit.
        if (com.nortator.game.GameState.repairB != -1) {
            this.host.support = new SupportUnit(com.nortator.game.GameState.repairB, BattleScene.instance, (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[1] : com.nortator.game.GameState.scrollRangeFar[1]), com.nortator.game.GameState.laneRows[2]);
            this.host.addEffectActor(this.host.support);
        }
        // One plot is added per farmData entry. A null history adds none.
        if (com.nortator.game.GameState.farmData != null) {
            for (int i = 0; i < com.nortator.game.GameState.farmData.length; ++i) {
                final FarmPlot plot = new FarmPlot(com.nortator.game.GameState.farmData[i]);
                this.host.addLightEffect(plot);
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
            GameState.fontRegular.getData().setScale(this.noticeAlpha / 100.0f + 1.0f);
            // Text is placed by measuring from the opposite vertical edge, hence designHeight
            // minus y.
            GameState.fontRegular.draw(batch, "\u5175\u529b\u5df2\u6ee1!", x, DisplayConfig.designHeight - y, halfWidth + 100.0f, Align.center, true);
            // Restore full opacity so text and sprites drawn after this are not tinted.
            GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
    
    // Periodically adds grain while it is below the cap
    private void updateGrain() {
        if (GameState.food < 999999) {
            this.startTime += 1L;
        }
        if (GameState.food < 999999 && this.startTime >= GameState.grainInterval * 30) {
            GameState.addLevel(GameState.grainIncrement);
            this.startTime = 0L;
            // Raised on every grant and never cleared here.
            this.animActive = true;
        }
    }
    
    /**
     * Story entries 0, 1/4/11 and 2/3 share window 5 with different portraits; any other entry uses
     * window 6. Region 0 anchors the portrait and region 1 bounds the scrolling text.
     */
    private void drawPortrait(final Batch batch) {
        if (GameState.isRetryAllowed) {
            float y = 0.0f;
            float lineSpacing = 0.0f;
            if (GameState.bonusTimer == 0) {
                this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowSheet.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.dotSprites.getFrame(20).draw(batch, y, lineSpacing);
            }
            else if (GameState.bonusTimer == 1 || GameState.bonusTimer == 4 || GameState.bonusTimer == 11) {
                this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowSheet.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.dotSprites.getFrame(19).draw(batch, y, lineSpacing);
            }
            else if (GameState.bonusTimer == 2 || GameState.bonusTimer == 3) {
                this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowSheet.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.dotSprites.getFrame(22).draw(batch, y, lineSpacing);
            }
            else {
                this.cachedFrames = GameState.windowSheet.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                GameState.windowSheet.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                y = this.cachedFrames[0].x;
                lineSpacing = this.cachedFrames[0].y;
                this.dotSprites.getFrame(29).draw(batch, y, lineSpacing);
            }
            y = this.cachedFrames[1].x;
            lineSpacing = this.cachedFrames[1].y;
            final float width = this.cachedFrames[1].width;
            final float height = this.cachedFrames[1].height;
            this.dialogWidth = (int)width;
            // Text is clipped to region 1, and the clip is then reset to the full design area so
            // later draws are not cut off.
            batch.setClip((int)y, (int)lineSpacing, (int)width, (int)height);
            GameState.fontRegular.getData().setScale(1.0f);
            TextScroller.drawTyping(batch, (int)y, (int)(DisplayConfig.designHeight - lineSpacing));
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
        }
    }
    
    /**
     * Draws the objectives icon and, when the bar is open, the objectives panel. goalProgress holds
     * progress for the first objective line and failProgress holds progress for the first wave line.
     */
    private void drawObjectives(final Batch batch) {
        final float iconX = this.buttons[41].x;
        final float iconY = this.buttons[41].y;
        if (this.disabled) {
            this.atlas.getFrame(43).draw(batch, iconX, iconY, 0.0f, 1.0f, 1.0f);
        }
        else {
            this.atlas.getFrame(42).draw(batch, iconX, iconY, 0.0f, 1.0f, 1.0f);
            // The hint arrow shows only when no guide is active, the panel is closed and
            // autoBattle is on.
            if (!GameState.isGuideA && !GameState.isGuideB && !GameState.isGuideH && !GameState.isGuideG && !GameState.isGuideC && !GameState.isGuideD && !GameState.isGuideE && !GameState.isGuideF && !this.barDisplay && com.nortator.battle.BattleScene.autoBattle) {
                this.arrowSprite.draw(batch, this.buttons[41].x, this.buttons[41].y);
                this.arrowSprite.update();
            }
        }
        if (this.barDisplay) {
            final float panelX = DisplayConfig.centerX;
            final float panelY = DisplayConfig.centerY;
            this.atlas.getFrame(27).draw(batch, panelX, panelY, 0.0f, 1.0f, 1.0f);
            String failProgress = "";
            String goalProgress = "";
            if (GameState.helpPage != 8) {
                switch (GameState.levelTable[GameState.helpPage][GameState.helpStep]) {
                    case 0:
                        goalProgress = "";
                        failProgress = goalProgress;
                        break;
                    case 1:
                        goalProgress = "";
                        failProgress = goalProgress;
                        break;
                    case 2:
                        if (GameState.helpPage == 4 && GameState.helpStep == 5) {
                            // Progress is shown scaled: 3 hits show as 3000.
                            goalProgress = failProgress + GameState.hitCount * 1000;
                            failProgress = failProgress + GameState.pauseDelay;
                            break;
                        }
                        if (GameState.helpPage == 0 && GameState.helpStep == 0) {
                            goalProgress = failProgress + GameState.waveTimer;
                            failProgress = failProgress + GameState.pauseDelay;
                            break;
                        }
                        failProgress = failProgress + GameState.pauseDelay;
                        goalProgress = "";
                        break;
                    case 3:
                        failProgress = (goalProgress = failProgress);
                        break;
                    case 4:
                        failProgress = (goalProgress = failProgress);
                        break;
                    case 5:
                        goalProgress = failProgress + GameState.killCount;
                        failProgress = failProgress + GameState.drawCounter;
                        break;
                    case 6:
                        failProgress = (goalProgress = failProgress);
                        break;
                    case 7:
                        if (GameState.helpPage == 1 && GameState.helpStep == 5) {
                            goalProgress = failProgress + GameState.waveTimer;
                            failProgress = failProgress + GameState.bonusCount;
                            break;
                        }
                        if (GameState.helpPage == 6 && GameState.helpStep == 8) {
                            goalProgress = failProgress + GameState.rageCount;
                            failProgress = failProgress + GameState.bonusCount;
                            break;
                        }
                        failProgress = (goalProgress = failProgress);
                        break;
                    case 8:
                        // Only goalProgress is set here, so the first wave line gets an empty
                        // progress value.
                        if (GameState.battleTarget != -1) {
                            goalProgress = failProgress + GameState.comboCount;
                            break;
                        }
                        goalProgress = failProgress + GameState.food;
                        break;
                    default:
                        failProgress = (goalProgress = failProgress);
                        break;
                }
            }
            else {
                // Chapter 8 shows no progress numbers.
                failProgress = (goalProgress = failProgress);
            }
            final Button[] regions = this.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            final float goalX = regions[0].x;
            final float goalY = regions[0].y;
            final float goalWidth = regions[0].width;
            GameState.fontRegular.setColor(1.0f, 0.0f, 0.0f, 1.0f);
            GameState.fontRegular.getData().setScale(1.0f);
            // While the guide is shown, the objectives list is replaced by the first name with
            // hintIndex out of 60.
            if (GameState.battleMode) {
                GameState.fontRegular.draw(batch, GameState.goalTexts[0] + "(" + GameState.hintIndex + "/60)", goalX, DisplayConfig.designHeight - goalY, goalWidth, Align.left, true);
            }
            else {
                for (int i = 0; i < GameState.goalTexts.length; ++i) {
                    // Only the first line gets a progress suffix, and only when goalValue is not
                    // -1. Each following line sits 45 px lower.
                    if (i == 0 && GameState.goalValue != -1) {
                        GameState.fontRegular.draw(batch, "(" + (i + 1) + ")" + GameState.goalTexts[i] + "\u3002(" + goalProgress + "/" + GameState.goalValue + ")", goalX, DisplayConfig.designHeight - goalY, goalWidth, Align.left, true);
                    }
                    else {
                        GameState.fontRegular.draw(batch, "(" + (i + 1) + ")" + GameState.goalTexts[i] + "\u3002", goalX, DisplayConfig.designHeight - goalY - i * 45, goalWidth, Align.left, true);
                    }
                }
            }
            final float rewardX = regions[1].x;
            final float rewardY = regions[1].y;
            final float rewardWidth = regions[1].width;
            for (int j = 0; j < GameState.failTexts.length; ++j) {
                // failValue of -1 hides the progress suffix on the first wave line.
                if (j == 0 && GameState.failValue != -1) {
                    GameState.fontRegular.draw(batch, "(" + (j + 1) + ")" + GameState.failTexts[j] + "\u3002(" + failProgress + "/" + GameState.failValue + ")", rewardX, DisplayConfig.designHeight - rewardY, rewardWidth, Align.left, true);
                }
                else {
                    GameState.fontRegular.draw(batch, "(" + (j + 1) + ")" + GameState.failTexts[j] + "\u3002", rewardX, DisplayConfig.designHeight - rewardY - j * 45, rewardWidth, Align.left, true);
                }
            }
            GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // The check mark is drawn in region 2 of the same panel and only while the panel is open.
        if (this.barDisplay && this.dropPressed) {
            final Button[] regions2 = this.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            final float checkX = regions2[2].x;
            final float checkY = regions2[2].y;
            this.atlas.getFrame(28).draw(batch, checkX, checkY, 0.0f, 1.0f, 1.0f);
        }
    }
    
    /**
     * Picks at most one stage transition per call: the first matching rule calls updateTransition
     * and sets nextState, then returns. Rule order is therefore priority: the host-not-ready and
     * sound checks beat every stage rule.
     */
    private void checkTransitions() {
        if (!this.host.imageBannerShown1) {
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
        if (GameState.helpPage == 8) {
            ++this.energyLevel;
            if (!this.host.textBannerShown1 && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 3;
                return;
            }
            // True when exactly one entry of enemyGroups is left past comboIndex; with 5 entries
            // that is comboIndex 4.
            if (!this.host.textBannerShown2 && GameState.enemyGroups.length - this.comboIndex == 1) {
                this.updateTransition(2);
                this.nextState = 4;
                return;
            }
            if (!this.host.textBannerShown3 && GameState.isGridLocked) {
                this.updateTransition(3);
                this.nextState = 5;
                return;
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 0) {
            // If one hit drops the enemy building past several phase thresholds, phase 1 fires on this call
            // and the later phases fire on later calls. Waves 1, 2 and 3 map to states 2, 1 and 0.
            if (this.host.snowLayerBack != null && !this.host.textBannerShown1 && this.host.snowLayerBack.hp <= this.host.snowLayerBack.hp90) {
                this.updateTransition(1);
                this.nextState = 2;
                return;
            }
            if (this.host.snowLayerBack != null && !this.host.textBannerShown2 && this.host.snowLayerBack.hp <= this.host.snowLayerBack.hp60) {
                this.updateTransition(2);
                this.nextState = 1;
                return;
            }
            if (this.host.snowLayerBack != null && !this.host.textBannerShown3 && this.host.snowLayerBack.hp <= this.host.snowLayerBack.hp30) {
                this.updateTransition(3);
                this.nextState = 0;
                return;
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 1 || GameState.levelTable[GameState.helpPage][GameState.helpStep] == 9) {
            ++this.energyLevel;
            if (!this.host.textBannerShown1 && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 3;
                return;
            }
            if (!this.host.textBannerShown2 && GameState.enemyGroups.length - this.comboIndex == 1) {
                this.updateTransition(2);
                this.nextState = 4;
                return;
            }
            if (!this.host.textBannerShown3 && GameState.isGridLocked) {
                this.updateTransition(3);
                this.nextState = 5;
                return;
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 3) {
            // A support already at 0 hp matches wave 1 before the hpWarn and hpLow checks are
            // reached.
            if (!this.host.textBannerShown1 && this.host.support != null && this.host.support.energy <= 0) {
                this.updateTransition(1);
                this.nextState = 8;
                return;
            }
            if (!this.host.textBannerShown2 && this.host.support != null && this.host.support.energy <= this.host.support.hpWarn) {
                this.updateTransition(2);
                this.nextState = 7;
                return;
            }
            if (!this.host.textBannerShown3 && this.host.support != null && this.host.support.energy <= this.host.support.hpLow) {
                this.updateTransition(3);
                this.nextState = 6;
                return;
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 4) {
            ++this.energyLevel;
            if (!this.host.textBannerShown1 && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 9;
                return;
            }
            if (!this.host.textBannerShown3) {
                for (int i = 0; i < com.nortator.battle.BattleScene.instance.host.particles.size(); ++i) {
                    final Vehicle vehicle = (Vehicle)com.nortator.battle.BattleScene.instance.host.particles.elementAt(i);
                    if (vehicle.energy > 0 && vehicle.posX <= 0.0f) {
                        this.updateTransition(3);
                        this.nextState = 11;
                        return;
                    }
                }
            }
            // Runs even after wave 3 has fired. A vehicle is flagged only when wave2Done was
            // already set, which is also cleared here; a flagged vehicle no longer matches this
            // rule.
            for (int j = 0; j < this.host.particles.size(); ++j) {
                if (((Vehicle)this.host.particles.get(j)).atCenter && !((Vehicle)this.host.particles.get(j)).flagged) {
                    this.updateTransition(2);
                    this.nextState = 10;
                    if (this.host.textBannerShown2) {
                        this.host.textBannerShown2 = false;
                        ((Vehicle)this.host.particles.get(j)).flagged = true;
                    }
                    return;
                }
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 5) {
            ++this.energyLevel;
            if (!this.host.textBannerShown1 && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 12;
                return;
            }
            if (!this.host.textBannerShown2 && GameState.killCount == GameState.goalValue) {
                this.updateTransition(2);
                this.nextState = 13;
                return;
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 6) {
            ++this.energyLevel;
            if (!this.host.textBannerShown1 && this.energyLevel >= 360) {
                this.updateTransition(1);
                this.nextState = 14;
                return;
            }
            // hero is used without a null check. initUnits assigns it for every stage whose table
            // entry is not 9, and this stage type is 6.
            if (!this.host.textBannerShown2 && this.host.hero.posX >= com.nortator.battle.BattleScene.instance.host.scrollLimit) {
                this.updateTransition(2);
                this.nextState = 15;
                return;
            }
            if (!this.host.textBannerShown3) {
                for (int k = 0; k < com.nortator.battle.BattleScene.instance.host.particles.size(); ++k) {
                    final Vehicle vehicle2 = (Vehicle)com.nortator.battle.BattleScene.instance.host.particles.elementAt(k);
                    if (vehicle2.energy > 0 && vehicle2.posX >= com.nortator.battle.BattleScene.instance.host.scrollLimit) {
                        this.updateTransition(3);
                        this.nextState = 16;
                        return;
                    }
                }
            }
        }
        if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 7) {
            // Waves 2 to 4 all lead to state 17. Only wave 1 has its own state.
            if (this.host.boss != null && !this.host.textBannerShown1 && this.host.boss.energy <= this.host.boss.hp80) {
                this.updateTransition(1);
                this.nextState = 18;
                return;
            }
            if (this.host.boss != null && !this.host.textBannerShown2 && this.host.boss.energy <= this.host.boss.hp60) {
                this.updateTransition(2);
                this.nextState = 17;
                return;
            }
            if (this.host.boss != null && !this.host.textBannerShown3 && this.host.boss.energy <= this.host.boss.hp40) {
                this.updateTransition(3);
                this.nextState = 17;
                return;
            }
            // This is the last rule, so there is nothing left to return past.
            if (this.host.boss != null && !this.host.textBannerShown4 && this.host.boss.energy <= this.host.boss.hp20) {
                this.updateTransition(4);
                this.nextState = 17;
            }
        }
    }

   private void initStartGame() {
      this.firstClear = false;
      this.resultShown = false;
      this.menuShown = false;
      GameState.isGuideA = false;
      GameState.isGuideB = false;
      GameState.isGuideC = false;
      GameState.isGuideD = false;
      GameState.isGuideE = false;
      GameState.bonusTimer = 0;
      GameState.isRetryAllowed = false;
      this.phase2 = 0;

      this.waveTimer = 0;
      this.scrollX = 0.0F;
      MainGame.instance.topGraphics.position.x = DisplayConfig.centerX;
      MainGame.instance.topGraphics.position.y = DisplayConfig.centerY;
      this.alertShown = false;
      this.cooldownTime = 300L;

      for(int i = 0; i < GameState.slotSkillIds.length; ++i) {
         GameState.slotSkillIds[i] = -1;
      }

      for(int i = 0; i < GameState.slotSkillUsed.length; ++i) {
         GameState.slotSkillUsed[i] = false;
      }

      this.startTime = 0L;
      this.actionReady = false;
      this.energyLevel = 0;
      this.cameraY = 0;
      this.blinkFrame = 0;
      this.waveActive = false;
      this.cancelled = false;
      this.exitPending = false;
      // buttons must already be laid out; index 38 supplies the bar width kept in GameState.
      GameState.musicVolume = (int)this.buttons[38].width;
      host.textBannerShown1 = false;
      host.textBannerShown3 = false;
      host.textBannerShown4 = false;
      host.textBannerShown2 = false;
      host.textBannerPending1 = false;
      host.textBannerPending3 = false;
      host.textBannerPending4 = false;
      host.textBannerPending2 = false;
      host.imageBannerShown1 = false;
      host.imageBannerPending1 = false;
      host.imageBannerShown2 = false;
      host.imageBannerPending2 = false;
      // Chapter 8 skips the level lookup, so levelSlots and the vehicles keep whatever an earlier
      // call left.
      if (GameState.helpPage != 8) {
         // If several entries match, the last one wins. If none match, levelSlots keeps its
         // earlier value, and on a first call it is still null when the loop below reads it.
         for(int i = 0; i < LevelData.entries.length; ++i) {
            if (LevelData.entries[i].chapter == GameState.helpPage && LevelData.entries[i].level == GameState.helpStep) {
               this.levelSlots = new int[LevelData.entries[i].bannedHeroes.length];

               for(int j = 0; j < LevelData.entries[i].bannedHeroes.length; ++j) {
                  this.levelSlots[j] = LevelData.entries[i].bannedHeroes[j];
               }
            }
         }

         GameState.tutorialDone = false;

         for(int i = 0; i < this.levelSlots.length; ++i) {
            if (this.levelSlots[i] != -1) {
               int thresholdIndex = Collision.randomInt(2, 3);
               Vehicle vehicle = null;
               // Unit table value 4 or 6 decides whether the viewport goes in the fourth or fifth
               // argument. Any other value leaves vehicle null, and that null is still passed to
               // addVehicle.
               if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 4) {
                  vehicle = new Vehicle(2, this.levelSlots[i], instance, instance.host.mapWidth, 0, GameState.laneRows[thresholdIndex]);
               } else if (GameState.levelTable[GameState.helpPage][GameState.helpStep] == 6) {
                  vehicle = new Vehicle(2, this.levelSlots[i], instance, 0, instance.host.mapWidth, GameState.laneRows[thresholdIndex]);
               }

               this.host.addParticle(vehicle);
            }
         }
      }

      this.spawnTimer = 900;
      this.isPrepared = false;
      this.messageTimer = 0;
      this.counter = 10;
      this.atlas.setAction(2, -1);
      // Card slots are refreshed before the unit type 9 reset below, so that refresh still sees
      // the previous slot targets.
      this.setResetRequested(true);
      System.out.println("initStartGame targetCardSlotSoldierCardId[i] = -1 #1");
      // The chapter check comes first, so levelTable is never indexed with chapter 8 here.
      if (GameState.helpPage != 8 && GameState.levelTable[GameState.helpPage][GameState.helpStep] == 9) {
         for(int i = 0; i < GameState.targetCardSlotSoldierCardId.length; ++i) {
            GameState.targetCardSlotSoldierCardId[i] = -1;
            GameState.isSlotBlocked[i] = false;
         }
      }

      this.bonusCount = 0;

      for(int i = 0; i < this.cooldowns.length; ++i) {
         this.cooldowns[i] = 0L;
      }

      for(int i = 0; i < this.slotCooldownDone.length; ++i) {
         this.slotCooldownDone[i] = false;
      }

      // A card slot's cooldown belongs to the battle that started it.
      for(int i = 0; i < GameState.targetCardSlotLevel.length; ++i) {
         GameState.targetCardSlotLevel[i] = -1;
      }

      // A guide that has already been shown skips every first-time banner and simply shows the
      // bar.
      if (!GameState.battleMode) {
         if (GameState.helpPage == 8) {
            this.barDisplay = false;
            this.bannerActive = false;
            GameState.isGuideC = false;
            // Card 1 here must match the hint drawn at buttons[29] in drawCardSlot for chapter 8.
            this.currentCard = 1;
            this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            GameState.selectedHero = 33;
            this.cardCost = (int)this.cachedFrames[1].width;
            GameState.bonusTimer = 0;
            GameState.isRetryAllowed = true;
            TextScroller.reset();
            TextScroller.reset();
            // bonusTimer is set to 0 above before this line reads storyTexts with it. The text is
            // wrapped to the width of cachedFrames[1], which was stored in cardCost.
            TextScroller.lines = TextScroller.layoutText(20, GameState.storyTexts[GameState.bonusTimer], this.cardCost);
         } else if (GameState.stageResults[GameState.helpPage][GameState.helpStep][0] == 0) {
            if (GameState.helpPage == 0 && GameState.helpStep == 0) {
               // Each first-time banner for chapter 0 levels 0, 1 and 2 is gated by tutorialFinished at
               // the same index. Once that card is ready, the bar is shown directly.
               if (GameState.tutorialFinished[0]) {
                  this.barDisplay = true;
                  GameState.isGuideA = false;
               } else {
                  this.barDisplay = false;
                  GameState.isGuideA = true;
                  GameState.targetCardSlotSoldierCardId[0] = -1;
                  System.out.println("initStartGame ConstData.targetCardSlotSoldierCardId[0] = -1 #2");
               }

               this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            } else if (GameState.helpPage == 0 && GameState.helpStep == 1) {
               if (GameState.tutorialFinished[1]) {
                  this.bannerActive = false;
                  GameState.isGuideB = false;
                  this.barDisplay = true;
               } else {
                  this.bannerActive = true;
                  // Card 0 here matches the buttons[28] hint drawn for chapter 0 level 1.
                  this.currentCard = 0;
                  GameState.isGuideB = false;
                  this.barDisplay = false;
                  this.loadSoldierAtlas();
                  GameState.targetCardSlotSoldierCardId[0] = -1;
                  System.out.println("initStartGame ConstData.targetCardSlotSoldierCardId[0] = -1 #3");
               }
            } else if (GameState.helpPage == 0 && GameState.helpStep == 2) {
               this.startFirstBattle();
            } else {
               this.barDisplay = true;
            }
         } else if (GameState.helpPage == 0 && GameState.helpStep == 2) {
            if (!GameState.tutorialFinished[2]) {
               this.startFirstBattle();
            } else {
               this.cooldownTime = 0L;
               this.barDisplay = true;
            }
         } else {
            this.barDisplay = true;
         }
      } else {
         this.barDisplay = true;
      }

      this.waveTimer = 0;
      this.tipScaleY = 0;
      this.tipScaleX = 0;
      this.animating = false;
      this.coinList.removeAllElements();
      this.hitList.removeAllElements();
      this.numberScales.removeAllElements();
      this.floatList.removeAllElements();
      this.cardList.removeAllElements();
      this.bulletList.removeAllElements();
      damageTexts.removeAllElements();
      damageOffsets.removeAllElements();
      this.buffList.removeAllElements();
      GameState.stageIndex = 0;
      GameState.pauseDelay = 0;
      GameState.waveTimer = 0;
      GameState.bonusCount = 0;
      GameState.hitCount = 0;
      GameState.killCount = 0;
      GameState.pickCount = 0;
      GameState.spawnCount = 0;
      GameState.battleTime = 0;
      GameState.drawCounter = 0;
      GameState.rageCount = 0;
      GameState.comboCount = 0;

      for(int i = 0; i < LevelData.entries.length; ++i) {
         if (LevelData.entries[i].chapter == GameState.helpPage && LevelData.entries[i].level == GameState.helpStep) {
            // Grain comes from the last matching level entry. Without a match, setUserLevel is never
            // called.
            GameState.setUserLevel(LevelData.entries[i].grain);
         }
      }

      GameState.battleStarted = false;
      GameState.isGridLocked = false;
      GameState.troops = 0;
      GameState.wave = 0;
      GameState.isHelpOpen = false;
      this.startDelay = 90;
      if (GameState.battleMode) {
         this.introActive = true;
      }

      if (this.host.hero != null) {
         if (this.host.hero.lastAction == 33) {
            // Hero type 33 borrows skill record 3. Duration times 30 is then cut by a third below,
            // so a duration of 9 gives 270 and then 90.
            this.bonusTime = HeroSkillLoader.records[3].duration * 30;
         } else {
            this.bonusTime = HeroSkillLoader.records[this.host.hero.lastAction].duration * 30;
         }
      }

      this.bonusTime /= 3;
   }

   private void drawCardSlot(Batch batch) {
      // Nothing is drawn unless a banner was started by initStartGame or startFirstBattle. Both of
      // those load the soldier atlas first.
      if (this.bannerActive) {
         GameState.topImageSheet.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
         this.soldierAtlas.getFrame(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, this.bannerTicks, 1.0F, 1.0F);
         int soldierId = GameState.typeOrder[this.currentCard];
         int level = GameState.getUpgradeLevel(GameState.typeOrder[this.currentCard]);
         // stats[0] is the main value. stats[1] and stats[2] form the range printed as "a-b". All
         // three use the soldier's next level.
         int[] stats = new int[]{GameState.getTypeAttack(SoldierData.entries[soldierId].hpBase, SoldierData.entries[soldierId].hpGrowth, level), GameState.getTypeAttack(SoldierData.entries[soldierId].attackMin, SoldierData.entries[soldierId].attackGrowth, level), GameState.getTypeAttack(SoldierData.entries[soldierId].attackMax, SoldierData.entries[soldierId].attackGrowth, level)};
         float frameX = this.soldierFrames[0].x;
         float frameY = this.soldierFrames[0].y;
         // soldierParts positions are relative to the banner frame, so each one is offset by
         // frameX/frameY.
         float partX = this.soldierParts[7].x;
         float partY = this.soldierParts[7].y;
         this.soldierAtlas.getFrame(3).draw(batch, partX + frameX, partY + frameY);
         float iconX = this.soldierParts[3].x;
         float iconY = this.soldierParts[3].y;
         this.iconAtlas.getFrame(GameState.typeOrder[this.currentCard] + 20).draw(batch, iconX + frameX, iconY + frameY);
         // Draw order sets the layering: background part 3 and icon, then frame part 0, the texts,
         // then part 1 and the button part 5 on top.
         this.soldierAtlas.getFrame(0).draw(batch, frameX, frameY);
         drawStyledText(batch, frameX + this.soldierParts[6].x, this.soldierParts[6].y + frameY, this.soldierParts[6].width, this.soldierParts[6].height, "" + GameState.getUpgradeLevel(GameState.typeOrder[this.currentCard]), 2, 1.0F, 1.0F, true);
         drawStyledText(batch, frameX + this.soldierParts[0].x, this.soldierParts[0].y + frameY, this.soldierParts[0].width, this.soldierParts[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
         drawStyledText(batch, frameX + this.soldierParts[1].x, this.soldierParts[1].y + frameY, this.soldierParts[1].width, this.soldierParts[1].height, stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
         this.soldierAtlas.getFrame(1).draw(batch, frameX, frameY);
         float buttonX = this.soldierParts[5].x;
         float buttonY = this.soldierParts[5].y;
         this.soldierAtlas.getFrame(5).draw(batch, buttonX + frameX, buttonY + frameY);
         if (this.bannerFlash) {
            // bannerFade is a percentage. At 100 the hint is opaque, and at 50 it is drawn at half
            // alpha.
            batch.setColor(1.0F, 1.0F, 1.0F, (float)this.bannerFade / 100.0F);
            if (GameState.helpPage == 8) {
               float hintX = this.buttons[29].x;
               float hintY = this.buttons[29].y;
               this.cardSprites.getFrame(1).draw(batch, hintX, hintY);
               this.atlas.getFrame(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
            } else if (GameState.stageResults[GameState.helpPage][GameState.helpStep][0] == 0) {
               if (GameState.helpPage == 0 && GameState.helpStep == 1) {
                  float hintX = this.buttons[28].x;
                  float hintY = this.buttons[28].y;
                  this.cardSprites.getFrame(0).draw(batch, hintX, hintY);
                  this.atlas.getFrame(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
               } else if (GameState.helpPage == 0 && GameState.helpStep == 2) {
                  if (!GameState.isFirstRun) {
                     float hintX = this.buttons[29].x;
                     float hintY = this.buttons[29].y;
                     this.cardSprites.getFrame(1).draw(batch, hintX, hintY);
                     this.atlas.getFrame(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
                  }
               }
            }

            // Restores opaque colour so later draws in the same batch are not faded.
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }
      }

   }

   private void startFirstBattle() {
      this.barDisplay = false;
      this.bannerActive = true;
      // The atlas must be loaded before bannerActive lets drawCardSlot read soldierFrames and
      // soldierParts.
      this.loadSoldierAtlas();
      this.insertSoldierCard(GameState.stateIdle, GameState.typeNone);
      GameState.isGuideC = false;
      this.currentCard = 1;
      this.cachedFrames = GameState.windowSheet.getFrame(5).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
      GameState.selectedHero = 33;
      this.cardCost = (int)this.cachedFrames[1].width;
      GameState.bonusTimer = 0;
      // Unlike the chapter 8 path in initStartGame, retry stays off here.
      GameState.isRetryAllowed = false;
   }

   private static void drawDamageText(Batch batch) {
      // The same slot is read again for every item, and only the texts are moved by their offsets.
      float x = instance.buttons[44].x;
      float y = instance.buttons[44].y;
      float width = instance.buttons[44].width;
      float height = instance.buttons[44].height;

      for(int i = 0; i < damageTexts.size(); ++i) {
         // While the offset is below 40, the text rises from 40 above the slot towards it and is
         // drawn at both slot 44 and slot 12. An offset of 10 draws it 30 above. From 40 on, it
         // rests on slot 44 only.
         if ((Integer)damageOffsets.get(i) < 40) {
            x = instance.buttons[44].x;
            y = instance.buttons[44].y;
            width = instance.buttons[44].width;
            height = instance.buttons[44].height;
            drawStyledText(batch, x, y - 40.0F + (Integer)damageOffsets.get(i), width, height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
            x = instance.buttons[12].x;
            y = instance.buttons[12].y;
            width = instance.buttons[12].width;
            height = instance.buttons[12].height;
            drawStyledText(batch, x, y - 40.0F + (Integer)damageOffsets.get(i), width, height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
         } else {
            drawStyledText(batch, instance.buttons[44].x, instance.buttons[44].y, instance.buttons[44].width, instance.buttons[44].height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
         }
      }

   }

   private void loadSoldierAtlas() {
      // Tick and fade are reset on every call, even when the atlases are already loaded.
      this.bannerTicks = 72;
      this.bannerFade = 100;
      // Loading happens only once. Frames and parts are taken from the new atlas, so they are
      // valid only while it lives.
      if (this.soldierAtlas == null) {
         this.soldierAtlas = new Animation(GameOptions.spriteDir + "usoldiernew", "usoldiernew");
         this.soldierFrames = this.soldierAtlas.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
         this.soldierParts = this.soldierAtlas.getFrame(0).regions;
      }

      if (this.iconAtlas == null) {
         this.iconAtlas = new Animation(GameOptions.spriteDir + "usoldiericon", "usoldiericon");
      }

   }

   private void disposeSoldierAtlas() {
      if (this.soldierAtlas != null) {
         this.soldierAtlas.dispose();
         this.soldierAtlas = null;
      }

      if (this.iconAtlas != null) {
         this.iconAtlas.dispose();
         this.iconAtlas = null;
      }

      // Frames and parts belong to the disposed atlas. Clearing them, together with the null atlas
      // fields, makes loadSoldierAtlas rebuild everything next time.
      this.soldierFrames = null;
      this.soldierParts = null;
   }

   // Returns the index of the nearest opponent in range, -2 when only the enemy base or leader is in range, else -1.
   public final int findTargetIndex(Actor actor) {
      int targetIndex;
      if (actor.actorType == 3 || actor.actorType == 4) {
         Button[] ownBoxes = actor.hitBoxes;
         int bestDistance = 9999;
         targetIndex = -1;

         for(int i = 0; i < this.host.effectActors.size(); ++i) {
            if (!((Actor)this.host.effectActors.get(i)).isKilled() && ((Actor)this.host.effectActors.get(i)).isAlive()) {
               Button[] boxes = ((Actor)this.host.effectActors.get(i)).hitBoxes;
               if (actor.actorType == 3) {
                  // A type 3 range box ends attackFrames[0] tiles behind actor.posX and is
                  // hitFrames[0] tiles wide, centred vertically on actor.posY. With tileSize 10,
                  // hitFrames {3,2}, attackFrames[0] 1 and actor at (200,100), the box covers x
                  // 160..190 and y 90..110.
                  if (Collision.overlaps(actor.posX - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize, actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2,
                        actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize, ((Actor)this.host.effectActors.get(i)).posX - boxes[0].width / 2.0F,
                        ((Actor)this.host.effectActors.get(i)).posY - boxes[0].height / 2.0F, boxes[0].width, boxes[0].height) && bestDistance > Math.abs(actor.posX
                        - actor.hitFrames[0] * TileMap.tileSize - ownBoxes[0].width / 2.0F - ((Actor)this.host.effectActors.get(i)).posX + boxes[0].width / 2.0F)) {
                     // The smallest distance wins. Distance is measured between the near edge of
                     // the actor's own box and the target's box edge, not between centres.
                     bestDistance = (int)Math.abs(actor.posX - actor.hitFrames[0] * TileMap.tileSize - ownBoxes[0].width / 2.0F - ((Actor)this.host.effectActors.get(i)).posX
                           + boxes[0].width / 2.0F);
                     targetIndex = i;
                  }
               } else if (actor.actorType == 4 && Collision.overlaps(actor.posX - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize,
                     actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize,
                     ((Actor)this.host.effectActors.get(i)).posX - boxes[0].width / 2.0F, ((Actor)this.host.effectActors.get(i)).posY - boxes[0].height / 2.0F,
                     boxes[0].width, boxes[0].height) && bestDistance > Math.abs(actor.posX - ((Actor)this.host.effectActors.get(i)).posX)) {
                  bestDistance = (int)Math.abs(actor.posX - ((Actor)this.host.effectActors.get(i)).posX);
                  if (((Actor)this.host.effectActors.get(i)).energy > 0) {
                     targetIndex = i;
                  }
               }
            }
         }

         // The player's building is checked only when no regular actor qualified, so ordinary targets always
         // take priority over -2.
         if (targetIndex == -1 && this.host.fogLayerBack != null && this.host.fogLayerBack.isActive()) {
            Button[] bossBoxes = this.host.fogLayerBack.animation.getFrame(0).regions;
            // The building box is placed at the part's own x/y offset from its position. Actor
            // boxes are centred on the actor instead.
            if (Collision.overlaps(actor.posX - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize, actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2,
                  actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize, this.host.fogLayerBack.posX + bossBoxes[0].x, this.host.fogLayerBack.posY + bossBoxes[0].y, bossBoxes[0].width,
                  bossBoxes[0].height)) {
               return -2;
            }
         }

         return targetIndex;
      }

      if (actor.actorType == 1 || actor.actorType == 2 || actor.actorType == 6) {
         Button[] ownBoxes = actor.hitBoxes;
         // Starts very low because this branch keeps the largest actor.posX minus monster.x. Among
         // overlapping monsters, the one with the smallest x is chosen. With the actor at 500 and
         // monsters at 420 and 460, the differences are 80 and 40, so the monster at 420 wins.
         int bestDistance = -9999;
         targetIndex = -1;

         for(int i = 0; i < this.host.actors.size(); ++i) {
            if (!((Actor)this.host.actors.get(i)).isKilled() && ((Actor)this.host.actors.get(i)).isAlive()) {
               Button[] boxes = ((Actor)this.host.actors.get(i)).hitBoxes;
               if (actor.actorType == 1) {
                  // For types 1, 2 and 6 the box starts attackFrames[0] tiles behind actor.posX and
                  // does not subtract hitFrames[0], unlike the type 3 and 4 box.
                  if (Collision.overlaps(actor.posX - actor.attackFrames[0] * TileMap.tileSize, actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize,
                        actor.hitFrames[1] * TileMap.tileSize, ((Actor)this.host.actors.get(i)).posX - boxes[0].width / 2.0F,
                        ((Actor)this.host.actors.get(i)).posY - boxes[0].height / 2.0F, boxes[0].width, boxes[0].height)
                        && bestDistance < actor.posX - ((Actor)this.host.actors.get(i)).posX) {
                     bestDistance = (int)(actor.posX - ((Actor)this.host.actors.get(i)).posX);
                     targetIndex = i;
                  }
               } else if ((actor.actorType == 2 || actor.actorType == 6) && Collision.overlaps(actor.posX - actor.attackFrames[0] * TileMap.tileSize,
                     actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize,
                     ((Actor)this.host.actors.get(i)).posX - boxes[0].width / 2.0F, ((Actor)this.host.actors.get(i)).posY - boxes[0].height / 2.0F,
                     boxes[0].width, boxes[0].height) && bestDistance < actor.posX - ((Actor)this.host.actors.get(i)).posX) {
                  bestDistance = (int)(actor.posX - ((Actor)this.host.actors.get(i)).posX);
                  targetIndex = i;
               }
            }
         }

         // The enemy building is tried only when no monster qualified. Its box comes from sprite part 6,
         // not part 0.
         if (targetIndex == -1 && this.host.snowLayerBack != null && this.host.snowLayerBack.isActive()) {
            Button[] leaderBoxes = this.host.snowLayerBack.animation.getFrame(6).regions;
            if (Collision.overlaps(actor.posX - actor.attackFrames[0] * TileMap.tileSize, actor.posY - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize,
                  actor.hitFrames[1] * TileMap.tileSize, this.host.snowLayerBack.posX + leaderBoxes[0].x, this.host.snowLayerBack.posY + leaderBoxes[0].y, leaderBoxes[0].width, leaderBoxes[0].height)) {
               return -2;
            }
         }

         return targetIndex;
      }

      // Actor types other than 1, 2, 3, 4 and 6 never get a target.
      return -1;
   }

    @Override
    public final void dispose() {
        super.dispose();
        MainGame.instance.topGraphics.position.x = DisplayConfig.centerX;
        MainGame.instance.topGraphics.position.y = DisplayConfig.centerY;
        if (this.atlas != null) {
            this.atlas.dispose();
        }
        atlas = null;
        buttons = null;
        if (this.battleBackground != null) {
            this.battleBackground.dispose();
        }
        battleBackground = null;
        if (this.dotSprites != null) {
            this.dotSprites.dispose();
        }
        this.dotSprites = null;
        if (this.skillIcons != null) {
            this.skillIcons.dispose();
        }
        this.skillIcons = null;
        if (this.cardSprites != null) {
            this.cardSprites.dispose();
        }
        this.cardSprites = null;
        if (this.battleText != null) {
            this.battleText.dispose();
        }
        this.battleText = null;
        if (this.backgroundAnim != null) {
            this.backgroundAnim.dispose();
        }
        this.backgroundAnim = null;
        if (this.battleFieldImage != null) {
            this.battleFieldImage.dispose();
        }
        this.battleFieldImage = null;
        if (this.battlefieldTexture != null) {
            this.battlefieldTexture.dispose();
        }
        this.battlefieldTexture = null;
        if (this.bloodBarA != null) {
            this.bloodBarA.dispose();
        }
        this.bloodBarA = null;
        if (this.background != null) {
            this.background.dispose();
        }
        this.background = null;
        if (this.backgroundSprites != null) {
            this.backgroundSprites.dispose();
        }
        this.backgroundSprites = null;
        if (this.bloodBarD != null) {
            this.bloodBarD.dispose();
        }
        this.bloodBarD = null;
        if (this.fadeTarget != null) {
            this.fadeTarget.dispose();
        }
        this.fadeTarget = null;
        if (host.fogLayerBack != null) {
            host.fogLayerBack.unload();
            host.fogLayerBack = null;
        }
        if (host.fogLayerFront != null) {
            host.fogLayerFront.unload();
            host.fogLayerFront = null;
        }
        if (host.snowLayerBack != null) {
            host.snowLayerBack.unload();
            host.snowLayerBack = null;
        }
        if (host.snowLayerFront != null) {
            host.snowLayerFront.unload();
            host.snowLayerFront = null;
        }
        // paused is static; clearing it here stops the next battle from starting paused.
        paused = false;
        resetFlags();
    }

    @Override
    public final void onDrag(float x, float y) {
        // Drags are ignored while paused, outside state 0, while any modal flag is set, outside
        // the touch band, or when the camera is already past the grid bounds. viewRangeNear applies
        // before initialization and viewRangeFar after.
        if (paused || state != 0 || actionPressed || barDisplay || exitPending || disabled
                || com.nortator.game.GameState.isGuideH || y < thresholds[0] || y > thresholds[1]
                || !enabled
                || MainGame.instance.topGraphics.position.x < (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.viewRangeNear[0]
                        : com.nortator.game.GameState.viewRangeFar[0])
                || MainGame.instance.topGraphics.position.x > (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.viewRangeNear[1]
                        : com.nortator.game.GameState.viewRangeFar[1])) {
            return;
        }
        Vector2 tracker = this.viewport;
        // Converts the touch x to world space relative to the camera's left edge. With camera.x =
        // 500, centerX = 400 and x = 120, delta = 120 - 100 = 20.
        float delta = x - (MainGame.instance.topGraphics.position.x - game.core.DisplayConfig.centerX);
        MainGame.instance.topGraphics.translate(tracker.x - delta, 0.0f, 0.0f);
        // scrollX takes the same offset as the camera and is clamped to [0, worldWidth -
        // designWidth]. For example, 2000 - 800 gives a maximum of 1200.
        this.scrollX = tracker.x - delta + this.scrollX;
        if (this.scrollX <= 0.0f) {
            this.scrollX = 0.0f;
        }
        if (this.scrollX >= host.mapWidth
                - game.core.DisplayConfig.designWidth) {
            this.scrollX = host.mapWidth
                    - game.core.DisplayConfig.designWidth;
        }
        // The camera is snapped exactly onto the bound the entry guard checks. Because the guard
        // uses strict < and >, an overshoot does not lock out later drags.
        if (MainGame.instance.topGraphics.position.x <= (!com.nortator.game.GameState.isInitialized
                ? com.nortator.game.GameState.viewRangeNear[0]
                : com.nortator.game.GameState.viewRangeFar[0])) {
            MainGame.instance.topGraphics.position.x = !com.nortator.game.GameState.isInitialized
                    ? com.nortator.game.GameState.viewRangeNear[0]
                    : com.nortator.game.GameState.viewRangeFar[0];
        }
        if (MainGame.instance.topGraphics.position.x >= (!com.nortator.game.GameState.isInitialized
                ? com.nortator.game.GameState.viewRangeNear[1]
                : com.nortator.game.GameState.viewRangeFar[1])) {
            MainGame.instance.topGraphics.position.x = !com.nortator.game.GameState.isInitialized
                    ? com.nortator.game.GameState.viewRangeNear[1]
                    : com.nortator.game.GameState.viewRangeFar[1];
        }
        this.viewport.set(delta, y);
    }

    public final void setState(int newState) {
        // state is stored before the switch, so anything the cases call already sees the new
        // state.
        this.state = newState;
        switch (newState) {
            case 2:
                if (com.nortator.game.GameState.isFirstRun
                        && com.nortator.game.GameState.helpPage == 8) {
                    // firstClear is set only the first time this slot is cleared. The flag written
                    // next makes later calls skip it, and it is saved immediately.
                    if (!com.nortator.game.GameState.inputFlags[com.nortator.game.GameState.currentSlot]) {
                        firstClear = true;
                    }
                    com.nortator.game.GameState.inputFlags[com.nortator.game.GameState.currentSlot] = true;
                    MainGame.instance.host.saveSlots();
                    MainGame.instance.host.saveData();
                }
                // Loaded once per screen. atlas must already be built by show(), because
                // cellFrames come from its action 12.
                if (battleFieldImage == null) {
                    battleFieldImage = new Animation(
                            (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                                    .append("ubattlefield").toString(),
                            "ubattlefield");
                    battleFieldImage.setAction(0, 1);
                    cellFrames = atlas.getFrame(12).getRegions(
                            game.core.DisplayConfig.centerX,
                            game.core.DisplayConfig.centerY);
                }
                bonusCount = 0;
                // Per-round counters for state 2: comboCount starts at 1000 and the countdown at
                // 15.
                comboCount = 1000;
                countDownTimer = 15;
                bulletLimit = 0;
                attackTimer = 0;
                allDone = active = false;
                resultShown = false;
                actionQueue.removeAllElements();
                actionValues.removeAllElements();
                animPhase = 0;
                // Every action is marked not done and given a starting value of -25, one per
                // actionFlags entry. The queue then starts with the single entry 7.
                for (int i1 = 0; i1 < actionFlags.length; i1++) {
                    actionFlags[i1] = false;
                }
                for (int i2 = 0; i2 < actionFlags.length; i2++) {
                    actionValues.add(Integer.valueOf(-25));
                }
                actionQueue.add(Integer.valueOf(7));
                break;
            case 3:
                resetBattle();
                break;
            case 6:
                if (frames == null) {
                    frames = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir))
                                    .append("utarget").toString(), "utarget");
                    gameOverButtons = frames.getFrame(0).getRegions(
                            game.core.DisplayConfig.centerX,
                            game.core.DisplayConfig.centerY);
                }
                // The frame shown follows the current tileLevel on every entry to state 6, even
                // when frames was already loaded.
                frames.setAction(com.nortator.game.GameState.tileLevel, 1);
                blinkUp = false;
                blinkTimer = 0;
                menuDone = false;
                break;
            case 7:
                if (skipTexture == null) {
                    skipTexture = Collision
                            .loadImage(new StringBuilder(String
                                    .valueOf(GameOptions.imageDir))
                                    .append("utextskip.png").toString());
                }
                // Requires StoryTextData.entries to be non-empty. The last entry is laid out at
                // size 28 within designWidth - 80, for example 720 for an 800 width.
                String s = StoryTextData.entries[StoryTextData.entries.length - 1].text;
                TextScroller.reset();
                TextScroller.lines = TextScroller.layoutText(28, s,
                        game.core.DisplayConfig.designWidth - 80);
                break;
            default:
                break;
        }
    }

    /**
     * Appends one entry to each of the five parallel lists. The hit offset of 50 to 60 is divided
     * by 4 when drawn, giving 12 to 15. The start scale of 10 gives 10/40 = 0.25, which the draw
     * clamps up to 0.8.
     */
    public final void addNumberText(int value, Actor actor) {
        coinList.add(Integer.valueOf(value));
        hitList.add(Integer.valueOf(Collision.randomInt(50, 60)));
        numberScales.add(Integer.valueOf(10));
        floatList.add(Integer.valueOf(0));
        buffList.add(actor);
    }

    /**
     * Outcome depends on the lastFrame pair. The threshold is (1 + defender.lifePoints) * 2 + the
     * defender record's critChance; lifePoints 4 and critChance 10 give 20. Pair 1 vs 0: a roll at
     * or under the threshold shows the first label on the attacker, deals no damage and applies no
     * stun. Pair 1 vs 2: a roll over the threshold doubles the damage. Any pair or roll not
     * matched falls through to plain damage. Every outcome except the first sets stunTimer to 2.
     * defender.lastFrame must be a valid index into ArmsTypeLoader.records.
     */
    public final void attack(int damage, Actor attacker, Actor defender) {
        if (attacker.lastFrame == 1
                && defender.lastFrame == 0
                && Collision.randomInt(0,
                100) <= (1 + defender.lifePoints)
                * 2
                + ArmsTypeLoader.records[defender.lastFrame].critChance) {
            addDamageText("\u95ea\u907f", attacker);
        } else if (attacker.lastFrame == 1
                && defender.lastFrame == 2
                && Collision.randomInt(0,
                100) > (1 + defender.lifePoints)
                * 2
                + ArmsTypeLoader.records[defender.lastFrame].critChance) {
            addDamageText("\u66b4\u51fb", attacker);
            applyDamage(damage * 2, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else if (attacker.lastFrame == 2 && defender.lastFrame == 3) {
            // Integer arithmetic: threshold / 100 is evaluated before multiplying. A threshold of
            // 120 with damage 30 gives 30 + 1 * 30 = 60, and any threshold below 100 adds 0.
            applyDamage(
                    damage
                            + ((1 + defender.lifePoints)
                            * 2 + ArmsTypeLoader.records[defender.lastFrame].critChance)
                            / 100 * damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else if (attacker.lastFrame == 3 && defender.lastFrame == 0) {
            applyDamage(
                    damage
                            + ((1 + defender.lifePoints)
                            * 2 + ArmsTypeLoader.records[defender.lastFrame].critChance)
                            / 100 * damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else {
            applyDamage(damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        }
    }

    @Override
    public final void render(Batch batch) {
        switch (this.state) {
            case 0:
                drawHost(batch);
                break;
            case 1:
                drawHost(batch);
                break;
            case 2:
                drawHost(batch);
                break;
            case 3:
                drawHost(batch);
                break;
            default:
                break;
        }
        // Counts render calls per second. When a window of at least 1000 ms closes, the count so
        // far moves to saveSlot and the counter restarts.
        if (GameOptions.enableCheats) {
            if (System.currentTimeMillis() - game.core.DisplayConfig.lastSaveTime > 1000L) {
                game.core.DisplayConfig.lastSaveTime = System
                        .currentTimeMillis();
                game.core.DisplayConfig.saveSlot = game.core.DisplayConfig.saveCount;
                game.core.DisplayConfig.saveCount = 0;
            }
            game.core.DisplayConfig.saveCount++;
        }
    }

    public final void drawEffectText(Batch batch, int effectIndex, int x, int y, float sizeX, float sizeY) {
        // Loaded lazily on first use and never released by dispose().
        if (arrowSprite == null) {
            arrowSprite = new Animation(
                    (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                            .append("ueffectstext").toString(),
                    "ueffectstext");
        }
        arrowSprite.getFrame(effectIndex).draw(batch, x, y, 0.0f, sizeX, sizeY);
    }

    /**
     * Draws the status labels and numbers queued for this actor.
     */
    public final void drawFloatingTexts(Batch batch, Actor monster, float x,
                                        float y, Animation anim) {
        float unitTop;
        batch.setColor(1.0f, 1.0f, 1.0F, 1.0F);
        int l = -1;
        // While flashing, blinkTimer2 counts down once per call. At 0 it resets to 10 and flashing
        // stops. The labels' alpha is blinkTimer2 / 10.
        if (flashing2) {
            blinkTimer2--;
            if (blinkTimer2 <= 0) {
                blinkTimer2 = 10;
                flashing2 = false;
            }
        }
        // status labels attached to this actor
        for (int i1 = 0; i1 < cardList.size(); i1++) {
            if (((Actor) damageTargets.get(i1)).equals(monster)) {
                for (int j2 = 0; j2 < com.nortator.game.GameState.skillNames.length; j2++) {
                    if (((String) cardList.get(i1))
                            .equals(com.nortator.game.GameState.skillNames[j2])) {
                        // A label whose value is still above 20 picks effect index 12 + 2 * skill
                        // index; skill 1 gives 14. A label at 20 or below starts the flash
                        // instead.
                        if (((Integer) bulletList.get(i1)).intValue() > 20) {
                            l = 12 + j2 * 2;
                        } else {
                            flashing2 = true;
                        }
                        break;
                    }
                }
                batch.setColor(1.0f, 1.0f, 1.0F, (float) blinkTimer2 / 10F);
                if (l != -1) {
                    // Draws index l + 1 and then l at the same spot, so l ends up on top. The y
                    // position is the label value + (y - the frame height, the top of a unit) - 50.
                    unitTop = y - anim.getFrame(0).getBounds().height;
                    int labelY = (int) (((Integer) bulletList.get(i1)).intValue() + unitTop);
                    labelY -= 50;
                    BattleScene.instance.drawEffectText(batch, l + 1, (int) x, labelY, 1, 1);
                    unitTop = y - anim.getFrame(0).getBounds().height;
                    labelY = (int) (((Integer) bulletList.get(i1)).intValue() + unitTop);
                    labelY -= 50;
                    BattleScene.instance.drawEffectText(batch, l, (int) x, labelY, 1, 1);
                }
                batch.setColor(1.0f, 1.0f, 1.0F, 1.0F);
            }
        }

        for (int j1 = 0; j1 < coinList.size(); j1++) {
            if (!((Actor) buffList.get(j1)).equals(monster)) {
                continue;
            }

            // Positive values are drawn as "+n" in style 4, negative values as-is in style 0. A
            // zero value shows GameState.slot1X in style 6 instead.
            int value = ((Integer) coinList.get(j1)).intValue();
            if (value > 0) {
                String text = (new StringBuilder("+")).append(value).toString();
                // Text is centred by half of charWidth * length. "+25" with charWidth 12 is 36
                // wide, so it starts 18 left of x.
                int textWidth = ((int) com.nortator.game.GameState.numberSheet
                        .getFrame(60).getBounds().width * text.length());
                // Scale is the stored value / 40 with a floor of 0.8, so 10 gives 0.8 and 40 gives
                // 1.0.
                float scale = ((Integer) numberScales.get(j1)).intValue() / 40F;
                if (scale <= 0.8F) {
                    scale = 0.8F;
                }
                drawStyledText(batch,
                        x - (float) (textWidth / 2),
                        (y - anim.getFrame(0).getBounds().height)
                                + ((Integer) hitList.get(j1)).intValue() / 4,
                        0.0F, 0.0F, "+" + value, 4, scale, scale, true);
                continue;
            }
            if (value < 0) {
                String text = value + "";
                int textWidth = ((int) com.nortator.game.GameState.numberSheet
                        .getFrame(0).getBounds().width * text.length());
                float scale = ((Integer) numberScales.get(j1)).intValue() / 40F;
                if (scale <= 0.8F) {
                    scale = 0.8F;
                }
                drawStyledText(batch,
                        x - (float) (textWidth / 2),
                        (y - anim.getFrame(0).getBounds().height)
                                + ((Integer) hitList.get(j1)).intValue() / 4,
                        0.0F, 0.0F, value + "", 0, scale, scale, true);
                continue;
            }
            int slot1X = com.nortator.game.GameState.slot1X;
            String text = (new StringBuilder("+")).append(slot1X).toString();
            int textWidth = ((int) com.nortator.game.GameState.numberSheet
                    .getFrame(90).getBounds().width * text.length());
            float scale = ((Integer) numberScales.get(j1)).intValue() / 40F;
            if (scale <= 0.8F) {
                scale = 0.8F;
            }
            drawStyledText(batch,
                    x - (float) (textWidth / 2),
                    (y - anim.getFrame(0).getBounds().height)
                            + ((Integer) hitList.get(j1)).intValue() / 4,
                    0.0F, 0.0F, "+" + slot1X, 6, scale, scale, true);
        }
    }

    /**
     * The label targets the given actor. Its value starts at 80 and the label is drawn while the
     * value stays above 20.
     */
    public final void addDamageText(String cardName, Actor monster) {
        cardList.add(cardName);
        bulletList.add(80);
        damageTargets.add(monster);
    }

    @Override
    public final void show() {
        super.show();
        // helpPage and helpStep must be set first, because the button set and the stage load below
        // both read them. Guide mode uses 7/0, and tier 0 step 2 on an uncleared slot uses 8/0.
        // Otherwise they follow the tier, and a cleared slot also unlocks cards 0, 1, 4 and 6.
        if (com.nortator.game.GameState.battleMode) {
            com.nortator.game.GameState.helpPage = 7;
            com.nortator.game.GameState.helpStep = 0;
        } else if (com.nortator.game.GameState.tileLevel == 0
                && com.nortator.game.GameState.levelCount == 2
                && !com.nortator.game.GameState.inputFlags[com.nortator.game.GameState.currentSlot]) {
            com.nortator.game.GameState.helpPage = 8;
            com.nortator.game.GameState.helpStep = 0;
        } else {
            com.nortator.game.GameState.helpPage = com.nortator.game.GameState.tileLevel;
            com.nortator.game.GameState.helpStep = com.nortator.game.GameState.levelCount;
            if (com.nortator.game.GameState.inputFlags[com.nortator.game.GameState.currentSlot]) {
                com.nortator.game.GameState.tutorialFinished[0] = true;
                com.nortator.game.GameState.tutorialFinished[1] = true;
                com.nortator.game.GameState.tutorialFinished[4] = true;
                com.nortator.game.GameState.tutorialFinished[6] = true;
            }
        }
        resetFlags();
        host
                .loadMap(com.nortator.game.GameState.mapName);
        bloodBarA = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        background = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        backgroundSprites = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        bloodBarD = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        fadeTarget = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ubattlefield").toString(), "ubattlefield");
        fadeTarget.setAction(5, 1);
        initUnits();
        // Buttons are built only when atlas is null, so they follow the helpPage at first load.
        // dispose() nulls atlas, so the next show() rebuilds them. levelTable is indexed as
        // [helpPage][helpStep].
        if (this.atlas == null) {
            this.atlas = new Animation(
                    (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                            .append("ubattlefield").toString(),
                    "ubattlefield");
            if (com.nortator.game.GameState.helpPage == 0
                    && com.nortator.game.GameState.helpStep == 0) {
                this.buttons = this.atlas.getFrame(26).getRegions(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            } else if (com.nortator.game.GameState.helpPage == 8) {
                this.buttons = this.atlas.getFrame(1).getRegions(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            } else {
                this.buttons = this.atlas.getFrame(
                        com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep]).getRegions(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            }
        }
        if (battleBackground == null) {
            battleBackground = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("ubattlefield").toString(),
                    "ubattlefield");
        }
        if (dotSprites == null) {
            dotSprites = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("uheroicon").toString(), "uheroicon");
        }
        if (skillIcons == null) {
            skillIcons = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("uskillicon").toString(), "uskillicon");
        }
        if (cardSprites == null) {
            cardSprites = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("usoldiericon").toString(), "usoldiericon");
        }
        if (battleText == null) {
            battleText = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("ubattletext").toString(), "ubattletext");
        }
        this.progressX = 0;
        // loadingLimit is raised in steps (75, 90, 95, 100) as loading advances.
        game.core.MainGame.loadingLimit = 75;
        // comboIndex is reset before initWaveInfo reads enemyGroups at that index.
        this.comboIndex = 0;
        initWaveInfo(com.nortator.game.GameState.enemyGroups[this.comboIndex]);
        game.core.MainGame.loadingLimit = 90;
        if (com.nortator.game.GameState.helpPage == 8
                && com.nortator.game.GameState.helpStep == 0) {
            this.skillIndex = 0;
            initSoldierWave(com.nortator.game.GameState.extraGroups[this.skillIndex]);
        }
        initStartGame();
        game.core.MainGame.loadingLimit = 95;
        MusicManager.stopAll();
        // The first substring match in mapName picks the track, so this order decides ties. With
        // no match, music stays stopped.
        if (host.mapFileName.indexOf("firefield") != -1) {
            System.out.println("loadDefaultMap 1");
            MusicManager.play(1);
        } else if (host.mapFileName.indexOf("forest") != -1) {
            System.out.println("loadDefaultMap 2");
            MusicManager.play(2);
        } else if (host.mapFileName.indexOf("grass") != -1) {
            System.out.println("loadDefaultMap 3");
            MusicManager.play(3);
        } else if (host.mapFileName.indexOf("port") != -1) {
            System.out.println("loadDefaultMap 4");
            MusicManager.play(4);
        } else if (host.mapFileName.indexOf("snowarea") != -1) {
            System.out.println("loadDefaultMap 5");
            MusicManager.play(5);
        } else if (host.mapFileName.indexOf("valley") != -1) {
            System.out.println("loadDefaultMap 6");
            MusicManager.play(6);
        }
        game.core.MainGame.loadingLimit = 100;
    }

    @Override
    public final void onPress(float x, float y) {
        // Same guard as onDrag, but without the modal flags. The touch is passed in world
        // coordinates, with y offset by camera.y - centerY.
        if (paused || state != 0 || y < thresholds[0]
                || y > thresholds[1]
                || !enabled
                || MainGame.instance.topGraphics.position.x < (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.viewRangeNear[0]
                : com.nortator.game.GameState.viewRangeFar[0])
                || MainGame.instance.topGraphics.position.x > (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.viewRangeNear[1]
                : com.nortator.game.GameState.viewRangeFar[1])) {
            return;
        }
        this.viewport
                .set(x - (MainGame.instance.topGraphics.position.x - game.core.DisplayConfig.centerX),
                        MainGame.instance.topGraphics.position.y - game.core.DisplayConfig.centerY
                                + y);
    }

    @Override
    public final void drawOverlay(Batch batch) {
        switch (state) {
            case 0: {
                System.currentTimeMillis();
                drawHeroPanel(batch);
                if (paused) {
                    GameState.windowSheet.getFrame(1).draw(batch,
                            DisplayConfig.centerX,
                            DisplayConfig.centerY);
                    float f8 = GameState.windowGroup1Frames[0].x;
                    float f9 = GameState.windowGroup1Frames[0].y;
                    float f10 = GameState.windowGroup1Frames[0].width;
                    float f11 = GameState.windowGroup1Frames[0].height;
                    GameState.fontRegular.draw(
                            batch,
                            ShopScreen.gemLackMessage,
                            f8,
                            DisplayConfig.designHeight - f9,
                            f10,
                            Align.center, true);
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
                this.backgroundAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float a3 = this.menuButtons[0].width;
                float b2 = this.menuButtons[0].height;
                float c2 = this.menuButtons[0].x;
                // Knob y is the vertical middle of the slider button.
                float d2 = b2 / 2.0f + this.menuButtons[0].y;
                this.backgroundAnim.getFrame(1).draw(batch,
                        a3 * SoundManager.volume + c2, d2);
                float a2 = this.menuButtons[1].width;
                float b = this.menuButtons[1].height;
                float c = this.menuButtons[1].x;
                float d3 = b / 2.0f + this.menuButtons[1].y;
                this.backgroundAnim.getFrame(1).draw(batch, a2 * MusicManager.volume + c, d3);
                // Each flag adds its own marker over buttons 2, 3 and 4.
                if (this.hasStar1) {
                    float n = this.menuButtons[2].x;
                    float o = this.menuButtons[2].y;
                    (this.backgroundAnim.getFrame(3)).draw(batch, n, o);
                }
                if (this.hasStar2) {
                    float k2 = this.menuButtons[3].x;
                    float l2 = this.menuButtons[3].y;
                    (this.backgroundAnim.getFrame(5)).draw(batch, k2, l2);
                }
                if (this.hasStar3) {
                    float px = this.menuButtons[4].x;
                    float py = this.menuButtons[4].y;
                    (this.backgroundAnim.getFrame(7)).draw(batch, px, py);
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
                this.cellFrames = atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                atlas.getFrame(12).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float e = this.cellFrames[20].x + this.cellFrames[20].width / 2.0f;
                float j2 = this.cellFrames[20].y + this.cellFrames[20].height / 2.0f;
                // Grows the icon scale by 0.001 per frame up to 1.8x, reached after 1800 frames.
                this.comboCount++;
                if (this.comboCount >= 1800) {
                    this.comboCount = 1800;
                }
                atlas.getFrame(53).draw(batch, e, j2, 0.0f, this.comboCount / 1000.0f, this.comboCount / 1000.0f);
                float e2 = this.cellFrames[19].x + this.cellFrames[19].width / 2.0f;
                float j3 = this.cellFrames[19].y + this.cellFrames[19].height / 2.0f;
                // Shrinks the icon scale by 0.1 per frame; e.g. from 30 it draws at 2.9x, 2.8x and
                // so on, and the clamp below stops it near 1x.
                --this.countDownTimer;
                atlas.getFrame(51).draw(batch, e2, j3, 0.0f, this.countDownTimer / 10.0f, this.countDownTimer / 10.0f);
                if (this.countDownTimer <= 10) {
                    this.countDownTimer = 10;
                }
                // helpPage 8 is tested first, so levelTable is never read for that page; any other
                // stage shows this panel unless its table entry is 9.
                if (GameState.helpPage == 8 || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
                    float iconX = this.cellFrames[1].x;
                    float iconY = this.cellFrames[1].y;
                    // Page 8 step 0 shows a fixed icon and " MAX" in place of the tier icon and
                    // level.
                    if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                        this.dotSprites.getFrame(22).draw(batch, iconX, iconY);
                    } else {
                        // Tier icons start at frame 19, one per tileLevel.
                        this.dotSprites.getFrame(host.hero.lastAction + 19).draw(batch, iconX, iconY);
                    }
                    float levelX = this.cellFrames[2].x;
                    float levelY = this.cellFrames[2].y;
                    float levelW = this.cellFrames[2].width;
                    float levelH = this.cellFrames[2].height;
                    if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                        GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameState.fontRegular.getData().setScale(1.0f);
                        GameState.fontRegular.draw(batch, " MAX", levelX, DisplayConfig.designHeight - levelY, levelW, Align.left, true);
                        GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    } else {
                        drawStyledText(batch, levelX, levelY, levelW, levelH, "" + host.hero.lifePoints, 2, 1.0f, 1.0f, true);
                    }
                    float coinsX = this.cellFrames[3].x;
                    float coinsY = this.cellFrames[3].y;
                    float coinsW = this.cellFrames[3].width;
                    float coinsH = this.cellFrames[3].height;
                    // Above 10000, coins are shown in units of 10000 with integer division, e.g.
                    // 25999 shows "2W"; exactly 10000 is shown in full.
                    if (host.hero.maxEnergy > 10000) {
                        drawStyledText(batch, coinsX, coinsY, coinsW, coinsH, host.hero.maxEnergy / 10000 + "W", 9, 1.0f, 1.0f, true);
                    } else {
                        drawStyledText(batch, coinsX, coinsY, coinsW, coinsH, "" + host.hero.maxEnergy, 9, 1.0f, 1.0f, true);
                    }
                    drawStyledText(batch, this.cellFrames[4].x, this.cellFrames[4].y, this.cellFrames[4].width, this.cellFrames[4].height,
                            "" + host.hero.weight, 9, 1.0f, 1.0f, true);
                    if (GameState.helpPage != 8 || GameState.helpStep != 0) {
                        float barX = this.cellFrames[5].x;
                        float barY = this.cellFrames[5].y;
                        float barW = this.cellFrames[5].width;
                        float barH = this.cellFrames[5].height;
                        // clip the bar to the current experience share
                        batch.setClip((int) barX, (int) barY,
                                (int) ((int) barW * ((float) GameState.heroExp[host.hero.lastAction]
                                        / HeroUpgradeData.entries[host.hero.lifePoints].value)),
                                (int) barH);
                        atlas.getFrame(14).draw(batch, barX, barY, 0.0f, 1.0f, 1.0f);
                        // Restores a full-screen clip; without it every later draw would be cut to
                        // the bar.
                        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                        float x = this.cellFrames[8].x;
                        float y = this.cellFrames[8].y;
                        float width = this.cellFrames[8].width;
                        float height = this.cellFrames[8].height;
                        // From level 10, experience counts up by 1 per frame and is capped at
                        // value. Below 10 it steps by 10 with no cap.
                        if (host.hero.lifePoints >= 10) {
                            if (this.bonusCount < GameState.spawnCount) {
                                if (GameState.heroExp[host.hero.lastAction]
                                        >= HeroUpgradeData.entries[host.hero.lifePoints].value) {
                                    // At the cap the count is pinned to value and no number is
                                    // drawn this frame.
                                    GameState.heroExp[host.hero.lastAction] =
                                            HeroUpgradeData.entries[host.hero.lifePoints].value;
                                } else {
                                    drawStyledText(batch, x, y, width, height,
                                            "" + GameState.heroExp[host.hero.lastAction]++, 12, 1.0f, 1.0f, true);
                                    this.bonusCount++;
                                }
                            } else {
                                // allDone, together with active, gates the end-of-battle
                                // buttons below.
                                this.allDone = true;
                                drawStyledText(batch, x, y, width, height,
                                        "" + GameState.heroExp[host.hero.lastAction], 12, 1.0f, 1.0f, true);
                            }
                        } else if (this.bonusCount < GameState.spawnCount) {
                            GameState.heroExp[host.hero.lastAction] += 10;
                            this.bonusCount += 10;
                            // Takes back the overshoot of the last 10-step; e.g. spawnCount 25
                            // steps 10, 20, 30, then subtracts 5, for a net gain of exactly 25.
                            if (this.bonusCount > GameState.spawnCount) {
                                GameState.heroExp[host.hero.lastAction] -= this.bonusCount - GameState.spawnCount;
                            }
                            drawStyledText(batch, x, y, width, height,
                                    "" + GameState.heroExp[host.hero.lastAction], 12, 1.0f, 1.0f, true);
                        } else {
                            this.allDone = true;
                            drawStyledText(batch, x, y, width, height,
                                    "" + GameState.heroExp[host.hero.lastAction], 12, 1.0f, 1.0f, true);
                        }
                    }
                    else {
                        // Page 8 step 0 shows the full bar, faded by gaugeAlpha / 100, with
                        // value as the number, and counts as done at once.
                        float a2 = this.cellFrames[5].x;
                        float a3 = this.cellFrames[5].y;
                        float a4 = this.cellFrames[5].width;
                        float a5 = this.cellFrames[5].height;
                        batch.setColor(1.0f, 1.0f, 1.0f, this.gaugeAlpha / 100.0f);
                        atlas.getFrame(14).draw(batch, a2, a3, 0.0f, 1.0f, 1.0f);
                        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        drawStyledText(batch, this.cellFrames[8].x, this.cellFrames[8].y, this.cellFrames[8].width, this.cellFrames[8].height,
                                "" + HeroUpgradeData.entries[host.hero.lifePoints].value, 12, 1.0f, 1.0f, true);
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
                                GameState.fontRegular.getData().setScale(1.0f);
                                GameState.fontRegular.draw(batch, "\u5173\u5361\u96be\u5ea6\uff1a", a2, DisplayConfig.designHeight - a3, a4, Align.center, true);
                                float a5 = this.cellFrames[13].x;
                                float a6 = this.cellFrames[0].y + (int) this.actionValues.get(row);
                                float a7 = this.cellFrames[13].width;
                                // difficulty 0, 1 and 2 pick three labels; any other value falls
                                // back to the label for 0.
                                String s6 = GameState.difficulty == 0 ? "\u7b80\u5355"
                                        : GameState.difficulty == 1 ? "\u666e\u901a"
                                        : GameState.difficulty == 2 ? "\u56f0\u96be" : "\u7b80\u5355";
                                GameState.fontRegular.draw(batch, "" + s6, a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                if (!this.actionFlags[row]) {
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
                                        this.actionFlags[row] = true;
                                        this.animPhase = 0;
                                        // Adds 25, 50 or 100 by difficulty; other values add
                                        // nothing.
                                        switch (GameState.difficulty) {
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
                                GameState.fontRegular.draw(batch, "\u6740\u654c\u6570\u91cf\uff1a", a2, DisplayConfig.designHeight - a3, a4, Align.center, true);
                                float k = this.cellFrames[14].x;
                                float l = this.cellFrames[9].y + (int) this.actionValues.get(row);
                                float n = this.cellFrames[14].width;
                                if (!this.actionFlags[row]) {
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
                                            GameState.fontRegular.draw(batch, "" + this.killsShown, k, DisplayConfig.designHeight - l, n, Align.center, true);
                                            this.killsShown += 10;
                                            break;
                                        }
                                        GameState.fontRegular.draw(batch, "" + GameState.waveTimer, k, DisplayConfig.designHeight - l, n, Align.center, true);
                                        this.actionQueue.add(7);
                                        this.actionFlags[row] = true;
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
                                GameState.fontRegular.draw(batch, "" + GameState.waveTimer, k, DisplayConfig.designHeight - l, n, Align.center, true);
                                break;
                            }
                            case 2: {
                                float a2 = this.cellFrames[10].x;
                                float a3 = this.cellFrames[10].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[10].width;
                                GameState.fontRegular.draw(batch, "\u6218\u6597\u7ed3\u679c\uff1a", a2, DisplayConfig.designHeight - a3, a4, Align.center, true);
                                float a5 = this.cellFrames[15].x;
                                final float a6 = this.cellFrames[15].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[15].width;
                                GameState.fontRegular.draw(batch, "\u80dc\u5229", a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                if (!this.actionFlags[row]) {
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
                                        this.actionFlags[row] = true;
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
                                GameState.fontRegular.draw(batch, "\u6218\u6597\u65f6\u95f4\uff1a", a2, DisplayConfig.designHeight - a3, a4, Align.center, true);
                                float a5 = this.cellFrames[16].x;
                                final float a6 = this.cellFrames[16].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[16].width;
                                // battle time is counted in frames at 30 per second
                                final int seconds = GameState.battleTime / 30;
                                final int minutes = seconds / 60;
                                final int l2 = seconds % 60;
                                // Seconds are not zero-padded; e.g. 45 s shows "00:45", 5 s shows
                                // "00:5" and 181 s shows "3:1".
                                if (minutes == 0) {
                                    GameState.fontRegular.draw(batch, "00:" + l2, a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                }
                                else if (l2 == 0) {
                                    GameState.fontRegular.draw(batch, new StringBuilder(String.valueOf(minutes)).append(":00").toString(), a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                }
                                else {
                                    GameState.fontRegular.draw(batch, new StringBuilder(String.valueOf(minutes)).append(":").append(l2).toString(), a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                }
                                if (!this.actionFlags[row]) {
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
                                        final int d2 = GameState.battleTime / 30;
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
                                        // active is set.
                                        if (GameState.helpPage != 8 && GameState.helpPage != 7) {
                                            if (GameState.stageResults[GameState.helpPage][GameState.helpStep][0] == 0) {
                                                this.actionQueue.add(7);
                                                this.animPhase = 0;
                                            }
                                            else {
                                                this.active = true;
                                            }
                                        }
                                        else {
                                            this.active = true;
                                        }
                                        this.actionFlags[row] = true;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                float a2 = this.cellFrames[12].x;
                                float a3 = this.cellFrames[12].y + (int) this.actionValues.get(row);
                                float a4 = this.cellFrames[12].width;
                                GameState.fontRegular.draw(batch, "\u9996\u6b21\u8fc7\u5173\uff1a", a2, DisplayConfig.designHeight - a3, a4, Align.center, true);
                                float a5 = this.cellFrames[17].x;
                                final float a6 = this.cellFrames[17].y + (int) this.actionValues.get(row);
                                final float a7 = this.cellFrames[17].width;
                                GameState.fontRegular.draw(batch, "\u5956\u52b110\u5143\u5b9d", a5, DisplayConfig.designHeight - a6, a7, Align.center, true);
                                GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                if (!this.actionFlags[row]) {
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
                                        this.actionFlags[row] = true;
                                        this.animPhase = 0;
                                        this.active = true;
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
                    drawStyledText(batch, scoreX, scoreY, scoreW, scoreH, "" + this.scoreShown, 7, 1.0f, 1.0f, false);
                    this.scoreShown += 10;
                }
                else {
                    drawStyledText(batch, scoreX, scoreY, scoreW, scoreH, "" + GameState.pickCount, 7, 1.0f, 1.0f, false);
                }
                // Uses the same guard as the hero panel above, so the reward number appears only
                // when that panel does.
                if (GameState.helpPage == 8 || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
                    drawStyledText(batch, this.cellFrames[6].x, this.cellFrames[6].y, this.cellFrames[6].width, this.cellFrames[6].height,
                            "" + GameState.spawnCount, 12, 1.0f, 1.0f, false);
                }
                // End buttons appear only after the last row and the experience count have both
                // finished.
                if (this.active && this.allDone) {
                    // The guide layout and page 6 step 9 each show a single button at slot 22;
                    // otherwise three buttons are shown at slots 21, 22 and 7, each with its own
                    // star marker.
                    if (GameState.battleMode) {
                        final float x3 = this.cellFrames[22].x;
                        final float y3 = this.cellFrames[22].y;
                        final float width4 = this.cellFrames[22].width;
                        final float height4 = this.cellFrames[22].height;
                        atlas.getFrame(56).draw(batch, x3, y3, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar1) {
                            final float x4 = this.cellFrames[22].x;
                            final float y4 = this.cellFrames[22].y;
                            atlas.getFrame(57).draw(batch, x4, y4);
                        }
                    }
                    else if (GameState.helpPage == 6 && GameState.helpStep == 9) {
                        final float x5 = this.cellFrames[22].x;
                        final float y5 = this.cellFrames[22].y;
                        final float width5 = this.cellFrames[22].width;
                        final float height6 = this.cellFrames[22].height;
                        atlas.getFrame(60).draw(batch, x5, y5, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar3) {
                            final float x6 = this.cellFrames[22].x;
                            final float y6 = this.cellFrames[22].y;
                            atlas.getFrame(61).draw(batch, x6, y6);
                        }
                    }
                    else {
                        final float a15 = this.cellFrames[21].x;
                        final float b3 = this.cellFrames[21].y;
                        final float c3 = this.cellFrames[21].width;
                        final float d4 = this.cellFrames[21].height;
                        atlas.getFrame(56).draw(batch, a15, b3, 0.0f, 1.0f, 1.0f);
                        final float a16 = this.cellFrames[22].x;
                        final float b4 = this.cellFrames[22].y;
                        final float c4 = this.cellFrames[22].width;
                        final float d5 = this.cellFrames[22].height;
                        atlas.getFrame(58).draw(batch, a16, b4, 0.0f, 1.0f, 1.0f);
                        final float a17 = this.cellFrames[7].x;
                        final float b5 = this.cellFrames[7].y;
                        final float c5 = this.cellFrames[7].width;
                        final float d6 = this.cellFrames[7].height;
                        atlas.getFrame(60).draw(batch, a17, b5, 0.0f, 1.0f, 1.0f);
                        if (this.hasStar1) {
                            atlas.getFrame(57).draw(batch, this.cellFrames[21].x, this.cellFrames[21].y);
                        }
                        if (this.hasStar2) {
                            atlas.getFrame(59).draw(batch, this.cellFrames[22].x, this.cellFrames[22].y);
                        }
                        if (this.hasStar3) {
                            atlas.getFrame(61).draw(batch, this.cellFrames[7].x, this.cellFrames[7].y);
                        }
                    }
                }
                // The banner repeats for as long as page 1 step 9 keeps its stage grid flag at 0.
                if (GameState.helpPage == 1 && GameState.helpStep == 9
                        && GameState.stageResults[GameState.helpPage][GameState.helpStep][0] == 0) {
                    // Frames are fetched at origin (0, 0), so their offsets are added to the
                    // screen centre below.
                    this.cachedFrames = GameState.windowSheet.getFrame(2).getRegions(0, 0);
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
                    GameState.windowSheet.getFrame(2).draw(batch, bannerX, bannerY, 0.0f, 1.0f, 1.0f);
                    float textX = DisplayConfig.centerX + this.cachedFrames[0].x;
                    float centerY = DisplayConfig.centerY;
                    float textY = this.cachedFrames[0].y + centerY;
                    float textW = this.cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0f, 1.0f, 1.0f, this.flashAlpha / 100.0f);
                    GameState.fontRegular.getData().setScale(1.0f);
                    GameState.fontRegular.draw(batch, "\u6218\u4e89\u6a21\u5f0f\u5f00\u542f ", textX, DisplayConfig.designHeight - textY, textW, Align.center, true);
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
            drawStyledText(batch, 50.0f, 430.0f, 20.0f, 20.0f, "" + (int) DisplayConfig.saveSlot, 0, 1.0f, 1.0f, true);
        }
    }

	@Override
	public final void update() {
		// State 0 runs the battle tick, while states 2 and 3 apply hero upgrades and rewards. Any
		// other state does nothing.
		switch (state) {
		case 0: {
			autoPlayer.autoPlay();
			if (com.nortator.game.GameState.stageIndex == 1) {
				// On help page 8, step 0, outside the first run, the tick ends here and no battle
				// update happens.
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0
						&& !com.nortator.game.GameState.isFirstRun) {
					break;
				}
				setState(2);
				break;
			}
			if (com.nortator.game.GameState.stageIndex == -1) {
				setState(3);
				break;
			}
			if (com.nortator.game.GameState.battleMode) {
				if (sideAActive)
					sideTicksA++;
				if (animating)
					bonusWave++;
			}
			// --- tutorial banner countdown ---
			if (bannerActive) {
				// Every 360 ticks the banner starts fading out by 5 per tick.
				bannerTicks--;
				if (bannerTicks <= 0) {
					bannerTicks = 360;
					bannerFlash = true;
				}
				if (bannerFlash) {
					bannerFade -= 5;
					if (bannerFade <= 0) {
						bannerFade = 0;
						bannerFlash = false;
						// When the fade ends, the active guide step decides which guide flag and
						// stage are applied, and the banner stops.
						if (com.nortator.game.GameState.helpPage == 0
								&& com.nortator.game.GameState.helpStep == 1) {
							com.nortator.game.GameState.isGuideB = true;
							bannerActive = false;
							disposeSoldierAtlas();
							insertSoldierCard(com.nortator.game.GameState.stateIdle,
									com.nortator.game.GameState.typeNone);
							System.out
									.println("logicSoldierShowNew targetCardSlotSoldierCardId[0] = 0 #2");
						} else if (com.nortator.game.GameState.helpPage == 0
								&& com.nortator.game.GameState.helpStep == 2) {
							com.nortator.game.GameState.isGuideC = true;
							bannerActive = false;
							insertSoldierCard(com.nortator.game.GameState.stateReady,
									com.nortator.game.GameState.typeRaider);
							System.out
									.println("logicSoldierShowNew targetCardSlotSoldierCardId[1] = 1 #1");
							disposeSoldierAtlas();
						}
					}
				}
			}
			// --- hero energy flicker ---
			if (host.hero != null && host.hero.isAlive()) {
				// Swings alphaLevel between 80 and 100 by 1 per tick, a full cycle of 40 ticks.
				if (pulseUp) {
					alphaLevel++;
					if (alphaLevel >= 100)
						pulseUp = false;
				} else {
					alphaLevel--;
					if (alphaLevel <= 80)
						pulseUp = true;
				}
			}
			if (!com.nortator.game.GameState.battleMode) {
				if (com.nortator.game.GameState.helpPage == 8
						&& !com.nortator.game.GameState.tutorialFinished[4]
						&& com.nortator.game.GameState.isGuideH) {
					// Scrolls the camera left by maxSoldiers per tick. At 0 it snaps back to the
					// centre and switches from guide H to guide E.
					if (0.0f < scrollX) {
						scrollX -= (float) com.nortator.game.GameState.maxSoldiers;
						MainGame.instance.topGraphics.position.x -= (float) com.nortator.game.GameState.maxSoldiers;
					} else {
						scrollX = 0.0F;
						MainGame.instance.topGraphics.position.x = DisplayConfig.centerX;
						com.nortator.game.GameState.isGuideE = true;
						com.nortator.game.GameState.bossHealth = 100;
						com.nortator.game.GameState.isGuideH = false;
					}
				}
				if (com.nortator.game.GameState.isRetryAllowed
						&& com.nortator.game.GameState.bonusTimer == 2) {
					scrollX = host.hero.posX - DisplayConfig.centerX;
					MainGame.instance.topGraphics.position.x = host.hero.posX;
				} else if (com.nortator.game.GameState.isRetryAllowed
						&& com.nortator.game.GameState.bonusTimer == 6) {
					host.snowLayerBack.animation.setAction(0, 1);
					scrollX = instance.host.mapWidth - DisplayConfig.designWidth;
					MainGame.instance.topGraphics.position.x = instance.host.mapWidth
							- DisplayConfig.centerX;
				}
				// Reaches its cap of 10 after 5 ticks.
				tipScaleX = tipScaleY += 2;
				if (tipScaleX >= 10 || tipScaleY >= 10) {
					tipScaleY = 10;
					tipScaleX = 10;
				}
				// --- gauge animation ---
				if (gaugeRising)
					gaugeAlpha -= 5;
				else
					gaugeAlpha += 5;
				// Swings between 0 and 100 in steps of 5, taking 20 ticks each way.
				if (gaugeAlpha >= 100) {
					gaugeRising = true;
					gaugeAlpha = 100;
				} else if (gaugeAlpha <= 0) {
					gaugeRising = false;
					gaugeAlpha = 0;
				}
				if ((phase2 == 1 && com.nortator.game.GameState.isGuideB
						&& com.nortator.game.GameState.helpPage == 0 && com.nortator.game.GameState.helpStep == 1)
						|| (com.nortator.game.GameState.isGuideC
								&& com.nortator.game.GameState.helpPage == 0 && com.nortator.game.GameState.helpStep == 2)
						|| (com.nortator.game.GameState.isGuideG
								&& com.nortator.game.GameState.helpPage == 8 && com.nortator.game.GameState.helpStep == 0)) {
					flashTimer2 -= 3;
				}
				// Table value 9 selects the card conveyor mode. A slot counts as blocked only once
				// its tween has arrived, and the card id is taken from the tween's layer on the
				// first arriving tick only, while it is still -1.
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 9) {
					for (int i = 0; i < host.messages.size(); i++) {
						MoveTween mt = (MoveTween) host.messages.elementAt(i);
						if (!mt.arrived) {
							mt.step();
							com.nortator.game.GameState.isSlotBlocked[i] = false;
							com.nortator.game.GameState.targetCardSlotSoldierCardId[i] = -1;
						} else {
							if (com.nortator.game.GameState.targetCardSlotSoldierCardId[i] == -1)
								com.nortator.game.GameState.targetCardSlotSoldierCardId[i] = mt.speed;
							com.nortator.game.GameState.isSlotBlocked[i] = true;
						}
					}
				}
			}
			// --- wave progress bar ---
			if (com.nortator.game.GameState.battleMode) {
				// musicVolume holds the drawn width of the wave bar. It is reset to the full width
				// of buttons[38] while nothing has spawned, then shrinks by 0.1 per tick toward (1
				// - wave/stageCount) of that width. With a width of 200 and 3 of 10 waves, the
				// target is 140 and is reached after 600 ticks.
				com.nortator.game.GameState.stageCount = stepTotal;
				com.nortator.game.GameState.wave = spawnedTotal;
				if (spawnedTotal == 0)
					com.nortator.game.GameState.musicVolume = buttons[38].width;
				float wRatio = (float) com.nortator.game.GameState.wave
						/ com.nortator.game.GameState.stageCount;
				// Clamping keeps the target width from going below zero when more has spawned than
				// stageCount.
				if (wRatio > 1f)
					wRatio = 1f;
				if (com.nortator.game.GameState.musicVolume > (1f - wRatio)
						* buttons[38].width)
					com.nortator.game.GameState.musicVolume = (float) (com.nortator.game.GameState.musicVolume - 0.1);
				atlas.update();
			} else if (!com.nortator.game.GameState.isGuideA
					&& !com.nortator.game.GameState.unlimitedEnemies) {
				float wRatio = (float) com.nortator.game.GameState.wave
						/ com.nortator.game.GameState.refreshEnemyAll;
				if (wRatio > 1f)
					wRatio = 1f;
				if (com.nortator.game.GameState.musicVolume > (1f - wRatio)
						* buttons[38].width)
					com.nortator.game.GameState.musicVolume = (float) (com.nortator.game.GameState.musicVolume - 0.1);
				atlas.update();
			}
			// --- damage vector shift up ---
			for (int i = 0; i < damageTexts.size(); i++) {
				// damageTexts and damageOffsets are parallel lists and must be added to and
				// removed from together. Each text rises 2 per tick and goes away once its offset
				// drops below 0.
				damageOffsets
						.set(i, ((Integer) damageOffsets.get(i)).intValue() - 2);
				if (((Integer) damageOffsets.get(i)).intValue() < 0) {
					damageTexts.remove(i);
					damageOffsets.remove(i);
				}
			}
			if (animActive)
				animTicks++;
			if (!com.nortator.game.GameState.battleMode) {
				if (com.nortator.game.GameState.isRetryAllowed) {
					isPrepared = false;
					messageTimer = 0;
				} else
					messageTimer++;
			}
			// While retry is open or any guide step is running, the bar and drop inputs are
			// cleared and the shared spawn timer is held.
			if (com.nortator.game.GameState.isRetryAllowed
					|| com.nortator.game.GameState.isGuideA
					|| com.nortator.game.GameState.isGuideB
					|| com.nortator.game.GameState.isGuideC
					|| com.nortator.game.GameState.isGuideE
					|| com.nortator.game.GameState.isGuideG) {
				barDisplay = false;
				dropPressed = false;
				if (com.nortator.game.GameState.isGuideG
						&& com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0
						&& phase2 == 1 && hasBonus) {
					damageDealt++;
					// The guide advances after 61 ticks with the bonus held.
					if (damageDealt > 60) {
						advance();
						damageDealt = 0;
						hasBonus = false;
					}
				}
			} else
				com.nortator.game.GameState.battleTime++;
			// --- per-plot animation ---
			if (host.lightEffects != null && host.lightEffects.size() != 0) {
				for (int i = 0; i < host.lightEffects.size(); i++) {
					FarmPlot fp = (FarmPlot) host.lightEffects.get(i);
					switch (fp.level) {
					case 0:
						fp.groundImage.update();
						break;
					case 1:
						fp.groundImage.update();
						break;
					default:
						break;
					}
				}
			}
			if (host.hero != null && isPaused)
				pendingCoins++;
			if (cooldownTime < 300L)
				cooldownTime += 1L;
			// --- cooldown ---
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				// Seven card slots. A slot's level counts down once per tick and stops at -1. The
				// reservation is cleared on the tick after it reaches -1, so a level of 3 frees
				// the slot on the fifth tick.
				for (int i = 0; i < 7; i++) {
					if (com.nortator.game.GameState.targetCardSlotLevel[i] != -1)
						com.nortator.game.GameState.targetCardSlotLevel[i]--;
					else
						com.nortator.game.GameState.isSlotReserved[i] = false;
				}
			}
			if (finished && battleBackground != null) {
				battleBackground.update();
				if (battleBackground.finished)
					finished = false;
			}
			// drop a bomb on a random lane every 90 ticks
			if (com.nortator.game.GameState.isHelpOpen) {
				bombTimer++;
				if (bombTimer > 90) {
					int ri = Collision.randomInt(0, 4);
					int rx;
					if (ri == 0)
						rx = Collision.randomInt(
								com.nortator.game.GameState.laneRows[1],
								com.nortator.game.GameState.laneRows[3]);
					else if (ri == 1)
						rx = Collision.randomInt(
								com.nortator.game.GameState.laneRows[1],
								com.nortator.game.GameState.laneRows[2]);
					else if (ri == 2)
						rx = Collision.randomInt(
								com.nortator.game.GameState.laneRows[2],
								com.nortator.game.GameState.laneRows[3]);
					else
						rx = Collision.randomInt(
								com.nortator.game.GameState.laneRows[0],
								com.nortator.game.GameState.laneRows[5]);
					WoodStoneBullet bomb = new WoodStoneBullet(ri, 1, rx);
					host.effects.add(bomb);
					bombTimer = 0;
				}
			}
			// --- actor update ---
			for (int i = 0; i < host.actors.size(); i++) {
				Actor actor = (Actor) host.actors.get(i);
				Button[] boxes = ((Actor) host.actors.get(i)).hitBoxes;
				if (!actor.isAlive()) {
					actor.reset();
					host.actors.remove(i);
				} else {
					// Grounded actors are released while the hero is dead.
					if (host.hero != null && !host.hero.isAlive()
							&& actor.grounded)
						actor.grounded = false;
					// A grounded actor blocks the hero when their boxes do not overlap. The hero
					// is then sent to the spot just left of the actor's hit box, unless that
					// target is already set. Hurt-box offsets and sizes are in tiles, and the
					// vertical offset is halved.
					if (host.hero != null
							&& host.hero.energy > 0
							&& !host.hero.isKilled()
							&& 7 != host.hero.currentAnim
							&& actor.grounded
							&& !Collision.overlaps(
									host.hero.posX
											- host.hero.attackFrames[0]
											* TileMap.tileSize,
									host.hero.posY
											- host.hero.attackFrames[1]
											* TileMap.tileSize
											/ 2,
									host.hero.footprint[0]
											* TileMap.tileSize,
									host.hero.footprint[1]
											* TileMap.tileSize,
									actor.posX - boxes[0].width / 2.0F,
									actor.posY - boxes[0].height / 2.0F,
									boxes[0].width, boxes[0].height)
							&& (host.hero.targetX != actor.posX - actor.hitBoxes[0].width
									/ 2.0F - host.hero.footprint[0]
									* TileMap.tileSize
									|| host.hero.targetY != actor.posY)) {
						// The target is clamped to x = 0 so the hero never walks off the left
						// edge.
						if (actor.posX - actor.hitBoxes[0].width / 2.0F
								- host.hero.footprint[0]
								* TileMap.tileSize < 0.0F) {
							host.hero.setAnim(1, 1, -1);
							host.hero.targetX = 0.0F;
							host.hero.targetY = (int) actor.posY;
							host.hero.homeX = host.hero.targetX;
							host.hero.homeY = host.hero.targetY;
						} else {
							host.hero.setAnim(1, 1, -1);
							host.hero.targetX = (int) (actor.posX
									- actor.hitBoxes[0].width / 2.0F - host.hero.footprint[0]
									* TileMap.tileSize) + 1;
							host.hero.targetY = (int) actor.posY;
							host.hero.homeX = host.hero.targetX;
							host.hero.homeY = host.hero.targetY;
						}
					}
					actor.update();
					if (actor.isAlive() && actor.grounded && actor.energy > 0) {
						backgroundSprites.update();
						bloodBarA.update();
					}
					if (com.nortator.game.GameState.isGuideA
							&& com.nortator.game.GameState.helpPage == 0
							&& com.nortator.game.GameState.helpStep == 0
							&& actor.actorType == 3 && phase2 == 5
							&& !actor.isAlive())
						advance();
				}
			}
			// --- monster update ---
			for (int i = 0; i < host.effectActors.size(); i++) {
				Actor monster = (Actor) host.effectActors.get(i);
				if (!monster.isAlive()) {
					if (monster.actorType == 2) {
						// Units 30 to 32 respawn at once at their fixed spawn points. Any other
						// type-2 unit waits 600 ticks and is then replaced by a fresh hero on the
						// lane at laneRows[2].
						if (monster.lastAction != 30 && monster.lastAction != 31
								&& monster.lastAction != 32) {
							// revive the hero after 600 ticks
							monster.comboCount++;
							barFraction = (monster.comboCount - host.hero.comboStart) / 600.0F;
							if (monster.comboCount - monster.comboStart >= 600) {
								monster.reset();
								host.effectActors.remove(i);
								host.hero = new CombatUnit(
										com.nortator.game.GameState.selectedHero,
										instance,
										!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.scrollRangeNear[0]
												: com.nortator.game.GameState.scrollRangeFar[0],
										com.nortator.game.GameState.laneRows[2]);
								host.addEffectActor(host.hero);
								monster.comboStart = 0;
							}
						} else {
							monster.reset();
							host.effectActors.remove(i);
							if (monster.lastAction == 30) {
								CombatUnit unit = new CombatUnit(30, instance,
										com.nortator.game.GameState.cardSizeA[0],
										com.nortator.game.GameState.cardSizeA[1]);
								host.addEffectActor(unit);
							} else if (monster.lastAction == 31) {
								CombatUnit unit = new CombatUnit(31, instance,
										com.nortator.game.GameState.cardSizeB[0],
										com.nortator.game.GameState.cardSizeB[1]);
								host.addEffectActor(unit);
							} else if (monster.lastAction == 32) {
								CombatUnit unit = new CombatUnit(32, instance,
										com.nortator.game.GameState.cardSizeC[0],
										com.nortator.game.GameState.cardSizeC[1]);
								host.addEffectActor(unit);
							}
						}
					} else if (monster.actorType == 6 && monster.modeType == 2) {
						if (monster.energy <= 0) {
							monster.reset();
							host.effectActors.remove(i);
						}
					} else {
						monster.reset();
						host.effectActors.remove(i);
					}
				} else {
					monster.update();
					if (com.nortator.game.GameState.isGuideA
							&& com.nortator.game.GameState.helpPage == 0
							&& com.nortator.game.GameState.helpStep == 0
							&& monster.actorType == 2 && phase2 == 1
							&& Collision.pointInRect(
									monster.posX, monster.posY,
									com.nortator.game.GameState.slotCosts[0]
											+ 1000,
									com.nortator.game.GameState.slotCosts[1],
									com.nortator.game.GameState.slotCosts[2],
									com.nortator.game.GameState.slotCosts[3]))
						advance();
				}
			}
			// cardList, bulletList and damageTargets are parallel lists. The bulletList value is a
			// lifetime that drops by 2 per tick.
			for (int i = 0; i < cardList.size(); i++) {
				bulletList.set(i,
						((Integer) bulletList.get(i)).intValue() - 2);
				if (((Integer) bulletList.get(i)).intValue() <= 0) {
					bulletList.remove(i);
					cardList.remove(i);
					damageTargets.remove(i);
				}
			}
			// coinList, buffList, hitList, numberScales and floatList are parallel lists. A popup
			// grows by 3 per tick until its scale reaches 50, which flips floatList to 1. After
			// that it shrinks by 4 per tick, its scale held at no less than 10, until hitList
			// reaches 0 and all five entries are removed.
			for (int i = 0; i < coinList.size(); i++) {
				if (((Integer) floatList.get(i)).intValue() == 0) {
					numberScales.set(i,
							((Integer) numberScales.get(i)).intValue() + 3);
					hitList.set(i,
							((Integer) hitList.get(i)).intValue() + 3);
				} else {
					numberScales.set(i,
							((Integer) numberScales.get(i)).intValue() - 4);
					hitList.set(i,
							((Integer) hitList.get(i)).intValue() - 4);
					if (((Integer) numberScales.get(i)).intValue() <= 10)
						numberScales.set(i, 10);
				}
				if (((Integer) numberScales.get(i)).intValue() >= 50)
					floatList.set(i, 1);
				if (((Integer) hitList.get(i)).intValue() <= 0) {
					hitList.remove(i);
					coinList.remove(i);
					buffList.remove(i);
					numberScales.remove(i);
					floatList.remove(i);
				}
			}
			// --- skill dispatch ---
			for (int i = 0; i < host.bullets.size(); i++) {
				Skill skill = (Skill) host.bullets.get(i);
				if (!skill.finished) {
					if (skill.cooldown <= 0) {
						// A skill with loops == 1 follows its owner's position on every tick.
						// Skills only start updating once their cooldown has counted down to 0.
						if (skill.loops == 1) {
							skill.x = (int) skill.owner.posX;
							skill.y = (int) skill.owner.posY;
							skill.update();
						} else
							skill.update();
					} else
						skill.cooldown--;
				} else {
					host.bullets.remove(i);
				}
			}
			if (host.effects != null && host.effects.size() != 0) {
				for (int i = 0; i < host.effects.size(); i++) {
					Sprite se = (Sprite) host.effects.get(i);
					if (!se.dead)
						se.update();
					else {
						se.dispose();
						host.effects.remove(i);
					}
				}
			}
			if (waveActive) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					// On help page 8, step 0, retry opens when bonusTimer 6 to 10 meets the
					// matching comboIndex 0 to 4. A bonusTimer of 11 opens it whatever the index.
					if (com.nortator.game.GameState.bonusTimer == 6
							&& comboIndex == 0)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 7
							&& comboIndex == 1)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 8
							&& comboIndex == 2)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 9
							&& comboIndex == 3)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 10
							&& comboIndex == 4)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (com.nortator.game.GameState.bonusTimer == 11)
						com.nortator.game.GameState.isRetryAllowed = true;
					else if (!com.nortator.game.GameState.isGuideE) {
						if (!com.nortator.game.GameState.battleStarted) {
							// A spawn round only runs once retainedCount reaches cardSlotsUsed and
							// difficulty reaches level.
							if (retainedCount >= cardSlotsUsed
									&& difficulty >= level) {
								for (int i = 0; i < flagsQ.length; i++)
									flagsQ[i] = false;
								// pick distinct lanes for this spawn round
								if (!isFinished2) {
									// Lanes are drawn by retrying until an untaken index turns up,
									// so the drawn count must not exceed flagsP.length and
									// flagsQ must be at least that long, or this loop never
									// ends.
									spawnPosC = new int[Collision
											.randomInt(
													cooldowns2[0],
													cooldowns2[cooldowns2.length - 1])];
									for (int i = 0; i < spawnPosC.length; i++) {
										int idx = Collision
												.randomInt(0,
														flagsP.length - 1);
										while (flagsQ[idx]) {
											idx = Collision.randomInt(
													0, flagsP.length - 1);
										}
										if (!flagsQ[idx]) {
											spawnPosC[i] = flagsP[idx];
											flagsQ[idx] = true;
										}
									}
									// Skips unit types that already reached their cap in
									// cardLevels, wrapping to 0. At least one type must still
									// be under its cap, or this loop never ends.
									while (spawnPosA[soldierIndex] >= cardLevels[soldierIndex]) {
										soldierIndex++;
										if (soldierIndex > unlockedFlags.length - 1)
											soldierIndex = 0;
									}
									isFinished2 = true;
								}
								int k = unlockedFlags[soldierIndex];
								// One unit per picked lane, all at x = 0 and at the lane's y from
								// laneRows. Spawning stops early in a round once the current
								// type hits its cap.
								for (int i = 0; i < spawnPosC.length; i++) {
									if (spawnPosA[soldierIndex] < cardLevels[soldierIndex]) {
										BattleUnit bu = new BattleUnit(
												k, instance,
												0,
												com.nortator.game.GameState.laneRows[spawnPosC[i]]);
										host.addEffectActor(bu);
										soldierCount++;
										spawnPosA[soldierIndex]++;
									}
								}
								// Unit types are used round-robin, one type per spawn round, and
								// lanes are drawn again next round.
								soldierIndex++;
								if (soldierIndex > unlockedFlags.length - 1)
									soldierIndex = 0;
								isFinished2 = false;
							}
							// When this stage's target is met, the next entry of extraGroups is
							// loaded. After the last entry, battleStarted is set and no more
							// rounds run.
							if (soldierCount == soldierTotal) {
								if (skillIndex < com.nortator.game.GameState.extraGroups.length - 1) {
									skillIndex++;
									initSoldierWave(com.nortator.game.GameState.extraGroups[skillIndex]);
								} else {
									com.nortator.game.GameState.battleStarted = true;
								}
								retainedCount = 0;
							}
						}
						updateWave();
						checkTransitions();
					}
				} else {
					updateWave();
					checkTransitions();
				}
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 5
						&& com.nortator.game.GameState.battleTarget != -1) {
					// Modes 5 and 8 each add a vehicle on a random lane every 900 ticks. The
					// 450-tick release below shares the same counter, but only one table value
					// applies on a given tick.
					counter++;
					if (counter >= 900) {
						int ri = Collision
								.random(com.nortator.game.GameState.laneRows.length);
						Vehicle rv = new Vehicle(
								1,
								com.nortator.game.GameState.battleTarget,
								instance,
								0,
								instance.host.mapWidth,
								com.nortator.game.GameState.laneRows[ri]);
						host.addEffectActor(rv);
						counter = 0;
					}
				} else if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 8
						&& com.nortator.game.GameState.battleTarget != -1) {
					counter++;
					if (counter >= 900) {
						int ri = Collision
								.random(com.nortator.game.GameState.laneRows.length);
						Vehicle rv = new Vehicle(
								3,
								com.nortator.game.GameState.battleTarget,
								instance,
								instance.host.mapWidth,
								0,
								com.nortator.game.GameState.laneRows[ri]);
						host.addActor(rv);
						counter = 0;
					}
				}
				if (com.nortator.game.GameState.helpPage != 8
						&& (com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 4 || com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 6)) {
					counter++;
					if (counter >= 450) {
						// release the next pending unit
						for (int i = 0; i < levelSlots.length; i++) {
							if (levelSlots[i] != -1) {
								host.addEffectActor((Actor) host.particles.get(i));
								levelSlots[i] = -1;
								com.nortator.game.GameState.tutorialDone = true;
								break;
							}
						}
						counter = 0;
					}
				}
				if (com.nortator.game.GameState.helpPage == 8) {
					if (!com.nortator.game.GameState.isGuideC
							&& !com.nortator.game.GameState.isRetryAllowed)
						updateGrain();
				} else if (com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9
						&& !com.nortator.game.GameState.isGuideA
						&& !com.nortator.game.GameState.isGuideB
						&& !com.nortator.game.GameState.isGuideC
						&& !com.nortator.game.GameState.isRetryAllowed)
					updateGrain();
			}
			if (com.nortator.game.GameState.helpPage != 8 && waveActive
					&& com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] == 9) {
				spawnTimer++;
				for (int i = 0; i < 5; i++) {
					// slotCooldownDone[i] is true while slot i is cooling down. The wait is the
					// record's cooldown times 30 ticks; a cooldown of 4 gives 120 ticks.
					if (slotCooldownDone[i]) {
						cooldowns[i] += 1L;
						if (cooldowns[i] >= WoodStoneLoader.records[i].cooldown * 30) {
							slotCooldownDone[i] = false;
							cooldowns[i] = 0L;
						}
					}
				}
				// New cards stop once 7 are on the conveyor.
				if (spawnTimer >= 150) {
					if (host.messages.size() < 7) {
						int slotIdx;
						// Retries until it finds a slot that is not cooling down, so at least one
						// of the five slots must be free here.
						do {
							slotIdx = Collision.random(5);
						} while (slotCooldownDone[slotIdx]);

						// The tween runs from the spawn point to slot button 28 plus the current
						// message count. The count is below 7 here, so the target is one of
						// buttons 28 to 34.
						float sx = buttons[27].x, sy = buttons[34].y, ex = buttons[host.messages.size() + 28].x, ey = buttons[host.messages
								.size()
								+ 28].y;
						MoveTween mt = new MoveTween(sx,
								sy, ex, ey, 2f, 0, 0, slotIdx, 0);
						host.addMessage(mt);
						setResetRequested(true);
						slotCooldownDone[slotIdx] = true;
						cooldowns[slotIdx] = 0L;
					} else
						setResetRequested(false);
				}
			}
			if (!idleFlag) {
				idleTicks++;
				// idleFlag is raised after 451 idle ticks.
				if (idleTicks > 450) {
					idleFlag = true;
					idleTicks = 0;
				}
			}
			if (fadeTarget.finished) {
				idleFlag = false;
				fadeTarget.setAction(5, 1);
			}
			break;
		}
		case 2:
			if (com.nortator.game.GameState.helpPage == 1
					&& com.nortator.game.GameState.helpStep == 9
					&& com.nortator.game.GameState.stageResults[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep][0] == 0) {
				flashTimer++;
			}
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					if (gaugeRising)
						gaugeAlpha -= 10;
					else
						gaugeAlpha += 10;
					// Here the gauge swings between 50 and 100 in steps of 10.
					if (gaugeAlpha >= 100) {
						gaugeRising = true;
						gaugeAlpha = 100;
					} else if (gaugeAlpha <= 50) {
						gaugeRising = false;
						gaugeAlpha = 50;
					}
				} else {
					// Spends tier counts to raise the hero at most one level per tick, capped at
					// 10. HeroUpgradeData.entries must therefore reach index 10, and heroLevels
					// stores the level minus one.
					if (com.nortator.game.GameState.heroExp[host.hero.lastAction] >= HeroUpgradeData.entries[host.hero.lifePoints].value) {
						if (host.hero.lifePoints >= 10)
							host.hero.lifePoints = 10;
						else {
							com.nortator.game.GameState.heroExp[host.hero.lastAction] -= HeroUpgradeData.entries[host.hero.lifePoints].value;
							host.hero.lifePoints++;
							com.nortator.game.GameState.heroLevels[host.hero.lastAction] = host.hero.lifePoints - 1;
						}
					}
					// Stats are rebuilt from the hero records every tick, so they always follow
					// the current level.
					host.hero.maxEnergy = com.nortator.game.GameState.getTypeAttack(
							HeroLoader.records[host.hero.lastAction].hpBase,
							HeroLoader.records[host.hero.lastAction].hpGrowth,
							host.hero.lifePoints);
					host.hero.maxHp = com.nortator.game.GameState.getTypeAttack(
							HeroLoader.records[host.hero.lastAction].defenseBase,
							HeroLoader.records[host.hero.lastAction].defenseGrowth,
							host.hero.lifePoints);
				}
			}
			// resultShown makes the payout happen once, and only after the result rows and the
			// experience count are both done.
			if (!resultShown && active && allDone) {
				// Pages 7 and 8 never give copper. Other pages give 10 copper only when the stage
				// record's first field is 0.
				if (com.nortator.game.GameState.helpPage != 8
						&& com.nortator.game.GameState.helpPage != 7
						&& com.nortator.game.GameState.stageResults[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep][0] == 0)
					com.nortator.game.GameState.addIngots(10);
				com.nortator.game.GameState.markSlotSpecial();
				com.nortator.game.GameState
				.addTime(com.nortator.game.GameState.pickCount);
				resultShown = true;
			}
			break;
		case 3:
			if (com.nortator.game.GameState.helpPage == 8
					|| com.nortator.game.GameState.levelTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep] != 9) {
				if (com.nortator.game.GameState.helpPage == 8
						&& com.nortator.game.GameState.helpStep == 0) {
					if (gaugeRising)
						gaugeAlpha -= 10;
					else
						gaugeAlpha += 10;
					if (gaugeAlpha >= 100) {
						gaugeRising = true;
						gaugeAlpha = 100;
					} else if (gaugeAlpha <= 50) {
						gaugeRising = false;
						gaugeAlpha = 50;
					}
				} else {
					if (com.nortator.game.GameState.heroExp[host.hero.lastAction] >= HeroUpgradeData.entries[host.hero.lifePoints].value) {
						if (host.hero.lifePoints >= 10)
							host.hero.lifePoints = 10;
						else {
							com.nortator.game.GameState.heroExp[host.hero.lastAction] -= HeroUpgradeData.entries[host.hero.lifePoints].value;
							host.hero.lifePoints++;
							com.nortator.game.GameState.heroLevels[host.hero.lastAction] = host.hero.lifePoints - 1;
						}
					}
					host.hero.maxEnergy = com.nortator.game.GameState.getTypeAttack(
							HeroLoader.records[host.hero.lastAction].hpBase,
							HeroLoader.records[host.hero.lastAction].hpGrowth,
							host.hero.lifePoints);
					host.hero.maxHp = com.nortator.game.GameState.getTypeAttack(
							HeroLoader.records[host.hero.lastAction].defenseBase,
							HeroLoader.records[host.hero.lastAction].defenseGrowth,
							host.hero.lifePoints);
				}
			}
			if (!resultShown && active && allDone) {
				com.nortator.game.GameState.addTime(com.nortator.game.GameState.pickCount);
				resultShown = true;
			}
			break;
		default:
			break;
		}
	}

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
			if (!GameState.isRetryAllowed && !locked)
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
						if (GameState.ingots >= 50 && this.cooldownTime >= 300L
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
						&& !this.barDisplay && !this.hasTarget
						&& !this.hasSecondTarget) {
					if (Collision.pointInRect(x, y, this.buttons[41].x, this.buttons[41].y,
									this.buttons[41].width, this.buttons[41].height)) {
						this.disabled = true;
					} else {
						this.disabled = false;
					}
					if (Collision.pointInRect(x, y, this.buttons[49].x, this.buttons[49].y,
									this.buttons[49].width, this.buttons[49].height)) {
						this.exitPending = true;
					} else {
						this.exitPending = false;
					}
				}
				// While the bar is shown, only the third button of atlas frame 27, centered on
				// screen, is tested.
				if (this.barDisplay) {
					Button[] menuFrames = this.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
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
					if ((GameState.tutorialFinished[4] && GameState.helpPage == 0 && GameState.helpStep > 2)
							|| (GameState.tutorialFinished[4] && GameState.helpPage > 0)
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
						else if (!this.autoPlay && GameState.ingots >= 50 && this.cooldownTime >= 300L && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            this.actionPressed = true;
                        }
						else {
                            this.actionPressed = false;
                        }
					}
					// autoPlay, hasTarget and hasSecondTarget are checked in that order, so only
					// the first one set is handled.
					if (this.autoPlay) {
						int recordIndex = host.hero.lastAction;
						// 33号记录沿用3号的尺寸
						if (recordIndex == 33) {
							recordIndex = 3;
						}
						
						if (host.hero != null) {
                            // Centers the hero's footprint on the touch and clamps it to the map.
                            // Width is frameSize[0] tiles, so cameraX stays in [0, mapWidth -
                            // width]. Example: frameSize[0]=2 and tileSize=32 give half-width 32.
                            // World x 20 gives 0, world x 500 gives 468, and world x 950 on a 960
                            // map gives 896.
                            if (instance.scrollX + x < HeroSkillLoader.records[recordIndex].frameSize[0] * TileMap.tileSize / 2) {
                                this.cameraX = 0;
                            }
							else if (instance.scrollX + x > host.mapWidth - HeroSkillLoader.records[recordIndex].frameSize[0] * TileMap.tileSize / 2) {
                                this.cameraX = host.mapWidth
                                        - HeroSkillLoader.records[recordIndex].frameSize[0] * TileMap.tileSize;
                            }
							else {
                                this.cameraX = (int) (instance.scrollX + x - HeroSkillLoader.records[recordIndex].frameSize[0] * TileMap.tileSize / 2);
                            }
                        }
						
						// A frameSize height of 6 tiles takes the raw touch y with no row
						// clamping.
						if (host.hero != null && HeroSkillLoader.records[recordIndex].frameSize[1] == 6) {
                            this.cameraY = (int) y;
                        } else {
                            if (y < GameState.laneRows[0] * TileMap.tileSize) 
                                y = GameState.laneRows[0] * TileMap.tileSize;
                            
                            // Keeps the frameSize's bottom row at or above laneRows[5].
                            // Example: thresholds 2 and 9, frameSize[1]=2, tileSize=32 clamp y to
                            // [64, 256].
                            if (host.hero != null && y >= (GameState.laneRows[5] + 1 - HeroSkillLoader.records[recordIndex].frameSize[1]) * TileMap.tileSize)
                                y = (GameState.laneRows[5] + 1 - HeroSkillLoader.records[recordIndex].frameSize[1]) * TileMap.tileSize;

                            if (y / TileMap.tileSize >= GameState.laneRows[0]) {
                                this.cameraY = (int) y;
                            }
                        }
                    } 
					else if (this.hasTarget) {
                        // Placement only reacts inside the spawnZones rows. The first touch
                        // creates the unit from the world x and tile row, and later touches move
                        // it by pixel position.
                        if (y >= this.spawnZones[0] && y <= this.spawnZones[1]) {
                            if (host.npcSprite == null) {
                                host.npcSprite = new BattleUnit(GameState.targetCardSlotSoldierCardId[GameState.roundCount], instance, (int) (this.scrollX + x), (int) y / TileMap.tileSize);
                            }
                            else {
                            	host.npcSprite.setPosition(this.scrollX + x, y);
                            	// Type 5 units recompute every plot's state on each move. Only
                            	// plots that hitbox 0 overlaps end at 1, and all others are reset
                            	// to 0.
                            	if (host.npcSprite.actorType == 5) {
                            		for (int j = 0; j < host.lightEffects.size(); ++j) {
                                        final FarmPlot plot = (FarmPlot)host.lightEffects.get(j);
                                        if (Collision.overlaps(host.npcSprite.hitBoxes[0].x + host.npcSprite.offsetX, 
                                        				host.npcSprite.hitBoxes[0].y + host.npcSprite.offsetY, 
                                        				host.npcSprite.hitBoxes[0].width,
                                        				host.npcSprite.hitBoxes[0].height, 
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
						if (host.mount == null) {
							host.mount = new WoodStoneBullet(GameState.targetCardSlotSoldierCardId[GameState.roundCount],
									   1,
									   (int) y / TileMap.tileSize);
						}
						// The bullet is created once and then reset on every touch, with start and
						// end both at the touch's world x and tile row.
						host.mount.reset((int)(scrollX + x), (int)y / TileMap.tileSize, (int) (scrollX + x), (int) y / TileMap.tileSize);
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
	
	@Override
	public final void handleTouch2(float screenX, float screenY) {
		if(!paused) {
			if(this.state != 0) {
				if(this.state == 1) {
					if(Collision.pointInRect(screenX, screenY, this.menuButtons[2].x, this.menuButtons[2].y, this.menuButtons[2].width, this.menuButtons[2].height)) {
						this.hasStar1 = true;
					}else if(Collision.pointInRect(screenX, screenY, this.menuButtons[3].x, this.menuButtons[3].y, this.menuButtons[3].width, this.menuButtons[3].height)) {
						this.hasStar2 = true;
					}else if(Collision.pointInRect(screenX, screenY, this.menuButtons[4].x, this.menuButtons[4].y, this.menuButtons[4].width, this.menuButtons[4].height)) {
						this.hasStar3 = true;
					}else if(Collision.pointInRect(screenX, screenY, this.menuButtons[5].x, this.menuButtons[5].y, this.menuButtons[5].width, this.menuButtons[5].height) && screenX >= this.menuButtons[0].x && screenX <= this.menuButtons[0].x + this.menuButtons[0].width) {
						// Volume is the touch's fraction across the bar, held to 0..1 by the x
						// bounds test above. Example: a bar at x=100 with width 200, touched at
						// x=150, gives 0.25.
						SoundManager.setVolume((screenX - this.menuButtons[0].x) / this.menuButtons[0].width);
						SoundManager.syncEnabled();
					}else	if(Collision.pointInRect(screenX, screenY, this.menuButtons[6].x, this.menuButtons[6].y, this.menuButtons[6].width, this.menuButtons[6].height) && screenX >= this.menuButtons[1].x && screenX <= this.menuButtons[1].x + this.menuButtons[1].width) {
						MusicManager.setVolume((screenX - this.menuButtons[1].x) / this.menuButtons[1].width);
						MusicManager.syncEnabled();
					}
				}else if(this.state != 2 && this.state != 3) {
					if(this.state == 6) {
						if(Collision.pointInRect(screenX, screenY, this.gameOverButtons[29].x, this.gameOverButtons[29].y, this.gameOverButtons[29].width, this.gameOverButtons[29].height)) {
							this.gameOver = true;
						}
					}
				}else if(this.active) {
					// On help page 6 step 9, only cellFrames[22] responds, and it sets hasStar3
					// instead of its usual hasStar2.
					if(GameState.helpPage == 6 && GameState.helpStep == 9 && this.state == 2) {
						if(this.state == 2 && Collision.pointInRect(screenX, screenY, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
							this.hasStar3 = true;
						}
					}else if(Collision.pointInRect(screenX, screenY, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
						this.hasStar1 = true;
					}else if(Collision.pointInRect(screenX, screenY, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
						this.hasStar2 = true;
					}else if(this.state == 2 && Collision.pointInRect(screenX, screenY, this.cellFrames[7].x, this.cellFrames[7].y, this.cellFrames[7].width, this.cellFrames[7].height)) {
						this.hasStar3 = true;
					}
				}
			}else {
				if(!paused) {
					// The two tests are independent, so a touch inside both frames sets both
					// buttonLeft and buttonRight.
					if(GameState.stageIndex == 1 && GameState.helpPage == 8 && GameState.helpStep == 0 && !GameState.isFirstRun) {
						if(Collision.pointInRect(screenX, screenY, this.cachedFrames[2].x, this.cachedFrames[2].y, this.cachedFrames[2].width, this.cachedFrames[2].height)) {
							this.buttonLeft = true;
						}
						if(Collision.pointInRect(screenX, screenY, this.cachedFrames[3].x, this.cachedFrames[3].y, this.cachedFrames[3].width, this.cachedFrames[3].height)) {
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
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								// slotCosts is read here as a rectangle: x, y, width, height.
								if(Collision.pointInRect(screenX, screenY, GameState.slotCosts[0], GameState.slotCosts[1], GameState.slotCosts[2], GameState.slotCosts[3])) {
									host.hero.selected = true;
								}
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 3) {
								this.enabled = true;
								return;
							}else if(this.phase2 == 4) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 5) {
								this.enabled = true;
							}else if(this.phase2 == 6) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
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
									if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
										this.actionDone = true;
									}
									return;
								}
								if(this.phase2 == 3 || this.phase2 == 4) {
									this.enabled = false;
									if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
										this.actionDone = true;
									}
									return;
								}
							}
						}else if(GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								this.onCardTouched(screenX, screenY);
								return;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideG && GameState.helpPage == 8 && GameState.helpStep == 0) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}
						}else if(GameState.isGuideE && GameState.helpPage == 8) {
							if(this.phase2 == 0) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
									this.actionDone = true;
								}
								return;
							}else if(this.phase2 == 1) {
								this.enabled = false;
								// The action needs both 50 copper and a cooldown of at least 300.
								// cooldownTime starts at 300, so the first press is allowed.
								if(GameState.ingots >= 50 && this.cooldownTime >= 300L) {
									if(Collision.pointInRect(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
										this.actionPressed = true;
										this.enabled = false;
									}
								}
								return;
							}else if(this.phase2 == 2) {
								this.enabled = false;
								if(Collision.pointInRect(screenX, screenY, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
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
								if(!this.barDisplay && Collision.pointInRect(screenX, screenY, this.buttons[41].x, this.buttons[41].y, this.buttons[41].width, this.buttons[41].height)) {
									this.disabled = true;
									this.enabled = false;
									return;
								}
								if(!this.barDisplay && Collision.pointInRect(screenX, screenY, this.buttons[49].x, this.buttons[49].y, this.buttons[49].width, this.buttons[49].height)) {
									this.exitPending = true;
									this.enabled = false;
									return;
								}
							}
							
							if(this.barDisplay) {
								// Layout 27 is placed at the screen centre on each touch, so the
								// hit test matches the drawn position.
								Button[] showButton = this.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
								if(Collision.pointInRect(screenX, screenY, showButton[2].x, showButton[2].y, showButton[2].width, showButton[2].height)) {
									this.dropPressed = true;
									this.enabled = false;
									return;
								}
							}else {
								if(Collision.pointInRect(screenX, screenY, this.buttons[9].x, this.buttons[9].y, this.buttons[9].width, this.buttons[9].height)) {
									this.enabled = false;
									this.cancelled = true;
								}else {
									this.cancelled = false;
								}
								
								// && binds tighter than ||. The block is entered if card 4 is
								// ready past step 2 of page 0, if card 4 is ready on any later
								// page, or during guide E on page 8.
								if(GameState.tutorialFinished[4] && GameState.helpPage == 0 && GameState.helpStep > 2 || GameState.tutorialFinished[4] && GameState.helpPage > 0 || GameState.isGuideE && GameState.helpPage == 8) {
									// On page 8 the copper cost is not checked, only the cooldown.
									if(GameState.helpPage == 8) {
										if(this.cooldownTime >= 300L && Collision.pointInRect(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
											int page = GameState.helpPage;
											this.actionPressed = true;
											this.enabled = false;
											return;
										}
									}else if(this.cooldownTime >= 300L && Collision.pointInRect(screenX, screenY, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
										if(GameState.ingots >= 50) {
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
								if(GameState.tutorialFinished[6] || GameState.helpPage == 8 && (GameState.isGuideG && this.phase2 > 0 || GameState.bonusTimer >= 5)) {
									if(GameState.helpPage == 8 || GameState.levelTable[GameState.helpPage][GameState.helpStep] != 9) {
										if(Collision.pointInRect(screenX, screenY, this.buttons[10].x, this.buttons[10].y, this.buttons[10].width, this.buttons[10].height)) {
											// Selected card 33 uses skill record 3. Every other
											// value indexes the records directly.
											int i = host.hero.lastAction == 33 ? 3 : host.hero.lastAction;
											if(host.hero == null) {
												this.autoPlay = false;
												this.enabled = false;
											}else if(host.hero.isAlive() && host.hero.hp >= HeroSkillLoader.records[i].cost && !this.isPaused) {
												this.enabled = false;
												this.autoPlay = true;
												if(host.hero != null) {
													// Centres the card's frameSize on the touch in world
													// coordinates. Example: frameSize[0]=2 and tileSize=40
													// give scrollX + screenX - 40.
													this.cameraX = (int) (instance.scrollX + screenX - HeroSkillLoader.records[i].frameSize[0] * TileMap.tileSize / 2);
													host.hero.skillQueued = true;
												}
												// Clamps the drop row between laneRows[0] and
												// the last row where the card's height still fits.
												// Example: laneRows[5]=5, frameSize[1]=2 and
												// tileSize=40 give a maximum f of (5+1-2)*40 = 160.
												float f = screenY;
												if(f < GameState.laneRows[0] * TileMap.tileSize) {
													f = GameState.laneRows[0] * TileMap.tileSize;
												}
												if(host.hero != null && f >= (GameState.laneRows[5] + 1 - HeroSkillLoader.records[i].frameSize[1]) * TileMap.tileSize) {
													f = (GameState.laneRows[5] + 1 - HeroSkillLoader.records[i].frameSize[1]) * TileMap.tileSize;
												}
												// This is false only when the upper clamp ends above
												// the lower one. In that case cameraY keeps its
												// previous value.
												if(f / TileMap.tileSize >= GameState.laneRows[0]) {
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
								if(host.hero != null) {
									// The flash is skipped in guide A page 0 step 0 phase 1, in
									// guide C page 8 phase 3, when release() returns true, and for
									// unit type 7.
									if((!GameState.isGuideA || GameState.helpPage != 0 || GameState.helpStep != 0 || this.phase2 != 1) && (!GameState.isGuideC || GameState.helpPage != 8 || this.phase2 != 3) && !host.hero.isKilled() && host.hero.lastAction != 7) {
										host.hero.selected = true;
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
	 * Moves the guided sequence to its next step and folds its tip box back to scale 0.
	 */
	public final void advance() {
		this.tipScaleX = 0;
		this.tipScaleY = 0;
		this.phase2++;
	}

    @Override
    public final void handleTouch3(float x, float y) {
        int hitAny;
        // While paused, only windowGroup1Frames[1] and windowGroup1Frames[2] respond, and each of them clears
        // paused. Every other tap is dropped.
        if (paused) {
            if (Collision.pointInRect(x, y, GameState.windowGroup1Frames[1].x, GameState.windowGroup1Frames[1].y, GameState.windowGroup1Frames[1].width, GameState.windowGroup1Frames[1].height)) {
                paused = false;
                GameState.cancelPressed = true;
            } else if (Collision.pointInRect(x, y, GameState.windowGroup1Frames[2].x, GameState.windowGroup1Frames[2].y, GameState.windowGroup1Frames[2].width, GameState.windowGroup1Frames[2].height)) {
                GameState.confirmPressed = true;
                MainGame.instance.host.pay(3);
                paused = false;
            }
        } else if (state == 0) {
            // On stage 1, help page 8, outside the first run, every tap returns here. Only the two
            // overlay buttons act, so the battle controls below never receive input.
            if (GameState.stageIndex == 1 && GameState.helpPage == 8 && !GameState.isFirstRun) {
                if (buttonLeft && Collision.pointInRect(x, y, cachedFrames[2].x, cachedFrames[2].y, cachedFrames[2].width, cachedFrames[2].height)) {
                    MainGame.instance.host.pay(0);
                }
                if (buttonRight && Collision.pointInRect(x, y, cachedFrames[3].x, cachedFrames[3].y, cachedFrames[3].width, cachedFrames[3].height)) {
                    dismissOverlay();
                    return;
                }
                return;
            }
            enabled = true;
            if (GameState.isRetryAllowed) {
                // story dialog: a tap first reveals the current lines, then pages on
                if (Collision.pointInRect(x, y, 0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
                    // The reveal length counts firstLine and, if it exists, the next line. With
                    // lines of 12 and 9 chars and visibleChars at 5, the tap jumps visibleChars to
                    // 21 and ends. Only the following tap pages on.
                    int length = TextScroller.lines[TextScroller.firstLine].length();
                    if (TextScroller.lines.length > TextScroller.firstLine + 1) {
                        length += TextScroller.lines[TextScroller.firstLine + 1].length();
                    }
                    if (TextScroller.visibleChars < length) {
                        TextScroller.visibleChars = length;
                        return;
                    }

                    // This is the last page once fewer than five lines remain from firstLine. With
                    // 10 lines, firstLine goes 0, 4, 8, and at 8 the check 12 >= 10 moves on to
                    // the next story entry.
                    if (TextScroller.firstLine + 4 >= TextScroller.lines.length) {
                        TextScroller.firstLine = 0;
                        // Entry 2 waits for the battle unit to reach its target. The tap returns
                        // without advancing, but firstLine has already been reset to 0.
                        if (GameState.bonusTimer == 2 && (host.hero.posX != host.hero.targetX || host.hero.posY != host.hero.targetY)) {
                            return;
                        }

                        // bonusTimer is only incremented here while it is 5 or less. Entries 6 to
                        // 11 are stepped by the chain below.
                        if (GameState.bonusTimer <= 5) {
                            GameState.bonusTimer++;
                        }

                        // Running past the last storyLines entry ends the dialog. bonusTimer goes
                        // back to 0, dialog mode is left and help opens.
                        if (GameState.bonusTimer > GameState.storyTexts.length - 1) {
                            GameState.bonusTimer = GameState.storyTexts.length - 1;
                            GameState.bonusTimer = 0;
                            GameState.isRetryAllowed = false;
                            GameState.isHelpOpen = true;
                            return;
                        } else if (GameState.bonusTimer != 2 || host.hero.posX == host.hero.targetX && host.hero.posY == host.hero.targetY) {
                            TextScroller.reset();
                            TextScroller.lines = TextScroller.layoutText(20, GameState.storyTexts[GameState.bonusTimer], cardCost);
                        }
                    } else {
                        TextScroller.visibleChars = 0;
                        TextScroller.firstLine += 4;
                        if (GameOptions.debugTrace) {
                            System.out.println("nextLine maxline=4 | start=" + TextScroller.firstLine);
                        }
                    }
                }
                // This chain runs on every tap in dialog mode. Each of entries 5 to 10 steps
                // bonusTimer by one and clears isRetryAllowed, so play resumes between entries.
                // Entry 11 closes the dialog and opens help.
                if (GameState.bonusTimer == 5) {
                    GameState.bonusTimer++;
                    GameState.isRetryAllowed = false;
                    // Without card 6, one Soldier of type 15 at x 600 and one of type 16 at x 650
                    // spawn per laneRows row, and guide G starts. With card 6, the bar is
                    // shown and each slot gets the card id equal to its index.
                    if (!GameState.tutorialFinished[6]) {
                        GameState.isGuideG = true;
                        for (hitAny = 0; hitAny < GameState.laneRows.length; hitAny++) {
                            Soldier soldier = new Soldier(15, instance, 600, GameState.laneRows[hitAny]);
                            host.addActor(soldier);
                        }
                        for (hitAny = 0; hitAny < GameState.laneRows.length; hitAny++) {
                            Soldier soldier = new Soldier(16, instance, 650, GameState.laneRows[hitAny]);
                            host.addActor(soldier);
                        }
                    } else {
                        this.barDisplay = true;
                        for (hitAny = 0; hitAny < GameState.targetCardSlotSoldierCardId.length; hitAny++) {
                            GameState.targetCardSlotSoldierCardId[hitAny] = hitAny;
                        }
                    }
                } else if (GameState.bonusTimer == 6) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    // scrollX 0 pairs with a view origin of centerX. Guide A's first step keeps
                    // the same offset with 1000 and centerX + 1000, so the two values must be
                    // changed together.
                    scrollX = 0.0F;
                    MainGame.instance.topGraphics.position.x = DisplayConfig.centerX;
                } else if (GameState.bonusTimer == 7) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                } else if (GameState.bonusTimer == 8) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                } else if (GameState.bonusTimer == 9) {
                    com.nortator.a.unit.CombatUnit unit;
                    // isInitialized selects the x of the type 9 CombatUnit from scrollRangeNear[1] or
                    // scrollRangeFar[1]. The y always comes from laneRows[3].
                    if (!GameState.isInitialized) {
                        unit = new com.nortator.a.unit.CombatUnit(9, instance, GameState.scrollRangeNear[1], GameState.laneRows[3]);
                    } else {
                        unit = new com.nortator.a.unit.CombatUnit(9, instance, GameState.scrollRangeFar[1], GameState.laneRows[3]);
                    }
                    host.addActor(unit);
                    host.boss = unit;
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    // Guide H starts only if no guide is shown and card 4 is not ready yet.
                    if (!GameState.battleMode && !GameState.tutorialFinished[4]) {
                        GameState.isGuideH = true;
                    }
                } else if (GameState.bonusTimer == 10) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    scrollX = 0.0F;
                    MainGame.instance.topGraphics.position.x = DisplayConfig.centerX;
                } else if (GameState.bonusTimer == 11) {
                    GameState.bonusTimer = 0;
                    GameState.isRetryAllowed = false;
                    GameState.isHelpOpen = true;
                }
                // On reaching entry 2, the battle unit is sent to centerX on its current row.
                // Since targetY is taken from posY, the wait above ends when posX reaches centerX.
                if (GameState.bonusTimer == 2) {
                    host.hero.setAnim(1, 1, -1);
                    host.hero.targetX = DisplayConfig.centerX;
                    host.hero.targetY = (int) host.hero.posY;
                    TextScroller.reset();
                    TextScroller.lines = TextScroller.layoutText(20, GameState.storyTexts[GameState.bonusTimer], cardCost);
                }
            } else if (!locked) {
                // tutorial guides; some steps fall through to the normal controls below
                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                            scrollX = 1000.0F;
                            MainGame.instance.topGraphics.position.x = DisplayConfig.centerX + 1000;
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 == 1) {
                        Collision.pointInRect(x, y, GameState.slotCosts[0], GameState.slotCosts[1], GameState.slotCosts[2], GameState.slotCosts[3]);
                    } else if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                            GameState.addIngots(100);
                        }
                        this.actionDone = false;
                    } else if (this.phase2 == 3) {
                        // Step 3 advances once the view has been scrolled to either end, meaning
                        // scrollX of 450 or more, or 50 or less. The tap still falls through to
                        // the normal controls.
                        if (scrollX >= 450.0F || scrollX <= 50.0F) {
                            advance();
                        }
                    } else {
                        if (this.phase2 == 4 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                advance();
                                // The enemy spawn x depends on the scroll: 1800 when scrollX is
                                // 1000 or more, otherwise 1100.
                                if (scrollX >= 1000.0F) {
                                    host.addActor(new Soldier(15, instance, 1800, GameState.laneRows[2]));
                                } else {
                                    host.addActor(new Soldier(15, instance, 1100, GameState.laneRows[2]));
                                }
                            }
                            this.actionDone = false;
                            return;
                        }
                        if (this.phase2 != 5) {
                            if (this.phase2 == 6 && this.actionDone) {
                                if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                    GameState.addIngots(100);
                                    GameState.isGuideA = false;
                                    this.barDisplay = true;
                                    // A phase2 of -1 ends guide A. Card 0 and slot 0 unlock, and
                                    // progress is saved only when the button was hit.
                                    this.phase2 = -1;
                                    GameState.tutorialFinished[0] = true;
                                    GameState.cardLocked[0] = true;
                                    MainGame.instance.host.saveData();
                                }
                                this.actionDone = false;
                            }
                            return;
                        }
                    }
                } else if (GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                        }
                        this.actionDone = false;
                        return;
                    } else if (this.phase2 == 1) {
                        // falls through to the normal controls
                    } else if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                            GameState.addIngots(100);
                        }
                        this.actionDone = false;
                        return;
                    } else if (this.phase2 == 3 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                        }
                        this.actionDone = false;
                    } else if (this.phase2 == 4 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            GameState.isGuideB = false;
                            this.barDisplay = true;
                            this.phase2 = -1;
                            GameState.tutorialFinished[1] = true;
                            MainGame.instance.host.saveData();
                        }
                        this.actionDone = false;
                    } else {
                        return;
                    }
                } else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 != 1) {
                        if (this.phase2 == 2 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                GameState.addIngots(100);
                                this.barDisplay = true;
                                // Guide C resets phase2 to 0 on completion, unlike guides A and B,
                                // which use -1.
                                this.phase2 = 0;
                                GameState.tutorialFinished[2] = true;
                                GameState.cardLocked[1] = true;
                                MainGame.instance.host.saveData();
                                GameState.isGuideC = false;
                            }
                            this.actionDone = false;
                        }
                        return;
                    }
                } else if (GameState.isGuideG) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 != 1) {
                        if (this.phase2 == 2 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                GameState.addIngots(100);
                                GameState.isGuideG = false;
                                this.barDisplay = true;
                                this.phase2 = 0;
                                GameState.tutorialFinished[6] = true;
                                MainGame.instance.host.saveData();
                                // On help page 8, slots 1 to 6 receive cards 1 to 6. Slot 0 keeps
                                // its current card.
                                if (GameState.helpPage == 8) {
                                    GameState.targetCardSlotSoldierCardId[1] = 1;
                                    GameState.targetCardSlotSoldierCardId[2] = 2;
                                    GameState.targetCardSlotSoldierCardId[3] = 3;
                                    GameState.targetCardSlotSoldierCardId[4] = 4;
                                    GameState.targetCardSlotSoldierCardId[5] = 5;
                                    GameState.targetCardSlotSoldierCardId[6] = 6;
                                }
                            }
                            this.actionDone = false;
                        }
                        return;
                    }
                    // counter is zeroed only in guide G step 1, just before the tap falls through
                    // to the normal controls.
                    counter = 0;
                } else if (GameState.isGuideE && GameState.helpPage == 8) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advance();
                        }
                        this.actionDone = false;
                        return;
                    }
                    // In guide E step 1, only buttons[45] with actionPressed set does anything. On
                    // page 8 that tap turns auto battle off.
                    if (this.phase2 == 1) {
                        if (actionPressed && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            actionPressed = false;
                            if (GameState.helpPage == 8) {
                                spawnChancedWave(false);
                            }
                        }
                        return;
                    }
                    if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            GameState.addIngots(100);
                            advance();
                        }
                        this.actionDone = false;
                        return;
                    }
                    // Step 3 completes guide E on any tap, wherever it lands.
                    if (this.phase2 == 3) {
                        GameState.isGuideE = false;
                        GameState.tutorialFinished[4] = true;
                        MainGame.instance.host.saveData();
                    }
                    return;
                }
                // While guide H is active, every normal control is blocked.
                if (!GameState.isGuideH) {
                    if (!(GameState.isGuideA || GameState.isGuideB || GameState.isGuideC || GameState.isGuideE)) {
                        // When the bar is hidden and disabled is set, buttons[41] brings the bar
                        // back and the tap is consumed. Any other tap just clears disabled.
                        if (!this.barDisplay && disabled && Collision.pointInRect(x, y, this.buttons[41].x, this.buttons[41].y, this.buttons[41].width, this.buttons[41].height)) {
                            this.barDisplay = true;
                            disabled = false;
                            return;
                        }
                        disabled = false;
                        // With exitPending set, buttons[49] switches to the game-over state 6.
                        if (exitPending && Collision.pointInRect(x, y, this.buttons[49].x, this.buttons[49].y, this.buttons[49].width, this.buttons[49].height)) {
                            exitPending = false;
                            setState(6);
                            return;
                        }
                    }
                    if (this.barDisplay) {
                        // While the bar is shown, only button 2 of atlas frame 27 reacts, and only
                        // after dropPressed. It starts the wave and hides the bar. Any tap clears
                        // dropPressed.
                        if (dropPressed) {
                            Button[] controls = this.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                            if (Collision.pointInRect(x, y, controls[2].x, controls[2].y, controls[2].width, controls[2].height)) {
                                if (!waveActive) {
                                    waveActive = true;
                                }
                                this.barDisplay = false;
                            }
                            dropPressed = false;
                        }
                    } else {
                        // The pause artwork and its buttons are loaded on the first pause and
                        // reused after that. Music stops here and is restarted per map by the
                        // resume button in state 1.
                        if (cancelled && Collision.pointInRect(x, y, this.buttons[9].x, this.buttons[9].y, this.buttons[9].width, this.buttons[9].height)) {
                            cancelled = false;
                            pauseMenuOpen = true;
                            if (this.backgroundAnim == null) {
                                this.backgroundAnim = new Animation(GameOptions.spriteDir + "upause", "upause");
                                this.menuButtons = this.backgroundAnim.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
                            }
                            setState(1);
                            MusicManager.stopAll();
                        }
                        // The auto-battle button works only once card 4 is ready past the early
                        // tutorial, or during guide E on page 8. Turning auto battle on needs at
                        // least 50 copper, and on page 8 the button only turns it off. All other
                        // taps, including taps on this button when actionPressed is unset, go to
                        // the three handlers below in this order.
                        if ((GameState.tutorialFinished[4] && GameState.helpPage == 0 && GameState.helpStep > 2 || GameState.tutorialFinished[4] && GameState.helpPage > 0 || GameState.isGuideE && GameState.helpPage == 8) && actionPressed && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            actionPressed = false;
                            if (GameState.helpPage == 8) {
                                spawnChancedWave(false);
                            } else if (GameState.ingots >= 50) {
                                spawnChancedWave(true);
                            }
                        } else {
                            releaseSkill(x, y);
                            onTouchReleased(x, y);
                            handleTouchAt(x, y);
                        }
                    }
                }
            }
        } else if (state == 1) {
            // Any tap in the pause menu clears the three star flags, even one that misses every
            // button.
            this.hasStar1 = false;
            this.hasStar2 = false;
            this.hasStar3 = false;
            if (Collision.pointInRect(x, y, this.menuButtons[2].x, this.menuButtons[2].y, this.menuButtons[2].width, this.menuButtons[2].height)) {
                if (GameState.battleMode) {
                    gameMain.setState(GameMain.instance2.soundManager);
                    setState(0);
                } else {
                    gameMain.setState(GameMain.instance2.inputHandler2);
                    gameMain.inputHandler2.setState(0);
                    setState(0);
                }
                MainGame.instance.host.saveData();
            } else if (Collision.pointInRect(x, y, this.menuButtons[3].x, this.menuButtons[3].y, this.menuButtons[3].width, this.menuButtons[3].height)) {
                if (GameState.battleMode) {
                    gameMain.setState(GameMain.instance2.soundManager);
                    gameMain.inputHandler2.setState(1);
                    setState(0);
                } else if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.difficulty == 0) {
                    restart();
                } else {
                    gameMain.setState(GameMain.instance2.inputHandler2);
                    gameMain.inputHandler2.setState(4);
                    setState(0);
                }
                MainGame.instance.host.saveData();
            } else if (Collision.pointInRect(x, y, this.menuButtons[4].x, this.menuButtons[4].y, this.menuButtons[4].width, this.menuButtons[4].height)) {
                setState(0);
                pauseMenuOpen = false;
                // Music is picked by the first matching substring of the map name, tested in this
                // order. A map matching none of them stays silent after the stop at pause.
                String mapKey = host.mapFileName;
                if (mapKey.indexOf("firefield") != -1) {
                    System.out.println("loadDefaultMap 1");
                    MusicManager.play(1);
                } else if (mapKey.indexOf("forest") != -1) {
                    System.out.println("loadDefaultMap 2");
                    MusicManager.play(2);
                } else if (mapKey.indexOf("grass") != -1) {
                    System.out.println("loadDefaultMap 3");
                    MusicManager.play(3);
                } else if (mapKey.indexOf("port") != -1) {
                    System.out.println("loadDefaultMap 4");
                    MusicManager.play(4);
                } else if (mapKey.indexOf("snowarea") != -1) {
                    System.out.println("loadDefaultMap 5");
                    MusicManager.play(5);
                } else if (mapKey.indexOf("valley") != -1) {
                    System.out.println("loadDefaultMap 6");
                    MusicManager.play(6);
                }
            }
        } else if (state == 2) {
            // The result panels ignore taps until active is set.
            if (active) {
                this.hasStar1 = false;
                this.hasStar2 = false;
                this.hasStar3 = false;
                if (GameState.battleMode) {
                    if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                        gameMain.setState(GameMain.instance2.soundManager);
                        setState(0);
                        MainGame.instance.host.saveData();
                    }
                } else if (GameState.helpPage == 6 && GameState.helpStep == 9) {
                    if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                        setState(7);
                    }
                } else if (Collision.pointInRect(x, y, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
                    gameMain.setState(GameMain.instance2.inputHandler2);
                    gameMain.inputHandler2.setState(0);
                    setState(0);
                    // advanceSlotState is skipped on help page 8. The cellFrames[22] branch below
                    // calls advanceSlotStateSilent on every path.
                    if (GameState.helpPage != 8) {
                        GameState.nextLevelMap();
                    }
                    MainGame.instance.host.saveData();
                } else if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                    // The next level is opened first: the direct start loads its data, and the hero
                    // select reads it at once.
                    GameState.nextLevel();
                    if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.difficulty == 0) {
                        StageScreen.loadLevelData();
                        restart();
                    } else {
                        gameMain.setState(GameMain.instance2.inputHandler2);
                        gameMain.inputHandler2.setState(4);
                        setState(0);
                    }
                    MainGame.instance.host.saveData();
                } else if (Collision.pointInRect(x, y, this.cellFrames[7].x, this.cellFrames[7].y, this.cellFrames[7].width, this.cellFrames[7].height)) {
                    if (GameState.helpPage != 8) {
                        GameState.nextLevelMap();
                    }
                    gameMain.setState(GameMain.instance2.inputHandler2);
                    gameMain.inputHandler2.setState(1);
                    MainGame.instance.host.saveData();
                }
            }
        } else if (state == 3) {
            if (active) {
                this.hasStar1 = false;
                this.hasStar2 = false;
                this.hasStar3 = false;
                if (Collision.pointInRect(x, y, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
                    if (GameState.battleMode) {
                        gameMain.setState(GameMain.instance2.soundManager);
                        setState(0);
                        MainGame.instance.host.saveData();
                    } else {
                        gameMain.setState(GameMain.instance2.inputHandler2);
                        gameMain.inputHandler2.setState(0);
                    }
                } else if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                    if (GameState.battleMode) {
                        gameMain.setState(GameMain.instance2.soundManager);
                        gameMain.inputHandler2.setState(1);
                        setState(0);
                        MainGame.instance.host.saveData();
                    } else if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.difficulty == 0) {
                        restart();
                        MainGame.instance.host.saveData();
                    } else {
                        gameMain.setState(GameMain.instance2.inputHandler2);
                        gameMain.inputHandler2.setState(4);
                        setState(0);
                    }
                }
            }
        } else if (state == 6) {
            // Closing the game-over panel disposes its animation and drops its buttons. blinkUp,
            // blinkTimer and menuDone are reset as well.
            if (Collision.pointInRect(x, y, this.gameOverButtons[29].x, this.gameOverButtons[29].y, this.gameOverButtons[29].width, this.gameOverButtons[29].height)) {
                gameOver = false;
                setState(0);
                menuDone = false;
                if (this.frames != null) {
                    this.frames.dispose();
                    this.frames = null;
                }
                this.gameOverButtons = null;
                blinkUp = false;
                blinkTimer = 0;
                menuDone = false;
            }
        } else if (state == 7 && Collision.pointInRect(x, y, DisplayConfig.designWidth - 70, DisplayConfig.designHeight - 70, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
            int code;
            int totalCodes = 0;
            for (code = 0; code < TextScroller.lines.length; code++) {
                totalCodes += TextScroller.lines[code].length();
            }
            if (TextScroller.visibleChars < totalCodes) {
                TextScroller.visibleChars = totalCodes;
            } else {
                gameMain.setState(GameMain.instance2.stageState);
                GameMain.instance2.stageState.setState(2);
                setState(0);
                MainGame.instance.host.saveData();
                TextScroller.visibleChars = 0;
            }
        }
    }

    /**
     * Leaves the overlay for page 4 of the level select and saves. Clearing buttonRight stops
     * cachedFrames[3] from triggering this again.
     */
    public final void dismissOverlay() {
        gameMain.setState(GameMain.instance2.inputHandler2);
        gameMain.inputHandler2.setState(4);
        setState(0);
        MainGame.instance.host.saveData();
        buttonRight = false;
    }

    /**
     * Retries the battle: the card slots are prepared again, the screen is entered anew (dispose,
     * then show) and play restarts in state 0.
     */
    public final void restart() {
        GameState.prepareBattle();
        this.gameMain.setState(this);
        setState(0);
    }

    public static final class DragTarget {
        public DragState dragState;
    }

    public static final class DragState {
        public boolean insideRegion;
        public boolean outsideRegion;
    }
}
