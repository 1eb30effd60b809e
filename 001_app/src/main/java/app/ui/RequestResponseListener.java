package app.ui;

/**
 * Receives the outcome of AvatarManager.sendRequest, delivered from onError.
 */
public interface RequestResponseListener extends OperationHandler {
    void onRequestResponse(ErrorDetail error);
}
