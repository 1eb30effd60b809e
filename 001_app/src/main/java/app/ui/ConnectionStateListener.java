/*
 * Receives the status number that NetworkManager forwards from onVolume to its one registered
 * listener.
 */
package app.ui;

public interface ConnectionStateListener {

    void onServiceStatus(int status);
}
