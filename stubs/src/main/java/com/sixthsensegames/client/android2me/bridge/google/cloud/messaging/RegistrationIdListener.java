// Stand-in for the maker's Android push (cloud messaging) bridge callback (not published); implemented by
// app.ui.PushRegistrationListener.
package com.sixthsensegames.client.android2me.bridge.google.cloud.messaging;

public interface RegistrationIdListener {
	void onRegistrationIdReceived(String registrationId);
}
