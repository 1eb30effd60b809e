// Stand-in for the Android Ogury ads bridge the client loads by name (app.ui.OguryBridgeHolder); the maker's own,
// not published. This machine has no ad network: there is no interstitial to show.
package com.valvoro.client.j2me.services.advertisement.ogury;

import com.sixthsensegames.client.android2me.bridge.advertisement.ogury.OguryBridge;

public class OguryBridgeImpl implements OguryBridge {
	public void showInterstitial() {
		System.out.println("[ads] ogury: no interstitial to show");
	}
}
