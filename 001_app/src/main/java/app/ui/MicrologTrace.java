/*
 * Trace target backed by a microlog Logger for the given category, with a level chosen from a
 * level name.
 */
package app.ui;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class MicrologTrace extends AbstractTrace {

    private final Logger logger;

    private final Level level;

    /**
     * Matching ignores case, so "debug" gives Level.DEBUG; a null or unrecognised name falls back
     * to Level.ERROR.
     */
    public MicrologTrace(String category, String levelName) {
        logger = LoggerFactory.getLogger(category);
        if ("DEBUG".equalsIgnoreCase(levelName)) {
            level = Level.DEBUG;
        } else if ("ERROR".equalsIgnoreCase(levelName)) {
            level = Level.ERROR;
        } else if ("FATAL".equalsIgnoreCase(levelName)) {
            level = Level.FATAL;
        } else if ("INFO".equalsIgnoreCase(levelName)) {
            level = Level.INFO;
        } else if ("TRACE".equalsIgnoreCase(levelName)) {
            level = Level.TRACE;
        } else if ("WARN".equalsIgnoreCase(levelName)) {
            level = Level.TRACE;
        } else if ("WARN".equalsIgnoreCase(levelName)) {
            level = Level.WARN;
        } else {
            level = Level.ERROR;
        }
    }
}
