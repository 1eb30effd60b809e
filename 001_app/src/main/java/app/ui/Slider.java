/*
 * Abstract slider whose value is clamped against maxValue. A pointer hit sets hovered, and drag
 * turns a pixel movement into a value change scaled by the track. Every change notifies 9, and
 * drag also notifies 14. Subclasses supply the track length used for the thumb size.
 */
package app.ui;

public abstract class Slider extends View {

    public int value;
    public int maxValue;
    
    /* previous logical value */ 
    int previousValue;

    private boolean hovered;

    public final boolean hitTest(MouseAction action) {
    	hovered = containsEvent(action);
        return hovered;
    }

    public boolean handleKeyEvent(MouseAction action) {
        return hovered;
    }

    protected abstract int getTrackLength();

    /**
     * Returns false when the clamped value is unchanged. Otherwise it records the old value before
     * notifying.
     */
    public final boolean setValue(int newVal) {
        int oldVal = value;
        value = UiUtils.clamp(newVal, maxValue);

        if (value ==  oldVal)
            return false;

        invalidateBounds();
        previousValue = oldVal;        
        notifyChange(9);
        
        return true;
    }
    
    /**
     * Resets the value to 0 and sets it again, so the old value is clamped to the new maximum and
     * listeners are notified.
     */
    public final void setMaxValue(int newMax) {
        if(maxValue != newMax) {
            maxValue = newMax;
            int val = value;
            value = 0;
            setValue(val);
            invalidateBounds();
        }
    }

    public final boolean handleFocusEvent(MouseAction action) {
    	hovered = false;
        return super.handleFocusEvent(action);
    }
    
    /**
     * Example: maxValue 100, height 110 and thumb 10 give size 100, so dt 5 moves the value by 5.
     */
    protected final void drag(int dt) {
    	if(!hovered) return;

    	// compute delta
    	int size = bounds.height - thumbSize();
    	int delta = dt * maxValue / size;
    	
    	if(setValue(value + delta))
	        notifyChange(14);
    }
    
    /**
     * The thumb shrinks as the range grows. Example: length 100 and max 300 give 10000/400 = 25.
     * The result is never below 3.
     */
    protected final int thumbSize() {
        int size = 3;
        if(maxValue != 0) {
            int length = getTrackLength();
            size = length * length / (maxValue + length);
            if(size > length) size = length;
        }
        if(size < 3) size = 3;
        return size;
    }

    {
    	maxValue = 0;
    	value = 0;
    	previousValue = 0;
    	hovered = false;
    }

}
