package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A button is a touch sensitive UI (image + text)
 */
public class Button extends Container implements HierarchyListener {

    static SpriteSheet skin; // default button skin

    int state = 0; // Button state 0 = released; 1 = pressed; 2 = visual down

    private boolean frozen = false; // when button is frozen the focus doesn't move away from it
    /**
     * when set, a press requests focus for the button if it isn't focused yet
     */
    private boolean pendingAction = false;

    private boolean holdable = false; // when set, a press handled by the content doesn't press the button
    /**
     * when button is being held down the click is repeated at a set interval
     */
    boolean autoRepeat = false; // should or should not repeat the click when pressed
    private int repeatTimer = 0; // time left until the next repeated click

    /**
     * set between onAttach() and onDetach(); the button is then drawn with the focus highlight
     */
    private boolean hovered = false;

    /**
     * set when the button enters the pressed state so that it is drawn pressed for at least one frame;
     * cleared again in dispatchAnimate()
     */
    int stateHint = 0;

    int pendingState = -1; // let button spend one render frame at down state before actually release

    private boolean started = false; // set by start(); the button is then measured square

    private String label; // the cached version of the button's label

    public Button() {
        this("");
    }

    /**
     * Create a text button with the given height
     * @param width - not used; the button uses the default width
     * @param height - height passed on to the content setup
     * @param label - the button's text
     */
    public Button(int width, int height, String label) {
        this.label = label;

        TextLabel t = new TextLabel(label, true, false);
        setContent(t, -2, height);

        setTextStyle(Defaults.defaultTextColor);
    }

    public Button(String label) {
        this.label = label;

        TextLabel t = new TextLabel(label, true, false);
        setContent(t, -2, -2);

        setTextStyle(Defaults.defaultTextColor);

    }

    /**
     * Create an ImageButton with the given style
     * @param skin - image source
     * @param frame - initial frame
     */
    public Button(SpriteSheet skin, int frame) {
        ImageItem img = new ImageItem(skin);
        img.setFrame(frame);
        setContent(img, -2, -2);
    }

    /**
     * Set the default skin for next generated button
     * @param skin - the skin to use
     */
    public static void setDefaultSkin(SpriteSheet skin) {
        Button.skin = skin;
    }

    /**
     * set the button to active state visually
     */
    private void activate() {
        // Presses only register while flag 32 is set; otherwise nothing changes, not even focus.
        if (super.hasFlag(32)) {
            // A press only moves state from released (0) to pressed (1), so a second press while
            // pressed or visually down does nothing.
            if ((frozen || super.hasFlag(512) || FrameMgr.isClickEnabled()) && state == 0) {
                setState(1);
            }

            dispatchPending();
        }
    }

    /**
     * set button to released state
     */
    private void release() {
        // Only a pressed button releases, so a release without a matching press sends no change
        // notice.
        if (state == 1) {
            // With flag 8192 set the button drops to the visual down state 2, which draw() turns
            // back to 0 through pendingState one frame later.
            setState(super.hasFlag(8192) ? 2 : 0);

            // notify listeners only when the button is enabled
            if (super.hasFlag(32)) {
                notifyChange(1);
            }
        }
    }

    /**
     * cancel pending press
     */
    private void cancelPress() {
        // Drops a press without notifying listeners, used when the pointer leaves or the gesture
        // turns into something else.
        if (state == 1) {
            setState(0);
        }
    }

    /**
     * move the focus to this button if requested
     */
    private void dispatchPending() {
        // Focus moves only when a press is pending, the button lacks flag 512 and it has flag 256.
        if (pendingAction && !super.hasFlag(512) && super.hasFlag(256)) {
            FrameMgr.setFocusedChild(this);
        }
    }

    //-Public Methods------------------------------------------------------------------------------------------------//

    /**
     * whether the button is drawn in the pressed state
     */
    protected final boolean isPressed() {
        // stateHint keeps the pressed look for a frame even when press and release land before the
        // next draw.
        return state == 1 || stateHint != 0;
    }

    /**
     * set directly set label string
     * @param str
     */
    public final void setLabel(String str) {
        // Only a text button updates its TextLabel; an image button just keeps the new string for
        // toString().
        if (label != null && child instanceof TextLabel) {
            ((TextLabel)child).setText(str);
        }
        label = str;
    }

    /**
     * handle a pointer press on the button
     * @param event - the pointer event
     * @return true when the pointer is inside the button
     */
    public final boolean hitTest(MouseAction event) {
        boolean inside = containsEvent(event);
        // The press belongs to the button unless it is holdable and the content took the hit; a
        // press outside the bounds is never handled.
        boolean handled = (!holdable || !super.hitTest(event)) & inside;

        if (inside) {
            if (handled) {
                if (super.hasFlag(32)) {
                    FrameMgr.vibrate2();
                }

                // Arms the first repeated click after the hold delay; dispatchAnimate then counts
                // it down while the state stays 1.
                if (autoRepeat) {
                    repeatTimer = Defaults.holdDelay;
                }

                activate();
            } else {
                dispatchPending();
            }
        }

        return inside;
    }

