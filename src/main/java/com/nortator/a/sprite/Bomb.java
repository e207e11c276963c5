/*
 * Throws a bomb along an arc from its start to a target point, then blasts an area there. The
 * constructor picks the owner's shot animation and fits a parabola through the start, a control
 * point and the target. Each update in stage 0 moves x by speed toward the target and reads y off
 * the curve. Near targetY the bomb switches to its explosion, which hits actors in a box around
 * the target and possibly the opposing layer pair, and the bomb dies when that animation finishes.
 */
package com.nortator.a.sprite;

import game.core.GameOptions;
import engine.anim.Animation;
import app.map.TileMap;
import engine.util.Collision;

import app.assets.SoundManager;

import com.nortator.battle.BattleScene;

import com.nortator.game.Actor;
import com.nortator.game.data.EnemyHeroLoader;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.SoldierData;

import gfx.render.batch.Batch;

public final class Bomb extends Sprite {

    /**
     * Stage 0 while flying and 1 while the explosion plays; update and draw both branch on it.
     */
    int stage;

    public Animation explosion;

    /**
     * Control point of the arc, fixed in the constructor.
     */
    float xx, yy;

    /**
     * Coefficients of y = a*x^2 + b*x + c, which update uses to set posY for each new posX.
     */
    float a, b, c;

    public Bomb(Actor owner, float x, float y, float x2, float y2, int playerIndex) {
        this.owner = owner;
        this.posX = (int) x;
        this.posY = (int) y;
        this.targetX = (int) x2;
        this.targetY = (int) y2;

        this.playerIndex = playerIndex;
        kind = 3;

        // create explosion image
        explosion = new Animation(GameOptions.spriteDir + "baozha", "baozha");

        // initialize the ball image
        if (this.owner.actorType == 3)
        {
            // The record table comes from owner.actorType (3, 4 or 1) and is indexed by
            // owner.lastAction; any other type leaves image unset.
            this.image = new Animation(GameOptions.spriteDir + EnemysLoader.records[this.owner.lastAction].animName, EnemysLoader.records[this.owner.lastAction].animName);
        }
        else if (this.owner.actorType == 4)
        {
            this.image = new Animation(GameOptions.spriteDir + EnemyHeroLoader.records[this.owner.lastAction].animName, EnemyHeroLoader.records[this.owner.lastAction].animName);
        }
        else if (this.owner.actorType == 1)
        {
 
            this.image = new Animation(GameOptions.spriteDir + SoldierData.entries[this.owner.lastAction].animName, SoldierData.entries[this.owner.lastAction].animName);
        }

        // direction flag
        if (posX < targetX)
        {
            direction = 1;
            xx = targetX + 150;
            yy = targetY + 250;
        }
        else
        {
            direction = 0;
            // The control point lies half the start-to-target distance behind the start in x, and
            // 10 past the target in y.
            xx = posX + Math.abs(targetX - posX) / 2;
            yy = targetY + 10;
        }
        // parabola y = a*x^2 + b*x + c through start, control point and target
        b = ((posY - targetY) * (posX * posX - xx * xx) - (posY - yy) * (posX * posX - targetX * targetX)) / ((posX - targetX) * (posX * posX - xx * xx) - (posX - xx) * (posX * posX - targetX * targetX));
        a = (posY - yy - b * (posX - xx)) / (posX * posX - xx * xx);
        c = posY - a * posX * posX - b * posX;

        image.setAction(6, -1);
        
    }

