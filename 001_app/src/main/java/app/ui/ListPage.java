/*
 * Base for list pages. items holds ListItem entries in insertion order, and each subclass's load()
 * builds a view and passes it through setDataLayout to layoutHandler. After activate(),
 * ViewFactory.buildPanel adds a filter field and wires filterListener, and onChildEvent forwards
 * the field's text to it.
 */
package app.ui;

import java.util.Vector;

public abstract class ListPage implements ChildListener {
	public abstract void load();

	public ObjectList items;

	public String searchText;

	public TextFieldItem filter;

	/**
	 * Set by ViewFactory.buildPanel for active pages; while it is null, filter events are ignored.
	 */
	EntryResolver filterListener;

	// reusable key for looking up items by name
	ListItem lookupItem;

	public LayoutHandler layoutHandler;

	public boolean active;

	/**
	 * When null, subclasses that call getComparator() skip sorting.
	 */
	public ValueComparator comparator;

	public ListPage() {
		items = new ObjectList();
		searchText = "";
		active = false;
	}

	public static View loadingView() {
		ViewGroup loadingContainer = new ViewGroup();
		loadingContainer.setFillParent(true);
		TextLabel label = new TextLabel("_loading");
		label.setGravity(3);
		loadingContainer.addChild(label);
		return loadingContainer;
	}

	public static View emptyView() {
		View retv = new ViewGroup();
		retv.setFillParent(true);
		return retv;
	}

	/**
	 * Linear search that matches the view by identity; returns the first match's name, or null.
	 */
	public final String findItemName(View item) {
		for (int i = 0; i < items.size(); ++i) {
			ListItem next = (ListItem) items.elementAt(i);
			if (next.component == item) {
				return next.name;
			}
		}
		return null;
	}

	public ValueComparator getComparator() {
		return comparator;
	}

	protected final ListItem itemAt(int item) {
		return (ListItem) items.elementAt(item);
	}

	protected final ListItem addItem(String itemName, View itemComponent, long aId) {
		new StringBuffer("addNewItem() itemName=").append(itemName).append(" itemComponent=").append(itemComponent);
		ListItem item = new ListItem(itemName, itemComponent, aId);
		items.addElement(item);
		return item;
	}

	@Override
	public void onChildEvent(int cmd, View sender, View child) {
		if (active && child == filter && filterListener != null) {
			filterListener.select(filter.getText());
		}
	}

	public void addActions(Vector actionsList, Object tag) {
		new StringBuffer("getActionsList() selectedItemName=").append(tag).append(" actionsList.size()=")
				.append(actionsList.size());
	}

	public boolean handleAction(ActionItem action, String tag) {
		new StringBuffer("handleActionItem() selectedItemName=").append(tag);
		return false;
	}

	/**
	 * Creates the filter field once; later calls do nothing. Must run before buildPanel, which
	 * reads filter on active pages.
	 */
	public final void activate() {
		if (!active) {
			active = true;
			if (active) {
				filter = new TextFieldItem();
				filter.clearModified();
				((View) filter).changeNotifier = this;
			}
		}
	}

	/**
	 * Without a layoutHandler the view is dropped.
	 */
	protected final void setDataLayout(View newDataLayout) {
		new StringBuffer("setDataViewLayout() layoutHandler=").append(layoutHandler).append(" newDataLayout:\n").append(
				FrameMgr.dumpWidgetTree(newDataLayout));
		if (layoutHandler != null) {
			layoutHandler.onLayout(newDataLayout, this);
		}
	}

	public void onShow() {}
}
