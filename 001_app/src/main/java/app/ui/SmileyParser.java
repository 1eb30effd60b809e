/*
 * Replaces textual smileys in a string with single private characters, and maps those characters
 * back to a resource key or a display text. Each table entry lists a key followed by its text
 * forms. encodeSmileys builds a trie of all forms in upper case on first use, then scans the input
 * left to right, emitting 61472 plus the entry index for the longest form found at each position.
 * getSmileyKey and getSmileyText reverse this with the same offset, so the table's order defines
 * the encoding.
 */
package app.ui;

public abstract class SmileyParser {

    private static SmileyTrieNode trieRoot;

    /**
     * Entry index equals the encoded character minus 61472. Index 0 holds ":)", so ":)" encodes as
     * 61472, and reordering or inserting entries changes which character each smiley gets.
     */
    private static final Object[] smileyTable = {
        new String[] { "_smilesmile", ":)", ":-)", "=)" }, new String[] { "_smilewink", ";-)", ";)" },
        new String[] { "_smileglasses", "8-)", "B)", "8)", "B-)" }, new String[] {
            "_smilelaugth", ":-D", ":D", "=D" }, new String[] { "_smilesurprized", ":-O", ":O", "=-O", "=O",
            "=0", "O_O", "O_0", "0_O" }, new String[] { "_smiledevil", "]:->", "}:->", "]:>", "}:>",
            ">:-]", ">:]", "*DIABLO*", "*DEVIL*" }, new String[] { "_smileblushing", ":-[", ":-$" },
        new String[] { "_smilecrying", ":'(", ":'-(", ":*(" }, new String[] { "_smilesad", ":-(", ":(", ";(",
        "=(" }, new String[] { "_smiletongue", ":-P", ":P", "=P" }, new String[] { "_smileevil", ">:O", ":E",
            ">:)", ">=)" }, new String[] { "_smilewhistle", "*WHISTLE*", ":-\"" }, new String[] {
            "_smilediscontent", ":-\\", ":-/" }, new String[] { "_smilebeer", "*BEER*" }, new String[] {
            "_smilehelpme", "*HELP*", ":?" }, new String[] { "_smileconfused", ":S", ":-S", "=S", "=-S" },
        new String[] { "_smilespeechless", ":-|", "=-|" }, new String[] { "_smilenice",
                "*THUMB*", "*GOOD*", "*THUMB UP*" }, new String[] { "_smilelove", "*HEART*", "<3" }, new String[] {
            "_smilehorns", "\\m/" }, new String[] { "_smilekiss", ":-*", ":*", ":-{}", ":{}", "+{}", ",={}", "^.^",
                ":KISS:", "*KISS*", "*KISSING*", "*KISSED*" }, new String[] { "_smiledontknow", "*DONT_KNOW*",
                "*UNKNOWN*", ":HZ:" }, new String[] { "_smilefiga", "*FIGA*", ":FIGA:" }, new String[] {
                    "_smileflower", "@}->--", "@}-:--", "@>}--,-`---", "(F)" },
                    new String[] { "_smilewall", "*WALL*", "*DASH*", ":WALL:" }
    };
    /**
     * Length bounds of the stored forms, set when the trie is built; with this table they are 11
     * and 2, and they limit the lengths tried at each position.
     */
    private static int maxSmileyLength = 0;
    private static int minSmileyLength = 0;

    public static int smileyCount() {
        return smileyTable.length;
    }

    // Smileys are encoded as characters starting at code 61472, offset by their table index.
    public static String getSmileyKey(char smileyIndex) {
        // A character outside the table range throws ArrayIndexOutOfBoundsException.
        String[] entry = (String[]) smileyTable[smileyIndex - 61472];
        return entry[0];
    }

