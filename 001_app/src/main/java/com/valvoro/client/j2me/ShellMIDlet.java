/*
 * Drives the MIDlet lifecycle. The first startApp starts ShellStartThread. Any later startApp
 * counts as a resume: it notifies ConnectionManager and invalidates every frame for a full
 * repaint. destroyApp shuts down AppShell before notifyDestroyed.
 */
package com.valvoro.client.j2me;

import javax.microedition.midlet.MIDlet;

import app.ui.AppShell;
import app.ui.ConnectionManager;
import app.ui.FrameMgr;
import app.ui.ShellStartThread;

public class ShellMIDlet extends MIDlet {
    private boolean firstStart = true;

    /**
     * Sets the object to be used as global synchronization mutex.
     */
    public static void setSynchronizationMutex(Object context) {
        FrameMgr.setLock(context);
    }

    public void destroyApp(boolean unconditional) {
        FrameMgr.getLogger().debug("destroyApp() received, unconditional=" + unconditional);
        AppShell.shutdown();
        notifyDestroyed();
    }

    protected void pauseApp() {
        FrameMgr.getLogger().debug("pauseApp() received");
    }

    protected void startApp() {
        FrameMgr.getLogger().debug("startApp() received");

        // startApp can run again after a pause, so this flag keeps the startup thread from being
        // created twice.
        if (firstStart) {
            firstStart = false;
            ShellStartThread start = new ShellStartThread(this);
            start.start();
        } else {
            // Resumed after a pause
            ConnectionManager.onAppResume2();
            FrameMgr.invalidateAll();
            FrameMgr.getLogger().debug("startApp() requesting full repaint of the screen");
        }
    }
}
