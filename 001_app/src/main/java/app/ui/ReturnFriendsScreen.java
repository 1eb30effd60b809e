/*
 * Lists friends as rows of checkbox, badge, name and days since last seen, with a call button that
 * sends the checked friends' ids in a chips-reset request. The constructor adds one item per entry
 * and sizes friendCheckboxes, but the checkboxes themselves are created only in load, so
 * onChildEvent can read them only after the first load. The row index ties everything together:
 * checkbox j belongs to friendEntries[j], which requires the items to keep the order of the
 * entries.
 */
package app.ui;

import java.util.Vector;

public final class ReturnFriendsScreen extends ListPage {
	private View cachedContent;
	private boolean built = false;
	private Sample[] friendEntries;
	public CheckBox[] friendCheckboxes;

	public ReturnFriendsScreen(Sample[] friendEntries) {
		this.friendEntries = friendEntries;

		friendCheckboxes = new CheckBox[friendEntries.length];
		for (int i = 0; i < friendEntries.length; i++) {
			// Each item carries its Sample as its tag, and load reads the tag back to build the
			// row.
			addItem(friendEntries[i].label, null, friendEntries[i].offset.longValue()).tag = friendEntries[i];
		}
	}

	@Override
	public final void onChildEvent(int eventType, View originChild, View input) {
		boolean ignouShit = false;
		if (eventType == 1) {
			// -2 is the tag of the "_call" button
			if (input.getTag() == -2) {
                Vector friendsToSend = new Vector();
                for (int j = 0; j < friendCheckboxes.length; j++) {
                    if (friendCheckboxes[j].isChecked()) {
                        friendsToSend.addElement(friendEntries[j].offset);
                    }
                }

                // If nothing is checked, the user sees a notice and no request is sent.
                if(friendsToSend.size() == 0) {
                	WindowManager.createDialogWithListener("_returnfriends", "_noreturnfriendsselected", null);
                } else {
    				// The boxed Long ids are copied into the long array that the request takes.
    				long[] friends = new long[friendsToSend.size()];
    				for (int j = 0; j < friends.length; j++) {
    					friends[j] = ((Long) friendsToSend.elementAt(j)).longValue();
    				}

    				ChipsService.requestChipsReset(new ReturnFriendsCallback(this), friends);
                }
                // Marks the click as handled so that ListPage does not process it as well.
                ignouShit = true;
			}
		}
			
		if (!ignouShit) {
			super.onChildEvent(eventType, originChild, input);
		}
	}

	@Override
	public final void load() {
		if (built == false) {
			GridView grd = new GridView(new int[] { -200 }, new int[] { -200, -201 });

			// Four columns, with one row per item.
			LayeredGrid layout = new LayeredGrid(new int[] { -201, -201, -200, -200 }, GridView.repeatArray(items.size(), new int[] { -201 }));
			layout.setSpacing(AppConfig.getAvatarSize());
			layout.enableSelection();
			layout.disableHorizontal();
			layout.setWrapped(true);
			layout.disableOverlay();
			layout.setActive(true);
			layout.setGridVisible(false);

			// Half the column width, rounded up, is used as the left and right padding of every
			// cell; for example, a width of 7 gives 4.
			int spacing = (AppConfig.getColumnWidth() + 1) / 2;
			for (int row = 0; row < items.size(); row++) {
				Sample fInvite = (Sample) itemAt(row).tag;

				CheckBox checkBox = new CheckBox();
				checkBox.setGravity(3);
				friendCheckboxes[row] = checkBox;
				layout.placeCell(checkBox, 0, row);

				AvatarItem badgeView = ViewFactory.createBadge(fInvite.offset.longValue());
				if (badgeView != null) {
					layout.placeCell(badgeView, 1, row);
				}

				TextLabel friendName = new TextLabel(fInvite.label);
				friendName.setOutlineProvider(FontStyle.getMediumPlain());
				friendName.setGravity(3);
				layout.placeCell(friendName, 2, row);

				// Whole days since the entry's maxValue, taken as a time in milliseconds; integer
				// division drops part days, so 36 hours gives 1.
				int daysAgo = (int) ((System.currentTimeMillis() - fInvite.maxValue) / (1000L * 60L * 60L * 24L));

				View wasDate = new WrappedText(TextUtils.formatWith("_lastwas", new Integer(daysAgo)));
				wasDate.setGravity(3);
				layout.placeCell(wasDate, 3, row);

				for (int collm = 0; collm < 4; collm++) {
					layout.updateBoardCell(collm, row, spacing, 0, spacing, 0);
					View cell = layout.resolveDimension(collm, row);
					// Every cell is tagged with its row, so an event from any column maps to the
					// same item.
					cell.setTag(row);
				}
			}

			LayoutUtil.layoutItems(layout);

			grd.placeCell(layout, 0, 0);
			
			View callbutotn = null;
			callbutotn = ScreenFactory.createSizedItem("_call", -2, 3);
			// The button reports its clicks to this screen, where tag -2 triggers the send.
			callbutotn.changeNotifier = this;
			
			ContentPanel controlfrm = new ContentPanel();
			controlfrm.setOpaqueBackground(false);
			controlfrm.setBackgroundColor(AppConfig.defaultBackground);
			controlfrm.setPaddingAll(16);
			controlfrm.appendChild(callbutotn);
			
			
			grd.placeCell(controlfrm, 0, 1);
			
			this.cachedContent = grd;
			// Later loads reuse this grid, keeping the same checkboxes and their checked state.
			built = true;
		}
		
		
		this.setDataLayout(cachedContent);
	}
}
