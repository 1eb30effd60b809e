package com.valvoro.client.j2me.services.photo.android;

import javax.microedition.io.InputConnection;

/**
 * Callback receiving the connection to a photo chosen on the device.
 */
public interface GalleryPhotoListener {
    
    /**
     * Called when photo image connection is received. 
     */
    void onPhotoConnection(InputConnection photoConnection);
}
