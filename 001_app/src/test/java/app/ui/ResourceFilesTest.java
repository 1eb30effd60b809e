package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The generated /res/lang.irf and /res/boot.irf, read through the program's own readers. */
public class ResourceFilesTest {

    /**
     * A double-quoted literal with backslash escapes allowed. Group 1 holds its contents.
     */
    private static final Pattern LITERAL = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    /**
     * An underscore, a lowercase letter, then lowercase letters or digits, not preceded by a
     * letter, digit or underscore. "a_b" yields no key, while "x _ok" yields "_ok".
     */
    private static final Pattern KEY = Pattern.compile("(?<![A-Za-z0-9_])_[a-z][0-9a-z]*");

    @Test
    public void everyKeyInTheCodeHasAnEnglishLabel() throws Exception {
        ResourceFile lang = new ResourceFile("/res/lang.irf");
        assertEquals("en", lang.names[0]);
        Strings.load(lang.openEntryByName("en"), "en");
        assertEquals("English", Strings.getCurrentLocale());

        Set<String> missing = new TreeSet<String>();
        Set<String> keys = keysInSource();
        for (String key : keys) {
            // A key without a label localizes to text starting with "!!".
            if (Strings.localize(key).startsWith("!!")) {
                missing.add(key);
            }
        }
        // A lower bound, so a scan that finds nothing cannot pass. The source path is relative, so
        // the test has to run from the project root.
        assertTrue("keys found: " + keys.size(), keys.size() > 600);
        assertEquals("keys without a label", "[]", missing.toString());
        // Each key in the text is localized and the text between keys is kept.
        assertEquals("Max players: %1%, OK", Strings.localize("_maxplayers, _ok"));
    }

    @Test
    public void bootHoldsEverySpriteFontAndSoundTheIdsName() throws Exception {
        // Entry 0 holds sprites, then fonts, then sounds, each group led by an int count. It must
        // end exactly after the sounds.
        DataInputStream in = new ResourceFile("/res/boot.irf").openEntry(0);
        int sprites = in.readInt();
        // Ids count from 0, so the sprite count must exceed the largest id.
        assertTrue(sprites > maxId(AppContext.class));
        assertTrue(sprites > 60); // BetGameProvider asks for 50..60 by number
        for (int i = 0; i < sprites; i++) {
            in.readByte();
            in.readByte();
            int frames = in.readShort();
            for (int f = 0; f < frames; f++) {
                readPng(in);
            }
        }
        int fonts = in.readInt();
        assertTrue(fonts > maxId(Colors.class));
        for (int i = 0; i < fonts; i++) {
            int charsets = in.readShort();
            for (int c = 0; c < charsets; c++) {
                readPng(in);
            }
            int cells = 0;
            for (int c = 0; c < charsets; c++) {
                in.readChar();
                in.readChar();
                // Two chars, then width × height. For example, a 16 × 6 grid adds 96 bytes,
                // skipped below.
                cells += in.readShort() * in.readShort();
            }
            in.readByte();
            in.skipBytes(cells);
            in.readByte();
        }
        assertEquals(2, in.readInt()); // sounds 0 and 1 (FxTriggers)
        for (int i = 0; i < 2; i++) {
            assertEquals(0, in.readByte()); // audio/midi
            in.readByte();
            in.skipBytes(in.readInt());
        }
        assertEquals(-1, in.read());
    }

    private static void readPng(DataInputStream in) throws Exception {
        // An int length followed by that many bytes, which must decode as an image.
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));
    }

    /**
     * Only public int fields count. Returns -1 when there are none.
     */
    private static int maxId(Class<?> table) throws Exception {
        int max = -1;
        for (Field f : table.getFields()) {
            if (f.getType() == int.class) {
                max = Math.max(max, f.getInt(null));
            }
        }
        return max;
    }

    /** "_key" words inside string literals of the main sources, comment lines left out. */
    private static Set<String> keysInSource() throws Exception {
        Set<String> keys = new TreeSet<String>();
        try (Stream<Path> files = Files.walk(Paths.get("001_app/src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(q -> q.toString().endsWith(".java"))::iterator) {
                for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
                    String t = line.trim();
                    // Only whole comment lines are left out. Literals before a trailing comment
                    // are still scanned.
                    if (t.startsWith("//") || t.startsWith("*") || t.startsWith("/*")) {
                        continue;
                    }
                    Matcher lit = LITERAL.matcher(line);
                    while (lit.find()) {
                        // A literal backslash-n is turned into a newline first; otherwise its "n"
                        // would block the lookbehind before the underscore.
                        Matcher key = KEY.matcher(lit.group(1).replace("\\n", "\n")); // "\n_key" starts a key too
                        while (key.find()) {
                            keys.add(key.group());
                        }
                    }
                }
            }
        }
        return keys;
    }
}
