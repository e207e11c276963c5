package com.nortator.game.data;

/**
 * optionIds stays null until DialogLoader parses its comma-separated list.
 */
public final class DialogRecord {
	public int id;
	public int speakerId;
	public int nextId;
	public int type;
	public int textId;
	public int[] optionIds;
}
