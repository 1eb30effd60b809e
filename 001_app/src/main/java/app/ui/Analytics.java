/*
 * Forwards analytics events and screen views to a tracker that init loads by reflection, and only
 * when AppConfig reports an Android market build. Until init succeeds, tracker stays null and both
 * send methods do nothing.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.google.analytics.TrackerBridge;

public final class Analytics {
	private static TrackerBridge tracker = null;
	
	public static void init() {
		if(AppConfig.isAndroidMarket()) {
			try {
				// If loading or instantiating the class fails, the error is caught and printed,
				// and tracker is left null.
				Class trackerClazz = Class.forName("com.valvoro.client.j2me.eventstracker.TrackerBridgeImpl");
				if (trackerClazz != null) {
					tracker = (TrackerBridge)trackerClazz.newInstance();
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
	
	public static void sendEvent(String category, String action, String label, Long value) {
		if(tracker != null) {
			tracker.sendAnalyticsEvent(category, action, label, value);
		}
	}
	
	public static void sendScreenView(BaseWindow screen2) {
		if(tracker != null) {
			String screenName;
			String title= screen2.title;
			if(title != null && title.length() != 0) {
				screenName = Strings.translateIn(title, "en");
			} else {
				// A window with no title is reported as its class name followed by " wndId=" and
				// its tag.
				screenName = new StringBuffer().append(screen2.getClass().getName()).append(" wndId=").append(screen2.getTag()).toString();
			}
			tracker.sendAnalyticsScreenShowEvent(screenName);
		}
	}
}
