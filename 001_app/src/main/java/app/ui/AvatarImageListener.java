/*
 * Callback that receives the raw image bytes answering an AvatarManager.requestAvatarImage call.
 */
package app.ui;

public interface AvatarImageListener extends OperationHandler {
    void onAvatarImage(byte[] data);
}