    public void draw(Graphics g) {

        // Nothing is drawn unless flag 8192 is set.
        if (!super.hasFlag(8192)) {
            return;
        }

        final Rect bounds = this.bounds;

        if (background == null) {
            final int disabledColor = 0x444444;
            int c, c2;
            c = getBackgroundColor();
            if (!super.hasFlag(32)) {
                c = disabledColor;
            } else if (isPressed()) {
                // XOR with 0x3f3f3f flips the low six bits of each channel, so pressing twice
                // gives back the base colour; for example 0x88AADD becomes 0xB795E2.
                c ^= 0x3f3f3f; // highlight the colors if button is pressed
            }

            c2 = c;

            g.setColor(c);
            g.fillRoundRect(bounds.getLeft(), bounds.getTop(), bounds.width, bounds.height, 10, 11);

            // The outline uses the bitwise complement of the fill so it stays in contrast whatever
            // the fill is.
            g.setColor(~c2);
            g.drawRoundRect(bounds.getLeft(), bounds.getTop(), bounds.width-1, bounds.height-1, 10, 10);

            // A frozen button shows no focus highlight from flag 512, only from being hovered.
            if ((super.hasFlag(512) && !frozen) || hovered) {
                int t1 = paddingLeft, t2 = paddingTop;
                int _x = bounds.getLeft() + t1;
                int _y = bounds.getTop() + t2;

                if (isPressed()) {
                   _x += 1; _y += 1;
                }

                UiUtils.fillTranslucentRect(g, _x, _y, bounds.width - getHorizontalPadding(), bounds.height - getVerticalPadding(), Defaults.focusColor);
            }
        } else {
            // Skin row priority: disabled (3) over pressed (1) over focused or hovered (2) over
            // normal (0).
            int r = !super.hasFlag(32) ? 3 : (isPressed() ? 1 : (super.hasFlag(512) || hovered ? 2 : 0));
            background.setRow(r); // 0 normal, 1 pressed, 2 focused, 3 disabled

            if (background.columns == 1) {
                background.draw(g, bounds.getLeft(), bounds.getTop());
            } else {
                UiUtils.drawSkinBoxNoFill(g, bounds, background);
            }
        }

        // The content is shifted by one pixel while pressed; the matching translate below must run
        // after super.draw or later drawing ends up offset.
        if (isPressed()) {
            g.translate(1, 1);// push down 1 to give push-down visual
        }

        super.draw(g);

        if (isPressed()) {
            g.translate(-1, -1);
        }

        if (stateHint == 1) {
            stateHint = 1;
        }

        // Schedules the return from visual down to released for the next dispatchAnimate, giving
        // it one drawn frame.
        if (state == 2) {
            pendingState = 0;
        }

    }

    public final void dispatchPointerEvent(MouseAction event)
    {
        // Any pointer dispatch stops auto repeat; a negative timer fails the repeatTimer > 0
        // check.
        repeatTimer = -1;
        super.dispatchPointerEvent(event);
        // Runs after the content has had the event, so a press the content started still cancels
        // the button press.
        cancelPress();
    }

    public final void setEnabled(boolean enabled) {
        // Invalidates and passes on only when the state really changes.
        if (super.hasFlag(32) != enabled) {
            invalidateBounds();
            super.setEnabledState(enabled);
        }
    }

    /**
     * Receive modeless keyDown events
     */
    public final boolean dispatchKeyDown(int keyCode) {
        boolean handled = false;
        // Key 8 is only claimed on key down; activation happens on key up and release on key
        // released.
        if (keyCode == 8) {
            handled = true;
        }
        return handled;
    }

    /**
     *  Receive modeless keyUp events
     */
    public boolean dispatchKeyUp(int keyCode) {
        boolean handled = false;
        if (keyCode == 8) {
            activate();

            handled = true;
        } else {
            handled = super.dispatchKeyUp(keyCode);
        }
        return handled;
    }

    /**
     * releases the button when the select key is let go
     */
    public boolean dispatchKeyPress(int keyCode) {
        boolean handled = false;
        if (keyCode == 8) {
            release();

            handled = true;
        } else {
            handled = super.dispatchKeyPress(keyCode);
        }
        return handled;
    }

    /**
     * Receive focus events so we can do a callback when button is released
     *
     */
    public final boolean handleFocusEvent(MouseAction event) {
        boolean handled = containsEvent(event);
        // Holdable buttons leave a release to the content when it handles the focus event.
        handled &= (!holdable || !super.handleFocusEvent(event));

        if (handled) {
            release();
        } else {
            cancelPress(); // mouse up can happen when panning so we have to cancel as well
        }

        // Any release ends auto repeat.
        this.repeatTimer = -1;
        return handled;
    }

    protected final void paintBackground(Graphics g) { /* see draw() */ }

    /**
     * a frozen button ignores losing focus
     */
    protected final void onFocusLost() {
        if (!frozen) {
            super.onFocusLost();
        }
    }

    /**
     * a frozen button ignores gaining focus
     */
    protected final void onFocusGained() {
        if (!frozen) {
            super.onFocusGained();
        }
    }

