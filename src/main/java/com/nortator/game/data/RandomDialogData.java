/*
 * Populates bytes and entries from RandomDialogText.bin when load runs. The byte block is prefixed
 * by an int length and the rows by an int count, and entries gets exactly that many slots.
 * Exceptions are printed rather than thrown, so callers see partial data after a failed read.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads RandomDialogText.bin: a signed byte block, then a key and UTF line per row.
 */
public final class RandomDialogData {
    public static int[] bytes;
    public static RandomDialogEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "RandomDialogText.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new RandomDialogEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                RandomDialogEntry entryData = new RandomDialogEntry();
                entryData.key = inputStream.readInt();
                entryData.line = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
