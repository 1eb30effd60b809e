// Stand-in for the maker's Android billing bridge callback (not published); implemented by app.ui.ContentPurchaseListener.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface BuyContentListener {
	void onPurchaseFinished(boolean success, Purchase purchase);
}
