package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** Chat lines: smiley spellings become one private-use character each (61472 + table row). */
public class SmileyParserTest {

    @Test
    public void replacesEachSpellingWithItsRowCharacter() {
        String encoded = SmileyParser.encodeSmileys("hi :) and :-D");
        // ":)" is row 0, giving 61472, and ":-D" is row 3, giving 61475.
        assertEquals("hi " + (char) 61472 + " and " + (char) (61472 + 3), encoded);
        assertEquals("_smilesmile", SmileyParser.getSmileyKey(encoded.charAt(3)));
        assertEquals(":-D", SmileyParser.getSmileyText(encoded.charAt(encoded.length() - 1)));
    }

    @Test
    public void matchesIgnoringCase() {
        // ":p" is stored as ":P", the tongue row (9).
        assertEquals("x" + (char) (61472 + 9), SmileyParser.encodeSmileys("x:p"));
    }

    @Test
    public void textWithoutSmileysComesBackAsTheSameString() {
        String plain = "no smileys here: just text";
        // Same instance: no new string is built when nothing matches.
        assertSame(plain, SmileyParser.encodeSmileys(plain));
    }
}
