/*
 * Sends byte messages, closes, turns on idle timeout or pinging, and reports whether it is
 * running.
 */
package app.ui;

public abstract interface Transport
{

    public abstract void send(byte payload[]);

    public abstract void close();

    public abstract void setIdleTimeout();

    public abstract void setPingInterval();

    public abstract boolean isRunning();
}
