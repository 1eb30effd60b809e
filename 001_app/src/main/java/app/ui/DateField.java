/*
 * Shows a date as GMT text in a focusable box and opens a DatePickerDialog to change it. The
 * picker opens on key 8, unless a registered handler takes it, or on a press that both hitTest and
 * handleFocusEvent find inside the box. The dialog reports back through onChildEvent because this
 * field is its changeNotifier. On result 1 the panel's selected time goes into date through
 * setDate, and the dialog reference is dropped on that close event so a new picker can open.
 */
package app.ui;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class DateField extends Container implements ChildListener {
  /**
   * Read once in each constructor, so fields built before setListener keep the skin they got.
   */
  private static SpriteSheet listener;
  public Date date;
  public TextLabel label;
  private boolean keyHandled = false;
  private DatePickerDialog dialog;
  private TextLabel dateText;
  /**
   * The day the picker starts on while date is null: the current time unless a time is given.
   */
  private long initialTime;
  private boolean pickerConfirmed = false;
  public DateField() {
    super();
    dateText = new TextLabel();
    dateText.setGravity(Graphics.LEFT | Graphics.VCENTER);
    setChild(dateText);
    setPadding(Defaults.paddingLeft,
               Defaults.paddingTop,
               Defaults.paddingRight,
               Defaults.paddingBottom);
    setFocusable(true);
    setBackground(listener);
    this.initialTime = System.currentTimeMillis();
  }

  public DateField(long time) {
    this();
    this.initialTime = time;
  }

  public static void setListener(SpriteSheet value) {
    listener = value;
  }



  private void updateLabel() {
    String value = "";
    if (date != null) {
      value = BattleshipUtils.formatDateGmt(date.getTime());
    }
    dateText.setText(value);
  }

  /**
   * Only a label longer than one character that ends in a colon becomes the title, with the colon
   * removed; any other label, or none, gives the localized _pickthedate text. While a dialog is
   * open, a second call only logs an error.
   */
  private void showDatePicker() {
    if (dialog == null) {
      String labelText = (label == null) ? "" : label.localizedText;
      int len = labelText.length();
      // Strip trailing colon
      if (len > 1 && labelText.endsWith(":")) {
        labelText = labelText.substring(0, len - 1);
      }
      else
      labelText = Strings.localize("_pickthedate");
      dialog = new DatePickerDialog(labelText,
                                    (date == null) ? new Date(initialTime) : date);
      dialog.changeNotifier = this;
      FrameMgr.getAppSettings().attachTo(dialog);
    }
    else
    FrameMgr.getLogger().error("Cant set the DatePickerDialog, cuz it already set");
  }
  @Override
  public final boolean dispatchKeyUp(int keyCode) {
    boolean handled = false;
    // Key 8 counts as handled even when a handler took it, so the container never gets it.
    if(keyCode == 8){
      /**
        * Let outer app decide what to do if there's a listener registered
        * Otherwise just open the picker
        */
      if (FrameMgr.dispatchToHandlers(this, this, keyCode) == false) {
        showDatePicker();
      }
      handled = true;
    } else handled = super.dispatchKeyUp(keyCode);
    return handled;
  }

  @Override
  public final void onChildEvent(int eventCode, final View parent, final View child) {
    if (child == dialog &&
        eventCode == 2) {
      if (dialog.resultCode == 1) {
        pickerConfirmed = true;
        setDate(dialog.calendar.selected.getTime());
      }
      dialog = null;
    }
  }

  /**
   * An existing Date is changed in place, so code holding date sees the new time.
   */
  public final void setDate(long time) {
    if (date == null) {
      date = new Date(time);
    } else {
      date.setTime(time);
    }
    updateLabel();
  }

  @Override
  public final boolean hitTest(MouseAction event) {
    // Records whether the press was inside; handleFocusEvent opens the picker only when this and
    // its own check both hold, then clears the flag.
    keyHandled = containsEvent(event);
    return keyHandled || super.hitTest(event);
  }

  @Override
  protected final void paintBackground(Graphics g) {
    if (background == null) {
      boolean transparent = hasOpaqueBackground() == false;
      if (transparent) {
        int fill = 0;
        if (hasFlag(512)) {
          fill = Defaults.focusColor;
        } else {
          fill = getBackgroundColor();
        }
        UiUtils.drawPattern(g, bounds,
                                 fill,
                               ~fill);
      }
    } else {
      background.setRow(hasFlag(512) ? 1 : 0);
      UiUtils.drawSkinBoxNoFill(g, bounds, background);
    }
  }

  public final void clearDate() {
      date = null;
      updateLabel();
  }

  @Override
  public final boolean handleFocusEvent(MouseAction event) {
    int hit = containsEvent(event) ? 1 : 0;
    if (keyHandled) {
      if (hit != 0) showDatePicker();
      keyHandled = false;
    }
    return hit != 0 || super.handleFocusEvent(event);
  }

  @Override
  protected final void onDetach() {
    showDatePicker();
  }
}
