package com.nortator.game.data;

/**
 * dialogIds stays null until DialogLoader parses its comma-separated list.
 */
public final class DialogRecord {
	public int chapter;
	public int level;
	public int cgIndex;
	public int dialogueId;
	public int siteIndex;
	public int[] dialogIds;
}
