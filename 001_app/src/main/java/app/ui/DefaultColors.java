package app.ui;

/**
 * Main colour (packed 0xRRGGBB), the button style of option dialogs and the easing time in
 * milliseconds of cursor moves.
 */
public class DefaultColors {

    public static final int PRIMARY = 0x102030;
    /**
     * A button style for option dialogs, not a colour.
     */
    public static final int dialogColor = 0;

    public static int getDefaultEasing() {
        // Cursor moves ease over 200 milliseconds.
        return 200;
    }
}
