package app.map;

import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;

/**
 * One tile of a map layer: its image region and its global tile index.
 */
public final class MapCell {
	public FontRenderer image;
	public int tileIndex;
	public byte flags;

	public MapCell(FontRenderer image, int tileIndex) {
		this.image = image;
		this.tileIndex = tileIndex;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void render(Batch batch, int x, int y) {
		batch.drawImage(image, x, y, 0);
	}
}
