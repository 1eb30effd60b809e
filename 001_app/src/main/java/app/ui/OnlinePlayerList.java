/*
 * Online player page. load() registers with GameServiceManager, the two operation callbacks swap
 * in a loading or an empty view, and onPlayerList fills the list under the frame lock.
 */
package app.ui;

public final class OnlinePlayerList extends PlayerList2 implements PlayerListListener {
	private View content;

	private boolean visible = false;

	/**
	 * true shows the loading view and stops load() from registering again; false shows an empty
	 * view.
	 */
	private void setEmptyState(boolean newState) {
		visible = newState;
		if (!visible) {
			content = ListPage.emptyView();
		} else {
			content = ListPage.loadingView();
		}
		setDataLayout(content);
	}

	@Override
	public final void removeOperationClass(Class oper) {
		setEmptyState(true);
	}

	@Override
	public final void notifyOperationClass(Class oper, boolean hasFailed) {
		setEmptyState(false);
	}

	@Override
	public final void onPlayerList(Location[] result) {
		synchronized (FrameMgr.getLock()) {
			setPlayers(result);
			content = ViewFactory.buildPanel(this);
			setDataLayout(content);
		}
	}

	@Override
	public final void load() {
		if (!visible) {
			GameServiceManager.registerGnHandler(this);
		}
	}
}
