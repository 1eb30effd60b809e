/*
 * Static drawing helpers for a Graphics context: a clip stack backed by pooled Rects, opaque or
 * per-pixel ARGB rectangle fills, two-band vertical gradients built from three per-channel
 * interpolators, and skin tiling in nine-part, three-part and six-part layouts from a SpriteSheet,
 * plus small numeric, platform-query and child-sorting utilities. All state is static and reused
 * across calls: the clip stack, the interpolators, the row buffer and the scratch rects. pushClip
 * and popClip must be paired, as ImageItem's draw does in a finally block.
 */
package app.ui;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 应用UI公共方法。
 *    Clipping, filling, gradient and skin drawing helpers.
 *    @see View
 */
public final class UiUtils {
	/**
	 * Lends Rects to pushClip and fillGradientClipped; each acquire is matched by a release in
	 * popClip or in a finally block.
	 */
	private static final ObjectPool clipPool = new ObjectPool(Rect.class);
	/**
	 * LIFO of saved clips; popClip restores the most recent one and throws when nothing was
	 * pushed.
	 */
	private static final Stack clipStack = new Stack();
	/**
	 * Shared with the green and blue interpolators below; fillVerticalGradient configures and
	 * consumes all three within a single call.
	 */
	private static final Interpolator redGradient = new Interpolator();
	private static final Interpolator greenGradient = new Interpolator();
	private static final Interpolator blueGradient = new Interpolator();
	/**
	 * Scratch rect reused by isOverlapping and isClipVisible, so its contents are only meaningful
	 * during one of those calls.
	 */
	private static final Rect visibleRect = new Rect();
	
    static {
    	redGradient.setEased(false);
        greenGradient.setEased(false);
        blueGradient.setEased(false);
    }
    
    /**
     * Grown on demand to the widest fill and never shrunk, so after a wide fill it stays longer
     * than w; only its first w entries are refreshed and drawn.
     */
    private static int rowBuffer[] = new int[0];//纯色矩形模板
    /**
     * While false, fillTranslucentRect ignores alpha and always paints with fillRect.
     */
    private static boolean translucencyEnabled = false;//启用半透明开关
	public static void setTranslucency(boolean enabled) {
		translucencyEnabled = enabled;
	}
	
	public static boolean isTranslucency() {
		return translucencyEnabled;
	}
	
	/**
	 * Returns a string with the given toString() representation enclosed in string literal quotes (").
	 */
	public static String quote(Object value) {
		// A null value appends the text null between the quotes, as StringBuffer.append does for a
		// null String.
		StringBuffer buffer = new StringBuffer("\"");
		buffer.append(value == null? null : value.toString());
		buffer.append('\"');
		return buffer.toString();
	}
	
	/**
	 * Sets the clip of the Graphics to the given rect.
	 */
	public static void setClipRect(Graphics g, Rect clip) {
		// Replaces the clip instead of intersecting it, unlike clipToRect; popClip relies on this
		// to restore a saved clip exactly.
		g.setClip(
				clip.getLeft(),
				clip.getTop(),
				clip.width,
				clip.height);
	}
	
	/**
	 * @return s, or "" while FrameMgr.isDirty()
	 */
	public static String blankIfHidden(String s) {
		return (FrameMgr.isDirty()? "" : s);
	}
	
