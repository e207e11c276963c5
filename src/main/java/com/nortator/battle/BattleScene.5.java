package com.nortator.battle;

import com.badlogic.gdx.math.i;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.MainGame;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.entity.Bullet;
import com.nortator.game.map.MapObject;

import game.core.DisplayConfig;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.sprite.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import render.core.draw.Batch;

import java.util.Vector;

/**
 * 战斗场景 - 游戏核心玩法界面
 */
public final class BattleScene extends BaseScreen {
    public static BattleScene instance;
    public boolean active;
    public Animation atlas;
    public Button[] buttons;
    float barFraction;
    int bonusCount;
    long startTime;
    int bulletLimit;
    int attackTimer;
    boolean allDone;
    boolean bossDefeated;
    int animPhase;
    boolean blinkUp;
    int blinkTimer;
    boolean menuDone;
    private Button[] cellFrames;
    private Button[] gameOverButtons;
    private boolean hasStar1;
    private boolean hasStar2;
    private Animation frames;
    private int levelIndex;
    private int spawnedTotal;
    private int difficulty2;
    private int[] spawnedPerType;
    private boolean initialized;
    private int[] shuffledTypes;
    private int minimapMarkerX;
    private boolean gameOver;
    private int stepIndex;
    private Animation dotSprites;
    private int[] cardCosts;
    private int[] spawnLimits;
    private int[] poolValues;
    private boolean[] pickedFlags;
    private int[] stageTypes;
    public Animation background;
    public Animation bloodBar;
    public Animation effects;
    public float scrollOffset;
    public boolean touchEnabled;
    public int fadeAlpha = 0;
    public i viewport = new i();
    int comboCount;
    int countDownTimer;
    Vector actionQueue;
    Vector actionValues;
    boolean[] actionDone2;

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
        // host.width.
        for (int i = 0; i < cardCosts.length; i++) {
            int type = cardCosts[i];
            for (int j = 0; j < shuffledTypes.length; j++) {
                if (spawnedPerType[i] < spawnLimits[i]) {
                    Bullet b = new Bullet(type, instance, instance.host.width + i * 100,
                            GameState.waveThresholds[shuffledTypes[j]]);
                    host.addBullet(b);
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
        // This maps camera scroll onto the minimap width. For example, with host.width 1600,
        // designWidth 800 and the camera 400 past centerX, the marker sits at half of
        // buttons[4].width.
        minimapMarkerX = (int) ((MainGame.instance.camera.position.x - DisplayConfig.centerX)
                / (host.width - DisplayConfig.designWidth) * buttons[4].width);
        atlas.getFrame(20).draw(batch, markerX + minimapMarkerX, markerY + buttons[4].height / 2.0F);
        for (int i = 0; i < host.allies.size(); i++) {
            Actor ally = (Actor) host.allies.elementAt(i);
            float valueX = ally.worldX / host.width * buttons[4].width;
            // The Y position is measured from 6 tiles down and divided by host.height less (rows −
            // 6) tiles, then scaled to the minimap height.
            float valueY = (ally.worldY - TileMap.tileSize * 6) / (host.height - TileMap.tileSize * (host.rows - 6)) * buttons[4].height;
            float labelX = buttons[4].x;
            float labelY = buttons[4].y;
            if (ally.isAlive()) {
                batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
                // Type 2, and type 6 with variant 2, get a larger 3×3 dot; every other ally gets
                // 2×2.
                if (ally.type != 2 && (ally.type != 6 || ally.variant != 2)) {
                    batch.fillRect(valueX + labelX, valueY + labelY, 2.0F, 2.0F);
                } else {
                    batch.fillRect(valueX + labelX, valueY + labelY, 3.0F, 3.0F);
                }
                // The colour is reset to white so the marker sprite and later draws are not
                // tinted.
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                float valueX2 = ally.worldX / host.width * buttons[38].width;
                float labelX2 = buttons[38].x;
                float labelY2 = buttons[38].y;
                // The help marker appears only outside page 8, when the step's unitTable entry is
                // 5 and this ally's lastAction is 15. It is placed along the buttons[38] strip.
                if (GameState.helpPage != 8 && GameState.unitTable[GameState.helpPage][GameState.helpStep] == 5
                        && ally.lastAction == 15) {
                    atlas.getFrame(19).draw(batch, valueX2 + labelX2, labelY2);
                }
            }
        }
        for (int i = 0; i < host.monsters.size(); i++) {
            Actor monster = (Actor) host.monsters.elementAt(i);
            float valueX = monster.worldX / host.width * buttons[4].width;
            float valueY = (monster.worldY - TileMap.tileSize * 6) / (host.height - TileMap.tileSize * (host.rows - 6)) * buttons[4].height;
            float labelX = buttons[4].x;
            float labelY = buttons[4].y;
            if (monster.isAlive()) {
                batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
                if (monster.type == 4) {
                    batch.fillRect(valueX + labelX, valueY + labelY, 3.0F, 3.0F);
                } else {
                    batch.fillRect(valueX + labelX, valueY + labelY, 2.0F, 2.0F);
                }
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                float valueX2 = monster.worldX / host.width * buttons[38].width;
                float labelX2 = buttons[38].x;
                float labelY2 = buttons[38].y;
                // This mirrors the ally marker: unitTable entry 8 and monster lastAction 14.
                if (GameState.helpPage != 8 && GameState.unitTable[GameState.helpPage][GameState.helpStep] == 8
                        && monster.lastAction == 14) {
                    atlas.getFrame(19).draw(batch, valueX2 + labelX2, labelY2);
                }
            }
        }
        float labelX = buttons[4].x;
        float labelY = buttons[4].y;
        for (int j = 0; j < host.sprites.size(); j++) {
            MapObject sprite = (MapObject) host.sprites.elementAt(j);
            float valueX = (float) sprite.posX / host.width * buttons[4].width;
            float valueY = (float) (sprite.posY - TileMap.tileSize * 6) / (host.height - TileMap.tileSize * (host.rows - 6)) * buttons[4].height;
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
                Bullet b = new Bullet(enemyType, instance, instance.host.width, GameState.waveThresholds[shuffledTypes[j]]);
                host.addBullet(b);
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
        atlas.getFrame(53).drawScaled(batch, xIndex, yIndex, 0.0F, comboCount / 1000.0F, comboCount / 1000.0F);
        xIndex = cellFrames[19].x + cellFrames[19].width / 2.0F;
        yIndex = cellFrames[19].y + cellFrames[19].height / 2.0F;
        // The timer drops before the draw and is clamped only afterwards, so once it bottoms out
        // it is drawn at 9 each frame (scale 0.9), then reset to 10.
        countDownTimer--;
        atlas.getFrame(52).drawScaled(batch, xIndex, yIndex, 0.0F, countDownTimer / 10.0F, countDownTimer / 10.0F);
        if (countDownTimer <= 10) {
            countDownTimer = 10;
        }
        // The hero panel is skipped when the current help step's unitTable entry is 9 (and the
        // page is not 8). In that case allDone is set at once, so only the score rows hold back
        // the stars.
        if (GameState.helpPage == 8 || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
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
                GameState.fontRegular.setScale(1.0F);
                GameState.fontRegular.draw(batch, " MAX", xIndex, DisplayConfig.designHeight - yIndex, width,
                        com.badlogic.gdx.graphics.g2d.d.LEFT);
                GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                drawText(batch, xIndex, yIndex, width, height, "" + host.hero.lifePoints, 2, 1.0F, 1.0F, true);
            }

            xIndex = cellFrames[3].x;
            yIndex = cellFrames[3].y;
            width = cellFrames[3].width;
            height = cellFrames[3].height;
            // Values above 10000 are shown in ten-thousands with a "W" suffix using integer
            // division, so 25000 shows as "2W".
            if (host.hero.maxEnergy > 10000) {
                drawText(batch, xIndex, yIndex, width, height, host.hero.maxEnergy / 10000 + "W", 9, 1.0F, 1.0F, true);
            } else {
                drawText(batch, xIndex, yIndex, width, height, "" + host.hero.maxEnergy, 9, 1.0F, 1.0F, true);
            }
            drawText(batch, cellFrames[4].x, cellFrames[4].y, cellFrames[4].width, cellFrames[4].height, "" + host.hero.attackPower, 9, 1.0F, 1.0F, true);
            if (GameState.helpPage != 8 || GameState.helpStep != 0) {
                xIndex = cellFrames[5].x;
                yIndex = cellFrames[5].y;
                width = cellFrames[5].width;
                height = cellFrames[5].height;
                // The clip width is the bar width times tierCounts/maxCount. For example, width
                // 100 with 30 of 60 reveals 50 px of frame 14.
                batch.setClip((int) xIndex, (int) yIndex,
                        (int) ((int) width * ((float) GameState.tierCounts[host.hero.lastAction] / HeroUpgradeData.entries[host.hero.lifePoints].maxCount)),
                        (int) height);
                atlas.getFrame(14).drawScaled(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
                // The full-screen clip is restored so later draws are not cut off.
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                xIndex = cellFrames[8].x;
                yIndex = cellFrames[8].y;
                width = cellFrames[8].width;
                height = cellFrames[8].height;
                // From level 10 up the count rises by one per frame and bonusCount tracks how much
                // was added. The count is held at maxCount rather than passing it.
                if (host.hero.lifePoints >= 10) {
                    if (bonusCount < GameState.spawnCount) {
                        if (GameState.tierCounts[host.hero.lastAction] >= HeroUpgradeData.entries[host.hero.lifePoints].maxCount) {
                            GameState.tierCounts[host.hero.lastAction] = HeroUpgradeData.entries[host.hero.lifePoints].maxCount;
                        } else {
                            // This is a post-increment, so the number drawn is the value before
                            // this frame's step.
                            drawText(batch, xIndex, yIndex, width, height, "" + GameState.tierCounts[host.hero.lastAction]++, 12, 1.0F, 1.0F, true);
                            bonusCount++;
                        }
                    } else {
                        allDone = true;
                        drawText(batch, xIndex, yIndex, width, height, "" + GameState.tierCounts[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    }
                } else {
                    // Below level 10 the count rises 10 per frame and any overshoot is trimmed.
                    // With spawnCount 25 the steps are +10, +10, then +10 less 5, so exactly 25 is
                    // added.
                    if (bonusCount < GameState.spawnCount) {
                        GameState.tierCounts[host.hero.lastAction] = GameState.tierCounts[host.hero.lastAction] + 10;
                        bonusCount = bonusCount + 10;
                        if (bonusCount > GameState.spawnCount) {
                            GameState.tierCounts[host.hero.lastAction] = GameState.tierCounts[host.hero.lastAction] - (bonusCount - GameState.spawnCount);
                        }
                        drawText(batch, xIndex, yIndex, width, height, "" + GameState.tierCounts[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    } else {
                        allDone = true;
                        drawText(batch, xIndex, yIndex, width, height, "" + GameState.tierCounts[host.hero.lastAction], 12, 1.0F, 1.0F, true);
                    }
                }
            } else {
                xIndex = cellFrames[5].x;
                yIndex = cellFrames[5].y;
                width = cellFrames[5].width;
                height = cellFrames[5].height;
                batch.setColor(1.0F, 1.0F, 1.0F, fadeAlpha / 100.0F);
                atlas.getFrame(14).drawScaled(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                drawText(batch, cellFrames[8].x, cellFrames[8].y, cellFrames[8].width, cellFrames[8].height, "" + HeroUpgradeData.entries[host.hero.lifePoints].maxCount, 12, 1.0F, 1.0F, true);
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
                        GameState.fontRegular.draw(batch, "\u6740\u654c\u6570\u91cf\uff1a", xIndex9, DisplayConfig.designHeight - yIndex9, width9, com.badlogic.gdx.graphics.g2d.d.CENTER);
                        float xIndex10 = cellFrames[13].x;
                        float yIndex10 = cellFrames[13].y + ((Integer) actionValues.get(i)).intValue();
                        float width10 = cellFrames[13].width;
                        if (!actionDone2[i]) {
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
                                    GameState.fontRegular.draw(batch, "" + bulletLimit, xIndex10, DisplayConfig.designHeight - yIndex10, width10, com.badlogic.gdx.graphics.g2d.d.CENTER);
                                    bulletLimit = bulletLimit + 10;
                                } else {
                                    GameState.fontRegular.draw(batch, "" + GameState.waveTimer, xIndex10, DisplayConfig.designHeight - yIndex10, width10, com.badlogic.gdx.graphics.g2d.d.CENTER);
                                    actionDone2[i] = true;
                                    animPhase = 0;
                                    // The reward is paid once, guarded by actionDone2: 1–49 gives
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
                            GameState.fontRegular.draw(batch, "" + GameState.waveTimer, xIndex10, DisplayConfig.designHeight - yIndex10, width10, com.badlogic.gdx.graphics.g2d.d.CENTER);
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
        // The total counts up 10 per frame toward pickCount. bossDefeated waits for row 0 to
        // finish, so the bonus added there is part of the final figure before the stars show.
        if (attackTimer < GameState.pickCount) {
            drawText(batch, xIndex, yIndex, width, height, "" + attackTimer, 7, 1.0F, 1.0F, false);
            attackTimer = attackTimer + 10;
        } else {
            drawText(batch, xIndex, yIndex, width, height, "" + GameState.pickCount, 7, 1.0F, 1.0F, false);
            if (actionDone2[0]) {
                bossDefeated = true;
            }
        }

        if (GameState.helpPage == 8 || GameState.unitTable[GameState.helpPage][GameState.helpStep] != 9) {
            drawText(batch, cellFrames[6].x, cellFrames[6].y, cellFrames[6].width, cellFrames[6].height, "" + GameState.spawnCount, 12, 1.0F, 1.0F, false);
        }
        if (bossDefeated && allDone) {
            xIndex = cellFrames[21].x;
            yIndex = cellFrames[21].y;
            atlas.getFrame(56).drawScaled(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);
            xIndex = cellFrames[22].x;
            yIndex = cellFrames[22].y;
            atlas.getFrame(58).drawScaled(batch, xIndex, yIndex, 0.0F, 1.0F, 1.0F);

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
                Bullet b = new Bullet(enemyType, instance, instance.host.width, GameState.waveThresholds[shuffledTypes[j]]);
                host.addBullet(b);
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
        frames.getFrame(GameState.tierIndex + 3).draw(batch, xIndex, yIndex);
        // This gives the number of lit pips (out of 14) for each tierIndex, so tierIndex must be
        // 0–7.
        int[] subLevels = {0, 1, 2, 4, 6, 8, 11, 14};
        int showSub = subLevels[GameState.tierIndex];
        int k = 8;
        int o = k;
        // The 14 pips use gameOverButtons 8 to 21.
        while (k < o + 14) {
            xIndex = gameOverButtons[k].x;
            yIndex = gameOverButtons[k].y;
            if (k < o + showSub) {
                frames.getFrame(12).draw(batch, xIndex, yIndex);
            } else {
                frames.getFrame(11).draw(batch, xIndex, yIndex);
            }
            k = k + 1;
        }
        xIndex = gameOverButtons[GameState.tierIndex + 1].x;	//高亮框
        yIndex = gameOverButtons[GameState.tierIndex + 1].y;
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
        frames.getFrame(GameState.tierIndex + 13).draw(batch, xIndex, yIndex);
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        for (int l = 0; l <= GameState.tierIndex; l++) {
            xIndex = gameOverButtons[l + 22].x;
            yIndex = gameOverButtons[l + 22].y;
            // Earlier tiers show static frame l+55. The current tier's frame l*5+24 appears only
            // after its animation has finished.
            if (l == GameState.tierIndex) {
                if (menuDone) {
                    frames.getFrame(l * 5 + 24).draw(batch, xIndex, yIndex);
                }
            } else {
                frames.getFrame(l + 55).draw(batch, xIndex, yIndex);
            }
        }

        xIndex = gameOverButtons[GameState.tierIndex + 22].x;
        yIndex = gameOverButtons[GameState.tierIndex + 22].y;
        // Until the animation reports finished, it is drawn at the current tier's slot. menuDone
        // then hands over to the static frame.
        if (!menuDone) {
            frames.restart();
            frames.drawAt(batch, xIndex, yIndex, false);
            if (frames.finished) {
                menuDone = true;
            }
        }
    }

}
