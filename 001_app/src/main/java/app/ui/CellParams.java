/*
 * Cell layout params with a flag that lets a cell skip remeasuring its child.
 */
package app.ui;

public final class CellParams extends LayoutParams {
    boolean skipMeasurement;
    public CellParams(final int w, final int h) {
        super(w, h);
    }
}
