package engine.util;

import app.assets.AssetFiles;
import engine.sprite.Button;
import game.core.GameOptions;
import gfx.render.core.FontRenderer;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers: hit tests, random numbers, data and image loading, string splitting.
 */
public final class Collision {
	private static final Random random = new Random();

	/** Edges included. */
	public static boolean pointInRect(float px, float py, float x, float y, float w, float h) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	/** Index of the first rect that holds the point, or -1. */
	public static int hitIndex(float px, float py, Button[] rects) {
		for (int i = 0; i < rects.length; i++) {
			if (pointInRect(px, py, rects[i].x, rects[i].y, rects[i].width, rects[i].height)) {
				return i;
			}
		}
		return -1;
	}

	/** Edges included, so a unit that stops with its range box touching a target's box reaches it. */
	public static boolean overlaps(float ax, float ay, float aw, float ah, float bx, float by, float bw, float bh) {
		return ax <= bx + bw && bx <= ax + aw && ay <= by + bh && by <= ay + ah;
	}

	/** 0 to n - 1. */
	public static int random(int n) {
		return random.nextInt(n);
	}

	/** a to b, both included. */
	public static int randomInt(int a, int b) {
		return a + random.nextInt(b - a + 1);
	}

	public static DataInputStream openStream(String path) {
		return new DataInputStream(AssetFiles.get(path).read());
	}

	/** A whole image file, e.g. GameOptions.imageDir + "logo0.png". */
	public static FontRenderer loadImage(String path) {
		return new FontRenderer(path);
	}

	/** The image name of a pack: GameOptions.packDir + name + ".png". */
	public static FontRenderer loadPackedImage(String name, String pack) {
		return new FontRenderer(GameOptions.packDir + name + ".png");
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	/** Splits at every sep (plain text, not a pattern); an empty string gives no tokens. */
	public static String[] split(String s, String sep) {
		if (s.length() == 0) {
			return new String[0];
		}
		Vector tokens = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			tokens.addElement(s.substring(start, end));
			start = end + sep.length();
		}
		tokens.addElement(s.substring(start));
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	/** Wraps text into lines of at most wrapWidth / charWidth characters; '\n' also breaks a line. */
	public static String[] splitLines(int charWidth, String text, int wrapWidth) {
		int perLine = Math.max(1, wrapWidth / charWidth);
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i - start + 1 == perLine) {
				lines.addElement(text.substring(start, i + 1));
				start = i + 1;
			}
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	/** Steps of one unit along the straight line from (x1, y1) to (x2, y2). */
	public static int stepsBetween(int x1, int y1, int x2, int y2) {
		return distance(x1, y1, x2, y2);
	}

	/** A level's event list: its comma-separated entries. */
	public static String[] parseData(String s) {
		return split(s, ",");
	}
}
