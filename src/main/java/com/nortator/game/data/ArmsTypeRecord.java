package com.nortator.game.data;

/**
 * Filled by ArmsTypeLoader in id, name, critChance order.
 */
public final class ArmsTypeRecord {
	public int id;
	public String name;
	public int critChance;
}
