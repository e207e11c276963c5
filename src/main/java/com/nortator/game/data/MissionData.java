/*
 * Fills the static bytes and entries fields from Missions.bin when load is called; nothing is read
 * earlier. The file opens with an int length and that many signed bytes, then an int row count. A
 * failed read is printed and swallowed, so entries may be null or hold null slots after the
 * failing row.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads Missions.bin. Each row is mapId, stageId, conditionText, conditionValue, rewardText and
 * rewardValue, read in that order.
 */
public final class MissionData {
    public static int[] bytes;
    public static MissionEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Missions.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new MissionEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                MissionEntry entryData = new MissionEntry();
                entryData.mapId = inputStream.readInt();
                entryData.stageId = inputStream.readInt();
                // Text and value alternate: each UTF string is followed by its int.
                entryData.conditionText = inputStream.readUTF();
                entryData.conditionValue = inputStream.readInt();
                entryData.rewardText = inputStream.readUTF();
                entryData.rewardValue = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
