/*
 * Static text and number helpers: an integer square root, dotted version comparison, random
 * five-character codes, duration and timer formatting, and placeholder substitution. formatWith
 * wraps its values with TextUtil.toStringOrNull and delegates to formatPlaceholders, which
 * localizes the template through Strings.localize before substituting. randomCode shares one
 * static Random across calls.
 */
package app.ui;

import java.util.Random;

public final class TextUtils {
    private static final Random random = new Random();
    private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    // integer square root by Newton iteration
    public static int isqrt(int n) {
        if (n < 0) {
            throw new NumberFormatException();
        }
        // Zero returns early because the loop divides n by upper.
        if (n == 0) {
            return n;
        }
        // For n = 10 upper goes 10, 5, 3, 3; the step that stops falling returns 3.
        int upper = n;
        while (true) {
            int lower = upper;
            upper = (n / upper + upper) / 2;
            if (upper >= lower) {
                return lower;
            }
        }
    }

    /**
     * Half the absolute difference, rounded down: halfDistance(3, 10) is 7 >> 1 = 3.
     */
    public static int halfDistance(int a, int b) {
        return Math.abs(a - b) >> 1;
    }

    // numeric component at the given index of a dotted version; 0 if missing or not a number
    private static int versionPart(int index, String version) {
        // Skips index dots from the start; for "1.12.3" and index 1 the scan stops after the first
        // dot and parses "12", while index 2 of "1.2" runs off the end, parses an empty string and
        // yields 0.
        int start = 0;
        for (int i = 0; i < index; i++) {
            for (start = start; start < version.length(); start++) {
                if (version.charAt(start) == '.') {
                    start++;
                    break;
                }
            }
        }
        int end = start;
        while (end < version.length() && version.charAt(end) != '.') {
            end++;
        }
        int value = 0;
        try {
            value = Integer.parseInt(version.substring(start, end));
        } catch (NumberFormatException e) {
        }
        return value;
    }

    // 1 if v2 is newer than v1, -1 if older, 0 if equal
    public static int compareVersions(String v1, String v2) {
        int[] diffs = new int[]{
                versionPart(0, v2) - versionPart(0, v1),
                versionPart(1, v2) - versionPart(1, v1),
                versionPart(2, v2) - versionPart(2, v1)
        };
        for (int i = 0; i < 3; i++) {
            if (diffs[i] < 0) {
                return -1;
            }
            if (diffs[i] > 0) {
                return 1;
            }
        }
        return 0;
    }

    public static String randomCode() {
        char[] chars = new char[5];
        for (int i = 0; i < 5; i++) {
            // Digits appear twice in alphabet, so each digit is drawn about twice as often as a
            // lowercase letter.
            chars[i] = alphabet[random.nextInt(71)];
        }
        return new String(chars);
    }

    public static String formatDuration(long millis) {
        // 3723000 gives 1h2m3s; zero parts are left out, so 60000 gives 1m and anything under 1000
        // gives an empty string.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        int hours = (int) (minutes / 60);
        seconds -= minutes * 60;
        minutes -= hours * 60;
        String hoursStr = hours == 0 ? "" : new StringBuffer().append(hours).append("h").toString();
        String minutesStr = minutes == 0 ? "" : new StringBuffer().append(minutes).append("m").toString();
        String secondsStr = seconds == 0 ? "" : new StringBuffer().append(seconds).append("s").toString();
        return new StringBuffer().append(hoursStr).append(minutesStr).append(secondsStr).toString();
    }

    public static String formatTimer(long millis, StringBuffer buffer) {
        // Appends to the caller's buffer and returns all of its contents, including text already
        // there; 3723000 gives 01:02:03, and with no whole hour 65000 gives 01:05.
        long remaining = millis / 1000;
        long minutes = remaining / 60;
        long hours = minutes / 60;
        remaining -= minutes * 60;
        minutes -= hours * 60;
        if (hours > 0) {
            if (hours < 10) {
                buffer.append(0);
            }
            buffer.append(hours);
            buffer.append(":");
        }
        if (minutes < 10) {
            buffer.append(0);
        }
        buffer.append(minutes);
        buffer.append(":");
        if (remaining < 10) {
            buffer.append(0);
        }
        buffer.append(remaining);
        return buffer.toString();
    }

    public static String formatWith(String pattern, Object value) {
        return formatPlaceholders(pattern, new String[]{TextUtil.toStringOrNull(value)}, true);
    }

    public static String formatWith(String pattern, Object value1, Object value2) {
        return formatPlaceholders(pattern, new String[]{TextUtil.toStringOrNull(value1), TextUtil.toStringOrNull(value2)}, true);
    }

    public static String replaceFirst(String source, String find, String replacement) {
        // Only the first match is replaced; a null replacement removes it and no match returns
        // source itself.
        int pos = source.indexOf(find);
        if (pos != -1) {
            String rep = replacement == null ? "" : replacement;
            return new StringBuffer()
                    .append(source.substring(0, pos))
                    .append(rep)
                    .append(source.substring(pos + find.length()))
                    .toString();
        }
        return source;
    }

    // replaces the first %1%, %2%, ... in the localized template with the given values
    public static String formatPlaceholders(String template, String[] values, boolean escape) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Strings.localize(template));
        // Value i replaces only the first %i+1% placeholder; a null value just deletes it, and a
        // value whose placeholder is missing is dropped. A localized "%1% vs %2%" with {"A", null}
        // gives "A vs ".
        for (int i = 0; i < values.length; i++) {
            String placeholder = new StringBuffer().append("%").append(i + 1).append("%").toString();
            int pos = buffer.toString().indexOf(placeholder);
            if (pos != -1) {
                buffer.delete(pos, placeholder.length() + pos);
                if (values[i] != null) {
                    buffer.insert(pos, values[i]);
                }
            }
        }
        return buffer.toString();
    }

    public static long capMillis(long value) {
        // Values above 300000 are clamped to 300000; smaller and negative values pass through.
        return value > 300000L ? 300000L : value;
    }
}
