/*
 * Callback for an image request: it gets the loaded Image, or is told the request was dismissed.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public interface ImageCallback {
	public void onImageLoaded(Image img);
	public void onDismissed();
}
