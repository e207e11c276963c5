/*
 * Moves a straight shot from its owner until it strikes an actor, hits the opposing layer pair, or
 * leaves the owner's range. The owner's actorType picks the animation and the motion. Types 1, 2
 * and 6 fly right at twice speed, type 3 flies left at speed, and type 4 follows a step vector
 * fixed in the constructor. Each update picks an animation frame whose regions serve as the hit
 * shape. That shape is then tested against the layer pair and the living actors on the side that
 * direction selects.
 */
package com.nortator.a.sprite;

import game.core.GameOptions;
import engine.anim.Animation;
import engine.sprite.Button;
import app.map.TileMap;
import engine.util.Collision;

import com.nortator.battle.BattleScene;
import com.nortator.battle.MonsterSprite;

import com.nortator.game.Actor;
import com.nortator.game.data.EnemyHeroLoader;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.SoldierData;
import com.nortator.game.skill.HaloSkill;

import gfx.render.batch.Batch;

import java.util.Vector;

public final class Projectile extends Sprite {
    /**
     * The back and front layers of the side being shot at, reassigned on every update from
     * direction; a layer hit damages both.
     */
    MonsterSprite leftGroup;
    MonsterSprite rightGroup;
    /**
     * Actors the shot can strike: host.actors for direction 1 and host.effectActors otherwise.
     */
    Vector targets;
    /**
     * Per-tick movement, set only for owner type 4.
     */
    int stepX;
    int stepY;

    public Projectile(Actor owner, int x, int y, int targetX, int targetY, int playerIndex, int direction) {
        this.owner = owner;
        this.posX = x;
        this.posY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.playerIndex = playerIndex;
        this.direction = direction;
        kind = 2;
        
        // The record table follows owner.actorType and is indexed by owner.lastAction.
        if (this.owner.actorType == 2 || this.owner.actorType == 6)
        {
        	image = new Animation(GameOptions.spriteDir + HeroLoader.records[this.owner.lastAction].animName, HeroLoader.records[this.owner.lastAction].animName);
        }
        else if (this.owner.actorType == 1)
        {     
    		image = new Animation(GameOptions.spriteDir + SoldierData.entries[this.owner.lastAction].animName, SoldierData.entries[this.owner.lastAction].animName);
        }
        else if (this.owner.actorType == 4)
        {
    		image = new Animation(GameOptions.spriteDir + EnemyHeroLoader.records[this.owner.lastAction].animName, EnemyHeroLoader.records[this.owner.lastAction].animName);
        }
        else if (this.owner.actorType == 3)
        {
    		image = new Animation(GameOptions.spriteDir + EnemysLoader.records[this.owner.lastAction].animName, EnemysLoader.records[this.owner.lastAction].animName);
        }
        // partner soldiers of an active hero use the boosted attack state
        if(this.owner.actorType == 1 &&
        		BattleScene.instance.host.hero != null 
        		&& !BattleScene.instance.host.hero.isKilled()
        		&& BattleScene.instance.host.hero.lastAction == 4
        		&& (
        				HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[0] == this.owner.lastAction
        				|| HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[1] == this.owner.lastAction
        				)
        				)
        {
        	// Action 14 is used only for a partner soldier and every other shot uses action 6.
        	// Because the hero's lastAction must equal 4, the test always reads
        	// HeroLoader.records[4].
        	image.setAction(14, -1);
        }
        else
        {
        	image.setAction(6, -1);
        }
        
        
        if (owner.actorType == 4)
        {
        	int leng = 0;
        	boolean isNaN = false;
        	// A zero x offset skips the distance here; isNaN makes the y branch compute it
        	// instead.
        	if (targetX == this.posX)
        	{
        		stepX = 0;
        		isNaN = true;
        	}
        	else
        	{
        		// Each step is speed times the axis offset divided by the distance, truncated to
        		// an int. Example: speed 15, offset (-300, 400) and a distance of 500 give stepX =
        		// -9 and stepY = 12.
        		leng = Collision.distance(this.posX, this.posY, targetX, targetY);
        		// A zero distance becomes 1, so the division never divides by zero.
        		if (leng == 0) leng = 1;
        		stepX = speed * (int)(targetX - this.posX) / leng;   
        	}
        	if (targetY == this.posY)
        	{
        		stepY = 0;
        	}
        	else
        	{
        		// the distance is only computed here when the x step skipped it
        		if (isNaN) {
        			leng = Collision.distance(this.posX, this.posY, targetX, targetY);  
        			if (leng == 0) leng = 1; 
        		}
        		stepY = speed * (int)(targetY - this.posY) / leng;   
        	}
        	
        }
    }

