/*
 * Splits message text into plain WrappedText segments and clickable UrlLabelItem links, in text
 * order. convertAnchors first rewrites recognised HTML anchors into one fixed spelling. parseLinks
 * then repeatedly asks findUrl for the next URL and emits the text before it. When the URL sits
 * inside such an anchor, the tag markup is dropped and the anchor text becomes the link label.
 * Parsing resumes after the consumed URL or tag until no URL remains.
 */
package app.ui;

import java.util.Vector;

public final class UrlParser {
    /**
     * Tried in list order; findUrl shows how that order decides the match.
     */
    private static final String[] URL_PREFIXES = { "http://", "https://", "wap.", "www." };
    private static final String[] DOMAIN_SUFFIXES = { ".com", ".ru", ".net", ".info" };
    /**
     * Characters that end a URL; for suffix matches they also bound its start.
     */
    private static final char[] DELIMITERS = { ' ', '\n', '\"', '\t' };
    private static char[] EQUALS_CHAR = { '=' };

    public static Vector parseLinks(String text) {
        Vector result = new Vector();
        String remaining = convertAnchors(text);
        while (true) {
            String url = findUrl(remaining);
            if (url == null) {
                break;
            }
            UrlLabelItem urlItem = new UrlLabelItem(url);
            int urlStart = remaining.indexOf(url);
            int urlEnd = urlStart + url.length();
            // 9 is the length of '<a href="'. A URL fewer than 9 characters from the start gets a
            // negative index, which startsWithAt reports as false.
            boolean hasAnchor = startsWithAt(remaining, "<a href=\"", urlStart - 9);
            if (hasAnchor) {
                result.addElement(new WrappedText(remaining.substring(0, urlStart - 9)));
                // A self-closing anchor adds its 3 closing characters. A full anchor takes the
                // text up to the next '<' as its label and skips '</a>' if present, otherwise only
                // that '<'.
                if (startsWithAt(remaining, "\"/>", urlEnd)) {
                    urlEnd += 3;
                } else if (startsWithAt(remaining, "\">", urlEnd)) {
                    int labelEnd = remaining.indexOf('<', urlEnd + 2);
                    if (labelEnd >= 0) {
                        int labelStart = urlEnd + 2;
                        urlItem.setText(remaining.substring(labelStart, labelEnd));
                        if (startsWithAt(remaining, "</a>", labelEnd)) {
                            urlEnd = labelEnd + 4;
                        } else {
                            urlEnd = labelEnd + 1;
                        }
                    }
                }
            } else {
                // The text before the URL is added even when it is empty.
                result.addElement(new WrappedText(remaining.substring(0, urlStart)));
            }
            result.addElement(urlItem);
            remaining = remaining.substring(urlEnd);
        }
        // Trailing text made only of whitespace is dropped.
        if (remaining.trim().length() > 0) {
            result.addElement(new WrappedText(remaining));
        }
        return result;
    }

    /**
     * Compares prefix at index case-insensitively; an index that is negative or leaves too few
     * characters gives false instead of an exception.
     */
    private static boolean startsWithAt(String text, String prefix, int index) {
        if (index < 0 || index + prefix.length() > text.length()) {
            return false;
        }
        String substring = text.substring(index, prefix.length() + index);
        return substring.equalsIgnoreCase(prefix);
    }

