/*
 * Static manager of the single server connection. It opens a Connection, wires a CommandDecoder on
 * stream 1 once connected, and relays service availability notices to listeners while keeping its
 * own set of available ids. connect() stores one pending callback, which is told once about
 * success or failure and then cleared. The shared instance is the callback given to Connection and
 * CommandDecoder, so every connection and command event comes back into its methods. Teardown runs
 * under the frame lock, and the dropping flag keeps a close notice that arrives during a drop from
 * dropping again.
 */
package app.ui;

import java.util.Vector;

public final class NetworkManager implements CommandListener2, ConnectionCallback {

    //contains Integer objects
    private static Vector availableServiceIds = new Vector();
    private static ConnectionStateListener statusListener = null;

    /**
     * True only while dropConnection2 is tearing down, so onConnectionClosed triggered by closing
     * the transport skips a second drop.
     */
    private static boolean dropping = false;
    private static Vector connectionListeners = new Vector();
    private static Vector serviceListeners = new Vector();
    /**
     * Current connection or null. connect replaces it, and a drop or a connection error clears it.
     */
    private static Connection connection;
    /**
     * Decoder on stream 1, created in onConnected. It is null before the first connection and
     * after a drop.
     */
    private static CommandDecoder messageHandler;
    // notified once about the result of the pending connect()
    private static ConnectionCallback pendingListener;
    /**
     * Callback object handed to Connection and CommandDecoder.
     */
    private static NetworkManager instance = new NetworkManager();

    /**
     * Does nothing itself. Calling it only forces the class and its static fields to be
     * initialized.
     */
    public static void initialize() {
    }

    /**
     * Sends command 7 with an empty body; the answer comes back through onIndices. It needs a
     * completed connection, since messageHandler is only set in onConnected.
     */
    public static void requestAvailableServices() {
        AppShell.getLogger().debug(">>>NetworkManager.requestAvailableServices()");
        messageHandler.send(7, ProtoWriter.newInstance().toByteArray());
    }

    /**
     * Maps codes 1 to 5 to text keys and shows the key in an error dialog. Any other code is shown
     * as its decimal text, so 7 gives "7".
     */
    public static void reportError(int error) {
        String key = error + "";
        switch (error) {
            case 5:
                key = "_errorconex";
                break;
            case 2:
                key = "_checkconerrioex";
                break;
            case 3:
                key = "_checkconerriaex";
                break;
            case 4:
                key = "_checkconerrsecex";
                break;
            case 1:
                key = "_checkconerrconnfex";
                break;
        }
        WindowManager.createDialogWithListener("_err", key, null);
    }

    /**
     * Adds a listener once, ignoring an equal duplicate. Listeners are later called in the order
     * they were added.
     */
    public static void addConnectionListener(ImConnectionListener cl) {
        AppShell.getLogger().debug("[NetworkConnection] ADD CONNECTION LISTENER: " + cl);
        if (!connectionListeners.contains(cl)) {
            connectionListeners.addElement(cl);
        }
    }

    /**
     * Same de-duplication as connection listeners, applied to service availability listeners.
     */
    public static void addServiceListener(NetworkServiceListener sl) {
        AppShell.getLogger().debug("[NetworkConnection] ADD NETWORK SERVICE LISTENER: " + sl);
        if (!serviceListeners.contains(sl)) {
            serviceListeners.addElement(sl);
        }
    }

    /**
     * Starts a connection only when no connect is pending and nothing is connected to the current
     * address. Otherwise the call is ignored and the given callback is never called. Any stale
     * connection is dropped before the new one is created.
     */
    public static void connect(ConnectionCallback connectionListener) {
        if (pendingListener == null && !isConnected()) {
            pendingListener = connectionListener;
            dropConnection2();
            connection = new Connection(getServerAddress(), instance);
        }
    }

    /**
     * Keeps each id at most once. Removal by a freshly boxed Integer works because Vector compares
     * elements with equals.
     */
    private static void updateServiceId(int serviceId, boolean availability) {
        if (availability) {
            if (!containsService(serviceId)) {
                availableServiceIds.addElement(new Integer(serviceId));
            }

        } else {
            if (containsService(serviceId)) {
                availableServiceIds.removeElement(new Integer(serviceId));
            }
        }
    }

    private static boolean containsService(int serviceId) {
        return availableServiceIds.contains(new Integer(serviceId));
    }

