/*
 * Shows frames of a SpriteSheetItem in turn: each frame has an end time, the cumulative sum of the
 * intervals, and after every advance the frame index moves forward while the running time has
 * passed the current frame's end. The animation repeats without limit, and a restart shows frame 0
 * again before catching up.
 */
package app.ui;

public final class FrameAnimation extends Animation {

  private int[] frameIds;
  private long[] frameEnds;
  private int index;

  public FrameAnimation(SpriteSheetItem target, int[] frameIds, int[] intervals) {
    this.target = target;
    this.frameIds = frameIds;
    frameEnds = new long[intervals.length];
    long sum = 0;
    // Intervals {100, 50, 200} give ends {100, 150, 350} and a duration of 350.
    for (int i = 0; i < frameEnds.length; i++) {
      sum += intervals[i];
      frameEnds[i] = sum;
    }
    duration = sum;
    repeatCount = UNLIMITED;
  }

  @Override
  public final void start() {
    showFrame(0);
    super.start();
  }

  @Override
  protected final void startFrom(long currentPlayTime) {
    super.startFrom(currentPlayTime);
    showFrame(0);
    advanceFrames();
  }

  private void showFrame(int index) {
    this.index = index;
    ((SpriteSheetItem) target).setFrameIndex2(frameIds[index]);
  }

  private void advanceFrames() {
    while (runningTime() >= frameEnds[index]) {
      int nextFrame = index + 1;
      if (nextFrame >= frameIds.length) {
        nextFrame = UiUtils.min(nextFrame, frameIds.length - 1);
      }
      if (nextFrame != index) {
        showFrame(nextFrame);
      }
    }
  }

  @Override
  public final boolean advance(int millis) {
    // The base class handles wrapping first, so the frame catch-up runs against the running time
    // of the current cycle.
    super.advance(millis);
    advanceFrames();
    return true;
  }

}
