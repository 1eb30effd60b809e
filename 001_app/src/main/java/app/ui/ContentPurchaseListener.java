/*
 * Receives the store's result for requestContentPurchase; a successful purchase goes to the server
 * through buyContentOnServer, and a failure is dropped without logging.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.BuyContentListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class ContentPurchaseListener implements BuyContentListener {

		public final void onPurchaseFinished(boolean success, final Purchase info) {
			if (success) {
				BillingHelper.buyContentOnServer(info);
			}
		}
	}
