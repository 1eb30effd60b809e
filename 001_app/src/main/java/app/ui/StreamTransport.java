/*
 * Frames byte messages over a ByteStreamConnection, using several threads that share this object's
 * package-visible fields. The constructor opens both streams and runs a handshake, then starts a
 * writer that drains the outgoing queue, a reader that feeds the listener, and a monitor for idle
 * timeout and pings. send only queues a message. The reader and writer stamp lastReceived and
 * lastSent, and the monitor compares these against idleTimeout and pingInterval. close stops every
 * loop by clearing running and waking the threads that wait on outgoing and on this object.
 */
package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 *  Binary transport that works
 *  over byte streams.
 */

public final class StreamTransport
    implements Transport
{

    public StreamTransport(ByteStreamConnection connection1, TransportListener listener1)
    {
        outgoing = new Vector();
        handshakeOk = Boolean.FALSE;
        connection = connection1;
        input = connection.openInputStream();
        output = connection.openOutputStream();
        // A failed or timed-out handshake throws before any worker thread starts.
        if(!handshake())
        {
            throw new RuntimeException("Can't activate StreamTransport");
        } else
        {
            idleTimeout = 0L;
            pingInterval = 0L;
            lastReceived = System.currentTimeMillis();
            lastSent = System.currentTimeMillis();
            // The listener and the running flag are set before the threads start, because each
            // thread reads them straight away.
            listener = listener1;
            running = true;
            writerThread = new StreamWriterThread(this);
            writerThread.start();
            readerThread = new StreamReaderThread(this);
            readerThread.start();
            monitorThread = new StreamMonitorThread(this);
            monitorThread.start();
            return;
        }
    }

    private boolean handshake()
    {
        StreamHandshakeThread handshaketh = new StreamHandshakeThread(this);
        // The lock is held while the probe thread starts, so its notifyAll cannot come before wait
        // releases the lock. After 60 s without a reply, or on interrupt, handshakeOk is still
        // FALSE.
        synchronized(this)
        {
            handshakeOk = Boolean.FALSE;
            handshaketh.start();
            try
            {
                wait(60000L);
            }
            catch(InterruptedException e) { }
        }
        return handshakeOk.booleanValue();
    }

    @Override
    public final void close()
    {
        // Only the first call acts; later calls find running false.
        if(running)
        {
            running = false;
            if(connection != null)
                connection.close();
            connection = null;
            synchronized(outgoing)
            {
                outgoing.notifyAll();
            }
            synchronized(this)
            {
                notifyAll();
            }
        }
    }

    @Override
    public final void send(byte payload[])
    {
        // On a stopped transport, send both reports the IllegalStateException to the listener and
        // throws it.
        if(!isRunning())
        {
            IllegalStateException illegalStateException = new IllegalStateException("Transport isn't running.");
            listener.onError(illegalStateException);
            throw illegalStateException;
        }
        try
        {
            synchronized(outgoing)
            {
                // The array is queued by reference, so the caller must not change it afterwards.
                outgoing.addElement(payload);
                outgoing.notifyAll();
            }
        }
        catch(Exception exception)
        {
            listener.onError(exception);
        }
    }

    @Override
    public final void setIdleTimeout()
    {
        idleTimeout = 60000L;
    }

    final void readFully(byte payload[])
        throws IOException
    {
        int r = 0;
        int l;
        do
        {
            // Loops because read may return fewer bytes than asked for; reaching end of stream
            // part way through throws EOFException.
            l = input.read(payload, r, payload.length - r);
            if(l < 0)
            {
                break;
            }
            r += l;
        } while(r < payload.length);
        if(l == -1)
        {
            throw new EOFException();
        } else
        {
            lastReceived = System.currentTimeMillis();
            return;
        }
    }

    @Override
    public final void setPingInterval()
    {
        pingInterval = 20000L;
    }

    @Override
    public final boolean isRunning()
    {
        return running && connection != null && connection.isOpen();
    }

    final byte readByte()
        throws IOException
    {
        int b = input.read();
        if(b == -1)
            throw new EOFException();
        lastReceived = System.currentTimeMillis();
        return (byte)b;
    }

    private ByteStreamConnection connection;
    InputStream input;
    OutputStream output;
    Vector outgoing;
    long idleTimeout;
    long pingInterval;
    long lastReceived;
    long lastSent;
    private boolean running;
    TransportListener listener;
    Boolean handshakeOk;
    private Thread writerThread;
    private Thread readerThread;
    private Thread monitorThread;
}
