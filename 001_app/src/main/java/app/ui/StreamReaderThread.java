/*
 * Reads length-prefixed messages from the transport's input and passes each one to the listener,
 * until the transport stops running.
 */
package app.ui;

import java.io.EOFException;
import java.io.IOException;

final class StreamReaderThread extends Thread
{

    StreamReaderThread(StreamTransport transport)
    {
        this.transport = transport;
    }

    @Override
    public final void run()
    {
        try {
        StreamTransport streamtransport;
        boolean readNumber;
        streamtransport =  transport;
        int size = 0;
        readNumber = false;
        do
        {
            try
            {
                int lenSize;
                if(readNumber)
                {
                    lenSize = 1;
                } else {
                    // message length: varint of at most three bytes
                    size = streamtransport.readByte();
                    // readByte returns a signed byte, so a set high bit shows as a negative value
                    // and means another length byte follows; e.g. 0xAC 0x02 gives 44 | 2<<7 = 300.
                    // A third byte with its high bit set is rejected, which caps lengths at
                    // 2^21-1.
                    if(size < 0) {
                        size &= 0x7f;
                        int l = streamtransport.readByte();
                        if(l >= 0) {
                            size |= l << 7;
                        } else {
                            size |= (l & 0x7f) << 7;
                            l = streamtransport.readByte();
                            if(l < 0) {
                                throw new IOException("Size of message is wrong");
                            }

                            size |= l << 14;
                        }
                    }
                    lenSize = 1;
                }
                if(lenSize == 1)
                {
                    // A zero length is how a ping or an empty message arrives; it is read but
                    // nothing is delivered, though reading it still refreshes lastReceived.
                    if(size > 0)
                    {
                        byte msg[] = new byte[size];
                        streamtransport.readFully(msg);
                        streamtransport.listener.onMessage(msg);
                    }
                    lenSize = 0;
                }
                readNumber = lenSize != 0;
            }
            catch(EOFException eof)
            {
                eof.toString();
                // End of stream closes the transport, which makes isRunning false and ends the
                // loop; any other error goes to the listener and reading goes on.
                streamtransport.close();
            }
            catch(Exception e)
            {
                streamtransport.listener.onError(e);
            }
        } while(streamtransport.isRunning());
    }  catch (Throwable e) {
        e.printStackTrace();
    }
    }

    private final StreamTransport transport;
}
