/*
 * Receives the captured image bytes, which are null when no snapshot was taken.
 */
package app.ui;

public interface SnapshotListener {
	void onSnapshot(byte[] bytes);
}
