/*
 * Parallel arrays of entry names, offsets and sizes, plus one base data offset.
 */
package app.assets;

public final class PackedAtlasIndex {
	
	public String[] names;
	public int[] offsets, sizes;
	public int count;
	public int dataOffset;
}
