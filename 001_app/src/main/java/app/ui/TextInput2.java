/*
 * A window with one text field for editing a given string. Child event 8 closes it with 0, and
 * event 7 closes it with 1. isChanged compares the field's text with the trimmed starting text.
 */
package app.ui;

public final class TextInput2 extends BaseWindow {
  private String originalText;
  public TextFieldItem field;

  public TextInput2(String text, String title) {
    // Create all child nodes.
    ScreenFactory.getCachedBar(-11);
    ContentPanel container = ScreenFactory.createRowContainer();
    field = ScreenFactory.createTextField(container, title, null, true);

    initializeWithText(container, null, 29, -11, false);
    field.setText(text);
    // The text must be non-null. Because of the trim, if the field still returns "ab " unchanged,
    // it differs from the stored "ab" and isChanged reports true.
    originalText = text.trim();
    rebuildItems();
  }

  @Override
  public final void onChildEvent(int type, View eventSource,
      View pressedNode) {
    if (type == 8) {
      close2(0);
    } else if (type == 7) {
      close2(1);
    }
  }

  public final boolean isChanged() {
    return !field.getText().equals(originalText);
  }

  @Override
  protected final void handleCommand(int command) {
  }

}
