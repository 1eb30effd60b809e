/*
 * Declares three keyed reporting calls; the latter two carry extra context and timestamp data.
 */
package app.ui;

public interface Reporter {
    void report(int key, String message);
    void reportWithDetail(int key, String message, String context, Long ts);
    void reportWithPayload(int key, String message, byte[] payload, Long ts, String id, String context);
}
