package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Dialog that previews a captured snapshot.
 *
 * <p>The preview layout is a two-row {@link GridView}:
 * <ul>
 *   <li>Row 0: an {@link ImageItem} that shows the image decoded from the raw bytes by
 *       {@link ImageLoaderThread}.</li>
 *   <li>Row 1: a row container holding the caller-supplied action item.</li>
 * </ul>
 *
 * <p>The decoding is deferred to a background thread that is started when
 * {@link #onActiveChanged(boolean)} is first called.
 *
 * <p>Command 8 (Back/Close) is resolved through {@link #onChildEvent(int, View, View)};
 * {@link #handleCommand(int)} does nothing.
 */
public final class SnapshotScreen extends BaseWindow {

    /** Raw bytes of the captured frame, decoded on the background thread. */
    private byte[] imageData;

    /** The image item widget displaying the preview. */
    private ImageItem imageItem;

    /** Listener passed to a new {@link CameraSnapshot} when the dialog is closed. */
    private SnapshotListener source;

    /**
     * Guard flag that ensures the background loader thread is started exactly once,
     * even if {@link #onActiveChanged(boolean)} fires multiple times.
     */
    boolean loading = false;

    /** The grid holding the preview image (row 0) and the action items (row 1). */
    private GridView layout;

    /**
     * Constructs the snapshot preview dialog.
     *
     * <p>Creates the grid layout with an empty image item in row 0 and the action item in
     * row 1, then initialises the window with the {@code _snapshotpreviewcaption} title key.
     *
     * @param imageData  the raw bytes of the captured frame
     * @param source     the {@link SnapshotListener} handed to a new {@link CameraSnapshot}
     *                   when the dialog is closed
     * @param args       action items (Button objects or Strings to be localized); only the
     *                   first is used
     * @param positions  tags for the action items
     * @param listener   the {@link ChildListener} set on the action item
     */
    public SnapshotScreen(byte[] imageData, SnapshotListener source, Object[] args, int[] positions, ChildListener listener) {
        this.imageData = imageData;
        this.source = source;

        ScreenFactory.getCachedBar(-14);
        // One column and two rows: the image above and the action row below.
        layout = new GridView(new int[]{-200}, new int[]{-200, -201});

        // The item starts without an image; ImageLoaderThread sets one later.
        imageItem = new ImageItem((Image) null);
        imageItem.setPaddingAll(1);
        imageItem.setFillParent(true);

        layout.placeCell(imageItem, 0, 0); // row 0: image preview

        Button[] buttons = new Button[1];

        // Only args[0] and positions[0] are read, so both arrays need at least one element and the
        // rest are ignored.
        for (int i = 0; i <= 0; i++) {
            Button btn;
            if (args[i] instanceof Button) {
                btn = (Button) args[i];
            } else {
                btn = ScreenFactory.createItem(String.valueOf(args[i]), -2);
            }
            btn.setTag(positions[i]);
            btn.setGravity(3);
            buttons[i] = btn;
        }

        for (int i = 0; i <= 0; i++) {
            buttons[i].changeNotifier = listener;
        }

        ViewGroup buttonRow = ScreenFactory.createRowContainer();
        buttonRow.addChildren(buttons);
        layout.placeCell(buttonRow, 0, 1); // row 1: action items

        initializeWithText(layout, "_snapshotpreviewcaption", 34, -14, autoFocus);
    }

    /**
     * Accessor used by {@link ImageLoaderThread} to read the raw image bytes.
     *
     * @param snapshotScreen the {@code SnapshotScreen} instance to read from
     * @return the image byte array
     */
    static byte[] getImageData(SnapshotScreen snapshotScreen) {
        return snapshotScreen.imageData;
    }

    /**
     * Accessor used by {@link ImageLoaderThread} to retrieve the {@link ImageItem} widget
     * to update once decoding is complete.
     *
     * @param snapshotScreen the {@code SnapshotScreen} instance to read from
     * @return the {@link ImageItem} used as the preview widget
     */
    static ImageItem getImageItem(SnapshotScreen snapshotScreen) {
        return snapshotScreen.imageItem;
    }

    /**
     * Handles the "Close/Back" command (8): closes this dialog and creates a new
     * {@link CameraSnapshot} with the same {@link SnapshotListener}.
     *
     * @param event  the command identifier
     * @param source the view that fired the event
     * @param target unused
     */
    @Override
    public final void onChildEvent(int event, View source, View target) {
        if (event == 8) {
            // The dialog closes first, then a new CameraSnapshot is created with the same
            // listener.
            close2(0);
            SnapshotListener sl = this.source;
            new CameraSnapshot(sl);
        }
    }

    /** No-op: all command handling is done via {@link #onChildEvent(int, View, View)}. */
    @Override
    protected final void handleCommand(int itemId) {
    }

    /**
     * Starts {@link ImageLoaderThread} on the first call; later calls only pass the state on
     * to the base class.
     *
     * @param active {@code true} when the window becomes active
     */
    @Override
    protected final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // The flag keeps the bytes from being decoded more than once when the active state changes
        // again.
        if (!loading) {
            loading = true;
            new ImageLoaderThread(this).start();
        }
    }
}
