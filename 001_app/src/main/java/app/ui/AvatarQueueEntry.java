/*
 * One queued avatar fetch: its id, size queue, and the callbacks awaiting the image.
 */
package app.ui;

public class AvatarQueueEntry {

    long avatarId;
    boolean large;
    ObjectList handlers;

    public AvatarQueueEntry() {
        handlers = new ObjectList();
    }

    final Integer getSizeKey() {
        return large ? AvatarResolver.largeSize : AvatarResolver.smallSize;
    }
}
