/*
 * Fills the whole rectangle through UiUtils.fillRectGradient with the one color value given to the
 * constructor.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Renders the area with a single color value.
 */
public final class ClipRenderer extends Renderer {

  private int itemId;
  private boolean clipped = false;

  public ClipRenderer(int iconWidth) {
    super();
    itemId = iconWidth;
  }

  @Override
  public final void render(Graphics g, Rect rect) {
    boolean saved = false;
    // The shared UiUtils translucency flag is saved and restored around the fill, so later drawing
    // sees it unchanged.
    if (clipped) {
      saved = UiUtils.isTranslucency();
      UiUtils.setTranslucency(clipped);
    }
    UiUtils.fillRectGradient(g, rect, itemId);
    if (clipped) {
      UiUtils.setTranslucency(saved);
    }
  }
}
