package app.ui;

/**
 * A user in a player list: user id, name and online status (1 online, 0 offline).
 */
public final class Value2 {
	public final long userId;
	public final String name;
	public final int status;

	public Value2(long userId, String name, int status) {
		this.userId = userId;
		this.name = name;
		this.status = status;
	}

	public Value2(long userId, String name) {
		// Without a status, the user counts as offline (0).
		this(userId, name, 0);
	}
}
