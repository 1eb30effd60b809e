package app.ui;

import java.util.Vector;

/**
 * A table listener that follows the table's players: the whole list when it is replaced, then
 * each player added or removed.
 */
public interface ItemSource {
	void setItems(Vector players);

	/**
	 * Called for each player added; setItems delivers a whole new list.
	 */
	void addListener(Location player);

	void removeListener(Location player);
}
