package app.ui;

/**
 * One entry nested in the IM service's message 14 (MessageDispatcher3.parseSettings).
 */
final class SettingsEntry {
    String name;
    String title;
    String value;
    /**
     * Each flag and the order stay null until parsing sets them, so an absent field can be told
     * from false or 0.
     */
    Boolean enabled;
    Boolean visible;
    Boolean editable;
    Boolean required;
    Boolean hidden;
    Boolean locked;
    Boolean shared;
    Integer order;
}
