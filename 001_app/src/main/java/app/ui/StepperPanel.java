/*
 * Shows a Stepper's value between two buttons and exposes the Stepper interface by delegating
 * every call to the wrapped stepper. UP and DOWN keys press or click leftItem and rightItem, and
 * their type 1 child events call next or previous. When notified through onChanged, the panel
 * rewrites focusItem with the current value and then forwards the call to its own listener. paint
 * draws a focus background behind a child when this panel has flag 512.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class StepperPanel extends Button implements ChildListener, Painter, Stepper, ChangeListener {
  private Button leftItem;
  private Button rightItem;
  private Stepper stepper;
  private TextLabel focusItem;
  private ChangeListener listener;
  /**
   * This is static, so one sprite sheet is shared by every panel.
   */
  private static SpriteSheet iconSet;

  public static void setIconSet(SpriteSheet iconSet) {
    StepperPanel.iconSet = iconSet;
  }

  @Override
  public final void onChildEvent(int type, View root, View y) {
    if (type == 1) {
      // The right button steps down and the left steps up. UP drives leftItem, so it ends in next
      // if that button reports a type 1 event.
      if (y == rightItem) {
        previous();
      } else if (y == leftItem) {
        next();
      }
    }
  }

  @Override
  public final void paint(View source, Graphics g) {
    if (super.hasFlag(512)) {
      UiUtils.drawSkinBoxFilled(g, source.bounds,
          Defaults.focusBackground);
    }

    source.draw(g);
  }

  @Override
  public final void setChangeListener(ChangeListener mgr) {
    // This listener is kept separately from the stepper's. It is called only from onChanged, after
    // the label text has been updated.
    this.listener = mgr;
  }

  @Override
  public final boolean dispatchKeyUp(int keyCode) {
    boolean handled = false;

    switch (keyCode) {
      case Canvas.UP: {
        leftItem.press();
        handled = true;
        break;
      }

      case Canvas.DOWN: {
        rightItem.press();
        handled = true;
        break;
      }
    }

    // Keys other than UP and DOWN fall through to Button's handling.
    return handled || super.dispatchKeyUp(keyCode);
  }

  @Override
  public final void onChanged() {
    // Converts the current value to decimal text; for example, 42 becomes "42".
    focusItem.setText(new StringBuffer().append(stepper.getCurrent()).toString());

    if (listener != null) {
      listener.onChanged();
    }
  }

  @Override
  public final void setStep(int step) {
    stepper.setStep(step);
  }

  @Override
  public final void setCurrent(int index) {
    stepper.setCurrent(index);
  }

  @Override
  public final boolean dispatchKeyPress(int keyCode) {
    boolean handled = false;

    switch (keyCode) {
      case Canvas.UP: {
        leftItem.click();
        handled = true;
        break;
      }

      case Canvas.DOWN: {
        rightItem.click();
        handled = true;
        break;
      }
    }

    // The press clicks the button, while dispatchKeyUp presses it, so both halves of a keystroke
    // reach the same item.
    return handled || super.dispatchKeyPress(keyCode);
  }

  @Override
  public final int getMin() {
    return stepper.getMin();
  }

  @Override
  public final int getStep() {
    return stepper.getStep();
  }

  @Override
  public final int getCurrent() {
    return stepper.getCurrent();
  }

  @Override
  public final boolean isWraps() {
    return stepper.isWraps();
  }

  @Override
  public final int next() {
    return stepper.next();
  }

  @Override
  public final int previous() {
    return stepper.previous();
  }

  @Override
  public final int getMax() {
    return stepper.getMax();
  }
}
