package com.nortator.battle;

import com.badlogic.gdx.math.i;
import com.nortator.game.GameState;
import com.nortator.game.MoveTween;
import com.nortator.a.sprite.WoodStoneBullet;
import com.nortator.game.data.SoldierData;
import com.nortator.a.farm.FarmPlot;
import com.nortator.core.unit.BattleUnit;

import game.core.DisplayConfig;
import engine.graphics.Animation;
import engine.graphics.Button;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.util.Collision;

import render.core.draw.Batch;

import java.util.Vector;

/**
 * Battle screen that draws the card slots, the monster panel and the skill bar, and turns touch
 * presses and releases into placed units or wood/stone shots.
 */
public final class BattleScene extends BaseScreen {

  public static BattleScene instance;
  /**
   * Static lists shared by every scene; initReserves appends one entry to each, so they grow in
   * step.
   */
  public static Vector damageTexts = new Vector<>();
  public static Vector damageOffsets = new Vector<>();
  public boolean actionPressed;
  public boolean barValue;
  public boolean disabled;
  public boolean hasTarget;
  public boolean hasSecondTarget;
  public boolean finished;
  public Animation atlas;
  public Animation battleBackground;
  public Button[] buttons;
  int cardCost;
  public int cameraX;
  long startTime;
  public int animFrame;
  boolean animActive;
  private Animation frames;
  private int alive;
  private int targetLoseWaves;
  private Animation dotSprites;
  private Animation cardSprites;
  private int[] stageTypes;
  private int[] flagsP;
  private int[] slotValues;
  private boolean[] flagsQ;
  private Animation arrowSprite;
  public float scrollX;
  public boolean scrolling;
  public int alphaLevel = 100;
  public i viewport = new i();
  public final float[] thresholds = {
      60.0F, DisplayConfig.designHeight
  };
  public boolean enabled = true;
  /**
   * Skill recharge counter: 300 means ready, and any lower value draws the recharging bar in
   * drawSkillBar.
   */
  public long cooldownTime = 300L;
  public int phase2;
  private final int frameIndex;
  private final int frameCount;
  private final int frameStep;

  // Runs the banner animation of the given wave: shown for 240 frames, sliding in and out.
  private void updateTransition(int i) {
    switch (i) {
      case 1:
        animFrame++;
        world.bannerShowing1 = true;
        // After 240 calls the counter resets and the banner is marked done, so each wave's banner
        // runs exactly once per trigger.
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing1 = false;
          world.bannerDone1 = true;
          world.bannerOffsetX = 0;
        }
        break;

      case 2:
        animFrame++;
        world.bannerShowing2 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing2 = false;
          world.bannerDone2 = true;
          world.bannerOffsetX = 0;
        }
        break;

