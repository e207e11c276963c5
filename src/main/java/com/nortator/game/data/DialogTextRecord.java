/*
 * One DialogText.bin entry: an int id and its text string.
 */
package com.nortator.game.data;

public final class DialogTextRecord {
	public int id;
	public String text;
}
