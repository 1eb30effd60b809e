/*
 * Listens to a CalendarPanel's month slider and paints its month name, reaching the panel's
 * private fields only through CalendarPanel's static accessors.
 */
package app.ui;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

final class CalendarPanelHandler implements Painter, ChangeListener {
  private final CalendarPanel owner;
  public CalendarPanelHandler(final CalendarPanel owner) {
      this.owner = owner;
  }
  @Override
  public final void paint(View parent, Graphics g) {
    CalendarPanel.paintCellFor(owner, parent, g,
                               CalendarPanel.getMonthNameLabel(owner));
  }

    @Override
    public final void onChanged() {
       // The slider index plus Calendar.JANUARY (0) is the MONTH value, and the same index picks
       // the monthKeys entry before the panel relays out.
       final int month = CalendarPanel.getMonthPicker(owner).getCurrent() + Calendar.JANUARY;
       CalendarPanel.getCalendar(owner).set(Calendar.MONTH, month);
       CalendarPanel.getMonthNameLabel(owner).setText(CalendarPanel.monthKeys[CalendarPanel.getMonthPicker(owner).getCurrent()]);
      owner.requestLayout();
    }
}
