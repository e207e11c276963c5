/*
 * Runs one battle unit whose stats, sprite and scan sizes come from HeroLoader.records and
 * HeroSkillLoader.records, indexed by the unit type kept in lastAction; types below 6 are scaled
 * by hero level through GameState.getTypeAttack. Each update re-rolls the attack value, restores
 * energy and hp on tick timers, then drives a state machine on currentAnim: 1 walks toward
 * targetX/targetY, 2 attacks, 3 plays the death, 7 fires the skill, and other states look for a
 * target. findTarget, which scans the host's actor list and falls back to snowLayerBack, feeds
 * both the attack decision and the choice of where to walk. setPosition only records a
 * destination, which update then walks to, and render draws currentSprite while the unit is alive.
 */
package com.nortator.core.unit;

import app.assets.SoundManager;

import engine.anim.Animation;
import gfx.render.batch.Batch;
import engine.util.Collision;
import game.core.GameOptions;

import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.Actor;
import com.nortator.game.skill.ShotSkill;
import com.nortator.game.GameState;
import com.nortator.battle.BattleScene;
import com.nortator.a.sprite.Projectile;

import static app.map.TileMap.halfTileSize;
import static app.map.TileMap.tileSize;

/**
 * lastAction holds the unit type for the object's whole life, so every HeroLoader lookup in update
 * reads the record chosen in the constructor.
 */
public final class CombatUnit extends Actor {
    /**
     * While true, the walk state skips retargeting and the clamp to the base, so the unit keeps
     * walking to the destination it was given; arrival clears it.
     */
    public boolean holdPosition;
    /**
     * Set when the skill animation in state 7 finishes; nothing in this class clears it.
     */
    public boolean skillDone;
    public boolean skillQueued;
    public boolean selected;
    public float anchorX;
    public float anchorY;
    /**
     * Destination of the walk state, written by setPosition, by the approach logic in update, or
     * from homeX/homeY.
     */
    public float targetX;
    public float targetY;
    /**
     * Copy of the last destination chosen by targeting; walk-state retargeting only runs while
     * targetX/targetY still equal these, so a destination set elsewhere is not replaced.
     */
    public float lastTargetX;
    public float lastTargetY;
    /**
     * Ticks since the last energy gain; rechargeTimer does the same for hp. They keep counting at
     * full value and are only zeroed when a gain happens.
     */
    public long healTimer;
    public long rechargeTimer;
    /**
     * When set and still alive, it replaces owner as the unit being attacked and also turns off
     * retargeting while walking.
     */
    public Actor guardTarget;
    /**
     * Second stat, built from the defense fields of the record and restored by rechargeTimer; the
     * death state sets it to 0 when the death animation ends.
     */
    public int hp;
    public int maxHp;
    /**
     * footprint[0] is the width and footprint[1] the height, in tiles, of the box findTarget
     * scans.
     */
    public int[] footprint;
    /**
     * Spawn point the unit walks back to when nothing is in range.
     */
    public float homeX;
    public float homeY;
    /**
     * Skill effect size in tiles, taken from the skill record's frameSize (1 by 1 for skillType
     * 2).
     */
    public int frameCols;
    public int frameRows;

    /**
     * Only mainAnim is fired, in state 7; the other ten slots are only built for skillType 0 and
     * are nulled in reset.
     */
    public ShotSkill mainAnim;
    public ShotSkill walkAnim;
    public ShotSkill attackAnim;
    public ShotSkill hitAnim;
    public ShotSkill deathAnim;
    public ShotSkill skillAnim;
    public ShotSkill castAnim;
    public ShotSkill victoryAnim;
    public ShotSkill spawnAnim;
    public ShotSkill stunAnim;
    public ShotSkill idleAnim;
    /**
     * Set while walking or casting and after an attack ends; while set, update starts no new
     * attack. It is cleared when a state 0 animation finishes or when a walk arrives.
     */
    public boolean actionLocked;
    /**
     * Set while the skill-target effect plays at spawnX/spawnY; TileMap.render clears it when the
     * effect has finished.
     */
    public boolean silenced;
    public int spawnX;
    public int spawnY;
    /**
     * Skill power in percent of the skill record's power (ShotSkill); nothing changes it.
     */
    public int powerPercent = 100;

