/*
 * Default handler for the refill result. It refreshes the main screen, pushes the new token and
 * stats into an open PurchaseBonusScreen, then shows the token's message. removeOperationClass
 * shows a sending notice, and notifyOperationClass only refreshes the main screen.
 */
package app.ui;

final class RefillResultHandler implements TableStateListener {
	@Override
	public final void removeOperationClass(final Class clazz) {
		WindowManager.createNotice(AppConfig.sendingSuffix, (ChildListener) null);
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		WindowManager.refreshMainScreen();
	}

	@Override
	public final void onTableState(final Token token, final TimestampPair accountInfo) {
		WindowManager.refreshMainScreen();
		// Window id 119 is looked up here. If no such window is open, the screen update is skipped
		// but the message step below still runs.
		final PurchaseBonusScreen purchaseBonusScreen = (PurchaseBonusScreen) WindowManager.getWindowById(119);
		if (purchaseBonusScreen != null) {
			PurchaseBonusScreen.refillDeadline = 0L;
			purchaseBonusScreen.accountInfo = token;
			purchaseBonusScreen.refillStats = accountInfo;
			final boolean checkRefill = purchaseBonusScreen.checkRefill();
			purchaseBonusScreen.refillButton.setEnabledState(checkRefill);
			purchaseBonusScreen.refresh();
		}
		// Code 19 shows the name in a five-second info dialog. Any other code goes to reportError,
		// which stays silent when the name is null.
		if (token.code == 19) {
			WindowManager.createTimedDialog("_info", token.name, 5000);
		} else {
			CashManager.reportError(token);
		}
	}
}
