package app.ui;

/**
 * Screen that provides soft-key labels and can be attached to a window.
 */
public interface ScreenHost {

  /**
   * Reference to current soft-key label holder.
   */
  SoftkeyPane getInfo();

  /**
   * Binds this screen to the given window.
   */
  void attachTo(BaseWindow screen);

}
