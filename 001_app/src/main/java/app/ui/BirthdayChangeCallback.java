/*
 * Handles the server's answer to a birthday change. When the reply's slot is 1, it stores the
 * birthday fixed at construction in ProfileState, which notifies property listeners, and destroys
 * window 111. Any other slot shows msg.label in an error dialog, and a rejected operation is only
 * logged.
 */
package app.ui;

/**
 * Callback for birthday change operation.
 */
final class BirthdayChangeCallback
		implements BirthdayChangeListener {
	private final ProfileForm form;
	private final long birthday;

	BirthdayChangeCallback(ProfileForm form, long birthday)
	{
		this.form = form;
		this.birthday = birthday;
	}

	final public void removeOperationClass(Class holder)
	{
	}

	final public void notifyOperationClass(Class holder, boolean remove)
	{
		AppShell.getLogger().error("changeBirthdayRequest - reject");
	}

	final public void onBirthdayResult(ItemRef msg)
	{
		if (msg.slot == 1) {
			ResourceCache.preload("_changebirthdaysuccess");
			ProfileState.setBirthday(birthday);
			WindowManager.destroyWindowById(111, false);
		} else {
			WindowManager.createErrorDialog(msg.label, (ChildListener) null);
		}
	}
}
