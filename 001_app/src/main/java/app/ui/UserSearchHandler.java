/*
 * Continues CashManager.findUserAndTransfer. From the search results it picks the first nick that
 * matches, ignoring case, then logs an analytics event and requests the transfer. If none matches,
 * it gives the callback a token with code 15 and name "_usernotfound".
 */
package app.ui;

final class UserSearchHandler implements FriendsListener {
	private final String nick;
	private final int amount;
	private final PlayerEventListener callback;

	UserSearchHandler(final String nick, final int amount, final PlayerEventListener callback) {
		this.nick = nick;
		this.amount = amount;
		this.callback = callback;
	}

	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		AppShell.getLogger().error("find users by nick request - reject");
	}

	@Override
	public final void onFriends(final PageInfo[] array) {
		long ownerId = AppConfig.noValue;
		// Take the id of the first result whose nick matches the searched one
		for (int n = 0; n < array.length; n++) {
			final PageInfo pageInfo = array[n];
			// A result with a null name does not match, because equalsIgnoreCase returns false for
			// null.
			if (this.nick.equalsIgnoreCase(pageInfo.name)) {
				ownerId = pageInfo.ownerId;
				break;
			}
		}
		// Only a positive id leads to a transfer; any other value goes down the not-found path.
		if (ownerId > 0L) {
			// The event label reads "from:<own nick>;to=<searched nick>", and the amount is sent
			// as the event value.
			Analytics.sendEvent("transfer_event", "jm_transfer", new StringBuffer().append("from:").append(ProfileState.getNick()).append(";to=").append(this.nick).toString(), new Long(this.amount));
			CashManager.requestTransfer(this.callback, ownerId, this.amount);
		} else {
			final Token error = new Token();
			error.code = 15;
			error.name = "_usernotfound";
			this.callback.onPlayerEvent(error);
		}
	}
}
