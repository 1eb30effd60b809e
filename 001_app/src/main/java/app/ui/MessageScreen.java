/*
 * Translucent message window that shows a full-width progress panel of the given height with text
 * from messageKey. It ignores commands and closes itself with result 0 on child event 8.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class MessageScreen extends BaseWindow {

    public ProgressBar panel;

    int state;

    public MessageScreen(int height, String messageKey, int state) {
        panel = new MessagePanel(this);
        panel.steps = 3000;
        panel.setMatchParentWidth(true);
        panel.setHeight(height);
        this.state = 0;
        ScreenFactory.getCachedBar(-14);
        initializeWithText(panel, messageKey, 1, -14, false);
        deactivate();
        autoFocus = false;
        setPadding(AppConfig.SMALL_PADDING, AppConfig.borderWidth, AppConfig.SMALL_PADDING, AppConfig.borderWidth2);
    }

    @Override
    public final void onChildEvent(int eventType, View view, View context) {
        super.onChildEvent(eventType, view, context);
        switch(eventType) {
	        case 8:
	        		// Event 8 closes the window with result 0, after the superclass has handled
	        		// the event.
	        		super.close2(0);
	            break;
	        default:
        }
    }

    @Override
    public final void draw(Graphics g) {
        // Translucency is turned on only while this window draws and is reset afterwards, so later
        // drawing is not affected.
        UiUtils.setTranslucency(true);
        super.draw(g);
        UiUtils.setTranslucency(false);
    }

    /**
     * Commands are ignored by this window.
     */
    @Override
    protected final void handleCommand(int command) {
    }

    @Override
    protected final int getFillSize() {
        // Keeps the RGB bits of the superclass value and forces alpha to 0xcc; for example,
        // 0x00336699 becomes 0xcc336699.
        return super.getFillSize() & 0xffffff | 0xcc000000;
    }

    @Override
    protected final boolean hasOpaqueBackground() {
        return false;
    }
}
