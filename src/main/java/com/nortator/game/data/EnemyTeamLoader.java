/*
 * Loads EnemyTeam.bin into static fields. Each record holds an id and a name, two comma lists, two
 * ints, two more lists and a final int. Each list is split on commas and parsed into an int array
 * sized to its token count.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class EnemyTeamLoader {
	public static EnemyTeamRecord[] records;
	/**
	 * Leading signed bytes, stored as ints in file order.
	 */
	public static int[] bytes;

	/**
	 * Reads EnemyTeam.bin. Four id lists surround duration and skillName and are read strictly in
	 * file order.
	 */
	public static void load() {
		String path = GameOptions.defDir + "EnemyTeam.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new EnemyTeamRecord[count];
			for (int i = 0; i < count; i++) {
				EnemyTeamRecord entry = new EnemyTeamRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				// cardCosts comes first, then spawnLimits, both read right after name.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.cardCosts = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.cardCosts[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.spawnLimits = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.spawnLimits[i0] = Collision.parseInt(rawTokens[i0]);
				entry.duration = dis.readInt();
				// skillName is read as a four-byte int, not as a string.
				entry.skillName = dis.readInt();
				// poolValues and then stageTypes follow the two ints and reuse the same rawTokens
				// variable.
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.poolValues = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.poolValues[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.stageTypes = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.stageTypes[i0] = Collision.parseInt(rawTokens[i0]);
				// counter closes the record, so the next readInt starts the next record's id.
				entry.counter = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Any exception stops the loop, and only the stack trace reports it.
			e.printStackTrace();
		}

	}
}
