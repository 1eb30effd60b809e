package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for configuration dialogs.
 *
 * <p>Concrete subclasses call {@link #load()} to read the settings and populate the form
 * controls. Their {@link #createSettings()} method declares which keys to read;
 * {@link #loadValue(String)} converts live control state to a value on save;
 * {@link #saveValues(Hashtable)} receives the saved values; and
 * {@link #applyValues(Hashtable)} updates the UI with the values loaded from storage.
 */
public abstract class ConfigScreen extends BaseWindow {

    /** Class cache used together with {@link #classForName(String)}. */
    static Class loaderClass;

    /** Live settings table populated by {@link #load()}, persisted on save (command 7). */
    private Hashtable settings;

    /**
     * Constructs the base config screen window with the standard bar slot and padding.
     * The subclass constructor supplies the UI content.
     */
    public ConfigScreen() {
        // Runs before the subclass constructor, so every subclass shares this bar slot and
        // padding.
        ScreenFactory.getCachedBar(-21);
        setPadding(1, AppConfig.BUFFER_LIMIT, 1, AppConfig.BUFFER_LIMIT);
    }

    /**
     * Creates a checkbox item for a setting.
     *
     * @param label  the setting name to use as the label string
     * @param value  the current boolean state
     * @return a new {@link CheckBox} with gravity 3
     */
    public static CheckBox createTextField(String label, boolean value) {
        View item = ScreenFactory.createCheckbox(label, value, true);
        item.setGravity(3);
        // focusable, as buttons and drop-downs are: a box toggles on a tap or FIRE only when focused
        item.setFocusable(true);
        return (CheckBox) item;
    }

    /**
     * Adds a view to a container by grouping it first.
     *
     * @param container the target layout container
     * @param item      the view to add
     * @return the container, for call chaining
     */
    protected static ChildContainer addItem(ChildContainer container, View item) {
        // The item is wrapped in a group before it is added; the container is returned so calls
        // can be chained.
        container.addChild(new ContainerGroup(item));
        return container;
    }

    /**
     * Creates an unchecked checkbox item used as a label.
     *
     * @param label the display text for the label
     * @return a new {@link CheckBox} used as a label
     */
    public static CheckBox createLabel(String label) {
        View item = ScreenFactory.createCheckbox(label, false, false);
        item.setGravity(3);
        item.setFocusable(true);
        return (CheckBox) item;
    }

    /**
     * Wraps a primitive {@code boolean} in the corresponding {@link Boolean} object constant.
     *
     * @param value the primitive boolean to wrap
     * @return {@link Boolean#TRUE} or {@link Boolean#FALSE}
     */
    protected static Boolean toBooleanObject(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Loads a {@link Class} by its dotted name, wrapping {@link ClassNotFoundException} as an unchecked
     * {@link NoClassDefFoundError}.
     *
     * @param className the fully-qualified class name
     * @return the {@link Class} object
     */
    static Class classForName(String className) {
        try {
            // Checked exceptions are turned into an Error, so callers need no try block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the updated value for the given settings key.
     *
     * <p>Called from {@link #onChildEvent(int, View, View)} when the dialog is saved.
     *
     * @param key the settings key to retrieve the value for
     * @return the new value to store
     */
    protected abstract Object loadValue(String key);

    /**
     * Handles the OK and Cancel commands.
     *
     * <p><strong>Command 7 (OK):</strong> calls {@link #loadValue(String)} for every key in the
     * settings table, stores the table in the persistent storage, passes it to
     * {@link #saveValues(Hashtable)}, and closes the dialog with result code 1.
     *
     * <p><strong>Command 8 (Cancel):</strong> closes the dialog with result code 0, discarding
     * any pending changes.
     *
     * @param event  the command identifier
     * @param source the view that fired the event
     * @param target unused
     */
    @Override
    public void onChildEvent(int event, View source, View target) {
        switch (event) {
            case 7: // OK -- harvest updated values, persist, close
            {
                // Only keys put in the table by createSettings are collected; load must run first
                // or settings is null and OK throws.
                Enumeration keys = settings.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    // Replacing the value of an existing key while enumerating does not change the
                    // key set.
                    settings.put(key, loadValue(key));
                }
                // The values are stored before saveValues runs, so the subclass receives values
                // that are already persisted.
                FrameMgr.getPersistStorage().store(settings);
                saveValues(settings);
                close2(1);
                break;
            }

            case 8: // Cancel -- close without applying
                close2(0);
                break;
        }
    }

    /**
     * Applies a freshly loaded settings table to the subclass's UI controls.
     *
     * <p>Called by {@link #load()} immediately after the settings are restored.
     *
     * @param values the settings table just restored
     */
    protected abstract void applyValues(Hashtable values);

    /** No-op: this screen returns configuration values via the OK command. */
    @Override
    protected final void handleCommand(int itemId) {
    }

    /**
     * Receives the full settings table after the user has confirmed the dialog.
     *
     * <p>Called from {@link #onChildEvent(int, View, View)} command 7 after harvesting all
     * updated values via {@link #loadValue(String)}.
     *
     * @param values the settings table
     */
    protected abstract void saveValues(Hashtable values);

    /**
     * Creates and returns the settings table with the keys this screen manages.
     *
     * <p>Called by {@link #load()} before restoring persisted values.
     *
     * @return a new {@link Hashtable} for this screen
     */
    protected abstract Hashtable createSettings();

    /**
     * Creates the settings table, restores it from persistent storage, and calls
     * {@link #applyValues(Hashtable)} so the UI reflects the saved state.
     */
    public final void load() {
        settings = createSettings();
        // The restore fills the table created just above, so only the keys the subclass declared
        // are read back.
        FrameMgr.getPersistStorage().load(settings);
        applyValues(settings);
    }
}
