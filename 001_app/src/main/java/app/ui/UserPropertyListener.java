/*
 * Called by ProfileState with a key literal and the new value.
 */
package app.ui;

public interface UserPropertyListener {
	void onPropertyChanged(String key, Object value);
}
