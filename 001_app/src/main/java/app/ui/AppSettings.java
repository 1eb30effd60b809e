/*
 * Persists app settings in named key-value stores, with an in-memory cache and a background write
 * queue in front of them. Typed getters first check the cache under storeName followed by key. On
 * a miss they read through loadOrDefault, where the runtime type of the default picks the typed
 * read, and they usually cache the result. Setters go through enqueueSave, which can update the
 * cache at once and appends a PendingSave while notifying the SaveQueueWorker that initWriter
 * starts; storeValue writes one key and value of the same shapes. A second path uses the Settings3
 * objects from getSettings and getMessages, and the list helpers lay a list out as keys
 * name0..nameN-1 with its count under nameNum. initWriter has to run before any setter or caching
 * getter, because both synchronize on the writer object.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AppSettings {

    /**
     * The store name carries AppConfig.protocolVersion, so a different protocol version reads and
     * writes a separate store.
     */
    public static final String baseSettingsName =
            new StringBuffer().append("base_settings").append(AppConfig.protocolVersion).toString();

    public static final String messagesName =
            new StringBuffer().append("messages").append(AppConfig.protocolVersion).toString();

    /**
     * Worker thread assigned by initWriter. Its monitor guards cacheValue, enqueueSave, setValues
     * and stopWriter, so those throw NullPointerException until initWriter has run.
     */
    private static SaveQueueWorker writer;

    /**
     * Values are keyed by storeName directly followed by the key, with no separator; store "s" and
     * key "login" give "slogin". Hashtable rejects null values, so a null can never be cached.
     */
    private static Hashtable cache;

    /**
     * One plain Object per store name, created on first use by getLock. All reads and writes of
     * the same store serialize on it, while different stores don't block each other.
     */
    private static Hashtable lockObjects;

    /**
     * Settings3 instances keyed by storeName+infoKey, created once by getStore and reused on every
     * later call.
     */
    private static Hashtable stores;

    /**
     * Queue of PendingSave entries that enqueueSave appends while holding the writer monitor;
     * created by initWriter and left package-visible.
     */
    static Vector pendingWrites;

    /**
     * Goes through the shared Settings3 from getSettings rather than through the key cache or the
     * write queue, as the other getSettings-based accessors do.
     */
    public static void markFirstLaunchGreetingsShown() {
        getSettings().put("isFirstLaunchGreetingsShown", Boolean.TRUE);
    }

    public static int getLoginsAmount() {
        return (Integer) getSettings().get2("loginsAmount", new Integer(0));
    }

    public static void markRated() {
        getSettings().put("isRatedApp", new Boolean(true));
    }

    public static boolean isRated() {
        return (Boolean) getSettings().get2("isRatedApp", new Boolean(false));
    }

    public static void markRateCancelled() {
        getSettings().put("isRateCancelled", new Boolean(true));
    }

    public static boolean isRateCancelled() {
        return (Boolean) getSettings().get2("isRateCancelled", new Boolean(false));
    }

    public static String getPaymentSystemName() {
        return (String) getSettings().get2("paymentSystemName", "");
    }

    static {
        AppSettings.cache = new Hashtable();
        AppSettings.lockObjects = new Hashtable();
        AppSettings.stores = new Hashtable();
    }

    static Hashtable getCache() {
        return AppSettings.cache;
    }

    /**
     * Returns the cached string for storeName+key; otherwise it loads the value and caches it. A
     * null default is replaced by "" because loadOrDefault picks its typed read from the default's
     * type and throws IllegalArgumentException on null.
     */
    public static String getStringValue(final String storeName,
                                        final String infoKey,
                                        final String key,
                                        final String defaulValue) {
        String value = (String) AppSettings.cache.get(new StringBuffer()
                .append(storeName).append(key).toString());
        if (null == value) {

            value = (String) AppSettings.loadOrDefault(
                    storeName, infoKey, key, (null == defaulValue) ? ""
                            : defaulValue);
            AppSettings.cacheValue(storeName, key, value);
        }
        return value;
    }

    /**
     * keys maps each key to its default, and each default's type selects how that key is read; an
     * Integer default, for example, loads an int. Cached keys are copied from the cache, and the
     * rest are loaded and then cached. A null or empty keys table gives a new empty Hashtable.
     */
    public static Hashtable getStrings(final String storeName,
                                       final String infoKey,
                                       final Hashtable keys) {
        final Hashtable values = (null != keys && 0 != keys.size())
                ? new Hashtable(keys.size()) : new Hashtable();
        Object value, key;
        if (null != keys && 0 != keys.size()) {
            for (final Enumeration e = keys.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                if (AppSettings.cache.containsKey(new StringBuffer().append(storeName).append((String) key).toString())) {
                    values.put(key, AppSettings.cache.get(new StringBuffer().append(storeName).append((String) key).toString()));
                } else {
                    value = AppSettings.loadOrDefault(storeName, infoKey,
                            (String) key, keys.get(key));
                    values.put(key, value);
                    AppSettings.cacheValue(storeName, (String) key, value);
                }
            }
        }
        return values;
    }

    /**
     * Reads the count under listName+"Num", defaulting to 0. It fills a table with
     * listName0..listName(n-1) mapped to defaultValue and relies on settings.load to replace those
     * entries. Empty strings are skipped, so with Num 3 and stored "a", "", "b" the result is [a,
     * b]. Non-string values are kept whatever they hold.
     */
    public static Vector loadList(final Settings3 settings,
                                  final String listName,
                                  final Object defaultValue) {
        new StringBuffer("loadListFromRMS").append(listName);
        Tracer.start();
        final Hashtable values = new Hashtable();
        final int listSize = ((Integer) settings.get2(
                new StringBuffer().append(listName).append("Num")
                        .toString(), new Integer(0))).intValue();
        final Vector list = new Vector(listSize);
        if (listSize > 0) {
            for (int i = 0; i < listSize; ++i) {
                values.put(new StringBuffer().append(listName).append(i)
                        .toString(), defaultValue);
            }
            settings.load(values);
            Object value = null;
            for (int i = 0; i < listSize; ++i) {
                value = values.get(new StringBuffer().append(listName).append(i)
                        .toString());
                if (!(value instanceof String)
                        || (((String) value).length() != 0)) {
                    list.addElement(value);
                } else {
                    System.out.println(new StringBuffer()
                            .append("[RmsStore] empty string value, skipping (")
                            .append(listName).append(")").toString());
                }
            }
        }
        new StringBuffer("loadListFromRMS").append(listName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer().append("loadListFromRMS")
                .append(listName).toString());
        return list;
    }

    /**
     * Opens under the per-store lock so opening never overlaps another read or write of that
     * store. storeValue and loadOrDefault already hold this lock, and Java monitors are reentrant,
     * so the nested acquire does not block.
     */
    public static KeyValueStore openRecordStore(final String storeName,
                                                final String infoKey
    ) {
        final Object lock = AppSettings.getLock(storeName);
        synchronized (lock) {
            return KeyValueStoreFactory.open(storeName, infoKey);
        }
    }

    /**
     * pendingWrites is assigned before the worker starts, so the queue exists when the thread
     * first runs. Priority 1 equals Thread.MIN_PRIORITY.
     */
    public static void initWriter() {
        AppSettings.pendingWrites = new Vector();
        AppSettings.writer = new SaveQueueWorker();
        AppSettings.writer.start();
        AppSettings.writer.setPriority(1);
    }

    public static void setLoginsAmount(int amount) {
        getSettings().put("loginsAmount", new Integer(amount));
    }

    public static void setLocaleName(final String locale) {
        setString(AppSettings.baseSettingsName, "1.0.0", "localeName", locale, true);
    }

    /**
     * Package-visible route to cacheValue; it changes only the cache and queues no write.
     */
    static void putCached(final String storeName, final String key,
                          final Object value) {
        AppSettings.cacheValue(storeName, key, value);
    }

    public static void setInt(final String storeName, final String infoKey,
                              final String key, final int value) {
        AppSettings.enqueueSave(storeName, infoKey, key, new Integer(value), true);
    }

    public static void setLong(final String storeName, final String infoKey,
                               final String key, final long value) {
        AppSettings.enqueueSave(storeName, infoKey, key, new Long(value), true);
    }

    /**
     * Writes one value synchronously under the store's lock. A null key with a null value resets
     * the whole store. A null value with a key removes that key. Boolean, Integer, Long, String,
     * byte[] and Byte each map to the matching typed put, and any other type writes nothing. The
     * store is closed after whichever branch ran.
     */
    static void storeValue(final String storeName, final String infoKey,
                           final String key, final Object value) {
        final Object lock = AppSettings.getLock(storeName);
        synchronized (lock) {
            final KeyValueStore rms = openRecordStore(storeName, infoKey);
            if (key == null && value == null) {
                new StringBuffer("deleteRMSInner/reinitDataStore()").append(
                        storeName);
                Tracer.start();
                rms.reset();
                new StringBuffer("deleteRMSInner/reinitDataStore()").append(
                        storeName);
                Tracer.stop();

                new StringBuffer("deleteRMSInner/rms.close()").append(storeName);
                Tracer.start();
                rms.close();
                new StringBuffer("deleteRMSInner/rms.close()").append(storeName);
                Tracer.stop();
                Tracer.unregister(new StringBuffer()
                        .append("deleteRMSInner/reinitDataStore()")
                        .append(storeName).toString());
                Tracer.unregister(new StringBuffer()
                        .append("deleteRMSInner/rms.close()")
                        .append(storeName).toString());
            } else if (value instanceof Boolean) {
                rms.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                rms.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                rms.putLong(key, ((Long) value).longValue());
            } else if (value instanceof String) {
                rms.putString(key, (String) value);
            } else if (value instanceof byte[]) {
                rms.putBytes(key, (byte[]) value);
            } else if (value instanceof Byte) {
                rms.putByte(key, ((Byte) value).byteValue());
            } else if (value == null) {
                rms.remove(key);
            }
            rms.close();
        }
    }

    /**
     * Holding the writer monitor makes the cache update and the queue append one step relative to
     * cacheValue and other enqueues. With cache true, getters see the new value before it is
     * stored, and the value must be non-null because Hashtable.put rejects null. notifyAll wakes
     * any thread waiting on the writer monitor.
     */
    private static void enqueueSave(final String storeName, final String infoKey,
                                    final String key, final Object value, final boolean cache) {
        synchronized (AppSettings.writer) {
            if (cache) {
                AppSettings.cacheValue(storeName, key, value);
            }
            final PendingSave pendingSave = new PendingSave();
            pendingSave.storeName = storeName;
            pendingSave.ownerId = infoKey;
            pendingSave.key = key;
            pendingSave.value = value;
            AppSettings.pendingWrites.addElement(pendingSave);
            AppSettings.writer.notifyAll();
        }
    }

    public static void setString(final String storeName, final String infoKey,
                                 final String key, final String value, final boolean cache) {
        AppSettings.enqueueSave(storeName, infoKey, key, value, cache);
    }

    public static void setBoolean(final String storeName, final String infoKey,
                                  final String key, final boolean value, final boolean cache) {
        AppSettings.enqueueSave(storeName, infoKey, key,
                value ? Boolean.TRUE : Boolean.FALSE, cache);
    }

    public static void setBytes(final String storeName, final String infoKey,
                                final String key, final byte[] value, final boolean cache) {
        AppSettings.enqueueSave(storeName, infoKey, key, value, cache);
    }

    /**
     * Enqueues one save per entry, and each value's runtime type decides the stored type. The
     * writer monitor is held across the whole loop, and enqueueSave takes the same reentrant
     * monitor, so no other enqueue can interleave with the batch. Null or empty keys enqueue
     * nothing.
     */
    public static void setValues(final String storeName, final String infoKey,
                                 final Hashtable keys, final boolean cache) {
        if (null == keys || 0 == keys.size()) {
            return;
        }
        synchronized (AppSettings.writer) {
            Object key = null;
            // The enqueue sits in the for-update clause, so it runs for each key only after the
            // body has fetched that key.
            for (final Enumeration e = keys.keys(); e.hasMoreElements(); AppSettings
                    .enqueueSave(storeName, infoKey, (String) key, keys.get(key), cache)) {
                key = e.nextElement();
            }
        }
    }


    /**
     * Sets listName+"Num" to 0 and overwrites every previously counted slot with "" in one store
     * call; Num 2 blanks listName0 and listName1. loadList skips such empty strings.
     */
    public static void resetList(final Settings3 settings,
                                 final String listName) {
        final int listSize = ((Integer) settings.get2(
                new StringBuffer().append(listName).append("Num")
                        .toString(), new Integer(0))).intValue();
        final Hashtable values = new Hashtable();
        values.put(new StringBuffer().append(listName).append("Num")
                .toString(), new Integer(0));
        for (int i = 0; i < listSize; ++i) {
            values.put(new StringBuffer().append(listName).append(i).toString(), "");
        }
        settings.store(values);
    }

    /**
     * Slots beyond the new size are blanked first, then each value is written at its index, then
     * the count. An old count of 5 and two values blank listName2..listName4, write listName0 and
     * listName1, and set listNameNum to 2, all in one settings.store call.
     */
    public static void saveList(final Settings3 settings, final String listName,
                                final Vector values) {
        Tracer.start();
        final int listSize = ((Integer) settings.get2(
                new StringBuffer().append(listName).append("Num")
                        .toString(), new Integer(0))).intValue();
        final Hashtable keyValues = new Hashtable();
        for (int i = values.size(); i < listSize; ++i) {
            keyValues.put(new StringBuffer().append(listName).append(i)
                    .toString(), "");
        }
        for (int i = 0; i < values.size(); ++i) {
            keyValues.put(new StringBuffer().append(listName).append(i)
                    .toString(), values.elementAt(i));
        }
        keyValues.put(new StringBuffer().append(listName).append("Num")
                .toString(), new Integer(values.size()));
        settings.store(keyValues);
        Tracer.stop();
        Tracer.unregister("SaveListToRMS");
    }

    public static void setProfileAfterLogin(boolean value) {
        // Cached: handleGrant reads it right after a social login sets it, before the write is done.
        setBoolean(AppSettings.baseSettingsName, "1.0.0", "setProfileAfterLogin", value, true);
    }


    /**
     * Returns the cached array on a hit. Otherwise an empty byte[] serves as the default, which
     * also makes loadOrDefault use its byte[] read. The loaded array is cached only when cache is
     * true and the result is non-null.
     */
    public static byte[] getBytes(final String storeName, final String infoKey,
                                  final String key, final boolean cache) {
        byte[] value;
        if (AppSettings.cache.containsKey(new StringBuffer().append(storeName).append(key).toString())) {
            value = (byte[]) AppSettings.cache.get(new StringBuffer().append(storeName).append(key).toString());
        } else {
            value = (byte[]) AppSettings.loadOrDefault(storeName, infoKey, key,
                    new byte[0]);
            if (cache && value != null) {
                AppSettings.cacheValue(storeName, key, value);
            }
        }
        return value;
    }

    /**
     * A cache hit is parsed from its toString, so either a cached Integer or a numeric String
     * works. A miss loads with an Integer default and caches the result. Any exception, such as a
     * non-numeric cached value, is logged, and the loaded value if any, else defaultValue, is
     * returned.
     */
    public static int getInt(final String storeName, final String infoKey,
                             final String key, final int defaultValue) {
        Integer value = null;
        int result;
        try {
            Object resultValue = null;
            if (null != (resultValue = AppSettings.cache.get(new StringBuffer()
                    .append(storeName).append(key).toString()))) {
                result = Integer.parseInt(resultValue.toString());
            } else {
                value = (Integer) AppSettings.loadOrDefault(storeName, infoKey,
                        key, new Integer(defaultValue));
                AppSettings.cacheValue(storeName, key, value);
                result = (null != value) ? value.intValue() : defaultValue;
            }
        } catch (final Exception e) {
            final String message = new StringBuffer()
                    .append("Error while load Long parameter: ").append(key)
                    .toString();
            AppShell.getLogger().error(message);
            result = (null != value) ?
                    value.intValue() : defaultValue;
        }
        return result;
    }

    /**
     * Same flow as getInt, using Long: a cached "42" parses to 42, a miss loads with a Long
     * default and caches it, and failures fall back to defaultValue.
     */
    public static long getLong(final String storeName, final String infoKey,
                               final String key, final long defaultValue) {
        Long value = null;
        long result;
        try {
            Object resultValue = null;
            if (null != (resultValue = AppSettings.cache.get(new StringBuffer()
                    .append(storeName).append(key).toString()))) {
                result = Long.parseLong(resultValue.toString());
            } else {
                value = (Long) AppSettings.loadOrDefault(storeName, infoKey, key,
                        new Long(defaultValue));
                AppSettings.cacheValue(storeName, key, value);
                result = (null != value) ?
                        value.longValue() : defaultValue;
            }
        } catch (final Exception e) {
            final String message = new StringBuffer()
                    .append("Error while load Long parameter: ").append(key)
                    .toString();
            AppShell.getLogger().error(message);
            result = (null != value) ?
                    value.longValue() : defaultValue;
        }
        return result;
    }

    /**
     * Reads straight from storage, bypassing the cache for both lookup and storing.
     */
    static Object getValue(final String storeName, final String infoKey, final String key,
                           final Object defaultValue) {
        return AppSettings.loadOrDefault(storeName, infoKey, key, defaultValue);
    }

    /**
     * Lookup and creation happen under FrameMgr.getLock(), so two threads cannot create two
     * RmsPropertyStore objects for the same name pair.
     */
    private static Settings3 getStore(final String storeName,
                                      final String infoKey) {
        Object key = null;
        synchronized (FrameMgr.getLock()) {
            key = new StringBuffer().append(storeName).append(infoKey).toString();
            RmsPropertyStore store = (RmsPropertyStore) AppSettings.stores.get(key);
            if (null == store) {
                store = new RmsPropertyStore(storeName, infoKey);
                AppSettings.stores.put(key, store);
            }
            return store;
        }
    }

    /**
     * Clears the worker's running flag under its monitor and notifies any thread waiting on that
     * monitor.
     */
    public static void stopWriter() {
        synchronized (AppSettings.writer) {
            AppSettings.writer.running = false;
            AppSettings.writer.notifyAll();
        }
    }

    public static void setLocplName(final String name) {
        setString(AppSettings.baseSettingsName, "1.0.0", "locplname", name, true);
    }

    /**
     * Cache writes take the writer monitor, which enqueueSave and setValues also hold, so a
     * setValues batch is cached without other cache writes interleaving. Reads elsewhere don't
     * take it and rely on Hashtable's own synchronized methods.
     */
    private static void cacheValue(final String storeName, final String key,
                                   final Object value) {
        synchronized (AppSettings.writer) {
            AppSettings.cache.put(new StringBuffer().append(storeName)
                    .append(key).toString(), value);
        }
    }

    /**
     * Wraps a single value in a one-element Vector for appendValues.
     */
    public static void addToList(final Settings3 settings,
                                 final String listName, final Object value) {
        final Vector values = new Vector(1);
        values.addElement(value);
        appendValues(settings, listName, values);
    }

    /**
     * New values go at indices starting at the stored count, and the count then grows by the
     * number added. A count of 3 plus one value writes listName3 and sets listNameNum to 4, in a
     * single store call.
     */
    private static void appendValues(final Settings3 settings,
                                     final String listName, final Vector values) {
        new StringBuffer("AddValuesToListInRMS").append(listName);
        Tracer.start();
        final int listSize = ((Integer) settings.get2(
                new StringBuffer().append(listName).append("Num")
                        .toString(), new Integer(0))).intValue();
        final Hashtable keyValues = new Hashtable();
        for (int i = 0; i < values.size(); ++i) {
            keyValues.put(new StringBuffer().append(listName)
                    .append(listSize + i).toString(), values.elementAt(i));
        }
        keyValues.put(new StringBuffer().append(listName).append("Num")
                .toString(), new Integer(listSize + values.size()));
        settings.store(keyValues);
        new StringBuffer("AddValuesToListInRMS").append(listName);
        Tracer.stop();
        Tracer.unregister(new StringBuffer().append("AddValuesToListInRMS")
                .append(listName).toString());
    }

    /**
     * The cache is checked regardless of the cache flag; the flag only decides whether a freshly
     * loaded value gets cached. nullValue is passed to the store's boolean read as its default.
     */
    public static boolean getBoolean(final String storeName,
                                     final String infoKey, final String key, final boolean nullValue,
                                     final boolean cache) {
        Boolean value;
        if ((AppSettings.cache.containsKey(new StringBuffer().append(storeName).append(key).toString()))
                && (null != (value = (Boolean) AppSettings.cache.get(new StringBuffer()
                .append(storeName).append(key).toString())))) {
            return value.booleanValue();
        }
        value = (Boolean) AppSettings.loadOrDefault(storeName, infoKey, key,
                nullValue ? Boolean.TRUE : Boolean.FALSE);
        if (cache) {
            AppSettings.cacheValue(storeName, key, value);
        }
        return value.booleanValue();
    }

    /**
     * Passes the locale from Strings.detectLocale() as the default for an unsaved locale name.
     */
    public static String getLocaleName() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "localeName", Strings.detectLocale());
    }

    public static void setLogin(final String login) {
        AppSettings.setString(AppSettings.baseSettingsName, "1.0.0", "login", login, true);
    }

    /**
     * Queues a write without touching the cache, so a cached entry for the key keeps its earlier
     * value. Because cacheValue is skipped, a null value can be queued here, and storeValue treats
     * it as a remove, or as a store reset when the key is null too.
     */
    static void storeUnsynced(final String storeName, final String infoKey,
                              final String key, final Object value) {
        enqueueSave(storeName, infoKey, key, value, false);
    }

    /**
     * The runtime type of nullValue chooses the typed read (Boolean, Integer, Long, String, byte[]
     * or Byte) and is also the default given to it. Any other type, including null, throws
     * IllegalArgumentException. Booleans come back as the shared Boolean.TRUE or Boolean.FALSE.
     * The read runs under the store's lock, and the store is closed after a successful read.
     */
    private static Object loadOrDefault(final String storeName,
                                        final String ownerId, final String key, final Object nullValue) {
        final Object lock = AppSettings.getLock(storeName);
        synchronized (lock) {
            final KeyValueStore rms = AppSettings.openRecordStore(storeName,
                    ownerId);
            Object result = null;
            if (nullValue instanceof Boolean) {
                result = rms.getBoolean(key,
                        ((Boolean) nullValue).booleanValue()) ? Boolean.TRUE
                        : Boolean.FALSE;
            } else if (nullValue instanceof Integer) {
                result = new Integer(rms.getInt(key,
                        ((Integer) nullValue).intValue()));
            } else if (nullValue instanceof Long) {
                result = new Long(rms.getLong(key,
                        ((Long) nullValue).longValue()));
            } else if (nullValue instanceof String) {
                result = rms.getString(key, (String) nullValue);
            } else if (nullValue instanceof byte[]) {
                result = rms.getBytes(key, (byte[]) nullValue);
            } else {
                if (!(nullValue instanceof Byte)) {
                    throw new IllegalArgumentException(
                            "Unsupported value's type");
                }
                result = new Byte(rms.getByte(key,
                        ((Byte) nullValue).byteValue()));
            }
            rms.close();
            return result;
        }
    }

    public static void setPassword(final String password) {
        AppSettings.setString(AppSettings.baseSettingsName, "1.0.0", "password", password, true);
    }

    public static boolean isLocaleSelected() {
        return AppSettings.getBoolean(AppSettings.baseSettingsName,
                "1.0.0", "localeIsSelected", false, true);
    }


    public static void markLocaleSelected() {
        AppSettings.setBoolean(AppSettings.baseSettingsName, "1.0.0",
                "localeIsSelected", true, true);
    }

    public static void setAuthMethod(final String authMethod) {
        AppSettings.setString(AppSettings.baseSettingsName, "1.0.0", "authMethod", authMethod, true);
    }

    public static String getLocplName() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "locplname", AppConfig.defaultPlayerName);
    }

    public static void setCaptchaString(final String string) {
        AppSettings.setString(AppSettings.baseSettingsName, "1.0.0",
                "captchaString", string, true);
    }


    /**
     * Fixed at 100; ResourceLoader passes this value as the volume for all sounds.
     */
    public static int getMaxProgress() {
        return 100;
    }

    public static void setRegistrationPassword(String password) {
        setString(AppSettings.baseSettingsName, "1.0.0",
                "registrationpassword", password, true);
    }

    /**
     * Writes false without caching. getBoolean still returns any value already cached under this
     * key, because it checks the cache first.
     */
    public static void resetShowProfileAfterLogin() {
        setBoolean(AppSettings.baseSettingsName, "1.0.0",
                "showProfileAfterLogin", false, false);
    }

    public static void setServer(String server) {
        setString(AppSettings.baseSettingsName, "1.0.0",
                "server", server, true);
    }

    public static void setPort(String port) {
        setString(AppSettings.baseSettingsName, "1.0.0",
                "port", port, true);
    }

    public static boolean isShowProfileAfterLogin() {
        return AppSettings.getBoolean(AppSettings.baseSettingsName,
                "1.0.0",
                "showProfileAfterLogin",
                false,
                false);
    }

    public static void setUpdateVersion(String ver) {
        setString(AppSettings.baseSettingsName, "1.0.0",
                "updateVersion", ver, true);
    }

    /**
     * Reads with caching off, yet getBoolean consults the cache first, so the value
     * setProfileAfterLogin cached is returned while its write is still queued.
     */
    public static boolean isSetProfileAfterLogin() {
        return AppSettings.getBoolean(AppSettings.baseSettingsName,
                "1.0.0",
                "setProfileAfterLogin",
                false,
                false);
    }

    public static String getLogin() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "login", "");
    }

    public static void setUpdateURL(String url) {
        setString(AppSettings.baseSettingsName, "1.0.0",
                "updateURL", url, true);
    }

    public static String getAuthMethod() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "authMethod", "");
    }

    public static void setPaymentSystemName(final String name) {
        getSettings().put("paymentSystemName", name);
    }

    /**
     * Creation is synchronized on lockObjects, so concurrent first calls for one store name
     * receive the same lock object.
     */
    private static Object getLock(final String lockId) {
        synchronized (AppSettings.lockObjects) {
            Object lock = AppSettings.lockObjects.get(lockId);
            if (null == lock) {
                lock = new Object();
                AppSettings.lockObjects.put(lockId, lock);
            }
            return lock;
        }
    }

    public static String getCaptchaString() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "captchaString", "");
    }

    public static String getRegistrationPassword() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "registrationpassword", "");
    }

    public static String getPassword() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "password", "");
    }

    public static String getServer() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "server", AppConfig.geoHost);
    }

    public static String getPort() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "port", AppConfig.geoPort);
    }

    /**
     * The default comes from AppConfig.isLightThemeDefault() and applies while nothing is saved
     * under "light"; the value read is cached.
     */
    public static boolean isLightTheme() {
        final boolean light = AppConfig.isLightThemeDefault();
        return AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "light", light, true);
    }

    public static String getUpdateVersion() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "updateVersion", "");
    }

    public static String getUpdateURL() {
        return AppSettings.getStringValue(AppSettings.baseSettingsName,
                "1.0.0", "updateURL", "");
    }

    /**
     * Every accessor in this class that targets baseSettingsName passes infoKey "1.0.0". This
     * method returns the same Settings3 instance for that pair on every call.
     */
    public static Settings3 getSettings() {
        return AppSettings.getStore(AppSettings.baseSettingsName,
                "1.0.0");
    }

    public static Settings3 getMessages() {
        return AppSettings.getStore(AppSettings.messagesName,
                "1.0.0");
    }

    public static boolean isAgreementAccepted() {
        return (Boolean) getSettings().get2("agreement", Boolean.FALSE);
    }

    public static void markAgreementAccepted() {
        getSettings().put("agreement", Boolean.TRUE);
    }

    public static String getInviterNick() {
        return (String) getSettings().get2("inviternick", "");
    }

    public static boolean isFirstLaunchGreetingsShown() {
        return (Boolean) getSettings().get2("isFirstLaunchGreetingsShown", Boolean.FALSE);
    }
}
