/*
 * Operation handler called with an array of friend page records.
 */
package app.ui;

public interface FriendsListener extends OperationHandler {
	public void onFriends(PageInfo[] friends);
}
