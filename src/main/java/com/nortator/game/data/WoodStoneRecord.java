/*
 * Public-field holder with an id, an index, a value and four strings.
 */
package com.nortator.game.data;

public final class WoodStoneRecord {
	public int id;
	public String nameA;
	public int index;
	public String nameB;
	public int valueB;
	public String nameC;
	public int valueC;
	public String nameD;
}
