/*
 * Fallback listener for the default avatar image: bytes are shown on the parent listener's screen,
 * while null data or a reject is only logged.
 */
package app.ui;

final class DefaultImageListener implements AvatarImageListener {
	private final AvatarRequestListener parent;

	DefaultImageListener(AvatarRequestListener parent) {
		this.parent = parent;
	}

	@Override
	public final void removeOperationClass(Class operationClass) {
	}

	@Override
	public final void notifyOperationClass(Class operationClass, boolean retry) {
		AppShell.getLogger().error(
				new StringBuffer("default image request").append(
						" - reject").toString());
	}

	@Override
	public final void onAvatarImage(byte[] data) {
		if (data != null) {
			// Reaches the screen through the static accessor, since the parent's field is private.
			AvatarRequestListener.getScreen(parent).showAvatar(data);
		} else {
			AppShell.getLogger().error(
					new StringBuffer("default image request - no image")
							.toString());
		}
	}
}
