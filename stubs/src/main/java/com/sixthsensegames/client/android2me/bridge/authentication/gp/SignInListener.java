// Stand-in for the maker's Android Google sign-in bridge callback (not published); implemented by app.ui.GpSignInListener.
package com.sixthsensegames.client.android2me.bridge.authentication.gp;

public interface SignInListener {
	void onSignedIn();

	void onSignedOut(boolean flag);
}
