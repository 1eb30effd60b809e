/*
 * Fetches avatar images for AvatarManager, with one bounded cache and one request queue per size,
 * small and large. requestImage serves a cached image at once or merges the callback into a queued
 * entry. startNext moves one entry into current and asks the server for it, taking small entries
 * before large. Replies come back through deliverImage, which caches the image, calls every
 * handler of current, recycles the entry and starts the next. notifyOperationClass returns current
 * to the head of its queue. Queues, caches and current are changed under FrameMgr.getLock(), which
 * nested calls re-enter.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

class AvatarResolver implements OperationHandler {

    /**
     * Size keys sent with requests; AvatarQueueEntry.getSizeKey picks one by the entry's large
     * flag.
     */
    static Integer smallSize = new Integer(AppConfig.screenWidth);
    static Integer largeSize = new Integer(AppConfig.MAX_WAIT);

    /**
     * Both caches map a Long id to a CachedAvatar and are bounded by putCache.
     */
    private Hashtable largeCache = new Hashtable();
    private Hashtable smallCache = new Hashtable();
    /**
     * Recycles AvatarQueueEntry objects; finishEntry empties handlers before an entry goes back.
     */
    ObjectPool entryPool;
    ObjectList smallQueue;
    ObjectList largeQueue;
    /**
     * Entry whose request is in flight, already removed from its queue; null when idle, and
     * startNext sends nothing while it is set.
     */
    AvatarQueueEntry current;

    AvatarResolver() {
        entryPool = new ObjectPool(AvatarQueueEntry.class);
        smallQueue = new ObjectList();
        largeQueue = new ObjectList();
        current = null;
    }

    // cache keys of server-side images are offset by -100
    static long toAvatarId(int avatarId) {
        // The int is widened before subtracting, so there is no int overflow: 105 gives key 5, and
        // 7 gives -93.
        return avatarId - 100L;
    }

    /**
     * Small entries are taken before large ones, and the chosen entry is removed from its queue
     * before it is returned.
     */
    private AvatarQueueEntry nextEntry() {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            AvatarQueueEntry entry = null;
            if (!res.smallQueue.isEmpty()) {
                entry = (AvatarQueueEntry) res.smallQueue.firstElement();
            } else if (!res.largeQueue.isEmpty()) {
                entry = (AvatarQueueEntry) res.largeQueue.firstElement();
            }
            if (entry != null) {
                res.dequeueEntry(entry);
            }
            return entry;
        }
    }

    /**
     * Linear scan returning the first entry with this id, or null.
     */
    private static AvatarQueueEntry findEntry(long avatarId, ObjectList queue) {
        synchronized (FrameMgr.getLock()) {
            int size = queue.size();
            int i = 0;
            while (i < size) {
                AvatarQueueEntry entry = (AvatarQueueEntry) queue.elementAt(i);
                if (avatarId == entry.avatarId) {
                    return entry;
                }
                ++i;
            }
            return null;
        }
    }

    /**
     * Static entry point used by AvatarManager.onActiveChanged.
     */
    static void processQueue(AvatarResolver resolver) {
        resolver.startNext();
    }

    /**
     * Handlers are cleared before the entry returns to the pool; requestImage checks for this on
     * acquire.
     */
    private void finishEntry(AvatarQueueEntry entry) {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            entry.handlers.removeAllElements();
            res.entryPool.release(entry);
        }
    }

    static Hashtable getSmallCache(AvatarResolver resolver) {
        return resolver.smallCache;
    }

    /**
     * At most one resolver request is in flight, because nothing new is taken while current is
     * set.
     */
    private void startNext() {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            if (res.current == null) {
                AvatarQueueEntry next = res.nextEntry();
                AvatarQueueEntry entry = next;
                if (next == null) {
                    AppShell.getLogger().debug("[AvatarResolver] nothing to process, avatars queues are empty");
                }
                if (entry != null) {
                    res.current = entry;
                    AvatarManager mgr = AvatarManager.getInstance();
                    if (AvatarManager.dispatchRequest(mgr, AvatarResolver.class, res)) {
                        Router router = (Router) AvatarManager.getInstance().sender;
                        // Asks for the avatar at this entry's size; AvatarManager.onData handles
                        // the reply when no AvatarDataListener is waiting.
                        router.sendTimed(entry.getSizeKey(), entry.avatarId);
                    }
                }
            }
        }
    }

    /**
     * Removes the entry from the queue matching its large flag and reports whether it was there.
     */
    private boolean dequeueEntry(AvatarQueueEntry entry) {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            if (entry.large) {
                return res.largeQueue.removeElement(entry);
            }
            return res.smallQueue.removeElement(entry);
        }
    }

    static Hashtable getLargeCache(AvatarResolver resolver) {
        return resolver.largeCache;
    }

    /**
     * Stores image with the current time as lastAccess after making room: with a limit of 3 and
     * entries accessed at 10, 20 and 30, the one at 10 is removed first.
     */
    final void putCache(long avatarId, Image image, boolean large) {
        AvatarResolver res = this;
        Hashtable cache = large ? res.largeCache : res.smallCache;
        int maxSize = large ? AppConfig.VIDEO_PAD : AppConfig.VIDEO_STEP;
        synchronized (FrameMgr.getLock()) {
            int sizeBefore = cache.size();
            CachedAvatar oldestEntry = null;
            // evict least recently accessed entries until there is room
            while (cache.size() >= maxSize) {
                oldestEntry = null;
                long oldest = 0L;
                Enumeration keys = cache.keys();
                while (keys.hasMoreElements()) {
                    long key = ((Long) keys.nextElement()).longValue();
                    CachedAvatar entry = (CachedAvatar) cache.get(new Long(key));
                    if (oldestEntry == null || entry.lastAccess < oldestEntry.lastAccess) {
                        oldestEntry = entry;
                        oldest = key;
                    }
                }
                cache.remove(new Long(oldest));
            }
            new StringBuffer().append("cache size before: ").append(sizeBefore)
                    .append(" after: ").append(cache.size())
                    .append(" freed: ").append(sizeBefore - cache.size());
            // The CachedAvatar evicted last is reused rather than allocating a new one.
            CachedAvatar ca = oldestEntry != null ? oldestEntry : new CachedAvatar();
            ca.image = image;
            ca.lastAccess = System.currentTimeMillis();
            cache.put(new Long(avatarId), ca);
            new StringBuffer().append("new cache size: ").append(cache.size());
        }
    }

    /**
     * A hit updates lastAccess and calls onImageLoaded at once on the caller's thread. A miss, or
     * force, calls onDismissed first. It then adds callback to the queued entry for this id, or to
     * a new pooled one, and tries to start the next request.
     */
    final void requestImage(long avatarId, boolean large, ImageCallback callback, boolean force) {
        AvatarResolver res = this;
        Hashtable cache = large ? res.largeCache : res.smallCache;
        synchronized (FrameMgr.getLock()) {
            CachedAvatar avatar;
            if (force) {
                cache.remove(new Long(avatarId));
                avatar = null;
            } else {
                avatar = (CachedAvatar) cache.get(new Long(avatarId));
            }
            if (avatar == null) {
                callback.onDismissed();
                synchronized (FrameMgr.getLock()) {
                    ObjectList queue = large ? res.largeQueue : res.smallQueue;
                    AvatarQueueEntry existing = findEntry(avatarId, queue);
                    if (existing == null) {
                        AvatarQueueEntry newEntry = (AvatarQueueEntry) res.entryPool.acquire();
                        newEntry.avatarId = avatarId;
                        newEntry.large = large;
                        // Pooled entries should come back empty from finishEntry; if not, the
                        // error is logged and the entry is used anyway.
                        if (!newEntry.handlers.isEmpty()) {
                            AppShell.getLogger().error("[AvatarResolver] the list of handlers is not empty upon allocating QueueEntity!");
                        }
                        newEntry.handlers.addElement(callback);
                        queue.addElement(newEntry);
                    } else {
                        // A callback already waiting on this id is not added again, so it is
                        // notified once.
                        if (existing.handlers.indexOf(callback) == -1) {
                            existing.handlers.addElement(callback);
                        }
                    }
                    res.startNext();
                }
            } else {
                avatar.lastAccess = System.currentTimeMillis();
                callback.onImageLoaded(avatar.image);
            }
        }
    }

    public final void removeOperationClass(Class opClass) {
        // no-op
    }

    /**
     * Puts current back at the head of its queue so it is retried first, then clears current; the
     * retry waits for the next startNext call.
     */
    public final void notifyOperationClass(Class opClass, boolean removed) {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            if (res.current.large) {
                res.largeQueue.insertElementAt(res.current, 0);
            } else {
                res.smallQueue.insertElementAt(res.current, 0);
            }
            res.current = null;
        }
    }

    /**
     * Finishes the current entry: caches the result, calls each handler with it, possibly null,
     * recycles the entry and starts the next; with no current entry it only starts the next.
     */
    final void deliverImage(Image image, int source) {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            if (res.current != null) {
                // A null image with a positive source is resolved through key source - 100 in the
                // cache for the current size; source 105 looks up 5. A hit uses that image with
                // source -1. On a miss, sendStatus requests it and the method returns with current
                // still set; onChunk later calls back with source -1.
                if (image == null && source > 0) {
                    Hashtable cache = res.current.large ? res.largeCache : res.smallCache;
                    CachedAvatar cached = (CachedAvatar) cache.get(new Long(source - 100L));
                    if (cached != null) {
                        cached.lastAccess = System.currentTimeMillis();
                        image = cached.image;
                        source = -1;
                    } else {
                        AvatarManager mgr = AvatarManager.getInstance();
                        if (AvatarManager.dispatchPrefetch(mgr, AvatarResolver.class, res)) {
                            Router router = (Router) AvatarManager.getInstance().sender;
                            router.sendStatus(source, res.current.getSizeKey());
                            return;
                        }
                    }
                }
                // Large results are always cached under the entry's id; small ones only when
                // source is not -1, since a -1 source means the image is already cached under its
                // source key.
                if (image != null && (res.current.large || source != -1)) {
                    res.putCache(res.current.avatarId, image, res.current.large);
                }
                int size = res.current.handlers.size();
                for (int i = 0; i < size; ++i) {
                    ((ImageCallback) res.current.handlers.elementAt(i)).onImageLoaded(image);
                }
                res.finishEntry(res.current);
                res.current = null;
            }
            startNext();
        }
    }

    /**
     * Removes callback from each entry for avatarId. An entry left with no handlers is dequeued
     * and recycled, and i steps back so the element shifted into its place is not skipped.
     */
    final void removeHandler(ObjectList queue, long avatarId, ImageCallback callback) {
        AvatarResolver res = this;
        synchronized (FrameMgr.getLock()) {
            int i = 0;
            while (i < queue.size()) {
                AvatarQueueEntry entry = (AvatarQueueEntry) queue.elementAt(i);
                if (entry.avatarId == avatarId && entry.handlers.indexOf(callback) != -1) {
                    entry.handlers.removeElement(callback);
                    if (entry.handlers.isEmpty()) {
                        res.dequeueEntry(entry);
                        res.finishEntry(entry);
                        --i;
                    }
                }
                ++i;
            }
        }
    }
}
