/*
 * Uploads a captured photo when the user picks the snapshot preview's option, event 1 from the
 * item tagged 2, closing the preview first; AvatarUploadStepCallback takes the reply.
 */
package app.ui;

final class AvatarUploadListener implements ChildListener {
    /**
     * Package-visible so AvatarUploadStepCallback can reach the screen through this listener.
     */
    final UserProfileScreen owner;
    private final byte[] photoBytes;
    
    AvatarUploadListener(UserProfileScreen profileScreen, byte[] photoData) {
        owner = profileScreen;
        photoBytes = photoData;
    }
    
    @Override
    public final void onChildEvent(int editProfileFlag, View container, View item) {
        if (editProfileFlag == 1 && item.getTag() == 2) {
            ((BaseWindow)item.getTopParent()).close2(0);
            AppShell.getLogger().debug(new StringBuffer().append("Sending avatar to server: ").append(photoBytes.length).toString());
            AvatarManager.sendRequest(new AvatarUploadStepCallback(this), photoBytes, null);
        }
    }
}
