/*
 * Wraps a TextInput editor in a focusable, padded box that filters keys and can hand editing to a
 * MIDP TextBox. Key-down, key-up and trackball events must pass isAllowedKey before they reach the
 * editor, and editor events are re-sent as this item's own change events. showTextBox runs on key
 * 8 when FrameMgr's handlers don't take it, or on a press over an already focused editor. With
 * debugEnabled it shows a TextBox that reports to commandAction; otherwise it refocuses and
 * resumes in-place editing. okCommand and backCommand are shared statics that showTextBox sets and
 * commandAction clears.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextFieldItem extends Container implements CommandListener,
                                                        ChildListener,
                                                        KeyListener {
  private static SpriteSheet defaultBackground;
  private static Command okCommand;
  private static Command backCommand;
  public TextLabel label;
  public TextInput editor;
  /**
   * Set by hitTest when a press lands on an already focused editor; handleFocusEvent uses it and
   * then clears it.
   */
  private boolean keyPending = false;
  public TextFieldItem() {
    this("");
  }

  public TextFieldItem(final String contentText) {
    super();
    editor = new TextInput(contentText);
    editor.setMatchParentWidth(true);
    editor.setFocusable(false);
    editor.changeNotifier = this;
    editor.setGravity(Graphics.VCENTER);
    editor.setParent(this);
    editor.onAttach();
    addKeyListener(editor);
    // This call runs the override below, which needs editor already assigned.
    setOutlineProvider(FontStyle.getMediumBold());
    setChild(editor);
    setFocusable(true);
    setPadding(Defaults.paddingLeft,
               Defaults.paddingTop,
               Defaults.paddingRight,
               Defaults.paddingBottom);
    setBackgroundColor(0xFFFFFF);
    setBackground(defaultBackground);
  }

  public static void setDefaultBackground(final SpriteSheet value) {
    defaultBackground = value;
  }

  /**
   * With flag 512 set, every key passes. Otherwise only the listed codes or printable characters
   * pass, and only if the item is visible from the root and taking focus succeeds.
   */
  private boolean isAllowedKey(int keyCode) {
    if(!hasFlag(512)){
    boolean allowButActivate = false;
    // Keys the editor takes besides printable characters
    switch(keyCode){
      case 5:
      case 2:
      case -8:
      case -127:
      case -36:
      case -35:
      allowButActivate = true;
        break;
      default:
        allowButActivate = MultiTapInput.isPrintableChar(keyCode);
        break;
    }
    if (allowButActivate) {
      allowButActivate = FrameMgr.isVisibleToRoot(this) == true && FrameMgr.setFocusedChild(this) == true;
    }
    return allowButActivate;
  }
  else return true;
  }

  public static int getDefaultCapacity() {
    return TextInput.getMaxKeyWidth();
  }

  @Override
  public void onChildEvent(int eventCode, View parent, View child) {
    if (child == editor) {
      notifyChange(eventCode);
    }
  }

  public final void setText(final String value) {
    editor.setText((value == null) ? "" : value);
  }

  @Override
  public final void draw(final Graphics g) {
    // The clip is popped in finally, so a child draw that throws can't leave later painting
    // clipped to this item.
    UiUtils.pushClip(g);
    try {
      UiUtils.clipToRect(g, bounds);
      super.draw(g);
    } finally {
      UiUtils.popClip(g);
    }
  }

  @Override
  public final void setOutlineProvider(FontStyle value) {

    editor.setOutlineProvider(value);
    super.setOutlineProvider(value);
  }

  /**
   * Stores the mode order and, when the current table index isn't in it, switches to the first
   * entry: order {2, 3} with index 1 switches to 2. A null or empty order keeps the index.
   */
  public final void setAllowedModes(int[] value) {
    final MultiTapInput keypad = TextInput.getMultiTap(editor);
    keypad.tableOrder = value;
    if (keypad.tableOrder == null || keypad.tableOrder.length <= 0) {
      return;
    }
    boolean found = false;
    for (int i = 0; i < keypad.tableOrder.length; i++) {
      if (keypad.tableOrder[i] == keypad.tableIndex) {
        found = true;
        break;
      }
    }
    if (!found) {
      keypad.setTableIndex(keypad.tableOrder[0]);
    }
  }

  @Override
  public final boolean hitTest(final MouseAction event) {
    // The first press inside starts editing, and a press while the editor is focused sets
    // keyPending; the result is containment, not super's answer.
    keyPending = false;
    boolean consumed = containsEvent(event);
    if (consumed) {
      if (!editor.focused) {
        editor.beginEdit();
      } else {
        keyPending = true;
        super.hitTest(event);
      }
    }
    return consumed;
  }

  @Override
  public final boolean onKeyDown(final View parent, final int keyCode) {
    return isAllowedKey(keyCode) ? editor.onKeyDown(parent, keyCode) : false;
  }
  public final void setLabel(final String value) {
    this.label = new TextLabel(value);
  }
  @Override
  protected final void paintBackground(Graphics g) {
   if (background == null) {
      boolean transparent = editor.hasOpaqueBackground() == false;
      if (transparent) {
        final int fill = hasFlag(512) ? Defaults.focusColor : getBackgroundColor();
        UiUtils.drawPattern(g, bounds,
                                 fill,
                               ~fill);
      }
    } else {
      background.setRow(hasFlag(512) ? 1 : 0);
      UiUtils.drawSkinBoxNoFill(g, bounds, background);
    }
  }

  @Override
  public final void setOpaqueBackground(boolean enabled) {
    editor.setOpaqueBackground(enabled);
  }

  @Override
  public final boolean onKeyUp(final View parent, final int keyCode) {
    return isAllowedKey(keyCode) ? editor.onKeyUp(parent, keyCode) : false;
  }

  public final void appendText(String str) {
    if (str != null) {
      // Each character goes in at the cursor, which then moves right, so the text keeps its order;
      // null adds nothing.
      for (int i = 0; i < str.length(); i++) {
        editor.insertChar(editor.cursor, str.charAt(i));
        editor.moveRight();
      }
    }
  }

  public final void setPasswordMode(boolean password) {
    // Maps to readOnly, which makes showTextBox return early and commandAction skip copying the
    // text.
    editor.readOnly = password;
  }

  @Override
  public boolean dispatchKeyUp(int keyCode) {
    boolean handled = false;
    if (keyCode == 8) {
      if (FrameMgr.dispatchToHandlers(this, this, keyCode) == false) {
        showTextBox();
      }
      handled = true;
    } else {
      handled = super.dispatchKeyUp(keyCode);
    }
    return handled;
  }

  @Override
  public final boolean onTrackball(View parent, int keyCode) {
    return isAllowedKey(keyCode) ? editor.onTrackball(parent, keyCode) : false;
  }

  public void commandAction(final Command command, final Displayable disp) {
    if(!Defaults.debugEnabled) return;
    // OK on an editable item copies the TextBox string and sends change 9; after OK or back, the
    // commands are dropped, the canvas is restored and editing resumes.
    if (command == TextFieldItem.okCommand &&
      editor.readOnly == false) {
      setText(((TextBox)disp).getString());
      notifyChange(9);
    }
    TextFieldItem.okCommand = null;
    TextFieldItem.backCommand = null;
    FrameMgr.restoreCanvas();
    editor.beginEdit();
  }

  public final String getText() {
    // Trimmed, so hasText is false for text made only of spaces.
    return editor.text.trim();
  }

  public final void setMaxSize(int value) {
    editor.maxLength = value;
  }

  public final void setInputMode(final int inputMode) {
    // TextField.UNEDITABLE turns on read-only. Only the exact NUMERIC or PHONENUMBER value
    // switches the editor to key mode 5.
    setPasswordMode((inputMode & TextField.UNEDITABLE) != 0);
    TextInput textBox = editor;
    textBox.inputMode = inputMode;
    if (inputMode == TextField.NUMERIC || inputMode == TextField.PHONENUMBER) {
      editor.setKeyMode(5);

    }
    textBox.setText(textBox.text);
  }

  @Override
  public final boolean handleFocusEvent(final MouseAction event) {
    boolean consumed = super.handleFocusEvent(event);
    if (keyPending) {
      boolean pressed = containsEvent(event);
      if (pressed && !consumed) {
        showTextBox();
        consumed = true;
      }
      keyPending = false;
    }
    return consumed;
  }

  @Override
  protected final void onFocusGained() {
    editor.clearText();
    invalidateBounds();
  }

  public final void setWidthPadding(final int value) {
    // The width is the requested content width plus the editor's and this item's horizontal
    // padding.
    setWidth(editor.getHorizontalPadding() +
             getHorizontalPadding() + value);
  }

  public final void setRows(final int value) {
    editor.setKeyMode(value);
  }

  @Override
  protected final void onFocusLost() {
    editor.clearText();
    invalidateBounds();
  }

  public final void clearText() {
    editor.commitPending();
    editor.setText("");
  }
  public final void hideEditor() {
    FrameMgr.setFocusedChild(this);
    editor.beginEdit();
  }

  protected void showTextBox() {
    if (editor.readOnly) return;
    try {
      if(Defaults.debugEnabled){
        okCommand =  new Command(Strings.translate("_ok"), Command.OK, 1);
        backCommand =  new Command(Strings.translate("_bck"), Command.BACK, 1);

      // A maxLength of zero or less becomes 1024 for the TextBox.
      int maxLength = (editor.maxLength <= 0) ? 1024 : editor.maxLength;
      String capText = (label == null) ? "" : label.localizedText;
      int len = capText.length();
      // Strip trailing colon
      if (len > 1 && capText.endsWith(":")) {
        capText = capText.substring(0, len - 1);
      }

      final Displayable disp =
      new TextBox(capText,
                  getText(),
                  maxLength,
                  editor.inputMode);
      disp.addCommand(okCommand);
      disp.addCommand(backCommand);
      disp.setCommandListener(this);
      FrameMgr.showScreen(disp);
      } else {hideEditor();
      }
    } catch (final Exception ex) {
        // The TextBox constructor throws IllegalArgumentException when the text is longer than
        // maxLength or breaks the constraints; the exception is printed and no screen is shown.
        ex.printStackTrace();
    }
  }

  @Override
  protected final void onDetach() {
    showTextBox();
  }

  public final void commitPendingEdit() {
    // Only a masked editor is unmasked and its text set again; otherwise nothing changes.
    if (editor.masked) {
      editor.masked = false;
      editor.setText(editor.text);
    }
  }

  public final boolean hasText() {
    return getText().length() > 0;
  }

  public final void clearModified() {
    editor.enabled = false;
  }

}
