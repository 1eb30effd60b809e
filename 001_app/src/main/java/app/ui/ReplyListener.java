/*
 * Receives decoded status replies, update records with attributes, and a completion signal.
 */
package app.ui;

public interface ReplyListener {
    void onStatus(int code, Boolean ok, String message);
    void onUpdate(int id, String type, Long value, String path, KeyValue[] attrs, Boolean active, Integer count);
    void onDone();
}
