/*
 * Loads Dialog.bin into static fields, reading five ints per record and then a comma-separated
 * string that becomes the dialogIds array.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class DialogLoader {
	public static DialogRecord[] records;
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "Dialog.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			// Per DataInputStream, readInt reads four big-endian bytes, and this block uses that
			// length.
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new DialogRecord[count];
			for (int i = 0; i < count; i++) {
				DialogRecord entry = new DialogRecord();
				// These five ints are read back to back, with no separators between them.
				entry.chapter = dis.readInt();
				entry.level = dis.readInt();
				entry.cgIndex = dis.readInt();
				entry.dialogueId = dis.readInt();
				entry.siteIndex = dis.readInt();
				// dialogIds gets one entry per comma token, so its size follows the token count.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				// The array is sized from the token count, so three tokens give a three-slot
				// array.
				entry.dialogIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.dialogIds[i0] = Collision.parseInt(rawTokens[i0]);
				records[i] = entry;
			}
		} catch (Exception e) {
			// A token that fails to parse ends the whole load here, leaving later records null.
			e.printStackTrace();
		}

	}
}
