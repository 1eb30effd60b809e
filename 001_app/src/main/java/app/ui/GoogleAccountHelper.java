/*
 * Returns the device's Google account name, read as the label of an Item created by reflection. It
 * returns null when the class is missing, cannot be instantiated, or getLabel throws. A new
 * instance is created on every call.
 */
package app.ui;

import javax.microedition.lcdui.Item;

public final class GoogleAccountHelper {
    public static String getGoogleAccountName() {
        Item item = null;
        try {
            Class cls = Class.forName("com.valvoro.client.j2me.authentication.google.GoogleAccountManager");
            if (cls != null) {
                item = (Item) cls.newInstance();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        String accountName = null;
        if (item != null) {
            try {
                accountName = item.getLabel();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
        return accountName;
    }
}
