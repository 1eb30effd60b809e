/*
 * Exposes one named RMS store as Settings3, with AppSettings doing the record access and holding a
 * shared cache. Reads check the cache first and fill it on a miss; single-key writes update the
 * cache and queue the record write. Each operation is bracketed by Tracer start, stop and
 * unregister under an operation-and-store name.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * {@code RmsPropertyStore} — implements {@link Settings3} backed by the
 * MIDP RMS record store.
 */
final class RmsPropertyStore implements Settings3 {

    private final String storeName;
    private final String ownerId;

    public RmsPropertyStore(String base, String id) {
        storeName = base;
        ownerId = id;
    }

    @Override
    public final Object get2(String key, Object fallback) {
        new StringBuffer("restoreProperty").append(storeName);
        Tracer.start();
        Hashtable cache = AppSettings.getCache();
        // The cache key is the store name followed by the key, so store "cfg" and key "lang" share
        // the entry "cfglang".
        Object val = cache.get(new StringBuffer().append(storeName).append(key).toString());
        if (val != null) {
            new StringBuffer("restoreProperty").append(storeName);
            Tracer.stop();
            Tracer.unregister(new StringBuffer("restoreProperty").append(storeName).toString());
            return val;
        }
        // On a miss the value from AppSettings is cached, so later reads of this key skip the
        // store.
        val = AppSettings.getValue(storeName, ownerId, key, fallback);
        AppSettings.putCached(storeName, key, val);
        new StringBuffer("restoreProperty").append(storeName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer("restoreProperty").append(storeName).toString());
        return val;
    }

    @Override
    public final void load(Hashtable target) {
        new StringBuffer("restoreHashtable").append(storeName);
        Tracer.start();
        Hashtable result = AppSettings.getStrings(storeName, ownerId, target);
        for (Enumeration e = result.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            target.put(k, result.get(k));
        }
        new StringBuffer("restoreHashtable").append(storeName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer("restoreHashtable").append(storeName).toString());
    }

    @Override
    public final void put(String key, Object val) {
        new StringBuffer("storeProperty").append(storeName);
        Tracer.start();
        // A null value removes the cached entry, so the next get2 reads the store again; the write
        // itself is queued either way.
        if (val == null) {
            AppSettings.getCache().remove(new StringBuffer().append(storeName).append(key).toString());
        } else {
            AppSettings.putCached(storeName, key, val);
        }
        AppSettings.storeUnsynced(storeName, ownerId, key, val);
        new StringBuffer("storeProperty").append(storeName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer("storeProperty").append(storeName).toString());
    }

    @Override
    public final void store(Hashtable data) {
        new StringBuffer("storeHashtable").append(storeName);
        Tracer.start();
        AppSettings.setValues(storeName, ownerId, data, true);
        new StringBuffer("storeHashtable").append(storeName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer("storeHashtable").append(storeName).toString());
    }
}
