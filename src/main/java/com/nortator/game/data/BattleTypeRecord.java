package com.nortator.game.data;

/**
 * Filled by BattleTypeLoader in id, name, level file order.
 */
public final class BattleTypeRecord {
	public int id;
	public String name;
	public int level;
}
