package app.ui;

import java.util.Calendar;
import java.util.Date;

/**
 * A wrapper around java.util.Calendar which delivers date-time from milliseconds
 */
public final class CalendarTime {

    /**
     * Time displayed in fields
     */
    public byte seconds, minutes, hours;

    /**
     * Day of month, starting from zero
     */
    public int dayOffset;

    /**
     * A GMT calendar makes the fields independent of the device time zone.
     */
    private Calendar calendar = BattleshipUtils.createGmtCalendar();
    private Date date = new Date();
    private long millis = 0;

    private CalendarTime(long millis) { addMillis(millis); }


    /**
     * Creates an instance of the calendar data from milliseconds
     */
    public static CalendarTime fromMillis(long millis) { return new CalendarTime(millis); }

    /**
     * Adds milliseconds and extracts day of month and time within it
     */
    public final void addMillis(long durMillis) {

        // Millis accumulate, so repeated calls advance from the original instant.
        millis += durMillis;

        date.setTime(millis);
        calendar.setTime(date);

        // Day of month becomes zero-based; e.g. a time on the 3rd gives 2.
        int dayMonth = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        byte hour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte)calendar.get(Calendar.MINUTE);
        byte second = (byte)calendar.get(Calendar.SECOND);

        dayOffset = dayMonth;
        hours = hour;
        minutes = minute;
        seconds = second;
    }
}
