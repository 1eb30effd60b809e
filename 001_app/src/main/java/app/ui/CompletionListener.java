/*
 * Callback reporting whether an operation finished or failed.
 */
package app.ui;

public interface CompletionListener {
    void onFinished();

    void onFailed();
}
