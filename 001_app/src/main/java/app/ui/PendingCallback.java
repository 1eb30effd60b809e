/*
 * Holds one queued status request: its listener, id and replace flag.
 */
package app.ui;

final class PendingCallback {
	StatusResultListener listener;
	long id;
	boolean replace;

	PendingCallback()
	{
	}

}
