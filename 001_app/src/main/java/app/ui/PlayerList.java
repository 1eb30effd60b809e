/*
 * Shows one or more player list pages in a window: built from an array, it uses a tab pane with
 * one tab per page; built from one page, that page's view becomes the window content. The selected
 * page is kept in the menu provider's extraItems field, which is set under the frame lock. Tab
 * changes, activation, the action menu and focused-row lookups all act on that page. Pages report
 * their views back through onLayout, and menu choices go to the page, to a pick-and-close path, or
 * to the provider.
 */
package app.ui;

import java.util.Vector;

public class PlayerList extends BaseWindow implements LayoutHandler, ActionModel {
	UserMenuProvider model;
	private TabPane tree;
	/**
	 * Pages in insertion order; a page's index here is also its tab index, which onLayout and tab
	 * selection rely on.
	 */
	private Vector items2 = new Vector();
	/**
	 * When true, choosing the menu entry labelled with the provider's userName also closes the
	 * window.
	 */
	boolean refreshOnChange = true;
	/** The user the action menu was opened for (focus has moved to the menu when it answers). */
	long picked = AppConfig.noValue;

	public PlayerList(ListPage initial, String title) {
		// initModel must run first, since setSelected writes into the model it creates.
		initModel();
		addItem(initial);
		// With no tab pane, null is passed as the initial view; the page's view arrives later
		// through onLayout as the window child.
		load(null, title);
		setSelected(initial);
	}

	public PlayerList(ListPage[] pages, String title) {
		initModel();
		init(pages, title);
	}

	public static PlayerList create(Table g) {
		ListPage over = new SpectatorList(g);
		over.searchText="_players";
		return new PlayerList(over, null);
	}
	/**
	 * An active page also registers its filter field with the window, and a tab is added for each
	 * page while the tab pane exists.
	 */
	private void addItem(ListPage item) {
		items2.addElement(item);
		item.layoutHandler = this;
		if (item.active) {
			addKeyListener(item.filter);
		}
		if (hasTree()) {
			WrappedText cell = new WrappedText(item.searchText, ResourceLoader.getFont(Colors.tabFontId), true);
			tree.addItem(new ViewGroup(), cell);
		}
	}

	private void load(View initial, String title) {
		// The bar mode is computed first and used for both the cached bar and initialization. The
		// list is window 7 (ReturnFriendsCallback closes window 7); openWindow sets its own id later.
		int mode = computeMode();
		setTag(7);
		ScreenFactory.getCachedBar(mode);
		initializeWithText(initial, title, getTag(), mode, false);
	}

	private void init(ListPage[] items, String title) {
		// Created before pages are added, so addItem appends one tab per page.
		tree = new TabPane(16, true);
		for (int i = 0; i < items.length; i++) {
			addItem(items[i]);
		}
		tree.changeNotifier = this;
		load(tree, title);
		if (items.length > 0) {
			setSelected(items[0]);
		}
	}

	private void setSelected(ListPage page) {
		synchronized (FrameMgr.getLock()) {
			model.extraItems = page;
		}
	}

	public static PlayerList createDefault() {

		OnlinePlayerList onlineList = new OnlinePlayerList();
		onlineList.searchText = "_allonlineplayers";
		onlineList.comparator = PlayerList2.order;
		onlineList.activate();
		onlineList.useColor = true;

		ListPage list = new PlayerRecordList();
		list.searchText = "_friends";
		list.comparator = PlayerRecordList.recordOrder;
		list.activate();

		UserSearchPage search = new UserSearchPage();
		search.searchText = "_manualinvitecaption";
		// The search page is not activated, so addItem registers no key listener for its filter.
		search.comparator = FriendListScreen.BY_NAME;

		// The array order sets tab order, and tab 0 (friends) is the one reselected on activation.
		PlayerList playerList = new PlayerList(new ListPage[] { list, onlineList, search }, "_plrsinthegame");
		return playerList;

	}

	private boolean hasTree() {
		return tree != null;
	}
	private void initModel() {
		model = new UserMenuProvider();
		model.detailListener = this;
		model.messageWindow = this;
	}

	private void refresh2() {
		// Pairs the focused row's id from getLastTime with the name the selected page gives the
		// focused view.
		Value2 value = new Value2(getLastTime(), model.extraItems.findItemName(FrameMgr.getFocusedChild()));
		ActionListScreen menu = new ActionListScreen(-55, this, value);
		// A menu with no items is neither registered nor shown.
		if(menu.itemCount() > 0) {
			WindowManager.registerWindow(menu, this);
			WindowManager.showWindowById(-55, false, 16, true);			
		}
	}

	protected int computeMode() {
		// Runs from load after every page is added, so any TopPlayersScreen page is seen.
		for (int i = 0; i < items2.size(); i++) {
			Object item = items2.elementAt(i);
			if (item instanceof TopPlayersScreen)
				return -14;
		}
		return -18;
	}

	@Override
	public final int getCount(Object owner) {
		return 1;
	}
	@Override
	public final Vector getItems(int i, Object reason) {
		return model.getItems(i, reason);
	}
	@Override
	public final void onChildEvent(int eventType, View parent, View child) {
		switch (eventType) {
		case 12:
			// The tab pane's selected index is used directly as an index into items2.
			setSelected((ListPage) items2.elementAt(tree.selectedIndex));
			model.extraItems.load();
			break;
		case 8:
			close2(0);
			break;
		
		case 7:
			refresh2();
			break;
		}
	}
	@Override
	public final void onLayout(View u, ListPage page) {
		if (hasTree()) {
			// indexOf finds the page's tab slot, and the page's view replaces that tab's content.
			tree.setItem(items2.indexOf(page), u);
			super.rebuildItems();
		} else {
			setChild(u);
		}
	}

	@Override
	public final void onItemSelected(ActionItem item, Object reason) {
		String id = item.label;
		String cmd = reason.toString();
		// For a Value2 the command is its name; a null name becomes the string "null" through
		// concatenation.
		cmd = reason instanceof Value2 ? ((Value2) reason).name + "" : cmd;
		// The selected page handles the action first; an action it accepts goes no further.
		if(model.extraItems.handleAction(item, cmd)) {
		} else if (id.equals(model.userName)) {
			// Records the id of the user the menu was built for, then notifies with -1.
			picked = ((Value2) reason).userId;
			notifyChange(-1);
			if (refreshOnChange)
				close2(1);
        } else {
            model.onItemSelected(item, reason);
        }
	}
	@Override
	protected final void onActiveChanged(boolean activate) {
		super.onActiveChanged(activate);
		if (activate) {
			// Tab 0 is reselected only when tabs exist and FrameMgr finds no window for this one.
			if (hasTree() && tree.tabs.childCount() > 0
					&& FrameMgr.findWindowOf(this) == null) {
				tree.selectItem(0);
			}
			model.extraItems.load();
		}
	}

	@Override
	protected void handleCommand(int command) {
			refresh2();
	}
	public final long getLastTime() {
		ListPage page = model.extraItems;
		View view = FrameMgr.getFocusedChild();
		// Linear scan for the item whose component is the focused view; with no match, such as
		// focus outside the list, noValue is returned.
		for (int i = 0; i < page.items.size(); i++) {
			ListItem item = (ListItem) page.items.get(i);
			if (item.component == view) {
				return item.id;
			}
		}
		return AppConfig.noValue;
		
	}
	@Override
	protected final void onClose() {
		// Every page gets onShow when the window closes, in insertion order.
		for (int i = 0; i < items2.size(); i++) {
			ListPage item = (ListPage) items2.elementAt(i);
			item.onShow();
		}
	}
}
