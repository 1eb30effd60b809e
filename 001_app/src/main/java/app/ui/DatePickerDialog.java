/*
 * Window that hosts a CalendarPanel for DateField. The constructor builds the panel from the
 * starting date, sizes its two sliders and adds it under the title. Child event 7 calls close2
 * with 1 and event 8 with 0; DateField takes resultCode 1 as a confirmed pick and reads
 * calendar.selected.
 */
package app.ui;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class DatePickerDialog extends BaseWindow {

  CalendarPanel calendar;

  protected DatePickerDialog(final String title, final Date initialValue) {
    super(title);
    FrameMgr.getAppSettings().getInfo();
    calendar = new CalendarPanel(initialValue);

    // Uses the title height while FrameMgr reports dirty, otherwise the medium bold font's line
    // height.
    final int calHeight = FrameMgr.isDirty() ? Defaults.titleHeight
                                             : FontStyle.getMediumBold().getLineHeight() ;
    // Year and month pickers get one line height plus a gap above and below
    calendar.yearPicker.setHeight(calHeight + Defaults.gapSize * 2);
    calendar.monthPicker.setHeight(calHeight + Defaults.gapSize * 2);

    initializeWithText(calendar, title, -10, -21, true);

    spacingX = 16;
    spacingY = 16;
    autoFocus = false;
    setPadding(Defaults.dialogColor, Defaults.dialogColor, Defaults.dialogColor, Defaults.dialogColor);
 }

  /**
   * Commands are ignored; closing goes only through onChildEvent.
   */
  @Override
  protected final void handleCommand(final int commandId) {
  }

    @Override
    public final void onChildEvent(int eventCode, View parent, View child) {
      if (eventCode == 7) {
       close2(1);
       } else if (eventCode == 8) {
       close2(0);
       }
    }

    @Override
    protected final void paintBackground(Graphics g) {
      UiUtils.setTranslucency(true);
        if (FrameMgr.hasTrueColor()) {
          UiUtils.fillGradientRect(g, bounds,
                                   Defaults.frameColor,
                                   Defaults.frameHighlight,
                                   Defaults.frameEdge,
                                   Defaults.frameShadow );
        } else {
          UiUtils.fillRectGradient(g, bounds, Defaults.frameColor);
        }
      UiUtils.fillRectGradient(g, bounds, 0xFFE0E0E0);
      UiUtils.setTranslucency(false);
    }
}
