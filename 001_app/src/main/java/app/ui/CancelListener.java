/*
 * Marker interface extending OperationHandler, with no extra methods.
 */
package app.ui;

public interface CancelListener extends OperationHandler {
}
