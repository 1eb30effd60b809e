/*
 * Declares the callbacks a receiver of remote-service messages implements, one per kind of
 * message. Most take an Ident first, followed by decoded values such as DescriptorSet arrays,
 * SessionInfo records, Location arrays or boxed numbers and flags.
 */
package app.ui;

public interface RemoteService {
    /**
     * The widest callback takes 21 positional parameters, including five Longs, five Integers and
     * three Strings. Implementers must match arguments strictly by position, since values of the
     * same type are easy to swap.
     */
    void onFullUpdate(int code, Long firstId, String text, Integer firstCount, Long secondId, SessionInfo session, Snapshot snapshot, TableDescriptor tables[], Location location, Integer secondCount, String label, int mode, byte payload[], Long thirdId, Attribute attribute, Long fourthId, Integer thirdCount, String extra, Long fifthId, Integer fourthCount, Integer fifthCount);
    void onOpen(Ident ident);
    /**
     * Takes the same argument types as onBatch, but with the DescriptorSet array first.
     */
    void onBatchReverse(DescriptorSet sets[], Ident ident);
    void onSeek(Ident ident, Long value);
    void onInsert(Ident ident, Long value, Integer number, Boolean flag);
    void onInsertFlagged(Ident ident, Long value, Integer number, Boolean flag, Boolean otherFlag);
    void onUpdate(Ident ident, Long value, Long otherValue, Boolean flag);
    void onDelete(Ident ident, Long value, Attribute attribute);
    void onBatch(Ident ident, DescriptorSet sets[]);
    void onRange(Ident ident, Location locations[], Long value);
    void onRename(Ident ident, SessionInfo session);
    void onRenameWith(Ident ident, SessionInfo session, Snapshot snapshot);
    void onSelect(Ident ident, SessionInfo sessions[]);
    void onSelectLimited(Ident ident, SessionInfo sessions[], Long value);
    void onStatus(Ident ident, int status);
    void onReorder(Ident ident, int first[], int second[]);
    void onRanges(Location locations[]);
    /**
     * Mirrors onPut with its two arguments in reverse order.
     */
    void onPutReverse(DescriptorSet sets[], Ident ident);
    void onClose(Ident ident);
    void onMove(Ident ident, Long value);
    void onPut(Ident ident, DescriptorSet sets[]);
    void onMoveTo(Ident ident, SessionInfo session);
    void onFlush(Ident ident);
    void onLock(Ident ident, Long value);
    void onLockFor(Ident ident, SessionInfo session);
    void onRetry(Ident ident, Long value);
    void onSkip(Ident ident, Long value);
    void onResume(Ident ident, Long value);
    /**
     * The only callback in this interface that takes no arguments.
     */
    void onReset();
}
