/*
 * Attached to the profile-load error dialog by UserProfileScreen.onMemberResult; event 2 from it
 * closes the profile screen.
 */
package app.ui;

final class ProfileRefreshListener implements ChildListener { 
    private final UserProfileScreen owner;

    ProfileRefreshListener(UserProfileScreen profileScreen) {
        owner = profileScreen;
    }

    @Override
    public final void onChildEvent(int editProfileFlag, View container, View item) {
        if (editProfileFlag == 2)
            owner.close2(0);
    }
}
