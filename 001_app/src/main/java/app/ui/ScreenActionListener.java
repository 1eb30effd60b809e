/*
 * Child listener for the window factory whose event 7 opens the cashdesk.
 */
package app.ui;

final class ScreenActionListener implements ChildListener {
	private final GameWindowFactory owner;

	ScreenActionListener(GameWindowFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onChildEvent(int eventId, View source,
			View eventSource) {
		switch (eventId) {
		case 2:
			// Assumes the source of event 2 is a BaseWindow; otherwise the cast throws.
			int resultCode = ((BaseWindow) source).resultCode;
			break;
		case 7:
			ScreenFactory.showCashdesk();
			break;
		}
	}
}
