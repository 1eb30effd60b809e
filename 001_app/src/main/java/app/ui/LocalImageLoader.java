/*
 * Thread that serves one ImageCache load from local storage while holding ImageCache's lock. It
 * reads record 1 of the store named img_ plus the id and rewrites record 2 with the current time.
 * It then reports code 1 with the bytes. Any exception sends the request to the server through
 * ImageCache.requestImage, leaving ImageCache's loading flag set until that fetch ends.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

final class LocalImageLoader extends Thread {

    private final Long id;
    private final ImageResponseListener listener;
    private final Integer width;
    private final Integer height;
    private final boolean reload;

    LocalImageLoader(Long id, ImageResponseListener listener,
                     Integer width, Integer height, boolean reload) {
        this.id = id;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.reload = reload;
    }

    public final void run() {
        ErrorDetail detail;
        byte[] data;
        try {
            synchronized (ImageCache.getLock()) {
                // The store is not created when absent, so an image never saved throws here and
                // takes the server path.
                RecordStore store = RecordStore.openRecordStore(
                        new StringBuffer().append("img_").append(id).toString(), false);
                AppShell.getLogger().debug(new StringBuffer().append("loading cached image ")
                        .append(id).toString());
                data = store.getRecord(1);
                byte[] stamp = ImageCache.currentTimestampBytes();
                store.setRecord(2, stamp, 0, stamp.length);
                store.closeRecordStore();
            }
            detail = new ErrorDetail();
            detail.code = 1;
            ImageCache.onImageLoaded(detail, data);
        } catch (Exception e) {
            AppShell.getLogger().debug(new StringBuffer()
                    .append("Can't locally load image ").append(id).toString());
            e.printStackTrace();
            ImageCache.requestImage(id, width, height, reload);
        }
    }
}
