/*
 * Callbacks for reporting an ErrorDetail2, raw error bytes with text, or a cleared error.
 */
package app.ui;

public interface ErrorListener {
    void onError(ErrorDetail2 detail);
    void onRawError(byte[] raw, String errorMessage);
    void onErrorCleared(ErrorDetail2 detail);
    void onErrorWithText(ErrorDetail2 detail, String message);
}
