package app.ui;

/**
 * Told by a FocusTracker that its view was activated (select key or tap).
 */
public interface ActionCallback {

  /**
   * Takes no arguments, so each callback is tied to the one view whose tracker calls it.
   */
  void onTriggered();

}
