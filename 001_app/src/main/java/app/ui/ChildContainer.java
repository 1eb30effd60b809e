package app.ui;

/**
 * A container of child views.
 */
public interface ChildContainer {
	/**
	 * Adds a child at the given index.
	 * @param child to insert
	 * @param index insertion index
	 */
	void insertChild(View child, int index);
	
	/**
	 * Adds a child at the end (a single-child container replaces its child).
	 */
	void addChild(View child);

	/**
	 * Access the child.
	 * 
	 * @param childIndex
	 * @return the child at the given index
	 */
	View getChild(int childIndex);
	
	/**
	 * Removes the given child.
	 * @return true if it was a child and is removed
	 */
	boolean removeChild(View child);
	
	/**
	 * @return true if there is a matching child in this parent
	 */
	boolean containsChild(View child);
	
	/**
	 * 
	 * @return the number of children
	 */
	int childCount();
}
