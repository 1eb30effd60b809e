/*
 * Shows queued ResourceCache notices one at a time in a bar added to the frame menu. Each
 * animation tick counts down the time of the shown entry. When that time runs out, or nothing is
 * shown, it takes the highest-priority queued entry and swaps its view into the bar. When the
 * queue is empty, the bar is hidden.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class CacheTicker extends View {

	private CacheEntry current;
	// sentinel meaning "keep the current entry"
	private final CacheEntry NULL;
	private ViewGroup view;

	public CacheTicker() {
		current = null;
		NULL = new CacheEntry(null);
		FrameMgr.addWindow(this, -119, 1);
		setLayoutVisible(false);
		view = new CacheStatusView(this);
		view.setGravity(1);
		view.setSize(0, Defaults.statusHeight);
		view.setPadding(
				Defaults.padding,
				Defaults.padding,
				Defaults.padding,
				Defaults.padding);
		view.setMatchParentWidth(true);
		view.setMatchParentHeight(false);
		view.setLayoutVisible(false);
		FrameMgr.getMenu().addChild(view);
	}

	/**
	 * The strict greater-than keeps the earliest of several equal-priority entries, and the chosen
	 * entry is removed from the queue.
	 */
	private static CacheEntry pickNextEntry() {
		CacheEntry entry = null;
		if (!ResourceCache.getQueue().isEmpty()) {
			entry = (CacheEntry) ResourceCache.getQueue().firstElement();
			for (int i = 1; i < ResourceCache.getQueue().size(); i++) {
				CacheEntry item = (CacheEntry) ResourceCache.getQueue().elementAt(i);
				if (item.priority > entry.priority) {
					entry = item;
				}
			}
			ResourceCache.getQueue().removeElement(entry);
		}
		return entry;
	}

	@Override
	public final void draw(Graphics g) {
	}

	@Override
	protected final void dispatchAnimate(int tick) {
		// While the canvas is hidden no time passes, so notices wait.
		if (!FrameMgr.isCanvasHidden()) {
			CacheEntry entry = NULL;
			if (current == null) {
				entry = pickNextEntry();
			} else {
				current.timeLeft -= tick;
				if (current.timeLeft <= 0) {
					entry = pickNextEntry();
				}
			}
			// A null entry here clears the bar and leaves current null, so the next tick polls the
			// queue again.
			if (entry != NULL) {
				if (current != null) {
					view.removeChild(current.view);
					view.setLayoutVisible(false);
				}
				current = entry;
				if (entry != null) {
					view.addChild(entry.view);
					view.setLayoutVisible(true);
				}
			}
		}
	}
}