    public static String encodeSmileys(String docText) {
        // The trie and the length bounds are built once and then reused; zero serves as the unset
        // marker for minSmileyLength.
        if (trieRoot == null) {
            maxSmileyLength = 0;
            minSmileyLength = 0;
            ObjectList keyList = new ObjectList();
            ObjectList indexList = new ObjectList();
            for (int i = 0; i < smileyTable.length; i++) {
                String[] entry = (String[]) smileyTable[i];
                Integer smileyIndex = new Integer(i);
                for (int j = 1; j < entry.length; j++) {
                    String key = entry[j];
                    // Forms are stored in upper case and match() upper-cases each input character,
                    // so ":p" matches ":P".
                    String upperKey = key.toUpperCase();
                    int keyLength = upperKey.length();
                    if (maxSmileyLength < keyLength) {
                        maxSmileyLength = keyLength;
                    }
                    if (minSmileyLength > keyLength || minSmileyLength == 0) {
                        minSmileyLength = keyLength;
                    }
                    keyList.addElement(upperKey);
                    indexList.addElement(smileyIndex);
                }
            }
            String[] keys = new String[keyList.size()];
            keyList.copyInto(keys);
            int[] indexes = new int[keys.length];
            for (int i = 0; i < keys.length; i++) {
                indexes[i] = ((Integer) indexList.elementAt(i)).intValue();
            }
            // keys and indexes are parallel arrays: indexes[k] is the table entry that keys[k]
            // belongs to.
            trieRoot = buildTrie(keys, indexes);
        }
        int docLength = docText.length();
        StringBuffer result = new StringBuffer();
        int pos = 0;
        boolean hasSmileys = false;
        while (pos < docLength) {
            boolean matched = false;
            int maxKeyLenToCheck = Math.min(maxSmileyLength, docLength - pos);
            // Lengths are tried from longest to shortest and the first hit wins, so the longest
            // key starting at pos is the one encoded.
            for (int len = maxKeyLenToCheck; len >= minSmileyLength; len--) {
                // The trie reads its input and end index from static fields, so both are set
                // before each attempt and inputText is cleared afterwards.
                SmileyTrieNode root = trieRoot;
                SmileyTrieNode.inputText = docText;
                SmileyTrieNode.endIndex = pos + len;
                SmileyTrieNode matchedNode = root.match(pos);
                SmileyTrieNode.inputText = null;
                // A node reached exactly at the end may be an inner node with no form, so only a
                // node holding a value counts. Example: in "Hi :-)" at pos 3, len 3 reaches the
                // ":-)" node of entry 0, so 61472 is appended and pos moves to 6.
                if (matchedNode != null && matchedNode.value != null) {
                    char c = (char) (61472 + matchedNode.id);
                    result.append(c);
                    pos += matchedNode.value.length();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                result.append(docText.charAt(pos));
                pos++;
            } else {
                hasSmileys = true;
            }
        }
        // With no match the original string object is returned rather than the copy.
        return hasSmileys ? result.toString() : docText;
    }

    /**
     * Inserts each key character by character, growing a node's children array by one for each new
     * branch. The last node of a key gets the key and its entry index, so a form repeated in the
     * table keeps the later index. computeDepth then records the lengths that match uses to stop
     * early.
     */
    private static SmileyTrieNode buildTrie(String[] keys, int[] indexes) {
        SmileyTrieNode root = new SmileyTrieNode((byte) 0);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            int index = indexes[i];
            SmileyTrieNode current = root;
            SmileyTrieNode child = null;
            int pos = 0;
            while (pos < key.length()) {
                char c = key.charAt(pos);
                SmileyTrieNode[] children = current.children;
                child = null;
                for (int j = 0; j < children.length; j++) {
                    if (children[j].character == c) {
                        child = children[j];
                        break;
                    }
                }
                if (child == null) {
                    child = new SmileyTrieNode((byte) 0);
                    child.character = c;
                    SmileyTrieNode[] newChildren = new SmileyTrieNode[current.children.length + 1];
                    System.arraycopy(current.children, 0, newChildren, 0, current.children.length);
                    newChildren[current.children.length] = child;
                    current.children = newChildren;
                }
                pos++;
                current = child;
            }
            if (child != null) {
                child.value = key;
                child.id = index;
            }
        }
        root.computeDepth(0);
        return root;
    }

    public static String getSmileyText(char smileyIndex) {
        // Returns the first text form of the entry, such as ":)" for index 0.
        String[] entry = (String[]) smileyTable[smileyIndex - 61472];
        return entry[1];
    }
}
