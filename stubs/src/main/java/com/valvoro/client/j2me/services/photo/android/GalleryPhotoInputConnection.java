// Stand-in for the Android gallery photo connection the client loads by name (app.ui.GalleryPhotoCommandListener);
// the maker's own, not published. It reads the image file picked by PhotoHandler.
package com.valvoro.client.j2me.services.photo.android;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.InputConnection;

public class GalleryPhotoInputConnection implements InputConnection {
	private InputStream in;

	public InputStream openInputStream() throws IOException {
		in = new FileInputStream(PhotoHandler.photoFile());
		return in;
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	/**
	 * Closes the last stream opened, whereas in GCF a stream stays usable after the connection's
	 * close().
	 */
	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
