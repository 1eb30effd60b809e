// Stand-in for the Android Appodeal ads bridge the client loads by name (app.ui.AppodealBridgeHolder); the maker's
// own, not published. This machine has no ad network: ads are never enabled.
package com.valvoro.client.j2me.services.advertisement.appodeal;

import com.sixthsensegames.client.android2me.bridge.advertisement.appodeal.AppodealBridge;

public class AppodealBridgeImpl implements AppodealBridge {
	public boolean isEnabled() {
		return false;
	}
}