    /**
     * unitType indexes the records, posX is a pixel x and z a row index that is turned into a
     * row-centred pixel y.
     */
    public CombatUnit(int unitType, BattleScene scene, int posX, int z) {
        lastAction = unitType;
        actorType = 2;
        facing = 1;
        world = scene;
        this.posX = posX;
        // Centre of row z; for example z 3 with tileSize 32 gives 96 + 16 = 112.
        posY = tileSize * z + (tileSize >> 1);
        stateIndex = z;

        // Hero types take their level from GameState; every other type uses level 10, which only
        // matters to the stat formulas below.
        if (lastAction < 6)
            lifePoints = GameState.getHeroLevel(lastAction);
        else
            lifePoints = 10;

        currentSprite = new Animation(GameOptions.spriteDir + HeroLoader.records[lastAction].spriteFile, 
        		HeroLoader.records[lastAction].spriteFile);
        if (lastAction < 6) {
            // energy is the life pool that attackers check (owner.energy > 0), and a unit killed
            // with energy below 0 is moved to the death state.
            energy = GameState.getTypeAttack(HeroLoader.records[lastAction].hpBase, 
            		HeroLoader.records[lastAction].hpGrowth, lifePoints);
            maxEnergy = energy;
            hp = GameState.getTypeAttack(HeroLoader.records[lastAction].defenseBase, 
            		HeroLoader.records[lastAction].defenseGrowth, lifePoints);
            maxHp = hp;

            // weight is the damage value; it is rolled here and again on every update, so each hit
            // uses a fresh roll.
            weight = GameState.getTypeAttack(Collision.randomInt(HeroLoader.records[lastAction].attackMin,
                    HeroLoader.records[lastAction].attackMax), 
                    HeroLoader.records[lastAction].attackGrowth, lifePoints);
        } else {
            energy = HeroLoader.records[lastAction].hpBase;
            maxEnergy = energy;
            hp = HeroLoader.records[lastAction].defenseBase;
            maxHp = hp;
            weight = Collision.randomInt(HeroLoader.records[lastAction].attackMin,
            		HeroLoader.records[lastAction].attackMax);
        }
        // hitStun is stunValue in hundreds, rounded half up on the tens digit: 250 gives 3, 240
        // gives 2, and any value up to 100 gives 1. It acts as the walk-speed multiplier and the
        // snap distance on arrival.
        if (HeroLoader.records[lastAction].stunValue > 100) {
            if (((HeroLoader.records[lastAction].stunValue / 10) % 10) >= 5) {
                hitStun = (HeroLoader.records[lastAction].stunValue / 100) + 1;
            } else
                hitStun = (HeroLoader.records[lastAction].stunValue / 100);
        } else
            hitStun = 1;

        // Passed as the third setAnim argument whenever an attack or skill returns to state 0.
        gravity = HeroLoader.records[lastAction].gravityValue;

        // Starts in state 0, where update looks for something to attack.
        setAnim(0, 0, 1);

        // hitFrames[0] is how many tiles short of an enemy's left edge the unit stops when walking
        // to it.
        hitFrames = new int[HeroLoader.records[lastAction].hitFrameList.length];
        for (int i = 0; i < HeroLoader.records[lastAction].hitFrameList.length; i++)
            hitFrames[i] = HeroLoader.records[lastAction].hitFrameList[i];

        // attackFrames[0] is how many tiles left of the scan origin the findTarget box begins.
        attackFrames = new int[HeroLoader.records[lastAction].attackFrameList.length];
        for (int i = 0; i < HeroLoader.records[lastAction].attackFrameList.length; i++)
            attackFrames[i] = HeroLoader.records[lastAction].attackFrameList[i];

        // Type 33 reuses skill record 3, here and in state 7; other types from 6 up get no
        // ShotSkill at all.
        int ID = lastAction;
        if (lastAction == 33)
            ID = 3;
        if (ID < 6) {
            // skillType 0 builds all eleven ShotSkill slots, 1 and 2 only mainAnim, and any other
            // value leaves every slot null, so state 7 then fires nothing.
            switch(HeroSkillLoader.records[ID].skillType) {
            case 0:
                frameCols = HeroSkillLoader.records[ID].frameSize[0];
                frameRows = HeroSkillLoader.records[ID].frameSize[1];
                mainAnim = new ShotSkill(ID, (int)posX, (int)posY);
                walkAnim = new ShotSkill(ID, (int)posX, (int)posY);
                attackAnim = new ShotSkill(ID, (int)posX, (int)posY);
                hitAnim = new ShotSkill(ID, (int)posX, (int)posY);
                deathAnim = new ShotSkill(ID, (int)posX, (int)posY);
                skillAnim = new ShotSkill(ID, (int)posX, (int)posY);
                castAnim = new ShotSkill(ID, (int)posX, (int)posY);
                victoryAnim = new ShotSkill(ID, (int)posX, (int)posY);
                spawnAnim = new ShotSkill(ID, (int)posX, (int)posY);
                stunAnim = new ShotSkill(ID, (int)posX, (int)posY);
                idleAnim = new ShotSkill(ID, (int)posX, (int)posY);
                break;
            case 1:
                mainAnim = new ShotSkill(ID, (int)posX, (int)posY);
                frameCols = HeroSkillLoader.records[ID].frameSize[0];
                frameRows = HeroSkillLoader.records[ID].frameSize[1];
                break;
            case 2:
                frameCols = 1;
                frameRows = 1;
                mainAnim = new ShotSkill(ID, (int)posX, (int)posY);
                break;
            }
        }
        // active is the flip flag passed to draw; facing was set to 1 above, so a new unit starts
        // with active true.
        if (facing == 0)
            active = false;
        else if (facing == 1)
            active = true;

        // hitBoxes[0] is the body box that other units' findTarget and approach code measure
        // against.
        hitBoxes = currentSprite.getFrame(0).regions;
        hurtBoxes = hitBoxes;
        // shakeTime picks how a state 2 hit is delivered.
        shakeTime = HeroLoader.records[lastAction].shakeValue;

        attacking = false;

        footprint = new int[HeroLoader.records[lastAction].footprintList.length];
        for (int i = 0; i < HeroLoader.records[lastAction].footprintList.length; i++)
            footprint[i] = HeroLoader.records[lastAction].footprintList[i];

        // The constructor position becomes the home point used when no target is found.
        homeX = posX;
        homeY = posY;
    }

