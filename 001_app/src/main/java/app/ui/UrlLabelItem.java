/*
 * Underlined text item for one link that shows its URL or a label. It opens a confirmation dialog
 * for the URL when selected by pointer or by key code 8. Pointer selection takes two steps:
 * hitTest records whether the press landed on the item, and handleFocusEvent opens the dialog only
 * if that mark is set and the event is inside. dispatchPointerEvent clears the mark.
 */
package app.ui;

public final class UrlLabelItem extends WrappedText {
    /**
     * Set true by setText; the constructors call super.setText directly, so the initial text
     * leaves it false.
     */
    boolean labelSet = false;
    private boolean pending = false;
    private int maxLength = 0;
    /**
     * When false, pointer and key selection are consumed but open nothing; onDetach still opens
     * the dialog.
     */
    boolean openOnSelect = true;
    String url;

    public UrlLabelItem(String urlText) {
        url = urlText;
        super.setText(url);
        setOutlineProvider(FontStyle.getMediumUnderlined());
        textColor = GameConfig.chatAlpha;
        setMatchParentWidth(true);
    }

    /**
     * Copies the URL, length limit, style, colour, text and width mode; labelSet and openOnSelect
     * keep their defaults.
     */
    public UrlLabelItem(UrlLabelItem other) {
        url = other.url;
        setMaxLength(other.maxLength);
        setOutlineProvider(other.outlineProvider);
        textColor = other.textColor;
        super.setText(other.text);
        setMatchParentWidth(other.isMatchParentWidth());
    }

    @Override
    public final boolean setText(String text) {
        labelSet = true;
        return super.setText(text);
    }

    @Override
    public final boolean hitTest(MouseAction event) {
        pending = containsEvent(event);
        return pending || super.hitTest(event);
    }

    @Override
    public final void dispatchPointerEvent(MouseAction event) {
        pending = false;
    }

    @Override
    protected final void setLocalizedText(String text) {
        // Texts longer than a positive maxLength are cut with TextUtil.truncate; 0 means no limit.
        if (maxLength > 0 && text.length() > maxLength) {
            text = TextUtil.truncate(text, maxLength);
        }
        super.setLocalizedText(text);
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        return keyCode == 8 || super.dispatchKeyUp(keyCode);
    }

    public final void setMaxLength(int limit) {
        maxLength = limit;
        // Re-applies the current text through the overriding setText, which also sets labelSet.
        setText(text);
    }

    @Override
    public final boolean handleFocusEvent(MouseAction event) {
        if (pending && containsEvent(event)) {
            if (openOnSelect) {
                AppShell.showConfirmDialog(url);
            }
            return true;
        }
        return super.handleFocusEvent(event);
    }

    @Override
    public final boolean dispatchKeyPress(int keyCode) {
        if (keyCode == 8) {
            if (openOnSelect) {
                AppShell.showConfirmDialog(url);
            }
            return true;
        }
        return super.dispatchKeyPress(keyCode);
    }

    @Override
    public final void onDetach() {
        AppShell.showConfirmDialog(url);
    }

    @Override
    public final String toString() {
        return "URLLabel: label=" + UiUtils.quote((Object) text) + " url=" + UiUtils.quote((Object) url);
    }
}
