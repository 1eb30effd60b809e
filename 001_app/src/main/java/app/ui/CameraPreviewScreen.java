/*
 * Canvas window used when direct video is enabled. It starts the camera on first activation, lays
 * out a preview cell above a snapshot button, and on each paint keeps the video overlay aligned
 * with that cell. Pressing the button takes a snapshot and closes the window. Closing stops the
 * player and passes the snapshot, or null, to the listener.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

final class CameraPreviewScreen extends BaseWindow implements Painter {

	private final CameraSnapshot camera;
	private GridView commands;
	private Button snapButton;

	public CameraPreviewScreen(CameraSnapshot camera) {
		this.camera = camera;
		ScreenFactory.getCachedBar(-14);
		commands = new GridView(
				new int[] { -200 },
				new int[] { -200, -201 });
		snapButton = ScreenFactory.createSizedItem("_makesnapshot", 1, 3);
		commands.placeCell(snapButton, 0, 1);
		initializeWithText(commands, "_snapshotcaption", 33, -14, autoFocus);
	}

	@Override
	public final void onChildEvent(int event, View child, View sender) {
		if (event == 8) {
			close2(0);
		} else if (event == 1 && sender.getTag() == 1) {
			camera.takeSnapshot();
			close2(1);
		}
	}

	@Override
	public final void paint(View sender, Graphics g) {
		if (sender.isVisibleOn(g)) {
			VideoControl videoControl = camera.videoControl;
			if (videoControl != null) {
				// The overlay is placed in screen coordinates, so offsets are taken relative to
				// the root rather than the parent.
				int left = sender.getLeftOffsetTo(null);
				int top = sender.getTopOffsetTo((View) null);
				// Location and size are reset only when they differ, which avoids media calls on
				// every repaint.
				if (videoControl.getDisplayX() != left || videoControl.getDisplayY() != top) {
					videoControl.setDisplayLocation(left, top);
				}
				if (videoControl.getDisplayWidth() != sender.measuredWidth || videoControl.getDisplayHeight() != sender.measuredHeight) {
					try {
						videoControl.setDisplaySize(sender.measuredWidth, sender.measuredHeight);
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected final void onActiveChanged(boolean active) {
		super.onActiveChanged(active);
		// A null player means the camera is not running, so activating again after a successful
		// start does not place cells twice.
		if (this.camera.player == null) {
			if (this.camera.start()) {
				ViewGroup preview = new ViewGroup();
				preview.setFillParent(true);
				preview.painter = this;
				commands.placeCell(preview, 0, 0);
			} else {
				View message = new WrappedText("_cameranotavailable");
				message.setGravity(3);
				commands.placeCell(message, 0, 0);
				// Without a camera, the button is disabled and unfocusable, which leaves closing
				// as the only action.
				snapButton.setEnabledState(false);
				snapButton.setFocusable(false);
			}
		}
	}

	@Override
	protected final void handleCommand(int command) {
	}

	@Override
	protected final void onEnter() {
		// Hides the video overlay while the screen is entered.
		this.camera.hidePreview();
	}

	@Override
	protected final void onClose() {
		this.camera.stop();
		this.camera.deliverSnapshot();
	}
}
