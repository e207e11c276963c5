/*
 * Builds and drives one battlefield unit whose stats come from a SoldierData entry scaled by the
 * player's upgrade level. Ids 1 and 9 become walkers (actorType 5) that travel between a start
 * point and a target point set by setSpawn. Every other id becomes a lane fighter (actorType 1).
 * update runs each tick: it refreshes boxes, calls decideAction to pick the next animation state
 * from findTargetIndex, then advances that state. State 2 deals damage or spawns Bomb or
 * Projectile objects, and states 3 and 4 end in retire. Many branches change when the host's
 * living hero has a given lastAction and lists this unit's id among its two soldierIds.
 */
package com.nortator.core.unit;

import app.assets.SoundManager;

import app.map.TileMap;

import engine.util.Collision;

import gfx.render.batch.Batch;

import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.battle.BattleScene;
import com.nortator.game.data.GrainSiteLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroTalentLoader;
import com.nortator.game.data.SoldierData;
import com.nortator.a.sprite.Bomb;
import com.nortator.a.sprite.Projectile;

/**
 * Inherited Actor fields hold most of the unit's state, and the constructor gives several of them
 * a meaning here. lifePoints is the upgrade level. weight is the rolled attack value. hitStun is
 * the movement step in pixels per tick. gravity is the attack interval passed to setAnim after an
 * attack. The holding field hands control between update and decideAction.
 */
public final class BattleUnit extends Actor {
    /**
     * When true, the troop cost is skipped at every retirement point in decideAction and update,
     * while hitCount or bonusCount still rise.
     */
    public boolean freeCast;
    /**
     * Set by setSpawn from its button index; a walker uses it to pick the GrainSiteLoader record
     * whose amount it adds to GameState when it gets back to its start point.
     */
    int skillIndex;
    /**
     * 起点X，终点X
     */
    int startX, endX;
    /**
     * 起点Y
     */
    int startY, homeY;
    /**
     * 目标X，目标Y
     */
    int targetX, targetY;
    /**
     * Set after an attack while a target is still in reach; decideAction releases it once no
     * target is left.
     */
    boolean holding;
    /**
     * id must be a valid SoldierData index, because every stat below is read through it. The unit
     * starts facing right (facing 1), on lane line.
     */
    public BattleUnit(int id, BattleScene world, int x, int line) {
        // Basic setup
        this.lastAction = id;
        this.world = world;
        posX = x;
        stateIndex = line;
        facing = 1;
        posY = (TileMap.tileSize * line) + (TileMap.tileSize >> 1);

        // Level of this soldier type
        lifePoints = GameState.getUpgradeLevel(id);

        // Any id except 1 and 9 takes the fighter setup below and returns early; ids 1 and 9 fall
        // through to the walker setup.
        if (id != 1 && id != 9) {
            // Set default actor type
            actorType = 1;

            // Load sprite and animation data
            currentSprite = getActionSprite(this, this.lastAction);
            // Health is the base and growth values scaled by the upgrade level, and it fills both
            // the current and the maximum.
            maxEnergy = energy = GameState.getTypeAttack(SoldierData.entries[this.lastAction].hpBase, SoldierData.entries[this.lastAction].hpGrowth, lifePoints);
            // The first attack value is rolled between attackMin and attackMax and then scaled by
            // level. update rerolls it every tick for fighters.
            weight = GameState.getTypeAttack(
                    Collision.randomInt(SoldierData.entries[this.lastAction].attackMin, SoldierData.entries[this.lastAction].attackMax),
                    SoldierData.entries[this.lastAction].attackGrowth,
                    lifePoints
            );
            // Turns the speed stat into a whole step per tick, rounding on the tens digit. Speed
            // 100 or less gives 1, 250 gives 2 + 1 = 3 because its tens digit is 5, and 240 gives
            // 2.
            if (SoldierData.entries[this.lastAction].speed <= 100) {
                hitStun = 1;
            } else if (SoldierData.entries[this.lastAction].speed / 10 % 10 >= 5) {
                hitStun = (SoldierData.entries[this.lastAction].speed / 100) + 1;
            } else {
                hitStun = SoldierData.entries[this.lastAction].speed / 100;
            }
            // The attack interval is kept in gravity and later passed as the third setAnim
            // argument when an attack ends. Depending on the hero, it is passed whole or halved.
            gravity = SoldierData.entries[this.lastAction].attackInterval;

            // Apply leader-specific buffs if applicable
            if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                    this.world.host.hero.lastAction == 4 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                    HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction)) {
                // When the hero is alive, has lastAction 4 and lists this id, the sprite is
                // switched to action 8 after the idle setup; otherwise the plain idle setup is
                // used.
                this.setAnim(0, 0, -1);
                this.currentSprite.setAction(8, -1);
            } else {
                this.setAnim(0, 0, -1);
            }

