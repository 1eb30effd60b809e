/*
 * Avatar image item on the main menu that draws a gradient border when flag 8192 is set and opens
 * network window 111 on any hit.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageBanner extends ImageItem {
	private final MainMenuScreen screen;

	ImageBanner(MainMenuScreen screen, Image img) {
		super(img);
		this.screen = screen;
	}

	@Override
	public final void draw(Graphics g) {
		super.draw(g);
		if (super.hasFlag(8192)) {
			UiUtils.fillRectGradient(g, bounds, AppConfig.avatarBorderColor);
		}
	}

	@Override
	public final boolean hitTest(MouseAction event) {
		WindowManager.showNetworkWindow(111, null, true);
		return true;
	}
}
