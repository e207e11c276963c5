package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads Missions.bin. Each row is id, type, title, target, description and reward, read in that
 * order.
 */
public final class MissionData {
    public static int[] bytes;
    public static MissionEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Missions.bin";
        try {
            DataInputStream inputStream = Collision.openData(path);
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is read signed, so values lie between -128 and 127.
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new MissionEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                MissionEntry entryData = new MissionEntry();
                entryData.id = inputStream.readInt();
                entryData.type = inputStream.readInt();
                entryData.title = inputStream.readUTF();
                entryData.target = inputStream.readInt();
                entryData.description = inputStream.readUTF();
                entryData.reward = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            // Any read error is only printed, leaving the remaining rows null.
            e.printStackTrace();
        }
    }
}
