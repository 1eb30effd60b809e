package app.ui;

/**
 * Watches one view for activation, the select key (8) let go or a tap let go inside the view
 * after a press inside it, and then tells its ActionCallback. Nothing is reported while enabled
 * is false.
 */
public final class FocusTracker implements KeyListener, ActionListener {

  private final View view;
  private final ActionCallback listener;
  public boolean enabled = true;
  private boolean keyPending;
  private boolean pointerPending;

  /**
   * @param focusable whether the view can take the focus and be tapped from the start
   */
  public FocusTracker(View view, ActionCallback listener, boolean focusable) {
    this.view = view;
    this.listener = listener;
    view.addKeyListener(this);
    view.addTouchListener(this);
    setFocused(focusable);
  }

  /**
   * Makes the view focusable and tappable, or not.
   */
  public final void setFocused(boolean focusable) {
    view.setFocusable(focusable);
    view.setFlag(16, focusable);
    if (!focusable) {
      // Turning focus off drops any half-finished press or tap, so a later release does not
      // trigger.
      keyPending = false;
      pointerPending = false;
    }
  }

  private void trigger() {
    if (enabled && listener != null) {
      listener.onTriggered();
    }
  }

  @Override
  public final boolean onKeyDown(View source, int keyCode) {
    if (keyCode == 8) {
      keyPending = true;
    }
    return false;
  }

  @Override
  public final boolean onKeyUp(View source, int keyCode) {
    if (keyCode == 8 && keyPending) {
      keyPending = false;
      trigger();
      // The release counts as consumed only while enabled, since nothing is reported otherwise.
      return enabled;
    }
    return false;
  }

  @Override
  public final boolean onTrackball(View source, int keyCode) {
    return false;
  }

  @Override
  public final void onPointerEvent(View pressed, MouseAction action, boolean handled) {
    // Every pointer event records whether it landed inside the view; a release triggers only after
    // that.
    pointerPending = view.containsEvent(action);
  }

  @Override
  public final void onPointerReleased(View released, MouseAction action) {
    if (pointerPending && view.containsEvent(action)) {
      trigger();
    }
    // Cleared after every release, so each tap needs its own press inside the view.
    pointerPending = false;
  }

  @Override
  public final void onPointerPressed(View pressed, MouseAction action) {
  }

  @Override
  public final void onFocusLost(View focused) {
    // Losing the focus cancels a pending tap, but a pending select key stays pending.
    pointerPending = false;
  }
}
