/*
 * ProgressBar subclass that only holds a reference to the MessageScreen that owns it.
 */
package app.ui;

final class MessagePanel extends ProgressBar {

    private final MessageScreen screen;

    MessagePanel(MessageScreen screen) {
        this.screen = screen;
    }
}
