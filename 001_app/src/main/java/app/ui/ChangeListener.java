package app.ui;

public interface ChangeListener {

  /** Called when the observed value has changed. */
  void onChanged();
}
