/*
 * Holds one deferred window request: the window, its tag as windowKind, how to show it, and
 * timeLeft, which GameWindow counts down to drop it.
 */
package app.ui;

final class QueuedWindow {
	int timeLeft = 0;
	BaseWindow window;
	int windowKind;
	boolean modal;
	int layer;
	boolean dismissOnTouch;

	public QueuedWindow(Screen window) {
		this(window, false, WindowManager.animationDefaultFlag, false);
	}

	public QueuedWindow(BaseWindow window, boolean modal, int animationFlag,
			boolean dismissOnTouch) {
		this.window = window;
		this.windowKind = window.getTag();
		this.modal = modal;
		this.layer = animationFlag;
		this.dismissOnTouch = dismissOnTouch;
	}
}
