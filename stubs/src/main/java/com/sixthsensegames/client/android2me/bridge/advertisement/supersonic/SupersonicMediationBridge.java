// Stand-in for the maker's Android Supersonic rewarded-video bridge interface (not published); used by
// app.ui.ProfileState and app.ui.SupersonicBridgeHolder.
package com.sixthsensegames.client.android2me.bridge.advertisement.supersonic;

public interface SupersonicMediationBridge {
	String getName();

	void initRewardedVideo(long userId);
}
