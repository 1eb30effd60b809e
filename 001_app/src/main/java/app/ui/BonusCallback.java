/*
 * Receives the bonus value pushed by BillingService, where a missing value arrives as 0.
 */
package app.ui;

public interface BonusCallback {

    void onBonusSelected(int i);
}
