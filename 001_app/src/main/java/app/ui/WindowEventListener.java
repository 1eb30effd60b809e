/*
 * Shared listener installed on every registered window. It looks up the source window's descriptor
 * and forwards events to the listener saved there. Event type 2 first removes the descriptor and
 * rebuilds the stack.
 */
package app.ui;

final class WindowEventListener implements ChildListener {
    public WindowEventListener() {
    }

    @Override
    public final void onChildEvent(int eventType, View listenerSource, View windowObject) {
        if (windowObject != null) {
            ChildListener childListener = null;
            WindowDescriptor descriptor = WindowManager.findDescriptor((BaseWindow) listenerSource);
            if (descriptor != null) {
                childListener = descriptor.listener;
            }
            // The window leaves the stack before its own listener hears the event.
            if (eventType == 2) {
                WindowManager.destroyDescriptor(descriptor, false, true);
            }
            if (childListener != null) {
                childListener.onChildEvent(eventType, windowObject, windowObject);
            }
        }
    }
}
