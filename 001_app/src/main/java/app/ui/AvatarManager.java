/*
 * Singleton network service for avatars and images. Each public request registers a pending
 * operation keyed by its listener interface, and sends a message through the Router from
 * createMessageSender only if that registration succeeds. Replies arrive in onData, onChunk,
 * onError and onErrorData. Each removes the matching operation and hands the result to that
 * listener or, when none is waiting, to the shared AvatarResolver, which owns the avatar caches
 * and queues. Server image loads from enqueueImage run one at a time: busy marks one in flight and
 * queue holds the rest until onErrorData sends the next. Resolver state is touched under
 * FrameMgr.getLock().
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class AvatarManager extends OperationService implements DataListener {

    /**
     * Created on the first getInstance call and then reused by the static methods.
     */
    private static AvatarManager instance;
    /**
     * Shared by the static methods; holds the small and large caches, their queues and the entry
     * in flight.
     */
    private static AvatarResolver resolver = new AvatarResolver();
    /**
     * True while an enqueueImage load is outstanding; only onErrorData clears it, and only when
     * queue is empty.
     */
    private static boolean busy = false;
    /**
     * PendingRequest items in arrival order, drained one per onErrorData call.
     */
    private static ObjectList queue = new ObjectList();
    /**
     * Run by onError for error code 3; null skips it.
     */
    private static ImageCallback2 completionCallback = null;

    private AvatarManager() {
        super(13, false);
    }

    /**
     * Returns null for null or empty data and for bytes the platform can't decode, logging the
     * failure, so callers must accept a null image.
     */
    private static Image decodeImage(byte[] data) {
        Image img = null;
        if (data != null && data.length != 0) {
            try {
                img = Image.createImage(data, 0, data.length);
            } catch (Throwable error) {
                AppShell.getLogger().error(new StringBuffer()
                        .append("Can't create avatar image: ").append(error).toString());
            }
        }
        return img;
    }

    public static AvatarManager getInstance() {
        if (instance == null) {
            instance = new AvatarManager();
        }
        return instance;
    }

    public static void requestAvatarData(int size, long avatarId, AvatarDataListener callback) {
        AvatarManager mgr = getInstance();
        // If registerOperation refuses, nothing is sent; the reply is taken in onData, which
        // removes this AvatarDataListener operation.
        if (mgr.registerOperation(AvatarDataListener.class, callback, false)) {
            // The cast relies on sender being the Router that createMessageSender builds.
            Router router = (Router) getInstance().sender;
            router.sendTimed(new Integer(size), avatarId);
        }
    }

    public static void requestAvatarImage(int size, AvatarImageListener callback) {
        AvatarManager mgr = getInstance();
        // The reply is taken in onChunk, which removes this AvatarImageListener operation.
        if (mgr.registerOperation(AvatarImageListener.class, callback, true)) {
            Router router = (Router) getInstance().sender;
            router.sendStatus(1, new Integer(size));
        }
    }

    /**
     * Small size, a callback that ignores the result, and reload set, so any cached copy is
     * dropped and the avatar is fetched again.
     */
    public static void requestAvatar(long avatarId) {
        requestAvatarTo(avatarId, new NoopAvatarHandler(), true);
    }

    /**
     * Only queued entries are searched; the entry already in flight has left both queues, so its
     * handlers are still called. An entry left with no handlers is dropped and recycled.
     */
    public static void removeAvatarHandler(long avatarId, ImageCallback callback) {
        AvatarResolver res = resolver;
        synchronized (FrameMgr.getLock()) {
            res.removeHandler(res.smallQueue, avatarId, callback);
            res.removeHandler(res.largeQueue, avatarId, callback);
        }
    }

    /**
     * Small size; with reload false a cached image reaches callback at once, otherwise the request
     * is queued.
     */
    public static void requestAvatarTo(long avatarId, ImageCallback callback, boolean reload) {
        resolver.requestImage(avatarId, false, callback, reload);
    }

    public static void setCompletionCallback(ImageCallback2 callback) {
        completionCallback = callback;
    }

    /**
     * Synchronized on the class. The first caller sends at once and sets busy, and later callers
     * are queued: three calls give one send and two queued entries, each sent as onErrorData runs.
     */
    static synchronized void enqueueImage(ImageResponseListener listener, Long imageId, Integer width, Integer height, boolean reload) {
        if (!busy) {
            busy = true;
            sendImageLoad(listener, imageId, width, height, reload);
        } else {
            PendingRequest entry = new PendingRequest();
            entry.listener = listener;
            entry.id = imageId;
            entry.width = width;
            entry.height = height;
            entry.reload = reload;
            queue.addElement(entry);
        }
    }

    /**
     * Fields are written only when non-null, payload as 1 and name as 2, and sent as message 3;
     * the outcome reaches callback through onError.
     */
    public static void sendRequest(RequestResponseListener callback, byte[] payload, String name) {
        AvatarManager mgr = getInstance();
        if (mgr.registerOperation(RequestResponseListener.class, callback, true)) {
            Router router = (Router) getInstance().sender;
            ProtoWriter writer = ProtoWriter.newInstance();
            if (payload != null) {
                writer.writeBytes(1, payload);
            }
            if (name != null) {
                writer.writeString(2, name);
            }
            router.sendPayload(3, writer.toByteArray());
        }
    }

    /**
     * Lets AvatarResolver register itself under a class key without sending anything.
     */
    static boolean dispatchRequest(AvatarManager mgr, Class opClass, OperationHandler handler) {
        return mgr.registerOperation(opClass, handler, false);
    }

    public static void prefetchAvatar(long avatarId) {
        prefetchAvatarTo(avatarId, new NoopAvatarHandler(), true);
    }

    public static void prefetchAvatarTo(long avatarId, ImageCallback callback, boolean reload) {
        resolver.requestImage(avatarId, true, callback, reload);
    }

    /**
     * Same registration as dispatchRequest, used before the follow-up sendStatus in
     * AvatarResolver.deliverImage.
     */
    static boolean dispatchPrefetch(AvatarManager mgr, Class opClass, OperationHandler handler) {
        return mgr.registerOperation(opClass, handler, false);
    }

    /**
     * Writes id as field 1, width as 2 and height as 3, skipping nulls, and sends message 7; force
     * goes to registerOperation as its third argument.
     */
    private static void sendImageLoad(ImageResponseListener listener, Long imageId, Integer width, Integer height, boolean force) {
        AvatarManager mgr = getInstance();
        if (mgr.registerOperation(ImageResponseListener.class, listener, force)) {
            Router router = (Router) getInstance().sender;
            ProtoWriter writer = ProtoWriter.newInstance();
            if (imageId != null) {
                writer.writeInt64(1, imageId.longValue());
            }
            if (width != null) {
                writer.writeInt32(2, width.intValue());
            }
            if (height != null) {
                writer.writeInt32(3, height.intValue());
            }
            router.sendPayload(7, writer.toByteArray());
        }
    }

    /**
     * Cleared under the same frame lock the resolver holds for its cache reads and writes.
     */
    public static void clearSmallCache() {
        AvatarResolver res = resolver;
        synchronized (FrameMgr.getLock()) {
            AvatarResolver.getSmallCache(res).clear();
        }
    }

    public static void clearLargeCache() {
        AvatarResolver res = resolver;
        synchronized (FrameMgr.getLock()) {
            AvatarResolver.getLargeCache(res).clear();
        }
    }

    /**
     * The RequestResponseListener operation is removed before branching, so it is cleared for any
     * error code; the listener, if present, sees detail after the dialog or the code-3 handling.
     */
    public final void onError(ErrorDetail detail) {
        RequestResponseListener listener = (RequestResponseListener) removeOperation(RequestResponseListener.class);
        if (detail.code == 3) {
            if (detail.message != null) {
                ResourceCache.preloadFlagged(detail.message, false);
            }
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
        } else {
            WindowManager.createErrorDialog(detail.message, null);
        }
        if (listener != null) {
            listener.onRequestResponse(detail);
        }
    }

    /**
     * Completes an enqueueImage load whatever detail reports, then sends the next queued request,
     * leaving busy true, or clears busy.
     */
    public final void onErrorData(ErrorDetail detail, byte[] data) {
        ImageResponseListener listener = (ImageResponseListener) removeOperation(ImageResponseListener.class);
        if (listener != null) {
            listener.onImageResponse(detail, data);
        }
        if (queue.size() > 0) {
            PendingRequest next = (PendingRequest) queue.elementAt(0);
            queue.removeElementAt(0);
            sendImageLoad(next.listener, next.id, next.width, next.height, next.reload);
        } else {
            busy = false;
        }
    }

    /**
     * With no AvatarDataListener waiting, the bytes answer the resolver's current entry. Its
     * operation is removed and the decoded image, possibly null, goes to deliverImage with
     * avatarId as source; a null image with a positive avatarId can start a follow-up fetch there.
     */
    public final void onData(byte[] imageData, int avatarId) {
        AvatarDataListener listener = (AvatarDataListener) removeOperation(AvatarDataListener.class);
        if (listener != null) {
            listener.onAvatarData(imageData);
        } else {
            removeOperation(AvatarResolver.class);
            Image image = decodeImage(imageData);
            resolver.deliverImage(image, avatarId);
        }
    }

    /**
     * Restarts resolver processing on activation; an entry put back by notifyOperationClass waits
     * until then or until the next request.
     */
    protected final void onActiveChanged(boolean active) {
        if (active) {
            AvatarResolver.processQueue(resolver);
        }
    }

    /**
     * With no AvatarImageListener waiting, the bytes answer the resolver's follow-up fetch. The
     * image is cached under toAvatarId(avatarId) in the current entry's cache, and source -1 tells
     * deliverImage to add it under the entry's own id only for large entries.
     */
    public final void onChunk(byte[] imageData, int avatarId) {
        AvatarImageListener listener = (AvatarImageListener) removeOperation(AvatarImageListener.class);
        if (listener != null) {
            listener.onAvatarImage(imageData);
        } else {
            removeOperation(AvatarResolver.class);
            AvatarResolver res = resolver;
            Image image = decodeImage(imageData);
            synchronized (FrameMgr.getLock()) {
                if (image != null) {
                    res.putCache(AvatarResolver.toAvatarId(avatarId), image, res.current.large);
                }
                res.deliverImage(image, -1);
            }
        }
    }

    protected final boolean isServiceReady() {
        return true;
    }

    /**
     * The Router built here is the sender the static methods cast to Router.
     */
    protected final ByteConsumer createMessageSender() {
        Router router = new Router(NetworkManager.getMessageSender(), this);
        return router;
    }
}
