/*
 * Receives one decoded event: its id and four optional strings, any of which may be null.
 */
package app.ui;

public interface EventListener {
    void onEvent(int id, String type, String source, String level, String extra);
}
