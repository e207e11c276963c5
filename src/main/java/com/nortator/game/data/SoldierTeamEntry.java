package com.nortator.game.data;

/**
 * One row of SoldierTeam.bin, with fields in the order SoldierTeamData reads them.
 */
public final class SoldierTeamEntry {
    public int id;
    public String name;
    public int[] cardCosts;
    public int[] spawnLimits;
    public int levelA;
    public int levelB;
    public int[] poolValues;
    public int[] stageTypes;
    public int bonus;
}
