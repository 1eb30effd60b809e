package app.ui;

final class StateHandler extends BaseWindow {
	private final TextFieldItem source;

	StateHandler(int x, int y, String title, TextFieldItem tf) {
		super(x, y, title);
		source = tf;
	}

	/**
	 * Base handling runs first. State 7 saves non-empty text, then sets state 1; state 8 sets 0.
	 */
	@Override
	public final void onChildEvent(int state, View from, View to) {
		super.onChildEvent(state, from, to);
		if (state != 7) {
			if (state != 8) return;
			close2(0);
			return;
		}
		String text = source.getText();
		if (text.length() > 0) {
			AppSettings.setLocplName(text);
		}
		close2(1);
	}

	@Override
	protected final void handleCommand(int state) {
		// no-op
	}
}
