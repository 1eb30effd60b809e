/*
 * Callbacks View fires: onAttached and onDetached on focus changes, onVisibilityChanged on
 * focusable changes.
 */
package app.ui;

public interface HierarchyListener {

  public void onAttached(View view);

  public void onDetached(View view);

  public void onVisibilityChanged(View view);

}
