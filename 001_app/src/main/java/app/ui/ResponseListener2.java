/*
 * Callbacks that ResultDispatcher makes for each kind of decoded reply, in the order the fields
 * arrive.
 */
package app.ui;

public interface ResponseListener2 {

    void onHandshakeReply(Handshake client, Range2 range);

    void onEntries(Handshake client, Entry[] entries);

    void onRange(Range2 range);

    void onRecords(Record[] records, Record high);

    void onDone();
}
