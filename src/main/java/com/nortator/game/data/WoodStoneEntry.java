package com.nortator.game.data;

/**
 * Filled by WoodStoneLoader in WoodStone.bin order: valueA is the sprite name, nameB to
 * valueB the damage range, nameC the speed and cooldown is in seconds.
 */
public final class WoodStoneEntry {
	public int id;
	public int type;
	public String valueA;
	public int nameB;
	public int valueB;
	public int nameC;
	public int[] requireIds;
	public int[] rewardIds;
	public int cooldown;
}
