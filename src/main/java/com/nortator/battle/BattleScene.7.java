package com.nortator.battle;

import game.core.DisplayConfig;
import game.core.GameOptions;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.sprite.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import gfx.render.core.Batch;
import gfx.render.core.FontRenderer;

import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.MainGame;
import com.nortator.game.TextScroller;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.SoldierData;
import com.nortator.a.farm.Vehicle;

import java.util.Vector;

/**
 * Battle screen that resets per-level state, shows the first-time soldier card banner and picks
 * attack targets. The static instance is what drawDamageText reads, so it must be set before that
 * runs.
 */
public final class BattleScene extends BaseScreen {
   public static BattleScene instance;
   public static boolean paused;
   /**
    * Parallel to damageOffsets. Entry i of each describes the same floating text, so both must be
    * added to and cleared together.
    */
   public static Vector damageTexts = new Vector<>();
   public static Vector damageOffsets = new Vector<>();
   public boolean isPaused;
   public boolean barDisplay;
   public boolean cancelled;
   public boolean waveActive;
   public Animation atlas;
   public Button[] buttons;
   public Animation battleText;
   float barFraction;
   public int nextState;
   int bonusCount;
   int bulletLimit;
   boolean animating;
   int cardCost;
   public int alphaLevel;
   public int[] levelSlots;
   long startTime;
   boolean actionReady;
   public int energyLevel;
   public int cameraY;
   public int blinkFrame;
   int attackTimer;
   int cardCooldown;
   boolean scrolling;
   boolean isFinished;
   public Button[] cachedFrames;
   private Animation backgroundAnim;
   private FontRenderer font;
   private Animation frames;
   private int reservedSlot;
   private int retainedCount;
   private int[] shuffledTypes;
   private boolean firstClear;
   private boolean exitPending;
   private boolean isPrepared;
   private int messageTimer;
   private Animation cardSprites;
   public int state;
   private int bannerTicks;
   private boolean bannerFlash;
   private int bannerFade;
   private int currentCard;
   private int[] cardCosts;
   private int[] stageTypes;
   private int selectedIndex;
   private int[] unlockedFlags;
   private int[] cardLevels;
   private int[] slotFlags;
   private boolean[] slotLocks;
   private Animation arrowSprite;
   private Animation soldierAtlas;
   private Animation iconAtlas;
   private Button[] soldierFrames;
   private Button[] soldierParts;
   private boolean bannerActive;
   boolean introActive;
   public float scrollX;
   public boolean resultShown;
   public boolean menuShown;
   public boolean alertShown;
   public int bonusTime;
   public int animFrame = 100;
   public final float[] thresholds = {60.0F, DisplayConfig.designHeight};
   public boolean enabled = true;
   public long cooldownTime = 300L;
   private long[] cooldowns;
   private boolean[] slotCooldownDone;
   int comboCount;
   int counter;
   int bossMode;
   int phase;
   public int waveTimer;
   private final int maxSlots;
   private final int maxCards;
   private int startDelay;
   int remainingWaves;
   public Vector cardList;
   public Vector bulletList;
   public Vector coinList;
   public Vector buffList;
   public Vector hitList;
   public Vector numberScales;
   public Vector floatList;

