package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

/**
 * Creates the optional browser popup item by reflection and configures it.
 */
public final class BrowserLauncher {

    /**
     * Instantiates the browser popup class if it is available, then sets its localised
     * commands and the given label.
     *
     * @param url the text set as the popup's label
     */
    public static void show(String url) {
        Item popup;

        try {
            Class popupClass = Class.forName(
                    "com.valvoro.client.j2me.window.browser.BrowserPopup");
            if (popupClass != null) {
                popup = (Item) popupClass.newInstance();
            } else {
                popup = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            popup = null;
        }

        if (popup != null) {
            popup.setDefaultCommand(new Command(Strings.localize("_loading"), Command.ITEM, 0));
            popup.setDefaultCommand(new Command(Strings.localize("_bck"), Command.ITEM, 1));
            popup.setDefaultCommand(new Command(Strings.localize("_close"), Command.ITEM, 2));
            popup.setLabel(url);
        }
    }
}
