/*
 * One Wall.bin row, filled in field order by WallData.load.
 */
package com.nortator.game.data;

public final class WallEntry {
    public int id;
    public String name;
    public String texture;
    public String material;
    public int defense;
}
