/*
 * Shows an advertising panel that starts with a loading sprite overlay and swaps it for a decoded
 * banner image once showBanner receives a PriceRequest. Each content item is wrapped in a
 * focusable, full-width Container tagged 0 and added as the panel's only child. The panel
 * registers itself with BannerManager when inflated and again just before detaching. A horizontal
 * swipe across it asks BannerManager for the neighbouring banner.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class AdsContainer extends ContentPanel
{
  boolean loading = true;
  /**
   * Holds the loading overlay until the first banner replaces it, and is null afterwards.
   */
  ImageItem content = null;

  public AdsContainer()
  {
    int size = AppContext.spriteSize;
    content = new LoadingOverlay(this, ResourceLoader.getSprite(size));
    content.setFlag(16, true);
    content.setMatchParentWidth(true);

    app.ui.View adPanel = new Container(content);
    adPanel.setTag(0);
    adPanel.setMatchParentWidth(true);
    adPanel.setFocusable(true);
    addChild(adPanel);
  }

  final void showBanner(PriceRequest request) {
    byte[] bannerBytes = request.imageData;
    // A null imageData leaves the loading overlay in place, and nothing else changes.
    Image bannerImage = bannerBytes == null ? null : Image.createImage(bannerBytes, 0, bannerBytes.length);
    if (bannerImage == null) return;
    app.ui.View bannerFrame = new PagedBannerFrame(this, bannerImage, request);

    bannerFrame.setFlag(16, true);
    bannerFrame.setMatchParentWidth(true);
    app.ui.View adPanel = new Container(bannerFrame);
    adPanel.setTag(0);
    adPanel.setMatchParentWidth(true);
    adPanel.setFocusable(true);
    // The old children are removed first, so the panel never holds both the overlay and the
    // banner.
    removeAllChildren();
    addChild(adPanel);
    content = null;

    // Only windows tagged 0, 110, 35 or 115 rebuild their items to pick up the new banner; any
    // other window keeps its current layout.
    BaseWindow currentWindow = WindowManager.getCurrentWindow();
    if (currentWindow != null)
      if ((currentWindow.getTag() == 0) || (currentWindow.getTag() == 110) || (currentWindow.getTag() == 35) || (currentWindow.getTag() == 115))
        currentWindow.rebuildItems();
  }

  @Override
  protected final void onFinishInflate() {
    super.onFinishInflate();
    BannerManager.addBannerView(this);
  }

  // a horizontal swipe longer than a quarter of the width switches to the previous or next banner
  @Override
  public final boolean handleKeyEvent(app.ui.MouseAction event) {
    boolean eaten = true;
    // The threshold uses integer division: with a width of 242 the drag must exceed 60 pixels, and
    // a drag of exactly 60 falls through to the default handling.
    if (event.translatedX - event.getLiveX() > bounds.width / 4) {
      event.updateBase();
      BannerManager.showPreviousBanner();
    }
    else if (event.getLiveX() - event.translatedX > bounds.width / 4) {
      event.updateBase();
      BannerManager.showNextBanner();
    }
    else {
      eaten = super.handleKeyEvent(event);
    }
    return eaten;
  }

  @Override
  protected final void detach() {
    onFinishInflate();
    super.detach();
  }
}
