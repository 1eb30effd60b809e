/*
 * Login callbacks; EventForwarder calls onAcceptedChanged when a dialog closes.
 */
package app.ui;

public interface LoginCallback extends OperationHandler {
   void onAccepted();

   void onAcceptedChanged(boolean accepted);
}
