package app.map.object;

import gfx.render.batch.Batch;

/**
 * Something placed on the map at posX/posY with a size and a drawing offset. Subclasses draw
 * themselves relative to the camera position passed to render.
 */
public abstract class MapObject {
	public float posX;
	public float posY;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int index;

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	public abstract void render(Batch batch, int camX, int camY);
}
