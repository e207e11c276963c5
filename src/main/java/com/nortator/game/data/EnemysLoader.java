/*
 * Loads Enemys.bin into static fields. Each record reads an id and three strings, ten stat ints, a
 * hit-frame list, exp and gold, then attack-frame and talent lists and three closing ints. Each
 * list is a comma string parsed into an int array.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class EnemysLoader {
	public static EnemyRecord[] records;
	/**
	 * The raw byte block is kept as signed values in int slots.
	 */
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "Enemys.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new EnemyRecord[count];
			for (int i = 0; i < count; i++) {
				EnemyRecord entry = new EnemyRecord();
				entry.id = dis.readInt();
				entry.spriteName = dis.readUTF();
				entry.level = dis.readInt();
				// description sits between level and animName, so there are two strings in a row
				// after level.
				entry.description = dis.readUTF();
				entry.animName = dis.readUTF();
				entry.hp = dis.readInt();
				entry.armor = dis.readInt();
				entry.attackMin = dis.readInt();
				entry.attackMax = dis.readInt();
				entry.rangeBonus = dis.readInt();
				// stunRaw, gravityScale, frameStart and shake are plain ints read in this order.
				entry.stunRaw = dis.readInt();
				entry.gravityScale = dis.readInt();
				entry.frameStart = dis.readInt();
				entry.shake = dis.readInt();
				// The hit frame, attack frame and talent lists are comma-separated strings, with one parsed
				// int per token.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.hitFrameTable = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.hitFrameTable[i0] = Collision.parseInt(rawTokens[i0]);
				// exp and gold sit between the hit-frame list and the attack-frame list, not after
				// all the lists.
				entry.exp = dis.readInt();
				entry.gold = dis.readInt();
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.attackFrameTable = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.attackFrameTable[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.talentIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.talentIds[i0] = Collision.parseInt(rawTokens[i0]);
				// sortOrder, rank and score end each record, in that order.
				entry.sortOrder = dis.readInt();
				entry.rank = dis.readInt();
				entry.score = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// On error the trace is printed and records may hold nulls past the failure point.
			e.printStackTrace();
		}

	}
}
