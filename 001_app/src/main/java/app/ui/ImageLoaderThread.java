package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Background thread that decodes a raw byte array into a {@link javax.microedition.lcdui.Image},
 * scales it to fit the preview {@link ImageItem}, and places the result in the item.
 *
 * <ol>
 *   <li>Shows an empty notice using {@link WindowManager#createNotice(String, Image)} inside
 *       a {@code synchronized} block on {@link FrameMgr#getLock()}.</li>
 *   <li>Decodes the image and scales it to the {@link ImageItem}'s measured width.</li>
 *   <li>Calls {@link WindowManager#refreshMainScreen()} and sets the decoded image on the item,
 *       within a second {@code synchronized} block.</li>
 * </ol>
 */
final class ImageLoaderThread extends Thread {

    /** The parent screen whose image data and image item this thread updates. */
    private final SnapshotScreen screen;

    /**
     * Constructs the loader thread for the given {@link SnapshotScreen}.
     *
     * @param screen the screen whose bytes will be decoded and whose image item will be filled
     */
    ImageLoaderThread(SnapshotScreen screen) {
        this.screen = screen;
    }

    /**
     * Decodes and places the image on the preview item.
     *
     * <p>The decoding runs outside the lock; only the UI updates are synchronized.
     */
    @Override
    public final void run() {
        synchronized (FrameMgr.getLock()) {
            // The notice is shown under the lock that guards UI state.
            WindowManager.createNotice("", null);
        }

        // The decode and scale run outside the lock so the UI is not blocked; a bad byte array
        // makes createImage throw and end the thread.
        Image image = Image.createImage(
                SnapshotScreen.getImageData(screen), 0, SnapshotScreen.getImageData(screen).length);
        // The image is scaled to the item's measured width; -1 is passed for the height.
        image = UiUtils.scaleImage(image, SnapshotScreen.getImageItem(screen).measuredWidth, -1);

        synchronized (FrameMgr.getLock()) {
            WindowManager.refreshMainScreen();
            // The image is set under the same lock the UI uses.
            SnapshotScreen.getImageItem(screen).setImage(image);
        }
    }
}
