package com.nortator.game.data;

/**
 * Filled by BattleTypeLoader in type, name, mode file order.
 */
public final class BattleTypeRecord {
	public int type;
	public String name;
	public int mode;
}
