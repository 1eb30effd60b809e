/*
 * Callback a CountdownLabel makes once, when its countdown reaches zero.
 */
package app.ui;

public interface CountdownListener {
    void onExpired();
}
