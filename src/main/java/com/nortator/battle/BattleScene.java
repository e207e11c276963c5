package com.nortator.battle;

import lib.assets.audio.sound.SoundManager;

import game.core.DisplayConfig;
import app.map.BaseScreen;
import app.map.TileMap;
import app.ui.Animation;
import app.ui.Button;
import app.util.Collision;

import gfx.render.core.Batch;
import gfx.render.core.FontRenderer;

import com.badlogic.gdx.math.i;
import com.nortator.game.Actor;
import com.nortator.game.AutoPlayer;
import com.nortator.game.GameMain;
import com.nortator.game.GameState;
import com.nortator.game.data.EnemyTeamLoader;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SoldierTeamData;
import com.nortator.a.farm.FarmPlot;
import com.nortator.core.unit.BattleUnit;

import java.util.Vector;

// 战斗场景
public final class BattleScene extends BaseScreen {
   public static boolean autoBattle;
   public static int idleTicks;
   public static BattleScene instance;
   public static boolean paused;
   /**
    * damageOffsets and damageValues are static, so every scene shares them.
    */
   public static Vector damageOffsets = new Vector<>();
   public static Vector damageValues = new Vector<>();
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
   float barFraction;
   public int currentWave;
   int remainingWaves;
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
   boolean animActive;
   boolean scrolling;
   boolean cancelled;
   int animFrame;
   boolean sidePanelActive;
   int messageTimer;
   boolean exitPending;
   public Button[] tipButtons;
   boolean isPrepared;
   int pendingCoins;
   boolean gaugeRising;
   boolean allDone;
   int flashTimer;
   boolean barDisplay;
   int skillStart;
   private Animation battleFieldImage;
   private Button[] cachedFrames;
   private Button[] gameOverButtons;
   private Button[] menuButtons;
   private boolean firstClear;
   private boolean progressDisplayed;
   private boolean hasBonus;
   private int slotIndex;
   private FontRenderer fontRenderer;
   private Animation background;
   private Animation backgroundSprites;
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
   boolean actionDone;
   private boolean touchHeld;
   private int progressCount;
   private boolean dragging;
   private boolean swiping;
   private int bonusWave;
   private boolean panelFading;
   private int bonusCount;
   private Animation battleText;
   private Animation arrowSprite;
   private Animation frames;
   private boolean resetRequested;
   public int stageId;
   private int scrollOffset;
   private boolean bannerPending;
   private int scrollTarget;
   private int tickCount;
   private int[] cardCosts;
   private int[] spawnLimits;
   private int[] poolValues;
   private boolean[] pickedFlags;
   private int[] stageTypes;
   private int skillNames;
   private int counter;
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
   private Animation battleBackground;
   private Animation dotSprites;
   private Button[] soldierFrames;
   private Button[] soldierParts;
   private boolean scrollLocked;
   boolean barValue;
   public boolean waveStarted;
   public Animation skillIcons;
   public Animation cardSprites;
   public Animation coinAnim;
   public Animation hitAnim;
   boolean leftHeld;
   boolean rightHeld;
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
   private Animation backgroundAnim = null;
   public i viewport = new i();
   /**
    * The second threshold follows the design height.
    */
   public final float[] thresholds = {60.0F, DisplayConfig.designHeight};
   public boolean enabled = true;
   public long cooldownTime = 300L;
   public Vector enemyList = new Vector<>();
   private final int slotCount;
   private final int maxDistance;
   private long[] cooldowns;
   private boolean[] slotCooldownDone;
   private int frameCount;
   private final int bonusLimit;
   int comboCount;
   int countDownTimer;
   Vector actionQueue;
   Vector actionValues;
   boolean[] actionFlags;
   int cardDelay;
   String currentMessage;
   int fadeAlpha;
   int panelAlpha;
   int panelAlphaB;
   int flashAlpha;
   // 引导提示框的缩放（乘以 10）
   int tipScaleX;
   /**
    * Uses the same tenths scale as tipScaleX, where 10 means full size.
    */
   int tipScaleY;
   public int guidePhase;
   private final int normalSpawnDelay;
   private final int firstSpawnDelay;
   private final int defaultInterval;
   private int interval;
   int durationTicks;
   private final int maxGauge;
   private final int minGauge;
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
      this.guidePhase = 0;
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
      this.blinkTimer = 10;
      this.upperLimit = 10;
      this.lowerLimit = 0;
      instance = this;
      this.gameMain = gameMain;
      this.autoPlayer = new AutoPlayer();
      paused = false;
   }

   // 在指定田地上放置当前卡槽的士兵
   private void spawnUnit(float spawnX, int farmPlotIndex) {
      // The guide step advances before the unit is placed.
      if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2 && this.guidePhase == 1) {
         this.advanceGuide();
      }

      // Centres the unit on the plot by subtracting half the plot's first frame width from its
      // offsetX.
      int unitX = (int) (((FarmPlot) this.host.plots.get(farmPlotIndex)).offsetX - ((FarmPlot) this.host.plots.get(farmPlotIndex)).frames[0].width / 2.0F);
      // The last argument is a tile column, from the integer division of spawnX by the tile size.
      BattleUnit battleUnit =
          new BattleUnit(GameState.targetCardSlotSoldierCardId[GameState.roundCount], instance, unitX, (int) spawnX / TileMap.tileSize);
      battleUnit.setLane(unitX, spawnX);
      this.host.addUnit(battleUnit);
      battleUnit.setSpawn(unitX, ((FarmPlot) this.host.plots.get(farmPlotIndex)).offsetY, ((FarmPlot) this.host.plots.get(farmPlotIndex)).lane);
      ((FarmPlot) this.host.plots.get(farmPlotIndex)).level = 1;
      ((FarmPlot) this.host.plots.get(farmPlotIndex)).state = 0;
      GameState.ammoA += SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].ammo;

      GameState.addGrain(-SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].grainCost);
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
         charWidth = GameState.numberAtlas.getRegion(baseIndex).getMetrics().width * maxTextWidth;
         x -= text.length() * GameState.numberAtlas.getRegion(baseIndex).getMetrics().width * (maxTextWidth - 1.0F) * 0.5F;
      } else {
         charWidth = GameState.numberAtlas.getRegion(baseIndex).getMetrics().width;
         float charHeight = GameState.numberAtlas.getRegion(baseIndex).getMetrics().height;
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
               GameState.numberAtlas.getRegion(baseIndex).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case ',':
               GameState.numberAtlas.getRegion(baseIndex + 1).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '-':
               GameState.numberAtlas.getRegion(baseIndex + 2).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '.':
               GameState.numberAtlas.getRegion(baseIndex + 3).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '/':
               GameState.numberAtlas.getRegion(baseIndex + 4).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '0':
               GameState.numberAtlas.getRegion(baseIndex + 5).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '1':
               GameState.numberAtlas.getRegion(baseIndex + 6).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '2':
               GameState.numberAtlas.getRegion(baseIndex + 7).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '3':
               GameState.numberAtlas.getRegion(baseIndex + 8).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '4':
               GameState.numberAtlas.getRegion(baseIndex + 9).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '5':
               GameState.numberAtlas.getRegion(baseIndex + 10).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '6':
               GameState.numberAtlas.getRegion(baseIndex + 11).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '7':
               GameState.numberAtlas.getRegion(baseIndex + 12).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '8':
               GameState.numberAtlas.getRegion(baseIndex + 13).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case '9':
               GameState.numberAtlas.getRegion(baseIndex + 14).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
               break;
            case 'W':
               // 'W' uses region 270 for every style.
               GameState.numberAtlas.getRegion(270).draw(batch, x + i * charWidth, y, 0.0F, maxTextWidth, scale);
         }
      }
   }

   // 绘制新手引导提示框，完全展开后再绘制对应步骤的文字
   private void drawEffectLabel(Batch batch, int textIndex, int helpType) {
      // tipButtons is rebuilt each call, so other code always sees the current box layout.
      this.tipButtons = GameState.windowAtlas.getRegion(textIndex).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
      float centerX = DisplayConfig.centerX;
      float centerY = DisplayConfig.centerY;
      GameState.windowAtlas.getRegion(textIndex).draw(batch, centerX, centerY, 0.0F, (float) this.tipScaleX / 10.0F, (float) this.tipScaleY / 10.0F);
      if (this.tipScaleX == 10 && this.tipScaleY == 10) {
         float tipX = this.tipButtons[0].x;
         float tipY = this.tipButtons[0].y;
         float tipWidth = this.tipButtons[0].width;
         GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         GameState.fontRegular.setAlpha(1.0F);
         if (GameState.helpPage == 0 && GameState.helpStep == 0) {
            // The button y is flipped with designHeight - y before drawing text.
            GameState.fontRegular.drawRegion(batch, GameState.tutorialMoveTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
         } else if (GameState.helpPage == 0 && GameState.helpStep == 1) {
            GameState.fontRegular.drawRegion(batch, GameState.tutorialRecruitTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
         } else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
            GameState.fontRegular.drawRegion(batch, GameState.tutorialFarmTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
         } else if (GameState.isGuideG && GameState.helpPage == 8 && GameState.helpStep == 0) {
            GameState.fontRegular.drawRegion(batch, GameState.tutorialSkillTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
         } else if (GameState.isGuideE && GameState.helpPage == 8) {
            GameState.fontRegular.drawRegion(batch, GameState.tutorialSummonTexts[helpType], tipX, DisplayConfig.designHeight - tipY, tipWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
         }

         GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
   }

   /**
    * Setting the flag clears remainingWaves. Clearing the flag leaves it unchanged.
    */
   private void setResetRequested(boolean value) {
      this.resetRequested = value;
      if (this.resetRequested) {
         this.remainingWaves = 0;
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

      if (GameState.cardLevels[this.comboIndex] != 0) {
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
      this.counter = EnemyTeamLoader.records[batchId].counter;
      // 240 and 90 match firstSpawnDelay and normalSpawnDelay. The long delay applies only when
      // the combo's card level is 1.
      this.cardSlotsUsed =
          GameState.cardLevels[this.comboIndex] == 1 && this.spawnedTotal == 0 ? 240 : 90;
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
         if (!GameState.isGuideG || GameState.helpPage != 8 || GameState.helpStep != 0 || instance.guidePhase != 1) {
            instance.addDamageNumber(-damage, target);
         }

         // The hit animation plays only on the first hit after dead is cleared. Types 2 and 4 use
         // a different animation range.
         if (!target.dead) {
            target.dead = true;
            if (target.actorType != 4 && target.actorType != 2) {
               target.defaultSprite.play(Collision.random(0, 3), 1);
            } else {
               target.defaultSprite.play(Collision.random(4, 7), 1);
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
                  int deathSound = Collision.random(0, 3);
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
         GameState.addCopper(-50);
      }

      int r = Collision.random(100);
      BattleUnit enemy;
      int i;
      // During guide E page 8 phase 1 the roll is ignored, and type 3 always spawns at x 300.
      if (GameState.isGuideE && GameState.helpPage == 8 && this.guidePhase == 1) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(3, instance, 300, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 30) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(2, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 50) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(3, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 65) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(5, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 80) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(6, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 90) {
         // The top bands add a second row at x -200, which doubles the unit count.
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(2, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }

         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(2, instance, -200, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 95) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(3, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }

         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(3, instance, -200, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      } else if (r <= 100) {
         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(6, instance, 0, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }

         for (i = 0; i < GameState.waveThresholds.length; i++) {
            enemy = new BattleUnit(6, instance, -200, GameState.waveThresholds[i]);
            enemy.freeCast = true;
            this.host.addUnit(enemy);
         }
      }

      SoundManager.play("sound28.mp3");
      // Resetting cooldownTime and setting waveTriggered mark the wave as fired for the timer
      // code.
      this.cooldownTime = 0L;
      this.waveTriggered = true;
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
}
