/*
 * Builds the tournament-list filter window from descriptor sets and prefills each control with
 * values saved in AppSettings. On confirm, it saves the chosen values and asks an open tournament
 * list window to reload with them. filterRows links each control key to its Model, which is how
 * the confirm handler reads every value back. Cancelling closes the window without saving.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentFilterPanel extends BaseWindow {
    /**
     * The protocol version is part of the store name, so saved filters are kept separately for
     * each protocol version.
     */
    public static final String storeName = new StringBuffer("tournament_filter").append(AppConfig.protocolVersion).toString();
    private Hashtable filterRows;
    private ContentPanel filterPanel;

    public TournamentFilterPanel(int levelSize, int watchdog, String screenName, DescriptorSet[] descriptors) {
        super(levelSize, watchdog, screenName);
        // Null or empty descriptors show a plain message instead of controls, and filterRows stays
        // null.
        if (descriptors != null && descriptors.length != 0) {
            this.filterRows = new Hashtable();
            this.filterPanel = ScreenFactory.createRowContainer();
            this.filterPanel.setMatchParentWidth(true);
            AttributeList info = new AttributeList();
            byte[] stored = AppSettings.getBytes(storeName, "1.0.0", "tournamentlistfilters", true);
            if (stored != null) {
                try {
                    info.mergeFrom(stored);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < descriptors.length; i++) {
                // Each descriptor gets its own row, followed by the fields of its entry picked by
                // ParamBinder.selectedIndex, grouped under the descriptor's name. That one index
                // must be valid for every descriptor's entries.
                addFilterRow(stored, info, descriptors[i].descriptor, null);
                if (descriptors[i].entries.length > 0) {
                    int sel = ParamBinder.selectedIndex;
                    DescriptorList group = descriptors[i].entries[sel];
                    for (int j = 0; j < group.fields.length; j++) {
                        addFilterRow(stored, info, group.fields[j], descriptors[i].descriptor.name);
                    }
                }
            }
            ScreenFactory.getCachedBar(-11);
            initializeWithText(filterPanel, "_tablesfilter", 122, -11, true);
        } else {
            View t = new TextLabel("NO PARAMETERS!!!");
            t.setGravity(3);
            ScreenFactory.getCachedBar(-14);
            initializeWithText(t, "_tablesfilter", 122, -14, true);
        }
    }

    private View addFilterRow(byte[] storedData, AttributeList info, FieldDescriptor descriptor, String groupName) {
        if (storedData != null) {
            for (int j = 0; j < info.attributes.length; j++) {
                // A saved attribute with the same name replaces the descriptor default; the first
                // match wins.
                if (info.attributes[j].name.equals(descriptor.name)) {
                    descriptor.defaultValue = info.attributes[j].value;
                    break;
                }
            }
        }
        // filterRows is passed to createControl, and the confirm handler later reads key and model
        // pairs from it. A null row adds nothing to the panel.
        View row = ParamBinder.createControl(descriptor, this.filterRows, GameConfig.gameFilterKey, "1.0.0", false, groupName);
        if (row != null) {
            row.setGravity(2);
            this.filterPanel.addChild(new ContainerGroup(row));
        }
        return row;
    }

    @Override
    protected final void handleCommand(int keyCode) {
    }

    @Override
    public final void onChildEvent(int event, View child, View data) {
        super.onChildEvent(event, child, data);
        switch (event) {
            case 7:
                ObjectList df = new ObjectList();
                // Hashtable keys come in no fixed order, so the saved attributes have no set
                // order.
                Enumeration rowKeys = this.filterRows.keys();
                while (rowKeys.hasMoreElements()) {
                    Object key = rowKeys.nextElement();
                    if (key instanceof TextFieldItem) {
                        TextFieldItem field = (TextFieldItem) key;
                        // Pending text edits are committed first, so the model holds what was
                        // typed.
                        field.editor.commitPending();
                    }
                    Model source = (Model) this.filterRows.get(key);
                    Value value = ParamBinder.toData(source);
                    // Each model becomes an attribute made of its id, its converted value and its
                    // version.
                    df.addElement(new Attribute(source.id, value, source.version));
                }
                Attribute[] df1 = new Attribute[df.size()];
                for (int i = 0; i < df.size(); i++) {
                    df1[i] = (Attribute) df.elementAt(i);
                }
                AttributeList o1 = new AttributeList(df1);
                // Saved under the same store, version string and key the constructor reads, so the
                // next opening shows these values.
                AppSettings.setBytes(storeName, "1.0.0", "tournamentlistfilters", o1.toByteArray(), true);
                AppSettings.setInt(storeName, "1.0.0", "tournamentlistfilterversion", 1);
                close2(0);
                // The list window with id 114 is tried first, then 119. If neither is open, the
                // filters are only saved.
                TournamentListScreen listWindow = (TournamentListScreen) WindowManager.getWindowById(114);
                if (listWindow == null) {
                    listWindow = (TournamentListScreen) WindowManager.getWindowById(119);
                }
                if (listWindow != null) {
                    listWindow.reset();
                    listWindow.requestTournaments(df1);
                }
                break;
            case 8:
                close2(0);
                break;
        }
    }
}
