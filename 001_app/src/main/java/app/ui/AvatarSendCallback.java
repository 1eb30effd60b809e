/*
 * Receives the server's reply to an avatar upload started by UserProfileScreen.onPhotoConnection;
 * only a reply code of 3 makes the screen call refreshPhotoTask.
 */
package app.ui;

final class AvatarSendCallback implements RequestResponseListener { 
    private final UserProfileScreen owner;

    AvatarSendCallback(UserProfileScreen profileScreen) {
        owner = profileScreen;
    }

    @Override
    public final void onRequestResponse(ErrorDetail error) {
        if (error.code == 3)
            owner.refreshPhotoTask();
    }

    @Override
    public final void notifyOperationClass(Class req, boolean p) {
    }

    @Override
    public final void removeOperationClass(Class req) {
    }
}
