/*
 * Drives banner timing from animation ticks through an invisible view registered with the frame
 * manager. Each inc is added to two counters. One switches to the next banner once it reaches
 * 5000, and the other toggles the loading flag of views with content once it passes 750, making
 * them blink. Both stop while BannerManager.bannersEnabled is false.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class BannerTicker extends View {

    public BannerTicker() {
        FrameMgr.addWindow(this, 40, 1);
        setLayoutVisible(false);
    }

    @Override
    public final void draw(Graphics g) {
    }

    @Override
    protected final void dispatchAnimate(int inc) {
        if (BannerManager.bannersEnabled) {

            BannerManager.rotateTicks += inc;
            if (BannerManager.rotateTicks >= 5000 && BannerManager.banners.size() > 0) {
                int nextIndex = BannerManager.currentIndex + 1;
                if (nextIndex >= BannerManager.banners.size()) {
                    nextIndex = 0;
                }
                // If the next banner is not yet due, rotateTicks is not reset, so the switch is
                // retried on every tick. With one banner nextIndex equals currentIndex and nothing
                // changes.
                if (nextIndex != BannerManager.currentIndex &&
                        (BannerManager.showBanner(nextIndex))) {
                    BannerManager.rotateTicks = 0;
                }
            }

            BannerManager.blinkTicks += inc;
            if (BannerManager.blinkTicks > 750) {
                BannerManager.blinkTicks = 0;
                for (int i = 0; i < BannerManager.bannerViews.size(); i++) {
                    AdsContainer adsContainer = (AdsContainer) BannerManager.bannerViews.elementAt(i);
                    if (adsContainer.content == null)
                        continue;
                    adsContainer.loading = !adsContainer.loading;
                    // Only views that have content are toggled and redrawn; the rest are skipped.
                    adsContainer.content.invalidateBounds();
                }
            }
        }
    }

}
