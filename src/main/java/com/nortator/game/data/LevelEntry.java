package com.nortator.game.data;

/**
 * One row of Level.bin, with fields in the order LevelData reads them.
 */
public final class LevelEntry {
    public int chapter;
    public int level;
    public String mapName;
    public int type;
    public int grain;
    public int[] farmData;
    public int unlockHero;
    public int setting;
    public int battleLimit;
    public int battleTarget;
    public int firstBuildingId;
    public int secondBuildingId;
    public int[] enemyGroups;
    public int[] extraGroups;
    public int[] bannedHeroes;
    public String events;
}
