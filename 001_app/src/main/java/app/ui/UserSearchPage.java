/*
 * User search page: an input row with a search button above a scrolling results list. The button
 * validates the nickname and starts UiNavigator.findUsers with this page as the listener.
 * onFriends then fills the results or shows an error.
 */
package app.ui;

public final class UserSearchPage extends FriendListScreen implements FriendsListener {
	private TextFieldItem nickInput;

	private GridView searchPanel;

	private ContentPanel resultsList;

	/**
	 * Shows the error, then moves focus back to the input field.
	 */
	private void showError(String message) {
		WindowManager.createOptionDialog("_searchusererror", message, null, null, null, -1, -1, -14,
				Defaults.dialogIcon);
		FrameMgr.setFocusedChild(nickInput);
	}

	@Override
	public final void onChildEvent(int reason, View sender, View child) {
		switch (reason) {
		case 1 :
			boolean processed = true;
			if (child.getTag() == -2) {
				// Nicknames are uppercased, and any shorter than 3 characters are refused without
				// a request, e.g. "ab" becoming "AB".
				String nickname = nickInput.getText().toUpperCase();
				if (nickname.length() < 3) {
					showError("_searchusererrornicklength");
				} else {
					UiNavigator.findUsers(nickname, this);
				}
			} else {
				processed = false;
			}
			if (processed) {
				return;
			}
			break;
		}

		super.onChildEvent(reason, sender, child);
	}

	@Override
	public final void removeOperationClass(Class oper) {}

	@Override
	public final void notifyOperationClass(Class oper, boolean hasFailed) {}

	@Override
	public final void onFriends(PageInfo[] result) {
		synchronized (FrameMgr.getLock()) {
			// A null or empty result shows the not-found error. The inner lock is the same
			// monitor, which Java lets the thread reenter.
			if (result != null && result.length > 0) {
				synchronized (FrameMgr.getLock()) {
					new StringBuffer("findUsersResponse() users.length=").append(result.length);
					resultsList.removeAllChildren();

					populate(result);

					for (int i = 0; i < items.size(); ++i) {
						resultsList.addChild(itemAt(i).component);
					}

					// The panel is laid out again after the list is refilled, so the new rows
					// show.
					setDataLayout(searchPanel);

					if (items.size() > 0) {
						FrameMgr.isHidden(itemAt(0).component);
					}
				}
			} else {
				showError("_searchusererrornotfound");
			}
		}
	}

	@Override
	public final void load() {
		if (searchPanel == null) {
			if (searchPanel == null) {
				// Row 0 holds the input and row 1 the results. The panel is built once, and later
				// load() calls do nothing.
				searchPanel = new GridView(new int[]{-200}, new int[]{-201, -200});
				searchPanel.enabled = false;

				ViewGroup inputRow = ScreenFactory.createRowContainer();
				String initialNick = "";
				nickInput = ComponentFactory.createInputField(inputRow, "_findplayerlabel:",
						initialNick);
				nickInput.clearModified();

				View execButton = ScreenFactory.createSizedItem("_dosearch", -2, 3);
				execButton.changeNotifier = this;

				inputRow.addChild(execButton);

				resultsList = ScreenFactory.createRowContainer();

				searchPanel.placeCell(inputRow, 0, 0);
				searchPanel.placeCell(new ScrollPane(resultsList), 0, 1);
			}
			setDataLayout(searchPanel);
		}
	}
}