    // Returns the index of the furthest enemy in range, -2 if only the base is in range, else -1.
    private int findTarget() {
        // Types 30 to 32 scan from a fixed column, cardSizeA[0], and a row given in tiles by
        // cardSizeA, cardSizeB or cardSizeC; every other type scans from its own position.
        float tx;
        float ty;
        if (lastAction == 30) {
            tx = GameState.cardSizeA[0];
            ty = GameState.cardSizeA[1]*tileSize;
        } else if (lastAction == 31) {
            tx = GameState.cardSizeA[0];
            ty = GameState.cardSizeB[1]*tileSize;
        } else if (lastAction == 32) {
            tx = GameState.cardSizeA[0];
            ty = GameState.cardSizeC[1]*tileSize;
        } else {
            tx = posX;
            ty = posY;
        }

        float maxDist = -9999;
        int target = -1;
        // Actors for which isKilled is true are skipped.
        for (int j = 0; j < BattleScene.instance.host.actors.size(); j++) {
            Actor t = (Actor) BattleScene.instance.host.actors.get(j);
            if (!t.isKilled()) {
                // The scan box spans footprint[0] tiles starting attackFrames[0] tiles left of tx,
                // centred on ty; for example with tileSize 32, tx 200, attackFrames[0] 1 and
                // footprint {3,1} it covers x 168 to 264 and ty-16 to ty+16.
                if (Collision.overlaps(tx - attackFrames[0]*tileSize, ty - footprint[1]*tileSize/2,
                                footprint[0]*tileSize, footprint[1]*tileSize,
                                t.posX - t.hitBoxes[0].width/2.0F, t.posY - t.hitBoxes[0].height/2.0F,
                                t.hitBoxes[0].width, t.hitBoxes[0].height)) {
                    // The actor that wins is the one with the largest posX - t.posX, which is the
                    // overlapping actor furthest left of this unit. Distance is measured from posX
                    // even for types 30 to 32, whose scan box sits elsewhere. Starting at -9999
                    // lets an actor up to 9999 px to the right still win.
                    if (maxDist < posX - t.posX) {
                        maxDist = posX - t.posX;
                        target = j;
                    }
                }
            }
        }
        // The base is only tested when no actor overlapped, so a live actor in range always wins
        // over the base.
        if (target == -1) {
            if (BattleScene.instance.host.snowLayerBack != null &&
                    BattleScene.instance.host.snowLayerBack.isActive()) {
                // The base box is altFrames[0] shifted by the base's posX and posY.
                if (Collision.overlaps(tx - attackFrames[0]*tileSize, ty - footprint[1]*tileSize/2,
                            footprint[0]*tileSize, footprint[1]*tileSize,
                            BattleScene.instance.host.snowLayerBack.posX + BattleScene.instance.host.snowLayerBack.altFrames[0].x,
                            BattleScene.instance.host.snowLayerBack.posY + BattleScene.instance.host.snowLayerBack.altFrames[0].y,
                            BattleScene.instance.host.snowLayerBack.altFrames[0].width, BattleScene.instance.host.snowLayerBack.altFrames[0].height)) {
                    return -2;
                }
            }
        }
        return target;
    }