    /**
     * Clears the connection and the pending callback before calling that callback. connect checks
     * both, so the callback can start a new connect from inside itself. With no pending callback,
     * the error dialog is shown instead.
     */
    @Override
    public final void onConnectionError(int errorNumber) {
        connection = null;
        ConnectionCallback listener = pendingListener;
        if (listener != null) {
            pendingListener = null;
            listener.onConnectionError(errorNumber);
        } else {
            reportError(errorNumber);
        }
    }

    /**
     * Suspended profiles connect to guest.<server> on port 7790, others to the configured server
     * and port. isConnected compares against this address, so a change of profile state or
     * settings makes an open connection count as disconnected.
     */
    private static String getServerAddress() {
        if (ProfileState.isSuspended()) {
            return "socket://guest." + AppSettings.getServer() + ":7790";
        } else {
            return "socket://" + AppSettings.getServer() + ":" + AppSettings.getPort();
        }
    }

    /**
     * Order matters here. The decoder must exist and be routed on stream 1 before listeners
     * rebuild their senders, and the pending callback is told last, after every service is wired.
     * An exception in one listener is logged and does not stop the others.
     */
    @Override
    public final void onConnected() {
        AppShell.getLogger().debug("CONNECTION CREATED SUCCESS");
        messageHandler = new CommandDecoder(connection.dispatcher, instance);
        sendMessageTo(1, messageHandler);

        AppShell.getLogger().debug("CONNECTION OPENED : " + connectionListeners.size());
        for (int i = 0; i < connectionListeners.size(); i++) {
            try {
                AppShell.getLogger().debug("connectionListener.connectionOpened()=" + connectionListeners.elementAt(i));
                ((ImConnectionListener) connectionListeners.elementAt(i)).updateSender();
            } catch (Throwable th) {
                AppShell.getLogger().error("erron in connection listener: " + th);
            }
        }
        if (pendingListener != null) {
            AppShell.getLogger().debug("INFORMING " + pendingListener + " ABOUT SUCCESS");
            pendingListener.onConnected();
            pendingListener = null;
        }
    }

    @Override
    public final void onFinish() {
        ConnectionManager.disconnectNow();
    }

    /**
     * Kick notice from the server. The text gets ": " plus the message when the message is
     * non-empty. The method disconnects first, then shows an info dialog under the frame lock.
     */
    @Override
    public final void onName(String message) {
        AppShell.getLogger().debug("kick {arg=" + message + "}");
        String kickText = "_youkicked";
        if (message != null && message.length() > 0) {
            kickText += ": " + message;
        }
        EmptyMessageHandler handler = new EmptyMessageHandler(this);
        ConnectionManager.disconnectNow();

        synchronized (FrameMgr.getLock()) {
            WindowManager.createOptionDialog("_info", kickText, null, null, handler, -1, -1, -14, Defaults.H);
        }
    }

    /**
     * Dereferences the connection without a check, so it requires an open connection.
     */
    public static MessageRouter getMessageSender() {
        return connection.dispatcher;
    }

    /**
     * Routes a stream id to the consumer on the current connection. It does nothing when not
     * connected.
     */
    public static void sendMessageTo(int streamId, ByteConsumer em) {
        if (isConnected()) {
            connection.dispatcher.registerHandler(streamId, em);
        }
    }

    /**
     * Sets the connection's default handler. Calls while disconnected or with null are ignored.
     */
    public static void sendMessage(ByteConsumer em) {
        if (isConnected() && em != null) {
            connection.dispatcher.setDefaultHandler(em);
        }
    }

    /**
     * Listeners see the new list before the local set is replaced. The set is cleared and
     * refilled, so ids missing from the list disappear and repeated ids are stored once.
     */
    @Override
    public final void onIndices(int[] serviceIds) {
        AppShell.getLogger().debug(">>>NetworkManager.availableServicesResponse() servicesIds = " + BattleshipUtils.intArrayToString(serviceIds));
        for (int i = 0; i < serviceListeners.size(); i++) {
            NetworkServiceListener sl = (NetworkServiceListener) serviceListeners.elementAt(i);
            sl.onAvailableServices(serviceIds);
        }
        availableServiceIds.removeAllElements();
        for (int i = 0; i < serviceIds.length; i++) {
            updateServiceId(serviceIds[i], true);
        }
    }

