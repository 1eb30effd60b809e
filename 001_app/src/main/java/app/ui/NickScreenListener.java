/*
 * Marker interface with no members beyond those of OperationHandler.
 */
package app.ui;

public interface NickScreenListener extends OperationHandler {
}
