/*
 * One list entry: a name, a view, an id and a tag used for sorting.
 */
package app.ui;

public final class ListItem {
    Object tag;
    public String name;
	public final View component;
	public long id;

	ListItem(String itemName, View itemComponent, long aId) {
		name = itemName;
		component = itemComponent;
		id = aId;
	}

	@Override
	public final boolean equals(Object obj) {
		return (obj instanceof ListItem) ? (((ListItem) obj).name.equals(name)) : false;
	}

	@Override
	public final String toString() {
		return name;
	}
}
