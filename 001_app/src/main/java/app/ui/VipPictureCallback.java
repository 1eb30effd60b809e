/*
 * Adds a downloaded picture to the VIP screen's picture panel; a rejected request is only logged.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class VipPictureCallback implements ImageResponseListener {

    private final VipStatusesScreen screen;

    VipPictureCallback(VipStatusesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void removeOperationClass(Class operationClass) {
    }

    @Override
    public final void notifyOperationClass(Class operationClass, boolean reject) {
        AppShell.getLogger()
            .error("VipStatusesScreen: request vip image - reject");
    }

    @Override
    public final void onImageResponse(ErrorDetail error, byte[] graphics) {
        // A null array leaves the screen unchanged. Otherwise the image is decoded and the panel
        // changed under the frame lock, and then the screen rebuilds its items.
        if(graphics != null) {
            synchronized(FrameMgr.getLock()) {
                Image img = Image.createImage(graphics, 0, graphics.length);
                View picture = new ImageItem(img);
                picture.setGravity(3);
                screen.picturePanel.addChild(picture);
                screen.rebuildItems();
            }
        }
    }
}
