/*
 * Callbacks for pointer presses, releases, general pointer events with a tap flag, and loss of
 * focus.
 */
package app.ui;

public interface ActionListener {
  	
  public void onPointerPressed(View pressed, MouseAction action);
  public void onPointerEvent(View released, MouseAction action, boolean isTap);
  public void onPointerReleased(View released, MouseAction action);
  public void onFocusLost(View focused);

}
