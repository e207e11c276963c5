package engine.render.canvas;

/**
 * A text alignment value (J2ME anchor bits).
 */
public final class TextAlign {
	private final int anchor;

	private TextAlign(int anchor) {
		this.anchor = anchor;
	}

	public static TextAlign of(int anchor) {
		return new TextAlign(anchor);
	}
}
