/*
 * Loads the arms-type table from ArmsType.bin under GameOptions.defDir into static fields, for
 * callers to read after load() has run.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class ArmsTypeLoader {
	public static ArmsTypeRecord[] records;
	/**
	 * Raw byte block from the head of the file, one signed byte per slot.
	 */
	public static int[] bytes;

	/**
	 * Reads ArmsType.bin: a byte block, a count, then id, name and critChance per record, in that
	 * order.
	 */
	public static void load() {
		String path = GameOptions.defDir + "ArmsType.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			// readByte is signed, so a stored byte 0xFF lands here as -1, not 255.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new ArmsTypeRecord[count];
			for (int i = 0; i < count; i++) {
				ArmsTypeRecord entry = new ArmsTypeRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				entry.critChance = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// On any read failure the trace is printed and load returns; if records was already
			// allocated, it keeps the entries read so far, with nulls after them.
			e.printStackTrace();
		}

	}
}
