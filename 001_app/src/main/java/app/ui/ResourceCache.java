/*
 * Holds the queue of short text notices that CacheTicker shows. Each enqueue wraps the text in a
 * view with a display time based on its length and a priority of 0 or 1. Entries are added under
 * the frame lock. initQueue creates, once, the ticker that drains the queue.
 */
package app.ui;

public final class ResourceCache {

	private static CacheTicker cleaner;
	private static ObjectList cache;

	static {
		cache = new ObjectList();
	}

	public static CacheEntry createEntry(String resource, int maxChars, long timeLeft, int priority, boolean localize) {
		if (localize) {
			resource = Strings.localize(resource);
		}
		// the display time always follows the text length; the passed value is not used
		timeLeft = UiUtils.clampRange(1000 + UiUtils.min(resource.length(), 100) * 30, 1000, 4000);
		TextLabel wt = new WrappedText(TextUtil.truncate(resource, maxChars), FontStyle.getSmallBold(), false);
		// Wrapping is turned on only for localized text.
		wt.setWrapText(localize);
		CacheEntry entry = new CacheEntry(wt);
		entry.url = resource;
		entry.timeLeft = timeLeft;
		entry.priority = priority;
		return entry;
	}

	public static void initQueue() {
		if (cleaner == null) {
			cleaner = new CacheTicker();
		}
	}

	public static void preload(String resource) {
		enqueueEntry(resource, 0, true);
	}

	private static void enqueueEntry(String resource, int priority, boolean localize) {
		enqueue(createEntry(resource, 0, -1, priority, localize));
	}

	/**
	 * Flagged and encoded entries get priority 1, so the ticker shows them before entries with
	 * priority 0.
	 */
	public static void preloadFlagged(String resource, boolean localize) {
		enqueueEntry(resource, 1, localize);
	}

	public static void enqueue(CacheEntry entry) {
		synchronized (FrameMgr.getLock()) {
			cache.addElement(entry);
		}
	}

	static ObjectList getQueue() {
		return cache;
	}

	public static void loadPlain(String resource) {
		enqueueEntry(resource, 0, false);
	}

	public static void loadEncoded(String resource) {
		enqueueEntry(resource, 1, true);
	}
}
