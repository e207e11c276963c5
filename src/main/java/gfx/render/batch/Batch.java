package gfx.render.batch;

import game.core.DisplayConfig;
import gfx.render.core.FontRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;

/**
 * The game's canvas. Its own methods take y-down design coordinates (800x480, origin top-left) and
 * turn them into libGDX y-up coordinates: yGdx = designHeight - y - h. The inherited SpriteBatch
 * methods stay y-up.
 */
public class Batch extends SpriteBatch {
	/** fillArc's pie fills a circle in a 640x640 box at (x, y). */
	private static final float ARC_SIZE = 640f;

	private OrthographicCamera camera;
	private final Texture white;
	/** The colour fills use; the int setColor changes only this, so images keep their tint. */
	private final Color fillColor = new Color(Color.WHITE);
	private final float[] wedge = new float[20];

	public Batch() {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		white = new Texture(pixmap);
		pixmap.dispose();
	}

	@Override
	public void dispose() {
		white.dispose();
		super.dispose();
	}

	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}

	/** Called before begin() each frame: takes the camera's projection and starts unclipped. */
	public void prepare() {
		camera.update();
		setProjectionMatrix(camera.combined);
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	/** Fill colour as 0xAARRGGBB, e.g. -16777216 is opaque black and -1 opaque white. */
	public void setColor(int color) {
		Color.argb8888ToColor(fillColor, color);
	}

	/** Tints images and sets the fill colour. */
	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
		fillColor.set(r, g, b, a);
	}

	public void fillRect(float x, float y, float w, float h) {
		float tint = getPackedColor();
		setPackedColor(fillColor.toFloatBits());
		draw(white, x, DisplayConfig.designHeight - y - h, w, h);
		setPackedColor(tint);
	}

	/**
	 * Pie wedge like J2ME fillArc: angles in degrees, 0 at three o'clock, positive counter-clockwise.
	 */
	public void fillArc(float x, float y, float startAngle, float arcAngle) {
		float r = ARC_SIZE / 2;
		float cx = x + r;
		float cy = DisplayConfig.designHeight - (y + r);
		float color = fillColor.toFloatBits();
		int steps = Math.max(1, (int) Math.ceil(Math.abs(arcAngle) / 5f));
		for (int i = 0; i < steps; i++) {
			double a0 = Math.toRadians(startAngle + arcAngle * i / steps);
			double a1 = Math.toRadians(startAngle + arcAngle * (i + 1) / steps);
			// one quad per step: centre, two rim points, centre again (a triangle)
			setVertex(0, cx, cy, color);
			setVertex(1, cx + r * (float) Math.cos(a0), cy + r * (float) Math.sin(a0), color);
			setVertex(2, cx + r * (float) Math.cos(a1), cy + r * (float) Math.sin(a1), color);
			setVertex(3, cx, cy, color);
			draw(white, wedge, 0, wedge.length);
		}
	}

	private void setVertex(int i, float x, float y, float color) {
		wedge[i * 5] = x;
		wedge[i * 5 + 1] = y;
		wedge[i * 5 + 2] = color;
		wedge[i * 5 + 3] = 0.5f;
		wedge[i * 5 + 4] = 0.5f;
	}

	/** Scissor in design coordinates, scaled to the window; (0, 0, designWidth, designHeight) resets it. */
	public void setClip(int x, int y, int w, int h) {
		flush();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		HdpiUtils.glScissor(Math.round(x * DisplayConfig.scaleX),
				Math.round((DisplayConfig.designHeight - y - h) * DisplayConfig.scaleY),
				Math.round(w * DisplayConfig.scaleX), Math.round(h * DisplayConfig.scaleY));
	}

	/**
	 * J2ME anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM; 0 is TOP|LEFT.
	 */
	public void drawImage(FontRenderer img, float x, float y, int anchor) {
		TextureRegion region = img.region;
		float w = region.getRegionWidth();
		float h = region.getRegionHeight();
		if ((anchor & 1) != 0) {
			x -= w / 2;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= h / 2;
		} else if ((anchor & 32) != 0) {
			y -= h;
		}
		draw(region, x, DisplayConfig.designHeight - y - h, w, h);
	}

	/** Top-left at (x, y), turned clockwise by degrees around the image centre. */
	public void drawRotated(FontRenderer img, float x, float y, float degrees) {
		TextureRegion region = img.region;
		float w = region.getRegionWidth();
		float h = region.getRegionHeight();
		draw(region, x, DisplayConfig.designHeight - y - h, w / 2, h / 2, w, h, 1f, 1f, -degrees);
	}
}
