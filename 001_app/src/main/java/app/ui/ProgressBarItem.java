package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The vertical scroll bar of a ScrollPane: a thumb along the bar's height whose position is the
 * value and whose size shrinks as maxValue grows. Dragging the thumb scrolls.
 */
public final class ProgressBarItem extends Slider {

  /** Skin of the thumb (three frames: top, middle, bottom); null draws plain rectangles. */
  private static SpriteSheet defaultStyle;

  private SpriteSheet style;

  public ProgressBarItem() {
    style = defaultStyle;
    // The width is the skin's width, or 4 pixels without a skin.
    setWidth(style != null ? style.getWidth() : 4);
    setMatchParentHeight(true);
  }

  public static void setDefaultStyle(SpriteSheet skin) {
    defaultStyle = skin;
  }

  @Override
  protected final int getTrackLength() {
    return bounds.height;
  }

  @Override
  public final boolean handleKeyEvent(MouseAction action) {
    boolean hovered = super.handleKeyEvent(action);
    if (hovered) {
      // Only a hovered bar follows the pointer, and only by its vertical move.
      drag(action.deltaY);
    }
    return hovered;
  }

  @Override
  public final void draw(Graphics g) {
    if (hasFlag(8192) && UiUtils.isClipVisible(g, bounds)) {
      int thumb = thumbSize();
      int free = bounds.height - thumb;
      // Thumb offset: with height 100, thumb 20 and value 5 of 10, top is 5 * 80 / 10 = 40. A
      // maxValue of 0 keeps the thumb at the top without dividing.
      int top = maxValue > 0 ? value * free / maxValue : 0;
      if (style != null) {
        UiUtils.drawSkinColumn(g, bounds.getLeft(), bounds.getTop() + top, bounds.width, thumb, style);
      } else {
        g.setColor(Defaults.textColor);
        g.fillRect(bounds.getLeft(), bounds.getTop() + top, bounds.width, thumb);
      }
    }
  }

  @Override
  protected final void dispatchAnimate(int ticks) {
  }
}