      case 3:
        animFrame++;
        world.bannerShowing3 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing3 = false;
          world.bannerDone3 = true;
          world.bannerOffsetX = 0;
        }
        break;

      case 4:
        animFrame++;
        world.bannerShowing4 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing4 = false;
          world.bannerDone4 = true;
          world.bannerOffsetX = 0;
        }
        break;

      case 5:
        animFrame++;
        world.bannerShowing5 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing5 = false;
          world.bannerDone5 = true;
          world.bannerOffsetX = 0;
        }
        break;

      case 6:
        animFrame++;
        world.bannerShowing6 = true;
        if (animFrame >= 240) {
          animFrame = 0;
          world.bannerShowing6 = false;
          world.bannerDone6 = true;
          // Only the last banner clears the global sequence flag.
          GameState.bannerSequenceActive = false;
          world.bannerOffsetX = 0;
        }
        break;

      default:
        break;
    }
    // Slide: +50 per call for the first 60 calls, clamped at centerX, then -50 until call 180,
    // then parked at 0. Wave 0 slides but never advances the counter.
    switch (i) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        if (instance.animFrame < 60) {
          world.bannerOffsetX += 50;
          if (world.bannerOffsetX >= DisplayConfig.centerX) {
            world.bannerOffsetX = DisplayConfig.centerX;
          }
          break;
        }
        if (instance.animFrame < 180) {
          world.bannerOffsetX -= 50;
          break;
        }
        world.bannerOffsetX = 0;
        break;

      default:
        break;
    }
  }

  private void drawMonsters(Batch batch) {
    if (world.currentMonster != null) {
      if (world.currentMonster.lastAction == 8) {
        float width = dotSprites.getFrame(3).getBounds().width;
      } else if (world.currentMonster.lastAction == 9) {
        float width = dotSprites.getFrame(4).getBounds().width;
      } else {
        float width = dotSprites.getFrame(world.currentMonster.lastAction).getBounds().width;
      }
      float f3 = buttons[1].x;
      float f4 = buttons[1].y;
      // Frame choice by lastAction: 0–4 use a base offset (+37 here, +62 without energy, +50 for
      // the portrait), 5 and 9 share one frame, and 6 and 7 each have their own. Any other value
      // draws nothing.
      if (world.currentMonster.energy > 0) {
        // A dead monster that still has energy is tinted red.
        if (world.currentMonster.dead) {
          batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
        }
        if (world.currentMonster.lastAction <= 4) {
          dotSprites.getFrame(world.currentMonster.lastAction + 37)
              .draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        } else if (world.currentMonster.lastAction != 5
            && world.currentMonster.lastAction != 9) {
          if (world.currentMonster.lastAction == 6) {
            dotSprites.getFrame(42).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
          } else if (world.currentMonster.lastAction == 7) {
            dotSprites.getFrame(39).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
          }
        } else {
          dotSprites.getFrame(41).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        }
        // Reset the tint so later draws are not red.
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      } else if (world.currentMonster.lastAction <= 4) {
        dotSprites.getFrame(world.currentMonster.lastAction + 62)
            .draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
      } else if (world.currentMonster.lastAction != 5
          && world.currentMonster.lastAction != 9) {
        if (world.currentMonster.lastAction == 6) {
          dotSprites.getFrame(67).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        } else if (world.currentMonster.lastAction == 7) {
          dotSprites.getFrame(64).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
        }
      } else {
        dotSprites.getFrame(66).draw(batch, f3, f4, 0.0F, 1.0F, 1.0F);
      }
      drawNumber(batch, buttons[24].x, buttons[24].y, buttons[24].width, buttons[24].height,
          (new StringBuilder()).append(world.currentMonster.lifePoints).toString(),
          2, 1.0F, 1.0F, true);
      float f6 = buttons[7].x;
      float f10 = buttons[7].y;
      float f14 = buttons[7].width;
      float f18 = buttons[7].height;
      // Above 10000, energy is shown in units of 10000 with a "W" suffix using integer division,
      // so 25000 shows "2W". Exactly 10000 still shows "10000".
      if (world.currentMonster.energy > 10000) {
        drawNumber(batch, f6, f10, f14, f18,
            (new StringBuilder()).append(world.currentMonster.energy / 10000)
                .append("W")
                .toString(),
            9, 1.0F, 1.0F, false);
      } else {
        drawNumber(batch, f6, f10, f14, f18,
            (new StringBuilder()).append(world.currentMonster.energy).toString(),
            9, 1.0F, 1.0F, false);
      }
      float f7 = buttons[3].x;
      float f11 = buttons[3].y;
      if (world.currentMonster.lastAction <= 4) {
        dotSprites.getFrame(world.currentMonster.lastAction + 50)
            .draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
      } else if (world.currentMonster.lastAction != 5
          && world.currentMonster.lastAction != 9) {
        if (world.currentMonster.lastAction == 6) {
          dotSprites.getFrame(55).draw(batch, f7, f11, 0.0F, 1.0F, 1.0F);
        } else if (world.currentMonster.lastAction == 7) {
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
      GameState.fontRegular.setScale(1.0F);
      // Text y is measured from the other edge, so the button's y is flipped against the design
      // height.
      GameState.fontRegular.drawWrapped(batch, "???", f25, DisplayConfig.designHeight - f27,
          f29, com.badlogic.gdx.graphics.g2d.d.LEFT);
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      float f31 = buttons[8].x;
      float f33 = buttons[8].y;
      float f35 = buttons[8].width;
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      GameState.fontRegular.setScale(1.0F);
      GameState.fontRegular.drawWrapped(batch, "???", f31, DisplayConfig.designHeight - f33,
          f35, com.badlogic.gdx.graphics.g2d.d.LEFT);
      GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
  }

  /**
   * Two modes: normally, soldier cards fill slots 0–6 at buttons 28–34. When the guide table entry
   * is 9, the wood/stone card tweens are drawn instead.
   */
  private void drawCardSlots(Batch batch) {
    if (GameState.helpPage == 8
        || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
      for (int i = 0; i < 7; i++) {
        // A level other than -1 is the remaining cooldown, set to cooldown * 30 when a unit is
        // placed. -1 means no cooldown is running.
        if (GameState.targetCardSlotLevel[i] != -1) {
          float f3 = buttons[i + 28].x;
          float f7 = buttons[i + 28].y;
          float f10 = buttons[i + 28].width;
          float f13 = buttons[i + 28].height;
          Button[] cardAreas = cardSprites.getFrame(0).getRects(0, 0);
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
          if (GameState.grain < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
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
          if (GameState.grain < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
            drawNumber(batch, f21 + cardAreas[0].x, cardAreas[0].y + f23 - 10.0F, f25, f27,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                16, 1.0F, 1.0F, true);
          } else {
            drawNumber(batch, f21 + cardAreas[0].x, cardAreas[0].y + f23 - 10.0F, f25, f27,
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
          Button[] cardAreas = cardSprites.getFrame(0).getRects(0, 0);
          cardSprites.getFrame(GameState.targetCardSlotSoldierCardId[i]).draw(batch, f4, f8);
          if (GameState.grain < SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost) {
            atlas.getFrame(41).draw(batch, f4, f8);
            drawNumber(batch, cardAreas[0].x + f4, cardAreas[0].y + f8 - 10.0F, f11, f14,
                (new StringBuilder())
                    .append(SoldierData.entries[GameState.targetCardSlotSoldierCardId[i]].cost)
                    .toString(),
                16, 1.0F, 1.0F, true);
          } else {
            drawNumber(batch, cardAreas[0].x + f4, cardAreas[0].y + f8 - 10.0F, f11, f14,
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
    for (int j = 0; j < world.woodStoneCards.size(); j++) {
      MoveTween card = (MoveTween) world.woodStoneCards.elementAt(j);
      cardSprites.getFrame(card.frameIndex + 15).draw(batch, card.x, card.y);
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
        && GameState.unitTable[GameState.helpPage][GameState.helpStep] == 9) {
      for (int i = 0; i < 7; i++) {
        if (Collision.containsPoint(x, y, buttons[i + 14].x, buttons[i + 14].y,
            buttons[i + 14].width, buttons[i + 14].height)) {
          // In wood/stone mode, only a filled slot whose isGamePaused entry is set can be picked.
          // Picking one starts the second kind of drag.
          if (GameState.targetCardSlotSoldierCardId[i] != -1 && GameState.isGamePaused[i]) {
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
          && Collision.containsPoint(x, y, buttons[k + 14].x, buttons[k + 14].y,
              buttons[k + 14].width, buttons[k + 14].height)) {
        if (GameState.targetCardSlotSoldierCardId[k] != -1
            && GameState.grain >= SoldierData.entries[GameState.targetCardSlotSoldierCardId[k]].cost) {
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
        if (world.draggedCard != null) {
          world.draggedCard.remove();
          world.draggedCard = null;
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
    if (GameState.isCardReady[4] && GameState.helpPage == 0 && GameState.helpStep > 2
        || GameState.isCardReady[4] && GameState.helpPage > 0
        || GameState.isGuideE && GameState.helpPage == 8) {
      if (actionPressed) {
        float f = buttons[45].x;
        float f4 = buttons[45].y;
        atlas.getFrame(38).draw(batch, f, f4, 0.0F, 1.0F, 1.0F);
      } else if (cooldownTime < 300L) {
        GameState.isBossPhase = true;
        GameState.bossHealth = 100;
        float f1 = buttons[45].x;
        float f5 = buttons[45].y;
        float f7 = buttons[45].width;
        float f9 = buttons[45].height;
        // The button is drawn at 0.3 alpha while copper is below the price of 50 shown on the
        // label.
        if (GameState.copper < 50) {
          batch.setColor(1.0F, 1.0F, 1.0F, 0.3F);
          atlas.getFrame(37).draw(batch, f1, f5, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
          atlas.getFrame(37).draw(batch, f1, f5, 0.0F, 1.0F, 1.0F);
        }
        batch.setClip((int) f1, (int) (cooldownTime * f9 / 300.0F + f5), (int) f7,
            (int) (f9 - cooldownTime * f9 / 300.0F));
        atlas.getFrame(40).draw(batch, f1, f5, 0.0F, 1.0F, 1.0F);
        batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
      } else {
        float f2 = buttons[45].x;
        float f6 = buttons[45].y;
        float f8 = buttons[45].width;
        float f10 = buttons[45].height;
        // Once ready, the flash fades by 5 per tick, reaching zero from 100 after 20 ticks.
        if (GameState.isBossPhase) {
          if ((GameState.bossHealth -= 5) <= 0) {
            GameState.bossHealth = 0;
            GameState.isBossPhase = false;
          }
          atlas.getFrame(37).draw(batch, f2, f6, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, GameState.bossHealth / 100.0F);
          atlas.getFrame(39).draw(batch, f2, f6, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
          atlas.getFrame(37).draw(batch, f2, f6, 0.0F, 1.0F, 1.0F);
        }
      }
      if (!GameState.isCardReady[4] && GameState.isGuideE && GameState.helpPage == 8) {
        float f3 = buttons[45].x;
        float f11 = buttons[45].y;
        float f13 = buttons[45].width;
        float f15 = buttons[45].height;
        // barValue makes this guide flash fade only once.
        if (!barValue) {
          if ((GameState.bossHealth -= 5) <= 0) {
            GameState.bossHealth = 0;
            barValue = true;
          }
          batch.setColor(1.0F, 1.0F, 1.0F, GameState.bossHealth / 100.0F);
          atlas.getFrame(39).draw(batch, f3, f11, 0.0F, 1.0F, 1.0F);
          batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
      }
      float f4 = buttons[46].x;
      float f12 = buttons[46].y;
      float f14 = buttons[46].width;
      float f16 = buttons[46].height;
      int i = GameState.copper;
      drawNumber(batch, f4, f12, f14, f16, "50", 17, 1.0F, 1.0F, false);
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
      // ammoB - ammoA is the free population. If the card needs more, the drop is refused and
      // animActive is raised.
      if (GameState.ammoB - GameState.ammoA
          < SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population) {
        animActive = true;
        if (world.draggedCard != null) {
          world.draggedCard.remove();
          world.draggedCard = null;
        }
      } else if (world.draggedCard != null) {
        // Example: with a tile size of 40, y = 130 lands on row 3. The first and last
        // waveThresholds entries are taken as the lowest and highest accepted rows.
        int row = (int) y / TileMap.tileSize;
        if (row >= GameState.waveThresholds[0]
            && row <= GameState.waveThresholds[GameState.waveThresholds.length - 1]) {
          // Actor type 5 is used on every farm plot its hit box overlaps, or on plot 0 if none
          // overlap.
          if (world.draggedCard.actorType == 5) {
            boolean flag = false;
            for (int j = 0; j < world.farmPlots.size(); j++) {
              float f2 = world.draggedCard.hitBoxes[0].x + world.draggedCard.dragX;
              float f3 = world.draggedCard.hitBoxes[0].y + world.draggedCard.dragY;
              float f4 = world.draggedCard.hitBoxes[0].width;
              float f5 = world.draggedCard.hitBoxes[0].height;
              float f6 = ((FarmPlot) world.farmPlots.get(j)).frames[0].x;
              float f7 = ((FarmPlot) world.farmPlots.get(j)).offsetX + f6;
              float f8 = ((FarmPlot) world.farmPlots.get(j)).frames[0].y;
              if (Collision.overlaps(f2, f3, f4, f5, f7,
                  ((FarmPlot) world.farmPlots.get(j)).offsetY + f8,
                  ((FarmPlot) world.farmPlots.get(j)).frames[0].width,
                  ((FarmPlot) world.farmPlots.get(j)).frames[0].height)) {
                useCardOnPlot(y, j);
                flag = true;
              }
            }
            if (world.farmPlots != null && world.farmPlots.size() > 0 && !flag) {
              useCardOnPlot(y, 0);
            }
          } else {
            // The column comes from the scroll-adjusted x and the row from y.
            BattleUnit unit = new BattleUnit(
                GameState.targetCardSlotSoldierCardId[GameState.roundCount],
                instance,
                (int) (scrollX + x),
                (int) y / TileMap.tileSize);
            unit.setPosition(0.0F, y);
            world.addUnit(unit);
            // A placement books population, spends grain, starts the cooldown (cooldown * 30, so 5
            // becomes 150) and reserves the slot, which onCardTouched then ignores.
            GameState.ammoA +=
                SoldierData.entries[GameState.targetCardSlotSoldierCardId[GameState.roundCount]].population;
            GameState.addGrain(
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
        world.draggedCard.remove();
        world.draggedCard = null;
      }
    } else if (hasSecondTarget) {
      hasSecondTarget = false;
      if (world.draggedWoodStone != null) {
        int k;
        if (world.draggedWoodStone.facing == 1) {
          // Facing 1 shifts the accepted band up by hudOffsetY.
          k = -TileMap.hudOffsetY;
        } else {
          k = 0;
        }
        // Accepted y band: from the first lane plus half the sprite height minus hudOffsetY, up to
        // lane [length - rowSpan] plus half the height plus hudOffsetY, both shifted by k. rowSpan
        // keeps a multi-row sprite inside the lanes. Example: tile 40, lanes {2,3,4,5}, rowSpan 2,
        // height 80, offset 10, facing 0 gives 110 to 210.
        if (y >= GameState.waveThresholds[0] * TileMap.tileSize
                + world.draggedWoodStone.frames[0].height / 2.0F - TileMap.hudOffsetY + k
            && y <= k + (GameState.waveThresholds[GameState.waveThresholds.length
                    - world.draggedWoodStone.rowSpan] * TileMap.tileSize
                + world.draggedWoodStone.frames[0].height / 2.0F + TileMap.hudOffsetY)) {
          WoodStoneBullet woodStoneBullet = new WoodStoneBullet(
              GameState.targetCardSlotSoldierCardId[GameState.roundCount], 1,
              (int) y / TileMap.tileSize);
          world.woodStoneBullets.add(woodStoneBullet);
          // Removing the card shifts later cards down one index. Each shifted card is retargeted
          // to its new slot's x and set moving again. Slot ids from roundCount on, and all slots
          // past the remaining cards, are cleared to -1.
          world.woodStoneCards.remove(GameState.roundCount);
          for (int l = 0; l < GameState.targetCardSlotSoldierCardId.length; l++) {
            if (l < world.woodStoneCards.size()) {
              if (l >= GameState.roundCount) {
                GameState.targetCardSlotSoldierCardId[l] = -1;
                System.out.println("updateWoodStoneCard targetCardSlotSoldierCardId[i] = -1 #1");
                float f12 = buttons[l + 28].x;
                ((MoveTween) world.woodStoneCards.get(l)).targetX = f12;
                ((MoveTween) world.woodStoneCards.get(l)).arrived = false;
              }
            } else {
              GameState.targetCardSlotSoldierCardId[l] = -1;
              System.out.println("updateWoodStoneCard targetCardSlotSoldierCardId[i] = -1 #2");
            }
          }
        }
        // The dragged wood/stone is removed whether or not the shot was placed.
        world.draggedWoodStone.remove();
        world.draggedWoodStone = null;
      }
    }
  }
}