	/**
	 * 以半透明的方式填充矩形。如果半透明开关关闭或颜色不透明，则先保存颜色，按要求颜色填充并画出矩形边框后再恢复原来的颜色。
	 */
	public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int color) {
		// Alpha is the top byte. Opaque colours take the fillRect branch, as does every colour
		// when translucency is off; an alpha of 0 draws nothing.
		if (translucencyEnabled && (color >>> 24) != 255) {
			if ((color >>> 24) == 0) {
				return;
			}
			// Re-adjust coordinates, for ARGB color drawing
			int transX = g.getTranslateX(),transY = g.getTranslateY(),clipX = g.getClipX()+transX,clipY = g.getClipY()+transY,clipW = g.getClipWidth(),clipH = g.getClipHeight();
			// The drawing below runs with translation removed: the translation is folded into x, y
			// and the clip origin, the clip is re-set in those coordinates, and the translation is
			// put back at the end.
			boolean adjusted = (transX != 0 || transY != 0);
			if (adjusted) {
				x += transX;
				y += transY;
				g.translate(-transX, -transY);
				g.setClip(clipX, clipY, clipW, clipH);
			}
			// Adjust region to clip
			int x1 = x-clipX,y1 = y-clipY;
			// x1 and y1 are the rect's offsets from the clip origin. A negative offset trims w or
			// h; otherwise drawing starts at the rect itself. Example: clip x 10 width 100, x 4, w
			// 20 gives x1 -6, so w becomes 14 and drawing runs from 10 to 23, the same end as
			// 4+20.
			if (x1 < clipW && y1 < clipH) {
				if (x1 < 0) {
					w += x1;x1 = 0;
				} else {
					x1 = x-clipX;
					clipX = x;
				}
				if (y1 < 0) {
					h += y1;y1 = 0;
				} else {
					y1 = y-clipY;
					clipY = y;
				}
				// A rect lying wholly left of or above the clip ends with w or h at most 0 here
				// and draws nothing.
				if (w > 0 && h > 0) {
					// Trim to the clip's right and bottom edges; clipW 100, x1 90, w 20 gives w
					// 10.
					if (x1+w > clipW) {
						w = clipW-x1;
					}
					if (y1+h > clipH) {
						h = clipH-y1;
					}
					// Update row buffer width
					if (rowBuffer.length < w) {
						rowBuffer = new int[w];
					}
					for (int x2 = 0; x2 < w; ++x2) {
						rowBuffer[x2] = color;
					}
					// Draw row by row
					for (int y2 = clipY,y3 = y2+h-1; y2 <= y3; ++y2) {
						// One drawRGB per row with processAlpha true, so the colour's alpha blends
						// over existing pixels; every row reuses the same buffer.
						g.drawRGB(rowBuffer, 0, rowBuffer.length, clipX, y2, w, 1, true);
					}
				}
			}
			// Readjust coordinate translation
			if (adjusted) {
				g.translate(transX, transY);
			}
		} else {
			// Opaque path: fill, then outline in the same colour, then restore the caller's
			// colour. drawRect with w-1 and h-1 covers the same w by h pixels as fillRect.
			int oldColor = g.getColor();
			g.setColor(color);
			g.fillRect(x, y, w, h);
			// Keeps drawRect from receiving negative sizes for an empty rect.
			if (w > 0 && h > 0) {
				g.drawRect(x,y,w-1,h-1);
			}
			g.setColor(oldColor);
		}
	}
	
	/**
	 * Fills the rect with the colour tl and draws its outline with the colour br.
	 */
	public static void drawPattern(Graphics g, Rect rect, int tl, int br) {
		// tl fills and br outlines. ImageItem passes 0 and 0xFFFFFF: with translucency on, alpha 0
		// skips the fill and only the white outline shows; with it off the fill is black.
		fillTranslucentRect(g, rect.getLeft()+0, rect.getTop()+0, rect.width, rect.height, tl);
		drawOutlineRect(g, rect.getLeft()+0, rect.getTop()+0, rect.width, rect.height, br);
	}
	
	/**
	 * Fills the rect with the given colour, see fillTranslucentRect.
	 */
	public static void fillRectGradient(Graphics g, Rect rect, int color) {
		fillTranslucentRect(g, rect.getLeft()+0, rect.getTop()+0, rect.width, rect.height, color);
	}
	
	/**
	 * Fill a rectangular area with two vertical gradients, split at splitPercent of the height.
	 */
	public static void fillGradientClipped(Graphics g, int x, int y, int w, int h, int tlw, int tl, int tr, int b, int splitPercent, int option) {
		// Same clipping arithmetic as fillTranslucentRect, producing a pooled Rect for the visible
		// part of the area.
		int clipX = g.getClipX(),clipY = g.getClipY(),clipW = g.getClipWidth(),clipH = g.getClipHeight(),dx = x-clipX,dy = y-clipY;
		// Stays null when the area lies wholly outside the clip, in which case nothing is drawn or
		// borrowed from the pool.
		Rect dirtyRect = null;
		if (dx < clipW && dy < clipH) {
			// Clip region, try to reuse current clip rectangle but limited as large as the region
			int x1,y1,w1,h1;
			if (dx < 0) {
				x1 = 0;w1 = w+dx;
			} else {
				x1 = dx;clipX = x;w1 = w;
			}
			if (dy < 0) {
				y1 = 0;h1 = h+dy;
			} else {
				y1 = dy;clipY = y;h1 = h;
			}
			// Ready to make a rectangular clipping
			if (w1 > 0 && h1 > 0) {
				if (x1+w1 > clipW) {
					w1 = clipW-x1;
				}
				if (y1+h1 > clipH) {
					h1 = clipH-y1;
				}
				dirtyRect = (Rect) clipPool.acquire();
				dirtyRect.setBounds(clipX, clipY, w1, h1);
			}
		}
		// Split the area at splitPercent into two gradients
		if (dirtyRect != null) {
			try {
				int oldColor = g.getColor();
				// maxH1 is the upper band's height, b1 its last row and y0 the last row to draw,
				// capped at the clip bottom. Example: y 0, h 50, split 40 gives maxH1 20 and b1
				// 19; with clipT 0 the upper gradient fills rows 0 to 18 and the lower one starts
				// at row 19.
				int clipB = dirtyRect.getBottom(),maxH1 = h*splitPercent/100,b1 = y+maxH1-1;
				int y0 = y+h-1;
				y0 = y0 <= clipB? y0 : clipB;
				// Do gradient row by row but in blocks of two-tone gradient
				int clipT = dirtyRect.getTop();
				if (clipT < b1) {
					int endY = b1 < clipB+1? b1 : clipB+1;
					// Colour blocks that are visible according to the clip rectangle
					int blkH = endY-clipT;
					// at is y-clipT, zero or negative, so a clip starting partway down the band
					// resumes the gradient at the matching step instead of restarting at tlw.
					fillVerticalGradient(g, x, clipT, w, blkH, y-clipT, maxH1-1, tlw, tl, option);
					clipT += blkH;
				}
				// The lower band gets whatever remains of h, so the two band lengths always sum to
				// h.
				int maxH2 = h-maxH1;
				// Drawn only when the next row is at or below b1 and not past y0; its at is
				// b1-clipT, 0 when clipT sits on b1.
				if (clipT >= b1 && clipT <= y0) {
					// Colour blocks that are visible according to the clip rectangle
					fillVerticalGradient(g, x, clipT, w, y0-clipT+1, b1-clipT, maxH2, tr, b, option);
				}
				// fillVerticalGradient sets a colour for every row, so the caller's colour is
				// restored here.
				g.setColor(oldColor);
			} finally {
				
				clipPool.release(dirtyRect);
			}
		}
	}
	
	/**
	 * Fills a rectanuglar area with vertical gradient.
	 */
	private static void fillVerticalGradient(Graphics g, int x, int y, int w, int h, int at, int len, int tl, int br, int option) {
		// Set up gradient values
		int y2 = y+h-1;
		// Each channel runs from its value in tl to its value in br over len steps, with option
		// passed through; blue is extracted inline the way getRed and getGreen do for their
		// channels.
		if (y <= y2) {
			redGradient.configure(option, getRed(tl), getRed(br), len);
			greenGradient.configure(option, getGreen(tl), getGreen(br), len);
			blueGradient.configure(option, (tl >> 0) & 0xFF, (br >> 0) & 0xFF, len);
			// Initial value
			if (at != 0) {
				redGradient.setCurrent(-at);
				greenGradient.setCurrent(-at);
				blueGradient.setCurrent(-at);
			}
			// Rows are counted from blue's current step, and all three channels are set to that
			// same step each row so they stay aligned.
			int lineY = blueGradient.current;// step of the first row
			// Colourise the block
			for (; y <= y2; lineY++,redGradient.setCurrent(lineY),greenGradient.setCurrent(lineY),blueGradient.setCurrent(lineY),y++) {
				// Alpha is dropped: the colour is rebuilt from the three 8-bit channels and
				// painted as a one-pixel-high row.
				g.setColor(redGradient.getValue() << 16 | greenGradient.getValue() << 8 | blueGradient.getValue());
				g.fillRect(x, y, w, 1);
			}
		}
	}
	
	/**
	 * Gradient from topColor to middleColor, then from middleColor to bottomColor.
	 */
	public final static void fillGradientBox(Graphics g, int x, int y, int w, int h, int topColor, int middleColor, int bottomColor, int splitPercent) {
		// Both inner colours are middleColor, so the two bands meet without a jump; option is 0.
		fillGradientClipped(g, x, y, w, h, topColor, middleColor, middleColor, bottomColor, splitPercent, 0);
	}
	
	/**
	 * Scales to the given width, keeping the aspect ratio; the height always follows from the width.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		// Any width other than a positive one throws, so bound_width always equals width and
		// bound_height is original_height*width/original_width; the height argument does not
		// change the result. Example: 200x100 scaled to width 50 gives 50x25.
		if (width == -1) {
			throw new IllegalArgumentException("Only one dimension may be dependent");
		} else if ((width == 0) || (width < -1)) {
			throw new IllegalArgumentException("Dimensions must be positive or dependent (-1): " + width + "x" + -1);
		}
		int original_width = image.getWidth(), original_height = image.getHeight();  
		int bound_width = width != -1 ? width : (original_width * -1) / original_height;
		int bound_height = width != -1 ? (original_height * width) / original_width : height;
		
		// A request matching the original size returns the same Image object.
		if (bound_width != original_width || bound_height != original_height) {
			int[] pixels = new int[bound_width * bound_height];
			int[] scanline = new int[original_width];
			int[] offset_table = new int[bound_width];
			
			int scan_row;
			for (int i = 0; i < offset_table.length; i ++) {
				// Nearest-neighbour column map: with 200 scaled to 50, destination column 3
				// samples source column 12.
				offset_table[i] = (i * original_width) / bound_width;
			}

			for (scan_row = 0; scan_row < bound_height; scan_row ++) {
				// Each output row reads one whole source row, picked by the same proportional rule
				// as the columns.
				image.getRGB(scanline, 0, original_width, 0, scan_row * original_height / bound_height, original_width, 1);
				
				for (int x = 0, row_offset = scan_row * bound_width; x < bound_width; x ++) {
					pixels[row_offset + x] = scanline[offset_table[x]];
				}
			}
			
			image = Image.createImage(bound_width, bound_height);
			// processAlpha is true, so translucent source pixels are blended onto the new mutable
			// image rather than copied as they are.
			image.getGraphics().drawRGB(pixels, 0, bound_width, 0, 0, bound_width, bound_height, true);
		}
		return image;
	}

	/**
	 * max is applied before min, so when min exceeds max the result is min: value 5, min 10, max 0
	 * gives 0, then 10.
	 */
	public static int clampRange(int value, int min, int max) {
		value = (value <= max)? value : max;
		value = (value >= min)? value : min;
		return value;
	}
	
	public static int compareLong(long a, long b) {
		return a == b? 0 : (a > b? 1 : -1);
	}
	
	/**
	 * Shifts view2's bounds into view1's coordinates with the two offsets and tests them against
	 * view1's local rect from 0,0; the comparisons are inclusive, so edges that only touch count
	 * as overlapping.
	 */
	public static boolean isOverlapping(View view1, View view2) {
		Rect rect1 = view1.bounds;
		visibleRect.setBounds(0, 0, rect1.width, rect1.height);
		Rect rect2 = visibleRect;
		Rect rect3 = view2.bounds;
		int offset1 = view2.getLeftOffsetTo(view1),offset2 = view2.getTopOffsetTo(view1);
		return rect2.getLeft() <= rect3.getRight()+offset1 && rect2.getTop() <= rect3.getBottom()+offset2 &&
			rect2.getRight() >= rect3.getLeft()+offset1 && rect2.getBottom() >= rect3.getTop()+offset2;
	}
	
	public static boolean isClipVisible(Graphics g, Rect rect) {
		// The clip is read in the current translated coordinates, so rect must use the same ones.
		visibleRect.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		return visibleRect.intersects(rect);
	}
	
	/**
	 * @return percentage of value clamped to 0..total
	 * @throws ArithmeticException   <code>total</code> is zero
	 */
	public static int percent(int value, int total) {
		// The value is clamped first: 150 of 120 becomes 120 and gives 100.
		value = clampRange(value, 0, total);
		return (value * 100) / total;
	}
	
	/**
	 * The four ints act as x, y, width and height; 1 is subtracted because drawRect spans one
	 * pixel more than its size arguments.
	 */
	public static void drawOutlineRect(Graphics g, int tl, int tr, int bl, int br, int color) {
		int oldColor = g.getColor();
		g.setColor(color);
		g.drawRect(tl, tr, bl-1, br-1);
		g.setColor(oldColor);
	}
	
	public static void drawFramedRect(Graphics g, int x, int y, int width, int height, int edges, int line) {
		fillTranslucentRect(g, x, y, width, height, edges);
		drawOutlineRect(g, x, y, width, height, line);
	}
	
	public static void fillRectSolid(Graphics g, Rect rect, int tl, int tr, int bl, int br) {
		// The split is fixed at 50, so tl to tr fills the top half and bl to br the bottom half.
		fillGradientClipped(g, rect.getLeft(), rect.getTop(), rect.width, rect.height, tl, tr, bl, br, 50, 0);
	}
	
	/**
	 * Draws the outline of the rect in the given colour.
	 */
	public static void drawOutline(Graphics g, Rect rect, int color) {
		drawOutlineRect(g, rect.getLeft()+0, rect.getTop()+0, rect.width, rect.height, color);
	}
	
	/**
	 * Two gradients split at the given percentage of the height.
	 */
	public static void fillGradientRectBlend(Graphics g, Rect rect, int tl, int tr, int bl, int br, int option) {
		// option goes in as the split percentage, and the interpolator option is 0.
		fillGradientClipped(g, rect.getLeft(), rect.getTop(), rect.width, rect.height, tl, tr, bl, br, option, 0);
	}
	
	/**
	 * Two gradients meeting in a shared middle colour.
	 */
	public static void fillGradientRect(Graphics g, Rect rect, int shadelight, int tl, int tr, int bl) {
		// shadelight to tl in the upper band, tl to tr in the lower band, split at bl percent,
		// with interpolator option 2.
		fillGradientClipped(g, rect.getLeft(), rect.getTop(), rect.width, rect.height, shadelight, tl, tl, tr, bl, 2);
	}
	
	public static void pushClip(Graphics g) {
		// Saves the current clip so the caller can narrow it; every push needs a popClip, ideally
		// in a finally block.
		Rect rect = (Rect) clipPool.acquire();
		initClip(g, rect);
		clipStack.push(rect);
	}
	
	public static void popClip(Graphics g) {
		if (clipStack.empty()) {
			throw new RuntimeException("There is no pushed clip rects available");
		}
		Rect clip = (Rect) clipStack.pop();
		setClipRect(g, clip);
		clipPool.release(clip);
	}
	
	public static void clipToRect(Graphics g, Rect rect) {
		g.clipRect(rect.getLeft(), rect.getTop(), rect.width, rect.height);
	}
	
	public static void clipRectOffset(Graphics g, Rect rect, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {
		// Intersects the clip with rect shrunk by per-side insets; ImageItem passes its padding.
		g.clipRect(
				rect.getLeft()+topLeftX,
				rect.getTop()+topLeftY,
				rect.width-(topLeftX+bottomRightX),
				rect.height-(topLeftY+bottomRightY));
	}
	
	public static void clipToRectOffset(Graphics g, Rect rect, int topLeftCoordinate) {
		fillRectGradient(g, rect, topLeftCoordinate);
	}
	
	/**
	 * Read once at class load; when the property is absent it stays null and every
	 * readPlatformProperty lookup returns null.
	 */
	private static String platform = System.getProperty("microedition.platform");
	/**
	 * Reads the value of the given key from the microedition.platform property.
	 */
	private static String readPlatformProperty(String id) {
		// The property is scanned as key=value pairs separated by semicolons; the value runs from
		// just after key= to the next semicolon or the end, and an empty value yields null rather
		// than an empty string.
		StringBuffer value = null;
		if (platform != null) {
			// Appending '=' keeps sw_platform from matching the start of sw_platform_version=.
			id = id+'=';
			int start = platform.indexOf(id);
			if (start >= 0) {
				start += id.length();
				// Start parsing the thing, until a semicolon
				for (int i = start; i < platform.length(); i++) {
					char c = platform.charAt(i);
					if (c == ';') {
						break;
					} else {
						if (value == null) {
							value = new StringBuffer();
						}
						value.append(c);
					}
				}
			}
		}
		return value != null? value.toString() : null;
	}
	
	private static Boolean s60Flag = null;
	private static final String NOKIA_EXEC_VERSION = "3.2";
	/**
	 * Returns the dot-separated part at index as a number, with 0 for a missing or non-numeric
	 * part: for 3.2, index 0 gives 3, index 1 gives 2, and index 2 gives 0 because the empty
	 * substring fails to parse.
	 */
	private static int parseVersionPart(int index, String version) {
		// Find version part
		int start = 0;
		for (int i = 0; i < index; i++) {
			// Skip past the next dot, or to the end when there is none
			for (; start < version.length(); start++) {
				if (version.charAt(start) == '.') {
					start++;
					break;
				}
			}
		}
		// The part ends at the next dot
		int end = start;
		for (; end < version.length(); end++) {
			if (version.charAt(end) == '.') {
				break;
			}
		}
		// Extract version number part
		int value = 0;
		try {
			String part = version.substring(start, end);
			value = Integer.parseInt(part);
		} catch (NumberFormatException e) {}
		return value;
	}
	
	/**
	 * @return true if the platform reports S60 with a sw_platform_version of 3.2 or later
	 */
	public static boolean isS60() {
		// Computed once and cached; comparing by identity with Boolean.TRUE works because only the
		// two Boolean constants are ever stored.
		if (s60Flag == null) {
			if (platform != null && "S60".equals(readPlatformProperty("sw_platform"))) {
				String s60Version = readPlatformProperty("sw_platform_version");
				if (s60Version != null) {
					// The first non-zero part difference decides: 5.0 gives 2 and true, 3.1 gives
					// 0 then -1 and false, and exactly 3.2 gives all zeros and true.
					int[] diffs = {
						parseVersionPart(0, s60Version) - parseVersionPart(0, NOKIA_EXEC_VERSION),
						parseVersionPart(1, s60Version) - parseVersionPart(1, NOKIA_EXEC_VERSION),
						parseVersionPart(2, s60Version) - parseVersionPart(2, NOKIA_EXEC_VERSION)
					};
					// The first differing part decides
					int signum = 0;
					for (int i = 0; i < 3; i++) {
						if (diffs[i] != 0) {
							signum = diffs[i] < 0? (-1) : 1;
							break;
						}
					}
					if (signum >= 0) {
						s60Flag = Boolean.TRUE;
					}
				}
			}
			// Every failed check (no property, another sw_platform value, no version, an older
			// version) caches FALSE.
			if (s60Flag == null) {
				s60Flag = Boolean.FALSE;
			}
		}
		return s60Flag == Boolean.TRUE;
	}
	

	/**
	 * Scratch rects for tileSkin: clipRect keeps the caller's clip for restoring, tempRect holds
	 * the visible tiling area.
	 */
	private static final Rect clipRect = new Rect();
	private static final Rect tempRect = new Rect();
	private static void initClip(Graphics g, Rect clip) {
		clip.setOffset(0, 0);
		clip.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}
	
	private static int getRed(int argb) {
		return (argb >> 16) & 0xFF;
	}
	private static int getGreen(int argb) {
		return (argb >> 8) & 0xFF;
	}
	
	static void tileSkin(Graphics g, int x, int y, int w, int h, SpriteSheet img) {
		initClip(g, clipRect);
		tempRect.setBounds(x, y, w, h);
		// The third argument receives the intersection; when there is none, nothing is drawn and
		// the clip is left untouched.
		if (Rect.intersect(clipRect, tempRect, tempRect)) {
			setClipRect(g, tempRect);
			// Tiling starts at the last tile boundary at or before the visible left and top edges,
			// counted from x and y, so tiles stay aligned with the area whatever the clip: x 0,
			// tile width 16, visible left 40 gives a start of 32.
			int wrap = img.getWidth(), ww = img.getHeight2(),
				left = tempRect.getLeft(),wy1 = left != x? x+(((left-x)/wrap)*wrap) : left,
				wy2 = tempRect.getTop(),wy12 = wy2 != y? y+(((wy2-y)/ww)*ww) : wy2,
				wy21 = wy12,right = tempRect.getRight(),bottom = tempRect.getBottom();
			// Rows and columns run while their start is at or before the inclusive bottom and
			// right, so the last tiles may be cut by the clip.
			while (wy21 <= bottom) {
				for (wy2 = wy1; wy2 <= right; wy2 += wrap) {
					img.draw(g, wy2, wy21);
				}
				wy21 += ww;
			}
			setClipRect(g, clipRect);
		}
	}
	
	/**
	 * One-dimensional sheets pick the piece by frame index, others by column.
	 */
	private static void applySkinFrame(SpriteSheet skin, int col, boolean isOneDimensional) {
		if (isOneDimensional) {
			skin.setFrame(col);
		} else {
			skin.setColumn(col);
		}
	}
	private static void drawSkinRow(Graphics g, int x, int y, int w, int h, SpriteSheet img, int lf, int cr, int rf, boolean isOneDimensional) {
		// The left piece sits at x and the right piece flush with the right edge, each width read
		// after its frame is applied; the centre piece tiles the width left between them.
		applySkinFrame(img, lf, isOneDimensional);
		int wl = img.getWidth();
		tileSkin(g, x, y, wl, h, img);
		applySkinFrame(img, rf, isOneDimensional);
		int sl = img.getWidth();
		tileSkin(g, x+w-sl, y, sl, h, img);
		applySkinFrame(img, cr, isOneDimensional);
		tileSkin(g, x+wl, y, w-(sl+wl), h, img);
	}
	/**
	 * Draws a 9-frame border: (top, center, bottom) rows of (corner, width, corner).
	 */
	public static void drawSkinFrame(Graphics g, int x, int y, int w, int h, SpriteSheet img, boolean isOneDimensional) {
		// Frames 0 to 2, 3 to 5 and 6 to 8 form the top, middle and bottom rows. The edge rows
		// take their heights from frames 0 and 6, and the middle row is drawn last, only when some
		// height remains.
		int wt = img.getFrameHeight(0);
		drawSkinRow(g, x, y, w, wt, img, 0, 1, 2, isOneDimensional);
		int wb = img.getFrameHeight(6);
		drawSkinRow(g, x, y+(h-wb), w, wb, img, 6, 7, 8, isOneDimensional);
		int wy = h-(wt+wb);
		if (wy > 0) {
			drawSkinRow(g, x, y+wt, w, wy, img, 3, 4, 5, isOneDimensional);
		}
	}
	
	public static void drawSkinColumn(Graphics g, int x, int y, int w, int h, SpriteSheet img) {
		// Rows
		int wt = img.getFrameHeight(0),wy = img.getFrameHeight(2),wl = h-(wt+wy);
		// Top part
		img.setFrame(0);
		tileSkin(g, x, y, w, wt, img);
		// Center part
		if (wl > 0) {
			img.setFrame(1);
			tileSkin(g, x, y+wt, w, wl, img);
		}
		// Bottom part
		img.setFrame(2);
		tileSkin(g, x, y+(h-wy), w, wy, img);
	}
	
	public static void drawSkinHorizontal(Graphics g, int x, int y, int w, int h, SpriteSheet img) {
		// Two rows only: frames 0 to 2 at frame 0's height, then frames 3 to 5 for the rest of h
		// in column mode.
		int wt = img.getFrameHeight(0);
		drawSkinRow(g, x, y, w, wt, img, 0, 1, 2, false);
		int wy  = h-wt;
		if (wy  > 0) {
			drawSkinRow(g, x, y+wt, w, wy, img, 3, 4, 5, false);
		}
	}

	public static void drawSkinBox(Graphics g, Rect rect, SpriteSheet img) {
		tileSkin(g, rect.getLeft()+0, rect.getTop()+0, rect.width, rect.height, img);
	}
	
	public static void drawSkinBoxFilled(Graphics g, Rect rect, SpriteSheet img) {
		// true selects pieces by frame index; drawSkinBoxNoFill passes false and selects by
		// column.
		drawSkinFrame(g, rect.getLeft(), rect.getTop(), rect.width, rect.height, img, true);
	}
	
	public static void drawSkinBoxNoFill(Graphics g, Rect rect, SpriteSheet img) {
		drawSkinFrame(g, rect.getLeft(), rect.getTop(), rect.width, rect.height, img, false);
	}
	
	public static int compare(int a, int b) {
		return a == b? 0 : (a > b? 1 : -1);
	}
	
	public static int max(int a, int b) {
		return a > b? a : b;
	}
	public static int min(int a, int b) {
		return a < b? a : b;
	}
	
	public static int clamp(int value, int max) {
		return clampRange(value, 0, max);
	}
	
	public static long clampLong(long value, long max) {
		// Applies max first and then 0, the same order as clampRange.
		value = value <= max? value : max;
		return value >= 0? value : 0;
	}
	
	public static void sortChildren(ViewGroup viewGroup, ValueComparator comparator) {
		// Runs under FrameMgr's lock. The children are sorted in a copy and written back in order,
		// and a layout is requested only if some position changed; with fewer than two children
		// nothing happens.
		synchronized(FrameMgr.getLock()) {
			boolean isNewOrder = false;
			int count = viewGroup.childCount();
			
			if (count > 1) {
				View[] children = new View[count];
				viewGroup.children.copyInto(children);

				BattleshipUtils.sortObjects(children, comparator);
				
				for (int i = 0; i < count; i++) {
					if (!isNewOrder && children[i] != viewGroup.children.elementAt(i)) {
						isNewOrder = true;
					}
					viewGroup.children.setElementAt(children[i], i); 
				}
				System.out.println(">>>FrameContainer.sortChildren()isNewOrder="+isNewOrder);
				if (isNewOrder) {
					viewGroup.requestLayout();
				}
			}
		}
	}
}
