/*
 * Draws the loading sprite with a translucent band over its bottom quarter. While the owning
 * AdsContainer is still loading, it also draws a localized loading message centred in that band.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class LoadingOverlay extends ImageItem
{
  private final app.ui.AdsContainer owner;

  LoadingOverlay(app.ui.AdsContainer owner, SpriteSheet src)
  {
    super(src); this.owner = owner;
  }

  @Override
  public final void draw(Graphics g) {
    super.draw(g);
    Rect rect = bounds;
    // The band height is the height minus three quarters of it, so rounding never leaves a gap: a
    // height of 101 puts the band 75 pixels down and makes it 26 pixels tall.
    int y = rect.getTop() + rect.height * 3 / 4;
    int x = rect.getLeft();
    if (outlineProvider == null) {
      // The font is fetched on the first draw and kept in outlineProvider.
      outlineProvider = ResourceLoader.getFont(Colors.defaultFont);
    }
    UiUtils.setTranslucency(true);
    UiUtils.fillTranslucentRect(g, x, y, rect.width, rect.height - rect.height * 3 / 4, -1728053248);
    UiUtils.setTranslucency(false);

    // The owner's loading flag is read on every draw.
    if (owner.loading) {
      String message = Strings.localize("_actionsloading");
      int msgX = rect.getLeft() + BattleshipUtils.halfAbsDiff(rect.width, outlineProvider.getStringWidth(message));
      int msgY = y + BattleshipUtils.halfAbsDiff(rect.height - rect.height * 3 / 4, outlineProvider.getStringHeight(message));
      g.setColor(16777215);
      outlineProvider.drawBuffer(g, msgX, msgY, new StringBuffer(message));
    }
  }
}
