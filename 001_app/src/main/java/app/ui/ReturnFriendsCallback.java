/*
 * Handles the outcome of a chips-reset request sent for the selected friends. On success it shows
 * an invitations-sent dialog and closes window 7 if that window is open; on rejection it only logs
 * an error.
 */
package app.ui;

final class ReturnFriendsCallback implements ChipsResetCallback {
	private final ReturnFriendsScreen friendsScreen;

	ReturnFriendsCallback(ReturnFriendsScreen listener) {
		friendsScreen = listener;
	}

	@Override
	public void onChipsReset() {
		BaseWindow returnFScreen = WindowManager.getWindowById(7);
		WindowManager.createDialogWithListener("_returnfriends", "_selectedfriendsinvited", null);
		if (returnFScreen != null) {
			returnFScreen.close2(0);
		}
	}

	@Override
	public void removeOperationClass(Class serviceClass) {
		
	}

	@Override
	public void notifyOperationClass(Class serviceClass, boolean notify) {
		AppShell.getLogger().error("returnFriendsRequest - reject");
	}

}
