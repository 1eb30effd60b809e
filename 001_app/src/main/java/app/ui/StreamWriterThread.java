/*
 * Drains the transport's outgoing queue, writing each message behind a varint length prefix and
 * stamping lastSent. It then sleeps on the queue until send or close wakes it.
 */
package app.ui;

import java.io.IOException;

final class StreamWriterThread extends Thread
{

    StreamWriterThread(StreamTransport transport)
    {
        this.transport = transport;
    }

    @Override
    public final void run()
    {
try {
        StreamTransport transport = this.transport;
        byte size[] = new byte[3];
        byte tmp[] = null;
// The queue lock is held the whole time except inside wait(), so send blocks while a batch is
// being written.
synchronized(transport.outgoing)
{
            while(transport.isRunning())
            {
try {
                while(transport.outgoing.size() > 0)
                {
                    byte msg[] = (byte[])transport.outgoing.firstElement();
                    transport.outgoing.removeElementAt(0);
                    // i counts prefix bytes. It stays 0 for a ping, so a real one-byte message
                    // holding zero goes out as a ping, while an empty message gets the single
                    // prefix byte 0 and nothing else.
                    int i = 0;
                    // a single zero byte is a ping and goes out without a length prefix
                    if(msg.length != 1 || msg[0] != 0)
                    {
                        // length prefix: varint of at most three bytes
                        int msgLength = msg.length;
                        // Each prefix byte carries 7 bits, with the high bit set when more bytes
                        // follow; e.g. 300 gives 0xAC 0x02. Lengths of 2^21 or more would need a
                        // fourth byte and are rejected. The message is already off the queue, so
                        // it is dropped and the error goes to the listener.
                        boolean fits = false;
                        while(i < size.length)
                        {
                            if((msgLength & -128) == 0)
                            {
                                size[i++] = (byte)msgLength;
                                fits = true;
                                break;
                            }
                            size[i++] = (byte)((msgLength & 0x7f) | 0x80);
                            msgLength >>>= 7;
                        }
                        if(!fits)
                        {
                            throw new IOException("Message is to big");
                        }
                    }
                    int l = i + msg.length;
                    // tmp is reused and only ever grows, so prefix and body go out in a single
                    // write.
                    if(tmp == null || tmp.length < l)
                    {
                        tmp = new byte[l];
                    }
                    System.arraycopy(size, 0, tmp, 0, i);
                    System.arraycopy(msg, 0, tmp, i, msg.length);
                    transport.output.write(tmp, 0, i + msg.length);
                    transport.output.flush();
                    transport.lastSent = System.currentTimeMillis();
                }
                try {
                    transport.outgoing.wait();
                }
                catch(InterruptedException e) { }
            }
            catch(Exception e1)
            {
                transport.listener.onError(e1);
            }
            }
}
    }  catch (Throwable e) {
        e.printStackTrace();
    }

    }

    private final StreamTransport transport;
}
