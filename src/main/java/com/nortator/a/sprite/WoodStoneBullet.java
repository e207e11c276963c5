/*
 * A projectile that flies along a parabola, lands on its row, makes one short bounce and then
 * rolls sideways, damaging actors it touches; ids above 2 instead explode on first contact. The
 * constructor reads speed, animation and a damage roll from WoodStoneLoader.records and fits the
 * parabola, and reset then places the bullet. Each update call runs a movement step and then an
 * animation-and-hit step, and draw renders the current state; setting dead ends both, after which
 * dispose releases the animations. Moving right (direction 1) it hits
 * BattleScene.instance.host.actors, and moving left it hits effectActors. state drives both steps
 * of update and tells draw which animation to use.
 */
package com.nortator.a.sprite;

import app.assets.SoundManager;
import app.map.TileMap;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.data.WoodStoneLoader;

import game.core.GameOptions;
import engine.anim.Animation;
import engine.util.Collision;

import java.util.Vector;

public final class WoodStoneBullet extends Sprite {
    /**
     * Current mode: 0 flying on the arc, 1 rolling along the row, 2 exploding, 3 bouncing after
     * landing. It is set directly in update or through setState.
     */
    public int state;
    /**
     * Actor list picked each frame from direction and reused by the hit loops.
     */
    Vector targets;
    /**
     * Sub-step of state 3: 0 while rising, 1 while falling. It goes back to 0 only when the
     * explosion ends.
     */
    int phase;
    /**
     * Index into WoodStoneLoader.records, expected to be 0 to 4. Ids up to 2 keep rolling through
     * targets, and higher ids explode.
     */
    public int id;
    /**
     * Row the bullet starts on; targetY here and posY in reset are row centers.
     */
    public int level;
    /**
     * Separate animation that is drawn and hit-tested only in state 2.
     */
    public Animation explosion;
    /**
     * Vertical step used in state 3 and applied at half value each frame. It starts at -speed, so
     * the bounce first moves posY away from targetY.
     */
    int velocity;
    /**
     * Third point, besides start and target, that the parabola passes through.
     */
    int midX;
    int midY;
    /**
     * Parabola coefficients, fitted once in the constructor with integer math and used in state 0
     * to get posY from posX.
     */
    int coefB;
    int coefA;
    int coefC;

    public WoodStoneBullet(int id, int kind, int level) {
        // An id outside 0 to 4 is only reported, and construction carries on with it.
        if (id < 0 || id > 4) {
            System.out.println("WoodStoneBullet id error ########" + id);
        }

        this.id = id;
        this.level = level;
        this.kind = kind;
        this.posX = 0;
        // Provisional start and target used only to fit the arc below. reset later moves the
        // bullet but does not refit it.
        this.targetX = 50;
        this.posY = 0;
        // Center of the level's row: with tileSize 40 and level 2 this is 80 + 20 = 100.
        this.targetY = TileMap.tileSize * this.level + (TileMap.tileSize >> 1);
        if (kind == 1) {
            this.direction = 1;
        } else {
            this.direction = 0;
        }

        this.explosion = new Animation(GameOptions.spriteDir + "baozha", "baozha");
        this.image = new Animation(GameOptions.spriteDir + WoodStoneLoader.records[this.id].valueA, WoodStoneLoader.records[this.id].valueA);
        // Damage for this bullet: a Collision.randomInt value over the record's nameB and valueB,
        // times GameState.repairA. It is rolled once and passed to every BattleScene.applyDamage
        // call.
        this.playerIndex = Collision.randomInt(WoodStoneLoader.records[this.id].nameB, WoodStoneLoader.records[this.id].valueB) * GameState.repairA;
        this.speed = WoodStoneLoader.records[this.id].nameC;
        // A negative start makes the first step of state 3 move posY to smaller values, away from
        // targetY.
        this.velocity = -this.speed;
        // Moving right, the extra point sits 150 past targetX. Moving left, it sits halfway
        // between start and target. In both cases midY is targetY + 150.
        if (this.direction == 1) {
            this.midX = this.targetX + 150;
            this.midY = this.targetY + 150;
        } else {
            this.midX = this.posX + Math.abs(this.targetX - this.posX) / 2;
            this.midY = this.targetY + 150;
        }

        // parabola y = coefA * x^2 + coefB * x + coefC through start, middle and target points
        this.coefB = ((this.posY - this.targetY) * (this.posX * this.posX - this.midX * this.midX) - (this.posY - this.midY) * (this.posX * this.posX - this.targetX * this.targetX)) / ((this.posX - this.targetX) * (this.posX * this.posX - this.midX * this.midX) - (this.posX - this.midX) * (this.posX * this.posX - this.targetX * this.targetX));
        // Example moving left with targetY 100: midX is 25 and midY is 250. coefB is -562500 /
        // -31250 = 18, coefA is 200 / -625, which truncates to 0, so coefC is 0 and the path is y
        // = 18x.
        this.coefA = (this.posY - this.midY - this.coefB * (this.posX - this.midX)) / (this.posX * this.posX - this.midX * this.midX);
        this.coefC = this.posY - this.coefA * this.posX * this.posX - this.coefB * this.posX;
        // Start in the flight animation. With dead false, update and draw become active.
        this.image.setAction(0, -1);
        this.dead = false;
        this.frames = this.image.getFrame(0).regions;
        // The cast applies to height before the division, so this is the frame height in whole
        // tiles, using integer division.
        this.counter = (int) this.frames[0].height / TileMap.tileSize;
    }

