/*
 * Callback for receiving a new banner, implemented by AdsService and by the banner views.
 */
package app.ui;

public abstract interface BannerListener
{
  public abstract void onNewBanner(app.ui.Banner banner);
}
