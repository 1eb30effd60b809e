/*
 * Shows a live timer as text and tells a listener once when a countdown reaches zero. start sets
 * the timer and draws it at once. After that, dispatchAnimate adds up frame time until the shown
 * text is next due to change, moves the timer by the clock time passed since the last update,
 * redraws, and plans the next update. refreshText shows days and hours, hours and minutes, or
 * minutes and seconds, in word form for format 1 or compact form otherwise. It builds the text in
 * one buffer shared by every instance.
 */
package app.ui;

public final class CountdownLabel extends WrappedText {
    /**
     * Shared by all labels, so every use is synchronized on it.
     */
    private static StringBuffer sharedBuffer = new StringBuffer();
    /**
     * Notified once when a countdown hits zero; null means nobody is told.
     */
    CountdownListener listener;
    private CalendarTime timer;
    private long lastTick;
    private long elapsed;
    private boolean countUp;
    private long startTime;
    String prefix = null;
    private String suffix = null;
    /**
     * Starts at 0, so the first animated frame after start updates at once.
     */
    private long nextTickDelay = 0L;
    boolean running = false;
    /**
     * 1 gives word units; any other value, such as the 0 set by ActionDialog, gives
     * colon-separated numbers.
     */
    int format = 1;

    /**
     * Pads to two digits, keeping the sign for small negatives. For example, 5 gives "05", -3
     * gives "-03", and 42 or -12 are appended as they are.
     */
    private static void appendTwoDigits(StringBuffer sb, int value) {
        if (value > -10 && value < 0) {
            sb.append('-').append('0').append(-value);
        } else {
            if (value >= 0 && value < 10) {
                sb.append('0');
            }
            sb.append(value);
        }
    }

    private void refreshText() {
        int days = this.timer.dayOffset;
        synchronized (sharedBuffer) {
            sharedBuffer.setLength(0);
            if (this.prefix != null) {
                sharedBuffer.append(this.prefix);
            }
            // From one day up, only days (and, in format 1, hours) are shown, so minutes and
            // seconds are not displayed.
            if (days > 0) {
                byte hours = this.timer.hours;
                switch (format) {
                    case 1:
                        appendTwoDigits(sharedBuffer, days);
                        sharedBuffer.append(Strings.translate("_timerdays"));
                        sharedBuffer.append(" ");
                        appendTwoDigits(sharedBuffer, hours);
                        sharedBuffer.append(Strings.translate("_timerhours"));
                        break;
                    default:
                        appendTwoDigits(sharedBuffer, days);
                        sharedBuffer.append(" _days");
                }
            } else {
                byte hours = this.timer.hours;
                byte minutes = this.timer.minutes;
                byte seconds = this.timer.seconds;
                if (hours > 0) {
                    switch (format) {
                        case 1:
                            appendTwoDigits(sharedBuffer, hours);
                            sharedBuffer.append(Strings.translate("_timerhours"));
                            sharedBuffer.append(" ");
                            appendTwoDigits(sharedBuffer, minutes);
                            sharedBuffer.append(Strings.translate("_timerminutes"));
                            break;
                        default:
                            appendTwoDigits(sharedBuffer, hours);
                            sharedBuffer.append(":");
                            appendTwoDigits(sharedBuffer, minutes);
                    }
                } else {
                    switch (format) {
                        case 1:
                            // In word form, zero minutes are left out, so 0:45 shows just the
                            // seconds part.
                            if (minutes > 0) {
                                appendTwoDigits(sharedBuffer, minutes);
                                sharedBuffer.append(Strings.translate("_timerminutes"));
                                sharedBuffer.append(" ");
                            }
                            appendTwoDigits(sharedBuffer, seconds);
                            sharedBuffer.append("_timerseconds");
                            break;
                        default:
                            appendTwoDigits(sharedBuffer, minutes);
                            sharedBuffer.append(":");
                            appendTwoDigits(sharedBuffer, seconds);
                    }
                }
            }
            if (this.suffix != null) {
                sharedBuffer.append(this.suffix);
            }
            this.setText(sharedBuffer.toString());
        }
    }

    public final void start(long millis, boolean countUp) {
        // lastTick is the reference point for the first clock-based step in dispatchAnimate.
        this.lastTick = System.currentTimeMillis();
        this.timer = CalendarTime.fromMillis(millis);
        this.running = true;
        this.countUp = countUp;
        this.startTime = System.currentTimeMillis();
        this.refreshText();
    }

    @Override
    protected final void dispatchAnimate(int deltaTime) {
        super.dispatchAnimate(deltaTime);
        if (this.running) {
            // Frame time only decides when to update. The timer itself moves by the clock
            // difference since lastTick, so slow or uneven frames cause no drift.
            this.elapsed += (long) deltaTime;
            if (this.elapsed >= this.nextTickDelay) {
                long currentTime = System.currentTimeMillis();
                if (this.countUp) {
                    // With countUp set, as it stands, the elapsed time is subtracted, so the timer
                    // runs toward zero; otherwise it grows.
                    this.timer.addMillis(-(currentTime - this.lastTick));
                } else {
                    this.timer.addMillis(currentTime - this.lastTick);
                }
                this.lastTick = currentTime;
                this.refreshText();
                this.elapsed = 0L;
                if (this.timer.dayOffset > 0) {
                    if (this.countUp) {
                        // Counting down at day scale, the next repaint is when the sub-hour part
                        // runs out. For example, 1d 02:30:00 waits 1,800,000 ms.
                        this.nextTickDelay = this.timer.minutes * 60000L + this.timer.seconds * 1000L;
                    } else {
                        // Counting the other way at day scale waits for the next full hour. For
                        // example, 1d 02:10:20 waits 3,600,000 - 600,000 - 20,000 = 2,980,000 ms.
                        this.nextTickDelay = 3600000L - this.timer.minutes * 60000L - this.timer.seconds * 1000L;
                    }
                } else if (this.timer.hours > 0) {
                    if (this.countUp) {
                        // Waits until the shown minute changes. For example, 01:20:15 waits 15,000
                        // ms.
                        this.nextTickDelay = this.timer.seconds * 1000L;
                    } else {
                        // Waits for the next full minute. For example, 01:20:15 waits 60,000 -
                        // 15,000 = 45,000 ms.
                        this.nextTickDelay = 60000L - this.timer.seconds * 1000L;
                    }
                } else if (this.timer.minutes <= 0 && this.timer.seconds <= 0 && this.countUp) {
                    this.running = false;
                    if (this.listener != null) {
                        this.listener.onExpired();
                    }
                } else {
                    // Below one hour, updates come every second.
                    this.nextTickDelay = 1000L;
                }
            }
        }
    }
}
