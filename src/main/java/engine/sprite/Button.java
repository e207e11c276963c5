package engine.sprite;

/**
 * A rectangle in y-down design units: a touch region, a hit/hurt box or a frame's bounds. type
 * tells the kind of box (0 for bounds).
 */
public final class Button {
	public float x, y, width, height;
	public int type;

	public Button(float x, float y, float width, float height, int type) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.type = type;
	}
}
