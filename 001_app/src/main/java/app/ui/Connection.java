package app.ui;

import java.io.IOException;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * One socket connection to the server: socket -> StreamTransport -> MessageRouter. It is opened on
 * its own thread because the transport's handshake blocks; the callback is told the result
 * (onConnected, or onConnectionError with the codes NetworkManager.reportError knows) and, once,
 * when an open connection closes.
 */
final class Connection implements TransportListener, Runnable {

    MessageRouter dispatcher;
    Transport transport;
    boolean connected;
    final String serverUrl;
    private final ConnectionCallback callback;

    Connection(String url, ConnectionCallback callback) {
        this.serverUrl = url;
        this.callback = callback;
        // Both final fields are set before start, so run sees them; the thread starts from the
        // constructor, so run may begin before the constructor returns.
        new Thread(this).start();
    }

    public final void run() {
        int error = 0;
        boolean opened = false;
        StreamConnectionAdapter stream = null;
        try {
            stream = new StreamConnectionAdapter((StreamConnection) Connector.open(serverUrl, Connector.READ_WRITE), this);
            transport = new StreamTransport(stream, this);
            transport.setIdleTimeout();
            transport.setPingInterval();
            dispatcher = new MessageRouter(transport);
            // This is set only after the whole chain is built; a close reported before it finds
            // connected false and is not passed on.
            connected = true;
            opened = true;
        } catch (ConnectionNotFoundException e) {
            // Codes passed to onConnectionError: 1 target or protocol not found, 2 I/O failure, 3
            // bad URL or parameter, 4 permission refused, 5 anything else.
            error = 1;
        } catch (IOException e) {
            error = 2;
        } catch (IllegalArgumentException e) {
            error = 3;
        } catch (SecurityException e) {
            error = 4;
        } catch (Exception e) {
            // e.g. the handshake failed
            error = 5;
        }
        // onConnected is called outside the try, so an exception from the callback is never
        // reported as a connection error.
        if (opened) {
            callback.onConnected();
            return;
        }
        AppShell.getLogger().error("[Connection] can't connect to " + serverUrl + ": " + error);
        // This closes a stream that opened before a later step failed. Because connected is still
        // false, only onConnectionError reports the failure.
        if (stream != null) {
            stream.close();
        }
        callback.onConnectionError(error);
    }

    /**
     * Called by the stream when it is closed, by whichever side; only an open connection reports
     * it, and only once.
     */
    final void streamClosed() {
        // Under the frame lock, where connections are closed on purpose and replaced: a close
        // made on purpose is told at once, before anything connects anew, and the close of a
        // connection already replaced by a newer one must not drop the new one.
        synchronized (FrameMgr.getLock()) {
            // The test and clear of connected happen under this object's lock, so a close reported
            // by both the stream and the transport is passed on only once.
            synchronized (this) {
                if (!connected) {
                    return;
                }
                connected = false;
            }
            AppShell.getLogger().debug("[Connection] closed: " + serverUrl);
            if (!NetworkManager.isReplaced(this)) {
                callback.onConnectionClosed();
            }
        }
    }

    public final void onMessage(byte[] payload) throws ProtoException {
        dispatcher.parse(payload);
    }

    public final void onClosed(Transport t) {
        t.close();
        streamClosed();
    }

    public final void onError(Exception e) {
        AppShell.getLogger().error("[Connection] " + e);
        // A broken stream closes the connection; a message that does not parse is only logged.
        if (e instanceof IOException && !(e instanceof ProtoException)) {
            onClosed(transport);
        }
    }
}
