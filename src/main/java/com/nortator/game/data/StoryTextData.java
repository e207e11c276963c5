/*
 * Loads StoryText.bin when load runs. A length-prefixed block of signed bytes is kept as ints in
 * bytes, then an int row count and that many id/text pairs go into entries. Exceptions are
 * printed, not rethrown, so a failed read leaves entries null or partly filled.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class StoryTextData {
    public static int[] bytes;
    public static StoryTextEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "StoryText.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new StoryTextEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                StoryTextEntry entryData = new StoryTextEntry();
                entryData.id = inputStream.readInt();
                entryData.text = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
