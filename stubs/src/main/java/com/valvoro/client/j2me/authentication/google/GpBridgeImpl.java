// Stand-in for the Android Google sign-in bridge the client loads by name (app.ui.GpAuthManager); the maker's own,
// not published. It signs in the local user of this machine (System property user.name) with the token
// "local:<user>", which the stand-in game server accepts. No birthday, gender or avatar is known.
package com.valvoro.client.j2me.authentication.google;

import com.sixthsensegames.client.android2me.bridge.authentication.gp.GpBridge;
import com.sixthsensegames.client.android2me.bridge.authentication.gp.SignInListener;

public class GpBridgeImpl implements GpBridge {
	private SignInListener listener;

	public void setSignInListener(SignInListener listener) {
		this.listener = listener;
	}

	public void signIn() {
		listener.onSignedIn();
	}

	public String refreshAccessToken() {
		return "local:" + getGpId();
	}

	public String getGpId() {
		return System.getProperty("user.name");
	}

	public String getNickname() {
		return getGpId();
	}

	public Long getBirthday() {
		return null;
	}

	public String getGender() {
		return null;
	}

	public String resolveAvatarUrl() {
		return null;
	}
}
