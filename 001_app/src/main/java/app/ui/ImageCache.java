/*
 * Loads images one at a time, first from a per-image record store and then, if that fails, from
 * the server through AvatarManager. loadImage starts a LocalImageLoader when idle or queues a
 * PendingLoad. Every finished load, local or server, ends in onImageLoaded, which notifies the
 * active listener and starts the next pending load. Each stored image keeps its bytes as record 1
 * and an eight-byte timestamp as record 2, written and read by the helpers here. sortPending
 * orders RecordEntry items newest first.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ImageCache {
    /**
     * True while a load runs; set by loadImage and cleared by onImageLoaded when nothing is
     * pending.
     */
    private static boolean loading = false;
    /**
     * Listener of the load in progress, set by startLoad; on the server path it is reached through
     * ServerImageCallback.
     */
    private static ImageResponseListener activeListener;
    private static Vector pending = new Vector();
    /**
     * Guards record store access by LocalImageLoader and ServerImageCallback.
     */
    private static Object lock = new Object();

    static long readTimestamp(byte[] data) {
        return decodeTimestamp(data);
    }

    /**
     * Builds a new Vector ordered newest timestamp first; an entry whose timestamp equals one
     * already placed is dropped, so timestamps 5, 9, 5 give 9, 5.
     */
    static Vector sortPending(Vector queue) {
        Vector sorted = new Vector();
        for (int i = 0; i < queue.size(); ++i) {
            RecordEntry entry = (RecordEntry) queue.elementAt(i);
            int position;
            for (position = 0; position < sorted.size(); ++position) {
                RecordEntry current = (RecordEntry) sorted.elementAt(position);
                int cmp = (current.timestamp > entry.timestamp) ? 1 : ((current.timestamp < entry.timestamp) ? -1 : 0);
                if (cmp < 0) {
                    sorted.insertElementAt(entry, position);
                    break;
                }
                if (cmp == 0) {
                    break;
                }
            }
            if (position >= sorted.size()) {
                sorted.addElement(entry);
            }
        }
        return sorted;
    }

    public static void startLoader() {
        new CacheCleanupThread().start();
    }

    /**
     * The server answer reaches activeListener only through ServerImageCallback, which saves the
     * bytes and then calls onImageLoaded.
     */
    static void requestImage(Long id, Integer width, Integer height, boolean reload) {
        ImageResponseListener listener = new ServerImageCallback(id);
        AvatarManager.enqueueImage(listener, id, width, height, reload);
    }

    /**
     * activeListener is called outside the class lock; the pending queue is then handled under it.
     */
    static void onImageLoaded(ErrorDetail errorDetail, byte[] data) {
        if (activeListener != null) {
            activeListener.onImageResponse(errorDetail, data);
        }

        synchronized (ImageCache.class) {
            if (pending.size() > 0) {
                PendingLoad head = (PendingLoad) pending.elementAt(0);
                pending.removeElementAt(0);
                startLoad(head.listener, head.id, head.width, head.height, head.reload);
            } else {
                loading = false;
            }
        }
    }

    /**
     * Synchronized on the class, as is the queue handoff in onImageLoaded. The loading flag and
     * the pending queue are only read there under this monitor.
     */
    public static synchronized void loadImage(ImageResponseListener listener,
            Long imgId, Integer width, Integer height) {
        if (!loading) {
            loading = true;
            startLoad(listener, imgId, width, height, false);
        } else {
            PendingLoad entry = new PendingLoad();
            entry.listener = listener;
            entry.id = imgId;
            entry.width = width;
            entry.height = height;
            entry.reload = false;
            pending.addElement(entry);
        }
    }

    /**
     * notify becomes the loader's reload flag, which matters only if the loader falls back to the
     * server.
     */
    private static void startLoad(ImageResponseListener listener, Long id,
            Integer width, Integer height, boolean notify) {
        activeListener = listener;
        new LocalImageLoader(id, listener, width, height, notify).start();
    }

    /**
     * Reads the first eight bytes as a big-endian long; shorter data makes readLong fail and
     * yields 0.
     */
    private static long decodeTimestamp(byte[] data) {
        long ts;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            ts = dis.readLong();
        } catch (IOException error) {
            AppShell.getLogger().error("Error parsing timestamp from RMS");
            ts = 0L;
        }
        return ts;
    }

    static Object getLock() {
        return lock;
    }

    static byte[] currentTimestampBytes() {
        return encodeNow();
    }

    /**
     * Eight big-endian bytes of the current time in milliseconds, the layout decodeTimestamp
     * reads.
     */
    private static byte[] encodeNow() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeLong(System.currentTimeMillis());
        } catch (IOException error) {
            // ignored
        }
        return baos.toByteArray();
    }
}
