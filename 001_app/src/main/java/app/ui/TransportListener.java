/*
 * Receives a transport's incoming messages, close notices and errors.
 */
package app.ui;

public abstract interface TransportListener
{

    public abstract void onMessage(byte payload[])
        throws ProtoException;

    public abstract void onClosed(Transport transport);

    public abstract void onError(Exception exception);
}
