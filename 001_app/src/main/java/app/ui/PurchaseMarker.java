/*
 * Empty marker interface; BillingService keeps a private static field of this type.
 */
package app.ui;

public interface PurchaseMarker {
}
