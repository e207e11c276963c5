/*
 * Base of the battle's shots: subclasses move in update, render in draw, free animations in
 * dispose, and share position, target, owner, hit frames and the dead flag.
 */
package com.nortator.a.sprite;

import engine.anim.Animation;
import engine.sprite.Button;

import com.nortator.game.Actor;

import gfx.render.batch.Batch;

abstract public class Sprite {
    /**
     * Pixels per tick by default; Projectile doubles it for types 1, 2 and 6.
     */
    public int speed = 15;
    public Animation image;

    public Button[] frames;
    public boolean dead;
    
    public int kind;
    public int mode = 0;
    
    public int posX;
    public int posY;
    
    public int targetX;
    public int targetY;
    
    public int direction;
    public Actor owner;
    public int playerIndex;
    public int counter; 
    
    public Button[] targetFrames;
    
    public abstract void update();
    public abstract void draw(Batch g);
    public abstract void dispose();
}
