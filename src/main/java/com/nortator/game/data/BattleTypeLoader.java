/*
 * Reads BattleType.bin under GameOptions.defDir into static fields, keeping the leading byte block
 * and one record per counted entry.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class BattleTypeLoader {
	public static BattleTypeRecord[] records;
	public static int[] bytes;

	/**
	 * Reads BattleType.bin: a byte block, a count, then type, name and mode per record.
	 */
	public static void load() {
		String path = GameOptions.defDir + "BattleType.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			// Each signed byte is widened to int, so the stored values range from -128 to 127.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new BattleTypeRecord[count];
			for (int i = 0; i < count; i++) {
				BattleTypeRecord entry = new BattleTypeRecord();
				entry.type = dis.readInt();
				entry.name = dis.readUTF();
				// mode is the last field of each record, and the next record's type follows right
				// after it.
				entry.mode = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Any exception ends loading, and whatever was read before it stays in place.
			e.printStackTrace();
		}

	}
}
