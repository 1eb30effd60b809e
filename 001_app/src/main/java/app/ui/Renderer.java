package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Renderer is responsible for drawing View's background.
 */
public abstract class Renderer {

  /**
   * Set once in the constructor.
   */
  private boolean visible;

  public Renderer() {
    visible = true;
  }

  /**
   *
   * @param g
   *          Graphics context for painting
   * @param rect
   *          Rendered area
   */
  public abstract void render(Graphics g, Rect rect);

}
