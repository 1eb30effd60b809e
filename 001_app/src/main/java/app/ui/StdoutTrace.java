/*
 * Trace implementation that writes to System.out and inherits the three option flags from
 * AbstractTrace.
 */
package app.ui;

import java.io.PrintStream;

public final class StdoutTrace extends AbstractTrace {

    private PrintStream out = System.out;
}
