/*
 * Receives the price and message that BillingService.sendMessage forwards to its one listener.
 */
package app.ui;

public interface PurchaseEventListener {

    void onPurchaseEvent(int price, OptionsMessage message);
}
