/*
 * Listens on the price offer dialog. When the dialog reports event 2 with result code 0, it logs
 * the content name and the first price, then requests that content's purchase at prices[0]. Other
 * events and result codes do nothing.
 */
package app.ui;

final class PaymentPricesCallback implements ChildListener {
	private final PaymentPricesListener owner;
	private final GameRecord[] prices;

	PaymentPricesCallback(PaymentPricesListener owner, GameRecord[] prices)
	{
		this.owner = owner;
		this.prices = prices;
	}

	final public void onChildEvent(int eventType, final View parent, final View child)
	{
		if (eventType == 2) {
			if (((BaseWindow)child).resultCode == 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("contentName=");
				sb.append(PaymentPricesListener.getContentName(owner));
				sb.append(" paySystemPrices[0]=");
				// PaymentPricesListener builds this callback only after checking that
				// paySystemPrices is non-empty, so prices[0] exists.
				sb.append(prices[0]);
				AppShell.getLogger().debug(sb.toString());
				BillingHelper.requestContentPurchase(PaymentPricesListener.getContentName(owner), prices[0]);
			}
		}
	}
}
