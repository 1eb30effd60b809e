/*
 * Callback that receives the raw avatar bytes answering an AvatarManager.requestAvatarData call.
 */
package app.ui;

public interface AvatarDataListener extends OperationHandler {
    void onAvatarData(byte[] data);
}