    private static String findUrl(String text) {
        int startIndex = -1;
        for (int i = 0; startIndex < 0 && i < URL_PREFIXES.length; i++) {
            startIndex = text.indexOf(URL_PREFIXES[i]);
        }
        int suffixIndex = -1;
        int labelEnd;
        if (startIndex < 0) {
            for (int i = 0; suffixIndex < 0 && i < DOMAIN_SUFFIXES.length; i++) {
                suffixIndex = text.indexOf(DOMAIN_SUFFIXES[i]);
            }
            if (suffixIndex >= 0) {
                // Walk back from the domain suffix to the preceding delimiter.
                char[] delimiters = DELIMITERS;
                labelEnd = -1;
                int i = suffixIndex - 1;
                while (true) {
                    if (i >= 0) {
                        char ch = text.charAt(i);
                        boolean isDelimiter = false;
                        for (int j = 0; j < delimiters.length; j++) {
                            if (ch == delimiters[j]) {
                                isDelimiter = true;
                                break;
                            }
                        }
                        if (isDelimiter) {
                            labelEnd = i + 1;
                            break;
                        }
                        i--;
                    } else {
                        labelEnd = 0;
                        break;
                    }
                }
                startIndex = labelEnd;
            }
        }
        labelEnd = -1;
        if (startIndex >= 0) {
            char[] delimiters = DELIMITERS;
            // For prefix matches suffixIndex is -1, so the end scan starts at the prefix; for
            // suffix matches it starts at the suffix, past the name already walked.
            int start = Math.max(startIndex, suffixIndex);
            int length = text.length();
            int i = start;
            while (true) {
                if (i < length) {
                    char ch = text.charAt(i);
                    boolean isDelimiter = false;
                    for (int j = 0; j < delimiters.length; j++) {
                        if (ch == delimiters[j]) {
                            isDelimiter = true;
                            break;
                        }
                    }
                    if (isDelimiter) {
                        labelEnd = i;
                        break;
                    }
                    i++;
                } else {
                    labelEnd = -1;
                    break;
                }
            }
            // No delimiter means the URL runs to the end of the text.
            if (labelEnd < 0) {
                labelEnd = text.length();
            }
        }
        return startIndex != -1 && labelEnd != -1 ? text.substring(startIndex, labelEnd) : null;
    }

    /**
     * Copies the text, rewriting each anchor of the form <a href="url">text</a> or <a href="url"/>
     * in the exact spelling parseLinks tests for. An anchor whose closing tag is not 'a' or 'A' is
     * left as read, and text between anchors is copied unchanged.
     */
    private static String convertAnchors(String text) {
        StringBuffer result = new StringBuffer();
        TextUtil reader = new TextUtil(text);
        int lastCopiedIndex = 0;
        while (reader.skipTo('<')) {
            int anchorStart = reader.pos;
            if (reader.advance()) {
                String href = null;
                String linkText = null;
                boolean matched = false;
                if (reader.matchWord("a", (char[]) null) && reader.matchWord("href", EQUALS_CHAR) && reader.nextCharIs('=') && reader.nextCharIs('\"')) {
                    int hrefStart = reader.pos;
                    if (reader.skipTo('\"')) {
                        href = reader.text.substring(hrefStart, reader.pos);
                        if (reader.advance()) {
                            char ch = reader.nextChar();
                            if (ch == '/') {
                                if (reader.nextChar() == '>') {
                                    matched = true;
                                } else {
                                    matched = false;
                                }
                            } else if (ch == '>') {
                                int textStart = reader.pos;
                                if (reader.skipTo('<')) {
                                    linkText = reader.text.substring(textStart, reader.pos);
                                    if (reader.advance() && reader.nextChar() == '/') {
                                        char closeChar = reader.nextChar();
                                        if ((closeChar == 'a' || closeChar == 'A') && reader.nextChar() == '>') {
                                            matched = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // On a match the consumed tag is replaced by the rebuilt one; otherwise the text
                // read so far is copied as it stands.
                if (matched) {
                    result.append(reader.text.substring(lastCopiedIndex, anchorStart));
                    if (linkText != null) {
                        result.append("<a href=\"").append(href).append("\">").append(linkText).append("</a>");
                    } else {
                        result.append("<a href=\"").append(href).append("\"/>");
                    }
                } else {
                    result.append(reader.text.substring(lastCopiedIndex, reader.pos));
                }
                // The next copy starts where the reader stopped, after the tag or after the
                // partial read.
                lastCopiedIndex = reader.pos;
            }
        }
        result.append(reader.text.substring(lastCopiedIndex));
        return result.toString();
    }
}
