/*
 * One BattleSite.bin entry: an int id and its name, filled by BattleSiteLoader.
 */
package com.nortator.game.data;

public final class BattleSiteRecord {
	public int id;
	public String name;
}
