/*
 * Callback receiving the registration result; RequestManager keys registration requests on it.
 */
package app.ui;

public interface dc extends OperationHandler {
	abstract void onRegistrationResult(ErrorDetail2 resultDetail);
}
