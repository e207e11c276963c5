/*
 * One SpecialItem.bin row, set field by field by SpecialItemData.load.
 */
package com.nortator.game.data;

public final class SpecialItemEntry {
    public int id;
    public String name;
    public int price;
    public String description;
}
