/*
 * Draws a banner image with a translucent bottom band. The band carries the PriceRequest header
 * after a left arrow, a right arrow at the far edge, and a row of page dots, one per entry in
 * BannerManager.banners. The font is loaded once and shared by all instances.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PagedBannerFrame extends ImageItem
{
  private final app.ui.AdsContainer owner;
  private final app.ui.PriceRequest pending;
  private static FontStyle font;

  PagedBannerFrame(app.ui.AdsContainer owner, Image src, app.ui.PriceRequest pending)
  {
    super(src); this.owner = owner; this.pending = pending;
  }

  @Override
  public final void draw(Graphics g) {
    super.draw(g);
    Rect rect = bounds;
    int y = rect.getTop() + rect.height * 3 / 4;
    int x = rect.getLeft();
    if (font == null) {
      font = ResourceLoader.getFont(Colors.defaultFont);
    }
    UiUtils.setTranslucency(true);
    UiUtils.fillTranslucentRect(g, x, y, rect.width, rect.height - rect.height * 3 / 4, -1728053248);
    UiUtils.setTranslucency(false);
    g.setColor(16777215);

    String itemLabel = "< " + pending.header;
    int leftArrowX = rect.getLeft() + font.getBaseline() / 2;
    int textY = y + font.getLineHeight() / 4;
    font.drawBuffer(g, leftArrowX, textY, new StringBuffer(itemLabel));
    // The right arrow is inset a quarter of the line height from the right edge.
    int rightArrowX = rect.getRight() - font.getLineHeight() / 4 - font.getStringWidth(">");
    font.drawChar(g, rightArrowX, textY, '>');

    // one page indicator per banner, centred along the bottom
    int circleDiameter = (rect.height - rect.height * 3 / 4) * 15 / 100;
    // Example: a frame 160 pixels tall has a 40-pixel band, giving 6-pixel dots, an 18-pixel gap
    // and a total width of 54 for three banners; the dots sit 12 pixels above the bottom edge.
    int circleGap = circleDiameter * 3;
    int totalWidth = BannerManager.banners.size() * circleDiameter + (BannerManager.banners.size() - 1) * circleGap;
    int circleX = BattleshipUtils.halfAbsDiff(rect.width, totalWidth);
    int circleY = rect.getBottom() - circleDiameter * 2;
    for (int i = 0; i < BannerManager.banners.size(); i++) {
      // A banner whose showTime is still ahead of the current clock gets one colour and every
      // other banner another; the current index overrides both.
      int circleColor = ((PriceRequest)BannerManager.banners.elementAt(i)).showTime > System.currentTimeMillis() ? 3291734 : 7640768;
      if (i == BannerManager.currentIndex) circleColor = 16777215;
      g.setColor(circleColor);
      g.fillArc(circleX, circleY, circleDiameter, circleDiameter, 0, 360);
      circleX += circleGap;
    }
  }
}
