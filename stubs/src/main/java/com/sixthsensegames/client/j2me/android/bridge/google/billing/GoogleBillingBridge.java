// Stand-in for the maker's Android billing bridge interface (Google Play in-app billing), which is not
// published anywhere. Only the members app.ui.BillingModule/BillingHelper/BillingInitListener/PurchaseChecker call.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

import java.util.Vector;

public interface GoogleBillingBridge {

	void init(GoogleBillingInitializeListener listener, String publicKey);

	void queryInventory(QueryInventoryListener listener);

	void buyContent(Integer priceId, String productId, String contentName, BuyContentListener listener);

	void consumePurchase(String purchaseToken, ConsumeFinishedListener listener);

	void consumePurchases(Vector purchases, ConsumeFinishedListener listener);

	String[] validateProductIds(String[] productIds);
}
