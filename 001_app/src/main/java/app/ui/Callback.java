/*
 * A single no-argument action that callers hand over to be run later.
 */
package app.ui;

public interface Callback {
	public void run();
}
