/*
 * Brings the table list window with id 8 to the front after a refresh, reusing an open instance or
 * opening a new one; a rejected filter request is only logged.
 */
package app.ui;

final class TableFilterCallback implements RefreshListener2 { 

    @Override
    public final void notifyOperationClass(Class req, boolean p) {
        AppShell.getLogger().error("table list filter parameter request - reject");
    }

    @Override
    public final void removeOperationClass(Class req) {
        // no-op
    }

    @Override
    public final void onRefresh() {
        WindowManager.refreshMainScreen();
        // The lookup comes first so an open window is reused and a second window with id 8 is not
        // opened.
        TableListScreen2 window = (TableListScreen2) WindowManager.getWindowById(8);
        if (window == null)
            window = (TableListScreen2) WindowManager.openWindowById(8);
        synchronized (FrameMgr.getLock()) {
            WindowManager.showWindow(window, true, WindowManager.animationOutFlag, true);
        }
    }
}
