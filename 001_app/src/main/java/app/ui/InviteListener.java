/*
 * Marker interface adding no members to OperationHandler.
 */
package app.ui;

public interface InviteListener extends OperationHandler {
}
