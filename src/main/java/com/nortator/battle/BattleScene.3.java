package com.nortator.battle;

import game.core.DisplayConfig;
import game.core.GameOptions;
import engine.graphics.Animation;
import engine.graphics.Button;
import app.map.BaseScreen;
import app.map.TileMap;
import engine.util.Collision;

import render.core.draw.Batch;

import com.badlogic.gdx.math.i;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.MainGame;
import com.nortator.game.data.EnemyTeamLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.core.unit.CombatUnit;
import com.nortator.a.unit.Soldier;

import java.util.Vector;

public final class BattleScene extends BaseScreen {

    public static BattleScene instance;
    public static boolean paused;
    public boolean actionPressed;
    public boolean disabled;
    public boolean dropPressed;
    public boolean waveActive;
    public boolean hasTarget;
    public boolean hasSecondTarget;
    public Animation atlas;
    public Button[] buttons;
    int bonusCount;
    boolean actionDone;
    int alphaLevel;
    public int comboIndex;
    long startTime;
    int bulletLimit;
    int attackTimer;
    boolean allDone;
    boolean bossDefeated;
    boolean active;
    int animPhase;
    public Button[] cachedFrames;
    boolean panelFading;
    int sideTicksA;
    boolean panelFadingB;
    int bonusWave;
    private Button[] cellFrames;
    private boolean hasStar1;
    private boolean hasStar3;
    private boolean hasStar2;
    private Animation battlefieldTexture;
    private int cardSlotsUsed;
    private int retainedCount;
    private int level;
    private int difficulty;
    private int spawnedTotal;
    private int stepTotal;
    private boolean exitPending;
    private boolean gameOver;
    private int pendingCoins;
    private Animation skillIcons;
    private int[] cardLevels;
    private int[] poolValues;
    private boolean[] pickedFlags;
    private int[] stageTypes;
    private int skillNames;
    private int counter;
    private int[] cardCosts;
    private int[] slotValues;
    private Animation atlas1;
    public Animation background;
    public Animation arrowSprite;
    public Animation backgroundSprites;
    boolean sideAActive;
    boolean animating;
    public float scrollX;
    public boolean scrolling;
    public boolean cancelled;
    public boolean isPaused;
    public int skillStart;
    public int bonusTime;
    public boolean autoPlay;
    public boolean paused2;
    public int maxValue = 100;
    public i viewport = new i();
    int comboCount;
    int countDownTimer;
    Vector actionQueue;
    Vector actionValues;
    boolean[] actionDone2;
    int panelAlpha;
    int panelAlphaB;
    int bossMode;
    public int phase2;
    int checkIdx;

