package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource binary file enumerator. It takes a DataInputStream and then reads
 * its content using skip method. It assumes that skip() works. Beware.
 */
public final class ResourceFile {

    /**
     * Every resource file must begin with these four bytes.
     */
    protected final static byte[] MAGIC = { 'M', 'I', 'R', 'F' };


    // Entry names
    public String names[];

    private int offsets[]; // Entry data offsets
    private int sizes[];   // Entry data sizes
    /**
     * Names are fixed 24-byte fields; this buffer is reused for each index entry.
     */
    private byte[] nameBuffer = new byte[24];                // Buffer for the name reading

    final String path; // Path for diagnostics purposes

    ResourceFile() {
        path = null;
    }

    public ResourceFile(final String aPath) {
        // Open input stream

        path = aPath;
        final DataInputStream in = openStream();

        // Read header
        readHeader(in);

        // Read index
        readIndex(in);
    }


    private final DataInputStream openStream() {

        final InputStream is = getClass().getResourceAsStream(path);
        if (is == null) {
            throw new ResourceException(this, "Can't open resource file");
        }
        final DataInputStream in = new DataInputStream(is);
        return in;
    }

    private final void readHeader( final DataInputStream in) {

        try {
            for (int i = 0; i < MAGIC.length; i++) {
                if (in.readByte() != MAGIC[i]) {
                    throw new ResourceException(this, "Invalid resource header");
                }
            }
        } catch (final IOException ioe) {
            throw new ResourceException(this, "Error while reading resource header");
        }
    }

    private final void readIndexEntry(final DataInputStream in, final int idx) throws IOException {
        // Read name; names are stored with inverted bytes.
        final byte[] b = nameBuffer;
        final int len = b.length;
        int q = 0, c = 0;
        // read may return fewer bytes than asked, so it loops until the 24 bytes are filled or the
        // stream ends.
        for (; (q += c) < len && (c = in.read(b, q, len - q)) >= 0;) {
            ;
        }
        if (q < len) {
            throw new IOException();
        }
        int k = -1;
        // Decodes each byte in place and stops at the first byte that decodes to zero, so k is the
        // name length, at most 24.
        while (++k < 24 && (nameBuffer[k] ^= 0xFF) != 0) {
            ;
        } // Invert byte, trim at first zero

        names[idx] = new String(b, 0, k);
        offsets[idx] = in.readInt();
        sizes[idx] = in.readInt();
    }

    private final void checkIndex(final int idx) {
        // Check index
        if (idx < 0 || idx >= names.length) {
            throw new ResourceException(this, "Invalid resource entry index: " + idx);
        }
    }

    private final void readIndex(final DataInputStream in) {

        try {

            // Determine number of entries in the file
            final int numEntries = in.readInt() / 32;
            if (numEntries <= 0) {
                throw new ResourceException(this, "Invalid number of index entries: " + numEntries);
            }
            names = new String[numEntries];
            offsets = new int[numEntries];
            sizes = new int[numEntries];

            // Read entries
            for (int i = 0; i < numEntries; i++) {
                readIndexEntry(in, i);
            }
        } catch (final IOException ioe) {
            throw new ResourceException(this, "Error while reading resource index");
        }
    }


    /**
     * Opens a stream positioned at the data of the given entry.
     */
    public final DataInputStream openEntry(int idx) {
        // Get and check index
        checkIndex(idx);

        // Open input stream
        final DataInputStream in = openStream();
        try {
            int o = offsets[idx];

            int q = 0;
            // skip may move less than asked, so it repeats until the offset is reached; offsets
            // count from the start of the file.
            while (q < o) {
                int c = (int) in.skip(o - q);
                q += c;
                if (c < 0 || q > o) {
                    throw new IOException();
                }
            }

            return in;
        } catch (final IOException ioe) {
            throw new ResourceException(this, "Can't seek to resource data");
        }
    }

    public final DataInputStream openEntryByName(final String name) {
        int idx = -1;
        // Compare by name
        final int nameLen = Math.min(name.length(), 24);
        for (int i = 0; i < names.length; i++) {
            if (name.regionMatches(false, 0, names[i], 0, nameLen)) {
                idx = i;
                break;
            }
        }

        // No match leaves idx at -1, which checkIndex turns into a ResourceException.
        checkIndex(idx);

        return openEntry(idx);
    }
}
