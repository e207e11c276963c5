package engine.anim;

import app.assets.AssetFiles;
import app.assets.TextureCache;
import engine.sprite.Button;
import game.core.DisplayConfig;
import gfx.render.batch.Batch;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A sprite sheet and its player. The sheet is read from path + ".txt"; its image is
 * image + ".png" in the directory of path. The definition is text, one record per line, fields
 * separated by whitespace; '#' starts a comment and blank lines are ignored:
 * <pre>
 * F sx sy sw sh ox oy   a new frame (numbered in order): the image rect (sx, sy, sw, sh) is drawn
 *                       with its top-left at (x + ox, y + oy); sw or sh 0 is an invisible frame
 * R x y w h type        a region of the last frame, relative to the draw point
 * A f:d f:d ...         a new action (numbered in order): frame f shown for d ticks, ...
 * </pre>
 * All coordinates are y-down. A sheet without A lines gets one action per frame (frame i for 1
 * tick).
 */
public final class Animation {

	/** The sheet definition. */
	public static final class Data {
		public Action[] actions;
		Frame[] frames;
	}

	/** A sequence of frame indices with the ticks each one is shown. */
	public static final class Action {
		public int[] frames;
		public int[] frameDurations;
	}

	/** One image rect with its offset from the draw point and its regions. */
	public static final class Frame {
		public Button[] regions;
		private final TextureRegion region;
		private final Button bounds;

		Frame(TextureRegion region, Button bounds, Button[] regions) {
			this.region = region;
			this.bounds = bounds;
			this.regions = regions;
		}

		public Button getBounds() {
			return bounds;
		}

		/** Copies of the regions moved by (x, y). */
		public Button[] getRegions(float x, float y) {
			Button[] moved = new Button[regions.length];
			for (int i = 0; i < regions.length; i++) {
				Button r = regions[i];
				moved[i] = new Button(r.x + x, r.y + y, r.width, r.height, r.type);
			}
			return moved;
		}

		public void draw(Batch batch, float x, float y) {
			if (region == null) {
				return;
			}
			batch.draw(region, x + bounds.x, DisplayConfig.designHeight - (y + bounds.y) - bounds.height,
					bounds.width, bounds.height);
		}

		/** Scaled around the draw point; a negative scale mirrors. */
		public void draw(Batch batch, float x, float y, float scaleX, float scaleY) {
			draw(batch, x, y, 0f, scaleX, scaleY);
		}

		/** Turned clockwise by degrees and scaled, both around the draw point. */
		public void draw(Batch batch, float x, float y, float degrees, float scaleX, float scaleY) {
			if (region == null) {
				return;
			}
			batch.draw(region, x + bounds.x, DisplayConfig.designHeight - (y + bounds.y) - bounds.height,
					-bounds.x, bounds.y + bounds.height, bounds.width, bounds.height, scaleX, scaleY, -degrees);
		}
	}

	public Data data;
	public int actionIndex;
	public int frameIndex;
	public int frameTimer;
	public boolean finished;
	/** Plays left in the current action; -1 repeats forever. */
	private int loops = -1;
	private boolean started;
	private String imagePath;

	public Animation(String path) {
		this(path, path.substring(path.lastIndexOf('/') + 1));
	}

