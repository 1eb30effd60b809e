/*
 * Orders strings by comparing their UTF-16 chars one by one, lowercasing them first when
 * ignoreCase is set; when one string is a prefix of the other, the shorter comes first.
 */
package app.ui;

final class StringComparator implements ValueComparator
{
    private final boolean ignoreCase;
    
    public StringComparator(final boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }
    
    @Override
    public final int compare(final Object first, final Object second) {
        final String left = (String)first;
        final String right = (String)second;
        int result = -1;
        for (int min = Math.min(left.length(), right.length()), i = 0; i < min; ++i) {
            char leftChar = left.charAt(i);
            char rightChar = right.charAt(i);
            if (this.ignoreCase) {
                leftChar = Character.toLowerCase(leftChar);
                rightChar = Character.toLowerCase(rightChar);
            }
            if (leftChar < rightChar) {
                return result;
            }
            if (leftChar > rightChar) {
                return 1;
            }
        }
        // After an equal common prefix the lengths decide: "ab" against "abc" gives -1, and equal
        // lengths give 0. With ignoreCase, "B" against "a" has already returned 1 in the loop,
        // since 'b' > 'a'.
        if (left.length() >= right.length()) {
            if (left.length() > right.length()) {
                result = 1;
            }
            else {
                result = 0;
            }
        }
        return result;
    }
}
