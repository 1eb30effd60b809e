package app.ui;

/**
 * Receives the item array answering RequestService.requestItemList, passed on by onItems.
 */
public interface ItemListCallback extends OperationHandler {
	void onItemList(final Item2[] array);
}
