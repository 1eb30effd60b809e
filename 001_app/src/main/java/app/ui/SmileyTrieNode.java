/*
 * Node of the character trie that SmileyParser uses to recognise smiley forms. match walks down
 * from a node through the static inputText up to the static endIndex, both set by the caller
 * before each call. computeDepth fills in depth once after building, so match can give up early.
 */
package app.ui;

final class SmileyTrieNode {
    static String inputText;
    static int endIndex;
    public String value;
    public int id;
    char character;
    SmileyTrieNode[] children = new SmileyTrieNode[0];
    // Length of the longest key stored in this subtree.
    private int depth = 0;

    private SmileyTrieNode() {
    }

    SmileyTrieNode(byte marker) {
        this();
    }

    /**
     * Returns the node reached after consuming exactly endIndex minus startIndex characters. It
     * returns null if a character has no child, if the end lies before the start, or if more
     * characters remain than depth allows. The returned node may hold no value.
     */
    final SmileyTrieNode match(int startIndex) {
        SmileyTrieNode currentNode = this;
        int currentIndex = startIndex;

        while (true) {
            int remainingChars = endIndex - currentIndex;
            if (remainingChars == 0) {
                break;
            }
            if (remainingChars < 0 || remainingChars > currentNode.depth) {
                currentNode = null;
                break;
            }
            char normalizedChar = Character.toUpperCase(inputText.charAt(currentIndex));
            SmileyTrieNode[] childNodes = currentNode.children;
            boolean childFound = false;
            for (int i = 0; i < childNodes.length; i++) {
                if (childNodes[i].character == normalizedChar) {
                    currentNode = childNodes[i];
                    childFound = true;
                    currentIndex++;
                    break;
                }
            }
            if (!childFound) {
                currentNode = null;
                break;
            }
        }
        return currentNode;
    }

    /**
     * Each node's depth is the maximum of the value passed in, its own key length and its
     * children's results. Each child is seeded with the running maximum of the siblings before it.
     */
    final int computeDepth(int maxDepth) {
        int currentMax = maxDepth;
        if (value != null) {
            currentMax = Math.max(currentMax, value.length());
        }
        for (int i = 0; i < children.length; i++) {
            currentMax = Math.max(currentMax, children[i].computeDepth(currentMax));
        }
        depth = currentMax;
        return currentMax;
    }

    @Override
    public final String toString() {
        return super.toString() + " value=" + value + " id=" + id + " childrenCount=" + children.length
                + " nodeCharacter=" + character;
    }
}