            // Initialize hit and attack frame data
            hitFrames = new int[SoldierData.entries[this.lastAction].hitFrames.length];
            for (int i = 0; i < SoldierData.entries[this.lastAction].hitFrames.length; i++) {
                hitFrames[i] = SoldierData.entries[this.lastAction].hitFrames[i];
            }

            attackFrames = new int[SoldierData.entries[this.lastAction].attackFrames.length];
            for (int i = 0; i < SoldierData.entries[this.lastAction].attackFrames.length; i++) {
                attackFrames[i] = SoldierData.entries[this.lastAction].attackFrames[i];
            }

            // Set sprite direction
            if (facing == 0) {
                active = false;
            } else if (facing == 1) {
                active = true;
            }

            // Set hitbox
            this.hitBoxes = this.currentSprite.getFrame(0).regions;
            this.hurtBoxes = this.hitBoxes;
            // These two values are copied straight from the entry; the return keeps fighters out
            // of the walker setup below.
            this.lastFrame = SoldierData.entries[this.lastAction].lastFrame;
            this.shakeTime = SoldierData.entries[this.lastAction].shakeTime;
            return;
        }

        // Soldier types 1 and 9 walk between their spawn and target points
        actorType = 5;
        currentSprite = getActionSprite(this, this.lastAction);
        maxEnergy = energy = GameState.getTypeAttack(SoldierData.entries[this.lastAction].hpBase, SoldierData.entries[this.lastAction].hpGrowth, lifePoints);
        hitStun = (SoldierData.entries[this.lastAction].speed / 100) + 1;
        this.setAnim(0, 0, 1);
        // Records the construction point; setSpawn later overwrites these with its own start and
        // line values.
        startX = (int) posX;
        startY = (int) posY;
        // Set hitbox
        this.hitBoxes = this.currentSprite.getFrame(0).regions;
        this.hurtBoxes = this.hitBoxes;

        // Initialize hit and attack frame data
        hitFrames = new int[SoldierData.entries[this.lastAction].hitFrames.length];
        for (int i = 0; i < SoldierData.entries[this.lastAction].hitFrames.length; i++) {
            hitFrames[i] = SoldierData.entries[this.lastAction].hitFrames[i];
        }

        attackFrames = new int[SoldierData.entries[this.lastAction].attackFrames.length];
        for (int i = 0; i < SoldierData.entries[this.lastAction].attackFrames.length; i++) {
            attackFrames[i] = SoldierData.entries[this.lastAction].attackFrames[i];
        }

        // Set sprite direction
        if (facing == 0) {
            active = false;
        } else if (facing == 1) {
            active = true;
        }
        this.lastFrame = SoldierData.entries[this.lastAction].lastFrame;
        this.shakeTime = SoldierData.entries[this.lastAction].shakeTime;
    }

    /**
     * Picks the next animation state for the current tick. update calls it only while the unit is
     * not killed and the wave is active. Fighters are also skipped while in attack state 2, and
     * all units while in state 5. It first removes units that have walked past the map, then
     * branches on soldier type.
     */
    private void decideAction() {
        int target;
        if (isAlive()) {
            // A unit more than 100 pixels beyond the map width is retired; with mapWidth 800 that
            // is any posX above 900. The switch below still runs for it in the same call.
            if (posX > this.world.host.mapWidth + 100) {
                retire();

                // Deduct cost or consume ammo
                if (!freeCast) {
                    // The cost is taken only when troops can cover it in full. With troops 3 and
                    // cost 5 nothing is deducted, but hitCount still rises.
                    if (GameState.troops - SoldierData.entries[lastAction].cost >= 0) {
                        GameState.troops -= SoldierData.entries[lastAction].cost;
                    }
                }
                GameState.hitCount++;
            }
        }
        // Ids 1 and 9 are walkers, 5 and 13 have their own hero-4 sprite variants, and the listed
        // ids share the fighter logic; any other id does nothing here.
        switch (this.lastAction) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
                if (!this.isKilled()) {
                    // While holding, lastHit still holds the value stored when the last attack
                    // finished, which is a target index or -2. This branch therefore waits without
                    // querying targets until update's idle state clears holding at the end of the
                    // idle animation.
                    if (holding) {
                        if (lastHit < 0 && lastHit != -2) {
                            setAnim(0, 0, 1);
                            holding = false;
                            break;
                        }
                        break;
                    }
                    // findTargetIndex is read three ways: zero or more indexes host.actors,
                    // -2 means the enemy base, and any other negative means there is no target.
                    lastHit = BattleScene.instance.findTargetIndex(this);
                    // A non-negative index selects the enemy actor to strike, and that actor
                    // becomes owner for the damage code in update.
                    if (lastHit >= 0) {
                        owner = (Actor) this.world.host.actors.get(lastHit);
                        if (!this.isKilled()) {
                            // The hero branch needs lastAction 3, this id in soldierIds, and a
                            // roll at or above the talent chance; only then does the attack start
                            // with third argument 2 instead of 1.
                            if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                    this.world.host.hero.lastAction == 3 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                    HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction) &&
                                    Collision.randomInt(0, 100) >= HeroTalentLoader.records[this.world.host.hero.lastAction].chance) {
                                this.setAnim(2, 2, 2);
                            } else {
                                this.setAnim(2, 2, 1);
                            }
                        }
                        break;
                    }
                    // -2 points at the enemy base. The back snow layer becomes the target only
                    // while it is active; otherwise the unit falls through to walking.
                    if (lastHit == -2 && this.world.host.snowLayerBack.isActive()) {
                        actorSprite = this.world.host.snowLayerBack;
                        if (!this.isKilled()) {
                            this.setAnim(2, 2, 1);
                        }
                        break;
                    }
                    // With no usable target the unit walks; update's state 1 then moves it hitStun
                    // pixels per tick in its facing direction.
                    this.setAnim(1, 1, -1);
                    break;
                }
                break;
            case 1:
            case 9:
                // Walkers are driven only while actorType is 5, and never during death states 3
                // and 4.
                if (actorType == 5) {
                    if (currentAnim != 3 && currentAnim != 4) {
                        // Nothing moves once the unit sits exactly on its target point.
                        if (posX != targetX || posY != targetY) {
                            target = targetX;
                            int dist = 0;
                            boolean long_flag = true;
                            // long_flag records whether the distance was computed for x, so the y
                            // branch computes it only when the x branch skipped it.
                            if (target == posX) {
                                velocityX = 0;
                                long_flag = false;
                            } else {
                                dist = Collision.distance((int) posX, (int) posY, targetX, targetY);
                                if (dist == 0) {
                                    dist = 1;
                                }
                                // The unit moves hitStun pixels along the straight line to the
                                // target. With dx 30, hitStun 3 and a distance of 50, velocityX is 1.8
                                // per tick. dist is clamped to 1 so a zero distance cannot divide
                                // by zero.
                                velocityX = ((float) (targetX - posX) * hitStun) / (float) dist;
                            }
                            // The y speed uses the same straight-line scaling as x, so both axes
                            // reach the target together.
                            int target2 = targetY;
                            if (target2 == posY) {
                                velocityY = 0;
                            } else {
                                if (!long_flag) {
                                    dist = Collision.distance((int) posX, (int) posY, targetX, targetY);
                                    if (dist == 0) {
                                        dist = 1;
                                    }
                                }
                                velocityY = ((float) (targetY - posY) * hitStun) / (float) dist;
                            }
                            // The lane index follows the target row, not the current y.
                            stateIndex = (int) target2 / TileMap.tileSize;
                            int reachedY = 0, reachedX = 0;
                            // y moves here directly, but x is moved in update's state 1 through
                            // velocityX. Within hitStun of the target, y snaps onto it, so a step
                            // can never overshoot past it.
                            if (posY < target2 - hitStun || posY > target2 + hitStun) {
                                posY += velocityY;
                            } else {
                                reachedY = 1;
                                posY = target2;
                            }
                            // x snaps the same way once within hitStun; otherwise facing follows
                            // the direction of travel, 1 for rightward and 0 for leftward.
                            if (posX != targetX) {
                                if (posX >= targetX - hitStun && posX <= targetX + hitStun) {
                                    reachedX = 1;
                                    posX = targetX;
                                } else if (posX < targetX) {
                                    facing = 1;
                                } else if (posX > targetX) {
                                    facing = 0;
                                }
                            } else {
                                reachedX = 1;
                            }
                            // While either axis is still short, the walking state 1 is kept.
                            // Facing left uses sprite action 9 and sets currentAnim directly, so
                            // update still applies velocityX.
                            if (reachedY == 0 || reachedX == 0) {
                                if (facing == 0) {
                                    if (lastAnim != 1) {
                                        currentSprite.setAction(9, -1);
                                        currentAnim = 1;
                                        lastAnim = currentAnim;
                                    }
                                } else if (facing == 1) {
                                    setAnim(1, 1, -1);
                                }
                            } else {
                                // Arrival at the start point pays out grain; arrival anywhere else
                                // starts state 2, whose end in update sends the walker back toward
                                // startX.
                                facing = 1;
                                if (startX == targetX && startY == target2) {
                                    if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                            this.world.host.hero.lastAction == 0 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                            HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction)) {
                                        // The payout is amount + (level - 1) × 5, plus 5 with hero
                                        // lastAction 0. Amount 20 at level 3 gives 30, or 35 with
                                        // that hero.
                                        GameState.addLevel(GrainSiteLoader.records[skillIndex].amount + ((lifePoints - 1) * 5) + 5);
                                    } else {
                                        GameState.addLevel(GrainSiteLoader.records[skillIndex].amount + ((lifePoints - 1) * 5));
                                    }
                                    // The idle animation that follows makes update's state 0 turn
                                    // targetX back to endX once it finishes, which begins the next
                                    // trip.
                                    this.setAnim(0, 0, 2);
                                } else {
                                    this.setAnim(2, 2, 1);
                                }
                            }
                        }
                    }
                    // A walker whose energy has run out is killed and enters death state 3; when
                    // facing left, sprite action 11 replaces the default.
                    if (!this.isKilled() && this.isAlive() && energy <= 0) {
                        kill();
                        if (facing == 0) {
                            setAnim(3, 3, 1);
                            this.currentSprite.setAction(11, 1);
                            break;
                        } else if (facing == 1) {
                            setAnim(3, 3, 1);
                            break;
                        }
                    }
                }
                break;
            case 5:
            case 13:
                // Same holding and targeting rules as the fighter group above, but with hero
                // lastAction 4 listing this id, sprite actions 8, 10 and 9 replace the defaults
                // for idle, attack and walk.
                if (!this.isKilled()) {
                    if (holding) {
                        if (lastHit < 0 && lastHit != -2) {
                            setAnim(0, 0, 1);
                            if (this.world.host.hero == null || this.world.host.hero.isKilled() ||
                                    this.world.host.hero.lastAction != 4 || (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] != this.lastAction &&
                                    HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] != this.lastAction)) {
                                holding = false;
                                break;
                            } else {
                                this.currentSprite.setAction(8, 1);
                                holding = false;
                                break;
                            }
                        }
                        break;
                    }
                    // Three readings of the result: an index into host.actors, -2 for the enemy
                    // base, or any other negative for no target.
                    lastHit = BattleScene.instance.findTargetIndex(this);
                    if (lastHit >= 0) {
                        owner = (Actor) this.world.host.actors.get(lastHit);
                        if (!this.isKilled()) {
                            this.setAnim(2, 2, 1);
                            if (this.world.host.hero == null || this.world.host.hero.isKilled() ||
                                    this.world.host.hero.lastAction != 4 || (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] != this.lastAction &&
                                    HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] != this.lastAction)) {
                                break;
                            } else {
                                this.currentSprite.setAction(10, 1);
                                break;
                            }
                        }
                        break;
                    } else if (lastHit == -2 && this.world.host.snowLayerBack.isActive()) {
                        actorSprite = this.world.host.snowLayerBack;
                        if (!this.isKilled()) {
                            this.setAnim(2, 2, 1);
                            if (this.world.host.hero == null || this.world.host.hero.isKilled() ||
                                    this.world.host.hero.lastAction != 4 || (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] != this.lastAction &&
                                    HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] != this.lastAction)) {
                                break;
                            } else {
                                this.currentSprite.setAction(10, 1);
                                break;
                            }
                        }
                        break;
                    } else {
                        // With the hero variant, no target sets action 9 and currentAnim 1
                        // directly, only when lastAnim is not already 1; update's state 1 moves
                        // the unit either way.
                        if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                this.world.host.hero.lastAction == 4 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction)) {
                            if (lastAnim != 1) {
                                this.currentSprite.setAction(9, 1);
                                currentAnim = 1;
                                lastAnim = currentAnim;
                                break;
                            }
                            break;
                        }
                        this.setAnim(1, 1, -1);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to Actor's reset.
     */
    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * Any y snaps to the centre of its lane. With tileSize 40, y 130 gives lane 3 and posY 140.
     */
    @Override
    public final void setPosition(float x, float y) {
        stateIndex = (int) y / TileMap.tileSize;
        posX = x;
        posY = (TileMap.tileSize * stateIndex) + (TileMap.tileSize >> 1);
    }

    /**
     * Draws at posX and posY; the x and y arguments are not read. States 0 to 5 all draw the same
     * way, and any other state draws nothing.
     */
    @Override
    public final void render(Batch g, int x, int y) {
        if (this.isAlive()) {
            this.applyTint(g);
            switch (currentAnim) {
                case 0:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                case 1:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                case 2:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                case 3:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                case 4:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                case 5:
                    currentSprite.draw(g, posX, posY, active);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Per-tick driver. It refreshes stats and boxes, lets decideAction choose a state, then
     * advances the sprite and applies that state's effects. Finished animations chain into new
     * states or into retire.
     */
    @Override
    public final void update() {
        if (this.isAlive()) {
            if (this.actorType == 1) {
                // A fresh attack roll every tick means each hit uses its own value between
                // attackMin and attackMax.
                weight = GameState.getTypeAttack(
                        Collision.randomInt(SoldierData.entries[this.lastAction].attackMin, SoldierData.entries[this.lastAction].attackMax),
                        SoldierData.entries[this.lastAction].attackGrowth, lifePoints);
            }

            // If the current sprite has no usable frame 0, the exception is caught and a message
            // with the id and state is printed; hitBoxes then keeps its previous value.
            try {
                this.hitBoxes = this.currentSprite.getFrame(0).regions;
            } catch (Exception e) {

                System.out.println("次兵种无当前动作====id == " + this.lastAction + "    state===" +
                        this.currentAnim);
            }
            // These regions are scanned below: type 1 boxes time hits in state 2, and type 2 boxes
            // mark the unit in state 3.
            this.hurtBoxes = this.currentSprite.getFrame().regions;
            // While either GameState flag is set, the unit neither decides, moves nor animates.
            if (!GameState.isRetryAllowed && !GameState.isGuideE) {
                // Walkers decide in every state but 5. Fighters also skip state 2, so an attack
                // runs to its end before a new choice is made.
                if (this.actorType == 5) {
                    if (!this.isKilled() && currentAnim != 5 && this.world.waveActive) {
                        decideAction();
                    }
                } else if (!this.isKilled() && currentAnim != 2 && currentAnim != 5 && this.world.waveActive) {
                    decideAction();
                }
                if (facing == 0) {
                    active = false;
                } else if (facing == 1) {
                    active = true;
                }

                switch (currentAnim) {
                    // Idle. When it finishes, a walker turns its target to the other end of its
                    // route, and a fighter drops holding so decideAction may look for targets
                    // again.
                    case 0:
                        this.currentSprite.update();
                        if (this.currentSprite.finished) {
                            if (this.actorType == 5) {
                                if (posX == startX) {
                                    targetX = endX;
                                } else if (posX == endX) {
                                    targetX = startX;
                                }
                            } else {
                                holding = false;
                            }
                        }
                        break;
                    // Walkers add the signed velocityX in either facing; fighters step hitStun
                    // pixels left or right by facing.
                    case 1:
                        if (this.actorType == 5) {
                            if (facing == 0) {
                                posX += velocityX;
                            } else {
                                posX += velocityX;
                            }
                        } else if (facing == 0) {
                            posX -= hitStun;
                        } else {
                            posX += hitStun;
                        }
                        this.currentSprite.update();
                        break;
                    case 2:
                        this.currentSprite.update();
                        if (this.actorType == 5) {
                            if (this.currentSprite.finished) {
                                if (posX == startX) {
                                    targetX = endX;
                                } else if (posX == endX) {
                                    targetX = startX;
                                }
                            }
                        } else {
                            // Each type 1 box on the current frame triggers a hit. The hit fires
                            // on the tick when frameTimer reaches that frame's duration, so it
                            // happens once per frame rather than every tick.
                            for (int i = 0; i < this.hurtBoxes.length; i++) {
                                if (this.hurtBoxes[i].type == 1) {
                                    if (lastHit >= 0) {
                                        if (this.owner != null && this.owner.energy > 0) {
                                            // Id 14 throws a Bomb from its first box offset, and
                                            // ids 5, 6 and 13 fire a Projectile from the unit
                                            // itself. Both are aimed at the target's position and
                                            // added to host.monsters.
                                            if (this.lastAction == 14) {
                                                if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                    actionData = new Bomb(this, (int) (this.hurtBoxes[0].x + this.posX), (int) (this.hurtBoxes[0].y + this.posY), (int) this.owner.posX, (int) this.owner.posY, weight);
                                                    this.world.host.monsters.add(actionData);
                                                    SoundManager.play("sound14.mp3");
                                                }
                                            } else if (this.lastAction == 6 || this.lastAction == 5 || this.lastAction == 13) {
                                                if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                    actionStatus = new Projectile(this, (int) this.posX, (int) this.posY, (int) this.owner.posX, (int) this.owner.posY, weight, facing);
                                                    this.world.host.monsters.add(actionStatus);
                                                    SoundManager.play("sound13.mp3");
                                                }
                                            } else if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                // Hero lastAction 1 listing this id, with a roll
                                                // below its chance, doubles damage. Failing that,
                                                // hero lastAction 2 listing the target's id, with a
                                                // roll at or above its chance, shows only the evade
                                                // text and deals no damage.
                                                if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                                        this.world.host.hero.lastAction == 1 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                                        HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction) &&
                                                        Collision.randomInt(0, 100) < HeroTalentLoader.records[this.world.host.hero.lastAction].chance) {
                                                    BattleScene.instance.attack(weight * 2, this, this.owner);
                                                    this.owner.lastState = 0;
                                                    this.owner.stunTimer = 2;
                                                    BattleScene.instance.addDamageText("暴击", this);
                                                } else if (this.actorType != 6 && this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                                        this.world.host.hero.lastAction == 2 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.owner.lastAction ||
                                                        HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.owner.lastAction) &&
                                                        Collision.randomInt(0, 100) >= HeroTalentLoader.records[this.world.host.hero.lastAction].chance) {
                                                    BattleScene.instance.addDamageText("闪避", this);
                                                } else if (this.lastAction == 8) {
                                                    // Id 8 also puts enemies of actorType 3, other than
                                                    // ids 4 and 6, into state 5 before dealing normal
                                                    // damage.
                                                    if (owner.actorType == 3 && owner.lastAction != 6 && owner.lastAction != 4) {
                                                        if (Collision.randomInt(0, 100) >= 0) {
                                                            owner.setAnim(5, 5, 4);
                                                        }
                                                    }

                                                    BattleScene.instance.attack(weight, this, this.owner);
                                                    this.owner.lastState = 0;
                                                    this.owner.stunTimer = 2;
                                                } else {
                                                    BattleScene.instance.attack(weight, this, this.owner);
                                                    this.owner.lastState = 0;
                                                    this.owner.stunTimer = 2;
                                                }
                                                if (this.lastAction == 11) {
                                                    SoundManager.play("sound15.mp3");
                                                } else {
                                                    SoundManager.play("sound13.mp3");
                                                }
                                            }
                                        }
                                    } else if (lastHit == -2 && this.actorSprite != null) {
                                        if (this.lastAction == 14) {
                                            if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                actionData = new Bomb(this, (int) (this.hurtBoxes[0].x + this.posX), (int) (this.hurtBoxes[0].y + this.posY), this.actorSprite.posX, this.actorSprite.posY, weight);
                                                this.world.host.monsters.add(actionData);
                                                SoundManager.play("sound14.mp3");
                                            }
                                        } else if (this.lastAction == 6 || this.lastAction == 5 || this.lastAction == 13) {
                                            if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                actionStatus = new Projectile(this, (int) this.posX, (int) this.posY, (int) this.actorSprite.posX, (int) this.actorSprite.posY, weight, facing);
                                                this.world.host.monsters.add(actionStatus);
                                                SoundManager.play("sound14.mp3");
                                            }
                                        } else {
                                            if (this.currentSprite.frameTimer >= this.currentSprite.data.actions[this.currentSprite.actionIndex].frameDurations[this.currentSprite.frameIndex]) {
                                                this.world.host.snowLayerBack.takeDamage(weight);
                                                this.world.host.snowLayerBack.flashMode = 0;
                                                this.world.host.snowLayerBack.state = 2;
                                                this.world.host.snowLayerFront.takeDamage(weight);
                                                this.world.host.snowLayerFront.flashMode = 0;
                                                this.world.host.snowLayerFront.state = 2;
                                                if (this.lastAction == 11) {
                                                    SoundManager.play("sound15.mp3");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // After an attack the unit idles for gravity ticks, or half of that
                            // with hero lastAction 5 listing this id; gravity 30 gives 15.
                            if (this.currentSprite.finished) {
                                if (this.world.host.hero == null || this.world.host.hero.isKilled() ||
                                        this.world.host.hero.lastAction != 5 || (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] != this.lastAction &&
                                        HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] != this.lastAction)) {
                                    this.setAnim(0, 0, gravity);
                                    if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                            this.world.host.hero.lastAction == 4 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                            HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction)) {
                                        this.currentSprite.setAction(8, gravity);
                                    }
                                } else {
                                    this.setAnim(0, 0, gravity / 2);
                                }
                                // Any remaining target, whether an index or -2, sets holding.
                                // decideAction then waits until the idle ends, which spaces out
                                // attacks.
                                lastHit = BattleScene.instance.findTargetIndex(this);
                                if (lastHit < 0 && lastHit != -2) {
                                    holding = false;
                                } else {
                                    holding = true;
                                }
                            }
                        }
                        break;
                    case 3:
                        // Death animation. A type 2 box sets lastState 2 and stunTimer -1.
                        this.currentSprite.update();
                        for (int i = 0; i < this.hurtBoxes.length; i++) {
                            if (this.hurtBoxes[i].type == 2) {
                                lastState = 2;
                                stunTimer = -1;
                            }
                        }
                        // When the death animation finishes, id 9 and fighters 6 and 14 retire at
                        // once with cost and bonusCount. Id 1 and the other fighters move on to
                        // state 4, which retires when it finishes.
                        if (this.currentSprite.finished) {
                            if (this.actorType == 5) {
                                if (this.lastAction == 9) {
                                    retire();

                                    // Deduct cost or consume ammo
                                    if (!freeCast) {
                                        if (GameState.troops - SoldierData.entries[lastAction].cost >= 0) {
                                            GameState.troops -= SoldierData.entries[lastAction].cost;
                                        }
                                    }
                                    GameState.bonusCount++;

                                } else {
                                    if (facing == 0) {
                                        setAnim(4, 4, 1);
                                        this.currentSprite.setAction(12, 1);
                                    } else if (facing == 1) {
                                        setAnim(4, 4, 1);
                                    }
                                }
                                lastState = -1;
                                stunTimer = 0;
                            } else {
                                if (this.lastAction == 6 || this.lastAction == 14) {
                                    retire();

                                    // Deduct cost or consume ammo
                                    if (!freeCast) {
                                        if (GameState.troops - SoldierData.entries[lastAction].cost >= 0) {
                                            GameState.troops -= SoldierData.entries[lastAction].cost;
                                        }
                                    }
                                    GameState.bonusCount++;

                                } else {
                                    this.setAnim(4, 4, 1);
                                    if (this.world.host.hero != null && !this.world.host.hero.isKilled() &&
                                            this.world.host.hero.lastAction == 4 && (HeroLoader.records[this.world.host.hero.lastAction].soldierIds[0] == this.lastAction ||
                                            HeroLoader.records[this.world.host.hero.lastAction].soldierIds[1] == this.lastAction)) {
                                        this.currentSprite.setAction(12, 1);
                                    }
                                }
                                stunTimer = 0;
                            }
                        }
                        break;
                    case 4:
                        // Final state. On finish the unit retires, the cost is deducted when
                        // affordable, and bonusCount rises.
                        lastState = 2;
                        stunTimer = -1;
                        this.currentSprite.update();
                        if (this.currentSprite.finished) {
                            retire();

                            // Deduct cost or consume ammo
                            if (!freeCast) {
                                if (GameState.troops - SoldierData.entries[lastAction].cost >= 0) {
                                    GameState.troops -= SoldierData.entries[lastAction].cost;
                                }
                            }
                            GameState.bonusCount++;
                        }
                        break;
                    case 5:
                        // When state 5 finishes, a walker resumes walking, or attacks if it faces
                        // right and sits on targetX. A fighter walks or attacks depending on a
                        // fresh target query.
                        this.currentSprite.update();
                        if (this.currentSprite.finished) {
                            if (this.actorType == 5) {
                                if (facing == 0) {
                                    setAnim(1, 1, -1);
                                    this.currentSprite.setAction(9, 1);
                                } else if (facing == 1) {
                                    if (posX == targetX) {
                                        setAnim(2, 2, 1);
                                        this.currentSprite.setAction(10, 1);
                                    } else {
                                        setAnim(1, 1, -1);
                                        this.currentSprite.setAction(9, 1);
                                    }
                                }
                            } else if (BattleScene.instance.findTargetIndex(this) < 0
                                    && BattleScene.instance.findTargetIndex(this) != -2) {
                                this.setAnim(1, 1, -1);
                            } else {
                                this.setAnim(2, 2, 1);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The dead flag plays defaultSprite once, then clears itself when that animation
                // finishes.
                if (this.dead) {
                    this.defaultSprite.update();
                    if (this.defaultSprite.finished) {
                        this.dead = false;
                    }
                }
            }
        }
    }

    /**
     * Call after the constructor, since it overwrites the constructor's start values. The walker
     * starts at x -50 and heads for x. endX keeps x so update can swap targetX between startX and
     * endX. line is stored as a raw y value, and decideAction derives the lane from it.
     */
    public final void setSpawn(int x, int line, int btnIndex) {
        startX = -50;
        startY = line;
        posX = -50;
        posY = line;
        this.targetX = x;
        targetY = line;
        endX = x;
        homeY = line;
        skillIndex = btnIndex;
    }
}
