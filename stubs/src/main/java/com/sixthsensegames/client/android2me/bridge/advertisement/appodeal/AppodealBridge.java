// Stand-in for the maker's Android Appodeal ads bridge interface (not published); used by app.ui.AdsService.
package com.sixthsensegames.client.android2me.bridge.advertisement.appodeal;

public interface AppodealBridge {
	boolean isEnabled();
}
