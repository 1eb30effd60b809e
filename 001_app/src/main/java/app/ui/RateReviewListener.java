/*
 * Handles the reply to a review carrying the user's rating and comment. Slot 1 shows a thank-you
 * dialog for three seconds, any other slot shows an error dialog with the reply's label, and a
 * reject is only logged.
 */
package app.ui;

final class RateReviewListener implements PaymentAckListener {
	private final RateScreen screen;

	RateReviewListener(RateScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public final void removeOperationClass(Class operationClass) {
	}

	@Override
	public final void notifyOperationClass(Class operationClass, boolean retry) {
		AppShell.getLogger().error(
				new StringBuffer("addApplicationReviewRequest")
						.append(" - reject").toString());
	}

	@Override
	public final void onAck(ItemRef result) {
		AppShell.getLogger().debug(
				new StringBuffer("addApplicationReviewResponse: ").append(
						result.slot).toString());
		if (result.slot == 1) {
			WindowManager.createTimedDialog("", "_rateappthankyou",
					3000);
		} else {
			WindowManager.createErrorDialog(result.label, null);
		}
	}
}
