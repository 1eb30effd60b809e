package app.ui;

/**
 * Keeps the evidence of a failed move: writes the whole log collected so far to the error
 * output, where a crash report is picked up.
 */
public final class CrashReporter {

    public static void submit() {
        System.err.println("======= Exception auto generation =======");
        // The whole collected log is printed; nothing is sent or cleared here.
        System.err.println(AppShell.getLogger().toString());
    }
}
