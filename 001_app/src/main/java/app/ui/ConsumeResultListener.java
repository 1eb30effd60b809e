/*
 * Receives the store's answer to a single consume started by handlePurchaseEvent, and only logs
 * whether it succeeded and for which content.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.ConsumeFinishedListener;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class ConsumeResultListener implements ConsumeFinishedListener {
		public final void onConsumeFinishedListener(boolean isConsumed, Purchase purchase) {
			BillingHelper.log("Purchase consume result: isConsumed=" + isConsumed + " contentName=" + purchase.contentName);
		}
	}
