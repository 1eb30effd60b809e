/*
 * Marker handler type; ProfileManager.onDone removes its registration.
 */
package app.ui;

public interface ResetRequestListener extends OperationHandler {
}
