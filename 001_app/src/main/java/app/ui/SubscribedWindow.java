/*
 * A text label that shows a fixed prefix followed by the latest value of one user property. It
 * subscribes to ProfileState property changes when constructed, rewrites its text when the
 * matching event arrives, and unsubscribes on detach.
 */
package app.ui;

public final class SubscribedWindow extends TextLabel implements UserPropertyListener {
    private String prefix;
    private String eventKey;

    public SubscribedWindow(String propertyKey, String initialText, String eventName) {
        super(new StringBuffer().append(propertyKey).append(initialText).toString());
        this.prefix = propertyKey;
        this.eventKey = eventName;
        requestFocus();
        ProfileState.addUserPropertiesListener(this);
    }

    @Override
    public final void onPropertyChanged(String eventName, Object value) {
        // The names are compared by reference, so the event name must be the very String instance
        // given to the constructor.
        if (eventName == this.eventKey) {
            // The text is changed under the shared frame lock, the same lock WindowManager holds
            // while changing windows.
            synchronized (FrameMgr.getLock()) {
                setText(new StringBuffer().append(this.prefix).append(value).toString());
            }
        }
    }

    @Override
    protected final void onFinishInflate() {
        ProfileState.removeUserPropertiesListener(this);
    }

    @Override
    protected final void detach() {
        // Unsubscribes before the base detach, so later property changes no longer reach this
        // label.
        ProfileState.removeUserPropertiesListener(this);
        super.detach();
    }
}
