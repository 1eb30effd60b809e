// Stand-in for the Android Supersonic rewarded-video bridge the client loads by name (app.ui.SupersonicBridgeHolder);
// the maker's own, not published. This machine has no ad network: no rewarded video is ever loaded.
package com.valvoro.client.j2me.services.advertisement.supersonic;

import com.sixthsensegames.client.android2me.bridge.advertisement.supersonic.SupersonicMediationBridge;

public class SupersonicMediationBridgeImpl implements SupersonicMediationBridge {
	public String getName() {
		return "supersonic";
	}

	public void initRewardedVideo(long userId) {
		System.out.println("[ads] supersonic: no rewarded video for user " + userId);
	}
}
