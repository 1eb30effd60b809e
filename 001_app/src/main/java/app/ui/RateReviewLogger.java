/*
 * Reply listener for the market review sent from RateScreen; it logs the reply's slot and any
 * reject and shows nothing to the user.
 */
package app.ui;

final class RateReviewLogger implements PaymentAckListener {
	private final RateScreen screen;

	RateReviewLogger(RateScreen screen) {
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
	}
}
