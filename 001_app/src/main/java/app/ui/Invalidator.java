/*
 * Hook that View.invalidateBounds calls, with no arguments, to request a repaint.
 */
package app.ui;

public interface Invalidator {

  public void invalidate();

}
