/*
 * Callback whose run only calls GameWindowFactory.notifyMainScreen.
 */
package app.ui;

final class ShutdownTask2 implements Callback {

    private final GameWindowFactory window;

    ShutdownTask2(GameWindowFactory window) {
        this.window = window;
    }

    @Override
    public final void run() {
        GameWindowFactory.notifyMainScreen();
    }
}
