package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Dialog that lets the player configure table-list filters.
 *
 * <p>The screen presents the filter parameters described by the server-supplied
 * {@link DescriptorSet} array in a row container. The parameters {@code gametype},
 * {@code blindstype} and {@code gamemoney} get no control of their own.
 *
 * <p>Parameter values are serialised to a byte array and persisted in {@link AppSettings}.
 *
 * <p>Command 7 (OK) persists the values and requests the table list; command 8 (Cancel)
 * closes without saving.
 */
public final class TableFilterScreen extends BaseWindow {

    /** The currently selected game type. */
    private String gameType;

    /** Serialised filter parameters. */
    private byte[] data;

    /** Maps each widget to the {@link Model} that describes its id, version and value. */
    private Hashtable values;

    /** Id of the most-recently changed parameter; its field gets the focus after a rebuild. */
    private String currentKey;

    /** Parameter descriptor list supplied by the server. */
    private DescriptorSet[] params;

    /** Container that holds all generated parameter widgets. */
    private ContentPanel form;

    /**
     * Constructs the table-filter dialog.
     *
     * <p>Initialises {@code gameType} from {@link TableManager#gameType} and calls
     * {@link #initParams(DescriptorSet[], boolean)} to build the form widgets.
     *
     * @param xOffset     first value passed to the base window
     * @param headerBar   second value passed to the base window
     * @param text        text passed to the base window
     * @param descriptors array of {@link DescriptorSet} objects from the server
     */
    public TableFilterScreen(int xOffset, int headerBar, String text, DescriptorSet[] descriptors) {
        super(xOffset, headerBar, text);
        this.gameType = TableManager.gameType;
        initParams(descriptors, false);
    }

    /**
     * Returns the currently selected value for a combo-box widget.
     *
     * @param comboBox the combo-box widget
     * @return the selected value
     */
    private Object getValue(DropDown comboBox) {
        // The model saved for the widget maps the selected index to its value.
        return ParamBinder.getSelectedValue(comboBox, (Model) values.get(comboBox));
    }

    /**
     * Looks up a widget in the values table by parameter ID.
     *
     * @param id the parameter ID to search for
     * @return the matching {@link View}, or {@code null} if not found
     */
    private View findField(String id) {
        return ParamBinder.findKeyByName(id, values);
    }

    /**
     * Creates a UI control for one filter parameter and adds it to the form.
     *
     * <p>If saved data is available, the default value for the descriptor is taken from it
     * before the control is built. The {@code gametype} field is always set to the current
     * {@link #gameType}. If a non-null control is returned, it is appended to {@link #form}.
     *
     * @param data   saved binary filter data, or {@code null}
     * @param store  the parsed {@link AttributeList}
     * @param desc   the {@link FieldDescriptor} for this parameter
     * @param prefix the name of the parent parameter, or {@code null} for top-level fields
     * @return the created {@link View}, or {@code null} if no control was created
     */
    private View addParam(byte[] data, AttributeList store, FieldDescriptor desc, String prefix) {
        if (data != null) {
            for (int i = 0; i < store.attributes.length; i++) {
                // The first saved attribute with a matching name wins.
                if (store.attributes[i].name.equals(desc.name)) {
                    desc.defaultValue = store.attributes[i].value;
                    break;
                }
            }
        }

        // The gametype value from the screen always replaces the saved one.
        if (desc.name.equals("gametype")) {
            Table.logInfo(new StringBuffer("set Game Type to ").append(gameType).toString());
            desc.defaultValue = new Value(gameType);
        }

        // The control registers itself in values, which ties each widget to its Model for later
        // lookup.
        View field = ParamBinder.createControl(desc, values, GameConfig.gameFilterKey, "1.0.0", false, prefix);
        if (field != null) {
            field.setGravity(2);
            form.addChild(new ContainerGroup(field));
        }
        return field;
    }

    /**
     * Sets the selected item of a combo box to the one matching {@code value}.
     *
     * @param value    the value to select
     * @param comboBox the combo-box widget to update
     */
    private void setValue(Object value, DropDown comboBox) {
        ParamBinder.setComboBoxValue2(value, comboBox, (Model) values.get(comboBox));
    }

    /**
     * Reads all current widget values, serialises them, and optionally persists the result
     * to {@link AppSettings}.
     *
     * @param persist {@code true} to write the data and the version to persistent storage;
     *                {@code false} to update only the in-memory {@link #data} field
     */
    private void saveParams(boolean persist) {
        Enumeration enumeration = values.keys();
        ObjectList attributeList = new ObjectList();

        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();

            // Pending text is committed first so the model below holds what was typed.
            if (key instanceof TextFieldItem) {
                ((TextFieldItem) key).editor.commitPending();
            }

            Model model = (Model) values.get(key);

            // gametype is left out of the saved data; it is stored in TableManager.gameType on OK.
            if (!model.id.equals("gametype")) {
                Value value = ParamBinder.toData(model);
                attributeList.addElement(new Attribute(model.id, value, model.version));
            }
        }

