/*
 * Makes another view blink without drawing anything itself. Each animation tick counts down a 500
 * ms timer and toggles the target's visibility when it runs out. An optional wall-clock timeout,
 * measured from startTime, stops the blinking. Stopping always leaves the target visible.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class BlinkingComponent extends View {
    // ----------------------------------------------
    public boolean blinking = false;
    private int blinkTimer = 0;
    private View target;
    public int timeoutMillis = 0;
    public long startTime = 0L;

    public BlinkingComponent(View target1)
    {
        target = target1;
        // The component takes no layout space; it only drives the target it was given.
        setLayoutSize(0, 0);

    }

    // ----------------------------------------------
    @Override
    public final void draw(Graphics g) {
    }

    // ----------------------------------------------
    public final void setBlinking(boolean flag) {
        // Starting a blink hides the target at once, and stopping shows it. The reset of
        // timeoutMillis means a caller who wants a timeout must set timeoutMillis and startTime
        // after calling setBlinking(true).
        boolean flag1 = !flag;
        blinking = flag;
        timeoutMillis = 0;
        target.setLayoutVisible(flag1);
        if (flag)
            blinkTimer = 500;
    }

    // ----------------------------------------------
    @Override
    protected final void dispatchAnimate( int time )
    {
        if (blinking) {
            // toggle the target's visibility every 500 ms
            if (blinkTimer > 0) {
                // Any overshoot below zero is discarded rather than carried over. For example, a
                // timer at 100 and a 250 ms tick give -150, which leads to one toggle and a fresh
                // 500.
                blinkTimer -= time;
                if (blinkTimer <= 0) {
                    blinkTimer = 500;
                    target.setLayoutVisible( !target.hasFlag( 8192 ));
                }
            }
            // A timeoutMillis of 0 means blinking has no time limit.
            if (timeoutMillis > 0 && System.currentTimeMillis() - startTime >= timeoutMillis) {
                setBlinking(false);
                timeoutMillis = 0;
            }
        }

    }

    // ----------------------------------------------
}
