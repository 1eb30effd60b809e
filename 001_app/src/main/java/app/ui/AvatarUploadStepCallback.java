/*
 * Handles the reply to an upload sent by AvatarUploadListener and reaches the profile screen
 * through that listener's owner; only a reply code of 3 calls refreshPhotoTask.
 */
package app.ui;

final class AvatarUploadStepCallback implements RequestResponseListener {
    private final AvatarUploadListener uploadOwner;
    
    AvatarUploadStepCallback(AvatarUploadListener uploadHandler) {
        uploadOwner = uploadHandler;
    }
    
    @Override
    public final void notifyOperationClass(Class clazz, boolean flag) {
    }
    
    @Override
    public final void removeOperationClass(Class clazz) {
    }
    
    @Override
    public final void onRequestResponse(ErrorDetail responseData) {
        if (responseData.code == 3)
            uploadOwner.owner.refreshPhotoTask();
    }
}
