// Stand-in for the maker's Android billing bridge callback (not published); implemented by app.ui.BillingInitListener.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface GoogleBillingInitializeListener {
	void onInitializationFinished(boolean success, String paymentSystem);
}
