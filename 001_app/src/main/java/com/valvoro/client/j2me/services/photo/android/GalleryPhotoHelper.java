/*
 * Creates the PhotoHandler item by reflection and sets a GalleryPhotoCommandListener wrapping the
 * listener as its command listener.
 */
package com.valvoro.client.j2me.services.photo.android;

import javax.microedition.lcdui.Item;

import app.ui.GalleryPhotoCommandListener;

public class GalleryPhotoHelper {

    /**
     * Attaches the given photo listener to the photo handler, if the handler is available.
     */
    public static void attachPhotoListener(GalleryPhotoListener listener) {
        Item photoHandler = null;
        try {
            Class<?> phClass = Class.forName("com.valvoro.client.j2me.services.photo.android.PhotoHandler");
            if (phClass != null) {
                photoHandler = (Item) phClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (photoHandler != null && listener != null) {
            photoHandler.setItemCommandListener(new GalleryPhotoCommandListener(listener));
            photoHandler.getLayout();
        }
    }
}
