/*
 * Receives each new data view a ListPage builds, together with that page.
 */
package app.ui;

public interface LayoutHandler {
	public void onLayout(final View main, final ListPage list);
}