    /**
     * Draws the button with the focus highlight whether or not it has the focus.
     */
    public final void setHighlighted(boolean highlighted) {
        if (hovered != highlighted) {
            hovered = highlighted;
            invalidateBounds();
        }
    }

    public final void onVisibilityChanged(View view) {

    }

    public final void onAttached(View view) {
        hovered  = true;
    }

    public final void onDetached(View view) {
        hovered  = false;
    }

    /**
     * set any button type to a different start state. This is NOT for state where button click-ability is off (for that use setEnabled)
     * default is released (0)
     */
    protected void setState(int state) {
        // Invalidates only when the state changes; entering state 1 also sets stateHint so at
        // least one pressed frame is drawn.
        if (this.state != state) {
            if (state == 1) {
                stateHint = 1;
            }
            invalidateBounds();
        }

        this.state = state;
    }

    /**
     * returns the button from the visual down state to released
     */
    protected final void onSizeChanged() {
        // A size change cuts the one-frame visual down state short.
        if (state == 2) {
            setState(0);
        }
    }

    /**
     * Shows the icon in a row before the button's present content (its label).
     */
    public final void setIcon(ImageItem icon) {
        View content = child;
        LinearLayout row = new LinearLayout(0);
        setChild(row);
        row.addChild(icon);
        row.addChild(content);
    }

    /**
     * set up layout for button with certain content
     */
    public final void setContent(View item, int innerPadX, int innerPadY) {
        setContentBordered(item, innerPadX, innerPadY, true);
    }

    /**
     * set up layout for button; when bounded is set the default padding is applied first
     */
    public final void setContentBordered(View contentItem, int innerPadX, int innerPadY, boolean bounded) {

        if (bounded) {
            // Bordered content first gets zero padding on every side, replacing any earlier
            // padding.
            setPadding(Defaults.zeroPadding, Defaults.zeroPadding, Defaults.zeroPadding, Defaults.zeroPadding);
        }

        if (contentItem != null) {
            setChild(contentItem);
        }

        // Set other required defaults
        child.setGravity(3);
        setFocusable(true);
        setBackgroundColor(0x88AADD);
        setWidth(innerPadX);
        setHeight(innerPadY);

        setBackground(skin); // set a default skin

        // Setting state 0 last makes every content change leave the button released.
        super.setFlag(1, true);
        setState(0);
    }

    /**
     * Set the colour of the labels text
     *
     */
    public final void setTextStyle(int c) {
        if (label != null && child instanceof TextLabel) {
            ((TextLabel)child).textColor = c;
        }
    }

    /**
     * Set the outline provider of the button and its content
     */
    public final void setOutlineProvider(FontStyle style) {
        super.setOutlineProvider(style);

        if (child != null) {
            child.setOutlineProvider(style);
        }
    }

    protected final void onMeasure2(int widthSpec, int heightSpec) {
        super.onMeasure2(widthSpec, heightSpec);

        // After start() a non-square measurement is redone with an exact spec built from the
        // height.
        if (started && measuredWidth != measuredHeight) {
            // measure again with an exact spec taken from the height so the button becomes square
            int widthSpec2 = View.resolveSize(measuredHeight, widthSpec) + 1073741824;
            super.onMeasure2(widthSpec2, widthSpec2);
        }
    }

    public final void start() {
        if (!started) {
            started = true;

            // Allow for the button to change its layout after this point
            setDimensionDependency(true, false);

            requestLayout();
        }

    }

    /**
     * this button will NOT lose focus when user uses focus ring to jump away (useful for buttons appear in a popup menu)
     */
    public final void freeze() {
        frozen = true;
        // Takes focus off the content so only the frozen button keeps it.
        child.setFocused(false);
    }

    /**
     * function that requires persistent update will use this callback to add customized behavior
     */
    protected final void dispatchAnimate(int delta) {
        super.dispatchAnimate(delta);

        // Clears the pressed-frame hint set in setState, once one frame has gone by.
        if (stateHint == 1) {
            stateHint = 0;
            invalidateBounds();
        }

        if (pendingState != -1) {
            setState(pendingState);
            pendingState = -1;
        }

        // perform pending hold-down click per interval
        if (autoRepeat && repeatTimer > 0 && state == 1) {
            // The timer only counts down while the button stays pressed, so a release stops the
            // repeats.
            repeatTimer -= delta;

            // A long frame can owe several intervals; each pass adds one repeat interval and fires
            // one click, so a delta of 3 intervals gives 3 clicks.
            while (repeatTimer <= 0) {
                repeatTimer += Defaults.repeatInterval;

                release();
                // Forces the visual down state back to released so activate(), which needs state
                // 0, can press again.
                if (state == 2) {
                    setState(0);
                } // a quick up-down visual transition

                activate();
            }
        }
    }

    /**
     * click() presses and press() releases; the names are kept as they are.
     */
    public final void click() {
        activate();
    }

    public final void press() {
        release();
    }

    public String toString() {
        // Without a label the tag is shown.
        return new StringBuffer("Button@").append(Integer.toHexString(hashCode())).append(" \"").append(label != null ? label : "with id (" + getTag() + ")").append("\"").toString();
    }
}
