package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <code>View</code> that shows an <code>Image</code> or a frame of a <code>SpriteSheet</code>,
 * centred within its bounds when given a size larger than the content.
 */
public class ImageItem extends View {
	SpriteSheet skin;
	Image image;
	private int frameIndex;
	
	private int getContentWidth() {
		return (skin != null)? skin.getWidth() :
			(image != null? image.getWidth() : bounds.width);
	}
	private int getContentHeight() {
		return (skin != null)? skin.getHeight2() :
			(image != null? image.getHeight() : bounds.height);
	}
	
	public ImageItem(Image image) {
		super();
		setImage(image);
	}
	
	public ImageItem(SpriteSheet imageSet) {
		super();
		setSkin(imageSet);
	}
	
	/**
	 * Draws the image, the current skin frame, or a placeholder when there is neither.
	 */
	@Override
	public void draw(Graphics g) {
		// Hidden? no drawing
		if (isVisibleOn(g)) {
			drawForeground(g);
			// Free space left around the content
			int imgWidthDiff = bounds.width-getHorizontalPadding()-getContentWidth(),
				imgHeightDiff = bounds.height-getVerticalPadding()-getContentHeight();
			// need to clip?
			boolean needRestoreClip = !(imgWidthDiff == 0 && imgHeightDiff == 0);
			// relative positioning
			int relX = bounds.getLeft()+paddingLeft+(imgWidthDiff >> 1), relY = bounds.getTop()+paddingTop+(imgHeightDiff >> 1);
			if (needRestoreClip) {
				UiUtils.pushClip(g);
				UiUtils.clipRectOffset(g, bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
			try {
				if (image == null) {
					if (skin != null) {
						skin.setFrame(frameIndex);
						skin.draw(g, relX, relY);
					} else {
						// The placeholder fills with colour 0, which has zero alpha; with
						// translucency on that fill draws nothing, so only the outline and label
						// show.
						UiUtils.drawPattern(g, bounds, 0, 0xFFFFFF);
						g.setColor(0xFFFFFF);
						// Render NULL image label
						FontStyle.getMediumBold().drawString(g, bounds.getLeft()+bounds.width/2, bounds.getTop()+bounds.height/2, Graphics.HCENTER|Graphics.BASELINE, Strings.localize("_img"));
					}
				} else {
					g.drawImage(image, relX, relY, 0);
				}
			} finally {
				// The clip is popped in finally so the clip stack stays balanced if drawing
				// throws.
				if (needRestoreClip) {
					UiUtils.popClip(g);
				}
			}
		}
	}
	
	@Override
	protected final void onMeasure2(int split, int availSize) {
		int w = 0,h = 0;
		w = Math.max(minWidth, getContentWidth()+getHorizontalPadding());
		h = Math.max(minHeight, getContentHeight()+getVerticalPadding());
		setMeasuredDimension2(View.resolveSize(w, split), View.resolveSize(h, availSize));
	}
	
	/**
	 * @param image null shows a placeholder box
	 */
	public final void setImage(Image image) {
		// Setting an image clears the skin; the two are mutually exclusive.
		if (this.image != image) {
			skin = null;
			this.image = image;
			invalidateBounds();
		}
	}
	
	/**
	 * 
	 * @param imageSet sprite sheet to draw frames from
	 */
	public final void setSkin(SpriteSheet imageSet) {
		if (this.skin != imageSet) {
			this.skin = imageSet;
			image = null;
			invalidateBounds();
		}
	}
	
	/**
	 * 
	 * @param frameNum frame of the skin to draw
	 */
	public final void setFrame(int frameNum) {
		if (skin != null && this.frameIndex != frameNum) {
			this.frameIndex = frameNum;
			invalidateBounds();
		}
	}
	
	/**
	 * Moves to the given row, keeping the current column.
	 */
	public final void setFrameIndex(int frameRow) {
		// Verify
		if (skin != null && frameRow >= 0 && frameRow < skin.rows) {
			// The frame index is laid out row by row, e.g. 4 columns, frame 6 and row 2 give 2*4+2
			// = 10.
			int oldColumn = this.frameIndex%skin.columns;
			this.setFrame(frameRow*skin.columns+oldColumn);
		}
	}
	
	@Override
	protected void dispatchAnimate(int timeMillis) {
	}
}
