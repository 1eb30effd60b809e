/*
 * Default handler for the refill info reply. On data it builds a PurchaseBonusScreen while holding
 * the frame lock; on notifyOperationClass it logs an error and refreshes the main screen.
 */
package app.ui;

final class RefillInfoHandler implements TableEventListener {
	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		AppShell.getLogger().error("ChipsRefillInfoResponseHandler - onReject");
		WindowManager.refreshMainScreen();
	}

	@Override
	public final void onTableEvent(final Token infoToken, final TimestampPair accountInfo) {
		synchronized (FrameMgr.getLock()) {
			new PurchaseBonusScreen(infoToken, accountInfo);
		}
	}
}
