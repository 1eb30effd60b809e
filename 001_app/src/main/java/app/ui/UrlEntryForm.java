/*
 * Asks for a URL, prefilled with the configured prefix, and an optional label, each in a labeled
 * row. The owner reads the result through getUrl after the form closes.
 */
package app.ui;

/**
 * Provides screen for UI for inputting URL.
 */
public final class UrlEntryForm extends BaseWindow {
    private TextFieldItem urlField;
    private TextFieldItem labelField;

    public UrlEntryForm() {
        TextLabel urlLabel1 = new TextLabel("_enterurl:");
        urlField = new TextFieldItem(GameConfig.httpPrefix);
        urlField.setMatchParentWidth(true);
        urlField.setGravity(3);
        urlField.label = urlLabel1;
        ContainerGroup urlContainer1 = new ContainerGroup(new View[]{urlLabel1, urlField});
        TextLabel urlLabel2 = new TextLabel("_enterurllabel:");
        labelField = new TextFieldItem("");
        labelField.setMatchParentWidth(true);
        labelField.setGravity(3);
        labelField.label = urlLabel2;
        ContainerGroup urlContainer2 = new ContainerGroup(new View[]{urlLabel2, labelField});
        ScreenFactory.getCachedBar(-11);
        ContentPanel urlContainer = new ContentPanel();
        urlContainer.setSpacing(AppConfig.TIMER_STEP);
        urlContainer.addChild(urlContainer1);
        urlContainer.addChild(urlContainer2);
        initializeWithText(urlContainer, "_enterurlscreencaption", 19, -11, true);
    }

    @Override
    public final void onChildEvent(int eventType, View parent, View child) {
        switch (eventType) {
            // Cancel clears the URL and falls through to close, so getUrl then returns null.
            // Confirm (7) closes with the text kept.
            case 8:
                urlField.clearText();
            case 7:
                close2(0);
                break;
            default:
        }
    }

    @Override
    protected final void handleCommand(int commandId) {}

    /**
     * Returns null when the URL field is empty. The label text, when given, replaces the item's
     * text, which otherwise comes from the URL.
     */
    public final UrlLabelItem getUrl() {
        UrlLabelItem url;
        if (urlField.hasText()) {
        	url = new UrlLabelItem(urlField.getText());
            if (labelField.hasText()) {
            	url.setText(labelField.getText());
            }
        } else {
        	url = null;
        }
        return url;
    }
}
