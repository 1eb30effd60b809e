/*
 * Item command handler that, on any command, builds a gallery photo InputConnection by class name
 * at run time and passes it to the wrapped GalleryPhotoListener. The command and item arguments
 * are not used.
 */
package app.ui;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class GalleryPhotoCommandListener implements ItemCommandListener {
    
    private final GalleryPhotoListener photoListener;

    public GalleryPhotoCommandListener(GalleryPhotoListener listener) {
        photoListener = listener;
    }

    public final void commandAction(Command command, Item item) {
        InputConnection conn = null;
        try {
            // If the class is absent or can't be instantiated, an exception is thrown, the catch
            // below prints it, and conn stays null, so the listener is not called.
            Class imCls = Class.forName("com.valvoro.client.j2me.services.photo.android.GalleryPhotoInputConnection");
            if (imCls != null) {
                conn = (InputConnection) imCls.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (conn != null) {
            photoListener.onPhotoConnection(conn);
        }
    }
}
