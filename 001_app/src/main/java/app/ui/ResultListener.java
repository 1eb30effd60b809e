package app.ui;

public interface ResultListener {
	/**
	 * Called by RequestHandler only after the nested message passes validation.
	 */
	void onAccepted();
	void onClosed();
}
