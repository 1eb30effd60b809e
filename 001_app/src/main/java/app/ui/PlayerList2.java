/*
 * Base page for Location players. setPlayers rebuilds items, sorted by getComparator() when one is
 * set, and load() builds and caches a panel until the next setPlayers.
 */
package app.ui;

public class PlayerList2 extends ListPage {
	public static final ValueComparator order = new PlayerNameComparator();

	/**
	 * Row text is key plus " " and length when length is set, e.g. key Bob with length 5 gives
	 * "Bob 5". useColor picks a colour by kind, and id becomes the row tag.
	 */
	protected final View buildRow(Location pl, int id) {
		ViewGroup itemView = new FocusedFrame(AppConfig.focusFrameStyle);

		StringBuffer playerText = new StringBuffer(pl.key);
		if (pl.length != null) {
			playerText.append(new StringBuffer(" ").append(pl.length).toString());
		}

		TextLabel label = ViewFactory.createLabel(playerText.toString());
		label.setMatchParentWidth(true);
		if (useColor) {
			label.textColor = (pl != null && pl.kind == 1) ? Config.CHAT_COLOR_R : Config.CHAT_COLOR_S;
		} else {
			label.textColor = AppConfig.whiteColor;
		}

		AvatarItem badge = ViewFactory.createBadge(pl.position.longValue());
		if (badge != null) {
			itemView.addChild(badge);
		}

		itemView.addChild(label);

		return ViewFactory.createPadded(itemView, id);
	}

	public final void setPlayers(Location[] players) {
		// Clearing loaded makes the next load() rebuild the panel.
		loaded = false;

		items.removeAllElements();

		if (getComparator() != null) {
			BattleshipUtils.sortObjects(players, getComparator());
		}

		for (int i = 0; i < players.length; ++i) {
			addItem(players[i].key, buildRow(players[i], i), players[i].position.longValue());
		}
	}

	private View content;

	public boolean useColor = false;

	private boolean loaded = false;

	@Override
	public void load() {
		if (!loaded) {
			content = ViewFactory.buildPanel(this);
			loaded = true;
		}
		setDataLayout(content);
	}
}