    private void drawSkillIndicator(Batch batch) {
        if (!GameState.unlockedFlags[6] && (GameState.helpPage != 8 || !GameState.isGuideG || phase2 < 0))
            return;
        // A help page other than 8 whose current unit-table entry is 9 shows no skill indicator.
        if (GameState.helpPage != 8 && GameState.unitTable[GameState.helpPage][GameState.helpStep] == 9)
            return;
        float buttonX = buttons[10].x;
        float buttonY = buttons[10].y;
        float buttonW = buttons[10].width;
        float buttonH = buttons[10].height;

        if (host.selectedUnit != null) {
            // unitType 33 uses skill record 3. Every other type indexes the skill table directly.
            int skillIdx = host.selectedUnit.unitType == 33 ? 3 : host.selectedUnit.unitType;
            // The icon is drawn at 30% alpha when the unit cannot cast or lacks the hp to pay the
            // cost.
            if (!host.selectedUnit.canCast() || host.selectedUnit.hp < HeroSkillLoader.records[skillIdx].cost) {
                batch.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                skillIcons.getPart(skillIdx).draw(batch, buttonX, buttonY);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                skillIcons.getPart(skillIdx).draw(batch, buttonX, buttonY);
            }
        }

        if (host.selectedUnit != null) {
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
                atlas.getPart(22).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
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
                atlas.getPart(21).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } else {
            // With no unit selected, the button shows only the overlay frame.
            buttonX = buttons[10].x;
            buttonY = buttons[10].y;
            atlas.getPart(22).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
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

        if (host.selectedUnit != null) {
            // holdPosition is cleared on every touch and set again only when a walk is clamped at
            // the wall.
            host.selectedUnit.holdPosition = false;
            if (host.selectedUnit.isKilled())
                return;
            if (host.selectedUnit.currentAnim == 7)
                return;
            if (!host.selectedUnit.attackDone)
                return;

            // Touch outside the lane band: move there, or target the enemy under the touch
            if (ty > (float) ((GameState.waveThresholds[5] + 1) * TileMap.tileSize) || ty < (float) (GameState.waveThresholds[0] * TileMap.tileSize)) {
                host.selectedUnit.spawnX = (int) (instance.scrollX + tx);
                host.selectedUnit.spawnY = (int) ty;
                host.selectedUnit.lastTargetX = 0.0F;
                host.selectedUnit.lastTargetY = 0.0F;
                host.selectedUnit.silenced = true;
                background.getFrames(4, 1);
                touched = false;

                for (k = 0; k < host.targets.size(); ++k) {
                    actor = (Actor) host.targets.get(k);
                    // The hit area is a 100-high strip ending at the top of the actor's first hit
                    // box, not the box itself. Only the first actor hit becomes the target, and
                    // every other actor has grounded cleared.
                    if (!touched && Collision.hitTest(tx + scrollX, ty, actor.posX - actor.hitBoxes[0].width / 2.0F, actor.posY - actor.hitBoxes[0].height / 2.0F - 100.0F, actor.hitBoxes[0].width, 100.0F)) {
                        actor.grounded = true;
                        host.selectedUnit.guardTarget = actor;
                        host.selectedUnit.silenced = false;
                        host.selectedUnit.lastTargetX = 0.0F;
                        host.selectedUnit.lastTargetY = 0.0F;
                        touched = true;
                    } else {
                        actor.grounded = false;
                    }
                }

                // A touch that hits no one keeps the previous guard target marked.
                if (!touched && host.selectedUnit.guardTarget != null) {
                    host.selectedUnit.guardTarget.grounded = true;
                }
                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0 && phase2 == 5 && !touched) {
                    return;
                }
                return;
            }

            // Touch inside the lane band: target the enemy under the touch, otherwise walk there
            touched = false;

            for (k = 0; k < host.targets.size(); ++k) {
                actor = (Actor) host.targets.get(k);
                if (!touched && Collision.hitTest(tx + scrollX, ty, actor.posX - actor.hitBoxes[0].width / 2.0F, actor.posY - actor.hitBoxes[0].height / 2.0F - 100.0F, actor.hitBoxes[0].width, 100.0F)) {
                    actor.grounded = true;
                    host.selectedUnit.guardTarget = actor;
                    host.selectedUnit.silenced = false;
                    host.selectedUnit.lastTargetX = 0.0F;
                    host.selectedUnit.lastTargetY = 0.0F;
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
            host.selectedUnit.guardTarget = null;
            host.selectedUnit.spawnX = (int) (instance.scrollX + tx);
            host.selectedUnit.spawnY = (int) ty;
            host.selectedUnit.lastTargetX = 0.0F;
            host.selectedUnit.lastTargetY = 0.0F;
            // A touch exactly on a band edge passes the outer test but fails this strict one. The
            // guard target is cleared and no walk starts.
            if (ty < (float) ((GameState.waveThresholds[5] + 1) * TileMap.tileSize) && ty > (float) (GameState.waveThresholds[0] * TileMap.tileSize)) {
                if (instance.host.wall == null) {
                    host.selectedUnit.setAnim(1, 1, -1);
                    host.selectedUnit.targetX = (int) (tx + instance.scrollX);
                    host.selectedUnit.targetY = (int) ty;
                    host.selectedUnit.homeX = host.selectedUnit.targetX;
                    host.selectedUnit.homeY = host.selectedUnit.targetY;
                    background.getFrames(3, 1);
                    host.selectedUnit.silenced = true;
                } else if (instance.scrollX + tx <= instance.host.wall.posX + instance.host.wall.bounds[0].x) {
                    host.selectedUnit.setAnim(1, 1, -1);
                    host.selectedUnit.targetX = (int) (tx + instance.scrollX);
                    host.selectedUnit.targetY = (int) ty;
                    host.selectedUnit.homeX = host.selectedUnit.targetX;
                    host.selectedUnit.homeY = host.selectedUnit.targetY;
                    background.getFrames(3, 1);
                    host.selectedUnit.silenced = true;
                } else {
                    // Stop in front of the wall
                    host.selectedUnit.setAnim(1, 1, -1);
                    // The walk target is clamped so the unit's half-width stops at the wall's left
                    // edge, and holdPosition keeps it there.
                    host.selectedUnit.targetX = (int) (instance.host.wall.posX + instance.host.wall.bounds[0].x - host.selectedUnit.hitBoxes[0].width / 2.0F);
                    host.selectedUnit.targetY = (int) ty;
                    host.selectedUnit.homeX = host.selectedUnit.targetX;
                    host.selectedUnit.homeY = host.selectedUnit.targetY;
                    background.getFrames(3, 1);
                    host.selectedUnit.silenced = true;
                    host.selectedUnit.holdPosition = true;
                }

                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0 && phase2 == 1) {
                    // Clearing attackDone makes later touches return early until something else
                    // sets it again.
                    host.selectedUnit.attackDone = false;
                    return;
                }
            }
        }
    }

    private void drawWaveMessages(Batch batch) {
        if (GameState.isGuideShown) {
            if (waveActive) {
                if (sideAActive) {
                    cachedFrames = GameState.windowAtlas.getPart(2).getFrames(0, 0);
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
                            GameState.addCopper(10);
                            sideTicksA = 0;
                        }
                    }
                    batch.setColor(1.0F, 1.0F, 1.0F, (float) panelAlpha / 100.0F);
                    float cx = DisplayConfig.centerX;
                    float cy = DisplayConfig.centerY;
                    GameState.windowAtlas.getPart(2).draw(batch, cx, cy, 0.0F, 1.0F, 1.0F);
                    float textX = DisplayConfig.centerX + (float) cachedFrames[0].x;
                    float textY = DisplayConfig.centerY + (float) cachedFrames[0].y;
                    float textWidth = (float) cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, (float) panelAlpha / 100.0F);
                    GameState.fontRegular.setScale(1.0F);
                    // Font y is measured from the bottom, so the frame's top-based y is flipped
                    // against designHeight.
                    GameState.fontRegular.draw(batch, "挑战" + GameState.hintIndex + "波怪成功，获得10元宝", textX, DisplayConfig.designHeight - textY, textWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                } else {
                    drawFullTroopsHint(batch);
                }

                if (animating) {
                    cachedFrames = GameState.windowAtlas.getPart(2).getFrames(0, 0);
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
                    GameState.windowAtlas.getPart(2).draw(batch, cx, cy, 0.0F, 1.0F, 1.0F);
                    float textX = DisplayConfig.centerX + (float) cachedFrames[0].x;
                    float textY = DisplayConfig.centerY + (float) cachedFrames[0].y;
                    float textWidth = (float) cachedFrames[0].width;
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, (float) panelAlphaB / 100.0F);
                    GameState.fontRegular.setScale(1.0F);
                    // Names cycle through records 42 to 61. For example, hintIndex 25 shows record
                    // 47.
                    GameState.fontRegular.draw(batch, "第" + (GameState.hintIndex + 1) + "波敌兵 " + EnemyTeamLoader.records[GameState.hintIndex % 20 + 42].name, textX, DisplayConfig.designHeight - textY, textWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
                    GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        } else {
            drawFullTroopsHint(batch);
        }
    }

    private void resetBattle() {
        int i;
        if (battlefieldTexture == null) {
            // The battlefield texture and cell frames are loaded once and reused on every later
            // reset.
            this.battlefieldTexture = new Animation(GameOptions.spriteDir + "ubattlefield", "ubattlefield");
            cellFrames = atlas.getPart(12).getFramesAt(DisplayConfig.centerX, DisplayConfig.centerY);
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
        for (i = 0; i < actionDone2.length; ++i)
            actionDone2[i] = false;
        // The queue restarts with a single 7. actionValues gets one -25 for each actionDone2 slot,
        // so the two stay the same length.
        actionQueue.add(7);
        for (i = 0; i < actionDone2.length; ++i)
            actionValues.add(-25);
    }

    private void releaseSkill(float tx, float ty) {
        int i;
        // A touch on the skill button only cancels autoPlay. A touch anywhere else also tries to
        // cast at once.
        if (autoPlay && Collision.hitTest(tx, ty, buttons[10].x, buttons[10].y, buttons[10].width, buttons[10].height)) {
            autoPlay = false;
        } else if (autoPlay && !Collision.hitTest(tx, ty, buttons[10].x, buttons[10].y, buttons[10].width, buttons[10].height)) {
            autoPlay = false;
            for (i = 0; i < host.units.size(); ++i) {
                // && binds tighter than ||, so a unitType 33 actor matches whatever its actorType
                // is. Only the first match is considered, because every branch below returns.
                if (((Actor) host.units.get(i)).actorType == 2 && ((Actor) host.units.get(i)).unitType < 6 || ((Actor) host.units.get(i)).unitType == 33) {
                    host.selectedUnit = (CombatUnit) host.units.get(i);
                    if (host.selectedUnit.isKilled())
                        return;
                    int skillIdx = host.selectedUnit.unitType == 33 ? 3 : host.selectedUnit.unitType;
                    // A cast needs the unit stunned, no cooldown running, and hp at least the
                    // skill cost. The cost is paid out of hp.
                    if (host.selectedUnit != null && host.selectedUnit.stunned && !isPaused && host.selectedUnit.hp >= HeroSkillLoader.records[skillIdx].cost) {
                        host.selectedUnit.setAnim(7, 7, 1);
                        host.selectedUnit.facing = 1;
                        host.selectedUnit.hp -= HeroSkillLoader.records[skillIdx].cost;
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
            atlas.getPart(45).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
        } else {
            atlas.getPart(44).draw(batch, buttonX, buttonY, 0.0F, 1.0F, 1.0F);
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
                if (GameState.cardLevels[comboIndex] == 0) {
                    if (counter == 0) {
                        spawnRandomWave();
                    } else if (counter == 1) {
                        spawnWave();
                    } else if (counter == 2) {
                        this.spawnBullets();
                    }
                } else if (GameState.cardLevels[comboIndex] == 1) {
                    // On a level-1 card the first spawn of the stage is always a Soldier, on the
                    // lane row chosen by randomInRange(2, 3). Later spawns follow counter like
                    // level 0.
                    if (spawnedTotal == 0) {
                        GameState.soundOn = true;
                        soldierItem = Collision.randomInRange(2, 3);
                        Soldier soldier = new Soldier(skillNames, instance, instance.host.map, GameState.waveThresholds[soldierItem]);
                        host.addActor(soldier);
                        ++spawnedTotal;
                    } else if (counter == 0) {
                        spawnRandomWave();
                    } else if (counter == 1) {
                        spawnWave();
                    } else if (counter == 2) {
                        this.spawnBullets();
                    }
                }
                difficulty = 0;
            } else {
                ++difficulty;
            }

            // The stage ends only when spawnedTotal equals stepTotal exactly.
            if (spawnedTotal == stepTotal) {
                if (GameState.isGuideShown) {
                    // From hint 60 on, only the panel is raised, and the stage never advances.
                    if (GameState.hintIndex >= 60) {
                        this.sideAActive = true;
                        return;
                    }
                    if (!GameState.isStageVisited[GameState.hintIndex]) {
                        this.sideAActive = true;
                    } else {
                        animating = true;
                    }
                    GameState.isStageVisited[GameState.hintIndex] = true;
                    ++GameState.hintIndex;
                    // The flag is set after the increment, so it marks the following hint index.
                    GameState.isStageCleared[GameState.hintIndex] = true;
                }

                // After the last card, the grid locks and spawning stops when the grid is hidden.
                // Otherwise the cycle wraps to card 0 and repairA grows by 4 in guide mode.
                if (comboIndex < GameState.cardCounts.length - 1) {
                    ++comboIndex;
                    enterStage(GameState.cardCounts[comboIndex]);
                    if (GameState.isGuideShown) {
                        MainGame.instance.host.onStageChanged();
                    }
                } else if (!GameState.isGridShown) {
                    GameState.isGridLocked = true;
                } else {
                    comboIndex = 0;
                    enterStage(GameState.cardCounts[comboIndex]);
                    if (GameState.isGuideShown) {
                        MainGame.instance.host.onStageChanged();
                        GameState.repairA += 4;
                    }
                }
                retainedCount = 0;
            }
        }
    }

}
