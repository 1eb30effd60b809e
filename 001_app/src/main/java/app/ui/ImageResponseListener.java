/*
 * Receives the status and bytes of a finished image load, whether served locally or from the
 * server.
 */
package app.ui;

public interface ImageResponseListener extends OperationHandler {
    void onImageResponse(ErrorDetail error, byte[] data);
}
