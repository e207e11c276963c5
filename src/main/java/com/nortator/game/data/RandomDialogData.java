package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads RandomDialogText.bin: a signed byte block, then an id and UTF text per row.
 */
public final class RandomDialogData {
    public static int[] bytes;
    public static RandomDialogEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "RandomDialogText.bin";
        try {
            DataInputStream inputStream = Collision.openData(path);
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new RandomDialogEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                RandomDialogEntry entryData = new RandomDialogEntry();
                entryData.id = inputStream.readInt();
                entryData.text = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            // Errors are printed only; rows not yet read stay null.
            e.printStackTrace();
        }
    }
}
