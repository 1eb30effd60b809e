/*
 * Receives price entries; ProfileManager.onEntries calls it after removing its registration.
 */
package app.ui;

public interface PricesListener extends OperationHandler {
	public void onPrices(Handshake msg, Entry[] prices);
}
