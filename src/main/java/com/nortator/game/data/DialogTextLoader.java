/*
 * Loads DialogText.bin from GameOptions.defDir into static fields, pairing each int id with a
 * modified-UTF-8 text string.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class DialogTextLoader {
	public static DialogTextRecord[] records;
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "DialogText.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			// The record count comes right after the byte block and sizes the records array.
			int count = dis.readInt();
			records = new DialogTextRecord[count];
			for (int i = 0; i < count; i++) {
				DialogTextRecord entry = new DialogTextRecord();
				entry.id = dis.readInt();
				// readUTF expects a two-byte length prefix, then the string bytes.
				entry.text = dis.readUTF();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, and load still returns normally.
			e.printStackTrace();
		}

	}
}
