// Stand-in for the maker's Android Google sign-in bridge interface (not published); used by app.ui.GpAuthManager
// and app.ui.GpTokenThread.
package com.sixthsensegames.client.android2me.bridge.authentication.gp;

public interface GpBridge {
	void setSignInListener(SignInListener listener);

	void signIn();

	String refreshAccessToken();

	String getGpId();

	String getNickname();

	Long getBirthday();

	String getGender();

	String resolveAvatarUrl();
}
