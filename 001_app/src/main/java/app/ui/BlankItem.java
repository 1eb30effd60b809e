package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A non-visual item for creating simple gaps, margins etc.
 * It draws nothing.
 */
public final class BlankItem extends Slider {
	public BlankItem() {
		super();
		// A fixed height of 4 gives the gap.
		setHeight(4);
	}
	
	@Override
	public final void draw(Graphics g) {}
	
	@Override
	final protected int getTrackLength() {
		// The track length is the view's full width.
		return bounds.width;
	}
	
	@Override
	final protected void dispatchAnimate(int at) {}
}
