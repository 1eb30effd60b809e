package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Binds game-parameter descriptors (FieldDescriptor) to the controls of the parameter forms
 * (QuickGameScreen, TableFilterScreen, TournamentFilterPanel). Each control is a key of the form's
 * components table, its Model the value: id = descriptor name, version = value type
 * (descriptor number), index = descriptor group (flags), name = the parent descriptor of a
 * related field. A descriptor with choices becomes a drop-down, a boolean one a check box, any
 * other a text field; a hidden or read-only one gets no control.
 */
public final class ParamBinder {

    /** Value types (FieldDescriptor.number). */
    static final int TYPE_BOOL = 4;
    static final int TYPE_INT = 2;
    static final int TYPE_STRING = 3;
    static final int TYPE_LONG = 1;

    /** Choice selected in the last drop-down made by createControl (0 for other controls). */
    public static int selectedIndex;

    private ParamBinder() {
    }

    /**
     * Makes the control of a descriptor and puts it with its model into components. The value
     * shown is the descriptor's default, or, unless useDefault, the one last saved in the settings
     * store storeName. Returns null for a hidden or read-only descriptor.
     */
    public static View createControl(FieldDescriptor fd, Hashtable components, String storeName,
            String version, boolean useDefault, String parentName) {
        // Reset first so a hidden control or one that is not a drop-down leaves 0.
        selectedIndex = 0;
        // nullable true or packed false hides the descriptor; a null in either keeps it.
        if ((fd.nullable != null && fd.nullable.booleanValue())
                || (fd.packed != null && !fd.packed.booleanValue())) {
            return null;
        }
        Model model = new Model();
        model.id = fd.name;
        model.version = fd.number;
        // flags 0 leaves model.index at its initial value.
        if (fd.flags != 0) {
            model.index = fd.flags;
        }
        // A null deprecated counts as false.
        model.dirty = (fd.deprecated != null) ? fd.deprecated.booleanValue() : false;
        model.name = parentName;

        Object value = getValueOf(fd.defaultValue, fd.number);
        // With no default value the saved value is never looked up.
        if (!useDefault && value != null) {
            // a value saved under the name (cached or stored) wins; the default is not cached, so
            // a form that sets the descriptor's default from its own saved data shows that default
            Object saved = AppSettings.getCache().get(storeName + fd.name);
            value = saved != null ? saved : AppSettings.getValue(storeName, version, fd.name, value);
        }
        // typeName is the shown label when set; otherwise the name is shown.
        String label = fd.typeName != null ? fd.typeName : fd.name;

        View control;
        if (fd.values != null && fd.values.length > 0) {
            String[] texts = new String[fd.values.length];
            // Stays 0 when nothing matches, so the first choice is shown.
            int selected = 0;
            for (int i = 0; i < fd.values.length; i++) {
                Object choice = getValueOf(fd.values[i], fd.number);
                model.items.addElement(choice);
                // An option text is used only when one is present for that index; otherwise the
                // choice's own text is shown.
                texts[i] = (fd.options != null && i < fd.options.length && fd.options[i] != null)
                        ? fd.options[i] : String.valueOf(choice);
                // compared as text: a value read back from the settings store is a string
                if (choice != null && value != null && String.valueOf(choice).equals(String.valueOf(value))) {
                    selected = i;
                }
            }
            DropDown combo = new DropDown(texts);
            combo.setSelectedIndex(selected);
            selectedIndex = selected;
            // curValue holds the typed choice, not the shown text.
            model.curValue = model.items.elementAt(selected);
            ViewGroup row = new ViewGroup();
            row.addChild(new TextLabel(label));
            row.addChild(combo);
            // The key is the drop-down, not the row, so findKeyByName returns the drop-down.
            components.put(combo, model);
            control = row;
        } else if (fd.number == TYPE_BOOL) {
            CheckBox checkBox = new CheckBox(label);
            // Anything but a Boolean true, including the stored string "true", leaves the box
            // unchecked.
            boolean checked = value instanceof Boolean && ((Boolean) value).booleanValue();
            checkBox.setChecked(checked);
            model.curValue = new Boolean(checked);
            components.put(checkBox, model);
            control = checkBox;
        } else {
            // A null value shows an empty field.
            TextFieldItem field = new TextFieldItem(value != null ? value.toString() : "");
            field.setLabel(label);
            // a password is typed hidden
            if (fd.name.startsWith("password")) {
                field.setInputMode(javax.microedition.lcdui.TextField.PASSWORD);
            }
            // sized as the program's other input fields, so there is something to tap
            field.setWidthPadding(field.outlineProvider.getBaseline() * AppConfig.LIST_LIMIT);
            // The text as shown, so a number stays a string until toData parses it.
            model.curValue = field.getText();
            components.put(field, model);
            control = field;
        }
        return control;
    }

