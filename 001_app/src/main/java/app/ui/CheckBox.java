package app.ui;

/**
 * Checkbox implementation that handles drawing of an image based on the state along with drawing a text content
 * Also handles its own touch handling and is fairly reuseable
 */
public final class CheckBox extends Container {

    private static SpriteSheet skin;// default check box skin
    
    private int checkState;
    private TextLabel label;
    private SpriteSheetItem boxIcon;

    /**
     * when set, a tap toggles the checkbox even when it isn't focused
     */
    public boolean toggleOnTap = false;

    private boolean pressed = false; // set when the pointer went down inside the checkbox
    
    public CheckBox() {
        this("");
    }
    
    public CheckBox(String label) {
        init(label, false);
    }
    
    public CheckBox(String label, boolean useWrappedText) {
        init(label, useWrappedText);
    }
    
    private void init(String label, boolean useWrappedText) {

        // A CheckBox cannot be built until setDefaultSkin has been called.
        if (skin == null) {
            throw new RuntimeException("Please set the default skin to CheckBoxFrame first"); 
        }

        // Each box gets a copy of the skin so its frame index doesn't change other checkboxes.
        boxIcon = new SpriteSheetItem(skin.copy());
        boxIcon.setGravity(2);

        this.label = useWrappedText ? new WrappedText(label) : new TextLabel(label);
        this.label.setMatchParentWidth(true);
        this.label.setGravity(2);
        
        ViewGroup focusFrame = new FocusedFrame(Defaults.FOCUS_FRAME);
        focusFrame.addChild(boxIcon);
        focusFrame.addChild(this.label);

        setChild(focusFrame);

        setMatchParentWidth(true);
        // setChecked(false) leaves checkState at 0 here, so a new checkbox sends no change notice.
        setChecked(false);
    }


    /**
     * Set the default skin for next generated items
     * @param skin - the skin to use
     */
    public static void setDefaultSkin(SpriteSheet skin) {
        CheckBox.skin = skin;
    }
    
    /** Change the skin used to draw the check state
     * @param skin
     */
    public final void setBackground(SpriteSheet skin) {
        ViewGroup container = (FocusedFrame)this.child;
        // The new icon goes where the old one was, or first when the old one isn't found.
        int i = container.indexOfChild(this.boxIcon); // store the old position
        if (i == - 1) {
        	i = 0;
        }
        container.removeChild(this.boxIcon);

        this.boxIcon = new SpriteSheetItem(skin);
        this.boxIcon.setGravity(2);
        // The new skin shows the current state right away; frame 0 is unchecked and frame 1
        // checked.
        this.boxIcon.setFrameIndex(checkState);
        
        container.insertChild(this.boxIcon, i);
    }

    /**
     * set the checked state of the check box to on or off based on the input
     * and notify a change when the state changes
     */
    public final void setChecked(boolean checked) {

        int s = checked ? 1 : 0;
        // Only a real change updates the frame and notifies listeners with code 9.
        if (s != checkState) {

            checkState = s;
            boxIcon.setFrameIndex(checkState);
            notifyChange(9);
        }

    }

    /**
     * Flip the checked state
     */
    public final void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Set the outline provider of the label
     */
    public final void setOutlineProvider(FontStyle style) {
        label.setOutlineProvider(style);
    }

    /**
     * copies this checkbox's layout size onto its content before measuring
     */
    protected final void onMeasure2(int widthSpec, int heightSpec) {

        LayoutParams lp0 = this.layoutParams;
        LayoutParams lp1 = this.child.layoutParams;

        // match width and height
        lp1.width = lp0.width;
        lp1.height = lp0.height;

        super.onMeasure2(widthSpec, heightSpec);
    }

    /**
     * Set the text colour of the label
     */
    public final void setLabelStyle(int color) {
        label.textColor = color;
    }

    public final boolean handleFocusEvent(MouseAction event) {
        boolean handled;

        // With clicks enabled the toggle happens on release, and only when the press also started
        // inside.
        if (FrameMgr.isClickEnabled() && containsEvent(event)) {
            if (pressed && (super.hasFlag(512) || toggleOnTap) && !FrameMgr.isPaused()) {
                setChecked(!isChecked());
            }
            
            handled = true;
        } else {
            handled = false;
        }
        
        // Any release clears the press, so a later release without a press never toggles.
        pressed = false; // not pending anymore

        return handled || super.handleFocusEvent(event);
    }

    /**
     * handle a pointer press on the checkbox
     * @param event - the pointer event
     * @return true when the pointer is inside the checkbox or the parent handles it
     */
    public final boolean hitTest(MouseAction event) {
        boolean handled = false; 

        // Stores whether the press landed inside, which handleFocusEvent checks on release.
        if ((pressed = containsEvent(event))) {
            FrameMgr.vibrate2();
            
            // on touch down if we aren't handling click events we toggle state if this check box has focus
            if (!FrameMgr.isClickEnabled() && ((super.hasFlag(512) || toggleOnTap))) {
                setChecked(!isChecked());
            }
            
            handled = true;
        } else {
            handled = super.hitTest(event);
        }
        return handled;
    }

    public final boolean dispatchKeyUp(int keyCode) {
        boolean handled = false;

        if (keyCode == 8) {
            // Key 8 toggles on key up, whatever the focus.
            toggle();
            handled = true;
        } else {
            handled = super.dispatchKeyUp(keyCode);
        }

        return handled;
    }

    /**
     * Get the current state of the checkbox
     */
    public final boolean isChecked() {
        return checkState == 1;
    }
}
