/*
 * Callback that builds screen 506, opens the window with the returned id, and then shows that
 * window using the current out-animation flag.
 */
package app.ui;

final class SetupTask implements Callback {

    private final GameWindowFactory window;

    SetupTask(GameWindowFactory window) {
        this.window = window;
    }

    @Override
    public final void run() {
        int id = GameWindowFactory.buildScreen(506);
        WindowManager.openWindowById(id);
        WindowManager.showWindowById(id, true, WindowManager.animationOutFlag, true);
    }
}
