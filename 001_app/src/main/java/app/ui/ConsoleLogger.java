/*
 * Log sink that prints each message to standard output with a [D] or [E] prefix.
 */
package app.ui;

final class ConsoleLogger implements LogSink {

  public ConsoleLogger() {
  }

  public final void debug(String string) {
    System.out.println("[D]" + string);
  }

  public final void error(String string) {
    System.out.println("[E]" + string);
  }
}
