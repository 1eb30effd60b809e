package app.ui;

public final class GameOverlay extends MenuBarPanel {

	private GameWindow gameWindow;

	public GameOverlay(GameWindow parent) {
		gameWindow = parent;
		// These call the superclass setters directly because this class overrides setRightSoftkey
		// and setLeftSoftkey as no-ops. They attach icons 8 and 9 from the menu sheet.
		super.setRightSoftkey((View) ScreenFactory.createIconItem(ResourceLoader.getSprite(AppContext.MENU_ICONS), 8));
		super.setLeftSoftkey((View) ScreenFactory.createIconItem(ResourceLoader.getSprite(AppContext.MENU_ICONS), 9));
		setShowingState(true);
	}

	/**
	 * Never consumes a key, so key presses always pass on to other handlers.
	 */
	@Override
	public final boolean dispatchKeyDown(int key) {
		return false;
	}

	@Override
	public final void setRightSoftkey(View attachedWindow) {
	}

	@Override
	public final void setLeftSoftkey(View detachedWindow) {
	}

}
