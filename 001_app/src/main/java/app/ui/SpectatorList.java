/*
 * Lists the people at a table in two sections, players in the game and spectators. load() builds
 * both headers and the list model once, then joins game.listeners and either requests the user
 * list or replays the cached playerList. Additions go through addSpectator followed by a resort,
 * and removals find the item by name. addActions and handleAction offer and carry out a kick.
 */
package app.ui;

import java.util.Vector;

public final class SpectatorList extends PlayerList2 implements ItemSource {
	// sort keys: section headers and members of each section
	private static final Integer headerPlaying = new Integer(0);

	/**
	 * Ascending order 0 to 3 puts players under the first header and everyone else under the
	 * second.
	 */
	private static final Integer playingMember = new Integer(1);
	private static final Integer headerSpectators = new Integer(2);
	private static final Integer otherMember = new Integer(3);

	public static final ValueComparator order2 = new SpectatorComparator();
	private ListAdapterPane listView;

	private ItemList2 listModel;
	private Table game;
	public SpectatorList(Table game) {
		this.game = game;
	}

	private static TextLabel createGroupHeader(String id) {
		TextLabel label = new TextLabel(id);
		label.textColor = Defaults.headerColor;
		label.setGravity(3);
		label.setOutlineProvider(FontStyle.getMediumPlain());
		return label;
	}

	/**
	 * With sort, the model's items are copied out, sorted with order2 and written back before
	 * notifyActivated. Removals skip this because they keep the order.
	 */
	private void refresh(boolean sort) {
		if (sort) {
			ItemList2 model = listModel;
			ValueComparator order = SpectatorList.order2;
			Object[] elements = new Object[model.items.size()];
			model.items.copyInto(elements);
			BattleshipUtils.sortFirstN(elements, order, model.items.size());
			for (int i = 0; i < elements.length; i++) {
				model.items.setElementAt(elements[i], i);
			}
			model.notifyActivated();
		}
		setDataLayout(listView);
	}

	private void addSpectator(Location info) {
		ListItem item = addItem(info.key, buildRow(info, info.key.hashCode()), info.position.longValue());
		// Tagged as a player if the table has a player with this name, otherwise as a spectator;
		// the row tag is the name's hashCode.
		item.tag = (game.hasPlayerNamed(info.key)) ? playingMember : otherMember;
		item.id = info.position;
		listModel.addItem(item);
	}

	@Override
	public final ValueComparator getComparator() {
		return order2;
	}

	@Override
	public final void setItems(Vector playersInfo) {
		new StringBuffer("onSpectatorListSet() playersInfo.size()=").append(playersInfo.size());

		for (int i = 0; i < playersInfo.size(); ++i) {
			addSpectator((Location) playersInfo.elementAt(i));
		}
		refresh(true);
	}

	@Override
	public final void addActions(Vector actionsList, Object tag) {
		new StringBuffer("getActionsList() selectedItemName=").append(tag);
		Value2 item = (Value2) tag;
		if (item.userId > 0) {
			boolean isMe = item.userId == ProfileState.getRewardedVideoAppId();
			if (game != null && game.tableInfo.offset.longValue() == ProfileState.getRewardedVideoAppId() && !isMe) {
				actionsList.addElement("_kick");
			}
		}
	}

	@Override
	public final void addListener(Location info) {
		new StringBuffer("onSpectatorListAdd() name=").append(info.key);
		addSpectator(info);
		refresh(true);
	}

	@Override
	public final boolean handleAction(ActionItem action, String tag) {
		boolean handled = false;
		if (action.label.equals("_kick")) {
			GameServiceManager.kickUser(new Long(Long.parseLong(tag)), game.tableInfo.timestamp);
			handled = true;
		}
		new StringBuffer("handleActionItem() selectedItemName=").append(tag).append(" isHandled=").append(handled);
		return handled;
	}

	@Override
	public final void removeListener(Location info) {
		new StringBuffer("onSpectatorListRemove() name=").append(info.key);
		String name = info.key;
		// lookupItem is reused as the search key. Because ListItem equality is by name, indexOf
		// finds the first item with that name.
		if (lookupItem == null) {
			lookupItem = new ListItem(name, null, 0l);
		} else {
			lookupItem.name = name;
		}

		int index = items.indexOf(lookupItem);
		if (-1 != index) {
			ListItem remItem = itemAt(index);
			items.removeElementAt(index);
			listModel.removeItem(remItem);
		}
		refresh(false);
	}

	@Override
	public final void onShow() {
		if (null != game) {
			Table game = this.game;
			if (null != this && null != game.listeners) {
				game.listeners.removeElement(this);
			}
		}
	}

	@Override
	public final void load() {
		if (listView == null) {
			if (listView == null) {
				addItem("", createGroupHeader("_plrsingame"), 0l).tag = headerPlaying;
				addItem("", createGroupHeader("_spectators"), 0l).tag = headerSpectators;

				listModel = new ItemList();
				listView = ViewFactory.createScrollable(listModel);

				for (int i = 0; i < items.size(); ++i) {
					listModel.addItem(itemAt(i));
				}
			}
			setDataLayout(listView);
		}

		Table game = this.game;
		if (null != this) {
			if (null == game.listeners) {
				game.listeners = new Vector();
			}
			// The contains check keeps a second load() from adding this twice and refilling the
			// list.
			if (!game.listeners.contains(this)) {
				game.listeners.addElement(this);
				if (null == game.playerList) {
					GameServiceManager.sendUserRequest(game.tableInfo.timestamp);
				} else {
					setItems(game.playerList);
				}
			}
		}
	}
}
