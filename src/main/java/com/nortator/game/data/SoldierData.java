/*
 * Loads Soldier.bin into SoldierData.entries, one SoldierEntry per row, after storing the leading
 * length-prefixed block of signed bytes in bytes. Rows are read field by field in file order as
 * ints and UTF strings, with two frame lists parsed from comma-separated strings. power is the one
 * field changed during loading. load must be called before the fields are used, and exceptions are
 * only printed, so a bad file leaves partial data.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class SoldierData {
    public static int[] bytes;
    public static SoldierEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "Soldier.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new SoldierEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                SoldierEntry entryData = new SoldierEntry();
                entryData.id = inputStream.readInt();
                entryData.description = inputStream.readUTF();
                entryData.hpBase = inputStream.readInt();
                entryData.hpGrowth = inputStream.readInt();
                entryData.spriteName = inputStream.readUTF();
                entryData.animName = inputStream.readUTF();
                entryData.speed = inputStream.readInt();
                entryData.population = inputStream.readInt();
                entryData.cooldown = inputStream.readInt();
                entryData.attackMin = inputStream.readInt();
                entryData.attackMax = inputStream.readInt();
                entryData.attackGrowth = inputStream.readInt();
                String rawList = inputStream.readUTF();
                // For example "2,4" becomes {2, 4}; the array length equals the token count.
                String[] tokens = Collision.split(rawList, ",");
                int[] valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.hitFrames = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.attackFrames = valueList;
                entryData.rate = inputStream.readInt();
                entryData.power = inputStream.readInt();
                // Scaled to two thirds with integer math: 100 becomes 200 / 3 = 66, and 7 becomes
                // 14 / 3 = 4.
                entryData.power = entryData.power * 2 / 3;//数值调整
                entryData.attackInterval = inputStream.readInt();
                entryData.lastFrame = inputStream.readInt();
                entryData.shakeTime = inputStream.readInt();
                entryData.costBase = inputStream.readInt();
                entryData.fire = inputStream.readInt();
                entryData.costGrowth = inputStream.readInt();
                entryData.reload = inputStream.readInt();
                entryData.morale = inputStream.readInt();
                // This is the last field of the row. A new field in the file needs its read added
                // at the matching position, or every later row shifts.
                entryData.cost = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
