package gfx.render.core;

import app.assets.TextureCache;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image: a region of a texture. Images loaded from a file share their texture through
 * TextureCache; sub-images made by createRegion share their source's texture and release nothing.
 */
public final class FontRenderer {
	public Texture texture;
	public TextureRegion region;
	private String path;

	/** Loads the whole image file at path (e.g. "ttk/img/logo0.png"). */
	public FontRenderer(String path) {
		this(TextureCache.acquire(path), path);
	}

	private FontRenderer(Texture texture, String path) {
		this.texture = texture;
		this.region = new TextureRegion(texture);
		this.path = path;
	}

	public static FontRenderer createRegion(FontRenderer src, int x, int y, int w, int h) {
		FontRenderer img = new FontRenderer(src.texture, null);
		img.region.setRegion(x, y, w, h);
		return img;
	}

	/** Releases the file's texture; a second call does nothing. */
	public void dispose() {
		if (path != null) {
			TextureCache.release(path);
			path = null;
		}
	}
}
