// Stand-in for JSR-135 (MMAPI) javax.microedition.media.control.VideoControl, which MicroEmulator 2.0.4 lacks
// (microemu-jsr-135 is not on Maven Central). Only the members app.ui.CameraSnapshot and
// app.ui.CameraPreviewScreen call.
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {
	int USE_DIRECT_VIDEO = 1;

	byte[] getSnapshot(String imageType) throws MediaException;

	void setVisible(boolean visible);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	int getDisplayX();

	int getDisplayY();

	int getDisplayWidth();

	int getDisplayHeight();
}
