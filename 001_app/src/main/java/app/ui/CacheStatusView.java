/*
 * Status bar container that paints a translucent bar skin behind its children, then turns
 * translucency off again after they draw.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class CacheStatusView extends ViewGroup {

	private final CacheTicker owner;

	CacheStatusView(CacheTicker owner) {
		this.owner = owner;
	}

	@Override
	public final void draw(Graphics g) {
		if (isVisibleOn(g)) {
			UiUtils.setTranslucency(true);
			UiUtils.drawSkinBoxFilled(g, bounds, Defaults.barSkin);
			super.draw(g);
			UiUtils.setTranslucency(false);
		}
	}
}
