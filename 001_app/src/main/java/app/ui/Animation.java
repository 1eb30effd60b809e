/*
 * Advances a timer by the milliseconds passed to advance: runningTime is elapsed minus startDelay,
 * and the animation counts as running once that is zero or more. When runningTime reaches
 * duration, the animation either stops or, while repeats remain, wraps around and keeps the
 * overshoot. start must be called first, because advance does nothing until started is set.
 * FrameAnimation sets duration, repeatCount and target, and overrides start, startFrom and advance
 * to react to the time.
 */
package app.ui;

/**
 * Base animation class. Tracks elapsed time against a start delay, a duration
 * and a repeat count.
 */
public class Animation {

  /**
   * repeatCount value that advance never decrements, so the animation repeats without end.
   */
  public static int UNLIMITED = -1;

  long duration;
  /**
   * Is the animation currently running?
   */
  private boolean running;
  /**
   * Has animation started?
   */
  private boolean started;
  public View target;
  private long elapsed;
  private long startDelay;
  private ObjectList events = new ObjectList();

  int repeatCount = 0;

  private void setRunning(boolean isRunning) {
    if (running != isRunning) {
      running = isRunning;
    }
  }

  public void start() {
    if (!started) {
      int i;
      elapsed = 0;
      started = true;
      // Running only once the start delay is used up, that is when runningTime is zero or more.
      setRunning(runningTime() >= 0);
      for (i = 0; i < events.size(); i++) {
        events.elementAt(i);
      }
    }
  }

  protected void startFrom(long currentPlayTime) {
    started = true;
    elapsed = currentPlayTime;
    setRunning(runningTime() >= 0);
  }

  public boolean advance(int millis) {
    if (started) {
      elapsed += millis;
      final long _runningTime = runningTime();
      setRunning(_runningTime >= 0);
      // With duration 300, startDelay 0, elapsed 250 and advance(80): runningTime is 330 and
      // timeLeft is -30, so the cycle has ended.
      final long timeLeft = duration - _runningTime;
      if (timeLeft <= 0) {
        // A repeatCount of 0 stops the animation and makes advance return false; any other value
        // starts another cycle.
        if (repeatCount == 0) {
          if (started) {
            int i;
            running = false;
            started = false;
            for (i = 0; i < events.size(); i++) {
              events.elementAt(i);
            }
          }
        } else {
          // reset animation
          if (repeatCount > 0) {
            repeatCount--;
          }
          // The overshoot carries into the next cycle: in the example above elapsed restarts at
          // 30, not 0.
          elapsed = -timeLeft;
          startFrom(elapsed);
          int i;
          for (i = 0; i < events.size(); i++) {
            events.elementAt(i);
          }
        }
      }
    }
    return started;
  }

  public final long runningTime() {
    return elapsed - startDelay;
  }

  @Override
  public String toString() {
    return new StringBuffer().append(getClass().getName())
        .append('@')
        .append(hashCode())
        .append(":[")
        .append("isStarted=")
        .append(started)
        .append(";isRunning=")
        .append(running)
        .append(";repeatCount=")
        .append(repeatCount)
        .append(";duration=")
        .append(duration)
        .append(";startDelay=")
        .append(startDelay)
        .append(";elapsedTime=")
        .append(elapsed)
        .append(";runningTime=")
        .append(runningTime())
        .append("]")
        .toString();
  }
}
