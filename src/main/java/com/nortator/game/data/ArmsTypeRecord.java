package com.nortator.game.data;

/**
 * Filled by ArmsTypeLoader in id, name, level order.
 */
public final class ArmsTypeRecord {
	public int id;
	public String name;
	public int level;
}
