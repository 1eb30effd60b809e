package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Label that waits pauseDelay ms, scrolls overflowing text at scrollStep px/s, holds for
 * scrollDelay ms, then starts over.
 */
public final class MarqueeLabel extends TextLabel implements HierarchyListener {
  /** Animates the text offset during the scroll phase. */
  private Interpolator scrollOffset = new Interpolator();

  /** Milliseconds left to hold the text at its end before resetting. */
  private int pauseRemaining;

  /** Milliseconds left before the text starts scrolling; negative while
   *  scrolling or detached. */
  private int delayRemaining;

  /** Milliseconds to hold the text at its end before resetting. */
  private static int scrollDelay = 1000;
  /** Milliseconds to wait before the text starts scrolling. */
  private static int pauseDelay = 2000;
  /** Pixels that the label moves per second. */
  private static int scrollStep = 50;

  /** Label whose focus gates the animation, if any. */
  private View linkedLabel = null;

  public MarqueeLabel(String text) {
    super(text);

    // linkedLabel is always null here, so the constructor only resets the scroll.
    if (linkedLabel != null) {
      linkedLabel.removeHierarchyListener(this);
    }
    linkedLabel = null;
    if (linkedLabel != null) {
      linkedLabel.addHierarchyListener(this);
    } else {
      resetScroll();
    }
  }

  private void resetScroll() {
    delayRemaining = pauseDelay;
    pauseRemaining = 0;
    // Invalidates only when the offset was not already 0, to avoid needless repaints.
    if (scrollOffset != null && scrollOffset.current != 0) {
      scrollOffset.setCurrent(0);
      invalidateBounds();
    }
  }

  @Override
  public final void draw(Graphics g) {
    if (super.hasFlag(8192) && UiUtils.isClipVisible(g, bounds)) {
      if (super.hasFlag(512) && showBorder) {
        UiUtils.drawSkinBoxFilled(g, bounds, Defaults.focusBackground);
      }

      g.setColor(textColor);

      if (outlineProvider != null) {
        // Clip only when the text is wider than the label.
        boolean clip = outlineProvider.getStringWidth(localizedText) - bounds.width > 0;
        if (clip) {
          UiUtils.pushClip(g);
          UiUtils.clipToRect(g, bounds);
        }

        try {
          int left = scrollOffset.getValue();
          outlineProvider.drawString(g, bounds.getLeft() - left,
              bounds.getTop(), 0, localizedText);
        } finally {
          if (clip) {
            UiUtils.popClip(g);
          }
        }
      }
    }
  }

  @Override
  public final void onAttached(View parent) {
    resetScroll();
  }

  @Override
  public final boolean setText(String text) {
    if (super.setText(text)) {
      // Start over with the new text.
      resetScroll();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void onVisibilityChanged(View viewAffected) {
  }

  @Override
  public final void onDetached(View viewAffected) {
    // A negative delay keeps the text from scrolling.
    delayRemaining = -1;
    pauseRemaining = 0;
    if (scrollOffset != null && scrollOffset.current != 0) {
      scrollOffset.setCurrent(0);
      invalidateBounds();
    }
  }

  @Override
  protected final void dispatchAnimate(int duration) {
    // Only animate while the linked label, if any, has focus.
    if (linkedLabel != null && !linkedLabel.hasFlag(512)) {
      return;
    }

    // Width of the text that does not fit into the label.
    int overflow = outlineProvider.getStringWidth(localizedText) - bounds.width;
    if (overflow <= 0) {
      return;
    }

    if (pauseRemaining > 0) {
      pauseRemaining -= duration;
      if (pauseRemaining <= 0) {
        resetScroll();
      }
    } else if (delayRemaining >= 0) {
      delayRemaining -= duration;
      if (delayRemaining < 0) {
        // Time that it takes the text to scroll through.
        int scanTime = overflow * 1000 / scrollStep;

        // Slide the text linearly and catch up with the time overshot by the delay.
        scrollOffset.configure(2, 0, overflow, scanTime);
        // delayRemaining is negative by the time overshot, so the animation starts that far in.
        scrollOffset.advance(-delayRemaining);
        invalidateBounds();
      }
    } else {
      scrollOffset.advance(duration);
      invalidateBounds();
      if (scrollOffset.isFinished()) {
        // pauseRemaining is zero during the scroll, so the hold branch takes over only after the
        // end is reached.
        pauseRemaining = scrollDelay;
      }
    }
  }


}
