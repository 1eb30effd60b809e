/*
 * Picker window. Becoming active requests the tag list, whose values become text rows, and the row
 * whose key matches searchName (ignoring case) gets focus. Choosing a row stores zones[id] in
 * selectedZone and closes with 1. Reasons 2 and 8 close with 0, and a failed request shows an
 * error dialog.
 */
package app.ui;

public final class TimezoneList extends BaseWindow implements TagListCallback {
    Tag[] zones;

	Tag selectedZone;

	String searchName;

	@Override
	public final void onChildEvent(int reason, View sender, View child) {
		switch (reason) {
			case 2 :
			case 8 :
				close2(0);
				break;
			case 7 :
				handleCommand(getFocusedItemId());
				break;
		}
	}

	@Override
	public final void removeOperationClass(Class oper) {}

	@Override
	public final void notifyOperationClass(Class oper, boolean hasFailed) {
		WindowManager.createErrorDialog("_cantreceivetimezones", this);
	}

	@Override
	protected final void onActiveChanged(boolean active) {
		super.onActiveChanged(active);
		if (active) {
			RequestService.requestTagList(this);
		}
	}

	@Override
	public final void onTagList(Tag[] result) {
		zones = result;
		String[] items = new String[zones.length];
		for (int i = 0; i < zones.length; ++i) {
			items[i] = zones[i].value;
		}
		ViewGroup child = ScreenFactory.createTextRows(items, true);

		synchronized (FrameMgr.getLock()) {
			setChild(child);
			for (int i = 0; i < zones.length; ++i) {
				if (zones[i].key.equalsIgnoreCase(searchName)) {
					FrameMgr.setFocusedChild(child.getChild(i));
					break;
				}
			}
			super.rebuildItems();
		}
	}

	@Override
	protected final void handleCommand(int aId) {
		// aId is used directly as an index into zones, so it must be a row index.
		selectedZone = zones[aId];
		close2(1);
	}
}
