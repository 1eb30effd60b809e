/*
 * Measures and draws text with a platform Font, optionally mixed with an ImageFont. When useGlyphs
 * is set and a glyph set is present, characters inside its range use the image glyphs and every
 * other run of characters uses the Font; when useGlyphs is off, each call goes to BitmapFont. The
 * Font constructor and setFont turn useGlyphs on, while the ImageFont[] constructor turns it off
 * and hands the sets to the BitmapFont fields. Width, height and drawing methods split text the
 * same way, so measured widths match what drawText paints. Shared instances for a few sizes and
 * styles are built once from Defaults and returned by the static getters.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontStyle extends BitmapFont {

  /**
   * Static instances are created when the class loads and shared by every caller of the getters.
   */
  private static FontStyle smallBold = new FontStyle(Font.getFont(Defaults.fontFace, Defaults.fontStyle, Defaults.smallSize));
  private static FontStyle smallPlain = new FontStyle(Font.getFont(Defaults.fontFace, Font.STYLE_BOLD, Defaults.smallSize));

  private static FontStyle mediumBold = new FontStyle(Font.getFont(Defaults.fontFace, Defaults.fontStyle, Defaults.mediumSize));
  private static FontStyle mediumPlain = new FontStyle(Font.getFont(Defaults.fontFace, Font.STYLE_BOLD, Defaults.mediumSize));
  private static FontStyle largeBold = new FontStyle(Font.getFont(Defaults.fontFace, Defaults.fontStyle, Defaults.largeSize));
  private static FontStyle mediumUnderlined = new FontStyle(Font.getFont(Defaults.fontFace, Defaults.fontStyle | Font.STYLE_UNDERLINED, Defaults.mediumSize));

  /**
   * Selects between this class's Font-and-glyph code and the BitmapFont implementation in every
   * measuring and drawing method.
   */
  public boolean useGlyphs;

  public Font font = null;
  public ImageFont glyphs = null;

  public FontStyle(Font font) {
    this.font = font;
    setUseGlyphs(true);
  }

  public FontStyle(ImageFont[] fonts) {
    for (int i = 0; i < fonts.length; i++) {
      ImageFont glyphSet = fonts[i];
      // At most three sets are kept; later ones are ignored. currentSet always points at the first
      // set.
      if (setCount < 3) {
        glyphSets[setCount++] = glyphSet;
        currentSet = glyphSets[0];
      }
    }
    setUseGlyphs(false);
  }

  private static void drawSubstring(Graphics g, String str, int start, int length, int x, int y) {
    g.drawSubstring(str, start, length, x, y, Graphics.TOP | Graphics.LEFT);
  }

  private void setUseGlyphs(boolean use) {
    useGlyphs = use;
    if (!use) {
      glyphs = null;
    }
  }

  private static int maxInt(int a, int b) {
    return a > b ? a : b;
  }

  /**
   * Runs of characters outside the glyph range are measured with one font.substringWidth call
   * each, and in-range characters add their getAdvance. If 'a' and 'b' are outside and '1' inside,
   * "ab1" gives substringWidth of "ab" plus the advance of '1'. tmpWidth holds the start of the
   * pending run, or -1 when there is none.
   */
  private int measureWidth(String str, int start, int end) {
    int width = 0;

    if (glyphs != null) {
      int tmpWidth = -1;
      char c;

      while (start < end) {
        if (glyphs.isInRange(c = str.charAt(start))) {
          if (tmpWidth >= 0) {
            width += font.substringWidth(str, tmpWidth, start - tmpWidth);
            tmpWidth = -1;
          }
          width += glyphs.getAdvance(c);
        } else {
          if (tmpWidth < 0) {
            tmpWidth = start;
          }
        }
        start++;
      }

      // A run still open at the end of the string is measured here.
      if (tmpWidth >= 0) {
        width += font.substringWidth(str, tmpWidth, end - tmpWidth);
      }
    } else {
      width = font.substringWidth(str, start, end - start);
    }

    return width;
  }

  /**
   * Draws the text with the same split as measureWidth: each run outside the glyph range is drawn
   * with the Font and advances currentX by its measured width, and each in-range character is
   * drawn as a glyph. The Graphics font is restored at the end.
   */
  private void drawText(Graphics g, int x, int y, String text, int start, int end) {
    int currentX = 0;
    int lastEnd = start;
    char c;

    Font prevFont = g.getFont();
    g.setFont(font);

    if (glyphs != null) {
      // Vertically centers Font runs against taller glyph cells: with 16 glyph rows and a font
      // height of 12, Font text is drawn 2 pixels lower.
      int yDiff = Math.max(0, (glyphs.rows - font.getHeight()) / 2);
      int tmpStart = -1;
      String tmp = text;
      for (int i = start; i < end; i++) {
        c = tmp.charAt(i);
        if (glyphs.isInRange(c)) {
          if (tmpStart >= 0) {
            drawSubstring(g, tmp, tmpStart, i - tmpStart, x + currentX, y + yDiff);
            currentX += font.substringWidth(tmp, tmpStart, i - tmpStart);
            tmpStart = -1;
          }
          drawChar(g, x + currentX, y, c);
          currentX += glyphs.getAdvance(c);
        } else {
          if (tmpStart < 0) {
            tmpStart = i;
          }
        }
      }

      if (tmpStart >= 0) {
        drawSubstring(g, tmp, tmpStart, end - tmpStart, x + currentX, y + yDiff);
      }
    } else {
      // Without a glyph set the whole range is drawn with the Font in one call.
      drawSubstring(g, text, lastEnd, end - lastEnd, x + currentX, y);
    }

    g.setFont(prevFont);
  }

  public static FontStyle getSmallBold() {
    return smallBold;
  }

  public static FontStyle getMediumBold() {
    return mediumBold;
  }

  public static FontStyle getMediumUnderlined() {
    return mediumUnderlined;
  }

  public static FontStyle getMediumPlain() {
    return mediumPlain;
  }

  private boolean findSetIndex(char c) {
    return glyphs != null && glyphs.isInRange(c);
  }

  @Override
  public final int getBaseline() {
    // In glyph mode, the larger of the glyph value and the widths of two wide letters of the Font.
    return (useGlyphs
        ? maxInt(glyphs != null ? glyphs.columns : 0, maxInt(font.charWidth('W'), font.charWidth('\u0429')))
        : super.getBaseline());
  }

  @Override
  public final int getCharWidth(char ch) {
    // Characters outside the glyph range, or any character when no glyph set is present, use the
    // Font's width.
    return (useGlyphs
        ? (!findSetIndex(ch)
            ? font.charWidth(ch)
            : glyphs.getAdvance(ch))
        : super.getCharWidth(ch));
  }

  @Override
  public final int getStringWidth(String str) {
    // Only getStringWidth checks for null, returning 0 for it.
    return (str != null
        ? (useGlyphs
            ? measureWidth(str, 0, str.length())
            : super.getStringWidth(str))
        : 0);
  }

  @Override
  public final int getSubstringWidth(String str, int start, int end) {
    return (useGlyphs
        ? measureWidth(str, start, end)
        : super.getSubstringWidth(str, start, end));
  }

  @Override
  public final int getBufferWidth(StringBuffer buffer, int start, int end) {
    return (useGlyphs
        ? measureWidth(buffer.toString(), start, end)
        : super.getBufferWidth(buffer, start, end));
  }

  public final void setFont(Font font) {
    this.font = font;
    setUseGlyphs(true);
  }

  @Override
  public final void drawChar(Graphics g, int x, int y, char ch) {
    if (useGlyphs) {
      if (findSetIndex(ch)) {
        glyphs.drawChar(g, x, y, ch);
      } else {
        g.setFont(font);
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
      }
    } else {
      super.drawChar(g, x, y, ch);
    }
  }

  @Override
  public final void drawString(Graphics g, int x, int y, int anchor, String text) {
    if (useGlyphs) {
      // The measured width lets BitmapFont.alignX turn a right or centered anchor into a left x
      // before drawing.
      drawText(g, BitmapFont.alignX(getStringWidth(text), x, anchor), alignY(y, anchor), text, 0, text.length());
    } else {
      super.drawString(g, x, y, anchor, text);
    }
  }

  @Override
  public final void drawSubstring(Graphics g, int x, int y, String text, int start, int end) {
    if (useGlyphs) {
      drawText(g, x, y, text.toString(), start, end);
    } else {
      super.drawSubstring(g, x, y, text, start, end);
    }
  }

  @Override
  public final void drawBuffer(Graphics g, int x, int y, StringBuffer buffer) {
    if (useGlyphs) {
      drawText(g, x, y, buffer.toString(), 0, buffer.length());
    } else {
      super.drawBuffer(g, x, y, buffer);
    }
  }

  @Override
  public final int getLineHeight() {
    // Lines are as tall as the taller of a glyph cell and the Font.
    return (useGlyphs
        ? maxInt(glyphs != null ? glyphs.rows : 0, font.getHeight())
        : super.getLineHeight());
  }

  @Override
  public final int getCharHeight(char ch) {
    return (useGlyphs
        ? (findSetIndex(ch)
            ? glyphs.rows
            : font.getHeight())
        : super.getCharHeight(ch));
  }

  @Override
  public final int getStringHeight(String str) {
    return (useGlyphs
        ? maxInt(glyphs != null ? glyphs.rows : 0, font.getHeight())
        : super.getStringHeight(str));
  }
}
