/*
 * Measures and draws text using up to three image glyph sets, taking for each character the first
 * set whose range holds it. Measuring sums the advance of each character. The draw methods place
 * characters left to right, and only drawString applies anchor alignment. drawChar keeps the last
 * used set in currentSet, so a run of characters from one set skips the search.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {

	ImageFont[] glyphSets = new ImageFont[3];
	int setCount = 0;
	ImageFont currentSet = null;
	private boolean ready = false;

	/**
	 * The bits follow MIDP Graphics anchors: 8 is RIGHT, 1 is HCENTER, and otherwise x is the left
	 * edge. Example: width 40 at x 100, centred, gives 80.
	 */
	protected static int alignX(int textWidth, int x, int align) {
		if ((align & 8) != 0) {
			x -= textWidth;
		} else if ((align & 1) != 0) {
			x -= textWidth / 2;
		}
		return x;
	}

	private int findSetIndex(char ch) {
		for (int i = 0; i < setCount; i++) {
			if (glyphSets[i].isInRange(ch)) {
				return i;
			}
		}
		// A character outside every set is measured and drawn with the first set.
		return 0;
	}

	public int getBaseline() {
		return glyphSets[0].columns;
	}

	public int getCharWidth(char ch) {
		return glyphSets[findSetIndex(ch)].getAdvance(ch);
	}

	/**
	 * Every line uses the first set's height; 32 is BOTTOM and 2 is VCENTER.
	 */
	protected final int alignY(int y, int anchor) {
		int height = getLineHeight();
		if ((anchor & 32) != 0) {
			y -= height;
		} else if ((anchor & 2) != 0) {
			y -= height / 2;
		}
		return y;
	}

	public int getStringWidth(String str) {
		int width = 0;
		for (int i = str.length(), j = 0; i > 0; --i, ++j) {
			width += getCharWidth(str.charAt(j));
		}
		return width;
	}

	public int getSubstringWidth(String str, int start, int end) {
		int width = 0;
		while (start < end) {
			width += getCharWidth(str.charAt(start++));
		}
		return width;
	}

	public int getBufferWidth(StringBuffer sb, int start, int end) {
		int width = 0;
		while (start < end) {
			width += getCharWidth(sb.charAt(start++));
		}
		return width;
	}

	public void drawChar(Graphics g, int x, int y, char ch) {
		// currentSet must already be non-null before the first draw, since it is read before any
		// lookup.
		if (!currentSet.isInRange(ch)) {
			currentSet = glyphSets[findSetIndex(ch)];
		}
		currentSet.drawChar(g, x, y, ch);
	}

	public void drawString(Graphics g, int x, int y, int anchor, String str) {
		int len = str.length();
		x = alignX(getStringWidth(str), x, anchor);
		y = alignY(y, anchor);
		for (int i = 0; i < len; i++) {
			drawChar(g, x, y, str.charAt(i));
			x += getCharWidth(str.charAt(i));
		}
	}

	public void drawSubstring(Graphics g, int x, int y, String str, int start, int end) {
		while (start < end) {
			drawChar(g, x, y, str.charAt(start));
			x += getCharWidth(str.charAt(start++));
		}
	}

	public void drawBuffer(Graphics g, int x, int y, StringBuffer sb) {
		int len = sb.length();
		for (int i = 0; i < len; i++) {
			drawChar(g, x, y, sb.charAt(i));
			x += getCharWidth(sb.charAt(i));
		}
	}

	public int getLineHeight() {
		return glyphSets[0].rows;
	}

	public int getCharHeight(char ch) {
		return glyphSets[findSetIndex(ch)].rows;
	}

	public int getStringHeight(String str) {
		// Needs a non-empty string; the height comes only from the set of the first character.
		return getCharHeight(str.charAt(0));
	}
}
