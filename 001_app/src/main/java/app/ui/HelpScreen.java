/*
 * Builds a help window that shows one caption key and one body-text key in a wrapped,
 * scroll-locked text panel. The int constructor maps a content index (29 or 32 to 35) to a fixed
 * key pair and fails on any other index. The string constructor takes the pair directly. Both
 * constructors finish in showHelp, and child event 8 closes the window.
 */
package app.ui;

public final class HelpScreen extends BaseWindow {
    public HelpScreen(int contentIndex) {
        String titleKey, textKey;

        switch (contentIndex) {
            case 29:
                titleKey = "_aboutjmcaption";
                textKey = "_aboutjmtext";
                break;

            case 34:
                titleKey = "_gamecnvts";
                textKey = "_hconv";
                break;

            case 35:
                titleKey = "_cntrl";
                textKey = "_hcontr";
                break;

            case 32:
                titleKey = "_inetgame";
                textKey = "_hinet";
                break;

            case 33:
                titleKey = "_helpbt";
                textKey = "_hbt";
                break;

            // An unknown index is logged before the exception, so the bad value is recorded even
            // though construction is aborted.
            default:
                StringBuffer message = new StringBuffer();
                message.append("HelpScreen: Undefined help window type: ");
                message.append(contentIndex);
                String errorText = message.toString();
                AppShell.getLogger().error(errorText);
                throw new RuntimeException(errorText); 
        }

        showHelp(titleKey, textKey);
    }

    public HelpScreen(String titleKey, String textKey) {
        showHelp(titleKey, textKey);
    }

    private void showHelp(String titleKey, String textKey) {
        StringBuffer textBuffer = new StringBuffer();
        // The text is framed by newlines, which gives a blank line above and below it in the
        // wrapped panel.
        textBuffer.append('\n');
        textBuffer.append(textKey);
        textBuffer.append('\n');
        WrappedText textContent = new WrappedText(textBuffer.toString());
        textContent.setGravity(20);

        // This fetches the cached bar for id -14, the same menu id that initializeWithText
        // receives below; the returned bar is not kept here.
        ScreenFactory.getCachedBar(-14);

        // The padding is the default margin plus one on all four sides, so a margin of 4 gives 5
        // pixels.
        int padding = Defaults.margin + 1;
        setPadding(padding, padding, padding, padding);

        initializeWithText(textContent, titleKey, 401, -14, true);
        // Scrolling is locked only after initializeWithText has set the content.
        lockScroll();
    }

    @Override
    protected final void handleCommand(int commandId) {
    }

    @Override
    public final void onChildEvent(int eventType, View source, View context) {
        switch (eventType) {
            case 8:
                // The window closes itself by its own tag. Every other event code is ignored.
                WindowManager.destroyWindowById(getTag(), true);
                break;

            default:
                break;
        }
    }
}
