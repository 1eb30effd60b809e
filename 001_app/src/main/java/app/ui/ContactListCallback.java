/*
 * Receives the list that ContactListLoader filled, once its background read ends.
 */
package app.ui;

public interface ContactListCallback {

	void onLoaded(ObjectList contacts);
}
