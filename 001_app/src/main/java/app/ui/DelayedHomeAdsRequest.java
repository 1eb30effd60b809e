/*
 * Sends the owner's home-ads request after waiting about two seconds on its own monitor, away from
 * the caller's thread.
 */
package app.ui;

final class DelayedHomeAdsRequest extends Thread
{
  private final app.ui.AdsService owner;

  DelayedHomeAdsRequest(app.ui.AdsService owner)
  {
    this.owner = owner; }

  @Override
  public final void run() {
    synchronized (this) {
      try {
        wait(2000L);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The request is sent even if the wait ended early with an exception.
    owner.sendHomeAdsRequest();
  }
}
