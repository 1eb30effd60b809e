/*
 * Receives the server's order-check reply for one purchase. It writes the verdict into the
 * one-element array shared with isPurchaseConsumable, then wakes the thread blocked on that array.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

final class OrderCheckCallback implements ItemActionListener {
		private final boolean[] result;
		private final Purchase purchase;

		OrderCheckCallback(boolean[] result, Purchase purchase) {
			this.result = result;
			this.purchase = purchase;
		}

		@Override
		public final void removeOperationClass(Class operation) {
		}

		@Override
		public final void notifyOperationClass(Class operation, boolean onStart) {
			// Any operation notification also wakes the waiting thread and leaves result[0] as it
			// is.
			synchronized (result) {
				result.notifyAll();
			}
		}

		@Override
		public final void onItemAction(Ref ref, int resultCode, String message) {
			// Index 1 is a found order, and only statuses 3 or 4 mark it consumable. Index 8 sends
			// the purchase to the server instead. Any other index just wakes the waiter with
			// false.
			if (ref.index == 1) {
				BillingHelper.log("checkOrderResponse ok, status=" + resultCode + " contentName=" + message);
				if (resultCode == 4 || resultCode == 3) {
					BillingHelper.log("Order for " + purchase.mSku + " is " + resultCode + ", adding it to consume list...");
					result[0] = true;
				}
			} else if (ref.index == 8) {
				BillingHelper.log("Order not found for " + purchase.mSku + ", buying this content on server");
				BillingHelper.buyContentOnServer(purchase);
			}
			synchronized (result) {
				result.notifyAll();
			}
		}
	}
