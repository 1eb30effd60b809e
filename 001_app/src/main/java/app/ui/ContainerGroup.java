/*
 * Wraps one child view in a focusable group that tracks its own focused and pressed state. Setup
 * runs through initChildren: descendants found with kind 3 get this group as a hierarchy listener,
 * and the group starts disabled unless the child has flag 32. Attach, detach and focus callbacks
 * switch the focused state, which selects the gradient background and the fill size. A press is
 * recorded in hitTest and completed in handleFocusEvent, which then calls onDetach on the found
 * container or the child.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/*
 * Container wrapping a single child view; tracks the focus and
 * pressed state of the group.
 */
public final class ContainerGroup extends Container implements HierarchyListener {
	private boolean focused = false;
	private boolean pressed = false;
	
	public boolean autoNavigate = true;
	
	/**
	 * Invalidates only on a real change, so repeated focus callbacks cause no extra repaint.
	 */
	private void setFocused3(boolean status) {
		if (focused != status) {
			focused = status;
			invalidateBounds();
		}
	}

	/**
	 * Every public constructor ends here, after the child view is built.
	 */
	private void initChildren(View aChild) {
		setFillParent(true);
		setFlag(1, true);
		setChild(aChild);

		if (aChild instanceof TextLabel) {
			setFlag(16, true);
		}
		
        // A child that already has a container starts out focused without going through
        // setFocused3.
        if(FrameMgr.findContainer(aChild)!=null) focused = true;

		ObjectList groups = new ObjectList();
		FrameMgr.findMatching(child, 3, groups, true);
		for (int i = 0; i < groups.size(); ++i) {
			View view = (View) groups.elementAt(i);
			view.addHierarchyListener(this);
			view.setFlag(1, true);
		}

		// Disabling goes through the override below, so kind-2 descendants are disabled too.
		if (!aChild.hasFlag(32)) {
			setEnabledState(false);
		}
	}

	public final int getTag() {
		return child.getTag();
	}

	/**
	 * With flag 32 set, a focused group returns the focused size and an unfocused one returns its
	 * background colour value. Without the flag it returns the unfocused size.
	 */
	protected final int getFillSize() {
		if (super.hasFlag(32)) {
			return focused ? Defaults.groupFocusedSize : getBackgroundColor();
		}
		return Defaults.groupUnfocusedSize;
	}

	public final void onAttached(View parent) {
		setFocused3(true);
		requestFocusFromParent();
	}

	public final void setEnabledState(boolean status) {
		ObjectList groups = new ObjectList();
		FrameMgr.findMatching(child, 2, groups, true);
		for (int i = 0; i < groups.size(); ++i) {
			View view = (View) groups.elementAt(i);
			view.setEnabledState(status);
			// Disabled descendants that carry flag 256 also stop taking focus. Enabling never
			// gives focus back.
			if (!status && view.hasFlag(256)) {
				view.setFocusable(false);
			}
		}
		super.setEnabledState(status);
	}

	/**
	 * pressed holds whether the event is inside the group. Example: inside, and super handles it:
	 * true ^ true clears pressed and the method returns true. Inside and not handled: pressed
	 * stays true, the method returns true, and with flag 32 the device vibrates.
	 */
	public final boolean hitTest(MouseAction action) {				
		pressed = containsEvent(action);
		if (pressed) {
			if (!focused) {
				FrameMgr.hasFocusableChild(child);
			}
		}
		
		boolean result = super.hitTest(action);
		if (pressed && !result && super.hasFlag(32)) {
			FrameMgr.vibrate2();
		}
		
		pressed ^= result;

		return (result || pressed);
	}

	public final void onVisibilityChanged(View v) {
	}

	/**
	 * Clears pressed before forwarding, so a later handleFocusEvent does not see this event as the
	 * end of a press.
	 */
	public final void dispatchPointerEvent(MouseAction action) {
		pressed = false;		
		super.dispatchPointerEvent(action);
	}
	
	protected final void paintBackground(Graphics g) {		
		if(focused) {
			UiUtils.fillGradientRectBlend(g, bounds, Defaults.groupColor1, 
					Defaults.groupColor2, Defaults.groupColor3, Defaults.groupColor4, Defaults.groupColor5);
		} else {
			super.paintBackground(g);
		}
	}

	protected final void onFocusGained() {
		setFocused3(true);
		super.onFocusGained();
	}

	protected final void onFocusLost() {
		setFocused3(false);
		super.onFocusLost();
	}

	protected final boolean hasOpaqueBackground() {
		return super.hasFlag(32) && super.hasOpaqueBackground();
	}

	public final void onDetached(View parent) {
		setFocused3(false);
	}

	/**
	 * A release inside a group that recorded a press counts as handled, even if super does not
	 * handle it. With autoNavigate on, a container that is this group itself is swapped for the
	 * child before onDetach is called.
	 */
	public final boolean handleFocusEvent(MouseAction action) {		
		boolean result = false;

		boolean withEvent = pressed && containsEvent(action);		
		if (withEvent) {
			View newParent = FrameMgr.findContainer(this);
			if(autoNavigate) {
				if (newParent == this)
					newParent = child;
				if(newParent!=null) newParent.onDetach();
			}
		}
		pressed = false;

		if (super.handleFocusEvent(action) || withEvent)
			result = true;

		return result;
	}

	/**
	 * Builds a bold, borderless, left-aligned label that uses rsrc as its text colour and id as
	 * its tag.
	 */
	private ContainerGroup(String text, int id, int rsrc) {
		TextLabel label = new TextLabel(text, true);
		label.setOutlineProvider(FontStyle.getMediumBold());
		label.textColor = rsrc;
		label.setTag(id);
		label.showBorder = false;
		label.setGravity(Graphics.VCENTER | Graphics.LEFT);
		setFocusable(true);
		initChildren(label);
	}

	/**
	 * The byte argument is ignored.
	 */
	public ContainerGroup(String text, int id, int rsrc, byte dunno) {
		this(text, id, rsrc);
	}

	public ContainerGroup(View aChild) {
		initChildren(aChild);
	}

	/**
	 * The items are placed in a vertically centred panel with no spacing between them.
	 */
	public ContainerGroup(View[] items) {
		ContentPanel group = new ContentPanel();
		group.setSpacing(0);
		group.addChildren(items);
		group.setGravity(Graphics.VCENTER);
		initChildren(group);
	}
}
