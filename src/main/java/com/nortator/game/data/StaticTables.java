/*
 * Shared static slots for a byte array and a WoodStoneRecord table; nothing in this class assigns
 * them.
 */
package com.nortator.game.data;

public final class StaticTables {
    public static int[] bytes;
    public static WoodStoneRecord[] tables;
}
