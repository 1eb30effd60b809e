/*
 * Searches cities by text. A tap on the item tagged -1 sends the field text as a label-list
 * request, and the reply fills a scrollable list of names. Picking a row stores the matching city
 * and closes with result 1. A rejected request shows an error dialog.
 */
package app.ui;

public final class CitySearchScreen extends BaseWindow implements LabelListCallback {
	private IndexedLabel cities[];
	private IndexedLabel selectedCity;
	private String query;
	private TextFieldItem searchField;
	private GridView list;

	@Override
	public final void onChildEvent(int code, View source, View actionedItem) {
		switch (code) {
		case 1:
			int id = actionedItem.getTag();
			if (id == -1) {
				// Queries shorter than three characters are refused locally with an error dialog,
				// and no request is sent.
				if (searchField.getText().length() < 3) {
					WindowManager.createErrorDialog("_errfindcityneedatleast3symbols", null);
				} else {
					RequestService.requestLabelList(query, searchField
							.getText(), this);
				}

			}
			break;

		case 8:
		case 2:
			close2(0);
			break;
		case 7:
			handleCommand(getFocusedItemId());
			break;
		}
	}

	@Override
	public final void removeOperationClass(Class operationClass) {
	}

	@Override
	public final void notifyOperationClass(Class opClass, boolean retry) {
		WindowManager.createErrorDialog("_cantreceivecities", this);
	}

	@Override
	public final void onLabelList(IndexedLabel cities[]) {
		this.cities = cities;
		String cityNames[] = new String[cities.length];
		for (int i = 0; i < cities.length; i++) {
			cityNames[i] = cities[i].label;
		}

		// handleCommand later reads cities at the focused item id to pick the chosen entry.
		ViewGroup cityList = ScreenFactory.createTextRows(cityNames, true);
		synchronized (FrameMgr.getLock()) {			
			list.placeCell(new ScrollPane(cityList), 0, 2);
			if (cityList.childCount() > 0) {
				FrameMgr.setFocusedChild(cityList.getChild(0));
			}
			super.rebuildItems();
			// An empty result still replaces the list, and then an info dialog says that nothing
			// matched.
			if (cities.length == 0) {
				WindowManager.createDialogWithListener("_info",
						"_cantfindcitiesbyrequest", null);
			}
		}
	}

	@Override
	protected final void handleCommand(int commandId) {
		selectedCity = cities[getFocusedItemId()];
		close2(1);
	}
}
