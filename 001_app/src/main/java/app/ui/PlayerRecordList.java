/*
 * Contact list page. The first load() shows a loading view, reads IMService.getContacts(), sorts
 * them when a comparator is set, and builds one row each with badge, name and status. It then
 * shows the finished panel.
 */
package app.ui;

public final class PlayerRecordList extends ListPage {
	public static final ValueComparator recordOrder = new RecordComparator();

	private View content;

	private boolean built = false;

	@Override
	public final void load() {
		// built is set first, so later calls return at once and leave the layout as it is.
		if (!built) {
			built = true;
			content = ListPage.loadingView();
			setDataLayout(content);

			Value2[] players = IMService.getContacts();
			new StringBuffer("setPlayerRecordList() playersRecords.size()").append(players.length);
			items.removeAllElements();

			if (getComparator() != null) {
				BattleshipUtils.sortObjects(players, getComparator());
			}

			for (int i = 0; i < players.length; ++i) {
				String playerName = players[i].name;
				Value2 pr = players[i];

				ViewGroup itemView = new FocusedFrame(AppConfig.focusFrameStyle);

				AvatarItem badge = ViewFactory.createBadge(pr.userId);
				if (badge != null) {
					itemView.addChild(badge);
				}

				ContentPanel panel = new ContentPanel();

				View lbl = ViewFactory.createLabel(pr.name);
				lbl.setMatchParentWidth(true);
				panel.addChild(lbl);

				// status 1 gives "_online" and the first colour; any other value gives "_offline".
				String playerState = pr.status == 1 ? "_online" : "_offline";
				TextLabel stateText = new TextLabel(playerState);
				stateText.setOutlineProvider(FontStyle.getSmallBold());
				stateText.textColor = pr.status == 1 ? 0x5DDE00 : 0x96A3AF;
				panel.addChild(stateText);
				panel.setGravity(6);
				itemView.addChild(panel);

				// The row tag is the list index; the item id is userId.
				addItem(playerName, ViewFactory.createPadded(itemView, i), players[i].userId);
			}

			content = ViewFactory.buildPanel(this);
			setDataLayout(content);
		}
	}
}
