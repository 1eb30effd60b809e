/*
 * Operation handler that UpdateManager tells whether to proceed.
 */
package app.ui;

public interface LoginStateListener
extends OperationHandler {
    public void onLoginStateChanged(boolean proceed);
}
