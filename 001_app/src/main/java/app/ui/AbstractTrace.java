/*
 * Base for the trace classes, holding three option flags that all start off.
 */
package app.ui;

public abstract class AbstractTrace implements TraceListener, TraceSink, TraceTarget {

    protected boolean traceEnabled = false;

    protected boolean timestamps = false;

    protected boolean threadNames = false;
}
