/*
 * Loads Level.bin into LevelData.entries, one LevelEntry per row, after keeping the file's leading
 * byte block in bytes. Each row mixes ints, UTF strings and comma-separated integer lists. The
 * reads must stay in the file's order, because one shifted read misaligns every field after it.
 * Any exception is printed, so a short file leaves null slots in entries from the failing row
 * onward, or leaves entries unchanged if the count was never read.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class LevelData {
    public static int[] bytes;
    public static LevelEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Level.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            // readByte is signed, so the stored values run from -128 to 127.
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new LevelEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                LevelEntry entryData = new LevelEntry();
                entryData.chapter = inputStream.readInt();
                entryData.level = inputStream.readInt();
                entryData.mapName = inputStream.readUTF();
                entryData.type = inputStream.readInt();
                entryData.grain = inputStream.readInt();
                // A list field arrives as one UTF string such as "3,5,8". It is split on commas
                // and each token is parsed, giving an int array of the same length, here {3, 5,
                // 8}.
                String rawList = inputStream.readUTF();
                String[] tokens = Collision.split(rawList, ",");
                int[] valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.farmData = valueList;
                entryData.unlockHero = inputStream.readInt();
                entryData.setting = inputStream.readInt();
                entryData.battleLimit = inputStream.readInt();
                entryData.battleTarget = inputStream.readInt();
                entryData.firstBuildingId = inputStream.readInt();
                entryData.secondBuildingId = inputStream.readInt();
                // The same split-and-parse pattern fills enemyGroups, extraGroups and bannedHeroes
                // in turn.
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.enemyGroups = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.extraGroups = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.bannedHeroes = valueList;
                // events stays a raw string and is not split.
                entryData.events = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
