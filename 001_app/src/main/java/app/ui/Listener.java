/*
 * Declares callbacks for lifecycle transitions (start, pause, resume, stop) and for events at two
 * levels of detail. It also covers ticket-driven requests carrying a Document, ids, DescriptorSet
 * items or Documents, the commit, reject and cancel outcomes of a ticket, and an acknowledgement
 * by id.
 */
package app.ui;

public interface Listener {
    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onEvent(int key, Long id, int mode, String context, Long ts, Boolean enabled, Long value, Track track, String detail, int idx, Document doc, Long duration);
    void onEventDetail(int key, Long id, Document doc, int pos, Integer quality, Long duration, int end);
    void onRequest(Ticket ticket);
    void onRequestDocument(Ticket t, Document doc);
    void onRequestIds(Ticket ticket, long[] ids);
    void onRequestItems(Ticket t, DescriptorSet[] items);
    void onRequestDocuments(Ticket t, Document[] documents);
    void onCommit(Ticket ticket);
    void onReject(Ticket ticket);
    void onCancel(Ticket ticket);
    void onAck(Long id);
}
