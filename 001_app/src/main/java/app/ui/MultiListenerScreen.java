/*
 * Base window that forwards each active-state change, in list order, to every ToggleListener in
 * listeners; for the window tagged 0 it also tells the window manager.
 */
package app.ui;

import java.util.Vector;

public abstract class MultiListenerScreen extends BaseWindow {
	public ViewGroup list;
	public Vector listeners = new Vector();

	@Override
	protected final void onActiveChanged(boolean inited) {
		super.onActiveChanged(inited);
		for (int i = 0; i < listeners.size(); i++) {
			((ToggleListener) listeners.elementAt(i)).onToggle(inited);
		}
		if (getTag() == 0) {
			WindowManager.handleMainMenuShown(inited);
		}
	}

	@Override
	protected final void onEnter() {
		super.onEnter();
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i);
		}
	}

	@Override
	protected final void onClose() {
		super.onClose();
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i);
		}
	}
}
