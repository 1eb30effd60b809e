/*
 * Dialog window that shows a view and an optional column or frame of buttons. Button and soft-key
 * events reach onChildEvent and navigateTo, which either close the window with an index or report
 * it through resultCode. Events within delayMillis of the last activation change are ignored. Soft
 * keys scroll or move focus depending on mode, and a positive pendingTicks closes the window with
 * 0 once it runs out.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class Screen extends BaseWindow {
	
	private TextLabel titleBar;

	private int mode;
	private long lastEventTime;
	
	public int selectedIndex = -1;
	public int defaultIndex = -2;
	public int pendingTicks = -1;
	/**
	 * Error code of the request this dialog reports, for its listener.
	 */
	public Integer errorCode;
	
	private boolean autoAdvance = true;

	public boolean instant = true;
	public long delayMillis;
	
	public Button[] items3;
	
	public LinearLayout menu;

	/**
	 * In scroll mode, codes 1 and 6 scroll by -20 or 20 px. Otherwise they unfocus the current
	 * view or move focus. Codes 2 and 5 act only in scroll mode.
	 */
	private void handleSoftKey(int code) {
		switch (code) {
		case 1:
			if (mode == Defaults.MODE_SCROLL) {
				scrollTo(-20);
				break;
			}
			FrameMgr.unfocusCurrent();
			break;
		case 2:
			if (mode == Defaults.MODE_SCROLL)
				FrameMgr.unfocusCurrent();
			break;
		case 5:
			if (mode == Defaults.MODE_SCROLL)
				FrameMgr.moveFocus();
			break;
		case 6:
			if (mode == Defaults.MODE_SCROLL) {
				scrollTo(20);
				break;
			}
			FrameMgr.moveFocus();
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * With instant set it closes at once. Otherwise it stores the index and notifies change 9.
	 */
	private void navigateTo(int index) {
        if (instant)
        	close2(index);
        else {
            resultCode = index;
            super.notifyChange(9);
        }
    }

    public void onChildEvent(int type, View child, View actor) {
    	super.onChildEvent(type, child, actor);
    	
        long delta = System.currentTimeMillis() - lastEventTime;
        // Ignores events too soon after activation, so input arriving just then cannot choose a
        // button.
        if(delta < delayMillis) return;
        
        switch(type) {
        // Type 1 uses the sending button's tag as the result. Type 7 uses selectedIndex and type 8
        // uses defaultIndex.
        case 1:
            navigateTo(actor.getTag());
            break;
        case 7:
            navigateTo(selectedIndex);
            break;
        case 8:
            navigateTo(defaultIndex);
            break;
		default:
    	}
    }

	protected final void onActiveChanged(boolean visibility) {
		super.onActiveChanged(visibility);
		// Restarts the delayMillis window on every activation change.
		lastEventTime = System.currentTimeMillis();
	}

	protected final void handleCommand(int cmd) {
	}
	
	public final void open(String text, Button[] items2, int mode2, int aDelay) {
		WrappedText textField = new WrappedText(text);
		textField.setGravity(Graphics.HCENTER | Graphics.VCENTER);
		initLayout(textField, textField, items2, mode2, aDelay);
	}
	
	/**
	 * Must run before setOutlineProvider, which uses titleBar. List mode stacks the buttons in a
	 * panel. Any other mode puts them in a focus frame that does not match the parent width. Every
	 * button reports to this screen. Without autoAdvance, the buttons are made unfocusable and
	 * frozen.
	 */
	public final void initLayout(View view, TextLabel title, Button[] items2, int mode2, int aDelay) {
		this.items3 = items2;
		this.mode = mode2;

		ContentPanel layout = new ContentPanel();
		layout.setSpacing(Defaults.LIST_MARGIN);
		layout.setPadding(0, 0, 0, Defaults.LIST_PADDING);

		titleBar = title;
        layout.appendChild(view);
		
        if(items2!=null && items2.length>0) {
    		if (mode2 == Defaults.MODE_LIST) {
    			menu = new ContentPanel();
    		} else {
    			menu = new FocusedFrame(Defaults.FOCUS_FRAME);
    			menu.setMatchParentWidth(false);
    		}
    		menu.setGravity(Graphics.HCENTER);
    		menu.setEqualSizes(true);
    		menu.addChildren(items2);
    		layout.appendChild(menu);
			
    		for(int i = 0; i < items2.length; i++) {
    			Button b = items2[i];
                b.changeNotifier = this;
                if (!autoAdvance) {
                    b.setFocusable(false);
                    b.freeze();
                }
            }
        }
		
		initializeWithText(layout, this.title, 9999, aDelay, false);
		super.rebuildItems();
		// The dialog is left inactive after it is built.
		deactivate();
	}
       
    public final void setOutlineProvider(FontStyle aOutlineProvider) {
        super.setOutlineProvider(aOutlineProvider);
        titleBar.setOutlineProvider(aOutlineProvider);
    }	
	
    /**
     * Key-down is always consumed after the soft-key handling.
     */
    public final boolean dispatchKeyDown(int keyCode) {
		handleSoftKey(keyCode);
		super.dispatchKeyDown(keyCode);
        return true;
    }

	public final boolean dispatchKeyUp(int keyCode) {
		handleSoftKey(keyCode);
		super.dispatchKeyUp(keyCode);
		// FIRE is left to the focused button, which is asked after the window: it presses here
		// and fires on the release below
        return keyCode != 8;
    }

	public final boolean dispatchKeyPress(int keyCode) {
		super.dispatchKeyPress(keyCode);
		// Key 8 is the only key not consumed.
		return keyCode != 8;
    }

	/**
	 * A negative pendingTicks turns the countdown off. Example: 100 followed by two ticks of 60
	 * reaches -20 and closes with 0.
	 */
	protected final void dispatchAnimate(int deltaTime) {		
	    if(pendingTicks >= 0 ) {
	        pendingTicks -= deltaTime;
	        if(pendingTicks < 0) {
	            close2(0);
	        }
	    }
		super.dispatchAnimate(deltaTime);
	}

	public final void setIndices(int idx, int idx2) {
		selectedIndex = idx;
		defaultIndex = idx2;
	}
	
	/**
	 * Auto-focus is turned off for every screen.
	 */
	public Screen(boolean aAutoAdvance) {
		autoAdvance = aAutoAdvance;
		autoFocus = false;
	}
	
	public Screen() {
		this(true);
	}
}
