/*
 * Static holder for the trace listener and sink, both chosen once when the class is first
 * initialised; setListener can replace the listener later.
 */
package app.ui;

public final class TraceLog {

    /**
     * Set to 1 while tracing is on; disable sets it to 0, and nothing here sets it back.
     */
    private static int enabled = 1;

    private static TraceTarget target = null;

    private static TraceListener listener = null;

    private static TraceSink sink = null;

    // Picks the first available listener: a generated one, microlog, then System.out
    static {
        sink = new StdoutTrace();
        // The generated listener is loaded by class name, so any failure, including the class not
        // being present, is swallowed and the next option is tried.
        try {
            Object l = Class.forName("net.sf.jarrut.generated.ExceptionTraceListener").newInstance();
            System.out.println("*** using custom exception listener for exception stack traces ***");
            listener = (TraceListener) l;
        } catch (Throwable e) {
        }
        if (listener == null) {
            try {
                // A Throwable from building MicrologTrace is swallowed as well, so the System.out
                // fallback below still applies.
                listener = new MicrologTrace("exceptionTrace", "ERROR");
                System.out.println("*** using microlog for exception stack traces ***");
            } catch (Throwable e) {
            }
        }
        if (listener == null) {
            listener = new StdoutTrace();
            System.out.println("*** using System.out for exception stack traces ***");
        }
    }

    public static void disable() {
        enabled = 0;
    }

    /**
     * Replaces whichever listener the static block picked.
     */
    public static void setListener(TraceListener listener) {
        TraceLog.listener = listener;
    }
}