   private void initStartGame() {
      this.firstClear = false;
      this.resultShown = false;
      this.menuShown = false;
      GameState.isGuideA = false;
      GameState.isGuideB = false;
      GameState.isGuideC = false;
      GameState.isGuideD = false;
      GameState.isGuideE = false;
      GameState.storyIndex = 0;
      GameState.isRetryAllowed = false;
      if (GameState.isGuideShown) {
         GameState.guideStep = 0;
      }

      this.waveTimer = 0;
      this.scrollX = 0.0F;
      MainGame.instance.camera.position.x = DisplayConfig.centerX;
      MainGame.instance.camera.position.y = DisplayConfig.centerY;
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
      GameState.barWidth = (int)this.buttons[38].width;
      host.skillOneUsed = false;
      host.skillThreeUsed = false;
      host.skillFourUsed = false;
      host.skillTwoUsed = false;
      host.skillOneReady = false;
      host.skillThreeReady = false;
      host.skillFourReady = false;
      host.skillTwoReady = false;
      host.skillFiveUsed = false;
      host.skillFiveReady = false;
      host.skillSixUsed = false;
      host.skillSixReady = false;
      // Chapter 8 skips the level lookup, so levelSlots and the vehicles keep whatever an earlier
      // call left.
      if (GameState.chapter != 8) {
         // If several entries match, the last one wins. If none match, levelSlots keeps its
         // earlier value, and on a first call it is still null when the loop below reads it.
         for(int i = 0; i < LevelData.entries.length; ++i) {
            if (LevelData.entries[i].chapter == GameState.chapter && LevelData.entries[i].level == GameState.level) {
               this.levelSlots = new int[LevelData.entries[i].slots.length];

               for(int j = 0; j < LevelData.entries[i].slots.length; ++j) {
                  this.levelSlots[j] = LevelData.entries[i].slots[j];
               }
            }
         }

         GameState.tutorialDone = false;

         for(int i = 0; i < this.levelSlots.length; ++i) {
            if (this.levelSlots[i] != -1) {
               int thresholdIndex = Collision.randomBetween(2, 3);
               Vehicle vehicle = null;
               // Unit table value 4 or 6 decides whether the viewport goes in the fourth or fifth
               // argument. Any other value leaves vehicle null, and that null is still passed to
               // addVehicle.
               if (GameState.unitTable[GameState.chapter][GameState.level] == 4) {
                  vehicle = new Vehicle(2, this.levelSlots[i], instance, instance.host.viewport, 0, GameState.waveThresholds[thresholdIndex]);
               } else if (GameState.unitTable[GameState.chapter][GameState.level] == 6) {
                  vehicle = new Vehicle(2, this.levelSlots[i], instance, 0, instance.host.viewport, GameState.waveThresholds[thresholdIndex]);
               }

               this.host.addVehicle(vehicle);
            }
         }
      }

      this.remainingWaves = 900;
      this.isPrepared = false;
      this.messageTimer = 0;
      this.counter = 10;
      this.atlas.setAnim(2, -1);
      // Card slots are refreshed before the unit type 9 reset below, so that refresh still sees
      // the previous slot targets.
      this.refreshCardSlots(true);
      System.out.println("initStartGame targetCardSlotSoldierCardId[i] = -1 #1");
      // The chapter check comes first, so unitTable is never indexed with chapter 8 here.
      if (GameState.chapter != 8 && GameState.unitTable[GameState.chapter][GameState.level] == 9) {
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

      // A guide that has already been shown skips every first-time banner and simply shows the
      // bar.
      if (!GameState.isGuideShown) {
         if (GameState.chapter == 8) {
            this.barDisplay = false;
            this.bannerActive = false;
            GameState.isGuideC = false;
            // Card 1 here must match the hint drawn at buttons[29] in drawCardSlot for chapter 8.
            this.currentCard = 1;
            this.cachedFrames = GameState.windowAtlas.getPart(5).layout(DisplayConfig.centerX, DisplayConfig.centerY);
            GameState.rewardPool = 33;
            this.cardCost = (int)this.cachedFrames[1].width;
            GameState.storyIndex = 0;
            GameState.isRetryAllowed = true;
            TextScroller.reset();
            TextScroller.reset();
            // storyIndex is set to 0 above before this line reads storyLines with it. The text is
            // wrapped to the width of cachedFrames[1], which was stored in cardCost.
            TextScroller.lines = TextScroller.layoutText(20, GameState.storyLines[GameState.storyIndex], this.cardCost);
         } else if (GameState.stageGrid[GameState.chapter][GameState.level][0] == 0) {
            if (GameState.chapter == 0 && GameState.level == 0) {
               // Each first-time banner for chapter 0 levels 0, 1 and 2 is gated by isCardReady at
               // the same index. Once that card is ready, the bar is shown directly.
               if (GameState.isCardReady[0]) {
                  this.barDisplay = true;
                  GameState.isGuideA = false;
               } else {
                  this.barDisplay = false;
                  GameState.isGuideA = true;
                  GameState.targetCardSlotSoldierCardId[0] = -1;
                  System.out.println("initStartGame ConstData.targetCardSlotSoldierCardId[0] = -1 #2");
               }

               this.cachedFrames = GameState.windowAtlas.getPart(5).layout(DisplayConfig.centerX, DisplayConfig.centerY);
            } else if (GameState.chapter == 0 && GameState.level == 1) {
               if (GameState.isCardReady[1]) {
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
            } else if (GameState.chapter == 0 && GameState.level == 2) {
               this.startFirstBattle();
            } else {
               this.barDisplay = true;
            }
         } else if (GameState.chapter == 0 && GameState.level == 2) {
            if (!GameState.isCardReady[2]) {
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
      this.bossMode = 0;
      this.phase = 0;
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
      GameState.spawnTimer = 0;
      GameState.drawCounter = 0;
      GameState.rageCount = 0;
      GameState.comboCount = 0;

      for(int i = 0; i < LevelData.entries.length; ++i) {
         if (LevelData.entries[i].chapter == GameState.chapter && LevelData.entries[i].level == GameState.level) {
            // Grain comes from the last matching level entry. Without a match, setGrain is never
            // called.
            GameState.setGrain(LevelData.entries[i].grain);
         }
      }

      GameState.battleStarted = false;
      GameState.isGridLocked = false;
      GameState.ammoA = 0;
      GameState.wave = 0;
      GameState.isHelpOpen = false;
      this.startDelay = 90;
      if (GameState.isGuideShown) {
         this.introActive = true;
      }

      if (this.host.hero != null) {
         if (this.host.hero.type == 33) {
            // Hero type 33 borrows skill record 3. Duration times 30 is then cut by a third below,
            // so a duration of 9 gives 270 and then 90.
            this.bonusTime = HeroSkillLoader.records[3].duration * 30;
         } else {
            this.bonusTime = HeroSkillLoader.records[this.host.hero.type].duration * 30;
         }
      }

      this.bonusTime /= 3;
   }

   private void drawCardSlot(Batch batch) {
      // Nothing is drawn unless a banner was started by initStartGame or startFirstBattle. Both of
      // those load the soldier atlas first.
      if (this.bannerActive) {
         GameState.overlayAtlas.getPart(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
         this.soldierAtlas.getPart(6).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, this.bannerTicks, 1.0F, 1.0F);
         int soldierId = GameState.typeOrder[this.currentCard];
         int level = GameState.getNextLevel(GameState.typeOrder[this.currentCard]);
         // stats[0] is the main value. stats[1] and stats[2] form the range printed as "a-b". All
         // three use the soldier's next level.
         int[] stats = new int[]{GameState.computeDamage(SoldierData.entries[soldierId].baseDamage, SoldierData.entries[soldierId].tier, level), GameState.computeDamage(SoldierData.entries[soldierId].damageA, SoldierData.entries[soldierId].rank, level), GameState.computeDamage(SoldierData.entries[soldierId].damageB, SoldierData.entries[soldierId].rank, level)};
         float frameX = this.soldierFrames[0].x;
         float frameY = this.soldierFrames[0].y;
         // soldierParts positions are relative to the banner frame, so each one is offset by
         // frameX/frameY.
         float partX = this.soldierParts[7].x;
         float partY = this.soldierParts[7].y;
         this.soldierAtlas.getPart(3).draw(batch, partX + frameX, partY + frameY);
         float iconX = this.soldierParts[3].x;
         float iconY = this.soldierParts[3].y;
         this.iconAtlas.getPart(GameState.typeOrder[this.currentCard] + 20).draw(batch, iconX + frameX, iconY + frameY);
         // Draw order sets the layering: background part 3 and icon, then frame part 0, the texts,
         // then part 1 and the button part 5 on top.
         this.soldierAtlas.getPart(0).draw(batch, frameX, frameY);
         drawText(batch, frameX + this.soldierParts[6].x, this.soldierParts[6].y + frameY, this.soldierParts[6].width, this.soldierParts[6].height, "" + GameState.getNextLevel(GameState.typeOrder[this.currentCard]), 2, 1.0F, 1.0F, true);
         drawText(batch, frameX + this.soldierParts[0].x, this.soldierParts[0].y + frameY, this.soldierParts[0].width, this.soldierParts[0].height, "" + stats[0], 9, 1.0F, 1.0F, true);
         drawText(batch, frameX + this.soldierParts[1].x, this.soldierParts[1].y + frameY, this.soldierParts[1].width, this.soldierParts[1].height, stats[1] + "-" + stats[2], 9, 1.0F, 1.0F, true);
         this.soldierAtlas.getPart(1).draw(batch, frameX, frameY);
         float buttonX = this.soldierParts[5].x;
         float buttonY = this.soldierParts[5].y;
         this.soldierAtlas.getPart(5).draw(batch, buttonX + frameX, buttonY + frameY);
         if (this.bannerFlash) {
            // bannerFade is a percentage. At 100 the hint is opaque, and at 50 it is drawn at half
            // alpha.
            batch.setColor(1.0F, 1.0F, 1.0F, (float)this.bannerFade / 100.0F);
            if (GameState.chapter == 8) {
               float hintX = this.buttons[29].x;
               float hintY = this.buttons[29].y;
               this.cardSprites.getPart(1).draw(batch, hintX, hintY);
               this.atlas.getPart(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
            } else if (GameState.stageGrid[GameState.chapter][GameState.level][0] == 0) {
               if (GameState.chapter == 0 && GameState.level == 1) {
                  float hintX = this.buttons[28].x;
                  float hintY = this.buttons[28].y;
                  this.cardSprites.getPart(0).draw(batch, hintX, hintY);
                  this.atlas.getPart(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
               } else if (GameState.chapter == 0 && GameState.level == 2) {
                  if (!GameState.isFirstRun) {
                     float hintX = this.buttons[29].x;
                     float hintY = this.buttons[29].y;
                     this.cardSprites.getPart(1).draw(batch, hintX, hintY);
                     this.atlas.getPart(31).draw(batch, hintX, hintY, 0.0F, 1.0F, 1.1F);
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
      this.changeState(GameState.stateIdle, GameState.typeNone);
      GameState.isGuideC = false;
      this.currentCard = 1;
      this.cachedFrames = GameState.windowAtlas.getPart(5).layout(DisplayConfig.centerX, DisplayConfig.centerY);
      GameState.rewardPool = 33;
      this.cardCost = (int)this.cachedFrames[1].width;
      GameState.storyIndex = 0;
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
            drawText(batch, x, y - 40.0F + (Integer)damageOffsets.get(i), width, height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
            x = instance.buttons[12].x;
            y = instance.buttons[12].y;
            width = instance.buttons[12].width;
            height = instance.buttons[12].height;
            drawText(batch, x, y - 40.0F + (Integer)damageOffsets.get(i), width, height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
         } else {
            drawText(batch, instance.buttons[44].x, instance.buttons[44].y, instance.buttons[44].width, instance.buttons[44].height, "+" + damageTexts.get(i), 7, 1.0F, 1.0F, true);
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
         this.soldierFrames = this.soldierAtlas.getPart(6).layout(DisplayConfig.centerX, DisplayConfig.centerY);
         this.soldierParts = this.soldierAtlas.getPart(0).parts;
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

         for(int i = 0; i < this.host.actors.size(); ++i) {
            if (!((Actor)this.host.actors.get(i)).isKilled() && ((Actor)this.host.actors.get(i)).isAlive()) {
               Button[] boxes = ((Actor)this.host.actors.get(i)).hitBoxes;
               if (actor.actorType == 3) {
                  // A type 3 range box ends attackFrames[0] tiles behind actor.x and is
                  // hitFrames[0] tiles wide, centred vertically on actor.y. With tileSize 10,
                  // hitFrames {3,2}, attackFrames[0] 1 and actor at (200,100), the box covers x
                  // 160..190 and y 90..110.
                  if (Collision.overlaps(actor.x - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize, actor.y - actor.hitFrames[1] * TileMap.tileSize / 2,
                        actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize, ((Actor)this.host.actors.get(i)).x - boxes[0].width / 2.0F,
                        ((Actor)this.host.actors.get(i)).y - boxes[0].height / 2.0F, boxes[0].width, boxes[0].height) && bestDistance > Math.abs(actor.x
                        - actor.hitFrames[0] * TileMap.tileSize - ownBoxes[0].width / 2.0F - ((Actor)this.host.actors.get(i)).x + boxes[0].width / 2.0F)) {
                     // The smallest distance wins. Distance is measured between the near edge of
                     // the actor's own box and the target's box edge, not between centres.
                     bestDistance = (int)Math.abs(actor.x - actor.hitFrames[0] * TileMap.tileSize - ownBoxes[0].width / 2.0F - ((Actor)this.host.actors.get(i)).x
                           + boxes[0].width / 2.0F);
                     targetIndex = i;
                  }
               } else if (actor.actorType == 4 && Collision.overlaps(actor.x - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize,
                     actor.y - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize,
                     ((Actor)this.host.actors.get(i)).x - boxes[0].width / 2.0F, ((Actor)this.host.actors.get(i)).y - boxes[0].height / 2.0F,
                     boxes[0].width, boxes[0].height) && bestDistance > Math.abs(actor.x - ((Actor)this.host.actors.get(i)).x)) {
                  bestDistance = (int)Math.abs(actor.x - ((Actor)this.host.actors.get(i)).x);
                  if (((Actor)this.host.actors.get(i)).energy > 0) {
                     targetIndex = i;
                  }
               }
            }
         }

         // The boss is checked only when no regular actor qualified, so ordinary targets always
         // take priority over -2.
         if (targetIndex == -1 && this.host.boss != null && this.host.boss.isAlive()) {
            Button[] bossBoxes = this.host.boss.sprite.getPart(0).parts;
            // The boss box is placed at the part's own x/y offset from the boss position. Actor
            // boxes are centred on the actor instead.
            if (Collision.overlaps(actor.x - actor.hitFrames[0] * TileMap.tileSize - actor.attackFrames[0] * TileMap.tileSize, actor.y - actor.hitFrames[1] * TileMap.tileSize / 2,
                  actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize, this.host.boss.x + bossBoxes[0].x, this.host.boss.y + bossBoxes[0].y, bossBoxes[0].width,
                  bossBoxes[0].height)) {
               return -2;
            }
         }

         return targetIndex;
      }

      if (actor.actorType == 1 || actor.actorType == 2 || actor.actorType == 6) {
         Button[] ownBoxes = actor.hitBoxes;
         // Starts very low because this branch keeps the largest actor.x minus monster.x. Among
         // overlapping monsters, the one with the smallest x is chosen. With the actor at 500 and
         // monsters at 420 and 460, the differences are 80 and 40, so the monster at 420 wins.
         int bestDistance = -9999;
         targetIndex = -1;

         for(int i = 0; i < this.host.monsters.size(); ++i) {
            if (!((Actor)this.host.monsters.get(i)).isKilled() && ((Actor)this.host.monsters.get(i)).isAlive()) {
               Button[] boxes = ((Actor)this.host.monsters.get(i)).hitBoxes;
               if (actor.actorType == 1) {
                  // For types 1, 2 and 6 the box starts attackFrames[0] tiles behind actor.x and
                  // does not subtract hitFrames[0], unlike the type 3 and 4 box.
                  if (Collision.overlaps(actor.x - actor.attackFrames[0] * TileMap.tileSize, actor.y - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize,
                        actor.hitFrames[1] * TileMap.tileSize, ((Actor)this.host.monsters.get(i)).x - boxes[0].width / 2.0F,
                        ((Actor)this.host.monsters.get(i)).y - boxes[0].height / 2.0F, boxes[0].width, boxes[0].height)
                        && bestDistance < actor.x - ((Actor)this.host.monsters.get(i)).x) {
                     bestDistance = (int)(actor.x - ((Actor)this.host.monsters.get(i)).x);
                     targetIndex = i;
                  }
               } else if ((actor.actorType == 2 || actor.actorType == 6) && Collision.overlaps(actor.x - actor.attackFrames[0] * TileMap.tileSize,
                     actor.y - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize, actor.hitFrames[1] * TileMap.tileSize,
                     ((Actor)this.host.monsters.get(i)).x - boxes[0].width / 2.0F, ((Actor)this.host.monsters.get(i)).y - boxes[0].height / 2.0F,
                     boxes[0].width, boxes[0].height) && bestDistance < actor.x - ((Actor)this.host.monsters.get(i)).x) {
                  bestDistance = (int)(actor.x - ((Actor)this.host.monsters.get(i)).x);
                  targetIndex = i;
               }
            }
         }

         // The leader is tried only when no monster qualified. Its box comes from sprite part 6,
         // not part 0.
         if (targetIndex == -1 && this.host.leader != null && this.host.leader.isAlive()) {
            Button[] leaderBoxes = this.host.leader.sprite.getPart(6).parts;
            if (Collision.overlaps(actor.x - actor.attackFrames[0] * TileMap.tileSize, actor.y - actor.hitFrames[1] * TileMap.tileSize / 2, actor.hitFrames[0] * TileMap.tileSize,
                  actor.hitFrames[1] * TileMap.tileSize, this.host.leader.x + leaderBoxes[0].x, this.host.leader.y + leaderBoxes[0].y, leaderBoxes[0].width, leaderBoxes[0].height)) {
               return -2;
            }
         }

         return targetIndex;
      }

      // Actor types other than 1, 2, 3, 4 and 6 never get a target.
      return -1;
   }
}
