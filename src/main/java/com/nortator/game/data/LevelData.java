package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

/**
 * Loads Level.bin. Fields are read by position, fixed-width ints and length-prefixed UTF strings
 * with no tags, so the order below must match the file exactly.
 */
public final class LevelData {
    public static int[] bytes;
    public static LevelEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Level.bin";
        try {
            DataInputStream inputStream = Collision.openData(path);
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                // readByte is signed, so each stored value lies between -128 and 127.
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new LevelEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                LevelEntry entryData = new LevelEntry();
                entryData.id = inputStream.readInt();
                entryData.group = inputStream.readInt();
                entryData.title = inputStream.readUTF();
                entryData.costA = inputStream.readInt();
                entryData.costB = inputStream.readInt();
                // Four fields are comma-separated id lists stored as one UTF string. Each becomes
                // an int array with one slot per token.
                String rawList = inputStream.readUTF();
                String[] tokens = Collision.split(rawList, ",");
                int[] valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.idsA = valueList;
                entryData.rewardA = inputStream.readInt();
                entryData.rewardB = inputStream.readInt();
                entryData.rewardC = inputStream.readInt();
                entryData.rewardD = inputStream.readInt();
                entryData.limitA = inputStream.readInt();
                entryData.limitB = inputStream.readInt();
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.idsB = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.idsC = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.idsD = valueList;
                entryData.description = inputStream.readUTF();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            // Failures are only printed: rows after a bad record stay null, and bytes keeps
            // whatever was already read.
            e.printStackTrace();
        }
    }
}