    /**
     * State 2 drives the explosion animation and every other state drives the main image; loops is
     * passed through to setAction unchanged.
     */
    private void setState(int state, int loops) {
        if (state == 2) {
            this.explosion.setAction(0, loops);
        } else {
            this.image.setAction(state, loops);
        }

        this.state = state;
    }

    /**
     * Movement runs first and may advance, land or kill the bullet. The per-state step then
     * advances the animation and checks hits. Nothing runs once dead is true.
     */
    @Override
    public final void update() {
        if (!this.dead) {
            Actor target;
            // leaving the screen marks the bullet dead but still runs this frame's hit checks
            movement: {
                if (this.state != 2) {
                    // frames is refreshed from frame 0 of the main image, and the state 3 hit
                    // check below reuses it.
                    this.frames = this.image.getFrame(0).regions;
                    // Movement only happens while GameState.isRetryAllowed is false. The animation
                    // and hit step still runs when it is true.
                    if (!GameState.isRetryAllowed) {
                        if (this.direction == 1) {
                            // Off-screen test: past the map width plus one frame width when moving
                            // right, or below minus one frame width when moving left.
                            if (this.posX >= BattleScene.instance.host.mapWidth + this.frames[0].width) {
                                this.dead = true;
                                break movement;
                            }
                        } else if (this.direction == 0 && this.posX <= -this.frames[0].width) {
                            this.dead = true;
                            break movement;
                        }

                        switch (this.state) {
                            // Move horizontally and read the height off the parabola. On reaching
                            // targetY, posY is clamped to it and the bounce starts in state 3.
                            case 0:
                                if (this.direction == 1) {
                                    this.posX += this.speed;
                                } else {
                                    this.posX -= this.speed;
                                }

                                this.posY = this.coefA * this.posX * this.posX + this.coefB * this.posX + this.coefC;
                                if (this.posY >= this.targetY) {
                                    this.image.setAction(1, -1);
                                    this.state = 3;
                                    this.posY = this.targetY;
                                }
                                break;
                            // Rolling: horizontal motion only, with posY staying on targetY.
                            case 1:
                                if (this.direction == 1) {
                                    this.posX += this.speed;
                                } else {
                                    this.posX -= this.speed;
                                }
                                break;
                            // Example with speed 6. Phase 0 moves x by 4 (24 / 5) and adds -3, -2,
                            // -2, -1, -1, 0 to posY over six frames, rising 9 while velocity
                            // climbs from -6 to 0. Phase 1 restarts velocity at 12 and adds 6 then
                            // 5, so posY is back past targetY after two frames and the bullet
                            // switches to rolling.
                            case 3:
                                if (this.phase == 0) {
                                    if (this.direction == 1) {
                                        this.posX += this.speed * 4 / 5;
                                    } else {
                                        this.posX -= this.speed * 4 / 5;
                                    }

                                    this.posY += this.velocity / 2;
                                    ++this.velocity;
                                    // True only on the first phase 0 frame, right after the
                                    // increment from -speed.
                                    if (this.velocity == -this.speed + 1) {
                                        this.image.setAction(0, -1);
                                        this.state = 3;
                                    }

                                    if (this.velocity == 0) {
                                        this.phase = 1;
                                        // Falling starts at twice the speed, so the descent is
                                        // faster than the rise.
                                        this.velocity = this.speed * 2;
                                    }
                                } else if (this.phase == 1) {
                                    if (this.direction == 1) {
                                        this.posX += this.speed;
                                    } else {
                                        this.posX -= this.speed;
                                    }

                                    this.posY += this.velocity / 2;
                                    --this.velocity;
                                    // Reached after speed + 2 decrements from 2 * speed. In the
                                    // speed 6 example, landing comes first.
                                    if (this.velocity == this.speed - 2) {
                                        this.image.setAction(1, -1);
                                        this.state = 3;
                                    }

                                    // Landing ends the bounce: setState(1, -1) switches the image
                                    // to action 1 and the bullet to rolling.
                                    if (this.posY >= this.targetY) {
                                        this.setState(1, -1);
                                        this.posY = this.targetY;
                                    }
                                }
                        }
                    }
                }
            }

            // Animation and hit step, chosen by the state the movement step left.
            switch (this.state) {
                // No hits are checked while flying on the arc.
                case 0:
                    this.image.update();
                    break;
                case 1:
                    this.image.update();
                    this.frames = this.image.getFrame(0).regions;
                    if (this.direction == 1) {
                        // Direction 1 checks actors, direction 0 checks effectActors.
                        this.targets = BattleScene.instance.host.actors;
                    } else {
                        this.targets = BattleScene.instance.host.effectActors;
                    }

                    for (int index = 0; index < this.targets.size(); ++index) {
                        target = (Actor) this.targets.get(index);
                        if (!target.isKilled()) {
                            this.targetFrames = target.hitBoxes;
                            // Bullet box is frame 0 offset by posX and posY. Target box is its
                            // first hit box, centered on target.posX and target.posY.
                            if (Collision.overlaps(this.frames[0].x + this.posX, this.frames[0].y + this.posY, this.frames[0].width, this.frames[0].height, target.posX - this.targetFrames[0].width / 2.0F, target.posY - this.targetFrames[0].height / 2.0F, this.targetFrames[0].width, this.targetFrames[0].height)) {
                                if (this.id <= 2) {
                                    // bullet holds the bullet that last hit this target, so one
                                    // bullet damages a target at most once while it stays marked.
                                    if (this != target.bullet) {
                                        // Damage lands only on updates where frameTimer has
                                        // reached the current frame's duration, not on every
                                        // overlapping update.
                                        if (this.image.frameTimer >= this.image.data.actions[this.image.actionIndex].frameDurations[this.image.frameIndex]) {
                                            // Knockback: a target in anim 0 is unmirrored, and any
                                            // other target is mirrored and put back into anim 0
                                            // through setAnim(0, 0, 1).
                                            if (target.currentAnim == 0) {
                                                target.mirrored = false;
                                            } else {
                                                target.mirrored = true;
                                                target.setAnim(0, 0, 1);
                                            }

                                            BattleScene.applyDamage(this.playerIndex, target);
                                            target.lastState = 0;
                                            target.stunTimer = 1;
                                            // The target is pushed 20 toward larger x, whatever
                                            // the bullet's direction.
                                            target.posX += 20.0F;
                                            target.bullet = this;
                                        }
                                    }
                                } else {
                                    // Explode with one loop of the explosion. The break stops the
                                    // target loop at the first overlap, and state 2 deals the
                                    // damage from then on.
                                    this.setState(2, 1);
                                    SoundManager.play("sound16.mp3");
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Exploding: hit boxes come from the explosion's current frame instead of frame 0
                // of the main image.
                case 2:
                    this.explosion.update();
                    this.frames = this.explosion.getFrame().regions;
                    if (this.direction == 1) {
                        this.targets = BattleScene.instance.host.actors;
                    } else {
                        this.targets = BattleScene.instance.host.effectActors;
                    }

                    // Only frames carrying a type 1 box deal damage. With no bullet check, a target
                    // can take damage on more than one explosion frame.
                    for (int boxIndex = 0; boxIndex < this.frames.length; ++boxIndex) {
                        if (this.frames.length > 0 && this.frames[boxIndex].type == 1) {
                            for (int targetIndex = 0; targetIndex < this.targets.size(); ++targetIndex) {
                                target = (Actor) this.targets.get(targetIndex);
                                if (!target.isKilled()) {
                                    float hitX;
                                    // Box x is used as it is when moving right. When moving left,
                                    // the box is shifted left by its own width.
                                    if (this.direction == 1) {
                                        hitX = this.posX + this.frames[boxIndex].x;
                                    } else {
                                        hitX = this.posX + this.frames[boxIndex].x - this.frames[boxIndex].width;
                                    }

                                    // Same overlap test with the target box first, gated on the
                                    // explosion's frame timer rather than the image's.
                                    if (Collision.overlaps(target.posX - target.hitBoxes[0].width / 2.0F, target.posY - target.hitBoxes[0].height / 2.0F, target.hitBoxes[0].width, target.hitBoxes[0].height, hitX, this.posY + this.frames[boxIndex].y, this.frames[boxIndex].width, this.frames[boxIndex].height) && this.explosion.frameTimer >= this.explosion.data.actions[this.explosion.actionIndex].frameDurations[this.explosion.frameIndex]) {
                                        if (target.currentAnim == 0) {
                                            target.mirrored = false;
                                        } else {
                                            target.mirrored = true;
                                            target.setAnim(0, 0, 1);
                                        }

                                        BattleScene.applyDamage(this.playerIndex, target);
                                        target.lastState = 0;
                                        // The explosion gives no 20 push and sets no bullet mark.
                                        target.stunTimer = 1;
                                    }
                                }
                            }
                        }
                    }

                    // When the explosion's single loop ends, the bullet dies and phase, velocity
                    // and state are set back to 0.
                    if (this.explosion.finished) {
                        this.dead = true;
                        this.phase = 0;
                        this.velocity = 0;
                        this.state = 0;
                    }
                    break;
                // Bounce hits use frames from the movement step, because this case does not
                // refresh them.
                case 3:
                    this.image.update();
                    if (this.direction == 1) {
                        this.targets = BattleScene.instance.host.actors;
                    } else {
                        this.targets = BattleScene.instance.host.effectActors;
                    }

                    for (int index = 0; index < this.targets.size(); ++index) {
                        target = (Actor) this.targets.get(index);
                        this.targetFrames = target.hitBoxes;
                        if (!target.isKilled() && Collision.overlaps(this.frames[0].x + this.posX, this.frames[0].y + this.posY, this.frames[0].width, this.frames[0].height, target.posX - this.targetFrames[0].width / 2.0F, target.posY - this.targetFrames[0].height / 2.0F, this.targetFrames[0].width, this.targetFrames[0].height)) {
                            // Same split as state 1: ids above 2 explode, while lower ids hit each
                            // target once through bullet.
                            if (this.id > 2) {
                                this.setState(2, 1);
                                SoundManager.play("sound16.mp3");
                                break;
                            } else if (this != target.bullet) {
                                if (this.image.frameTimer >= this.image.data.actions[this.image.actionIndex].frameDurations[this.image.frameIndex]) {
                                    if (target.currentAnim == 0) {
                                        target.mirrored = false;
                                    } else {
                                        target.mirrored = true;
                                        target.setAnim(0, 0, 1);
                                    }

                                    BattleScene.applyDamage(this.playerIndex, target);
                                    target.lastState = 0;
                                    target.stunTimer = 1;
                                    target.posX += 20.0F;
                                    target.bullet = this;
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Places the bullet: the x start and target, with both y values at row centers (tileSize * row
     * + tileSize / 2). Only positions change. coefA, coefB, coefC, midX and midY keep their
     * constructor values, fitted for start 0 and target 50.
     */
    public final void reset(int posX, int level, int targetX, int targetRow) {
        this.posX = posX;
        this.level = level;
        this.targetX = targetX;
        this.posY = TileMap.tileSize * this.level + (TileMap.tileSize >> 1);
        this.targetY = TileMap.tileSize * targetRow + (TileMap.tileSize >> 1);
    }

    /**
     * Draws nothing once dead. State 2 draws the explosion, and states 0, 1 and 3 draw the main
     * image at posX, posY.
     */
    @Override
    public final void draw(Batch batch) {
        if (!this.dead) {
            switch (this.state) {
                case 0:
                    this.image.draw(batch, this.posX, this.posY, false);
                    break;
                case 1:
                    this.image.draw(batch, this.posX, this.posY, false);
                    break;
                case 2:
                    this.explosion.draw(batch, this.posX, this.posY, false);
                    break;
                case 3:
                    this.image.draw(batch, this.posX, this.posY, false);
            }

        }
    }

    /**
     * Disposes both animations and nulls them, so a second call does nothing. update and draw use
     * these animations, so dispose belongs after the last of those calls.
     */
    @Override
    public final void dispose() {
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }

        if (this.explosion != null) {
            this.explosion.dispose();
            this.explosion = null;
        }

    }
}
