/*
 * Shows a list of ActionItems grouped by an ActionModel, and lets the user pick one by focus or by
 * pressing its shortcut key. setModel asks the model for each group's items, gives digit keys to
 * items that lack one, and lays the groups out with separators between them. Each item's view tag
 * is its key code, so key presses, commands and findItem all look items up by that tag. The chosen
 * item is passed back to the model's onItemSelected together with the screen's context.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ActionListScreen extends BaseWindow {
    private Vector actionItems;
    private ActionModel model;
    private Object context;

    /**
     * Creates an empty screen with no model; itemCount reports 0 until setModel runs.
     */
    public ActionListScreen() {
        context = null;
        setTag(4094);
        autoFocus = false;
    }

    public ActionListScreen(int titleId, ActionModel actionModel, Object modelContext) {
        if (actionModel == null) {
            throw new IllegalArgumentException("The model cant be null");
        }
        // The context is stored before setModel because setModel passes it to every model call.
        context = modelContext;
        setModel(titleId, actionModel);
        autoFocus = false;
    }

    /**
     * Turns a mixed Vector into ActionItems: Strings become medium-bold rows with no key, existing
     * ActionItems pass through, and any other element throws RuntimeException.
     */
    public static Vector wrapItems(Vector items) {
        Vector result = new Vector();
        FontStyle font = FontStyle.getMediumBold();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof String) {
                String caption = (String) item;
                result.addElement(new ActionItem(caption, font));
                continue;
            }
            if (item instanceof ActionItem) {
                result.addElement(item);
                continue;
            }
            throw new RuntimeException("Unsupported type of action item:" + item);
        }
        return result;
    }

    static TextLabel createItem(String text, FontStyle style, int color) {
        TextLabel label = new TextLabel(text);
        label.setOutlineProvider(style);
        label.textColor = color;
        label.setGravity(6);
        return label;
    }

    /**
     * Linear search by view tag that returns the first match or null, so two items with the same
     * key code resolve to the earlier one.
     */
    private ActionItem findItem(int id) {
        ActionItem result = null;
        for (int i = 0; i < actionItems.size(); i++) {
            ActionItem item = (ActionItem) actionItems.elementAt(i);
            if (item.view.getTag() == id) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public final void onChildEvent(int event, View child, View parent) {
        // A child event of 8 closes the screen with result 0.
        switch (event) {
            case 8:
                close2(0);
                break;
        }
    }

    public final void setModel(int titleId, ActionModel actionModel) {
        model = actionModel;
        enabled = false;
        ScreenFactory.getCachedBar(-14);
        int padding = AppConfig.maxRetries;
        setPadding(padding, padding, padding, padding);
        actionItems = new Vector();
        ContentPanel container = new ContentPanel();
        container.setMatchParentWidth(false);
        int cmdId = 0;
        // getCount and getItems both receive the context, so the groups can depend on it; getItems
        // must return ActionItem elements, because the loop casts each one.
        for (int i = 0; i < model.getCount(context); i++) {
            ViewGroup group = new ContentPanel();
            Vector items = model.getItems(i, context);
            if (!items.isEmpty()) {
                // A separator line precedes each non-empty group whose index is above zero.
                if (i > 0) {
                    View separator = new FocusedFrame();
                    separator.setFillParent(true);
                    separator.setBackgroundColor(AppConfig.accentColor2);
                    separator.setOpaqueBackground(false);
                    separator.setHeight(AppConfig.columnCount);
                    container.addChild(separator);
                }
                for (int j = 0; j < items.size(); j++) {
                    ActionItem actionItem = (ActionItem) items.elementAt(j);
                    // Items without a key get the digit keys '1', '2', ... in order.
                    if (actionItem.view.getTag() == -1) {
                        // Worked case: with cmdId 0 the item gets code 49 ('1') and cmdId becomes
                        // 1, so the next item gets 50 ('2'). After nine such items the code
                        // reaches 58, which is outside the digit range, so setLabelIndex shows no
                        // label.
                        int labelId = cmdId + 1;
                        cmdId += 49;
                        actionItem.setLabelIndex(cmdId);
                        cmdId = labelId;
                    }
                    actionItems.addElement(actionItem);
                    group.addChild(actionItem.view);
                }
                container.addChild(group);
            }
        }
        initializeWithText(container, title, titleId, -14, true);
        rebuildItems();
        layer.setActive(false);
    }

    @Override
    public final void draw(Graphics g) {
        LayoutUtil.paintWindow(g, bounds);
        super.draw(g);
    }

    @Override
    public final void setBackground(SpriteSheet background) {
    }

    @Override
    protected final void handleCommand(int commandId) {
        // Focus moves to the item's view before the model is told. The screen closes only if the
        // item is still enabled after onItemSelected returns, so a model can keep the screen open
        // by clearing enabled.
        ActionItem item = findItem(commandId);
        FrameMgr.setFocusedChild(findItem(commandId).view);
        model.onItemSelected(item, context);
        if (item.enabled) {
            close2(0);
        }
    }

    @Override
    public final void setOpaqueBackground(boolean enabled) {
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        // Consumes the key release exactly when some item uses that key code.
        return findItem(keyCode) != null;
    }

    public final int itemCount() {
        return actionItems == null ? 0 : actionItems.size();
    }

    @Override
    public final boolean dispatchKeyPress(int keyCode) {
        // Key codes map directly to item tags, so pressing '2' (code 50) submits the item tagged
        // 50.
        ActionItem selected = findItem(keyCode);
        if (selected != null) {
            submit(selected.view.getTag());
        }
        return selected != null;
    }
}
