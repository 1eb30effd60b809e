/*
 * Random opponent page: a scrollable list above a refresh button. load() builds the panel once,
 * then registers with GameServiceManager as a player list handler and as a table handler, skipping
 * any registration already flagged. The operation callbacks set or clear those flags by listener
 * class, and onPlayerList refills the list under the frame lock. The refresh button clears both
 * flags and calls load(), so both registrations happen again.
 */
package app.ui;

public final class RandomOpponentList extends PlayerList2 implements TableListener, PlayerListListener, ChildListener {
	/**
	 * Cached listener classes, set lazily in the operation callbacks.
	 */
	static Class onlineListenerClass;

	static Class chatListenerClass;

	private GridView refreshPanel;

	private ContentPanel playersList;

	private boolean onlineRegistered = false;

	private boolean chatRegistered = false;

	private static Class classForName(String a) {
		try {
			return Class.forName(a);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	@Override
	public final void onChildEvent(int reason, View sender, View src) {
		switch (reason) {
			case 1 :
				boolean processed = true;
				if (src.getTag() == -2) {
					onlineRegistered = false;
					chatRegistered = false;
					load();
				} else {
					processed = false;
				}
				if (processed) {
					return;
				}
				break;
		}
		super.onChildEvent(reason, sender, src);
	}

	@Override
	public final void removeOperationClass(Class oper) {
		Class onlineClass;
		if (onlineListenerClass == null) {
			onlineClass = PlayerListListener.class;
			onlineListenerClass = onlineClass;
		} else {
			onlineClass = onlineListenerClass;
		}
		if (oper.equals(onlineClass)) {
			onlineRegistered = true;
		} else {
			Class chatClass;
			if (chatListenerClass == null) {
				chatClass = TableListener.class;
				chatListenerClass = chatClass;
			} else {
				chatClass = chatListenerClass;
			}
			if (oper.equals(chatClass)) {
				chatRegistered = true;
			}
		}
	}

	@Override
	public final void notifyOperationClass(Class oper, boolean hasFailed) {
		Class onlineClass;
		if (onlineListenerClass == null) {
			onlineClass = PlayerListListener.class;
			onlineListenerClass = onlineClass;
		} else {
			onlineClass = onlineListenerClass;
		}
		if (oper.equals(onlineClass)) {
			onlineRegistered = false;
		} else {
			Class chatClass;
			if (chatListenerClass == null) {
				chatClass = TableListener.class;
				chatListenerClass = chatClass;
			} else {
				chatClass = chatListenerClass;
			}
			if (oper.equals(chatClass)) {
				chatRegistered = false;
			}
		}
	}

	@Override
	public final void onPlayerList(Location[] result) {
		synchronized (FrameMgr.getLock()) {
			new StringBuffer("randomOnlinePlayersResponse() randomOnlinePlayers.length=").append(result.length);
			// Children are cleared before setPlayers so rows from an earlier response never stay.
			playersList.removeAllChildren();
			setPlayers(result);

			for (int i = 0; i < items.size(); ++i) {
				playersList.addChild(itemAt(i).component);
			}

			setDataLayout(refreshPanel);

			if (items.size() > 0) {
				FrameMgr.isHidden(itemAt(0).component);
			}
		}
	}

	@Override
	public final void load() {
		if (refreshPanel == null) {
			if (refreshPanel == null) {
				playersList = ScreenFactory.createRowContainer();
				refreshPanel = new GridView(new int[]{-200}, new int[]{-200, -201});
				refreshPanel.enabled = false;

				View buttonRefresh = ScreenFactory.createSizedItem("_rfrsh", -2, 3);
				buttonRefresh.changeNotifier = this;

				ContentPanel refreshCont = new ContentPanel();
				refreshCont.setOpaqueBackground(false);
				refreshCont.setBackgroundColor(AppConfig.defaultBackground);
				refreshCont.setBorderFlags(16);
				refreshCont.addChild(buttonRefresh);

				refreshPanel.placeCell(new ScrollPane(playersList), 0, 0);
				refreshPanel.placeCell(refreshCont, 0, 1);
			}
			setDataLayout(refreshPanel);
		}
		if (!onlineRegistered) {
			GameServiceManager.registerGnHandler(this);
		}
		if (!chatRegistered) {
			GameServiceManager.registerGlHandler(this);
		}
	}
}
