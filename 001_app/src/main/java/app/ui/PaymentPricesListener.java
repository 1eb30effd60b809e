/*
 * Receives payment system prices for one content name. When the result index is 1 and at least one
 * price came back, it writes the encoded first price into the ads-removal banner's first button
 * text, replacing the first "##", and shows the banner as a dialog. The dialog's
 * PaymentPricesCallback then starts the purchase at that same first price. No banner, or a banner
 * without buttons, means no dialog.
 */
package app.ui;

final class PaymentPricesListener implements ItemsNamedListener {
	private final GameWindowFactory factory;
	private final String contentName;

	PaymentPricesListener(GameWindowFactory factory, String contentName)
	{
		this.factory = factory;
		this.contentName = contentName;
	}

	static String getContentName(PaymentPricesListener listener)
	{
		return listener.contentName;
	}

	final public void removeOperationClass(Class holder)
	{
	}

	final public void notifyOperationClass(Class holder, boolean remove)
	{
		AppShell.getLogger().error("paymentSystemPriceRequest - reject");
	}

	final public void onItemsNamed(Ref msg, GameRecord[] paySystemPrices, String errorMessage)
	{
		LogSink tunnel = AppShell.getLogger();
		StringBuffer sb = new StringBuffer();
		sb.append("paymentSystemPricesResponse() resultCode=");
		sb.append(msg.index);
		tunnel.debug(sb.toString());
		if (msg.index == 1) {
			if (paySystemPrices.length > 0) {
				PriceRequest tr = BannerManager.getAdsRemoveBanner();
				if (tr != null) {
					if (tr.buttons.length > 0) {
						// The edited key is assigned back into the button object that the banner
						// manager returned.
						tr.buttons[0].key = TextUtils.replaceFirst(tr.buttons[0].key, "##", PriceEncoder.encode(paySystemPrices[0]));
						final Screen ws = BannerManager.createDialog(tr.header, tr.imageData, tr.text, tr.buttons, false, new PaymentPricesCallback(this, paySystemPrices));
						ws.instant = true;
					}
				}
			}
		}
	}
}
