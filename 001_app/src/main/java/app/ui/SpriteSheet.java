/*
 * Selects and draws one frame from either a single image cut into a columns by rows grid or an
 * array of images indexed row * columns + column. setRow, setColumn and setFrame choose the frame
 * and, in array mode, also swap image to it; draw clips to one grid cell or draws the current
 * image whole.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

   public final int ANCHOR_START = 0;

   public final int ANCHOR_CENTER = 1;

   public final int ANCHOR_END = 2;

   public Image image = null;

   public Image[] images = null;

   public int frameWidth;

   public int columns;

   int rows;

   private int index;

   private boolean paused;

   private boolean dirty;

   private int frameHeight;

   private int column;

   private int row;

   public SpriteSheet(final Image image, final int columns, final int rows) {
      this.image = image;
      this.initFrames(columns, rows);
   }

   public SpriteSheet(final Image[] images, final int columns, final int rows) {
      this.images = images;
      image = this.images[0];
      this.initFrames(columns, rows);
   }

   private void initFrames(final int columns, final int rows) {
      dirty = false;
      paused = false;
      this.columns = columns;
      this.rows = rows;
      // Frame size is the integer division of the image size, taken from the first image in array
      // mode.
      frameWidth = image.getWidth() / columns;
      frameHeight = image.getHeight() / rows;
      setColumn(0);
      setRow(0);
      index = 0;
   }

   public final void setFrame(final int n) {
      if ((n >= 0) && (n < (columns * rows))) {
         // Frame numbers run row by row: with 3 columns, frame 7 is row 2, column 1.
         setRow(n / columns);
         setColumn(n % columns);
         return;
      }
      throw new IllegalArgumentException("Image number out of range: " + n);
   }

   public final SpriteSheet copy() {
      // The copy shares the same image or images and starts at frame 0.
      return (images != null) ? new SpriteSheet(images, columns, rows) : new SpriteSheet(image, columns, rows);
   }

   public final void setRow(final int n) {
      if ((n >= 0) && (n < rows)) {
         row = n;
         if (images != null) {
            image = images[(row * columns) + column];
         }
         return;
      }
      throw new IllegalArgumentException("State number out of range: " + n);
   }

   public final void setColumn(final int n) {
      if ((n >= 0) && (n <= (columns - 1))) {
         column = n;
         if (images != null) {
            image = images[(row * columns) + column];
         }
         return;
      }
      throw new IllegalArgumentException("Image number out of range: " + n);
   }

   public final Image getImage(final int n) {
      return images[(row * columns) + n];
   }

   public final int getFrameHeight(final int n) {
      return (images != null) ? getImage(n).getHeight() : frameHeight;
   }

   public final void drawCentered(final Graphics graphics, final int n, final int n2) {
      draw(graphics, n - (frameWidth / 2), n2 - (frameHeight / 2));
   }

   public final void draw(final Graphics graphics, final int n, final int n2) {
      if (images == null) {
         UiUtils.pushClip(graphics);
         try {
            // Only the current cell shows: the whole image is shifted left and up by the cell's
            // offset under a frame-sized clip, so 16-pixel frames at column 2, row 1 draw it at
            // x-32, y-16. Anchor 20 is Graphics.TOP | Graphics.LEFT.
            graphics.clipRect(n, n2, frameWidth, frameHeight);
            graphics.drawImage(image, n - (frameWidth * column), n2 - (frameHeight * row), 20);
         }
         finally {
            UiUtils.popClip(graphics);
         }
      }
      else {
         graphics.drawImage(image, n, n2, 20);
      }
   }

   public final int getWidth() {
      return (images != null) ? image.getWidth() : frameWidth;
   }

   public final int getHeight2() {
      return (images != null) ? image.getHeight() : frameHeight;
   }

}
