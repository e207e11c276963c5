/*
 * Shows colour-coded messages as a typewriter effect through shared static state. layoutText()
 * runs first: it removes single-letter colour codes from the message, records in lineColors and
 * charOffsets the colour and the plain-text position where each one starts, and returns the
 * wrapped text, which must be stored in lines before drawing. drawTyping() or drawTypingFast() is
 * then called each frame, revealing one more character per interval and switching the font colour
 * as the running character index reaches each offset; reset() restarts the reveal.
 */
package com.nortator.game;

import com.badlogic.gdx.graphics.Color;

import engine.util.Collision;
import gfx.render.batch.Batch;

public abstract class TextScroller {
	public static String[] lines;
	public static Color[] lineColors;
	public static int[] charOffsets;
	public static int firstLine;
	public static int visibleChars;
	public static int frameTimer;
	public static int charSpacing;
	public static int lineHeight;
	public static final Color[] palette = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
			Color.GRAY, Color.PINK, Color.ORANGE, Color.YELLOW, Color.MAGENTA, Color.CYAN };
	public static final char[] colorCodes = { 'w', 'b', 'R', 'G', 'B', 'g', 'p',
			'o', 'y', 'm', 'c' };

	private static int indexOfColorCode(char c) {
		for (int j = 0; j < colorCodes.length; j++) {
			if (colorCodes[j] == c) {
				return j;
			}
		}
		return -1;
	}

	public static final void reset() {
		firstLine = 0;
		visibleChars = 0;
		frameTimer = 0;
	}

	/** Draws at most four lines starting at firstLine, one more character every few frames. */
	public static void drawTyping(Batch aSb, int aX, int aY) {
		// Each call bumps frameTimer, so a character is added every third call here and every
		// sixth call in drawTypingFast.
		if (++frameTimer > 2) {
			frameTimer = 0;

			visibleChars++;
		}
		if (visibleChars == 0)
			return;
		int charIndex = 0;
		for (int n = 0; n < firstLine; n++) {
			charIndex += lines[n].length();
		}
		// Finds the colour in effect at charIndex, the last offset not above it, e.g. offsets {0,
		// 2} and charIndex 1 give lineColors[0].
		if (charIndex <= charOffsets[charOffsets.length - 1]) {
			for (int n = 0; n < charOffsets.length; n++) {
				if (charIndex < charOffsets[n]) {
					GameState.fontRegular.setColor(lineColors[(n - 1)]);
					break;
				}
			}
		} else {
			GameState.fontRegular.setColor(lineColors[(charOffsets.length - 1)]);
		}
		int drawn = 0;
		for (int line = firstLine; (line < lines.length)
				&& (line < firstLine + 4); line++) {
			int drawX = aX;
			for (int col = 0; col < lines[line].length(); col++) {
				for (int n = 0; n < charOffsets.length; n++) {
					if (charIndex == charOffsets[n]) {
						GameState.fontRegular.setColor(lineColors[n]);
						break;
					}
				}
				char ch = lines[line].charAt(col);

				GameState.fontRegular.draw(aSb, ch + "", drawX,
						aY);
				drawX += charSpacing;

				charIndex++;

				drawn++;
				// Since visibleChars counts from firstLine, moving firstLine without reset() shows
				// that many characters of the new lines at once.
				if (drawn == visibleChars)
					return;
			}
			aY -= lineHeight;
		}

		GameState.fontRegular.setColor(Color.WHITE);
	}

	/** Strips the color codes from the message, remembers where each color starts and wraps the text. */
	public static String[] layoutText(int aLineHeight, String aMessage,
			int aWrapWidth) {
		charSpacing = 18;
		lineHeight = aLineHeight;

		// A message without a leading code gets 'w', so offset 0 is always coloured; an empty
		// message throws at charAt(0).
		int noColorCode = 1;
		for (int n = 0; n < colorCodes.length; n++) {
			if (aMessage.charAt(0) == colorCodes[n]) {
				noColorCode = 0;
				break;
			}
		}
		if (noColorCode != 0) {
			aMessage = "w" + aMessage;
		}
		int codeCount = 0;
		// Every code letter anywhere counts, so ordinary letters such as 'o' or 'y' in the text
		// also become colour switches and are removed.
		for (int n = 0; n < aMessage.length(); n++) {
			if (indexOfColorCode(aMessage.charAt(n)) != -1) {
				codeCount++;
			}
		}
		lineColors = new Color[codeCount];
		charOffsets = new int[codeCount];
		StringBuffer textBuffer = new StringBuffer();
		int codeIndex = 0;
		for (int n = 0; n < aMessage.length(); n++) {
			char ch = aMessage.charAt(n);
			int colorIndex = indexOfColorCode(ch);
			if (colorIndex != -1) {
				lineColors[codeIndex] = palette[colorIndex];
				// n - codeIndex is the position in the stripped text, e.g. "wAhRZ" gives offsets
				// {0, 2} and text "AhZ" with Z red.
				charOffsets[codeIndex] = (n - codeIndex);
				codeIndex++;
			} else {
				textBuffer.append(ch);
			}
		}
		return Collision.splitLines(charSpacing,
				textBuffer.toString(), aWrapWidth);
	}

	public static void drawTypingFast(Batch aSb, int aX, int aY) {
		if (++frameTimer > 5) {
			frameTimer = 0;

			visibleChars++;
		}
		if (visibleChars == 0)
			return;
		int charIndex = 0;
		for (int n = 0; n < firstLine; n++) {
			charIndex += lines[n].length();
		}
		if (charIndex <= charOffsets[charOffsets.length - 1]) {
			for (int n = 0; n < charOffsets.length; n++) {
				if (charIndex < charOffsets[n]) {
					GameState.fontRegular.setColor(lineColors[(n - 1)]);
					break;
				}
			}
		} else {
			GameState.fontRegular.setColor(lineColors[(charOffsets.length - 1)]);
		}
		int drawn = 0;
		// Unlike drawTyping there is no four-line limit; every line from firstLine onwards is
		// drawn.
		for (int line = firstLine; line < lines.length; line++) {
			int drawX = aX;
			for (int col = 0; col < lines[line].length(); col++) {
				for (int n = 0; n < charOffsets.length; n++) {
					if (charIndex == charOffsets[n]) {
						GameState.fontRegular.setColor(lineColors[n]);
						break;
					}
				}
				char ch = lines[line].charAt(col);

				GameState.fontRegular.draw(aSb, ch + "", drawX,
						aY);
				drawX += charSpacing;

				charIndex++;

				drawn++;
				if (drawn == visibleChars)
					return;
			}
			aY -= lineHeight;
		}

		GameState.fontRegular.setColor(Color.WHITE);
	}
}
