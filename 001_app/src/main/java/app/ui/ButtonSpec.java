/*
 * Mutable holder for item vectors, button labels, type codes and attached data.
 */
package app.ui;

import java.util.Vector;

public final class ButtonSpec {
    public Vector items = new Vector();
    public Vector extras = null;
    public String[] labels;
    public int[] types;
    public Object data;
}
