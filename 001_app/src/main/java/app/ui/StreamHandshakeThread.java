/*
 * Probes a new StreamTransport by writing one zero byte and waiting for any reply byte, then wakes
 * the thread blocked in handshake().
 */
package app.ui;

import java.io.IOException;

final class StreamHandshakeThread extends Thread
{

    StreamHandshakeThread(StreamTransport transport)
    {
        this.transport = transport;
    }

    @Override
    public final void run()
    {
        StreamTransport t = transport;
        // sends a zero byte; any byte read back marks the stream as working
        try
        {
            t.output.write(0);
            t.output.flush();
            int b = t.input.read();
            if(b != -1) {
                t.handshakeOk = Boolean.TRUE;
            }
        }
        catch(IOException e) { }
        // It notifies even after an IOException, so handshake() returns FALSE at once instead of
        // waiting out its 60 s.
        synchronized(t)
        {
            t.notifyAll();
        }
        return;
    }

    private final StreamTransport transport;
}
