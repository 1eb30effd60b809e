/*
 * Target for status updates passed on by ProfileManager.onRange.
 */
package app.ui;

public interface StatusListener2 {
	public void onStatus(Range2 msg);
}
