/*
 * Logs every video view report. For a completed view only, it registers a new bonus callback with
 * BillingService under a fixed provider key, so that the resulting purchase message is answered;
 * partial views register nothing.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.vungle.VungleEventListener;

public final class VungleVideoListener implements VungleEventListener {

    public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoLengthMillis) {
        AppShell.getLogger().debug(new StringBuffer("onVideoView: ").append(isCompletedView).append(" ").append(watchedMillis).append(" ").append(videoLengthMillis).toString());
        if (isCompletedView) {
            BillingService.registerPurchaseMessageHandler(new VungleBonusCallback(this), "vungle");
        }
    }

}
