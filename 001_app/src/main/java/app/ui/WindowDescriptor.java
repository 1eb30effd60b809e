/*
 * Per-window record kept in WindowManager's stack: the caller's listener, the stacked flag,
 * animation codes, the reshow flag and a parent link to the descriptor that hid this window.
 */
package app.ui;

final class WindowDescriptor {
    BaseWindow window;
    ChildListener listener;
    boolean stacked;
    int animation = 8;
    int lastAnimation = -1;
    boolean reshow = false;
    WindowDescriptor parent;

    public WindowDescriptor(BaseWindow windowObject, ChildListener changeListener) {
        this.window = windowObject;
        this.listener = changeListener;
        this.window.slot = this.animation;
    }

    /**
     * -1 is ignored. The first accepted value is also kept as lastAnimation and written to the
     * window slot.
     */
    public final void applyAnimation(int value) {
        if (value != -1) {
            if (this.lastAnimation == -1) {
                this.lastAnimation = value;
                this.window.slot = value;
            }
            this.animation = value;
        }
    }
}