    @Override
    public final void reset() {
        // The superclass resets first; then only mainAnim's animation is disposed, while the other
        // ShotSkill slots are just dropped.
        super.reset();

        if (mainAnim != null) {
            if (mainAnim.animation != null) {
                mainAnim.animation.dispose();
                mainAnim.animation = null;
            }
            mainAnim = null;
        }

        mainAnim = null;
        walkAnim = null;
        attackAnim = null;
        hitAnim = null;
        deathAnim = null;
        skillAnim = null;
        castAnim = null;
        victoryAnim = null;
        spawnAnim = null;
        stunAnim = null;
        idleAnim = null;
    }

    @Override
    public final void setPosition(float dx, float dy) {
        // dy is cast to int before the division, so stateIndex is the row index. For example, dy 95 with
        // tileSize 32 gives 2. This only sets the destination, and the walk happens in update.
        stateIndex = (int)dy / tileSize;

        // lastTargetX and lastTargetY are left alone, so unless they happen to match, walk-state
        // retargeting keeps this destination.
        targetX = dx;
        targetY = dy;
    }

    public final int getHp() { return hp; }

    @Override
    public final void render(Batch spriteBatch, int offsetX, int offsetY) {
        // applyTint runs before drawing, and nothing is drawn once isAlive is false.
        if (isAlive()) {
            applyTint(spriteBatch);
            // currentAnim values 0, 1, 2, 3 and 7 draw the same way; any other value draws
            // nothing.
            switch(currentAnim) {
            case 0:
                currentSprite.draw(spriteBatch, posX, posY, active);
                break;
            case 1:
                currentSprite.draw(spriteBatch, posX, posY, active);
                break;
            case 2:
                currentSprite.draw(spriteBatch, posX, posY, active);
                break;
            case 3:
                currentSprite.draw(spriteBatch, posX, posY, active);
                break;
            case 7:
                currentSprite.draw(spriteBatch, posX, posY, active);
                break;
            }
        }
    }

