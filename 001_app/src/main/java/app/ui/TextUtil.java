package app.ui;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Low level utility methods that work with html data.
 */
public final class TextUtil {


    /**
     * HTML entities values map.
     */
    private static final Hashtable ENTITIES_VALUES_MAP = new Hashtable();


    /**
     * Initialize internal tables.
     */
    static {
        // Maps entity names to their character codes; decodeEntities looks names up here
        // case-sensitively, so "AMP" is left undecoded.
        ENTITIES_VALUES_MAP.put("quot", new Integer(34));
        ENTITIES_VALUES_MAP.put("amp", new Integer(38));
        ENTITIES_VALUES_MAP.put("lt", new Integer(60));
        ENTITIES_VALUES_MAP.put("gt", new Integer(62));
        ENTITIES_VALUES_MAP.put("apos", new Integer(39));
    }


    /**
     * The text being parsed.
     */
    public String text;

    /**
     * Current position inside the text.
     */
    public int pos = 0;


    /**
     * Initialize this parser.
     *
     * @param text text Some arbitrary text to work with.
     */
    public TextUtil(String text) {
        // A null text is refused at construction so that every cursor method can call
        // text.length() without a null check.
        if (text == null) {
            throw new IllegalStateException("I need a string to work with.");
        }

        this.text = text;
        pos = 0;
    }


    /**
     * Return specified text, or empty stirng in case of <code>null</code>.
     *
     * @param text text
     * @return specified text, or empty stirng in case of <code>null</code>.
     */
    public static String valueOrEmpty(Object text) {
        if (text == null) {
            return "";
        }

        // Any non-null object goes through its own toString, so the result is never the string
        // "null".
        return String.valueOf(text);
    }


    /**
     * Encode ordinary text into something that is suitable for HTTP requests.
     *
     * @param text The text in question.
     * @return The specified text encoded for HTTP.
     */
    public static String urlEncode(String text) {
        byte bytes[];
        byte b;
        StringBuffer result = new StringBuffer();

        // Get bytes
        try {
            // UTF-8 keeps multi-byte characters intact; the platform default encoding is used only
            // if the runtime lacks UTF-8.
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }

        for (int i = 0; i < bytes.length; i++) {
            b = bytes[i];
            // Only ASCII digits, letters and ". - * _" pass through; a space becomes "%20", not
            // "+". Non-ASCII bytes are negative here and always fall to the escaped branch.
            if ((b >= '0' && b <= '9')
              || (b >= 'A' && b <= 'Z')
              || (b >= 'a' && b <= 'z')
              || (b == '.' || b == '-' || b == '*' || b == '_')) {
                result.append((char) b);
            } else {
                // Always two hex digits per byte
                result.append("%");
                // Masking with 0xff turns a negative byte into 0..255; a value below 0x10 needs a
                // leading zero, e.g. byte 0x0a becomes "%0a". Hex digits are lower case.
                if ((b & 0xff) < 0x10) {
                    result.append('0');
                }
                result.append(Integer.toHexString(b & 0xff));
            }
        }

        return result.toString();
    }


    /**
     * Return the specified text truncated by the specified width.
     *
     * @param text     The original text.
     * @param maxWidth Maximum digits count.
     * @return The trancated text.
     */
    public static String truncate(String text, int maxWidth) {
        // Skip simpliest cases
        if (text == null) {
            // A null text stays null and a maxWidth of zero or less means no limit. A text exactly
            // maxWidth long is still truncated, because the test is "<".
            return null;
        } else if (maxWidth <= 0 || text.length() < maxWidth) {
            return text;
        } else if (maxWidth < 4) {
            // Widths 1 to 3 cannot hold one character plus the three-dot ellipsis. With maxWidth
            // 10, the result is 7 characters followed by "...".
            throw new IllegalArgumentException("Minimum required width is 4");
        }

        // Truncate with ellipsis
        return new StringBuffer().append(text.substring(0, maxWidth - 3)).append("...").toString();
    }


