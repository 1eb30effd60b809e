/*
 * Callback type for pending operations, keyed by its operation interface class. It is told on
 * successful registration, on refusal, and on cancellation.
 */
package app.ui;

public interface OperationHandler {

    void notifyOperationClass(Class opClass, boolean canceled);

    void removeOperationClass(Class opClass);
}
