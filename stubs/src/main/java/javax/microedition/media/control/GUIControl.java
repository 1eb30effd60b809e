// Stand-in for JSR-135 (MMAPI) javax.microedition.media.control.GUIControl, which MicroEmulator 2.0.4 lacks
// (microemu-jsr-135 is not on Maven Central). Only the members app.ui.CameraSnapshot calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
