/*
 * Shows one month as a grid of day cells under a year slider and a month slider, and tracks a
 * picked date in selected. The constructor stacks the two sliders and the day grid in a header
 * GridView. The year slider reports to this panel's onChanged and the month slider to a
 * CalendarPanelHandler; both write into displayCal, which is kept on the 1st, and request a
 * layout. Each layout runs onMeasure2, which refills the grid from displayCal and then highlights
 * selected. workCal is scratch space that firstDayOffset, markSelected and onChildEvent each
 * overwrite, and tapping a day cell moves selected to that day.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class CalendarPanel extends Container implements ChildListener,
                                                              Painter,
                                                              ChangeListener {
  /**
   * Indexed 0 to 11 by the month slider's value; CalendarPanelHandler picks the month name by the
   * same index.
   */
  static final String[] monthKeys = { "_monthjan", "_monthfeb","_monthmar", "_monthapr",
                                "_monthmay", "_monthjun", "_monthjul", "_monthaug",
                                "_monthsep", "_monthoct", "_monthnov", "_monthdec"};
  /**
   * Monday first, matching the Monday = 0 index that firstDayOffset returns; onMeasure2 rotates it
   * by firstWeekday.
   */
  static final String[] weekdayKeys = { "_weekdaymon", "_weekdaytue", "_weekdaywed",
                                    "_weekdaythu", "_weekdayfri", "_weekdaysat", "_weekdaysun" };

  /**
   * Seven columns by six week rows; onMeasure2 blanks every cell from the end of the month up to
   * this count.
   */
  private static final int CELL_COUNT = 7 * 6;
  /**
   * Index into weekdayKeys (0 = Monday) of the weekday shown in the first column; it shifts both
   * the heading and the padding before day 1.
   */
  public int firstWeekday = 0;
  long timeMillis = 0L;
  private Calendar displayCal = null;
  private Calendar workCal = null;
  private int weekRows = 0;
  private TextLabel monthNameLabel = new TextLabel();
  private TextLabel yearLabel = new TextLabel();
  private GridView grid;
  SliderBar yearPicker;
  SliderBar monthPicker;
  private FontStyle dayFont;
  private FontStyle highlightFont;
  Date selected;

  /**
   * These static package accessors are how CalendarPanelHandler reaches this panel's private
   * state.
   */
  static SliderBar getMonthPicker(CalendarPanel panel) {
    return panel.monthPicker;
  }

  static void paintCellFor(CalendarPanel panel,
                                    View parent,
                                    Graphics g,
                                    TextLabel cell) {
    panel.paintCell(parent, g, cell);
  }

  /**
   * Draws the cell's text centred in the parent's bounds in the highlight color, using the panel's
   * outline font or medium bold when none is set.
   */
  private void paintCell(View parent,
                                    Graphics g,
                                    TextLabel cell) {
    FontStyle font = outlineProvider == null ?
                            FontStyle.getMediumBold()
                            : outlineProvider;
    g.setColor(Defaults.highlightTextColor);
    font.drawString(g,
                    parent.bounds.width / 2,
                    parent.bounds.height / 2,
                    Graphics.HCENTER | Graphics.VCENTER,
                    cell.localizedText);
  }

  static Calendar getCalendar(CalendarPanel panel) {
    return panel.displayCal;
  }

  static TextLabel getMonthNameLabel(CalendarPanel panel) {
    return panel.monthNameLabel;
  }

  /**
   * Both lookups add 1 to row because grid row 0 holds the weekday names, so week row r sits in
   * grid row r + 1.
   */
  private TextLabel resolveDimension(int col, int row) {
    return (TextLabel)grid.findCell(col, row + 1);
  }

  private View getCell(int col, int row) {
    return grid.getCell(col, row + 1);
  }

  /**
   * Highlights selected only when it falls in the shown year and month. firstDayOffset must run
   * before workCal is set to selected, because it overwrites workCal. Example: with padding 2, the
   * 10th gives index 2 + 9 = 11, so column 4 in week row 1.
   */
  private void markSelected() {
    if (selected != null ) {
      final int dayOffset = firstDayOffset();
      final int paddingLength = (dayOffset - firstWeekday + 7) % 7;
      final Calendar cal = workCal;
      cal.setTime(selected);
      if (cal.get(Calendar.YEAR) == displayCal.get(Calendar.YEAR) &&
          cal.get(Calendar.MONTH) == displayCal.get(Calendar.MONTH)) {
        final int day = cal.get(Calendar.DATE) - 1;
        final int col = (paddingLength + day) % 7;
        final int row = (paddingLength + day) / 7;
        final View cell = getCell(col, row);
        cell.invalidateBounds();
        cell.setBackgroundColor(Defaults.selectedColor);
        cell.setOpaqueBackground(false);
        TextLabel dayLabel = resolveDimension(col, row);
        dayLabel.setOutlineProvider(highlightFont);
      }
    }

  }

  public CalendarPanel(final Date value) {
    this.outlineProvider = FontStyle.getMediumBold();
    dayFont = FontStyle.getMediumBold();
    highlightFont = FontStyle.getMediumPlain();
    setFillParent(true);
    final int[] rows = new int[weekdayKeys.length];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = -200;
    }
    final int[] cols = new int[7];
    grid = new GridView(rows, cols);
    grid.removeRow(Defaults.headerRow);
    grid.color = Defaults.gridColor;
    grid.setPaddingX(Defaults.cellPadding);
    grid.setPaddingY(Defaults.cellPadding);

    // Every grid slot gets a centred label in the day font; labels in the first column get the
    // weekend color.
    for (int i = 0; i < grid.layout.rowCount; i++) {
      for (int j = 0; j < grid.layout.colCount; j++) {
        TextLabel label = new TextLabel();
        label.setOutlineProvider(dayFont);
        label.setGravity(Graphics.HCENTER | Graphics.VCENTER);
        label.textColor = (j == 0) ? Defaults.weekendColor : Defaults.weekdayColor;
        grid.placeCell(label, j, i);
      }
    }
    displayCal = BattleshipUtils.createGmtCalendar();
    workCal = BattleshipUtils.createGmtCalendar();

    GridView header = new GridView(new int[] { -200 },
                                   new int[] { -201, -201, -200 });

    header.setPaddingY(Defaults.headerPadding);
    // Years run from 1900 up to the year workCal holds right after it is created.
    yearPicker = new SliderBar(new IntStepper(1900, workCal.get(Calendar.YEAR)));
    yearPicker.setFillParent(true);
    yearPicker.setFocusable(true);
    yearPicker.setChangeListener(this);
    yearPicker.setEventListener(this);
    yearPicker.setOpaqueBackground(false);
    yearPicker.setBackgroundColor(Defaults.spinnerColor);
    monthPicker = new SliderBar(new IntStepper(0, monthKeys.length - 1));
    monthPicker.setFillParent(true);
    monthPicker.setFocusable(true);
    // Month changes go through CalendarPanelHandler.onChanged, not this panel's onChanged.
    final CalendarPanelHandler handler = new CalendarPanelHandler(this);
    monthPicker.setChangeListener(handler);
    monthPicker.setEventListener(handler);
    monthPicker.setOpaqueBackground(false);
    monthPicker.setBackgroundColor(Defaults.spinnerColor);
    
    header.placeCell(yearPicker, 0, 0);
    header.placeCell(monthPicker, 0, 1);

    header.placeCell(grid, 0, 2);
    grid.changeNotifier = this;
    grid.setOpaqueBackground(false);
    grid.setBackgroundColor(Defaults.gridBackground);


    grid.transposed = true;
    // The weekday heading cells in grid row 0 get the header color.
    for (int i = 0; i < weekdayKeys.length; i++) {
      grid.getCell(i, 0).setOpaqueBackground(false);
      grid.getCell(i, 0).setBackgroundColor(Defaults.headerColor);
    }
    timeMillis = value.getTime();
    displayCal.setTime(value);
    // The shown month is kept on its 1st, so a picked month or year shorter than the given day
    // doesn't roll it over into the next month.
    displayCal.set(Calendar.DATE, 1);
    // selected is a copy of value, so picking days changes this panel's Date, not the caller's;
    // DateField takes the time over only when the dialog is confirmed.
    if (selected == null) selected = new Date(value.getTime());
    yearPicker.setCurrent(displayCal.get(Calendar.YEAR));
    // Calendar.JANUARY is 0, so this is the month's index into monthKeys; CalendarPanelHandler
    // adds it back.
    monthPicker.setCurrent(displayCal.get(Calendar.MONTH) - Calendar.JANUARY);
    requestLayout();
    setChild(header);
  }

  /**
   * Gregorian month length for displayCal. February has 29 days in years divisible by 4, except
   * centuries not divisible by 400: 2000 gives 29 and 1900 gives 28.
   */
  private int daysInMonth() {
    final int month = displayCal.get(Calendar.MONTH);
    switch (month) {
      case Calendar.FEBRUARY:
        final int year = displayCal.get(Calendar.YEAR);
        return (((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) ? 29 : 28);
      case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER: return 30;
    }
    return 31;
  }

  /**
   * Gives the weekday of the shown month's 1st with Monday = 0. DAY_OF_WEEK runs from Sunday = 1
   * to Saturday = 7, so (x + 5) % 7 maps Monday 2 to 0 and Sunday 1 to 6. It leaves workCal on
   * that 1st.
   */
  private int firstDayOffset() {
    workCal.set(Calendar.MONTH, displayCal.get(Calendar.MONTH));
    workCal.set(Calendar.YEAR, displayCal.get(Calendar.YEAR));
    workCal.set(Calendar.DAY_OF_MONTH, 1);
    return (workCal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
  }

  @Override
  public final void onChildEvent(int event, View emitter, View child) {
    // Clears the highlight on the old selection first (the new layout resets every day cell in
    // onMeasure2), then moves selected to the tapped day and marks it.
    // Only a day cell is focusable (256); the heading and empty cells pick no date.
    if (event == 10 && child.hasFlag(256)) {
      requestLayout();

      // Starts from the shown month's 1st and sets the date from the cell's tag, which onMeasure2
      // set to the day number. selected is changed in place, so DatePickerDialog's holders see the
      // new day.
      final Calendar cal = workCal;
      cal.setTime(displayCal.getTime());
      cal.set(Calendar.DATE, child.getTag());
      selected.setTime(cal.getTime().getTime());
      markSelected();
    }
  }

  @Override
  public final void draw(Graphics g) {
    // The panel and its children draw with translucency on, and it is switched off again for
    // whatever draws next.
    UiUtils.setTranslucency(true);
    super.draw(g);
    UiUtils.setTranslucency(false);
  }

  @Override
  public final void paint(final View parent, final Graphics g) {
    paintCell(parent, g, yearLabel);
  }

  @Override
  protected final void onMeasure2(final int width, final int height) {
    grid.invalidateBounds();

    // Week rows needed: 31 days starting on a Sunday (offset 6) need ceil(37 / 7) = 6 rows, and 28
    // days starting on a Monday need 4.
    weekRows = (int)Math.ceil(((double)firstDayOffset() + daysInMonth()) / 7.0);
    for (int i = 0; i < weekdayKeys.length; i++) {
      TextLabel label = (TextLabel)grid.findCell(i, 0);
      label.setText(weekdayKeys[(i + firstWeekday) % 7]);
    }
    grid.setRowSize(-200, 0);

    for (int i = 0; i < 6; i++) {
      // Week rows past weekRows get size 0, while the heading and the used rows keep the -200 size
      // the grid was built with.
      grid.setRowSize((i < weekRows) ? -200 : 0, i + 1);
    }
    final int days = daysInMonth();
    final int dayOffset = firstDayOffset();
    // Blank cells before day 1. With firstWeekday 0 this is the 1st's weekday, e.g. 2 for a
    // Wednesday; it is at most 6, so all of them sit in week row 0.
    final int paddingLength = (dayOffset - firstWeekday + 7) % 7;
    for (int i = 0; i < paddingLength; i++) {
      resolveDimension(i, 0).setText("");
      View cell = getCell(i, 0);
      cell.setFocusable(false);
      cell.setBackgroundColor(Defaults.emptyColor);
      cell.setOpaqueBackground(false);
      cell.invalidateBounds();
    }
    // Each day cell becomes focusable and is tagged with its number for onChildEvent; resetting
    // the font drops any highlight an earlier markSelected left.
    for (int i = 0; i < days; i++) {
      final int col = (paddingLength + i) % 7;
      final int row = (paddingLength + i) / 7;
      TextLabel cell = resolveDimension(col, row);
      cell.setText(String.valueOf(i + 1));
      cell.setOutlineProvider(dayFont);
      View realCell = getCell(col, row);
      realCell.setFocusable(true);
      realCell.setOpaqueBackground(true);
      realCell.setTag(i + 1);
    }
    // Trailing cells through the 42nd are blanked and made non-focusable, so a tap there picks no
    // date.
    for (int i = paddingLength + days; i < CELL_COUNT; i++) {
      final int row = i / 7;
      final int col = i % 7;
      resolveDimension(col, row).setText("");
      View cell = getCell(col, row);
      cell.setFocusable(false);
      cell.setBackgroundColor(Defaults.emptyColor);
      cell.setOpaqueBackground(false);
    }
    // Highlighting runs last, after every day cell has been reset.
    markSelected();
    super.onMeasure2(width, height);
  }

  @Override
  public final void onChanged() {
    // Only YEAR changes here; the month and day 1 stay, and the relayout rebuilds the grid for the
    // new year.
    displayCal.set(Calendar.YEAR, yearPicker.getCurrent());
    yearLabel.setText(String.valueOf(yearPicker.getCurrent()));
    requestLayout();
  }
}
