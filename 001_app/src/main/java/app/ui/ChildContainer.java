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
	 * Access the child.
	 * 
	 * @param childIndex
	 * @return the child at the given index
	 */
	View getChild(int childIndex);
	
	/**
	 * Removes the given child.
	 */
	void removeChild(View child);
	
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