    @Override
    public final void update() {
        switch (stage) {
            case 0:
                
                image.update();

                if (direction == 1) {
                    // Only x is stepped, so with the default speed of 15 the bomb moves 15 pixels
                    // sideways per tick whatever the slope.
                    posX += speed;
                } else {
                    posX -= speed;
                }

                posY = (int) (a * posX * posX + b * posX + c);

                // check bomb collision
                if (posY > targetY - TileMap.tileSize) {
                    stage = 1;
                    explosion.setAction(0, 1);
                    SoundManager.play("sound16.mp3");
                    // check the bullet effect
                    if (owner.actorType == 1) {
                        // player attack
                        for (int i = 0; i < BattleScene.instance.host.actors.size(); i++) {
                            Actor a = (Actor)BattleScene.instance.host.actors.get(i);
                            if (Collision.pointInRect(a.posX, a.posY, targetX - (TileMap.tileSize * 4 >> 1), targetY - (TileMap.tileSize * 3 >> 1), TileMap.tileSize * 4, TileMap.tileSize * 3)) 
                            {                        	
                            	
                                // Every actor whose position lies in the box is attacked, with no
                                // limit on how many, and gets lastState 0 and stunTimer 2.
                                BattleScene.instance.attack(playerIndex, owner, a);
                                a.lastState = 0;
                                a.stunTimer = 2;                            	
                            }
                        }

                        // 炸弹交火
                        if (BattleScene.instance.host.snowLayerFront != null && BattleScene.instance.host.snowLayerBack != null && targetX >= BattleScene.instance.host.snowLayerBack.centerX) 
                        {
                            // Soldier bombs hit the snow pair only when both layers exist and the
                            // target is at or right of the back layer's centre.
                            BattleScene.instance.host.snowLayerBack.takeDamage(playerIndex);
                            BattleScene.instance.host.snowLayerBack.flashMode = 0;
                            BattleScene.instance.host.snowLayerBack.state = 2;
                            BattleScene.instance.host.snowLayerFront.takeDamage(playerIndex);
                            BattleScene.instance.host.snowLayerFront.flashMode = 0;
                            BattleScene.instance.host.snowLayerFront.state = 2;
                        }

                    } 
                    else if (owner.actorType == 3 || owner.actorType == 4) {
                       
                        // Enemy and enemy-hero bombs use the same box against effectActors.
                        for (int i = 0; i < BattleScene.instance.host.effectActors.size(); i++)
                        {
                            Actor a = (Actor)BattleScene.instance.host.effectActors.get(i);
                            if (Collision.pointInRect(a.posX, a.posY, targetX - (TileMap.tileSize * 4 >> 1), targetY - (TileMap.tileSize * 3 >> 1), TileMap.tileSize * 4, TileMap.tileSize * 3)) 
                            {
                                BattleScene.instance.attack(playerIndex, owner, a);
                                a.lastState = 0;
                                a.stunTimer = 2;
                            }
                        }

                        // 炸弹交火
                        if (BattleScene.instance.host.fogLayerFront != null && BattleScene.instance.host.fogLayerBack != null && targetX <= BattleScene.instance.host.fogLayerBack.centerX) {
                            // Fog layers are hit only when the target is at or left of the back
                            // fog layer's centre.
                            BattleScene.instance.host.fogLayerBack.takeDamage(playerIndex);
                            BattleScene.instance.host.fogLayerBack.flashMode = 0;
                            BattleScene.instance.host.fogLayerBack.state = 2;
                            BattleScene.instance.host.fogLayerFront.takeDamage(playerIndex);
                            BattleScene.instance.host.fogLayerFront.flashMode = 0;
                            BattleScene.instance.host.fogLayerFront.state = 2;
                        }                        
                    } 


                } else if (posY > targetY) {
                    stage = 1;
                    explosion.setAction(0, 1);
                    SoundManager.play("sound16.mp3");
                }

                // out of map
                if (posY > BattleScene.instance.host.mapHeight) {
                    // Checked on the tick the explosion starts too, so a bomb past mapHeight dies
                    // without playing its blast.
                    dead = true;
                }
                break;

            case 1:
                explosion.update();
                if (explosion.finished) {
                    dead = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void draw(Batch g) {
        // posY is frozen in stage 1, so an explosion is drawn only if it started at or above
        // targetY.
        if (posY > targetY) {
            return;
        }

        if (stage == 1) {
            explosion.draw(g, posX, posY, false);
        } else {
            image.draw(g, posX, posY, false);
        }
    }
    
    @Override
    public final void dispose() {
    	// The null checks let dispose run twice without disposing an animation twice.
    	if (image != null) {
    		image.dispose();
    		image = null;
    	}
    	if (explosion != null) {
    		explosion.dispose();
    		explosion = null;
    	}
    }
}
