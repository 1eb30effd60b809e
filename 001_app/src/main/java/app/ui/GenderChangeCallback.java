/*
 * Handles the reply to a gender change. On slot 1 it reads the form's dropdown selection when the
 * reply arrives, not when the request was made, stores it in ProfileState and destroys window 111.
 * Other slots show msg.label as an error dialog, and a rejection is only logged.
 */
package app.ui;

/**
 * Callback for gender change operation.
 */
final class GenderChangeCallback
		implements GenderChangeListener {
	private final ProfileForm form;

	GenderChangeCallback(ProfileForm form)
	{
		this.form = form;
	}

	final public void removeOperationClass(Class holder)
	{
	}

	final public void notifyOperationClass(Class holder, boolean remove)
	{
		AppShell.getLogger().error("change gender request - reject");
	}

	final public void onGenderResult(ItemRef msg)
	{
		if (msg.slot == 1) {
			ResourceCache.preload("_changegendersucsess");
			ProfileState.setGender(ProfileForm.getGenderField(form).selectedIndex);
			WindowManager.destroyWindowById(111, false);
		} else {
			WindowManager.createErrorDialog(msg.label, (ChildListener) null);
		}
	}
}
