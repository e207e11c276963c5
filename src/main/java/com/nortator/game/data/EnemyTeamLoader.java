package com.nortator.game.data;

import game.core.GameOptions;
import game.core.Collision;
import java.io.DataInputStream;

public final class EnemyTeamLoader {
	public static EnemyTeamRecord[] records;
	public static int[] bytes;

	/**
	 * Reads EnemyTeam.bin. Four id lists surround minLevel and maxLevel and are read strictly in
	 * file order.
	 */
	public static void load() {
		String path = GameOptions.defDir + "EnemyTeam.bin";
		try {
			DataInputStream dis = Collision.openStream(path);
			int byteLen = dis.readInt();
			bytes = new int[byteLen];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = dis.readByte();
			// A negative count throws before records is replaced, so records keeps its previous
			// value.
			int count = dis.readInt();
			records = new EnemyTeamRecord[count];
			for (int i = 0; i < count; i++) {
				EnemyTeamRecord entry = new EnemyTeamRecord();
				entry.id = dis.readInt();
				entry.name = dis.readUTF();
				// Each list array is sized by the token count of its comma-separated string.
				String[] rawTokens = Collision.split(dis.readUTF(), ",");
				entry.unitIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.unitIds[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.bossIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.bossIds[i0] = Collision.parseInt(rawTokens[i0]);
				entry.minLevel = dis.readInt();
				entry.maxLevel = dis.readInt();
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.dropIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.dropIds[i0] = Collision.parseInt(rawTokens[i0]);
				rawTokens = Collision.split(dis.readUTF(), ",");
				entry.extraIds = new int[rawTokens.length];
				for (int i0 = 0; i0 < rawTokens.length; i0++)
					entry.extraIds[i0] = Collision.parseInt(rawTokens[i0]);
				entry.count = dis.readInt();
				records[i] = entry;
			}
		} catch (Exception e) {
			// Failures only print; records may end in null slots.
			e.printStackTrace();
		}

	}
}
