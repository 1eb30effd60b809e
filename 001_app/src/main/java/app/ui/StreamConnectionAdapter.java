package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.StreamConnection;

/**
 * ByteStreamConnection over a MIDP StreamConnection (the socket opened by Connection). Closing it
 * tells the owning Connection.
 */
final class StreamConnectionAdapter implements ByteStreamConnection {

    private final StreamConnection connection;
    private final InputStream input;
    private final OutputStream output;
    private final Connection owner;
    private boolean open = true;

    StreamConnectionAdapter(StreamConnection connection, Connection owner) throws IOException {
        this.connection = connection;
        this.owner = owner;
        try {
            input = connection.openInputStream();
            output = connection.openOutputStream();
        } catch (IOException e) {
            // If either stream fails to open, the socket is closed before the exception goes on to
            // the caller.
            connection.close();
            throw e;
        }
    }

    public final boolean isOpen() {
        return open;
    }

    public final InputStream openInputStream() {
        return input;
    }

    public final OutputStream openOutputStream() {
        return output;
    }

    public final void close() {
        // Only the flag is checked under the lock. A second close returns at once, so the owner is
        // told only once.
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
        }
        // Each close is tried on its own, so a failing stream does not stop the others or the
        // owner's notice.
        try {
            input.close();
        } catch (IOException e) {
        }
        try {
            output.close();
        } catch (IOException e) {
        }
        try {
            connection.close();
        } catch (IOException e) {
        }
        owner.streamClosed();
    }
}
