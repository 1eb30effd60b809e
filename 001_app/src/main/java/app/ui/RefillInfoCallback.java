package app.ui;

/**
 * Receives the header and samples answering ChipsService.requestRefillInfo, passed on by onRows.
 */
public interface RefillInfoCallback extends OperationHandler {
	void onRefillInfo(final Header p0, final Sample[] p1);
}
