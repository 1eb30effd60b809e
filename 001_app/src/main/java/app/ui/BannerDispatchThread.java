/*
 * Delivers one banner to every listener registered with AdsService, on its own thread and holding
 * FrameMgr.getLock(), so addListener and removeListener cannot change the list during the loop.
 */
package app.ui;

final class BannerDispatchThread extends Thread
{
  private final app.ui.AdsService owner;
  private final app.ui.Banner banner;

  BannerDispatchThread(app.ui.AdsService owner, app.ui.Banner banner)
  {
    this.owner = owner; this.banner = banner; } 
  @Override
  public final void run() { synchronized (app.ui.FrameMgr.getLock())
    {
      for (int k = 0; k < app.ui.AdsService.getListeners().size(); k++) {
        ((app.ui.BannerListener)app.ui.AdsService.getListeners().elementAt(k)).onNewBanner(banner);
      }
    } }

}
