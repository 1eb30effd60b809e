/*
 * Holds a default label and up to two softkey views, and turns presses on them into change
 * notifications: 7 for the right softkey and 8 for the left. Taps arrive in onChildEvent because
 * each softkey's changeNotifier is this pane. Keypad softkey codes arrive in dispatchKeyPress,
 * which sends FIRE to the softkey view on the opposite side and then notifies directly. The
 * pressed flag is raised around that call, so any type 1 event the button reports back meanwhile
 * is ignored and not notified twice.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

/** Container that holds the two softkey views. */
public class SoftkeyPane extends ViewGroup implements ChildListener {

  public View rightSoftkey;

  private View leftSoftkey;

  /** Set while a softkey is pressed from the keypad to prevent feedback. */
  private boolean leftPressed = false;
  private boolean rightPressed = false;

  TextLabel defaultChild;

  public SoftkeyPane(int width, int height) {
    setLayoutSize(width, height);

    defaultChild = new TextLabel();
    defaultChild.setGravity(33);
    defaultChild.setOutlineProvider(FontStyle.getMediumPlain());
    defaultChild.textColor = Defaults.defaultTextColor;
    addChild(defaultChild);
  }

  private void replaceSoftkey(View widget, int gravity, View oldChild) {
    // The old view is unhooked before removal so it can no longer send events here. A null widget
    // only removes the old one.
    if (oldChild != null) {
      oldChild.changeNotifier = null;
      removeChild(oldChild);
    }

    if (widget != null) {
      // Not focusable (flag 256): the soft keys answer their key codes and taps, and the key walk
      // through the window's items passes them by.
      widget.setFocusable(false);
      widget.setGravity(gravity);
      // Routes this softkey's presses into onChildEvent.
      widget.changeNotifier = this;
      addChild(widget);
    }
  }

  @Override
  public final void onChildEvent(int type, View eventSource, View pressedNode) {
    if (type == 1) {
      if (pressedNode == rightSoftkey && !leftPressed) {
        notifyChange(7);
      } else if (pressedNode == leftSoftkey && !rightPressed) {
        notifyChange(8);
      }
    }
  }

  public void setRightSoftkey(View widget) {
    // The current field is passed before it is reassigned, so the previous view is the one
    // removed.
    replaceSoftkey(widget, 36, rightSoftkey);
    rightSoftkey = widget;
  }

  public void setLeftSoftkey(View widget) {
    replaceSoftkey(widget, 40, leftSoftkey);
    leftSoftkey = widget;
  }

  @Override
  public boolean dispatchKeyDown(int keyCode) {
    // Both softkey codes are claimed without acting; the work happens in dispatchKeyPress and
    // dispatchKeyUp.
    return keyCode == Defaults.leftSoftkeyCode || keyCode == Defaults.rightSoftkeyCode;
  }

  @Override
  public final boolean dispatchKeyUp(int keyCode) {
    boolean handled = true;

    if (keyCode == Defaults.leftSoftkeyCode) {
      // The release goes only to a softkey view that has flag 32 set, the same check
      // dispatchKeyPress makes.
      if (rightSoftkey != null && rightSoftkey.hasFlag(32)) {
        rightSoftkey.dispatchKeyUp(Canvas.FIRE);
      }
    } else if (keyCode == Defaults.rightSoftkeyCode) {
      if (leftSoftkey != null && leftSoftkey.hasFlag(32)) {
        leftSoftkey.dispatchKeyUp(Canvas.FIRE);
      }
    } else {
      // Other keys return false so that the caller can route them elsewhere.
      handled = false;
    }

    return handled;
  }

  @Override
  public final boolean dispatchKeyPress(int keyCode) {
    boolean handled = true;

    if (keyCode == Defaults.leftSoftkeyCode) {
      if (rightSoftkey != null && rightSoftkey.hasFlag(32)) {
        // Suppress the notification from the button itself.
        leftPressed = true;
        rightSoftkey.dispatchKeyPress(Canvas.FIRE);
        leftPressed = false;

        // This notifies even though the press from the button itself was suppressed, so each key
        // press yields exactly one 7.
        notifyChange(7);
      }
    } else if (keyCode == Defaults.rightSoftkeyCode) {
      if (leftSoftkey != null && leftSoftkey.hasFlag(32)) {
        // Suppress the notification from the button itself.
        rightPressed = true;
        leftSoftkey.dispatchKeyPress(Canvas.FIRE);
        rightPressed = false;

        notifyChange(8);
      }
    } else {
      handled = false;
    }

    return handled;
  }

  @Override
  public String toString() {
    return new StringBuffer("SoftkeyScreen id=").append(getTag()).toString();
  }
}
