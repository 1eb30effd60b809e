/*
 * Callback receiving the invite request result, delivered by RequestManager.onErrorCleared.
 */
package app.ui;

public interface df extends OperationHandler {
   void onRegistrationComplete(ErrorDetail2 detail);
}
