/*
 * Draws characters from one image laid out as a grid of cells, covering the characters from
 * startChar to lastChar. Without recoloring, drawChar draws the whole image clipped to one cell.
 * With recoloring, the constructor copies the image into an ARGB array, and drawChar copies the
 * cell into a buffer, turning white pixels into the Graphics color and magenta pixels transparent,
 * then draws it with drawRGB. A probe image in the constructor finds how the device stores those
 * colors, so the pixel matching works. getAdvance gives the spacing FontStyle uses between
 * characters.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {

  private final int[] widths;
  private final int startChar;
  private final int lastChar;
  /**
   * Width of one glyph cell in pixels.
   */
  int columns;
  /**
   * Height of one glyph cell in pixels.
   */
  int rows;
  private final Image image;
  private final int[] pixels;
  private final int imageWidth;
  private final int imageHeight;
  private int cellHeight;
  private int cellWidth;
  private int coloringType = 0;
  private boolean needsRecolor;
  private int[] buffer;
  private int colorWhite;
  private int colorMagenta;
  private int colorTransparent;

  public ImageFont(Image glyphs, int[] widths, int startChar, int lastChar, int rowHeight, int glyphWidth, boolean doRecolor) {
    this.imageWidth = glyphs.getWidth();
    this.imageHeight = glyphs.getHeight();
    this.startChar = startChar;
    this.lastChar = lastChar;
    this.cellHeight = rowHeight;
    this.cellWidth = glyphWidth;
    this.widths = widths;
    // Both are cell counts: an image 128 pixels wide with glyphWidth 8 gives columns 16.
    this.columns = imageWidth / glyphWidth;
    this.rows = imageHeight / rowHeight;
    this.needsRecolor = doRecolor;

    if (needsRecolor) {
      if (buffer == null) {
        buffer = new int[columns * (rows + 1)];
      }

      // detect how the device stores these colors in an RGB image
      int[] rgb = new int[]{0xFFFFFFFF, 0xFFFF00FF, 0xFF00FF, 0xFFFFFF};
      // Known colors are written into a 2x2 RGB image and read back. Exact values give type 0,
      // channels rounded to 0xFC give type 1, and anything else gives type 2, which records the
      // values read back for the recolor loop to compare against.
      Image.createRGBImage(rgb, 2, 2, true).getRGB(rgb, 0, 2, 0, 0, 2, 2);
      if (rgb[0] == 0xFFFFFFFF && rgb[1] == 0xFFFF00FF && rgb[2] == 0xFF00FF) {
        coloringType = 0;
      } else if (rgb[0] == 0xFFFCFCFC && rgb[1] == 0xFFFC00FC && rgb[2] == 0xFC00FC) {
        coloringType = 1;
      } else {
        coloringType = 2;
        this.colorWhite = rgb[0];
        this.colorMagenta = rgb[1];
        this.colorTransparent = rgb[2];
      }

      FrameMgr.getLogger().debug("coloringType=" + coloringType);
      FrameMgr.getLogger().debug("whiteColor=" + rgb[0]);
      FrameMgr.getLogger().debug("magentaColorOpaque=" + rgb[1]);
      FrameMgr.getLogger().debug("magentaColorTransparent=" + rgb[2]);

      // A full ARGB copy of the image with a row stride of imageWidth; drawChar reads cells from
      // it, and no Image is kept.
      this.pixels = new int[imageWidth * (imageHeight + 1)];
      glyphs.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
      this.image = null;
    } else {
      this.pixels = null;
      this.image = glyphs;
    }
  }

  public final void drawChar(Graphics g, int dstX, int dstY, char character) {
    final int originalClipX = g.getClipX();
    final int originalClipY = g.getClipY();
    final int originalClipWidth = g.getClipWidth();
    final int originalClipHeight = g.getClipHeight();

    int w = getAdvance(character);
    int h = rows;

    // Nothing is drawn for characters outside the range or for a cell lying wholly outside the
    // clip.
    if (!isInRange(character)
        || dstX >= originalClipX + originalClipWidth
        || dstY >= originalClipY + originalClipHeight
        || dstX <= originalClipX - w
        || dstY <= originalClipY - h) {
      return; // Out of clip window
    }

    // Splits the character index by cellWidth: with cellWidth 16, index 37 gives startX 2 and
    // startY 5. The cell's source position is then rows*startX down and columns*startY across.
    int index = character - startChar;
    int startX = index / cellWidth; // what line
    int startY = index % cellWidth; // what column

    int color = g.getColor();
    if (needsRecolor) {
      int translateX = g.getTranslateX();
      int translateY = g.getTranslateY();

      // Clipping
      int offsetX = 0;
      int offsetY = 0;
      int diff = 0;

      // Trims the cell to the clip by hand: with dstX 3 and clip x 5, offsetX becomes 2, w shrinks
      // by 2 and dstX moves to 5. The right and bottom edges are trimmed in the same way.
      if ((diff = dstX - originalClipX) < 0) {
        offsetX = -diff;
        w += diff;
        dstX = originalClipX;
      }

      if ((diff = dstY - originalClipY) < 0) {
        offsetY = -diff;
        h += diff;
        dstY = originalClipY;
      }

      if ((diff = (dstX + w) - (originalClipX + originalClipWidth)) > 0) {
        w -= diff;
      }

      if ((diff = (dstY + h) - (originalClipY + originalClipHeight)) > 0) {
        h -= diff;
      }

      if (w > 0 && h > 0) {
        // The translation is removed and added to the destination instead, so the glyph lands at
        // the same place on screen. The finally block puts the translation back.
        g.translate(-translateX, -translateY);
        try {
          dstX += translateX;
          dstY += translateY;

          // Index in pixels of the first visible pixel of the cell, after the clip offsets.
          int i = (offsetY + rows * startX) * imageWidth + columns * startY + offsetX;
          // White text is drawn straight from the image copy with no recoloring.
          if (color == 0xFFFFFF) {
            g.drawRGB(pixels, i, imageWidth, dstX, dstY, w, h, true);
          } else {
            // The text color is made fully opaque before it replaces white pixels.
            color |= 0xFF000000;
            int k = 0;
            int[] p = pixels;
            int[] buf = buffer;

            // White becomes the text color, opaque and transparent magenta both become fully
            // transparent 0, and any other pixel is kept.
            if (coloringType == 0) {
              for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                  int pixel = p[i++];
                  switch (pixel) {
                  case 0xFFFFFFFF:
                    buf[k++] = color;
                    break;
                  case 0xFFFF00FF:
                  case 0xFF00FF:
                    buf[k++] = 0;
                    break;
                  default:
                    buf[k++] = pixel;
                    break;
                  }
                }

                // Skips the rest of the image row so i starts the cell's next row.
                i += imageWidth - w;
              }
            } else if (coloringType == 1) {
              for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                  int pixel = p[i++];
                  switch (pixel) {
                  case 0xFFFCFCFC:
                    buf[k++] = color;
                    break;
                  case 0xFFFC00FC:
                  case 0xFC00FC:
                    buf[k++] = 0;
                    break;
                  default:
                    buf[k++] = pixel;
                    break;
                  }
                }

                i += imageWidth - w;
              }
            } else {
              for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                  int pixel = p[i++];
                  if (pixel == colorWhite) {
                    buf[k++] = color;
                  } else if (pixel == colorTransparent || pixel == colorMagenta) {
                    buf[k++] = 0;
                  } else {
                    buf[k++] = pixel;
                  }
                }

                i += imageWidth - w;
              }
            }

            g.drawRGB(buffer, 0, w, dstX, dstY, w, h, true);
          }
        } finally {
          g.translate(translateX, translateY);
        }
      }

    } else {
      // The clip is narrowed to the cell, and the whole image is drawn shifted so that the cell
      // lands at the destination. The original clip is restored after.
      g.clipRect(dstX, dstY, w, h);
      g.drawImage(image, dstX - columns * startY, dstY - rows * startX, Graphics.TOP | Graphics.LEFT);
      g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
    }
  }

  public final boolean isInRange(char ch) {
    return ch >= startChar && ch <= lastChar;
  }

  /**
   * Horizontal advance of the given character.
   */
  public final int getAdvance(char character) {
    // Width from the per-character table when one exists, else columns. Characters outside the
    // range get half of columns, for example 10 for 20.
    return (isInRange(character) ? (widths != null ? widths[character - startChar] : columns) : (columns >>> 1));
  }
}