    /**
     * Wraps text by possibly gahps in words, so that every line fits into <code>maxWidth</code>.
     * Words that are wider than a line are split by characters. Line breaks in the text are
     * represented by <code>null</code> entries.
     *
     * @param text     The original text to split
     * @param font     Fonts are used to limit row width.
     * @param maxWidth Maximum allowed line width.
     * @return A list of text ranges wrapped to match specified width.
     */
    public static ObjectList wrapText(String text, FontStyle font, int maxWidth) {
        // Each entry is a TextRange into the original text, or null for a line break.
        // endlineOmited is true while the next segment starts a new line, which keeps its leading
        // whitespace.
        ObjectList result = new ObjectList();
        CharCursor cursor;

        boolean endlineOmited = false;
        boolean lineBreak;
        int lastAnchor = -1;
        int startIdx;
        int endIdx;
        int wordEnd;
        int gapStart;
        int gapWidth;
        int width;
        int charWidth;
        int charAdvance;
        int newWidth;
        char c;

        cursor = new CharCursor(text);
        wordLoop:
        while (cursor.hasNext()) {
            // lastAnchor is the start of the current output segment, or -1 when no segment is
            // open.
            c = cursor.next();
            if (c == '\n' || c == '\r') {
                // Break segment
                lastAnchor = -1;
                result.addElement(null);
                endlineOmited = true;
                continue;
            }

            if (c == ' ' || c == '\t') {
                // Leading whitespace starts the segment
                if (lastAnchor < 0) {
                    lastAnchor = cursor.pos - 1;
                }
                continue;
            }

            // A word starts here
            endIdx = cursor.pos - 1;
            if (lastAnchor < 0) {
                lastAnchor = cursor.pos - 1;
                gapWidth = 0;
            } else {
                // When whitespace came before this word, the gap from the anchor up to and
                // including the first letter is counted as the gap width.
                gapWidth = font.getSubstringWidth(text, lastAnchor, cursor.pos);
            }

            cursor.back();
            width = 0;
            for (;;) {
                // The '\0' fallback also stops the loop when the text itself contains a NUL
                // character.
                if ((cursor.hasNext() ? cursor.next() : '\0') != '\0') {
                    // Determine the space separated word boundaries
                    startIdx = cursor.pos - 1;
                    while (cursor.hasNext()) {
                        c = cursor.next();
                        if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                            cursor.back();
                            break;
                        }
                    }
                    wordEnd = cursor.pos;

                    // Insert word
                    newWidth = gapWidth + (font.getSubstringWidth(text, startIdx, wordEnd) + width);
                    // The word fits on the line, so the segment grows to the end of the word.
                    if (newWidth <= maxWidth) {
                        endIdx = cursor.pos;
                        width = newWidth;
                    } else {
                        // The line holding earlier words is closed. When the word sits alone at
                        // the anchor, no empty segment is emitted.
                        if (lastAnchor != endIdx) {
                            result.addElement(
                              segmentStart(text, lastAnchor, endIdx, endlineOmited));
                            endlineOmited = false;
                        }

                        // Characterwise splitting for long words
                        charWidth = 0;
                        lastAnchor = startIdx;
                        while (startIdx < wordEnd) {
                            charAdvance = font.getCharWidth(text.charAt(startIdx));
                            newWidth = charWidth + charAdvance;
                            // A character that overflows starts the next segment. A character that
                            // lands exactly on maxWidth ends the current one, and the next segment
                            // starts from width zero.
                            if (newWidth >= maxWidth) {
                                if (newWidth != maxWidth) {
                                    endIdx = startIdx;
                                } else {
                                    endIdx = startIdx + 1;
                                }
                                result.addElement(
                                  segmentStart(text, lastAnchor, endIdx, endlineOmited));
                                if (newWidth == maxWidth) {
                                    charAdvance = 0;
                                }
                                endlineOmited = false;
                                lastAnchor = endIdx;
                            } else {
                                charAdvance = newWidth;
                            }
                            startIdx++;
                            charWidth = charAdvance;
                        }

                        // Update segment state
                        if (charWidth > 0) {
                            endIdx = wordEnd;
                            width = charWidth;
                        }
                    }
                }

                // Skip whitespace up to the next word or line end
                lineBreak = false;
                gapStart = cursor.pos;
                while (cursor.hasNext()) {
                    c = cursor.next();
                    if (c == '\n' || c == '\r') {
                        lineBreak = true;
                        break;
                    }
                    if (c != ' ' && c != '\t') {
                        cursor.back();
                        break;
                    }
                }

                // A line break or the end of the text closes the open segment. A trailing line
                // break adds one more null so the final empty line is still counted.
                if (lineBreak || !cursor.hasNext()) {
                    result.addElement(
                      segmentStart(text, lastAnchor, endIdx, endlineOmited));
                    if (lineBreak && !cursor.hasNext()) {
                        result.addElement(null);
                    }
                    lastAnchor = -1;
                    endlineOmited = true;
                    continue wordLoop;
                }
                gapWidth = font.getSubstringWidth(text, gapStart, cursor.pos);
            }
        }

