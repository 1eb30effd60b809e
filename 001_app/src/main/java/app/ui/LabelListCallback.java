package app.ui;

/**
 * Receives the indexed labels answering RequestService.requestLabelList, passed on by onInfos.
 */
public interface LabelListCallback extends OperationHandler {
	void onLabelList(final IndexedLabel[] array);
}
