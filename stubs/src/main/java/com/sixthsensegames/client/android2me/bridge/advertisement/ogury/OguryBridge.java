// Stand-in for the maker's Android Ogury ads bridge interface (not published); used by app.ui.GameWindow.
package com.sixthsensegames.client.android2me.bridge.advertisement.ogury;

public interface OguryBridge {
	void showInterstitial();
}
