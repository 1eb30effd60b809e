/*
 * Logging contract with two levels: debug for routine messages and error for failures.
 */
package app.ui;

public interface LogSink {

    void debug(String message);

    void error(String message);
}
