/*
 * Shows snapshot image bytes in a new SnapshotWindow; null or empty data is ignored. The bytes are
 * decoded with Image.createImage, scaled to two thirds of the frame width with -1 passed for the
 * height, and wrapped in an ImageItem. The item is placed in a window titled "Snapshot", which is
 * then registered and shown. The println calls print progress through these steps to standard
 * output.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class SnapshotHandler
implements SnapshotListener {
    private final ScreenFactory owner;

    SnapshotHandler(ScreenFactory screenFactory) {
        this.owner = screenFactory;
    }

    @Override
    public final void onSnapshot(byte[] imageData) {
        View imageView;
        if (imageData != null && imageData.length > 0) {
            SnapshotWindow snapshotWindow = new SnapshotWindow(this);
            System.out.println(new StringBuffer("test#1: ").append(imageData.length).toString());
            Image image = Image.createImage(imageData, 0, imageData.length);
            System.out.println("test#2");
            Image scaledImage = UiUtils.scaleImage(image, FrameMgr.getWidth() * 2 / 3, -1);
            imageView = new ImageItem(scaledImage);
            System.out.println("test#3");
            imageView.setGravity(3);
            ScreenFactory.getCachedBar(-14);
            snapshotWindow.initializeWithText(imageView, "Snapshot", 545454548, -14, snapshotWindow.autoFocus);
            snapshotWindow.refresh();
            System.out.println("test#4");
            WindowManager.registerWindow(snapshotWindow, null);
            WindowManager.showWindow(snapshotWindow, false, WindowManager.animationOutFlag, true);
        }
    }
}
