// Stand-in for the Android analytics tracker the client loads by name (app.ui.Analytics); the maker's own, not
// published. It writes each event to the log (standard output).
package com.valvoro.client.j2me.eventstracker;

import com.sixthsensegames.client.android2me.bridge.google.analytics.TrackerBridge;

public class TrackerBridgeImpl implements TrackerBridge {
	public void sendAnalyticsEvent(String category, String action, String label, Long value) {
		System.out.println("[analytics] event category=" + category + " action=" + action + " label=" + label
				+ " value=" + value);
	}

	public void sendAnalyticsScreenShowEvent(String screenName) {
		System.out.println("[analytics] screen " + screenName);
	}
}
