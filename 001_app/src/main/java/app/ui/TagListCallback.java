package app.ui;

/**
 * Receives the tags answering RequestService.requestTagList, passed on by onGroups.
 */
public interface TagListCallback extends OperationHandler {
	void onTagList(final Tag[] array);
}
