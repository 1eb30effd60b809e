/*
 * Receives the cloud messaging registration id, logs it and sends it to the server;
 * PushTokenCallback logs the reply.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.google.cloud.messaging.RegistrationIdListener;

public final class PushRegistrationListener implements RegistrationIdListener {

	public final void onRegistrationIdReceived(String registrationId) {
		AppShell.getLogger().debug(new StringBuffer("onRegistrationIdReceived: ").append(registrationId).toString());
		UiNavigator.sendPushToken(new PushTokenCallback(this), registrationId);
	}
}
