/*
 * Stretches a sprite-sheet skin over its bounds. When it has neither a background nor a
 * foreground, it fills the bounds with its background colour and then with the bitwise complement
 * of that colour.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ImageItem2 extends View {
	
	protected final void dispatchAnimate(int deltaTime) {
	}

	public ImageItem2(SpriteSheet backgroundImage) {
	    this(backgroundImage, (byte)0);
	}
	
	/**
	 * Zero width and height plus fill-parent mean the size comes only from the parent. The byte
	 * argument is ignored.
	 */
	private ImageItem2(SpriteSheet backgroundImage, byte dunno) {
	    setWidth(0);
	    setHeight(0);
		
		setFillParent(true);
		setBackground(backgroundImage);
	}

	public final void draw(Graphics g) {
		if (!super.hasFlag(8192))
			return;

		drawForeground(g);

		Rect dst = bounds;

		if ((background == null) && (foreground == null)) {
			UiUtils.fillRectGradient(g, dst, getBackgroundColor());
			UiUtils.fillRectGradient(g, dst, ~getBackgroundColor());
			return;
		}
		
		// Flag 8388608 selects the filled skin box instead of the outline-only one.
		if (super.hasFlag(8388608)) {
				UiUtils.drawSkinBoxFilled(g, dst, background);
		} else {
				UiUtils.drawSkinBox(g, dst, background);
		}
	}
}
