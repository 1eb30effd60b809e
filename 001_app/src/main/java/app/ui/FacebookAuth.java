/*
 * Reads Facebook profile data through an optional Item loaded by reflection. initialize must run
 * first; if the class is absent or fails to instantiate, fbItem stays null and each getter returns
 * null or 0. Each getter sets a layout value on the shared item and then reads its label, so every
 * read depends on the layout set just before it. userFbId is set by FacebookCommandListener and is
 * used to build the picture address.
 */
package app.ui;

import java.util.Calendar;

import javax.microedition.lcdui.Item;

public final class FacebookAuth {
    private static Item fbItem = null;
    static String userFbId;

    public static void initialize() {
        try {
            Class cls = Class.forName("com.valvoro.client.j2me.authentication.facebook.FacebookAuthManager");
            if (cls != null) {
                // Any Throwable, including a missing class, is printed and leaves fbItem null.
                fbItem = (Item) cls.newInstance();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (fbItem != null) {
            // Login results arrive as commands on this item and are handled by
            // FacebookCommandListener.
            fbItem.setItemCommandListener(new FacebookCommandListener());
            fbItem.getLayout();
        }
    }

    public static String getNickLabel() {
        if (fbItem != null) {
            fbItem.setLayout(1);
            return fbItem.getLabel();
        }
        return null;
    }

    public static String getLocationLabel() {
        if (fbItem != null) {
            fbItem.setLayout(5);
            return fbItem.getLabel();
        }
        return null;
    }

    public static long getBirthdayMillis() {
        if (fbItem != null) {
            fbItem.setLayout(4);
            String label = fbItem.getLabel();
            if (label != null) {
                AppShell.getLogger().debug(new StringBuffer("getBirthday() bd = ").append(label).toString());
                // Expects month/day/year; e.g. "07/04/1990" gives month 7 (Calendar month 6), day
                // 4 and year 1990.
                String[] split = TextUtil.split(label, '/');
                if (split.length == 3) {
                    try {
                        int month = Integer.parseInt(split[0]);
                        int day = Integer.parseInt(split[1]);
                        int year = Integer.parseInt(split[2]);
                        AppShell.getLogger().debug(new StringBuffer("mm=").append(month).append(" dd=").append(day).append(" yyyy=").append(year).toString());
                        Calendar calendar = BattleshipUtils.createGmtCalendar();
                        // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR; MONTH is
                        // zero-based, hence month - 1. Other fields keep the values
                        // createGmtCalendar gave them.
                        calendar.set(5, day);
                        calendar.set(2, month - 1);
                        calendar.set(1, year);
                        return calendar.getTime().getTime();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Returns 0 for no item, no label, a part count other than three, or a parse error.
        return 0;
    }

    public static int getGender() {
        if (fbItem != null) {
            fbItem.setLayout(3);
            String label = fbItem.getLabel();
            // "male" gives 1 and "female" gives 2; any other label, or no item, gives 0.
            if ("male".equals(label)) {
                return 1;
            }
            if ("female".equals(label)) {
                return 2;
            }
        }
        return 0;
    }

    public static String getPictureUrl() {
        return new StringBuffer("https://graph.facebook.com/").append(userFbId).append("/picture?width=9999").toString();
    }
}
