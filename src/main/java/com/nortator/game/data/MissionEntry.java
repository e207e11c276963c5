package com.nortator.game.data;

/**
 * One row of Missions.bin, in the order MissionData reads it.
 */
public final class MissionEntry {
    public int id;
    public int type;
    public String title;
    public int target;
    public String description;
    public int reward;
}
