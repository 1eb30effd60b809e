package app.ui;

/**
 * Registered with NetworkManager.addConnectionListener: updateSender is called when a connection
 * is opened (to register the service's message handler), onConnectionClosed when it is closed.
 */
public interface ImConnectionListener {

    void updateSender();

    /**
     * The counterpart of updateSender, called when the connection is closed.
     */
    void onConnectionClosed();
}
