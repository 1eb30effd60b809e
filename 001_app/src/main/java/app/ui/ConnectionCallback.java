package app.ui;

/**
 * Told once about the result of NetworkManager.connect and later about the close of the
 * connection.
 */
public interface ConnectionCallback {

    void onConnected();

    /**
     * From Connection.run, errorCode is one of 1 to 5.
     */
    void onConnectionError(int errorCode);

    void onConnectionClosed();
}
