/*
 * Pairs a view shown by the status ticker with its text, its remaining display time in
 * milliseconds and its priority.
 */
package app.ui;

public final class CacheEntry {
	public final View view;
	String url;
	long timeLeft;
	int priority;

	public CacheEntry(View view) {
		this.view = view;
	}
}
