package app.ui;

/**
 * Main game loop thread.
 *
 * Runs frames with a period of about 30 ms: pumps frame events under the
 * frame lock, then repaints the canvas. The number of frames counted in each
 * second is stored in AppShell.initCount.
 */
final class GameLoopThread extends Thread {

    GameLoopThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        AppShell.active = true;
        // The start time is set 30 ms in the past so the first frame waits only the 10 ms minimum.
        long lastFrameTime = System.currentTimeMillis() - 30L;
        int fpsAccum = 0;
        int frameCount = 0;
        while (AppShell.active) {
            try {
                long now = System.currentTimeMillis();
                // If the clock moved backwards, the time is rebased so that elapsed cannot go
                // negative and stretch the wait.
                if (now < lastFrameTime) {
                    lastFrameTime = now - 30L;
                }
                long prevFrameTime = lastFrameTime;
                long elapsed = now - lastFrameTime;
                // The target period is 30 ms, with at least 10 ms of waiting. For example, an
                // elapsed time of 25 gives 5, which is raised to 10.
                long sleepMs = Math.max(30L - elapsed, 10L);
                synchronized (this) {
                    // Waiting on this thread's monitor lets a notify wake the loop early. An
                    // interrupt is caught below and the loop continues.
                    this.wait(sleepMs);
                }
                lastFrameTime = System.currentTimeMillis();
                // dt covers the whole period since the previous frame, including the previous
                // frame's work.
                int dt = (int) (lastFrameTime - prevFrameTime);
                fpsAccum += dt;
                // Frames are counted over about one second, and the leftover milliseconds are
                // discarded when the sum resets.
                if (fpsAccum >= 1000) {
                    AppShell.initCount = frameCount;
                    frameCount = 0;
                    fpsAccum = 0;
                }
                // dt is bounded via UiUtils.clamp with 200 only after the FPS sum is updated, so
                // the FPS figure uses raw time.
                dt = UiUtils.clamp(dt, 200);
                Tracer.start();
                // Event pumping and the error-screen check run under the frame lock, while
                // repainting happens outside it.
                synchronized (FrameMgr.getLock()) {
                    Tracer.stop();
                    FrameMgr.pumpEvents(dt);
                    frameCount++;
                    // The flag is read and cleared under the lock, so the error screen is shown
                    // once per request.
                    if (AppShell.testFlag) {
                        AppShell.testFlag = false;
                        AppShell.showErrorScreen();
                    }
                }
                AppShell.canvas.repaint();
                AppShell.canvas.serviceRepaints();
            } catch (InterruptedException ie) {
                // Interrupted: loop again and re-check the active flag
            } catch (Throwable t) {
                // Catching Throwable keeps the loop running after any frame failure.
                AppShell.getLogger()
                        .error(new StringBuffer("main thread ERROR: ").append(t.toString()).toString());
                t.printStackTrace();
            }
        }
    }
}
