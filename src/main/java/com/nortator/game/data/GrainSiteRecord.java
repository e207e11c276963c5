package com.nortator.game.data;

/**
 * One GrainSite.bin entry: an id, x and y coordinates and an amount.
 */
public final class GrainSiteRecord {
	public int id;
	public int x;
	public int y;
	public int amount;
}