    /** The control whose model has the given id, or null. */
    public static View findKeyByName(String name, Hashtable components) {
        if (name != null) {
            // With two models of the same id, which one is found depends on the Hashtable's
            // enumeration order.
            for (Enumeration e = components.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                Model model = (Model) components.get(key);
                if (model != null && name.equals(model.id)) {
                    return (View) key;
                }
            }
        }
        return null;
    }

    /** The choice selected in a drop-down, or null when none is. */
    public static Object getSelectedValue(DropDown combo, Model model) {
        int i = combo.selectedIndex;
        // An index of -1 or past the last choice gives null.
        return (i >= 0 && i < model.items.size()) ? model.items.elementAt(i) : null;
    }

    /** Selects the choice equal to value (compared as text) and makes it the model's value. */
    public static void setComboBoxValue2(Object value, DropDown combo, Model model) {
        // With no match, the selection and curValue stay as they were.
        for (int i = 0; i < model.items.size(); i++) {
            Object choice = model.items.elementAt(i);
            // A null value is compared as the text "null".
            if (choice != null && String.valueOf(choice).equals(String.valueOf(value))) {
                combo.setSelectedIndex(i);
                model.curValue = choice;
                return;
            }
        }
    }

    /** The part of a value that its type holds; with an unknown type, the first part set. */
    public static Object getValueOf(Value value, int type) {
        if (value == null) {
            return null;
        }
        switch (type) {
            // For a known type only that part is read, even when it is null and another part is
            // set.
            case TYPE_BOOL:
                return value.boolValue;
            case TYPE_INT:
                return value.intValue;
            case TYPE_STRING:
                return value.stringValue;
            case TYPE_LONG:
                return value.longValue;
            default:
                // With an unknown type the order is int, then long, then boolean, then string.
                if (value.intValue != null) {
                    return value.intValue;
                }
                if (value.longValue != null) {
                    return value.longValue;
                }
                if (value.boolValue != null) {
                    return value.boolValue;
                }
                return value.stringValue;
        }
    }

    public static String toText(Value value, int type) {
        Object v = getValueOf(value, type);
        // Returns null when the value or its chosen part is null.
        return v != null ? v.toString() : null;
    }

    /** The model's current value as a Value of the model's type (model.version). */
    public static Value toData(Model model) {
        Object v = model.curValue;
        // A Value already set is passed on as it is.
        if (v instanceof Value) {
            return (Value) v;
        }
        Value value = new Value();
        if (v == null) {
            // An int with no value is sent as unset (Integer.MIN_VALUE), which the forms leave out.
            if (model.version == TYPE_INT) {
                value.intValue = new Integer(Integer.MIN_VALUE);
            }
            return value;
        }
        String text = v.toString();
        try {
            // TYPE_STRING and any unknown type keep the text.
            switch (model.version) {
                case TYPE_BOOL:
                    value.boolValue = (v instanceof Boolean) ? (Boolean) v
                            : new Boolean("true".equals(text));
                    break;
                case TYPE_INT:
                    value.intValue = (v instanceof Integer) ? (Integer) v
                            : new Integer(text.length() == 0 ? Integer.MIN_VALUE : Integer.parseInt(text));
                    break;
                case TYPE_LONG:
                    // A long has no empty case: "" throws, and the catch below keeps it as
                    // stringValue.
                    value.longValue = (v instanceof Long) ? (Long) v : new Long(Long.parseLong(text));
                    break;
                default:
                    value.stringValue = text;
                    break;
            }
        } catch (NumberFormatException e) {
            // Text that does not parse as an int is sent as unset; for other types it is kept as
            // text.
            if (model.version == TYPE_INT) {
                value.intValue = new Integer(Integer.MIN_VALUE);
            } else {
                value.stringValue = text;
            }
        }
        return value;
    }
}
