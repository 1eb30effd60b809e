/*
 * Logs the outcome of sending the push token: on success the reply's slot and label, on rejection
 * an error.
 */
package app.ui;

final class PushTokenCallback implements ProfileResultListener {
	private final PushRegistrationListener owner;

	PushTokenCallback(PushRegistrationListener owner) {
		this.owner = owner;
	}

	@Override
	public final void removeOperationClass(Class clazz) {
	}

	@Override
	public final void notifyOperationClass(Class clazz, boolean canceled) {
		AppShell.getLogger().error("setPushNotificationTokenRequest - reject");
	}

	@Override
	public final void onResult(ItemRef result) {
		AppShell.getLogger().debug(new StringBuffer("setPushNotificationTokenResponse: ").append(result.slot).append(" ").append(result.label).toString());
	}
}
