package com.nortator.game.data;

import game.core.GameOptions;
import game.core.Collision;
import java.io.DataInputStream;

public final class HeroLoader {
	public static HeroRecord[] records;
	public static int[] bytes;

	/**
	 * Reads Hero.bin. Strings, ints and four id lists interleave, so each read must match the
	 * file's field order.
	 */
	public static void load() {
		String path = GameOptions.defDir + "Hero.bin";
		try {
			DataInputStream dis = Collision.openStream(path);
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			// Stored as signed values from -128 to 127 by readByte.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new HeroRecord[count];
			for (int i = 0; i < count; i++) {
				HeroRecord entry = new HeroRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				entry.title = dis.readUTF();
				entry.rarity = dis.readInt();
				entry.description = dis.readUTF();
				// Each list comes from one comma-separated string, and its array size equals its
				// token count.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.skillIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.skillIds[i0] = Collision.parseInt(rawTokens[i0]);
				// portrait is read after skillIds; moving it would misalign every later field.
				entry.portrait = dis.readUTF();
				entry.hp = dis.readInt();
				entry.attack = dis.readInt();
				entry.defense = dis.readInt();
				entry.speed = dis.readInt();
				entry.critRate = dis.readInt();
				entry.dodgeRate = dis.readInt();
				entry.resist = dis.readInt();
				entry.magic = dis.readInt();
				entry.luck = dis.readInt();
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.equipIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.equipIds[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.talentIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.talentIds[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.buffIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.buffIds[i0] = Collision.parseInt(rawTokens[i0]);
				entry.exp = dis.readInt();
				entry.gold = dis.readInt();
				entry.cost = dis.readInt();
				entry.sortOrder = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Failures are only printed, so records may be null or end in null slots.
			e.printStackTrace();
		}

	}
}