    /**
     * Runs under the frame lock. It clears the decoder, detaches the connection before closing its
     * transport so isConnected is already false during the close, and closes the transport only if
     * it is running. The dropping flag blocks re-entry from onConnectionClosed while this runs.
     */
    private static void dropConnection2() {
        synchronized (FrameMgr.getLock()) {
            if (connection != null) {
                AppShell.getLogger().debug("[NetworkManager] dropConnection(" + dropping + ")");
                if (!dropping) {
                    dropping = true;
                    if (messageHandler != null) {
                        AppShell.getLogger().debug("[NetworkManager] removeMessageHandler(networkServiceMessageHandler)");
                        sendMessage(messageHandler);
                        messageHandler = null;
                    }
                    Transport c = connection.transport;
                    connection = null;
                    if (c != null && c.isRunning()) {
                        AppShell.getLogger().debug("[NetworkManager] closing transport");
                        c.close();
                    }
                    dropping = false;
                    AppShell.getLogger().debug("[NetworkManager] connection is dropped now");
                }
            } else {
                AppShell.getLogger().debug("[NetworkManager] skipping dropConnection, cuz connection=null");
            }
        }
    }

    /**
     * True only when a different connection has taken the place of the given one. It is false when
     * none is open or when it is the same one.
     */
    static boolean isReplaced(Connection closed) {
        return connection != null && connection != closed;
    }

    /**
     * Connected means the connection reports connected and its URL still equals getServerAddress,
     * ignoring case.
     */
    public static boolean isConnected() {
        return connection != null && connection.connected && connection.serverUrl.equalsIgnoreCase(getServerAddress());
    }

    /**
     * Sends command 2 with the value as int32 field 1 through the decoder. It requires a completed
     * connection.
     */
    public static void sendRequest(int network) {
        CommandDecoder commandDecoder = messageHandler;
        ProtoWriter protoWriter = ProtoWriter.newInstance();
        protoWriter.writeInt32(1, network);
        commandDecoder.send(2, protoWriter.toByteArray());
    }

    /**
     * When connected and the flag is true, it first sends command 1 with an empty body and waits
     * 100 ms before closing. The connection is dropped either way, and an interrupt only shortens
     * the wait.
     */
    public static void disconnect(boolean reason) {
        if (isConnected() && reason) {
            final byte[] array = ProtoWriter.newInstance().toByteArray();
            messageHandler.send(1, array);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            }
        }
        dropConnection2();
    }

    /**
     * Listeners are told first, then the id is added to the local set.
     */
    @Override
    public final void onSeek(int serviceId) {
        AppShell.getLogger().debug("serviceAvailable {arg=" + serviceId + "}");
        for (int i = 0; i < serviceListeners.size(); i++) {
            ((NetworkServiceListener) serviceListeners.elementAt(i)).onServiceAvailable(serviceId);
        }
        updateServiceId(serviceId, true);
    }

    /**
     * Listeners are told first, then the id is removed from the local set.
     */
    @Override
    public final void onMode(int serviceId) {
        AppShell.getLogger().debug("serviceUnavailable {arg=" + serviceId + "}");
        for (int i = 0; i < serviceListeners.size(); i++) {
            ((NetworkServiceListener) serviceListeners.elementAt(i)).onServiceUnavailable(serviceId);
        }
        updateServiceId(serviceId, false);
    }

    /**
     * Drops the connection unless a drop is already in progress. Every connection listener is then
     * told under the frame lock, and one that throws is logged while the rest still run.
     */
    @Override
    public final void onConnectionClosed() {
        synchronized(FrameMgr.getLock()) {
            if (!dropping) {
                AppShell.getLogger().debug("[NetworkManager] >> dropping connection due connection closed");
                dropConnection2();
                AppShell.getLogger().debug("[NetworkManager] << dropping connection due connection closed");
            } else {
                AppShell.getLogger().debug("[NetworkManager] skipping connection dropping: isDropConnection=true");
            }
            AppShell.getLogger().debug("[NetworkManager] notifying connection listeners about connection closing");
            for (int i = 0; i < connectionListeners.size(); i++) {
                try {
                    ((ImConnectionListener) connectionListeners.elementAt(i)).onConnectionClosed();
                } catch (Throwable e) {
                    AppShell.getLogger().error("Error calling connectionClosed(): " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the value to the status listener only if one is set.
     */
    @Override
    public final void onVolume(int playerId) {
        if (statusListener != null) {
            statusListener.onServiceStatus(playerId);
        }
    }

    /**
     * Only one status listener is kept, and each call replaces the previous one.
     */
    public static void setStatusListener(ConnectionStateListener sl) {
        statusListener = sl;
    }

    public static void clearStatusListener() {
        statusListener = null;
    }
}
