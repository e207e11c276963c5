/*
 * Plain data for one enemy team; fields are public and the int arrays stay null until set.
 */
package com.nortator.game.data;

/**
 * Filled by EnemyTeamLoader in EnemyTeam.bin order.
 */
public final class EnemyTeamRecord {
	public int id;
	public String name;
	public int[] cardCosts;
	public int[] spawnLimits;
	public int duration;
	public int skillName;
	public int[] poolValues;
	public int[] stageTypes;
	public int counter;
}
