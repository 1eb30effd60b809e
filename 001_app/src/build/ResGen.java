import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Build-time generator of the two resource files the client reads, /res/lang.irf and /res/boot.irf
 * (format: ResourceFile, Strings.load, ResourceLoader, SoundLoader), from the plain tables in
 * res-src: strings_en.tsv, sprites.tsv, fonts.tsv, sounds.tsv. The pictures are blank placeholders.
 * Usage: java ResGen.java <res-src dir> <output res dir>
 */
public class ResGen {

    /**
     * The boot entry holds sprites, then fonts, then sounds in one stream, each section starting
     * with its count. A reader has to take the sections in this order.
     */
    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        File out = new File(args[1]);
        // The output folder is created first, so the FileOutputStream in writeMirf has somewhere
        // to write. An existing folder is left as it is.
        out.mkdirs();
        writeMirf(new File(out, "lang.irf"), new String[] {"en"}, new byte[][] {lang(new File(src, "strings_en.tsv"))});
        ByteArrayOutputStream boot = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(boot);
        sprites(rows(new File(src, "sprites.tsv")), os);
        fonts(rows(new File(src, "fonts.tsv")), os);
        sounds(rows(new File(src, "sounds.tsv")), os);
        writeMirf(new File(out, "boot.irf"), new String[] {"boot"}, new byte[][] {boot.toByteArray()});
    }

    /** Non-comment lines split at tabs; the first column must count 0, 1, 2, ... */
    static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        try {
            // Empty lines and lines starting with '#' are skipped, so they do not count toward the
            // 0, 1, 2, ... ids that checkIds expects.
            for (String line; (line = in.readLine()) != null;) {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // String.split drops trailing empty strings, so a row whose last columns are empty
                // comes back shorter than the table's column count.
                rows.add(line.split("\t"));
            }
        } finally {
            in.close();
        }
        return rows;
    }

    /**
     * Row i must carry id i, so the ids are exactly the row positions in file order. A first
     * column that is not a number throws NumberFormatException.
     */
    static void checkIds(List<String[]> rows, String table) {
        for (int i = 0; i < rows.size(); i++) {
            if (Integer.parseInt(rows.get(i)[0]) != i) {
                throw new IllegalStateException(table + ": id " + i + " missing or out of order");
            }
        }
    }

    /** One locale entry: ("lang", name) first, then key/label pairs, then the '#' terminator. */
    static byte[] lang(File f) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bytes);
        os.writeUTF("lang");
        os.writeUTF("English");
        Set<String> seen = new HashSet<String>();
        for (String[] row : rows(f)) {
            // A key must be '_' followed by lowercase letters or digits. A second row with the
            // same key fails, and so does a row with an empty label, because split drops the empty
            // column.
            if (row.length != 2 || !row[0].matches("_[0-9a-z]+") || !seen.add(row[0])) {
                throw new IllegalStateException("strings_en.tsv: bad or repeated row " + row[0]);
            }
            os.writeUTF(row[0]);
            os.writeUTF(row[1]);
        }
        // The terminator is the key "#end" with an empty label. It can never clash with a real
        // key, since keys must start with '_'.
        os.writeUTF("#end");
        os.writeUTF("");
        return bytes.toByteArray();
    }

    static void sprites(List<String[]> rows, DataOutputStream os) throws IOException {
        checkIds(rows, "sprites.tsv");
        os.writeInt(rows.size());
        for (String[] r : rows) {
            int columns = Integer.parseInt(r[2]);
            int rowCount = Integer.parseInt(r[3]);
            int w = Integer.parseInt(r[4]);
            int h = Integer.parseInt(r[5]);
            String style = r[6];
            Color colour = new Color(Integer.parseInt(r[7], 16));
            // writeByte keeps only the low 8 bits, so columns or rows above 255 wrap around.
            os.writeByte(columns);
            os.writeByte(rowCount);
            if ("ships".equals(style)) {
                // one image per frame, frame index row * columns + column
                os.writeShort(columns * rowCount);
                for (int row = 0; row < rowCount; row++) {
                    for (int k = 0; k < columns; k++) {
                        // Ship frames grow with the column. Row 0 is one cell wide and k+1 cells
                        // tall, and the other rows are k+1 cells wide and one cell tall. For
                        // example, w = h = 10 and k = 2 give 10x30 in row 0 and 30x10 below it.
                        int fw = row == 0 ? w : (k + 1) * w;
                        int fh = row == 0 ? (k + 1) * h : h;
                        BufferedImage img = new BufferedImage(fw, fh, BufferedImage.TYPE_INT_ARGB);
                        box(img.createGraphics(), 0, 0, fw, fh, colour, true, true, true, true);
                        image(img, os);
                    }
                }
                continue;
            }
            // Any other style is a single sheet of columns x rows cells.
            os.writeShort(1);
            BufferedImage img = new BufferedImage(columns * w, rowCount * h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int row = 0; row < rowCount; row++) {
                // Each row is 24 lighter per channel than the one above it, clamped at 255.
                Color c = lighter(colour, row * 24);
                for (int col = 0; col < columns; col++) {
                    int x = col * w;
                    int y = row * h;
                    // Only the first nine columns of a skin are slices. Further columns get a
                    // plain box.
                    if ("skin".equals(style) && col < 9) {
                        // parts of a 9-slice box: 0 1 2 top, 3 4 5 middle, 6 7 8 bottom
                        box(g, x, y, w, h, c, col < 3, col > 5, col % 3 == 0, col % 3 == 2);
                    } else if ("icon".equals(style) || "states".equals(style)) {
                        // frames of a row differ in size, so a placeholder still tells them apart;
                        // states (e.g. a contact's presence): each frame also has a hue of its own
                        int m = w / 8 + (col % 4) * w / 10;
                        Color fc = "states".equals(style) ? Color.getHSBColor(col * 3 % columns / (float) columns, 0.7f, 0.95f) : lighter(c, (col % 4) * 20);
                        // The inset m shrinks the box differently for each column. For example, w
                        // = 40 at column 5 gives m = 5 + 1*40/10 = 9, so the box is 22 wide.
                        box(g, x + m, y + m, w - 2 * m, h - 2 * m, fc, true, true, true, true);
                    } else if ("ticks".equals(style)) {
                        // a check box: row 0 (unticked) an empty box, the other rows (ticked) with a mark in it
                        box(g, x, y, w, h, colour, true, true, true, true);
                        if (row > 0) {
                            box(g, x + w / 4, y + h / 4, w / 2, h / 2, new Color(0xE0E0E0), true, true, true, true);
                        }
                    } else {
                        box(g, x, y, w, h, c, true, true, true, true);
                    }
                }
            }
            image(img, os);
        }
    }

    /** Fonts: the system font with one glyph sheet (blank squares) for a char range, mix mode 1. */
    static void fonts(List<String[]> rows, DataOutputStream os) throws IOException {
        checkIds(rows, "fonts.tsv");
        os.writeInt(rows.size());
        for (String[] r : rows) {
            int mix = Integer.parseInt(r[2]);
            int first = Integer.parseInt(r[3], 16);
            int last = Integer.parseInt(r[4], 16);
            int grid = Integer.parseInt(r[5]);
            int cell = Integer.parseInt(r[6]);
            // The range has to fit the grid. For example, 0x20..0x7F is 96 characters, so it needs
            // a grid of at least 10 (100 cells).
            if (last - first + 1 > grid * grid) {
                throw new IllegalStateException("fonts.tsv: range of font " + r[0] + " exceeds its grid");
            }
            BufferedImage img = new BufferedImage(grid * cell, grid * cell, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            // Squares are laid out row-major, one per character, each inset by 1 px inside its
            // cell.
            for (int n = 0; n <= last - first; n++) {
                box(g, (n % grid) * cell + 1, (n / grid) * cell + 1, cell - 2, cell - 2, new Color(0xE0C020), true, true, true, true);
            }
            os.writeShort(1);
            image(img, os);
            // Layout after the image: first and last char (2 bytes each), grid columns and rows, a
            // zero byte, one width byte per grid cell, then the mix mode.
            os.writeChar(first);
            os.writeChar(last);
            os.writeShort(grid);
            os.writeShort(grid);
            os.writeByte(0);
            for (int n = 0; n < grid * grid; n++) {
                os.writeByte(cell);
            }
            os.writeByte(mix);
        }
    }

    /** Sounds: a silent one-track MIDI file (type 0 = audio/midi) each. */
    static void sounds(List<String[]> rows, DataOutputStream os) throws IOException {
        checkIds(rows, "sounds.tsv");
        // A standard MIDI file: an MThd chunk of length 6 (format 0, one track, division 96), then
        // an MTrk of 4 bytes holding only the end-of-track meta event at delta 0.
        byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0};
        os.writeInt(rows.size());
        for (String[] r : rows) {
            if (Integer.parseInt(r[2]) != 0) {
                throw new IllegalStateException("sounds.tsv: only type 0 (MIDI) is written");
            }
            // Each sound entry is a type byte (always 0 here), a byte from column 3, then the
            // length-prefixed MIDI bytes.
            os.writeByte(0);
            os.writeByte(Integer.parseInt(r[3]));
            os.writeInt(midi.length);
            os.write(midi);
        }
    }

    /**
     * Draws a bevel. Top and left edges are lighter and bottom and right edges darker, and each
     * edge is drawn only when its flag is set.
     */
    static void box(Graphics2D g, int x, int y, int w, int h, Color c, boolean top, boolean bottom, boolean left, boolean right) {
        g.setColor(c);
        g.fillRect(x, y, w, h);
        g.setColor(lighter(c, 64));
        if (top) {
            g.fillRect(x, y, w, 1);
        }
        if (left) {
            g.fillRect(x, y, 1, h);
        }
        g.setColor(c.darker());
        if (bottom) {
            g.fillRect(x, y + h - 1, w, 1);
        }
        if (right) {
            g.fillRect(x + w - 1, y, 1, h);
        }
    }

    /**
     * Adds d to each channel and clamps at 255. For example, (200, 100, 0) + 64 gives (255, 164,
     * 64). The result is always opaque.
     */
    static Color lighter(Color c, int d) {
        return new Color(Math.min(255, c.getRed() + d), Math.min(255, c.getGreen() + d), Math.min(255, c.getBlue() + d));
    }

    static void image(BufferedImage img, DataOutputStream os) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Each image is written with its byte length first, so a reader can skip or slice it
        // without decoding the PNG.
        os.writeInt(png.size());
        png.writeTo(os);
    }

    /**
     * MIRF container: "MIRF", int index size (32 per entry), per entry 24 name bytes each XOR 0xFF
     * (padded with 0xFF) plus int offset from the file start and int size, then the data.
     */
    static void writeMirf(File f, String[] names, byte[][] data) throws IOException {
        DataOutputStream os = new DataOutputStream(new FileOutputStream(f));
        try {
            os.writeBytes("MIRF");
            os.writeInt(names.length * 32);
            // The first data block starts after 4 magic bytes, the 4-byte index size and 32 bytes
            // per entry. One entry gives offset 40.
            int offset = 8 + names.length * 32;
            for (int i = 0; i < names.length; i++) {
                // Names longer than 24 bytes are cut off at 24. Padding 0xFF is a zero byte XOR
                // 0xFF.
                byte[] name = names[i].getBytes("US-ASCII");
                for (int k = 0; k < 24; k++) {
                    os.writeByte(k < name.length ? name[k] ^ 0xFF : 0xFF);
                }
                os.writeInt(offset);
                os.writeInt(data[i].length);
                // Offsets add up in the same order as the data is written in the loop below, so
                // the two loops must keep the same entry order.
                offset += data[i].length;
            }
            for (int i = 0; i < names.length; i++) {
                os.write(data[i]);
            }
        } finally {
            os.close();
        }
    }
}
