// Stand-in for the Android gallery picker the client loads by name and casts to Item
// (com.valvoro.client.j2me.services.photo.android.GalleryPhotoHelper); the maker's own, not published.
// getLayout() opens the "gallery": the image file of this machine named by the system property "gallery.photo",
// else ~/.avatar.png. When that file exists it is picked: the item's command listener is told (from a thread of
// its own) and reads the file through GalleryPhotoInputConnection; otherwise nothing is picked.
// Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.services.photo.android;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public class PhotoHandler extends StringItem {
	private ItemCommandListener listener;

	public PhotoHandler() {
		super(null, null);
	}

	static File photoFile() {
		String path = System.getProperty("gallery.photo");
		return new File(path != null ? path : System.getProperty("user.home") + File.separator + ".avatar.png");
	}

	public void setItemCommandListener(ItemCommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Always returns 0 (LAYOUT_DEFAULT) and opens the picker; MIDP's Item only returns the layout.
	 */
	public int getLayout() {
		if (photoFile().isFile()) {
			// The picker answers later, from its own thread, as the device's gallery does.
			new Thread() {
				public void run() {
					listener.commandAction(new Command(photoFile().getName(), Command.OK, 0), PhotoHandler.this);
				}
			}.start();
		} else {
			System.out.println("[gallery] no photo picked: " + photoFile() + " does not exist");
		}
		return 0;
	}
}
