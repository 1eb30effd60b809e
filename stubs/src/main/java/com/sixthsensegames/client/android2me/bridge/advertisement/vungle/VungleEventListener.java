// Stand-in for the maker's Android Vungle video bridge callback (not published); implemented by app.ui.VungleVideoListener.
package com.sixthsensegames.client.android2me.bridge.advertisement.vungle;

public interface VungleEventListener {
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoLengthMillis);
}
