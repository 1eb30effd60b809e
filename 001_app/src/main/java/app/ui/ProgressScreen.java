/*
 * Translucent busy window that loops a sprite-sheet animation, one frame per sheet column, each
 * frame lasting defaultTimeout. The constructor shows the window, and the animation restarts from
 * frame 0 each time the window becomes visible. It advances on every animate tick. Child event 8
 * closes the window with result 0 only when it was created cancellable. A countdown in
 * dispatchAnimate closes it with maxValue once elapsed, while positive, drops to zero or below.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ProgressScreen extends BaseWindow {

    /**
     * Result code passed to close2 when the countdown runs out.
     */
    public static int maxValue = 3;

    private static int defaultTimeout = 100;

    private boolean cancellable = false;

    private int elapsed = 0;

    private Animation view;

    public ProgressScreen(String titleKey, boolean cancellable, int timeout) {
        elapsed = Math.max(0, 0);
        this.cancellable = cancellable;
        SpriteSheet sheet = ResourceLoader.getSprite(AppContext.progressSprite);
        // One frame per sheet column: with 4 columns the indexes are 0 to 3, and each frame lasts
        // defaultTimeout (100).
        int n = sheet.columns;
        int[] indexes = new int[n];
        int[] timeouts = new int[n];
        for (int i = 0; i < n; ++i) {
            indexes[i] = i;
            timeouts[i] = defaultTimeout;
        }
        SpriteSheetItem target = new SpriteSheetItem(sheet);
        target.setGravity(3);
        view = new FrameAnimation(target, indexes, timeouts);
        // Style -14 is used only when there is a title and the window is cancellable; otherwise
        // style -17 is used.
        int style = titleKey != null && cancellable ? -14 : -17;
        ScreenFactory.getCachedBar(style);
        initializeWithText(view.target, titleKey, 1, style, true);
        autoFocus = false;
        // The window shows itself here, so callers do not call show.
        show();
    }

    @Override
    public final void onChildEvent(int eventType, View view, View context) {
        switch(eventType) {
            case 8:
                if (cancellable) {
                    close2(0);
                }
                break;
            default:
        }
    }

    @Override
    public final void draw(Graphics g) {
        UiUtils.setTranslucency(true);
        super.draw(g);
        UiUtils.setTranslucency(false);
    }

    @Override
    protected final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            view.startFrom(0);
        }
    }

    @Override
    protected final void handleCommand(int command) {
    }

    @Override
    protected final int getFillSize() {
        return super.getFillSize() & 0xffffff | 0xcc000000;
    }

    @Override
    protected final boolean hasOpaqueBackground() {
        return true;
    }

    @Override
    protected final void dispatchAnimate(int deltaTime) {
        super.dispatchAnimate(deltaTime);
        // The countdown runs only while elapsed is positive; for example, elapsed 50 with a delta
        // of 60 becomes -10 and closes the window once.
        if (elapsed > 0) {
            elapsed -= deltaTime;
            if (elapsed <= 0) {
                close2(maxValue);
            }
        }
        view.advance(deltaTime);
    }
}
