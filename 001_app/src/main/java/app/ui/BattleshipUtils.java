/*
 * Static helpers for the battleship code: date and time text built from Calendar fields,
 * big-endian byte conversion of ints, longs and writeUTF strings, a CRC-16 checksum, and two
 * quicksorts. The date methods share one Date, one default-zone Calendar and one GMT Calendar. The
 * int sort passes its array through static fields. Those shared fields are why those methods are
 * synchronized. Object sorting takes a ValueComparator, and the three shared comparator instances
 * are built in the static initializer. readLengthPrefixedString parses exactly the layout that
 * writeLengthPrefixedString emits.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public final class BattleshipUtils
{
    /**
     * Holds the array being sorted while sortIntArray runs; quickSortInts reads and swaps it here,
     * and it is set back to null afterwards.
     */
    private static int[] sortKeys;
    /**
     * Only sortIntArray sets this, always to true, so orderedDiff(i, j) yields i - j and the int
     * sort's loop tests mean i <= j.
     */
    private static boolean descendingOrder;
    private static Random random = null;
    /**
     * Default-zone calendar shared by the formatting methods; each call overwrites its time, so
     * every method using it is synchronized.
     */
    private static final Calendar calendar;
    /**
     * Used only by formatDateGmt and encodeDate, so those two ignore the device time zone.
     */
    private static final Calendar gmtCalendar;
    /**
     * Scratch Date reused to load a millisecond time into either calendar.
     */
    private static Date date;
    /**
     * Shared comparator instances; the two string ones differ only in whether characters are
     * lowercased before comparing.
     */
    public static final ValueComparator doubleComparator;
    public static final ValueComparator stringComparator;
    public static final ValueComparator caseInsensitiveComparator;
    
    /**
     * Doubles 1 once per unit of exponent, so 3 gives 8. Zero or a negative exponent gives 1, 31
     * overflows to Integer.MIN_VALUE, and 32 or more give 0.
     */
    public static int powerOfTwo(final int exponent) {
        int result;
        int remaining;
        for (result = 1, remaining = exponent; remaining > 0; result *= 2, --remaining) {}
        return result;
    }
    
    /**
     * Half the distance between a and b, rounded down by the shift, e.g. (7, 2) gives 5 >> 1 = 2.
     */
    public static int halfAbsDiff(final int a, final int b) {
        return Math.abs(a - b) >> 1;
    }
    
    /**
     * Builds day.MM.YY label HH:mm with the day unpadded, e.g. 5 March 2024 14:07 and label "at"
     * give "5.03.24 at 14:07".
     */
    public static synchronized String formatDateWithLabel(final long timeMs, final String lable) {
        String s = new String();
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        // Calendar.get(2) is the zero-based MONTH, hence the + 1; 1 is YEAR, 5 DAY_OF_MONTH, 11
        // HOUR_OF_DAY and 12 MINUTE.
        final String month = padTwoDigits(BattleshipUtils.calendar.get(2) + 0 + 1);
        // Keeps the last two digits of a four-digit year; a year with fewer than four digits makes
        // substring throw.
        final String year = String.valueOf(BattleshipUtils.calendar.get(1)).substring(2, 4);
        final String hour = padTwoDigits(BattleshipUtils.calendar.get(11));
        final String minute = padTwoDigits(BattleshipUtils.calendar.get(12));
        s = new StringBuffer().append(BattleshipUtils.calendar.get(5)).append(".").append(month).append(".").append(year).append(' ').append(lable).append(' ').append(hour).append(':').append(minute).toString();
        return s;
    }
    
    /**
     * Reads a four-byte big-endian length, then exactly that many bytes, and decodes them with
     * readUTF. readFully throws EOFException if the stream ends early.
     */
    public static final String readLengthPrefixedString(final DataInputStream dataInputStream) throws IOException {
        final int length = dataInputStream.readInt();
        final byte[] array = new byte[length];
        dataInputStream.readFully(array, 0, length);
        return decodeUtf(array);
    }
    
    /**
     * The bytes must begin with writeUTF's own two-byte length; any bytes after that string are
     * ignored.
     */
    public static String decodeUtf(final byte[] array) throws IOException {
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        return dataInputStream.readUTF();
    }
    
    /**
     * Produces text like "{1, 2, 3}", or "{}" when the array is empty. Any exception is swallowed
     * and the text built so far is returned, such as "{" for a null array.
     */
    public static String intArrayToString(final int[] array) {
        String string = null;
        try {
            string = "{";
            for (int i = 0; i < array.length; ++i) {
                if (i > 0) {
                    string = new StringBuffer().append(string).append(", ").toString();
                }
                string = new StringBuffer().append(string).append(Integer.toString(array[i])).toString();
            }
            string = new StringBuffer().append(string).append("}").toString();
        }
        catch (Exception ex) {}
        return string;
    }
    
    /**
     * Same layout as intArrayToString, but through StringBuffer.append(Object), so null elements
     * print as "null".
     */
    public static String arrayToString(final Object[] array) {
        final StringBuffer sb = new StringBuffer();
        sb.append('{');
        for (int i = 0; i < array.length; ++i) {
            if (i > 0) {
                sb.append(',').append(' ');
            }
            sb.append(array[i]);
        }
        return sb.append('}').toString();
    }
    
    /**
     * Returns a new calendar on each call, so callers never share its state.
     */
    public static Calendar createGmtCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }
    
    /**
     * Writes a four-byte length and then the writeUTF bytes, which carry their own two-byte
     * length. For "ab" that is 4, then 0x00 0x02 'a' 'b', eight bytes in all.
     */
    public static final void writeLengthPrefixedString(final OutputStream outputStream, final String s) throws IOException {
        final byte[] stringToBytes = stringToBytes(s);
        final DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeInt(stringToBytes.length);
        // DataOutputStream writes straight through to the same stream without buffering, so the
        // length is already out before these bytes.
        outputStream.write(stringToBytes);
    }
    
    private static void swap(final Object[] resource, final int first, final int second) {
        final Object o = resource[first];
        resource[first] = resource[second];
        resource[second] = o;
    }
    
    /**
     * Sorts array[low..high] in ascending comparator order with array[low] as the pivot. It
     * recurses into the part left of the pivot and loops on the part to its right. For {3, 1, 2},
     * both scans stop at index 2, so the pivot 3 swaps to index 2, giving {2, 1, 3}. The left part
     * {2, 1} then sorts the same way to {1, 2}.
     */
    private static void quickSortRange(final Object[] array, int low, int high, final ValueComparator valueComparator) {
        while (high > low) {
            int left = low;
            int right = high + 1;
            final Object pivot = array[low];
            while (true) {
                // left != high stops the upward scan at the range end when every remaining element
                // is smaller than the pivot.
                do
                    ++left;
                while (isLess(array[left], pivot, valueComparator) && left != high);
                // right != low likewise stops the downward scan at the pivot's own slot.
                do
                    --right;
                while (isLess(pivot, array[right], valueComparator) && right != low);
                if (left < right) {
                    swap(array, left, right);
                }
                else {
                    // Once the scans meet or cross, right holds an element not greater than the
                    // pivot, so this swap puts the pivot in its final place.
                    swap(array, low, right);
                    final int leftEnd = right - 1;
                    final int leftStart = low;
                    quickSortRange(array, leftStart, leftEnd, valueComparator);
                    // The right part is handled by the next loop pass rather than by recursion;
                    // the loop ends once low passes high.
                    low = right + 1;
                    break;
                }
            }
        }
    }
    
    /**
     * Sorts the whole array in place; an empty array gives end -1 and nothing happens.
     */
    public static void sortObjects(final Object[] array, final ValueComparator valueComparator) {
        final int length = array.length;
        final int start = 0;
        final int end = length - 1;
        quickSortRange(array, start, end, valueComparator);
    }
    
    /**
     * Sorts only indices 0 to count - 1 and leaves the rest untouched; a count of 0 or 1 changes
     * nothing.
     */
    public static void sortFirstN(final Object[] array, final ValueComparator valueComparator, final int count) {
        final int start = 0;
        final int end = 0 + count - 1;
        quickSortRange(array, start, end, valueComparator);
    }
    
    private static boolean isLess(final Object o, final Object other, final ValueComparator valueComparator) {
        return valueComparator.compare(o, other) < 0;
    }
    
    /**
     * Eight bytes, most significant first; bytesToLong reads them back.
     */
    public static byte[] longToBytes(final long n) throws IOException {
        final ByteArrayOutputStream encapsulatedResource = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(encapsulatedResource);
        dataOutputStream.writeLong(n);
        return encapsulatedResource.toByteArray();
    }
    
    /**
     * Returns the writeUTF bytes: a two-byte length followed by modified UTF-8.
     */
    public static byte[] stringToBytes(final String str) throws IOException {
        final ByteArrayOutputStream encapsulatedResource = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(encapsulatedResource);
        dataOutputStream.writeUTF(str);
        return encapsulatedResource.toByteArray();
    }
    
    /**
     * Returns left - right when descendingOrder is set, otherwise right - left.
     */
    private static int orderedDiff(final int left, final int right) {
        return BattleshipUtils.descendingOrder ? (left - right) : (right - left);
    }
    
    /**
     * Reads the first four bytes big-endian; fewer than four throws EOFException.
     */
    public static int bytesToInt(final byte[] array) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(array)).readInt();
    }
    
    /**
     * Builds day.MM H:mm with day and hour unpadded, e.g. 5 March at 9:05 gives "5.03 9:05".
     */
    public static synchronized String formatDayMonthTime(final long timeMs) {
        String s = new String();
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        final int month = BattleshipUtils.calendar.get(2) + 0 + 1;
        String monthText;
        if (month < 10) {
            monthText = new StringBuffer("0").append(month).toString();
        }
        else {
            monthText = String.valueOf(month);
        }
        final int minute = BattleshipUtils.calendar.get(12);
        String minuteText;
        if (minute < 10) {
            minuteText = new StringBuffer("0").append(minute).toString();
        }
        else {
            minuteText = String.valueOf(minute);
        }
        s = new StringBuffer().append(BattleshipUtils.calendar.get(5)).append(".").append(monthText).append(" ").append(BattleshipUtils.calendar.get(11)).append(":").append(minuteText).toString();
        return s;
    }
    
    /**
     * Sorts the array in place in ascending order. The array is parked in a static field for
     * quickSortInts, so the method is synchronized and clears the field when done.
     */
    public static synchronized void sortIntArray(final int[] sortKeys) {
        // This guard is needed because quickSortInts reads a pivot at once. For an empty array
        // that read would be index 0, out of bounds.
        if (sortKeys.length != 0) {
            BattleshipUtils.sortKeys = sortKeys;
            BattleshipUtils.descendingOrder = true;
            quickSortInts(0, sortKeys.length - 1);
            BattleshipUtils.sortKeys = null;
        }
        else {
            return;
        }
    }
    
    /**
     * Four bytes, most significant first; bytesToInt reads them back.
     */
    public static byte[] intToBytes(final int n) throws IOException {
        final ByteArrayOutputStream encapsulatedResource = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(encapsulatedResource);
        dataOutputStream.writeInt(n);
        return encapsulatedResource.toByteArray();
    }
    
    // The argument packs a date as year << 16 | month << 8 | day; returns the full years elapsed since then.
    public static synchronized int ageFromEncodedDate(final int encodedDate) {
        BattleshipUtils.date.setTime(System.currentTimeMillis());
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        final int year = BattleshipUtils.calendar.get(1);
        final int month = BattleshipUtils.calendar.get(2) + 0 + 1;
        final int day = BattleshipUtils.calendar.get(5);
        final int birthYear = (encodedDate & 0xFFFF0000) >> 16;
        final int birthMonth = (encodedDate & 0xFF00) >> 8;
        final int birthDay = encodedDate & 0xFF;
        int age;
        // Compares the month first, then the day. For a packed 15 March 2000 and today 10 March
        // 2025, the months match and 10 < 15, so the result is 2025 - 2000 - 1 = 24.
        if (month > birthMonth) {
            age = year - birthYear;
        }
        else if (month < birthMonth) {
            age = year - birthYear - 1;
        }
        else if (day >= birthDay) {
            age = year - birthYear;
        }
        else {
            age = year - birthYear - 1;
        }
        return age;
    }
    
    /**
     * Reads the first eight bytes big-endian; fewer than eight throws EOFException.
     */
    public static long bytesToLong(final byte[] array) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(array)).readLong();
    }
    
    /**
     * Builds day.MM.YY, e.g. "5.03.24"; the year needs four digits for the substring.
     */
    public static synchronized String formatDateShort(final long timeMs) {
        String s = new String();
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        final int month = BattleshipUtils.calendar.get(2) + 0 + 1;
        String monthText;
        if (month < 10) {
            monthText = new StringBuffer("0").append(month).toString();
        }
        else {
            monthText = String.valueOf(month);
        }
        final String year = String.valueOf(BattleshipUtils.calendar.get(1)).substring(2, 4);
        s = new StringBuffer().append(BattleshipUtils.calendar.get(5)).append(".").append(monthText).append(".").append(year).toString();
        return s;
    }
    
    /**
     * Sorts sortKeys[low..high] ascending around the middle element as pivot. i scans up past
     * smaller keys and j scans down past larger ones. Keys equal to the pivot are swapped too, so
     * both scans always move.
     */
    private static void quickSortInts(int low, final int high) {
        while (true) {
            final int pivot = BattleshipUtils.sortKeys[(high - low) / 2 + low];
            int i = low;
            int j = high;
            // Because sortIntArray sets descendingOrder to true, orderedDiff(i, j) <= 0 means i <=
            // j here.
            while (orderedDiff(i, j) <= 0) {
                while (BattleshipUtils.sortKeys[i] < pivot) {
                    ++i;
                }
                while (BattleshipUtils.sortKeys[j] > pivot) {
                    --j;
                }
                if (orderedDiff(i, j) <= 0) {
                    final int temp = BattleshipUtils.sortKeys[i];
                    BattleshipUtils.sortKeys[i] = BattleshipUtils.sortKeys[j];
                    BattleshipUtils.sortKeys[j] = temp;
                    --j;
                    ++i;
                }
            }
            // Recurses into the left part. The right part starting at i is handled by the next
            // loop pass, which stops once i reaches high.
            if (low < j) {
                quickSortInts(low, j);
            }
            if (i >= high) {
                break;
            }
            low = i;
        }
    }
    
    // CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001.
    public static final int crc16(final byte[] resource) {
        // Starts with all sixteen bits set, so an empty array returns 0xFFFF.
        int n = 65535;
        for (int i = 0; i < resource.length; ++i) {
            n ^= resource[i];
            for (int j = 0; j < 8; ++j) {
                if ((n & 0x1) == 0x1) {
                    n = (n >>> 1 ^ 0xA001);
                }
                else {
                    n >>>= 1;
                }
            }
        }
        return n & 0xFFFF;
    }
    
    /**
     * Prepends zeros until the text has two characters, so 7 becomes "07" and 12 stays "12".
     */
    private static String padTwoDigits(final int n) {
        final StringBuffer sb = new StringBuffer();
        sb.append(n);
        while (sb.length() < 2) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
    
    /**
     * Builds day.MM.YYYY in GMT with an unpadded day and a four-digit year, e.g. "5.03.2024".
     */
    public static synchronized String formatDateGmt(final long timeMs) {
        String s = new String();
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.gmtCalendar.setTime(BattleshipUtils.date);
        final int month = BattleshipUtils.gmtCalendar.get(2) + 0 + 1;
        String monthText;
        if (month < 10) {
            monthText = new StringBuffer("0").append(month).toString();
        }
        else {
            monthText = String.valueOf(month);
        }
        final String year = String.valueOf(BattleshipUtils.gmtCalendar.get(1));
        s = new StringBuffer().append(BattleshipUtils.gmtCalendar.get(5)).append(".").append(monthText).append(".").append(year).toString();
        return s;
    }
    
    /**
     * Builds HH:mm:ss with all three fields padded, e.g. 9:05:03 gives "09:05:03"; 13 is
     * Calendar's SECOND field.
     */
    public static synchronized String formatTime(final long timeMs) {
        String s = "";
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        final int hours = BattleshipUtils.calendar.get(11);
        final int minutes = BattleshipUtils.calendar.get(12);
        final int seconds = BattleshipUtils.calendar.get(13);
        String hoursText;
        if (hours < 10) {
            hoursText = new StringBuffer("0").append(hours).toString();
        }
        else {
            hoursText = String.valueOf(hours);
        }
        String minutesText;
        if (minutes < 10) {
            minutesText = new StringBuffer("0").append(minutes).toString();
        }
        else {
            minutesText = String.valueOf(minutes);
        }
        String secondsText;
        if (seconds < 10) {
            secondsText = new StringBuffer("0").append(seconds).toString();
        }
        else {
            secondsText = String.valueOf(seconds);
        }
        s = new StringBuffer().append(hoursText).append(":").append(minutesText).append(":").append(secondsText).toString();
        return s;
    }
    
    /**
     * Truncates to whole seconds and drops the hour part when it is zero. 3,725,000 ms gives 3725
     * s and 62 min, so 1 h, 2 min and 5 s, written "1:02:05". 125,000 ms gives "02:05". It touches
     * no shared field, so it needs no lock.
     */
    public static String formatDuration(final long millis) {
        final long totalSeconds = millis / 1000L;
        final long totalMinutes = totalSeconds / 60L;
        final int hours = (int)(totalMinutes / 60L);
        final long seconds = totalSeconds - 60L * totalMinutes;
        final long minutes = totalMinutes - hours * 60;
        String hoursText;
        if (hours == 0) {
            hoursText = "";
        }
        else {
            hoursText = new StringBuffer().append(hours).append(":").toString();
        }
        String minutesText = String.valueOf(minutes);
        if (minutesText.length() == 1) {
            minutesText = new StringBuffer("0").append(minutesText).toString();
        }
        String secondsText = String.valueOf(seconds);
        if (secondsText.length() == 1) {
            secondsText = new StringBuffer("0").append(secondsText).toString();
        }
        return new StringBuffer().append(hoursText).append(minutesText).append(":").append(secondsText).toString();
    }
    
    /**
     * Builds day.MM H:mm:ss with day and hour unpadded, e.g. "5.03 9:05:03".
     */
    public static synchronized String formatDateTimeFull(final long timeMs) {
        String s = new String();
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.calendar.setTime(BattleshipUtils.date);
        final int month = BattleshipUtils.calendar.get(2) + 0 + 1;
        String monthText;
        if (month < 10) {
            monthText = new StringBuffer("0").append(month).toString();
        }
        else {
            monthText = String.valueOf(month);
        }
        final int minute = BattleshipUtils.calendar.get(12);
        String minuteText;
        if (minute < 10) {
            minuteText = new StringBuffer("0").append(minute).toString();
        }
        else {
            minuteText = String.valueOf(minute);
        }
        final int second = BattleshipUtils.calendar.get(13);
        String secondText;
        if (second < 10) {
            secondText = new StringBuffer("0").append(second).toString();
        }
        else {
            secondText = String.valueOf(second);
        }
        s = new StringBuffer().append(BattleshipUtils.calendar.get(5)).append(".").append(monthText).append(" ").append(BattleshipUtils.calendar.get(11)).append(":").append(minuteText).append(":").append(secondText).toString();
        return s;
    }
    
    // Packs the GMT date as ((year << 8) + month) << 8 + day.
    public static synchronized int encodeDate(final long timeMs) {
        BattleshipUtils.date.setTime(timeMs);
        BattleshipUtils.gmtCalendar.setTime(BattleshipUtils.date);
        // The month is Calendar's zero-based MONTH with no + 1. So 15 March 2024 packs as ((2024
        // << 8) + 2) << 8 + 15 = 132645391.
        return ((BattleshipUtils.gmtCalendar.get(1) << 8) + BattleshipUtils.gmtCalendar.get(2) << 8) + BattleshipUtils.gmtCalendar.get(5);
    }
    
    static {
        BattleshipUtils.random = null;
        // Uses the default time zone, unlike gmtCalendar.
        calendar = Calendar.getInstance();
        gmtCalendar = createGmtCalendar();
        date = new Date();
        doubleComparator = new DoubleComparator();
        stringComparator = new StringComparator(false);
        caseInsensitiveComparator = new StringComparator(true);
    }
}
