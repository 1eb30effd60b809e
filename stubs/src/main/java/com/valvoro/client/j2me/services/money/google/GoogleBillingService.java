// Stand-in for the Android store billing service the client loads by name (app.ui.BillingModule), which is the
// maker's own and not published. This machine has no store: it initialises (payment system "googleplay", the name
// the client's own remove-ads request uses), owns no purchase, knows every product id, consumes nothing, and every
// purchase ends as not paid.
package com.valvoro.client.j2me.services.money.google;

import java.util.Vector;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.BuyContentListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.ConsumeFinishedListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingBridge;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingInitializeListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.QueryInventoryListener;

public class GoogleBillingService implements GoogleBillingBridge {

	public void init(GoogleBillingInitializeListener listener, String publicKey) {
		listener.onInitializationFinished(true, "googleplay");
	}

	public void queryInventory(QueryInventoryListener listener) {
		listener.onInventoryReceived(true, new Purchase[0]);
	}

	public void buyContent(Integer priceId, String productId, String contentName, BuyContentListener listener) {
		Purchase purchase = new Purchase();
		purchase.priceId = priceId != null ? priceId.intValue() : 0;
		purchase.mSku = productId;
		purchase.contentName = contentName;
		listener.onPurchaseFinished(false, purchase);
	}

	public void consumePurchase(String purchaseToken, ConsumeFinishedListener listener) {
		if (listener != null) {
			listener.onConsumeFinishedListener(false, new Purchase());
		}
	}

	public void consumePurchases(Vector purchases, ConsumeFinishedListener listener) {
		for (int i = 0; listener != null && i < purchases.size(); i++) {
			listener.onConsumeFinishedListener(false, (Purchase) purchases.elementAt(i));
		}
	}

	public String[] validateProductIds(String[] productIds) {
		return productIds;
	}
}
