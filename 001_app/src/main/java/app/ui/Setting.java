package app.ui;

/**
 * Pairs a setting name and type with an optional {@link View} that controls its value.
 *
 * <p>When a type is provided and the value is a {@link Boolean}, the constructor creates a
 * {@link CheckBox}; for untyped rows it creates a {@link ContentPanel} with a
 * {@link ScreenFactory#createStyledText(String, FontStyle) styled text label}.
 *
 * <p>Fields:
 * <ul>
 *   <li>{@link #name} -- the setting's key and/or display label.</li>
 *   <li>{@link #type} -- the value type; {@code null} means the row has no interactive control.</li>
 *   <li>{@link #value} -- the current value.</li>
 *   <li>{@link #item} -- the {@link View} for this setting, or {@code null}.</li>
 * </ul>
 */
public final class Setting {

    /** The setting's key and/or display label. */
    public String name;

    /**
     * The Java type of the setting's value, or {@code null} for a display-only row.
     */
    Class type;

    /** The current value of the setting. */
    public Object value;

    /**
     * The view for this setting: a {@link CheckBox} for Boolean values of typed settings,
     * a {@link ContentPanel} containing a styled label for untyped rows, otherwise {@code null}.
     */
    public View item;

    /**
     * Constructs a {@code Setting} and creates the matching view.
     *
     * <p>When {@code type} is non-null and {@code value} is a {@link Boolean}, creates a
     * {@link CheckBox} via {@link ConfigScreen#createTextField(String, boolean)}; other values
     * create no view.
     *
     * <p>When {@code type} is {@code null}, creates a {@link ContentPanel} containing a styled
     * label displaying the name.
     *
     * @param name  the setting's display name and/or key
     * @param type  the Java type of the value, or {@code null} for a display-only row
     * @param value the current value
     */
    public Setting(String name, Class type, Object value) {
        View control = null;
        this.name = name;
        this.type = type;
        this.value = value;

        // A setting without a type is shown as a label at the base height.
        if (!hasType()) {
            // Display-only row.
            ContentPanel layout = new ContentPanel();
            layout.setValue(AppConfig.getBaseHeight());
            layout.addChild(ScreenFactory.createStyledText(name, (FontStyle) null));
            control = layout;
        } else if (value instanceof Boolean) {
            control = ConfigScreen.createTextField(name, ((Boolean) value).booleanValue());
        }

        this.item = control;
    }

    /**
     * Returns {@code true} if this setting has a declared type.
     *
     * @return {@code true} when {@link #type} is non-{@code null}
     */
    public final boolean hasType() {
        return type != null;
    }
}
