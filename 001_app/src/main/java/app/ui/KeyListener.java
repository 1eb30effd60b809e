/*
 * Callbacks for key down, key up and trackball input on a view, each returning a boolean.
 */
package app.ui;

public interface KeyListener {

  public boolean onKeyUp(View view, int keyCode);

  public boolean onTrackball(View view, int keyCode);

  public boolean onKeyDown(View view, int keyCode);

}
