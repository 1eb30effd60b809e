/*
 * Keeps an int between min and max that moves by a fixed step, wrapping around at either end by
 * default. An optional ChangeListener is called after every setCurrent, and next and previous also
 * end in setCurrent, so each step notifies it once. Stored values always pass through
 * UiUtils.clampRange with min and max.
 */
package app.ui;

public final class IntStepper implements Stepper {
  private int min;
  private int max;

  private int step = 1;
  private int current;
  private boolean wraps;
  private ChangeListener listener;

  public IntStepper(int min, int max) {
    this.min = min;
    this.max = max;
    this.step = 1;
    wraps = true;
    // This runs before any listener can be set, so construction never notifies.
    setCurrent(min);
  }

  @Override
  public final void setChangeListener(ChangeListener mgr) {
    this.listener = mgr;
  }

  @Override
  public final void setStep(int delta) {
    this.step = delta;
  }

  @Override
  public final void setCurrent(int index) {
    this.current = UiUtils.clampRange(index, min, max);
    if (listener != null) {
      listener.onChanged();
    }
  }

  @Override
  public final int getMin() {
    return min;
  }

  @Override
  public final int getStep() {
    return step;
  }

  @Override
  public final int getCurrent() {
    return current;
  }

  @Override
  public final boolean isWraps() {
    return wraps;
  }

  @Override
  public final int next() {
    current += step;
    if (wraps) {
      // An overshoot jumps to min and drops the remainder: with min 0, max 9, step 3 and current
      // 8, the sum is 11, which becomes 0 rather than 1.
      if (current > max) {
        current = min;
      }
      setCurrent(current);
    } else {
      setCurrent(UiUtils.clampRange(current, min, max));
    }
    return current;
  }

  @Override
  public final int previous() {
    current -= step;
    if (wraps) {
      // This mirrors next: with min 0, max 9 and step 3, current 1 goes to -2 and then wraps to 9.
      if (current < min) {
        current = max;
      }
      setCurrent(current);
    } else {
      setCurrent(UiUtils.clampRange(current, min, max));
    }
    return current;
  }

  @Override
  public final int getMax() {
    return max;
  }
}
