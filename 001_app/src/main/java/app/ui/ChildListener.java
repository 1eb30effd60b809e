/*
 * Callback through which a view reports an event code with its source and target views.
 */
package app.ui;

public interface ChildListener {

  /**
   * SliderBar treats event 1 as a click and compares target with its arrow buttons.
   */
  void onChildEvent(int event, View source, View target);
}
