/*
 * Runs about once a second while the transport runs. It tells the listener when nothing has been
 * received within idleTimeout, and it queues a one-byte zero ping when nothing has been sent
 * within pingInterval. A value of zero switches either check off.
 */
package app.ui;

final class StreamMonitorThread extends Thread
{

    StreamMonitorThread(StreamTransport transport)
    {
        this.transport = transport;
    }

    @Override
    public final void run()
    {
try {
        StreamTransport streamtransport = transport;

        byte ping[] = new byte[1];
        while(streamtransport.isRunning()) {
            synchronized (streamtransport) {
                try {
                    // Waits on the transport's monitor, so the notifyAll in close() cuts the
                    // one-second pause short.
                    streamtransport.wait(1000L);
                } catch(InterruptedException e) { }
                if(streamtransport.idleTimeout > 0L && System.currentTimeMillis() - streamtransport.lastReceived > streamtransport.idleTimeout) {
                    streamtransport.listener.onClosed(streamtransport);
                }
                if(streamtransport.pingInterval > 0L && System.currentTimeMillis() - streamtransport.lastSent > streamtransport.pingInterval) {
                    streamtransport.send(ping);
                }
            }
        }
    }  catch (Throwable e){
        e.printStackTrace();
    }
    }

    private final StreamTransport transport;
}
