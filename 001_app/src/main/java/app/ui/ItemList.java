/*
 * List model that returns each item's stored component, striped by index.
 */
package app.ui;

final class ItemList extends ItemList2 {
    @Override
	public final View getItemView(int itemIndex) {
		ListItem item = (ListItem) getVisibleItem(itemIndex);
		View component = item.component;
		boolean odd = (itemIndex & 1) != 0;
		component.setOpaqueBackground(false);
		component.setBackgroundColor(odd ? AppConfig.buttonColor : AppConfig.accentColor);
		return item.component;
	}

	@Override
	protected final View getItemComponent(int itemIndex) {
		return ((ListItem) getItem(itemIndex)).component;
	}
}
