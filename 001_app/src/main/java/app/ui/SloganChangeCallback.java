/*
 * Handles the slogan change reply. Slot 1 only preloads the success resource, leaving ProfileState
 * and open windows unchanged. Other slots show msg.label in an error dialog, and a rejection is
 * only logged.
 */
package app.ui;

/**
 * Callback for slogan change operation.
 */
final class SloganChangeCallback
		implements SloganChangeListener {
	private final ProfileForm form;

	SloganChangeCallback(ProfileForm form)
	{
		this.form = form;
	}

	final public void removeOperationClass(Class holder)
	{
	}

	final public void notifyOperationClass(Class holder, boolean remove)
	{
		AppShell.getLogger().error("changeSloganRequest - reject");
	}

	final public void onSloganResult(ItemRef msg)
	{
		if (msg.slot == 1) {
			ResourceCache.preload("_changeslogansuccess");
		} else {
			WindowManager.createErrorDialog(msg.label, (ChildListener) null);
		}
	}
}
