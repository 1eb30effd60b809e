/*
 * Background loader that waits for AdsService to hand it a BannerSource, then loads a banner from
 * that source with AdsService as the listener for the result.
 */
package app.ui;

final class FetchBannerThread extends Thread
{
  app.ui.BannerSource pendingBanner;

  @Override
  public final void run()
  {
    synchronized (this) {
      // Wakes fetchBanner2, which is waiting for this thread to start.
      notifyAll();
      while (AdsService.isPending()) {
        try {
          wait();
        }
        catch (InterruptedException ex) {
        }
        // The source is used only if a fetch is still pending and the service is active. It is
        // cleared afterwards, so one hand-off loads at most once.
        if ((pendingBanner != null) && (AdsService.isPending()) && (AdsService.instanceOrNull().active)) {
          AdsService.log("fetching banner from FetchBannerThread");
          pendingBanner.loadBanner(AdsService.instanceOrNull());
        }
        pendingBanner = null;
      }
    }
  }
}
