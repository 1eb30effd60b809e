/*
 * Draws a progress bar through a child canvas that uses this object as its painter. In determinate
 * mode it fills a width proportional to value within minValue..maxValue. In indeterminate mode,
 * where it starts, dispatchAnimate moves a segment back and forth across the track.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ProgressBar extends Container implements Painter {

    protected TextLabel label;

    public int value = 0;
    public int minValue = 0;
    public int maxValue = 100;
    public int steps = 10000;
    public int animOffset = 0;

    private boolean indeterminate;
    /**
     * A negative value makes the moving segment one eighth of the bar width.
     */
    private int fillStartX = -1;

    public final void paint(View view, Graphics g) {
        if(!isVisibleOn(g)) return;

        Rect r = view.bounds;
        int w,x;
        if(indeterminate) {
            if(fillStartX < 0) w = r.width >> 3; else w = fillStartX;

            int ofs = animOffset;
            // animOffset runs from 0 to under 2*steps, and this folds it into a triangle wave.
            // Example: with steps 10000, an offset of 15000 becomes 5000, so the segment travels
            // back.
            if(ofs >= steps) ofs = steps * 2 - ofs;
            // Example: width 80 and segment 10 give ofs 5000 → 5000*70/10000 = 35 px from the left
            // edge.
            x = ofs * (r.width - w) / steps + r.getLeft();
        } else {
            // Rounds down to a whole percent first. Example: value 25 with range 0..200 gives 12,
            // so the fill is 12% of the width.
            int barValue = (value - minValue) * 100 / (maxValue - minValue);
            w = r.width * barValue / 100;
            x = r.getLeft();
        }
        UiUtils.fillGradientBox(g, x, r.getTop(), w, r.height, Defaults.TRACK_COLOR1, Defaults.TRACK_COLOR2, Defaults.FILL_COLOR1, Defaults.FILL_COLOR2);
    }

    protected final void paintBackground(Graphics g) {
        UiUtils.fillGradientRectBlend(g, bounds, Defaults.BG_COLOR1, Defaults.BG_COLOR2, Defaults.BG_COLOR3, Defaults.BG_COLOR4, Defaults.BG_COLOR5);
    }

    public final void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            invalidateBounds();
        }
    }

    public final void setIndeterminate(boolean status) {
        if(indeterminate != status) {
            indeterminate = status;
            invalidateBounds();
        }
    }

    /**
     * deltaTime accumulates and wraps at 2*steps, which keeps the offset in range for paint.
     */
    protected final void dispatchAnimate(int deltaTime) {
        if (indeterminate) {
            animOffset += deltaTime;
            if(animOffset >= steps * 2)
                animOffset %= steps * 2;
            invalidateBounds();
        }
    }

    /**
     * Calls super directly because this class's own setPadding ignores its arguments.
     */
    public final void setPaddingAll(int i) {
        super.setPadding(i, i, i, i);
    }

    /**
     * Intentionally empty, so outside callers cannot change the padding.
     */
    public final void setPadding(int l, int t, int r, int b) {
    }

    public ProgressBar() {
        this((byte)0);
    }

    private ProgressBar(byte dunno) {
        value = 0;
        minValue = 0;
        maxValue = 100;

        invalidateBounds();

        // The canvas fills the bar and is painted by paint, with a centred label on top.
        ViewGroup canvas = new ViewGroup();
        canvas.painter = this;
        canvas.setLayoutSize(-1, -1);

        label = new TextLabel();
        label.setGravity(Graphics.HCENTER | Graphics.VCENTER);
        canvas.appendChild(label);

        setChild(canvas);
        setOutlineProvider(FontStyle.getMediumBold());
        setBackgroundColor(Defaults.PROGRESS_ID);
        setPaddingAll(1);
        label.setText((String) null);

        setIndeterminate(true);
    }
}
