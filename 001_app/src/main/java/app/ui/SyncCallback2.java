/*
 * Receives the events SyncMessageDecoder decodes. Each method is called once per matching message
 * after its required ItemRef has been checked, except onProgress, whose message has no required
 * field.
 */
package app.ui;

public interface SyncCallback2 {
    void onRefPaged(ItemRef ref, PageInfo value);
    void onProgress(Long counter, Long total, int cat, int severity,
                    Long timestamp, String source, String message, int critical, String context);
    void onRefUpdated(ItemRef item);
    void onRefNamed(ItemRef item, String name);
    void onPagesLoaded(PageInfo[] items);
    void onRefDeleted(ItemRef item);
    void onRefMoved(ItemRef item);
    void onRefShared(ItemRef item);
    void onRefRemoved(ItemRef item);
    void onSyncFinished();
    void onRefClosed(ItemRef item);
}
