/*
 * Loads SoldierTeam.bin into static fields. A length-prefixed signed byte block goes into bytes,
 * then one SoldierTeamEntry per row goes into entries. Each row interleaves ints and a name with
 * four comma-separated integer lists, each parsed by splitting on commas. Reads follow the file
 * order exactly, and any exception is printed and swallowed, leaving entries null or partly
 * filled.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class SoldierTeamData {
    public static int[] bytes;
    public static SoldierTeamEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "SoldierTeam.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new SoldierTeamEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                SoldierTeamEntry entryData = new SoldierTeamEntry();
                entryData.id = inputStream.readInt();
                entryData.name = inputStream.readUTF();
                String rawList = inputStream.readUTF();
                // Each token goes through Collision.parseInt, so "10,20,30" yields a three-element
                // array.
                String[] tokens = Collision.split(rawList, ",");
                int[] valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.cardCosts = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.spawnLimits = valueList;
                // levelA and levelB sit between the second and third lists in the file.
                entryData.levelA = inputStream.readInt();
                entryData.levelB = inputStream.readInt();
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.poolValues = valueList;
                rawList = inputStream.readUTF();
                tokens = Collision.split(rawList, ",");
                valueList = new int[tokens.length];
                for (int j = 0; j < tokens.length; j++) {
                    valueList[j] = Collision.parseInt(tokens[j]);
                }
                entryData.stageTypes = valueList;
                // bonus ends the row, and the next row's id follows directly.
                entryData.bonus = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
