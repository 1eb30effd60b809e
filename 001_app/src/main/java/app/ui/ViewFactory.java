/*
 * Static builders for list pages: badges, padded rows, labels and scrollable list panels.
 */
package app.ui;

public final class ViewFactory {
	/**
	 * Returns null when avatar thumbnails are disabled, so callers check before adding.
	 */
	public static AvatarItem createBadge(long id) {
		AvatarItem badge = null;
		if (AppConfig.isAvatarThumbnailsEnabled()) {
			badge = new AvatarItem(id, true);
			badge.setGravity(3);
		}
		return badge;
	}

	/**
	 * Copies the page's items into a new ItemList. For an active page it adds a filter row above
	 * the list and points filterListener at the model's filter, so typed text reaches it through
	 * ListPage.onChildEvent. filter must exist, which activate() ensures.
	 */
	public static View buildPanel(ListPage pageCtx) {
		ItemList2 source = new ItemList();
		for (int i = 0; i < pageCtx.items.size(); ++i) {
			source.addItem(pageCtx.itemAt(i));
		}

		View retv = createScrollable(source);

		if (pageCtx.active) {
			TextFieldItem field = pageCtx.filter;

			field.setRows(1);
			field.setLabel("_filtercaption");
			field.setMatchParentWidth(true);
			field.setGravity(2);

			View filterControl = new ContainerGroup(field);
			filterControl.minHeight = AppConfig.getAvatarSize();
			filterControl.setMatchParentHeight(false);

			ScrollPane panel = new ScrollPane(retv);

			GridView conPanel = new GridView(new int[]{-200}, new int[]{-201, -200});
			retv = conPanel;
			conPanel.enabled = false;
			conPanel.placeCell(filterControl, 0, 0);
			conPanel.placeCell(panel, 0, 1);

			pageCtx.filterListener = source.getFilter();
		}

		return retv;
	}

	public static ListAdapterPane createScrollable(ItemSource2 source) {
		ListAdapterPane sp = new ListAdapterPane(source);
		sp.setOpaqueBackground(false);
		sp.setBackgroundColor(AppConfig.defaultBackground);
		sp.setValue(AppConfig.getAvatarSize());
		return sp;
	}

	public static ContainerGroup createPadded(View child, int id) {
		// The tag goes on the child, while the focusable container wraps it.
		child.setTag(id);
		ContainerGroup cont = new ContainerGroup(child);
		cont.setFocusable(true);
		cont.setPadding(10, 1, 1, 1);
		return cont;
	}

	public static TextLabel createLabel(String text) {
		TextLabel label = new TextLabel(text, false);
		label.showBorder = false;
		label.setGravity(6);
		return label;
	}
}
