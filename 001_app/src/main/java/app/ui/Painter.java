/*
 * Callback that renders a root view onto a MIDP Graphics context.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Painter {
  public void paint(View rootView, Graphics gc);
}
