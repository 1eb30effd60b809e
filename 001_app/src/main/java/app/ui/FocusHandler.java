package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll-focus handler.
 *
 * Listens for key and pointer events on a single widget, paints a highlight box
 * behind it and sends the widget's command to the owning window when the widget
 * is activated by a key or by a touch released within its area.
 */
public final class FocusHandler implements HierarchyListener, KeyListener, ActionListener, Painter {

  private final BaseWindow host;

  public View widget;

  private boolean keyPending;
  private boolean focusPending;

  /**
   * Build scroll focus highlighter on given widget.
   *
   * @param screen
   *          Window that receives the widget's commands.
   * @param view
   *          Widget which will receive key and pointer events.
   *          This view may not be {@code null}.
   */
  public FocusHandler(BaseWindow screen, View view) {
    this.host = screen;
    keyPending = false;
    focusPending = false;
    widget = view;
    // set visible
    widget.setFocusable(true);
    widget.addKeyListener(this);
    widget.addTouchListener(this);
    widget.addHierarchyListener(this);
    widget.setFlag(16, true);
  }

  // Sends the widget's command to the owning window.
  private void notifyOwner() {
    host.submit(widget.getTag());
  }

  @Override
  public final void onAttached(View view) {
    BaseWindow.setFocusedItem(host, this);
    widget.painter = this;
    this.widget.invalidateBounds();
  }

  @Override
  public final void paint(View view, Graphics g) {
    final View widget = view;
    // Widgets that are not clickable get the highlight box painted between the foreground and the
    // widget itself.
    if (!widget.isClickable()) {
      widget.drawForeground(g);
      // paint highlighter box
      UiUtils.fillGradientRectBlend(
          g,
          widget.bounds,
          Defaults.focusColorTop,
          Defaults.focusColorBottom,
          Defaults.focusShadow,
          Defaults.focusHighlight,
          Defaults.focusAlpha
          );
      // Flag 16777216 is set only while drawing, and the finally block removes it even if draw
      // throws.
      try {
        widget.addFlag(16777216);
        widget.draw(g);
      } finally {
        widget.clearFlag(16777216);
      }

    } else {
      widget.draw(g);
    }
  }

  @Override
  public final void onPointerPressed(View view, MouseAction pe) {
  }

  @Override
  public final void onPointerEvent(View view, MouseAction pointerEvent, boolean pe_isPress) {
    final View widget = view;
    if (!widget.containsEvent(pointerEvent)) {
      return;
    }
    if (pe_isPress && FrameMgr.isVisibleToRoot(widget)) {
      focusPending = true;
      // Press inside the widget while it can be seen: with click mode on it only takes focus, so
      // the command is left for the release.
      if (FrameMgr.isClickEnabled()) {
        FrameMgr.setFocusedChild(widget);
        FrameMgr.vibrate2();
      } else if (widget.hasFlag(512)) {
        notifyOwner();
      } else {
        FrameMgr.setFocusedChild(widget);
      }
    }
  }

  @Override
  public final void onVisibilityChanged(View view) {
    // Relayout runs only when flag 256 is clear.
    if (!view.hasFlag(256)) {
      System.out.println(">>>WindowFrame.MenuItem.onSetFocusable() lost");
      BaseWindow.relayoutStatic(host);
    }
  }

  @Override
  public final boolean onKeyDown(View view, int keyCode) {
    // remember if key was pressed
    if ((keyCode == 53 && host.enabled) || keyCode == 8) {
      keyPending = true;
    }
    // never consume the event - others may use it
    return false;
  }

  @Override
  public final void onDetached(View view) {
    // detach focus if it is this
    if (BaseWindow.getFocusedItem(host) == this) {
      BaseWindow.setFocusedItem(host, null);
    }

    // detach painters
    keyPending = false;
    view.painter = null;
    this.widget.invalidateBounds();

  }

  @Override
  public final void onPointerReleased(View view, MouseAction pe) {
    if (view != widget) {
      return;
    }
    // A release sends the command only after a press that began inside the widget, in click mode,
    // not paused, still inside and still visible.
    if (FrameMgr.isClickEnabled() && !FrameMgr.isPaused() && view.hasFlag(512) && widget.containsEvent(pe) && FrameMgr.isVisibleToRoot(view) && focusPending) {
      notifyOwner();
    }
    // Cleared on every release, so a later release without a fresh press does nothing.
    focusPending = false;
  }

  @Override
  public final boolean onKeyUp(View view, int keyCode) {
    // only if key was previously pressed
    if (keyPending) {
      keyPending = false;
      notifyOwner();
    }
    return false;
  }

  @Override
  public final void onFocusLost(View view) {
    focusPending = false;
  }

  @Override
  public final boolean onTrackball(View view, int value) {
    return false;
  }

}
