package app.ui;

public final class GameOverlay extends MenuBarPanel {

	private GameWindow gameWindow;

	public GameOverlay(GameWindow parent) {
		gameWindow = parent;
		// These call the superclass hooks directly because this class overrides onAttached and
		// onDetached as no-ops. They attach icons 8 and 9 from the menu sheet.
		super.onAttached((View) ScreenFactory.createIconItem(ResourceLoader.getSprite(AppContext.MENU_ICONS), 8));
		super.onDetached((View) ScreenFactory.createIconItem(ResourceLoader.getSprite(AppContext.MENU_ICONS), 9));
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
	public final void onAttached(View attachedWindow) {
	}

	@Override
	public final void onDetached(View detachedWindow) {
	}

}
