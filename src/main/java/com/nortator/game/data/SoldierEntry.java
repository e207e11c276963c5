/*
 * Plain data for one soldier type, with public fields set one by one and no logic of its own;
 * hitFrames and attackFrames stay null until assigned.
 */
package com.nortator.game.data;

/**
 * One row of Soldier.bin, with fields in the order SoldierData reads them.
 */
public final class SoldierEntry {
    public int id;
    public String description;
    /**
     * A kind-1 Vehicle reads this from SoldierData.entries at its level index and uses it as both
     * its starting and its maximum energy.
     */
    public int hpBase;
    public int hpGrowth;
    public String spriteName;
    public String animName;
    public int speed;
    public int population;
    public int cooldown;
    public int attackMin;
    public int attackMax;
    public int attackGrowth;
    public int[] hitFrames;
    public int[] attackFrames;
    public int rate;
    public int power;
    public int attackInterval;
    public int lastFrame;
    public int shakeTime;
    public int costBase;
    public int fire;
    public int costGrowth;
    public int reload;
    public int morale;
    public int cost;
}
