/*
 * Lists copies of the given links so the user can pick one, then opens the chosen link's
 * confirmation dialog. Each copy's tag is its position in items, and handleCommand maps the
 * focused id back to that position.
 */
package app.ui;

import java.util.Vector;

public final class UrlListScreen extends BaseWindow {
    Vector items = new Vector();

    public UrlListScreen(Vector urlItems) {
        ViewGroup container = ScreenFactory.createRowContainer();
        int index = 0;
        while (index < urlItems.size()) {
            UrlLabelItem item = new UrlLabelItem((UrlLabelItem) urlItems.elementAt(index));
            item.setMaxLength(AppConfig.UPLOAD_LIMIT);
            item.setTag(index);
            item.setGravity(6);
            // Selecting a row opens nothing by itself; opening goes through handleCommand and
            // onDetach instead.
            item.openOnSelect = false;
            items.addElement(item);
            ContainerGroup group = new ContainerGroup(item);
            group.setFocusable(true);
            group.setPadding(10, 1, 5, 1);
            group.autoNavigate = false;
            container.addChild(group);
            index++;
        }
        ScreenFactory.getCachedBar(-11);
        initializeWithText(container, "_selecturlscrcaption", 20, -11, true);
    }

    @Override
    public final void onChildEvent(int eventType, View child, View parent) {
        switch (eventType) {
            // Event 7 submits the focused item and event 8 closes the screen.
            case 7:
                submit(getFocusedItemId());
                return;
            case 8:
                close2(0);
                return;
            default:
                return;
        }
    }

    @Override
    protected final void handleCommand(int commandId) {
        // commandId is ignored, and a focused id outside items opens nothing.
        int focused = getFocusedItemId();
        UrlLabelItem item = null;
        if (focused >= 0 && focused < items.size()) {
            item = (UrlLabelItem) items.elementAt(focused);
        }
        if (item != null) {
            item.onDetach();
        }
    }
}