        AttributeList attrList = new AttributeList();
        attrList.attributes = new Attribute[attributeList.size()];
        for (int i = 0; i < attributeList.size(); i++) {
            attrList.attributes[i] = (Attribute) attributeList.elementAt(i);
        }

        data = attrList.toByteArray();

        if (persist) {
            AppSettings.setBytes(
                    GameConfig.gameFilterKey, "1.0.0", TableManager.getFilterKey(), data, true);
            // The filter bytes and the tlfversion are written together under the same key and
            // version.
            AppSettings.storeValue(GameConfig.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
        }
    }

    /**
     * Saves the current widget values without persisting them, then rebuilds the form
     * from the stored descriptor list.
     */
    private void resetParams() {
        // Current edits go into data without being saved, and initParams with ignoreData set reads
        // them back instead of the stored copy.
        saveParams(false);
        initParams(params, true);
    }

    /**
     * Handles UI events.
     *
     * <p><strong>Command 7 (OK):</strong> sets {@link TableManager#gameType}, saves parameters,
     * closes the dialog, and calls {@link GameServiceManager#requestTablesList} with the
     * current filter; the table list screen is told the outcome.
     *
     * <p><strong>Command 8 (Cancel):</strong> closes without saving.
     *
     * <p><strong>Event 9 (value changed):</strong> updates the corresponding {@link Model}'s
     * current value and, for combo boxes, rebuilds the form.
     *
     * @param event  the command identifier
     * @param source the view that fired the event
     * @param target the widget whose value changed for event 9
     */
    @Override
    public final void onChildEvent(int event, View source, View target) {
        super.onChildEvent(event, source, target);
        switch (event) {
            case 7: {
                // gameType is published before saving so that the filter key and the request
                // reflect the current choice.
                TableManager.gameType = gameType;
                saveParams(true);
                close2(0);

                // Window 8 may be missing; every use of it below is guarded.
                TableListScreen2 tableScreen =
                        (TableListScreen2) WindowManager.getWindowById(8);
                if (tableScreen != null) {
                    tableScreen.resetTabs();
                    tableScreen.writeToLog("");
                }

                Integer protocolVersion = new Integer(AppConfig.protocolVersion);
                Attribute[] filters = TableManager.getTableFilters();
                Boolean showPositions = new Boolean(true);
                new Integer(TableManager.tlfVersion);

                if (GameServiceManager.requestTablesList(protocolVersion, filters, showPositions)) {
                    if (tableScreen != null) {
                        tableScreen.writeToLog("_loading");
                    }
                } else if (tableScreen != null) {
                    tableScreen.writeToLog("_gamenotavailable");
                }
                break;
            }

            case 8: // Cancel
                close2(0);
                // data is cleared so the next open reloads the stored filters and drops unsaved
                // edits.
                data = null;
                break;

            case 9: // value changed -- update the model and optionally rebuild the form
            {
                Model model = (Model) values.get(target);
                if (model != null) {
                    // Keeping the id lets the rebuilt form put focus back on this field.
                    currentKey = model.id;

                    if (target instanceof CheckBox) {
                        model.curValue =
                                new Boolean(((CheckBox) target).isChecked());

                    } else if (target instanceof DropDown) {
                        DropDown dropDown = (DropDown) target;
                        model.curValue = getValue(dropDown);

                        // A change of game type rebuilds the form, since the set of parameters can
                        // depend on it.
                        if (model.id.equals("gametype")) {
                            gameType = model.curValue.toString();
                            resetParams();

                        } else if (model.id.equals("minplayers")) {
                            // -1 leaves the max field unchanged and skips the rebuild.
                            int newMin = Integer.parseInt(model.curValue.toString());
                            if (newMin != -1) {
                                View maxPlayers = findField("maxplayers");
                                if (maxPlayers != null && maxPlayers instanceof DropDown) {
                                    int currentMax = ((Integer) getValue((DropDown) maxPlayers)).intValue();
                                    if (newMin > currentMax) {
                                        // When the new minimum is 2 and the max is below 2, max is
                                        // left unchanged; any other minimum above the max raises
                                        // the max to match.
                                        if (newMin != 2 || currentMax >= 2) {
                                            setValue(model.curValue, (DropDown) maxPlayers);
                                        }
                                    }
                                }
                                resetParams();
                            }

                        } else if (model.id.equals("maxplayers")) {
                            int newMax = Integer.parseInt(model.curValue.toString());
                            if (newMax != -1) {
                                View minPlayers = findField("minplayers");
                                if (minPlayers != null && minPlayers instanceof DropDown) {
                                    int currentMin = ((Integer) getValue((DropDown) minPlayers)).intValue();
                                    if (currentMin > newMax) {
                                        // A minimum above the new maximum is lowered to the new
                                        // maximum.
                                        setValue(model.curValue, (DropDown) minPlayers);
                                    }
                                }
                                resetParams();
                            }

                        } else {
                            // All other drop-downs rebuild the form; check boxes and text fields
                            // only update their model.
                            resetParams();
                        }

                    } else if (target instanceof TextFieldItem) {
                        model.curValue = ((TextFieldItem) target).getText();
                    }
                }
                break;
            }
        }
    }

