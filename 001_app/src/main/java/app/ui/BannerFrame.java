/*
 * Displays the current AdsService banner as an image and opens its link when key 8 is released. It
 * subscribes to AdsService when onAttach changes flag 32768, receiving the current banner
 * immediately, and unsubscribes in onFinishInflate. While visible and focused it feeds animation
 * deltas to AdsService.countRequests, which triggers the next fetch.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class BannerFrame extends ImageItem
  implements app.ui.BannerListener
{
  private app.ui.Banner banner;

  public BannerFrame()
  {
    super((Image) null);
  }

  @Override
  public final void onNewBanner(app.ui.Banner bannerToShow) { if (bannerToShow != null) {
      banner = bannerToShow;
      // A null banner is ignored, so the frame keeps its last image.
      setImage(bannerToShow.getImage());
      requestLayout();
    } }

  @Override
  public final boolean hitTest(app.ui.MouseAction event)
  {
    // Pointer hits never land on this frame; it reacts to keys only.
    return false;
  }

  @Override
  protected final void onFinishInflate() {
    AdsService.removeListener(this);
  }

  @Override
  public final boolean dispatchKeyUp(int keyCode) {
    boolean handled = false;
    if (keyCode == 8) {
      onDetach();
      handled = true;
    } else {
      handled = super.dispatchKeyUp(keyCode);
    }
    return handled;
  }

  @Override
  protected final void onAttach() {
    // Subscribing only when the flag changes keeps repeated onAttach calls from registering and
    // taking focus again.
    boolean oldAttached = super.hasFlag(32768);

    super.onAttach();

    if (oldAttached != super.hasFlag(32768)) {
      requestFocus();
      AdsService.addListener(this);
    }
  }

  @Override
  protected final void dispatchAnimate(int delta) {
    // Deltas count only when flag 512 is clear, the frame's top parent is the focused content and
    // the canvas is shown.
    if ((super.hasFlag(512)) || (FrameMgr.getFocusedContent() != getTopParent()) || (FrameMgr.isCanvasHidden())) return;

    AdsService.countRequests(delta);
  }

  @Override
  public final void onDetach()
  {
    FrameMgr.getLogger().debug(">>>BannerFrame.onFire()");
    // Before any banner arrives, the key does nothing.
    if (banner != null) {
      FrameMgr.getLogger().debug(">>>BannerFrame.onFire() following the link: " + UiUtils.quote((Object) banner.getLink()));
      AppShell.openUrl(banner.getLink(), false);
    }
  }
}
