/*
 * Loads HeroTalent.bin into static fields, reading id and chance as ints and then name and
 * description as strings for each record.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class HeroTalentLoader {
	public static HeroTalentRecord[] records;
	public static int[] bytes;

	/**
	 * Reads HeroTalent.bin. Here chance comes before name, so the two reads cannot be swapped.
	 */
	public static void load() {
		String path = GameOptions.defDir + "HeroTalent.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			// A negative stored length throws here, and the catch below absorbs it.
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			// The count is read after the byte block and sizes the records array.
			int count = dis.readInt();
			records = new HeroTalentRecord[count];
			for (int i = 0; i < count; i++) {
				HeroTalentRecord entry = new HeroTalentRecord();
				entry.id = dis.readInt();
				entry.chance = dis.readInt();
				entry.name = dis.readUTF();
				// description is the last field, so the next record starts right after it.
				entry.description = dis.readUTF();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Errors are printed only, so records may stay null or partly filled.
			e.printStackTrace();
		}

	}
}
