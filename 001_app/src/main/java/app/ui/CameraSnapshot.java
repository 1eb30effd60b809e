/*
 * Takes one still image from the phone camera and hands the bytes to a SnapshotListener. When
 * AppConfig.videoEnabled is set, the constructor opens a CameraPreviewScreen that renders direct
 * video on the app canvas. Otherwise start() shows an LCDUI Form with the video item and Back and
 * Capture commands, handled in commandAction. takeSnapshot stores the image, stop releases the
 * player, and deliverSnapshot passes the stored bytes, or null, to the listener and then clears
 * them.
 */
package app.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraSnapshot implements CommandListener {
	Player player;
	VideoControl videoControl;
	Command backCommand;
	Command captureCommand;
	private byte[] snapshotData;
	SnapshotListener listener;

	private static void showError(Throwable exception) {
		String text = Strings.localize(new StringBuffer("_camnotinitialized:").append(exception).toString());
		if (AppConfig.videoEnabled) {
			WindowManager.createErrorDialog(text, (ChildListener) null);
		} else {
			String title = Strings.localize("_err");
			Alert dialog = new Alert(title, text, null, null);
			// -2 is Alert.FOREVER, so the alert stays until the user dismisses it.
			dialog.setTimeout(-2);
			FrameMgr.showAlert(dialog);
		}
	}

	/**
	 * Runs under the frame lock, so teardown, canvas restore and delivery happen as one step for
	 * other holders of that lock.
	 */
	private void finishCapture() {
		synchronized (FrameMgr.getLock()) {
			stop();
			FrameMgr.restoreCanvas();
			deliverSnapshot();
		}
	}

	public CameraSnapshot(SnapshotListener listener) {
		this.listener = listener;
		if (AppConfig.videoEnabled) {
			CameraPreviewScreen screen = new CameraPreviewScreen(this);
			WindowManager.registerWindow(screen, null);
			WindowManager.showWindow(screen, true, WindowManager.animationOutFlag, true);
		} else if (!this.start()) {
			Alert dialog = new Alert(Strings.localize("_info"), Strings.localize("_cameranotavailable"), null, null);
			dialog.setTimeout(-2);
			FrameMgr.showAlert(dialog);
		}
	}

	public final boolean start() {
		boolean result = true;
		// Both system properties must report support; otherwise nothing is opened and false is
		// returned.
		if (!MediaSupport.supportsVideoCapture() || !MediaSupport.supportsSnapshot()) {
			result = false;
		} else if (this.player == null) {
			try {
				try {
					player = Manager.createPlayer(AppConfig.videoCaptureUrl);
				} catch (MediaException e) {
					// Falls back to the standard capture locator when the configured one fails.
					player = Manager.createPlayer("capture://video");
				}
				// realize and prefetch come before getControl and start so that the VideoControl
				// can be obtained.
				player.realize();
				player.prefetch();
				videoControl = (VideoControl) ((Controllable) player).getControl("VideoControl");
				if (AppConfig.videoEnabled) {
					videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, AppShell.getCanvas());
				} else {
					Form screen = new Form(Strings.localize("_snapshotcaption"));
					screen.append((Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
					backCommand = new Command(Strings.localize("_bck"), Command.BACK, 0);
					captureCommand = new Command(Strings.localize("_capturephoto"), Command.OK, 0);
					screen.addCommand(backCommand);
					screen.addCommand(captureCommand);
					screen.setCommandListener(this);
					FrameMgr.showScreen(screen);
				}
				player.start();
			} catch (Throwable e) {
				showError(e);
				result = false;
			}
		}
		// Runs even when the player already exists, so calling start again shows a preview that
		// hidePreview had hidden.
		if (videoControl != null) {
			videoControl.setVisible(true);
		}
		return result;
	}

	public final void hidePreview() {
		if (videoControl != null) {
			videoControl.setVisible(false);
		}
	}

	public final void stop() {
		this.hidePreview();
		videoControl = null;
		if (player != null) {
			player.deallocate();
			try {
				player.stop();
			} catch (MediaException mex) {
			}
			// The player is closed and set to null so that the next start() creates a new one.
			player.close();
			player = null;
		}
	}

	public final void commandAction(Command cmd, Displayable s) {
		if (cmd == backCommand) {
			finishCapture();
		} else if (cmd == captureCommand) {
			this.takeSnapshot();
		}
	}

	final void deliverSnapshot() {
		if (listener != null) {
			listener.onSnapshot(snapshotData);
		}
		// Cleared after delivery, so a later delivery without a new capture passes null.
		snapshotData = null;
	}

	public final void takeSnapshot() {
		snapshotData = null;
		try {
			// The property lists encodings separated by spaces. The first entry containing jpeg is
			// used, then jpg, then png, and encoding=png when none match. Example: "encoding=png
			// encoding=jpeg" picks "encoding=jpeg".
			String encodings = System.getProperty("video.snapshot.encodings");
			System.out.println(new StringBuffer("video.snapshot.encodings=").append(encodings).toString());
			String[] items = TextUtil.split(encodings, ' ');
			String format = null;
			if (!AppConfig.CAPTURE_DISABLED) {
				format = MediaSupport.findContaining(items, "jpeg");
				if (format == null) {
					format = MediaSupport.findContaining(items, "jpg");
				}
			}
			if (format == null) {
				format = MediaSupport.findContaining(items, "png");
			}
			if (format == null) {
				format = "encoding=png";
			}
			snapshotData = videoControl.getSnapshot(format);
			// In form mode the snapshot ends the capture at once; in canvas mode the preview
			// screen closes itself.
			if (!AppConfig.videoEnabled) {
				finishCapture();
			}
		} catch (MediaException e) {
			showError(e);
		}
	}
}
