/*
 * Callback for buyContentOnServer's order-status request; it logs the server's result code and
 * message and ignores operation notifications.
 */
package app.ui;

final class ContentBuyCallback implements ItemListener2 {

		@Override
		public final void removeOperationClass(Class operation) {
		}

		@Override
		public final void notifyOperationClass(Class operation, boolean onStart) {
		}

		@Override
		public final void onItem(Ref ref) {
			BillingHelper.log("contentBuyResponse resultCode=" + ref.index + " msg=" + ref.label);
		}
	}