        return result;
    }


    /**
     * Check if two specified objects are equal and do not produce <code>NullPointerException</code>
     * in case of <code>null</code>.
     *
     * @param objA first object to compare.
     * @param objB second object to compare.
     * @return <code>true</code> if both objects are the same or equal, <code>false</code>
     *         otherwise.
     */
    public static boolean equalsNullSafe(Object objA, Object objB) {
        if (objA == objB) {
            return true;
        } else if (objA != null && objA.equals(objB)) {
            return true;
        }

        return false;
    }


    /**
     * A case insensitive {@link String#startsWith} analog.
     *
     * @param text  The text to check prefix value.
     * @param value The possible text prefix.
     * @return <code>true</code> if the specified text does start with the given prefix,
     *         <code>false</code> otherwise.
     */
    public static boolean startsWithIgnoreCase(String text, String value) {
        boolean result = false;

        // Two nulls are treated as a match, while only one null is not.
        if (value == null || text == null) {
            if (value == null && text == null) {
                result = true;
            }
        } else if (value.length() <= text.length()) {
            // Case is ignored character by character using regionMatches.
            result = text.regionMatches(true, 0, value, 0, value.length());
        }

        return result;
    }


    /**
     * Split the text by a single separator character. The input text is trimmed, separated values
     * are not trimmed, and empty values between consecutive separators are not counted as
     * separated items.
     *
     * @param text The string to parse.
     * @param sep  The primary splitting character.
     * @return An array of indivudual strings extracted from the input text, <code>null</code> if
     *         the text is <code>null</code>.
     */
    public static String[] split(String text, char sep) {
        int sepOffset;
        int offset;
        int idx;
        ObjectList items;
        String stripped;
        String result[];

        if (text != null) {
            items = new ObjectList();
            // Only the whole text is trimmed. Runs of separators count as one, so "a,,b" gives
            // {"a","b"}. A leading separator gives one empty first item: ",a" gives {"", "a"}.
            stripped = text.trim();

            idx = 0;
            offset = 0;
            sepOffset = stripped.length();
            while (offset < sepOffset) {
                if (stripped.charAt(offset) == sep) {
                    items.addElement(stripped.substring(idx, offset));
                    offset++;

                    // Skip all separators
                    while (offset < stripped.length() && stripped.charAt(offset) == sep) {
                        offset++;
                    }

                    idx = offset;
                    continue;
                }

                // Next char
                offset++;
            }

            // A trailing separator adds no empty last item, and an empty input gives an empty
            // array.
            if (idx < stripped.length()) {
                items.addElement(stripped.substring(idx));
            }

            // Return array
            result = new String[items.size()];
            items.copyInto(result);
        } else {
            result = null;
        }

        return result;
    }


    /**
     * The <code>String.valueOf</code> method returns "null" string when the <code>null</code>
     * reference is passed to. This method returns the actual <code>null</code> reference instead.
     *
     * @param object The text conversion object.
     * @return The string representation of the specifed object, <code>null</code> if the object
     *         itself is <code>null</code>.
     * @see String#valueOf
     */
    public static String toStringOrNull(Object object) {
        return object == null ? null : String.valueOf(object);
    }


    /**
     * Parse the given text into an HTTP style query parameters set.
     *
     * @param text The text to parse, format:
     *             <pre>query?param1=value[&amp;param2=value]*</pre>
     * @return A dictionary with query parameters.
     */
    public static Hashtable parseQuery(String text) {
        Hashtable params = new Hashtable();
        String parts[];

        // Everything after the second '?' is dropped. A token like "a=b=c" keeps only "b", and a
        // token with no '=' maps to an empty string. A repeated name keeps its last value.
        parts = split(text, '?');
        if (parts.length > 1) {
            // Each token is a 'var=val' string
            String tokens[] = split(parts[1], '&');
            String token[];
            for (int i = 0; i < tokens.length; i++) {
                token = split(tokens[i], '=');
                if (token.length > 0) {
                    params.put(token[0], token.length > 1 ? token[1] : "");
                }
            }
        }

        return params;
    }


    /**
     * Return current char at <code>this.pos</code>.
     *
     * @return Current char or "<code>\0</code>" if there's no more characters.
     */
    private char currentChar() {
        return (pos < text.length() ? text.charAt(pos) : '\0');
    }


    /**
     * Check if the given string is <code>null</code> or empty.
     *
     * @param text The text being checked.
     * @return <code>true</code> if the specified text is <code>null</code> or empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }


    /**
     * Replace escape entities with actual chars in the given text.
     *
     * @param text The text to perform replacement in.
     * @return The text with all escape entities replaced.
     */
    public static String decodeEntities(String text) {
        StringBuffer result = new StringBuffer(text.length());
        int entityEnd;
        String entity;
        Integer value;
        int charValue;
        char curChar;

        int length = text.length();
        for (int i = 0; i < length; i++) {
            curChar = text.charAt(i);
            if (curChar == '&') {
                // A '&' with no later ';' is copied as a literal character.
                entityEnd = text.indexOf(';', i + 1);
                if (entityEnd == -1) {
                    result.append(curChar);
                    continue;
                }

                entity = text.substring(i + 1, entityEnd);
                // An empty or "#"-only entity is looked up by name. A malformed number is kept as
                // literal text.
                if (entity.length() > 1 && entity.charAt(0) == '#') {
                    curChar = entity.charAt(1);

                    // By char code
                    try {
                        charValue = 'x' == curChar || 'X' == curChar
                          ? Integer.valueOf(entity.substring(2), 16).intValue()
                          : Integer.parseInt(entity.substring(1));
                    } catch (NumberFormatException e) {
                        charValue = -1;
                    }
                } else {
                    // By entity name
                    value = (Integer) ENTITIES_VALUES_MAP.get(entity);
                    charValue = value == null ? -1 : value.intValue();
                }

                // Finish this iteration
                if (charValue == -1) {
                    result.append('&').append(entity).append(';');
                } else {
                    // Code points above 0xFFFF are cut down to 16 bits by the char cast.
                    result.append((char) charValue);
                }

                // Skip entity
                i = entityEnd;
                continue;
            }

            // An ordinary char
            result.append(curChar);
        }

        // Return result
        return result.toString();
    }


    /**
     * Transform an empty string into null.
     *
     * @param text The text to test.
     * @return The text or null.
     */
    public static String emptyToNull(String text) {
        return isEmpty(text) ? null : text;
    }


    /**
     * Unconditionally advance current pos.
     *
     * @return <code>true</code> if we're still inside <code>text</code> and <code>false</code>
     *         otherwise.
     */
    public final boolean advance() {
        // Lets pos reach text.length(), one past the last character, where currentChar returns
        // '\0'.
        if (pos + 1 <= text.length()) {
            pos++;
            return true;
        }

        return false;
    }


    /**
     * Find position of the first <code>ch</code> occurence, if any, starting from the current
     * position. If the text does not contain such character, <code>pos</code> is not changed and
     * the method returns <code>false</code>.
     *
     * @param ch Character to find.
     * @return <code>true</code> if the character was found.
     */
    public final boolean skipTo(char ch) {
        int idx;

        // pos is changed only when the character is found.
        if ((idx = text.indexOf(ch, pos)) != -1) {
            pos = idx;
        }

        return idx != -1;
    }


    /**
     * Skip whitespace (and the given special characters), read the next whitespace delimited
     * word and compare it with the given string ignoring case. The position is moved past the
     * word that was read.
     *
     * @param word The word to match.
     * @param scan The list of special characters that are skipped together with whitespace.
     * @return <code>true</code> if the word that was read equals the given one.
     */
    public final boolean matchWord(String word, char scan[]) {
        String result;
        int start;
        char ch;

        // Leading whitespace and the scan characters are skipped before reading the word. The word
        // ends only at a space, tab or '\n', so '\r' is part of the word.
        skipUntil(scan);

        // Match token
        result = null;
        if (currentChar() != '\0') {
            start = pos;
            pos++;
            while (pos < text.length()) {
                ch = text.charAt(pos);
                if (ch == ' ' || ch == '\t' || ch == '\n') {
                    break;
                }
                pos++;
            }

            result = text.substring(start, pos);
        }

        // Compare the resulted token
        return result != null && result.equalsIgnoreCase(word);
    }


    /**
     * Skip leading whitespace and return the first non-whitespace character.
     *
     * @return The first non-whitespace character or "<code>\0</code>" if there's none.
     */
    public final char nextChar() {
        char result;

        skipUntil(null);
        result = currentChar();
        // Steps past the returned character, even at the end of the text, where '\0' is returned.
        advance();

        return result;
    }


    /**
     * Skip whitespace and compare next character with the given one.
     *
     * @param ch The character to compare.
     * @return <code>true</code> if next character (skipping whitespace) equals the given one,
     *         <code>false</code> otherwise.
     */
    public final boolean nextCharIs(char ch) {
        char result;

        skipUntil(null);
        result = currentChar();
        advance();

        return result == ch;
    }


    /**
     * Advance to the next non-whitespace character. Update the <code>pos</code> member with the
     * index of the character that was found. If no such character was found, advance to the end of
     * the <code>text</code>. Characters from the optional list are skipped as well.
     */
    private void skipUntil(char scan[]) {
        char ch;
        boolean found;

        // Skip any whitespace
        for (; pos < text.length(); pos++) {
            ch = text.charAt(pos);
            // Only space, tab and '\n' count as whitespace here; '\r' stops the skip.
            if (ch == ' ' || ch == '\t' || ch == '\n') {
                continue;
            }

            if (scan == null) {
                return;
            }

            // Scan characters are skipped, any other character stops
            found = false;
            for (int i = 0; i < scan.length; i++) {
                if (ch == scan[i]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        }
    }


    /**
     * Get a segment starting offset that can be used to display it. Unless the segment starts a
     * new line, leading whitespace is skipped; a segment of whitespace only keeps its start.
     *
     * @param text    The very original string.
     * @param start   A previousely determined word starting position.
     * @param end     A pre-calculated segment ending position.
     * @param newLine <code>true</code>, when leading whitespace has to be kept,
     *                <code>false</code> otherwise.
     * @return A segment of the text.
     */
    private static TextRange segmentStart(String text, int start, int end, boolean newLine) {
        int offset;
        char ch;

        // Find a word start necessary only when it is not a new line
        offset = start;
        // A segment that starts a new line keeps its leading whitespace. Otherwise the start moves
        // to the first non-blank character, and a blank-only segment keeps its original start.
        if (!newLine) {
            for (int i = start; i < end; i++) {
                ch = text.charAt(i);
                if (ch != ' ' && ch != '\t') {
                    offset = i;
                    break;
                }
            }
        }

        return new TextRange(offset, end);
    }


}
