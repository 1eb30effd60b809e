// Stand-in for the maker's Android billing bridge callback (not published); implemented by app.ui.ConsumeResultListener.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface ConsumeFinishedListener {
	void onConsumeFinishedListener(boolean consumed, Purchase purchase);
}
