/*
 * In-memory log that echoes each debug line to standard output and each error line to standard
 * error, while keeping the most recent lines in a bounded Vector. write decorates each line
 * according to AppConfig flags and trims the oldest entries before adding the new one. saveTo
 * writes the retained lines to a file on the device file system and reports each step through
 * debug. toString joins the retained lines with newlines.
 */
package app.ui;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class LogBuffer implements LogSink {

    /**
     * Retained log lines, oldest first; write caps their number at AppConfig.ITEM_WIDTH.
     */
    public Vector lines = new Vector();

    /**
     * Scratch buffer that write reuses to assemble a decorated line; it is cleared before and
     * after each use.
     */
    StringBuffer buffer = new StringBuffer();

    /**
     * Count of lines written so far, raised on every write call whether or not the number is
     * shown.
     */
    private int lineCount = 0;

    /**
     * Copies an enumeration into a Vector so that saveTo can read its first element by index.
     */
    private static Vector toVector(Enumeration en) {
        Vector result = new Vector();
        while (en.hasMoreElements()) {
            result.addElement(en.nextElement());
        }
        return result;
    }

    /**
     * Formats and stores one line, where prefix is the level tag "[D]" or "[E]". The parts go in
     * this order: "#n ", thread name and '>', prefix, then the bracketed time. With all four flags
     * on, line "x" as number 5 on thread main becomes "#5 main>[D][t]x".
     */
    private void write(PrintStream out, String line, String prefix) {
        buffer.setLength(0);
        if (AppConfig.hintsEnabled) {
            buffer.append('#');
            buffer.append(lineCount);
            buffer.append(' ');
        }
        ++lineCount;
        if (AppConfig.musicEnabled) {
            buffer.append(Thread.currentThread().getName());
            buffer.append('>');
        }
        if (AppConfig.vibrateEnabled) {
            buffer.append(prefix);
        }
        if (AppConfig.soundEnabled) {
            String t = BattleshipUtils.formatTime(System.currentTimeMillis());
            buffer.append('[');
            buffer.append(t);
            buffer.append(']');
        }
        // The line is rebuilt only when some decoration was added, so with every flag off the
        // caller's string is stored unchanged.
        if (buffer.length() > 0) {
            buffer.append(line);
            line = buffer.toString();
            buffer.setLength(0);
        }
        // Drop the oldest lines to keep the buffer bounded
        while (lines.size() >= AppConfig.ITEM_WIDTH) {
            lines.removeElementAt(0);
        }
        // Each line is kept for saveTo and toString and also printed to the chosen stream.
        lines.addElement(line);
        out.println(line);
    }

    @Override
    public final void debug(String line) {
        write(System.out, line, "[D]");
    }

    @Override
    public final void error(String line) {
        write(System.err, line, "[E]");
    }

    /**
     * Writes every retained line to file under a storage root and returns a status text. Any
     * Throwable is caught, logged through error and turned into an error text instead of
     * propagating. The debug calls made before the write loop are added to lines too, so they
     * appear in the saved file and may push older lines out.
     */
    public final String saveTo(String file) {
        String result;
        try {
            String separator = System.getProperty("file.separator");
            debug(new StringBuffer("file.separator='").append(separator).append('\'').toString());
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                debug(new StringBuffer("root: ").append(roots.nextElement()).toString());
            }
            // Memory-card directory reported by the platform, or null when there is none.
            String root = System.getProperty("fileconn.dir.memorycard");
            debug(new StringBuffer("root = ").append(root).toString());
            // Without a memory card directory, fall back to the first file system root
            if (root == null) {
                root = new StringBuffer("file:").append(separator).append(separator).append(separator).append((String) toVector(FileSystemRegistry.listRoots()).elementAt(0)).toString();
            }
            debug(new StringBuffer("root = ").append(root).toString());
            StringBuffer fileUrl;
            fileUrl = new StringBuffer(new StringBuffer().append(root).append(file).toString());
            // When the separator is not "/", each '/' in the URL, including any in the given file
            // name, is replaced by the separator's first character.
            if (separator != null && !separator.equals("/")) {
                for (int i = 0; i < fileUrl.length(); ++i) {
                    if (fileUrl.charAt(i) == '/') {
                        fileUrl.setCharAt(i, separator.charAt(0));
                    }
                }
            }
            debug(new StringBuffer("opening file: ").append(fileUrl).toString());
            FileConnection fileConn = (FileConnection) Connector.open(fileUrl.toString());
            // An existing file is deleted and created again, so the log replaces its old content.
            if (fileConn.exists()) {
                debug(new StringBuffer("deleting old file: ").append(fileUrl).toString());
                fileConn.delete();
            }
            debug(new StringBuffer("creating file: ").append(fileUrl).toString());
            fileConn.create();
            debug("opening data output stream");
            DataOutputStream outputStream = fileConn.openDataOutputStream();
            debug("writing log");
            for (int i = 0; i < lines.size(); ++i) {
                String s = (String) lines.elementAt(i);
                // Each line is written as UTF-8 bytes; DataOutputStream.writeChar then emits the
                // newline as two bytes, high byte first.
                byte[] buf = s.getBytes("UTF-8");
                outputStream.write(buf, 0, buf.length);
                outputStream.writeChar('\n');
            }
            outputStream.flush();
            outputStream.close();
            debug("closing data output stream");
            fileConn.close();
            debug("all done");
            result = new StringBuffer("Log was successfully saved to ").append(file).toString();
        } catch (Throwable e) {
            error(new StringBuffer("Error storing log to file: ").append(e).toString());
            result = new StringBuffer("Error storing log to ").append(file).append(": ").append(e).toString();
        }
        return result;
    }

    @Override
    public final String toString() {
        // Each retained line is followed by "\n"; an empty log gives an empty string.
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            out.append(lines.elementAt(i));
            out.append("\n");
        }
        return out.toString();
    }
}
