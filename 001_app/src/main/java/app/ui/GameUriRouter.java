package app.ui;

import java.util.Hashtable;

public final class GameUriRouter {
    public static void handleUri(String uri) {
        if (TextUtil.startsWithIgnoreCase(uri, "game://")) {
            int queryIdx = uri.indexOf("?");
            String path = uri.substring(7, queryIdx < 0 ? uri.length() : queryIdx);
            if ("cashier".equalsIgnoreCase(path)) {
                ScreenFactory.showCashdesk();
                return;
            }
            if ("cashier/buyjm".equalsIgnoreCase(path)) {
                ScreenFactory.startJmPurchase();
                return;
            }
            if ("cashier/firstbuybonus".equalsIgnoreCase(path)) {
                ScreenFactory.showRefillInfo();
                return;
            }
            if ("tournaments/sngjackpot".equalsIgnoreCase(path)) {
                ScreenFactory.showScreen(WindowManager.getWindowFactory().getParentScreen(), null);
                return;
            }
            if ("tournaments/sng".equalsIgnoreCase(path)) {
                ScreenFactory.showScreen(WindowManager.getWindowFactory().getNextScreen(), null);
                return;
            }
            if ("tournaments/scheduled".equalsIgnoreCase(path)) {
                ScreenFactory.showScreen(WindowManager.getWindowFactory().getBackScreen(), null);
                return;
            }
            if ("tournaments/showinfo".equalsIgnoreCase(path)) {
                Hashtable params = TextUtil.parseQuery(uri);
                // id wins over name; a non-numeric id such as "abc" is swallowed and the name
                // parameter is not tried.
                if (params.containsKey("id")) {
                    try {
                        long id = Long.parseLong((String) params.get("id"));
                        WindowManager.getWindowFactory().onTick(id);
                    } catch (NumberFormatException e) {
                    }
                } else if (params.containsKey("name")) {
                    String name = (String) params.get("name");
                    WindowManager.getWindowFactory().onMessage(name);
                }
                return;
            }
            if ("share".equalsIgnoreCase(path)) {
                try {
                    WindowManager.getWindowFactory().initPim();
                } catch (Throwable t) {
                    AppShell.getLogger().error(new StringBuffer().append("Can't initialize PIM component!\n").append(t.toString()).toString());
                }
                return;
            }
            if ("vip".equalsIgnoreCase(path)) {
                WindowManager.showNetworkWindow(43, null, true);
                return;
            }
            if ("vip/about".equalsIgnoreCase(path)) {
                ScreenFactory.showVipProgram();
                return;
            }
            if ("returnfriends".equalsIgnoreCase(path)) {
                WindowManager.getWindowFactory().onResume();
                return;
            }
            if ("tables/open".equalsIgnoreCase(path)) {
                Hashtable params = TextUtil.parseQuery(uri);
                if (params.containsKey("id")) {
                    try {
                        long id = Long.parseLong((String) params.get("id"));
                        // Only positive ids open a table; 0 and negative ids are ignored like
                        // unparsable ones.
                        if (id > 0) {
                            WindowManager.getWindowFactory().onTimeout(id);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                return;
            }
            AppShell.getLogger().error(new StringBuffer().append("unsupported game uri: ").append(uri).toString());
            return;
        }
        AppShell.openUrl(uri.toString(), false);
    }
}
