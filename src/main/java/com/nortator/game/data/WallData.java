/*
 * Fills the static bytes and entries fields from Wall.bin when load is called. The block before
 * the rows is an int length and that many signed bytes, kept as ints. The row count sizes entries
 * exactly. Exceptions are printed and swallowed, so a bad file can leave entries null or with null
 * slots from the failing row onward.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads Wall.bin. Each row is an id, three UTF strings and a defense, read in that order.
 */
public final class WallData {
    public static int[] bytes;
    public static WallEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Wall.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new WallEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                WallEntry entryData = new WallEntry();
                entryData.id = inputStream.readInt();
                entryData.name = inputStream.readUTF();
                entryData.texture = inputStream.readUTF();
                entryData.material = inputStream.readUTF();
                entryData.defense = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
