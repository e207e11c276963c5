/*
 * Holds one enemy's values as plain public fields with no logic of its own; the int arrays stay
 * null until assigned.
 */
package com.nortator.game.data;

/**
 * Filled by EnemysLoader in Enemys.bin order.
 */
public final class EnemyRecord {
	public int id;
	public String spriteName;
	public int level;
	public String description;
	public String animName;
	/**
	 * A kind-3 Vehicle takes this as both its starting and its maximum energy.
	 */
	public int hp;
	public int armor;
	public int attackMin;
	public int attackMax;
	public int rangeBonus;
	public int stunRaw;
	public int gravityScale;
	public int frameStart;
	public int shake;
	public int[] hitFrameTable;
	public int exp;
	public int gold;
	public int[] attackFrameTable;
	public int[] talentIds;
	public int sortOrder;
	public int rank;
	public int score;
}
