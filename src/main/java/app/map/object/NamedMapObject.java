package app.map.object;

import gfx.render.batch.Batch;

/**
 * A map object given by kind and name; records holds the data read for that name.
 */
public class NamedMapObject extends MapObject {
	public byte kind;
	public String name;
	public byte[] records;

	@Override
	public void render(Batch batch, int camX, int camY) {
	}
}
