/*
 * Receives what SyncDispatcher decodes from replies.
 */
package app.ui;

public interface SyncCallback {
    void onRows(Header header, Sample items[]);
    void onItems(Sample items[]);
    void onComplete2();
    void onError();
}
