/*
 * Loads GrainSite.bin into static fields, with four ints per record: id, x, y and amount.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class GrainSiteLoader {
	public static GrainSiteRecord[] records;
	/**
	 * Leading byte block, widened from signed bytes.
	 */
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "GrainSite.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			// With a count of zero the array is empty and the loop never runs.
			int count = dis.readInt();
			records = new GrainSiteRecord[count];
			for (int i = 0; i < count; i++) {
				GrainSiteRecord entry = new GrainSiteRecord();
				entry.id = dis.readInt();
				entry.x = dis.readInt();
				entry.y = dis.readInt();
				// No strings appear in this layout, so every record takes exactly sixteen bytes.
				entry.amount = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Exceptions are printed and absorbed.
			e.printStackTrace();
		}

	}
}
