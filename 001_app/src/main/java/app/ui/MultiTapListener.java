package app.ui;

/**
 * Receives the characters a MultiTapInput makes from key presses.
 */
public interface MultiTapListener {

  /**
   * ch is the character for the cursor position. While movable is false the key is still
   * cycling and the next character replaces this one; movable true means it is final and the
   * cursor moves on.
   */
  void onDisplayChanged(int ch, boolean movable);

}
