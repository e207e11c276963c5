/*
 * Reads HeroUpgrade.bin into static fields. A block of signed bytes, prefixed by its int length,
 * is kept as ints in bytes. An int row count follows, then that many id/value int pairs in
 * entries. load must run before either field is read, and a read error is printed and leaves
 * whatever was set so far.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;

import java.io.DataInputStream;

public final class HeroUpgradeData {
    public static int[] bytes;
    public static HeroUpgradeEntry[] entries;

    public static void load(){
        String path = GameOptions.defDir + "HeroUpgrade.bin";
        try (DataInputStream inputStream = Collision.openStream(path)) {
            bytes = new int[inputStream.readInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = inputStream.readByte();
            }
            int rowCount = inputStream.readInt();
            entries = new HeroUpgradeEntry[rowCount];
            for (int recordIndex = 0; recordIndex < rowCount; recordIndex++) {
                HeroUpgradeEntry entryData = new HeroUpgradeEntry();
                entryData.id = inputStream.readInt();
                entryData.value = inputStream.readInt();
                entries[recordIndex] = entryData;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