    @Override
    public final void update() {
        if (dead) {
            return;
        }
        
        if (owner.actorType == 2 || owner.actorType == 6 ||  owner.actorType == 1)
        {
            // Range ends hitFrames[0] tiles right of the owner's current posX. At the default
            // speed of 15 the shot moves 30 pixels a tick.
            posX += speed * 2;
            if (posX > owner.posX + owner.hitFrames[0] * TileMap.tileSize) {
                dead = true;
            }
        }
        else if (owner.actorType == 1)
        {
            posX += speed;
            if (posX > owner.posX + owner.hitFrames[0] * TileMap.tileSize) {
                dead = true;
            }
        }
        else if (owner.actorType == 3)
        {    
            // Enemy shots fly left and die hitFrames[0] tiles left of the owner.
            posX -= speed;
            if (posX < owner.posX - owner.hitFrames[0] * TileMap.tileSize) {
                dead = true;
            }
        }
        else if (owner.actorType == 4)
        {    
            // Type 4 moves on both axes, but only a limit left of the owner ends its flight.
            posX += stepX;
            posY += stepY;
            if (posX < owner.posX - owner.hitFrames[0] * TileMap.tileSize) {
                dead = true;
            }
        }
        image.update();
        
        // The frame chosen here sets the hit shape used by the collision tests below. Frame
        // 75 is used for soldiers partnered with a living hero whose lastAction is 4.
        if (owner.actorType == 2 || owner.actorType == 6)
        {
        	// Hero lastAction values 5, 11, 17, 23 and 29 take frame 21, and values 4, 10, 16, 22
        	// and 28 take frame 30. Any other value leaves frames as it was.
        	if (owner.lastAction == 5 || owner.lastAction == 11 || owner.lastAction == 17 || owner.lastAction == 23 || owner.lastAction == 29)
        	{
        		 frames = image.getFrame(21).regions;
        	}
        	else if (owner.lastAction == 4 || owner.lastAction == 10 || owner.lastAction == 16 || owner.lastAction == 22 || owner.lastAction == 28)
        	{
        		frames = image.getFrame(30).regions;
        	}
            
        }
        else if (owner.actorType == 1)
        {
            if (owner.lastAction == 6)
            {
	    		frames = image.getFrame(32).regions;
            }
            else if(owner.lastAction == 5)
            {  
            	 // Same partner test as the constructor: the hero's record lists this soldier's
            	 // lastAction in one of its first two soldierIds.
            	 if (BattleScene.instance.host.hero != null 
            	        		&& !BattleScene.instance.host.hero.isKilled()
            	        		&& BattleScene.instance.host.hero.lastAction == 4
            	        		&& (
            	        				HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[0] == owner.lastAction
            	        				|| HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[1] == owner.lastAction
            	        				)
            	        				)
            	 {
            		 frames = image.getFrame(75).regions;
            		
            	 }
            	 else
            	 {
		    		frames = image.getFrame(21).regions;
            	 }
            }
            else if(owner.lastAction == 13)
            {  
            	if (BattleScene.instance.host.hero != null 
            	        		&& !BattleScene.instance.host.hero.isKilled()
            	        		&& BattleScene.instance.host.hero.lastAction == 4
            	        		&& (
            	        				HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[0] == owner.lastAction
            	        				|| HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[1] == owner.lastAction
            	        				)
            	        				)
	           	 {
	           		 frames = image.getFrame(75).regions;
	           		
	           	 }
	           	 else
	           	 {
	           	 
	           		frames = image.getFrame(21).regions;
	           	 }      
            }            
        }
        else if (owner.actorType == 3)
        {
            // For types 1 and 3, a lastAction with no branch also keeps the previous frames. The
            // frame index depends only on owner state, not on the animation's progress.
            if (owner.lastAction == 4)
            {
	    		frames = image.getFrame(32).regions;
            }
            else if(owner.lastAction == 5)
            {
	    		frames = image.getFrame(25).regions;            
            }
            else if(owner.lastAction == 2 ||
            		owner.lastAction == 10)
            {  
	    		frames = image.getFrame(21).regions;            
            }            
        }
        else if (owner.actorType == 4)
        {
            frames = image.getFrame(25).regions;
        }

        // layerFrames is the back layer's altFrames in direction 1 and its frames otherwise. It is
        // null when there is no back layer, which skips the layer test.
        Button[] layerFrames;
        int x;
        if (direction == 1) {
        	leftGroup = BattleScene.instance.host.snowLayerBack;
        	rightGroup = BattleScene.instance.host.snowLayerFront;
        	targets = BattleScene.instance.host.actors;
            // In direction 1 the shot's box is shifted left by its first region's x offset and
            // width.
            x = posX - (int) frames[0].x - (int) frames[0].width;
            if (leftGroup != null) {
                layerFrames = leftGroup.altFrames;
            } else {
                layerFrames = null;
            }
        } 
        else {
        	leftGroup = BattleScene.instance.host.fogLayerBack;
        	rightGroup = BattleScene.instance.host.fogLayerFront;
        	targets = BattleScene.instance.host.effectActors;
            x = posX;
            if (leftGroup != null) {
                layerFrames = leftGroup.frames;
            } else {
                layerFrames = null;
            }
        }        
        // The back layer's first frame is placed at the back layer's position. Enemy-hero shots in
        // direction 1 never hit layers. rightGroup is damaged without a null check, so it must
        // exist whenever the back layer does.
        if (layerFrames != null
        		&& Collision.overlaps(x, posY, frames[0].width, frames[0].height,
        				layerFrames[0].x + leftGroup.posX, layerFrames[0].y + leftGroup.posY,
        				layerFrames[0].width, layerFrames[0].height)
        		&& (direction != 1 || owner.actorType != 4))
        {
            // There is no return after a layer hit, so the loop below can still strike an actor in
            // the same tick.
            dead = true;   
            leftGroup.takeDamage(playerIndex);
            leftGroup.flashMode = 0;
            leftGroup.state = 2;
            rightGroup.takeDamage(playerIndex);
            rightGroup.flashMode = 0;
            rightGroup.state = 2;
        }
        
        
        // Killed or not-alive actors are skipped. The first overlap returns, so each shot strikes
        // at most one actor.
        for (int i = 0; i < targets.size(); i++)
        {
            Actor a = (Actor)targets.get(i);
            if (a.isKilled() || !a.isAlive())
                continue;
            targetFrames = a.hitBoxes;
            if (direction == 1)
            {
                // Direction 1 subtracts the frame x twice here, once more than in the layer test
                // above.
                if (Animation.intersects(frames, posX - (int)frames[0].x * 2 - (int)frames[0].width, posY, targetFrames, (int) a.posX, (int) a.posY))
                {
                    dead = true;
                    
                    BattleScene.instance.attack(playerIndex, owner, a);

                    if(owner.actorType == 1 &&
                    		BattleScene.instance.host.hero != null 
                    		&& !BattleScene.instance.host.hero.isKilled()
                    		&& BattleScene.instance.host.hero.lastAction == 4
                    		&& (
                    				HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[0] == this.owner.lastAction
                    				|| HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[1] == this.owner.lastAction
                    				)
                    				)
                    {
                    	// A partner soldier's hit also adds a HaloSkill on the struck actor to
                    	// host.bullets.
                    	HaloSkill haloSkill = new HaloSkill(a);
                    	BattleScene.instance.host.bullets.add(haloSkill);
                    }                  
                    
                    
                    // The struck actor gets lastState 0 and stunTimer 2, as with bombs.
                    a.lastState = 0;
                    a.stunTimer = 2;                                                                      
                    return;
                }
            }
            else
            {
                // The target is raised by half its first hit box's height, and the shot's box
                // stays at posX unshifted.
                if (Animation.intersects(frames, posX, posY, targetFrames, (int) a.posX, (int) a.posY - (int)targetFrames[0].height/2))
                {
                    dead = true;
                    BattleScene.instance.attack(playerIndex, owner, a);
                    if(owner.actorType == 1 &&
                    		BattleScene.instance.host.hero != null 
                    		&& !BattleScene.instance.host.hero.isKilled()
                    		&& BattleScene.instance.host.hero.lastAction == 4
                    		&& (
                    				HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[0] == this.owner.lastAction
                    				|| HeroLoader.records[BattleScene.instance.host.hero.lastAction].soldierIds[1] == this.owner.lastAction
                    				)
                    				)
                    {
                    	BattleScene.instance.host.bullets.add(new HaloSkill(a));
                    }
                    a.lastState = 0;
                    a.stunTimer = 2;

                    return;
                }
            }
        }

    }

    @Override
    public final void draw(Batch g) {
        // A shot is not drawn on the tick it dies.
        if (dead) {
            return;
        }

        if (direction == 1) {
            image.draw(g, posX, posY, true);
        } else {
            image.draw(g, posX, posY, false);
        }
    }
    
    @Override
    public final void dispose() {
    	// The null check guards against a second dispose; frames and targetFrames are only
    	// references and are not released here.
    	if (image != null) {
    		image.dispose();
    		image = null;
    	}
    }
}