    @Override
    public final void update() {
        if (isAlive()) {
            if (lastAction < 6) {
                // Re-rolled every tick using the same formula as the constructor, so a hit fired
                // on any frame gets a new value.
                weight = GameState.getTypeAttack(Collision.randomInt(HeroLoader.records[lastAction].attackMin,
                        HeroLoader.records[lastAction].attackMax), 
                        HeroLoader.records[lastAction].attackGrowth, lifePoints);
            } else {
                weight = Collision.randomInt(HeroLoader.records[lastAction].attackMin,
                        HeroLoader.records[lastAction].attackMax);
            }
            // hitBoxes always come from frame 0 so the body box others scan stays steady, while
            // hurtBoxes come from the current frame; their region types trigger hits (1), early
            // ends (3) and death effects (2).
            hitBoxes = currentSprite.getFrame(0).regions;
            hurtBoxes = currentSprite.getFrame().regions;
            // All behaviour, animation included, stops while isGuideE is set or while
            // isRetryAllowed is set and bonusTimer is not 2.
            if (!GameState.isGuideE && !(GameState.isRetryAllowed && GameState.bonusTimer != 2)) {
                // Only hero types and type 33 regenerate, and only while their energy is above 0.
                if (!isKilled() && energy > 0 && (lastAction < 6 || lastAction == 33)) {
                    healTimer++;
                    rechargeTimer++;
                    // With slot0Y 2, energy gains slot0X once healTimer reaches 60 ticks and is
                    // capped at maxEnergy. Because the timer runs at full energy too, the first
                    // gain after damage can come on the very next tick.
                    if (energy != maxEnergy &&
                            healTimer >= (GameState.slot0Y*30)) {
                        energy += GameState.slot0X;
                        BattleScene.instance.addNumberText(GameState.slot0X, this);
                        if (energy > maxEnergy)
                            energy = maxEnergy;
                        healTimer = 0;
                    }
                    if (hp != maxHp &&
                            rechargeTimer >= (GameState.slot1Y*30)) {
                        hp += GameState.slot1X;
                        // The hp gain shows a number text of 0, while the energy gain above shows
                        // slot0X.
                        BattleScene.instance.addNumberText(0, this);
                        if (hp > maxHp)
                            hp = maxHp;
                        rechargeTimer = 0;
                    }
                }
                // Walking and casting both lock actions; state 7 does nothing else in this block,
                // and its work happens in the switch below.
                if (currentAnim == 7 || currentAnim == 1) {
                    actionLocked = true;

                    if (!isKilled()) {
                        if (currentAnim == 1) {
                            if (lastAction < 6 || lastAction == 33) {
                                if (!holdPosition) {
                                    if (guardTarget == null) {
                                        int newTarget = findTarget();
                                        // Retargets only when the scan found an actor (not -2 for
                                        // the base) and the destination is still the one targeting
                                        // last set.
                                        if (newTarget >= 0 && (lastTargetX == targetX && lastTargetY == targetY)) {
                                            // Stands hitFrames[0] tiles short of the enemy's left
                                            // edge, the same stop point the approach logic uses.
                                            targetX = ((Actor) BattleScene.instance.host.actors.get(newTarget)).posX - ((Actor) BattleScene.instance.host.actors.get(newTarget)).hitBoxes[0].width/2.0F
                                                - hitFrames[0]*tileSize;
                                            targetY = ((Actor) BattleScene.instance.host.actors.get(newTarget)).posY;
                                            lastTargetX = targetX;
                                            lastTargetY = targetY;
                                        }
                                    }
                                    // Keeps the destination from going past the base's front edge
                                    // while the base is active.
                                    if (world.host.snowLayerBack != null &&
                                            world.host.snowLayerBack.isActive()) {
                                        if ((world.host.snowLayerBack.altFrames[0].x + world.host.snowLayerBack.posX) < targetX)
                                            targetX = world.host.snowLayerBack.altFrames[0].x + world.host.snowLayerBack.posX;
                                    }
                                }
                            }
                            float tx = targetX;
                            float ty = targetY;
                            if (!GameState.isRetryAllowed || GameState.bonusTimer == 2) {
                                // A unit with no energy left does not move.
                                if (energy > 0) {
                                    boolean moveX;
                                    boolean moveY;
                                    int steps = 0;

                                    // Speed is the distance times hitStun over
                                    // Collision.stepsBetween, with 0 steps raised to 1 so the
                                    // division is defined; for example posX 100, tx 200, hitStun 2
                                    // and 10 steps give velocityX 20.
                                    if (tx != posX) {
                                        moveX = false;
                                        steps = Collision.stepsBetween((int)posX, (int)posY, (int)tx, (int)ty);
                                        if (steps == 0)
                                            steps = 1;
                                        velocityX = (tx - posX)*hitStun/steps;
                                    } else {
                                        moveX = true;
                                        velocityX = 0;
                                    }

                                    if (ty != posY) {
                                        moveY = false;
                                        // If x needed no move, steps is still 0 here, so it is
                                        // computed for y; otherwise the x step count is reused so
                                        // both axes arrive together.
                                        if (moveX) {
                                            steps = Collision.stepsBetween((int)posX, (int)posY, (int)tx, (int)ty);
                                            if (steps == 0)
                                                steps = 1;
                                        }
                                        velocityY = (ty - posY)*hitStun/steps;
                                    } else {
                                        moveY = true;
                                        velocityY = 0;
                                    }

                                    // The row index follows posY before this tick's vertical move.
                                    stateIndex = (int)posY / tileSize;

                                    // Within hitStun px of the target row, posY snaps onto it so a
                                    // step larger than the gap cannot overshoot; with ty 112 and
                                    // hitStun 2, posY from 110 to 114 snaps.
                                    if (posY >= ty - hitStun && posY <= ty + hitStun) {
                                        moveY = true;
                                        posY = ty;
                                        velocityY = 0;
                                    } else
                                        posY += velocityY;

                                    // Only the snap and facing change x here; the step posX +=
                                    // velocityX is applied in case 1 of the switch below.
                                    if (posX != tx) {
                                        if ((posX >= tx - hitStun) && (posX <= tx + hitStun)) {
                                            moveX = true;
                                            posX = tx;
                                            velocityX = 0;
                                        } else if (posX < tx) {
                                            facing = 1;
                                        } else if (posX > tx) {
                                            facing = 0;
                                        }
                                    } else {
                                        moveX = true;
                                        velocityX = 0;
                                    }

                                    // Arrival on both axes: actorType 2 (set in the constructor)
                                    // faces right, the unit drops to state 0, unlocks, refreshes
                                    // its row and stops holding position.
                                    if (moveX && moveY) {
                                        if (actorType == 2) {
                                            facing = 1;
                                        } else if (actorType == 4) {
                                            facing = 0;
                                        }
                                        setAnim(0, 0, -1);

                                        actionLocked = false;
                                        stateIndex = (int)posY / tileSize;
                                        holdPosition = false;
                                    } else
                                        setAnim(1, 1, -1);
                                }
                            }
                        }
                    }
                } else {
                    // An attack can only start from a state other than 2 while not locked and not
                    // killed.
                    if (!isKilled() && !actionLocked && currentAnim != 2) {
                        boolean approach = false;
                        // Hero types and type 33 first need findTarget to see something in range,
                        // while types 30 to 32 rely on findTargetIndex alone.
                        if (lastAction == 0 || lastAction == 1 || lastAction == 2 || lastAction == 3 ||
                                lastAction == 4 || lastAction == 5 || lastAction == 33) {
                            if (!isKilled() && !actionLocked) {
                                int target = findTarget();
                                if (target >= 0 || target == -2) {
                                    // findTargetIndex picks the actual victim; the scan only says
                                    // whether anything is in range.
                                    lastHit = BattleScene.instance.findTargetIndex(this);
                                    if (lastHit >= 0) {
                                        owner = (Actor) world.host.actors.get(lastHit);
                                        // A live guardTarget overrides the victim; a dead or
                                        // killed one is cleared.
                                        if (guardTarget != null && guardTarget.isAlive() &&
                                                !guardTarget.isKilled()) {
                                            owner = guardTarget;
                                        } else
                                            guardTarget = null;
                                        if (!isKilled())
                                            setAnim(2, 2, 1);
                                    } else if (target == -2 && lastHit == -2 &&
                                            world.host.snowLayerBack.isActive()) {
                                        actorSprite = world.host.snowLayerBack;
                                        if (!isKilled())
                                            setAnim(2, 2, 1);
                                    } else if (!GameState.isGuideG)
                                        approach = true;
                                } else if (homeX != posX || homeY != posY) {
                                    targetX = homeX;
                                    targetY = homeY;
                                    setAnim(1, 1, -1);
                                }
                            }
                        } else if (lastAction == 30 || lastAction == 31 || lastAction == 32) {
                            if (!isKilled() && !actionLocked) {
                                lastHit = BattleScene.instance.findTargetIndex(this);
                                if (lastHit >= 0) {
                                    owner = (Actor) world.host.actors.get(lastHit);
                                    if (!isKilled())
                                        setAnim(2, 2, 1);
                                } else if (lastHit == -2 && world.host.snowLayerBack.isActive()) {
                                    actorSprite = world.host.snowLayerBack;
                                    if (!isKilled())
                                        setAnim(2, 2, 1);
                                } else
                                    approach = true;
                            }
                        }

                        // No attack could start: walk up to the nearest enemy or the base, or go back home.
                        if (approach) {
                            // Picks the walk goal from a fresh scan.
                            int target = findTarget();
                            if (target >= 0) {
                                Actor nearest = (Actor) BattleScene.instance.host.actors.get(target);
                                // When the base's front lies left of the nearest enemy's right
                                // edge, the stop point is taken from the base instead. Otherwise
                                // the unit stops hitFrames[0] tiles short of the enemy's left
                                // edge. For example, posX 400, width 40, hitFrames[0] 2 and
                                // tileSize 32 give 316.
                                if (BattleScene.instance.host.snowLayerBack != null &&
                                        BattleScene.instance.host.snowLayerBack.altFrames[0].x + BattleScene.instance.host.snowLayerBack.posX
                                            < nearest.hitBoxes[0].width/2.0F + nearest.posX) {
                                    targetX = BattleScene.instance.host.snowLayerBack.altFrames[0].x + BattleScene.instance.host.snowLayerBack.posX
                                        - nearest.hitBoxes[0].width/2.0F - hitFrames[0]*tileSize;
                                } else {
                                    targetX = nearest.posX - nearest.hitBoxes[0].width/2.0F - hitFrames[0]*tileSize;
                                }
                                // The unit walks onto the enemy's row.
                                targetY = nearest.posY;
                                setAnim(1, 1, -1);
                                // Recording the goal lets walk-state retargeting follow the enemy
                                // while this goal stands.
                                lastTargetX = targetX;
                                lastTargetY = targetY;
                            } else if (BattleScene.instance.host.snowLayerBack != null && target == -2) {
                                targetX = BattleScene.instance.host.snowLayerBack.posX + BattleScene.instance.host.snowLayerBack.altFrames[0].x
                                    - hitFrames[0]*tileSize;
                                setAnim(1, 1, -1);
                            } else if (homeX != posX || homeY != posY) {
                                targetX = homeX;
                                targetY = homeY;
                                setAnim(1, 1, -1);
                            }
                        }
                    }
                }

                // Keeps the draw flip in step with facing after any turn made above.
                if (facing == 0)
                    active = false;
                else if (facing == 1)
                    active = true;

                // A killed unit with energy below 0 is moved to the death state once; the check on
                // 3 keeps it from being set again every tick.
                if (isKilled() && energy < 0 && currentAnim != 3) {
                    currentAnim = 3;
                }

                switch(currentAnim) {
                case 0:
                    currentSprite.update();
                    if (currentSprite.finished) {
                        actionLocked = false;
                    }
                    break;
                // Horizontal motion happens only here, using the velocity worked out in the walk
                // code above.
                case 1:
                    int dir = facing;
                    posX += velocityX;
                    currentSprite.update();
                    break;
                case 2:
                    currentSprite.update();
                    
                    // Each hurt region of the current frame is checked, so a frame holding several
                    // type 1 regions runs the hit code once per region.
                    for (int f = 0; f < hurtBoxes.length; f++) {
                        if (hurtBoxes[f].type == 1) {
                            if (lastHit >= 0) {
                                if (owner != null && owner.energy > 0) {
                                    // shakeTime 1 damages the victim directly through
                                    // BattleScene.attack, 5 fires three projectiles at rows -32, 0
                                    // and +32 px, 2 fires one, and any other value does nothing.
                                    switch(shakeTime) {
                                    case 1:
                                        // The hit fires only on ticks where frameTimer has reached
                                        // the current frame's duration, not on every tick the
                                        // region is shown.
                                        if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                            BattleScene.instance.attack(weight, this, owner);
                                            // The victim's lastState becomes 0 with stunTimer 2.
                                            owner.lastState = 0;
                                            owner.stunTimer = 2;

                                            SoundManager.play("sound13.mp3");
                                        }
                                        break;
                                    case 5:
                                        if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                            actionStatus = new Projectile(this,
                                                    (int)posX, (int)posY, 
                                                    (int)owner.posX, (int)owner.posY,
                                                    weight, facing);
                                            // Projectiles are added to the host's monsters list,
                                            // which is responsible for moving them.
                                            world.host.monsters.add(actionStatus);
                                            actionStatus = new Projectile(this,
                                                    (int)posX, (int)posY - 32, 
                                                    (int)owner.posX, (int)owner.posY - 32,
                                                    weight, facing);
                                            world.host.monsters.add(actionStatus);
                                            actionStatus = new Projectile(this,
                                                    (int)posX, (int)posY + 32, 
                                                    (int)owner.posX, (int)owner.posY + 32,
                                                    weight, facing);
                                            world.host.monsters.add(actionStatus);

                                            SoundManager.play("sound13.mp3");
                                        }
                                        break;
                                    case 2:
                                        if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                            actionStatus = new Projectile(this,
                                                    (int)posX, (int)posY, 
                                                    (int)owner.posX, (int)owner.posY,
                                                    weight, facing);
                                            world.host.monsters.add(actionStatus);

                                            SoundManager.play("sound13.mp3");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // Against the base, types 4 and 5 shoot at the base sprite's
                                // centre; all other types damage both snow layers directly and set
                                // each one's flashMode to 0 and state to 2.
                                if (lastHit == -2) {
                                    if (actorSprite != null) {
                                        if (lastAction == 5 || lastAction == 4) {
                                            if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                                actionStatus = new Projectile(this,
                                                        (int)posX, (int)posY, 
                                                        actorSprite.centerX, actorSprite.centerY,
                                                        weight, facing);
                                                world.host.monsters.add(actionStatus);
                                                SoundManager.play("sound13.mp3");
                                            }
                                        } else {
                                            if (currentSprite.frameTimer >= currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                                world.host.snowLayerBack.takeDamage(weight);

                                                world.host.snowLayerBack.flashMode = 0;
                                                world.host.snowLayerBack.state = 2;

                                                world.host.snowLayerFront.takeDamage(weight);

                                                world.host.snowLayerFront.flashMode = 0;
                                                world.host.snowLayerFront.state = 2;

                                                SoundManager.play("sound13.mp3");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A type 3 region ends the attack early once the victim's energy or the
                        // base's hp is 0 or below.
                        if (hurtBoxes[f].type == 3) {
                            if (lastHit >= 0) {
                                if (owner != null && owner.energy <= 0) {
                                    setAnim(0, 0, gravity);
                                    actionLocked = true;
                                }
                            } else {
                                if (lastHit == -2) {
                                    if (actorSprite != null && actorSprite.hp <= 0) {
                                        setAnim(0, 0, gravity);
                                        actionLocked = true;
                                    }
                                }
                            }
                        }
                    }
                    
                    // At the end the unit stays locked until the state 0 animation finishes.
                    if (currentSprite.finished) {
                        setAnim(0, 0, gravity);
                        actionLocked = true;
                    }
                    break;
                case 3:
                    currentSprite.update();

                    for (int f = 0; f < hurtBoxes.length; f++) {
                        // Type 2 regions in the death animation set lastState 1 and stunTimer 2 on
                        // this unit.
                        if (hurtBoxes[f].type == 2) {
                            lastState = 1;
                            stunTimer = 2;
                        }
                    }

                    // When the death animation ends, the unit retires, attacking is set,
                    // comboCount is cleared and hp drops to 0.
                    if (currentSprite.finished) {
                        lastState = -1;
                        stunTimer = 0;

                        retire();

                        attacking = true;
                        comboCount = 0;

                        hp = 0;
                    }
                    break;
                case 7:
                    currentSprite.update();

                    for (int f = 0; f < hurtBoxes.length; f++) {
                        if (hurtBoxes[f].type == 1) {
                            // With no ShotSkill built (types from 6 up other than 33, or an
                            // unknown skillType), the cast animation plays but nothing fires.
                            if (mainAnim != null) {
                                if (currentSprite.frameTimer >= 
                                        currentSprite.data.actions[currentSprite.actionIndex].frameDurations[currentSprite.frameIndex]) {
                                    int ID = lastAction;
                                    if (lastAction == 33)
                                        ID = 3;
                                    // Skill records whose frameSize[1] is 6 are anchored at the
                                    // row from waveThresholds[0] plus halfTileSize rather than at
                                    // cameraY. Both sizes are given in tiles and converted to px
                                    // here.
                                    if (HeroSkillLoader.records[ID].frameSize[1] == 6) {
                                        // The skill area starts at cameraX, with a width and
                                        // height of frameSize tiles; for example frameSize {10,6}
                                        // with tileSize 32 gives 320 by 192 px.
                                        mainAnim.fire(this, 
                                                world.cameraX,
                                                GameState.laneRows[0]*tileSize + halfTileSize, 
                                                HeroSkillLoader.records[ID].frameSize[0]*tileSize,
                                                HeroSkillLoader.records[ID].frameSize[1]*tileSize);
                                    } else {
                                        mainAnim.fire(this, 
                                                world.cameraX,
                                                world.cameraY, 
                                                HeroSkillLoader.records[ID].frameSize[0]*tileSize,
                                                HeroSkillLoader.records[ID].frameSize[1]*tileSize);
                                    }
                                }
                            }
                        }
                    }
                    
                    // Casting ends facing right; actionLocked, set on entry to state 7, stays set
                    // until the state 0 animation finishes.
                    if (currentSprite.finished) {
                        setAnim(0, 0, gravity);
                        facing = 1;
                        skillDone = true;
                    }

                    // When isGuideG is set, finishing a cast sets hasBonus while helpPage is 8,
                    // helpStep is 0 and the scene's phase2 is 1.
                    if (GameState.isGuideG) {
                        if (GameState.helpPage == 8 && GameState.helpStep == 0) {
                            if (world.phase2 == 1) {
                                world.hasBonus = true;
                            }
                        }
                    }
                    break;
                }
                // While the unit is alive, the dead flag plays defaultSprite once and clears itself
                // when it finishes.
                if (dead) {
                    if (isAlive()) {
                        defaultSprite.update();
                        if (defaultSprite.finished)
                            dead = false;
                    }
                }
            }
        }
    }
}
