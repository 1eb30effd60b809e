/*
 * Builds one selectable row for ActionListScreen: a focusable frame holding an optional leading
 * view, a shortcut label and the caption text. The frame is the row's view, and its tag holds the
 * key code that selects the row. A tag of -1 means no key has been bound yet, and ActionListScreen
 * later replaces it with a digit.
 */
package app.ui;

public final class ActionItem {
    /**
     * Payload a model can attach to the row.
     */
    public Object data;
    /**
     * When true, ActionListScreen closes after the model has handled this item's selection.
     */
    public boolean enabled = true;
    public String label;
    private TextLabel labelItem;
    View view;

    public ActionItem(String caption, FontStyle fontStyle) {
        this(null, caption, fontStyle, -1);
    }

    /**
     * The byte argument is ignored; this variant always binds the '#' key (code 35).
     */
    public ActionItem(String caption, FontStyle fontStyle, byte b) {
        this(null, caption, fontStyle, '#');
    }

    public ActionItem(View container, String text, FontStyle fontStyle) {
        this(container, text, fontStyle, -1);
    }

    private ActionItem(View container, String text, FontStyle fontStyle, int labelIndex) {
        label = text;
        View textItem = ActionListScreen.createItem(text, fontStyle, AppConfig.lightColor);
        textItem.setMatchParentWidth(true);
        labelItem = ActionListScreen.createItem("", fontStyle, AppConfig.highlightColor);
        FocusedFrame focusWrapper = new FocusedFrame(2);
        if (container != null) {
            container.setMatchParentWidth(false);
            focusWrapper.addChild(container);
        }
        // The shortcut label is left out of the row while FrameMgr reports dirty, though
        // setLabelIndex still sets its text.
        if (!FrameMgr.isDirty()) {
            focusWrapper.addChild(labelItem);
        }
        focusWrapper.addChild(textItem);
        focusWrapper.setFocusable(true);
        focusWrapper.minHeight = AppConfig.getAvatarSize();
        focusWrapper.setPadding(AppConfig.lineWidth, AppConfig.MIN_LINE, AppConfig.lineWidth, AppConfig.MIN_LINE);
        view = focusWrapper;
        setLabelIndex(labelIndex);
    }

    // Shows the key shortcut ("1.", "#.", "*.") for digit, '#' and '*' key codes.
    final void setLabelIndex(int labelIndex) {
        view.setTag(labelIndex);
        String labelText = "";
        // Codes 48..57 are the characters '0'..'9', so 49 yields "1.". Any other code, including
        // -1, leaves the label empty.
        if (labelIndex >= 48 && labelIndex <= 57) {
            labelText = "" + (char) (labelIndex - 48 + 48);
        } else if (labelIndex == 35) {
            labelText = "#";
        } else if (labelIndex == 42) {
            labelText = "*";
        }
        if (labelText.length() > 0) {
            labelText = labelText + ".";
        }
        labelItem.setText(labelText);
    }
}
