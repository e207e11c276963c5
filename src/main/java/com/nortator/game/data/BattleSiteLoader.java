/*
 * Loads BattleSite.bin from GameOptions.defDir into static fields: a leading block of signed
 * bytes, then id and name records.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class BattleSiteLoader {
	public static BattleSiteRecord[] records;
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "BattleSite.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			// A negative length makes this allocation throw, and the catch below absorbs it.
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			// count fixes the array size up front, so a short file leaves trailing slots null.
			records = new BattleSiteRecord[count];
			for (int i = 0; i < count; i++) {
				BattleSiteRecord entry = new BattleSiteRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Failures are only printed, so callers must allow for null or partial arrays.
			e.printStackTrace();
		}

	}
}
