/*
 * Loads WoodStone.bin into static fields, storing each record in a WoodStoneEntry. Each entry
 * reads two ints, a string, three ints, two comma lists parsed into int arrays, and a final
 * cooldown int.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class WoodStoneLoader {
	/**
	 * Holds WoodStoneEntry objects, not WoodStoneRecord.
	 */
	public static WoodStoneEntry[] records;
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "WoodStone.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new WoodStoneEntry[count];
			for (int i = 0; i < count; i++) {
				WoodStoneEntry entry = new WoodStoneEntry();
				entry.id = dis.readInt();
				entry.type = dis.readInt();
				// valueA is read as a string, while nameB and nameC are read as ints.
				entry.valueA = dis.readUTF();
				entry.nameB = dis.readInt();
				entry.valueB = dis.readInt();
				entry.nameC = dis.readInt();
				// requireIds comes before rewardIds, and each is sized to its own token count.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.requireIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.requireIds[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.rewardIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.rewardIds[i0] = Collision.parseInt(rawTokens[i0]);
				// cooldown ends the record, and the next read is the next entry's id.
				entry.cooldown = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Failures are printed and load returns without rethrowing.
			e.printStackTrace();
		}

	}
}
