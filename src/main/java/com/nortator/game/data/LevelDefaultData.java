/*
 * Loads LevelDefaultValue.bin. A length-prefixed block of signed bytes goes into bytes, then rows
 * of id, UTF key, value and bonus go into entries. Call load before reading either field.
 * Exceptions are printed, not thrown, so a broken file can leave entries null or partly filled.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class LevelDefaultData {
    public static int[] bytes;
    public static LevelDefaultEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "LevelDefaultValue.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new LevelDefaultEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                LevelDefaultEntry entryData = new LevelDefaultEntry();
                entryData.id = inputStream.readInt();
                entryData.key = inputStream.readUTF();
                entryData.value = inputStream.readInt();
                entryData.bonus = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
