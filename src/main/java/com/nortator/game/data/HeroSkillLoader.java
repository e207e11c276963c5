/*
 * Loads HeroSkill.bin into static fields. Each record reads id, name and description, four ints,
 * animName, a comma-separated frameSize list, and finally duration and skillType.
 */
package com.nortator.game.data;

import game.core.GameOptions;
import engine.util.Collision;
import java.io.DataInputStream;

public final class HeroSkillLoader {
	public static HeroSkillRecord[] records;
	/**
	 * Signed values from the file's leading byte block.
	 */
	public static int[] bytes;

	/**
	 * Reads HeroSkill.bin. animName and frameSize follow targetMode, and duration and skillType end each
	 * record.
	 */
	public static void load() {
		String path = GameOptions.defDir + "HeroSkill.bin";
		try (DataInputStream dis = Collision.openStream(path)) {
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			int count = dis.readInt();
			records = new HeroSkillRecord[count];
			for (int i = 0; i < count; i++) {
				HeroSkillRecord entry = new HeroSkillRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				entry.description = dis.readUTF();
				// cost, power, areaMode and targetMode are four ints in a row.
				entry.cost = dis.readInt();
				entry.power = dis.readInt();
				entry.areaMode = dis.readInt();
				entry.targetMode = dis.readInt();
				// animName comes between targetMode and the frameSize list.
				entry.animName = dis.readUTF();
				// frameSize holds one parsed int per comma token.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.frameSize = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.frameSize[i0] = Collision.parseInt(rawTokens[i0]);
				// duration and skillType are read after the list, so the list's string length sets
				// where they start.
				entry.duration = dis.readInt();
				entry.skillType = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so a half-loaded table is possible.
			e.printStackTrace();
		}

	}
}
