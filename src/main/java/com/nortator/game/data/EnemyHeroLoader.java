/*
 * Loads EnemyHero.bin into static fields, reading per record ints and strings with three comma
 * lists in between, each split and parsed into an int array. The record layout is fixed by the
 * order of the reads, so the file and this method must change together.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class EnemyHeroLoader {
	public static EnemyHeroRecord[] records;
	/**
	 * Signed byte values from the head of the file, kept apart from the records.
	 */
	public static int[] bytes;

	/**
	 * Reads EnemyHero.bin. The three id lists sit between attackType and exp, so reordering any
	 * read shifts every later field.
	 */
	public static void load() {
		String path = GameOptions.defDir + "EnemyHero.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			// The count is read only after the whole byte block has been consumed.
			int count = dis.readInt();
			records = new EnemyHeroRecord[count];
			for (int i = 0; i < count; i++) {
				EnemyHeroRecord entry = new EnemyHeroRecord();
				entry.id = dis.readInt();
				entry.spriteName = dis.readUTF();
				entry.level = dis.readInt();
				entry.animName = dis.readUTF();
				entry.hp = dis.readInt();
				entry.minDamage = dis.readInt();
				entry.maxDamage = dis.readInt();
				entry.stepSize = dis.readInt();
				entry.range = dis.readInt();
				entry.attackType = dis.readInt();
				// The first list after attackType becomes hitFrameCounts, with one int per comma
				// token.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.hitFrameCounts = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.hitFrameCounts[i0] = Collision.parseInt(rawTokens[i0]);
				// rawTokens is reused, so each list gets its own freshly sized array from its own
				// token count.
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.attackFrameCounts = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.attackFrameCounts[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.boxSizes = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.boxSizes[i0] = Collision.parseInt(rawTokens[i0]);
				// Five trailing ints follow the lists: exp, gold, armor, magicResist, and
				// sortOrder last.
				entry.exp = dis.readInt();
				entry.gold = dis.readInt();
				entry.armor = dis.readInt();
				entry.magicResist = dis.readInt();
				entry.sortOrder = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// A failure partway through leaves records allocated, with the entries already filled
			// and nulls after them.
			e.printStackTrace();
		}

	}
}
