/*
 * Image item whose every hit test opens the cashdesk and reports the hit as handled.
 */
package app.ui;

final class ActionButton extends ImageItem {
	private final MainMenuScreen screen;

	ActionButton(MainMenuScreen screen, SpriteSheet sprite) {
		super(sprite);
		this.screen = screen;
	}

	@Override
	public final boolean hitTest(MouseAction event) {
		ScreenFactory.showCashdesk();
		return true;
	}
}
