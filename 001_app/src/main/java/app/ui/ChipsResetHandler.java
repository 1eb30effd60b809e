/*
 * MarkerListener holding a CashManager. removeOperationClass does nothing, and
 * notifyOperationClass logs an error line.
 */
package app.ui;

final class ChipsResetHandler implements MarkerListener {
	private final CashManager owner;

	ChipsResetHandler(final CashManager owner) {
		this.owner = owner;
	}

	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		AppShell.getLogger().error("chipsResettedRequest - onReject");
	}
}
