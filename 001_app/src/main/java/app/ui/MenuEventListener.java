/*
 * On event type 2, reads the sending window's result code. Codes 1 and 2 each open a
 * UserProfileScreen for the current nick and ProfileState.getRewardedVideoAppId(), passing the
 * code along; other codes and other event types do nothing.
 */
package app.ui;

final class MenuEventListener implements ChildListener {
    private final AvatarSetupThread owner;

    MenuEventListener(AvatarSetupThread o) {
        this.owner = o;
    }

    @Override
    public final void onChildEvent(int typeX, View evID, View serviceData) {
        switch (typeX) {
            case 2:
                // The sender is cast to BaseWindow, so type-2 events must come from one.
                int resCode = ((BaseWindow) evID).resultCode;
                switch (resCode) {
                    case 1:
                        new UserProfileScreen(ProfileState.getNick(), ProfileState.getRewardedVideoAppId(), resCode);
                        break;
                    case 2:
                        new UserProfileScreen(ProfileState.getNick(), ProfileState.getRewardedVideoAppId(), resCode);
                        break;
                }
        }
    }
}
