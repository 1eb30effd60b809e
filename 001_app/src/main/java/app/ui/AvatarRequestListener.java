/*
 * Handles the reply to the main menu's user avatar request, passing image bytes to the screen or
 * falling back to a default image.
 */
package app.ui;

final class AvatarRequestListener implements AvatarDataListener {
	private final MainMenuScreen screen;
	private final int requestSize;

	AvatarRequestListener(MainMenuScreen screen, int requestSize) {
		this.screen = screen;
		this.requestSize = requestSize;
	}

	static MainMenuScreen getScreen(AvatarRequestListener listener) {
		return listener.screen;
	}

	@Override
	public final void removeOperationClass(Class operationClass) {
	}

	@Override
	public final void notifyOperationClass(Class operationClass, boolean retry) {
		AppShell.getLogger().error(
				new StringBuffer("user avatar request").append(
						" - reject").toString());
		// MainMenuScreen.onToggle reads this flag to ask again once the user is authenticated.
		screen.avatarRefused = true;
	}

	@Override
	public final void onAvatarData(byte[] data) {
		if (data != null) {
			screen.showAvatar(data);
		} else {
			// Null data means no user avatar, so the default image is requested at the same size
			// and shown on this listener's screen.
			AvatarManager.requestAvatarImage(requestSize, new DefaultImageListener(this));
		}
	}
}