    /** No-op: all input is consumed in {@link #onChildEvent(int, View, View)}. */
    @Override
    protected final void handleCommand(int itemId) {
    }

    /**
     * Uses the standard border color and alternate font instead of a background sprite.
     *
     * @param sprite ignored
     */
    @Override
    public final void setBackground(SpriteSheet sprite) {
        // The border color and alternate font are used instead of the sprite, and saving of the
        // background is turned off.
        setBackgroundColor(AppConfig.borderColor);
        extraFlags = AppConfig.ALT_FONT;
        setOpaqueBackground(false);
    }

    /**
     * Builds the parameter form from the server-supplied descriptor array.
     *
     * <p>{@code gametype}, {@code blindstype}, and {@code gamemoney} get no control. For each
     * other descriptor with entries, the fields of the entry at
     * {@link ParamBinder#selectedIndex} are added as well.
     *
     * <p>Saved values are read from {@link AppSettings} when no data is held yet or
     * {@code ignoreData} is {@code false}.
     *
     * @param descriptors the parameter descriptor array from the server
     * @param ignoreData  {@code true} to keep the in-memory data instead of reloading it
     */
    public final void initParams(DescriptorSet[] descriptors, boolean ignoreData) {
        this.params = descriptors;

        // With no descriptors a notice is shown and values and form are left as they were.
        if (descriptors == null || descriptors.length == 0) {
            TextLabel notice = new TextLabel("NO PARAMETERS!!!");
            notice.setGravity(3);
            ScreenFactory.getCachedBar(-14);
            initializeWithText(notice, "_tablesfilter", 102, -14, true);
            return;
        }

        values = new Hashtable();
        form = ScreenFactory.createRowContainer();
        form.setMatchParentWidth(true);

        AttributeList attrList = new AttributeList();
        // A rebuild with ignoreData set keeps the in-memory edits; otherwise the stored copy is
        // read.
        if (data == null || !ignoreData) {
            data = AppSettings.getBytes(
                    GameConfig.gameFilterKey, "1.0.0", TableManager.getFilterKey(), true);
        }
        if (data != null) {
            try {
                attrList.mergeFrom(data);
            } catch (IOException ioe) {
                // Bytes that cannot be parsed are logged and the form is built from whatever was
                // merged before the error.
                ioe.printStackTrace();
            }
        }

        for (int i = 0; i < descriptors.length; i++) {
            if ("gametype".equals(descriptors[i].descriptor.name)
                    || "blindstype".equals(descriptors[i].descriptor.name)
                    || "gamemoney".equals(descriptors[i].descriptor.name)) {
                // These three get no control and are not added to values.
                continue; // no control for these parameters
            }

            addParam(data, attrList, descriptors[i].descriptor, null);

            if (descriptors[i].entries.length > 0) {
                // The same shared selectedIndex is used for every descriptor, so it must be a
                // valid index into each entries array.
                int choiceIdx = ParamBinder.selectedIndex;
                DescriptorList choiceDesc = descriptors[i].entries[choiceIdx];
                for (int j = 0; j < choiceDesc.fields.length; j++) {
                    addParam(data, attrList, choiceDesc.fields[j], descriptors[i].descriptor.name);
                }
            }
        }

        Enumeration enumeration = values.elements();
        while (enumeration.hasMoreElements()) {
            Model model = (Model) enumeration.nextElement();
            // gameType follows the value of a gametype model if one is present.
            if (model != null && model.id.equals("gametype")) {
                gameType = model.curValue.toString();
            }
        }

        // each control reports its changes (event 9) to this form
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            ((View) keys.nextElement()).changeNotifier = this;
        }
        ScreenFactory.getCachedBar(-11);
        initializeWithText(form, "_tablesfilter", 102, -11, true);

        View focusField = findField(currentKey);
        // When currentKey matches no field, the form itself is passed.
        FrameMgr.isHidden(focusField == null ? form : focusField);
    }
}
