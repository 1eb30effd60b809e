package app.ui;

/**
 * The running program for UI tests: MicroEmulator (headless) runs ShellMIDlet with the system class
 * loader, so the test sees the program's own statics; AppShell.init stops at the language choice
 * (device locale "de"), before any connection. Started once per test JVM.
 */
final class UiHarness {

    /**
     * Synchronized and guarded by isInitialized, so the emulator is started only once per JVM.
     */
    static synchronized void start() throws Exception {
        if (!AppShell.isInitialized()) {
            // Both properties are set before the emulator starts, because the program reads them
            // at startup.
            System.setProperty("java.awt.headless", "true");
            System.setProperty("microedition.locale", "de");
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.valvoro.client.j2me.ShellMIDlet"});
        }
        // Waits at most 30 s for init and a first window; on timeout it returns without failing.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (!AppShell.isInitialized() || WindowManager.getCurrentWindow() == null)) {
            Thread.sleep(100);
        }
    }
}
