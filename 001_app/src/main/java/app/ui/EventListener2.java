/*
 * Callbacks that MessageDecoder fires for decoded event kinds; values it cannot fill, such as
 * absent optional fields, arrive as null.
 */
package app.ui;

public interface EventListener2 {
    void onStatus(Boolean active, Long startTime, Long endTime, Integer refCode);
    void onSettings(Settings value);
    void onToken(Token value);
    void onItem(Token id, TimestampPair timePair);
    void onItems(Token id, Settings[] records);
    void onSamples(Token id, Sample2[] values);
    void onUpdate(Token id, TimestampPair timePair);
    void onRemove(Token id);
}
