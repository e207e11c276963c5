/*
 * Holds one enemy hero's values as plain public fields with no logic of its own; the int arrays
 * stay null until assigned.
 */
package com.nortator.game.data;

/**
 * Filled by EnemyHeroLoader in EnemyHero.bin order.
 */
public final class EnemyHeroRecord {
	public int id;
	public String spriteName;
	public int level;
	public String animName;
	public int hp;
	public int minDamage;
	public int maxDamage;
	public int stepSize;
	public int range;
	public int attackType;
	public int[] hitFrameCounts;
	public int[] attackFrameCounts;
	public int[] boxSizes;
	public int exp;
	public int gold;
	public int armor;
	public int magicResist;
	public int sortOrder;
}
