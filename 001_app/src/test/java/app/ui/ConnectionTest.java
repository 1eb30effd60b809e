package app.ui;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The socket glue: Connection -> StreamTransport -> MessageRouter against a plain local socket. */
public class ConnectionTest {

    /** Records what the connection reports. */
    static final class Recorder implements ConnectionCallback, ByteConsumer {
        int connected, closed, error = -1;
        byte[] received;

        public synchronized void onConnected() { connected++; notifyAll(); }
        public synchronized void onConnectionError(int code) { error = code; notifyAll(); }
        public synchronized void onConnectionClosed() { closed++; notifyAll(); }
        public synchronized void consume(byte[] body) { received = body; notifyAll(); }
    }

    @BeforeClass
    public static void logger() {
        AppShell.logger = new ConsoleLogger();
    }

    private static void waitFor(Object lock, long ms) throws InterruptedException {
        synchronized (lock) {
            lock.wait(ms);
        }
    }

    @Test
    public void framesAPacketBothWaysAndReportsTheServerClosingOnce() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Recorder r = new Recorder();
        Connection c = new Connection("socket://127.0.0.1:" + server.getLocalPort(), r);
        Socket s = server.accept();
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        assertEquals(0, in.read()); // handshake
        out.write(0);
        out.flush();
        for (int i = 0; i < 50 && r.connected == 0; i++) waitFor(r, 100);
        assertEquals(1, r.connected);
        assertTrue(c.connected);

        c.dispatcher.registerHandler(6, r);
        c.dispatcher.dispatch(r, new byte[] {8, 1});
        // varint length, then {1: service 6, 2: body}
        byte[] frame = new byte[in.read()];
        in.readFully(frame);
        assertArrayEquals(new byte[] {8, 6, 18, 2, 8, 1}, frame);

        out.write(new byte[] {0, 6, 8, 6, 18, 2, 16, 0}); // a keep-alive byte, then a reply
        out.flush();
        for (int i = 0; i < 50 && r.received == null; i++) waitFor(r, 100);
        assertArrayEquals(new byte[] {16, 0}, r.received);

        s.close();
        for (int i = 0; i < 50 && r.closed == 0; i++) waitFor(r, 100);
        Thread.sleep(300);
        assertEquals(1, r.closed);
        assertFalse(c.connected);
        server.close();
    }

    @Test
    public void aRefusedSocketIsAnIoError() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = server.getLocalPort();
        server.close();
        Recorder r = new Recorder();
        new Connection("socket://127.0.0.1:" + port, r);
        for (int i = 0; i < 50 && r.error < 0; i++) waitFor(r, 100);
        assertEquals(2, r.error);
        assertEquals(0, r.connected);
    }
}
