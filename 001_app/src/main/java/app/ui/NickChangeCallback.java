/*
 * Handles a nick change reply. On slot 1 it stores the nick delivered with the reply in
 * ProfileState, which notifies listeners such as ProfileForm, and destroys window 111. Otherwise
 * it shows msg.label in an error dialog.
 */
package app.ui;

/**
 * Callback for nick change operation.
 */
final class NickChangeCallback
		implements NickChangeListener {
	private final ProfileForm form;

	NickChangeCallback(ProfileForm form)
	{
		this.form = form;
	}

	final public void removeOperationClass(Class holder)
	{
	}

	final public void notifyOperationClass(Class holder, boolean remove)
	{
		AppShell.getLogger().error("change nick request - reject");
	}

	final public void onNickResult(ItemRef msg, String nick)
	{
		if (msg.slot == 1) {
			ResourceCache.preload("_changenicksucsess");
			ProfileState.setNick(nick);
			WindowManager.destroyWindowById(111, false);
		} else {
			WindowManager.createErrorDialog(msg.label, (ChildListener) null);
		}
	}
}
