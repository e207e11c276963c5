/*
 * Reads SpecialItem.bin once load is called. An int length and that many signed bytes go into
 * bytes. An int count of rows follows, each an id, UTF name, int price and UTF description, stored
 * in entries. Read errors are printed and swallowed, which can leave entries null or partly
 * filled.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class SpecialItemData {
    public static int[] bytes;
    public static SpecialItemEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "SpecialItem.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new SpecialItemEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                SpecialItemEntry entryData = new SpecialItemEntry();
                entryData.id = inputStream.readInt();
                entryData.name = inputStream.readUTF();
                entryData.price = inputStream.readInt();
                entryData.description = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
