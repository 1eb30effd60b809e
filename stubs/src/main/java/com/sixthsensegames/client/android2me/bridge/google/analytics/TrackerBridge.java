// Stand-in for the maker's Android analytics tracker bridge interface (not published); used by app.ui.Analytics.
package com.sixthsensegames.client.android2me.bridge.google.analytics;

public interface TrackerBridge {
	void sendAnalyticsEvent(String category, String action, String label, Long value);

	void sendAnalyticsScreenShowEvent(String screenName);
}
