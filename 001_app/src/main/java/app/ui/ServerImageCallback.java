/*
 * Completes a server image fetch for one id. On code 1 it stores the bytes and then a timestamp in
 * that id's record store, the layout LocalImageLoader reads. Whatever the outcome, it forwards the
 * result to ImageCache.onImageLoaded so the next queued load can start.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

final class ServerImageCallback implements ImageResponseListener {

    private final Long id;

    ServerImageCallback(Long id) {
        this.id = id;
    }

    public final void removeOperationClass(Class clazz) {
        // no-op
    }

    /**
     * A refused registration is reported as code -1 with no data, which still advances the
     * ImageCache queue.
     */
    public final void notifyOperationClass(Class clazz, boolean rejected) {
        AppShell.getLogger().error("requestImageFromServer - reject");
        ErrorDetail error = new ErrorDetail();
        error.code = -1;
        error.message = "requestImageFromServer - reject";
        ImageCache.onImageLoaded(error, null);
    }

    public final void onImageResponse(ErrorDetail detail, byte[] data) {
        AppShell.getLogger().debug(new StringBuffer().append("got image response: ")
                .append(detail.code).append(" ").append(detail.message).append(" ")
                .append(data).toString());

        if (detail.code == 1) {
            try {
                synchronized (ImageCache.getLock()) {
                    RecordStore store = RecordStore.openRecordStore(
                            new StringBuffer().append("img_").append(id).toString(), true);
                    store.addRecord(data, 0, data.length);
                    byte[] stamp = ImageCache.currentTimestampBytes();
                    store.addRecord(stamp, 0, stamp.length);
                    store.closeRecordStore();
                }
            } catch (Exception error) {
                // A failed save is only logged; the bytes are still forwarded below.
                AppShell.getLogger().error(new StringBuffer().append("Error saving image ")
                        .append(id).append(": ").append(error.toString()).toString());
                error.printStackTrace();
            }
        }

        ImageCache.onImageLoaded(detail, data);
    }
}
