package app.ui;

/**
 * A table invitation already shown: who sent it, for which table and when; TableManager keeps
 * them to drop repeated invitations.
 */
final class InviteRecord {
	final long userId;
	final String tableName;
	final long tableId;
	/**
	 * The only mutable field; the other three identify the invitation.
	 */
	long sentAt;

	InviteRecord(long userId, String tableName, long tableId, long sentAt) {
		this.userId = userId;
		this.tableName = tableName;
		this.tableId = tableId;
		this.sentAt = sentAt;
	}
}
