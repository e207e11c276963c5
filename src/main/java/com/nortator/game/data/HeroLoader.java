/*
 * Loads Hero.bin into static fields. Each record reads id, name, spriteFile, attackBonus,
 * description and a soldierIds list, then animName, nine stat ints, three comma lists and four
 * closing ints. Lists are split on commas and parsed into int arrays sized to the token count. The
 * read order alone defines the layout, so any change must match the file byte for byte.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class HeroLoader {
	public static HeroRecord[] records;
	/**
	 * Signed bytes from the head of the file, one per slot.
	 */
	public static int[] bytes;

	public static void load() {
		String path = GameOptions.defDir + "Hero.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new HeroRecord[count];
			for (int i = 0; i < count; i++) {
				HeroRecord entry = new HeroRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				// spriteFile is a second string right after name, read before the attackBonus int.
				entry.spriteFile = dis.readUTF();
				entry.attackBonus = dis.readInt();
				entry.description = dis.readUTF();
				// soldierIds is the only list before the stat block and comes straight after
				// description.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.soldierIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.soldierIds[i0] = Collision.parseInt(rawTokens[i0]);
				// animName is read after soldierIds; moving it would misalign every later field.
				entry.animName = dis.readUTF();
				entry.hpBase = dis.readInt();
				entry.hpGrowth = dis.readInt();
				// The base and growth pairs for hp and defense are read first, then attackMin,
				// attackMax and attackGrowth.
				entry.defenseBase = dis.readInt();
				entry.defenseGrowth = dis.readInt();
				entry.attackMin = dis.readInt();
				entry.attackMax = dis.readInt();
				entry.attackGrowth = dis.readInt();
				entry.rangeLevel = dis.readInt();
				entry.throwLevel = dis.readInt();
				// hitFrameList, attackFrameList and footprintList follow throwLevel in this order.
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.hitFrameList = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.hitFrameList[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.attackFrameList = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.attackFrameList[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.footprintList = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.footprintList[i0] = Collision.parseInt(rawTokens[i0]);
				// stunValue, gravityValue, shakeValue and sortOrder close each record.
				entry.stunValue = dis.readInt();
				entry.gravityValue = dis.readInt();
				entry.shakeValue = dis.readInt();
				entry.sortOrder = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Any failure is printed, and load returns with the arrays as far as they got.
			e.printStackTrace();
		}

	}
}
