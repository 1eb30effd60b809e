/*
 * Callback interface for decoded responses; most methods take a Ref first, followed by the decoded
 * results as arrays or plain values.
 */
package app.ui;

public interface ResponseListener {
    void onSession(long appId, int mode, String title, Integer error, Credentials2[] values, String sessionId, Integer retryDelay);
    void onRecord(Ref ref, int index, String token);
    void onRecords(Ref ref, PlayerInfo[] records);
    void onBatch(Ref ref, GameRecord[] records, String cursor);
    void onAccounts(Account[] accounts);
    void onDelete(Ref ref);
}
