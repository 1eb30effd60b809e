package app.ui;

/** Integer value that can be stepped up and down within a range. */
public interface Stepper {

  void setChangeListener(ChangeListener mgr);
  void setStep(int step);
  void setCurrent(int index);

  int getMin();
  int getStep();
  int getCurrent();
  boolean isWraps();

  /** Advances by one step and returns the new value. */
  int next();
  /**
   * Steps back by one step and returns the new value.
   */
  int previous();
  int getMax();

}
