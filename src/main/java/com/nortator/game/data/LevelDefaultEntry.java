/*
 * One LevelDefaultValue.bin row, filled by LevelDefaultData.load in field order.
 */
package com.nortator.game.data;

public final class LevelDefaultEntry {
    public int id;
    public String key;
    public int value;
    public int bonus;
}
