/*
 * Callback that ConnectionManager calls once when a connection run succeeds.
 */
package app.ui;

public interface Callback3
{
    public abstract void onComplete();
}