	public Animation(String path, String image) {
		imagePath = path.substring(0, path.lastIndexOf('/') + 1) + image + ".png";
		Texture texture = TextureCache.acquire(imagePath);
		ArrayList<Frame> frames = new ArrayList<Frame>();
		ArrayList<Action> actions = new ArrayList<Action>();
		String[] lines = AssetFiles.get(path + ".txt").readString("UTF-8").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int comment = line.indexOf('#');
			if (comment >= 0) {
				line = line.substring(0, comment);
			}
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("F")) {
				int sw = Integer.parseInt(f[3]), sh = Integer.parseInt(f[4]);
				TextureRegion region = sw == 0 || sh == 0 ? null
						: new TextureRegion(texture, Integer.parseInt(f[1]), Integer.parseInt(f[2]), sw, sh);
				frames.add(new Frame(region, new Button(Integer.parseInt(f[5]), Integer.parseInt(f[6]), sw, sh, 0),
						new Button[0]));
			} else if (f[0].equals("R")) {
				Frame frame = frames.get(frames.size() - 1);
				int n = frame.regions.length;
				frame.regions = Arrays.copyOf(frame.regions, n + 1);
				frame.regions[n] = new Button(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						Integer.parseInt(f[4]), Integer.parseInt(f[5]));
			} else if (f[0].equals("A")) {
				Action action = new Action();
				action.frames = new int[f.length - 1];
				action.frameDurations = new int[f.length - 1];
				for (int j = 1; j < f.length; j++) {
					int colon = f[j].indexOf(':');
					action.frames[j - 1] = Integer.parseInt(f[j].substring(0, colon));
					action.frameDurations[j - 1] = Integer.parseInt(f[j].substring(colon + 1));
				}
				actions.add(action);
			}
		}
		if (actions.isEmpty()) {
			for (int i = 0; i < frames.size(); i++) {
				Action action = new Action();
				action.frames = new int[] { i };
				action.frameDurations = new int[] { 1 };
				actions.add(action);
			}
		}
		data = new Data();
		data.frames = frames.toArray(new Frame[frames.size()]);
		data.actions = actions.toArray(new Action[actions.size()]);
	}

	public Frame getFrame(int index) {
		return data.frames[index];
	}

	/** The frame the current action shows now. */
	public Frame getFrame() {
		return data.frames[data.actions[actionIndex].frames[frameIndex]];
	}

	/** Restarts with action; loops is the number of plays, -1 for ever. */
	public void setAction(int action, int loops) {
		actionIndex = action;
		this.loops = loops;
		frameIndex = 0;
		frameTimer = 0;
		finished = false;
		started = true;
	}

	/** Switches to action only when it differs from the current one, then advances one tick. */
	public void updateAction(int action, int loops) {
		if (!started || action != actionIndex) {
			setAction(action, loops);
		}
		update();
	}

	/**
	 * Advances one tick. frameTimer counts the ticks the current frame has been shown, so it
	 * reaches the frame's duration on its last tick.
	 */
	public void update() {
		if (finished) {
			return;
		}
		Action action = data.actions[actionIndex];
		if (frameTimer >= action.frameDurations[frameIndex]) {
			if (frameIndex + 1 < action.frames.length) {
				frameIndex++;
				frameTimer = 0;
			} else if (loops > 0 && --loops == 0) {
				finished = true;
				return;
			} else {
				frameIndex = 0;
				frameTimer = 0;
			}
		}
		frameTimer++;
	}

	public boolean isFinished() {
		return finished;
	}

	public void draw(Batch batch, float x, float y) {
		getFrame().draw(batch, x, y);
	}

	/** Mirrored around the draw point when flip is set. */
	public void draw(Batch batch, float x, float y, boolean flip) {
		if (flip) {
			getFrame().draw(batch, x, y, -1f, 1f);
		} else {
			getFrame().draw(batch, x, y);
		}
	}

	public void draw(Batch batch, float x, float y, float scaleX, float scaleY) {
		getFrame().draw(batch, x, y, scaleX, scaleY);
	}

	/** Releases the image; a second call does nothing. */
	public void dispose() {
		if (imagePath != null) {
			TextureCache.release(imagePath);
			imagePath = null;
		}
	}

	/** True when any box of a, placed at (ax, ay), overlaps any box of b, placed at (bx, by). */
	public static boolean intersects(Button[] a, float ax, float ay, Button[] b, float bx, float by) {
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (engine.util.Collision.overlaps(a[i].x + ax, a[i].y + ay, a[i].width, a[i].height,
						b[j].x + bx, b[j].y + by, b[j].width, b[j].height)) {
					return true;
				}
			}
		}
		return false;
	}
}
