/*
 * Runs the queued contact request once its confirmation screen closes with result 1. Request index
 * 1 or 3 starts the subscription flow and index 2 removes the contact. Any other index is ignored.
 */
package app.ui;

/**
 * Performs a contact action once it has been confirmed.
 */
final class PendingActionHandler implements ChildListener {
    private final IMService owner;
    private final NodeInfo request;

    PendingActionHandler(IMService owner, NodeInfo request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onChildEvent(int eventCode, View parent, View child) {
        if (eventCode == 2 && ((Screen) child).resultCode == 1) {
            if (request.index == 1 || request.index == 3) {
                IMService.requestSubscriptionFlow(request.key, request.value);
            } else if (request.index == 2) {
                IMService.removeContact(request.key);
            }
        }
    }
}
