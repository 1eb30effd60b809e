/*
 * Invisible view registered as window 108 that calls TableManager.processEvents on each animation
 * tick, so queued table events are handled on the animation loop.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class TableListScreen extends View {
    // ----------------------------------------------
    public TableListScreen() {
        FrameMgr.addWindow(this, 108, 1);
        // Hidden on creation but still registered, so its animation callback keeps firing.
        setLayoutVisible(false);
    }

    // ----------------------------------------------
    @Override
    public final void draw(Graphics g) {
    }

    // ----------------------------------------------
    @Override
    protected final void dispatchAnimate(int time) {
        TableManager.processEvents();
    }
}
