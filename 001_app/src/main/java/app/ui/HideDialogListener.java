/*
 * Marker interface; its only methods come from OperationHandler.
 */
package app.ui;

public interface HideDialogListener extends OperationHandler {
}
