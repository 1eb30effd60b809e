/*
 * Maps key-up game keys to FrameMgr focus calls while this LinearLayout is active and visible to
 * the root. Once a container is found, every key counts as handled, so LinearLayout only sees keys
 * that arrive otherwise.
 */
package app.ui;

public final class FocusedFrame extends LinearLayout {
	public boolean active=false;
	public FocusedFrame() {
		this(0);
	}
	
	public FocusedFrame(int spacing) {
		setSpacing(spacing);
	}
	
	@Override
	public final boolean dispatchKeyUp(int gameKey) {
		boolean handled = false;
		if (active && FrameMgr.isVisibleToRoot(this)) {
			View container = FrameMgr.findContainer(this);
			// Continue keyboard-navigating in here
			if (container != null) {
				handled = true;
				// Focus navigation keys
				switch (gameKey) {
				case 1:
					FrameMgr.unfocus(this);
					break;
				case 2:
					FrameMgr.unfocusCurrent();
					break;
				case 5:
					FrameMgr.moveFocus();
					break;
				case 6:
					FrameMgr.requestFocus(this);
					break;
				}
				// After keys 2 and 5, focus is pulled back to the container whenever it has ended
				// up outside this frame.
				if ((gameKey == 2 || gameKey == 5) && !FrameMgr.isAncestor(this, FrameMgr.getFocusedChild())) {
					FrameMgr.setFocusedChild(container);
				}
			}
		}
		// Pass down the event further down the focus chain
		return handled || super.dispatchKeyUp(gameKey);
	}
}
