/*
 * Fills a rectangle with UiUtils' clipped gradient, passing its corner size, offsets, alpha and a
 * start angle that is fixed at construction.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area with a clipped gradient.
 */
public final class RoundRenderer extends Renderer {

  private int startAngle;
  private int cornerWidth;
  private int cornerHeight;
  private int offsetX;
  public int alpha;
  private int offsetY;

  public RoundRenderer(int radius, int arcHeight, int alpha) {
    this(radius, arcHeight, arcHeight, alpha);
  }

  private RoundRenderer(int radius, int arcHeight,
                        int offsetX, int offsetY) {
    this.cornerWidth = radius;
    this.cornerHeight = arcHeight;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // Fill opacity starts at 50 and startAngle at 0. alpha is public, so it can be changed before
    // render.
    this.alpha = 50;
    this.startAngle = 0;
  }

  @Override
  public final void render(Graphics g, Rect rect) {
    UiUtils.fillGradientClipped(g,
        rect.getLeft(), rect.getTop(), rect.width, rect.height,
        cornerWidth, cornerHeight, offsetX, offsetY,
        alpha, startAngle);
  }
}
