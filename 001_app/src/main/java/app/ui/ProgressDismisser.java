/*
 * On event type 2, clears the shared progress reference under the operation lock, so the next
 * progress request creates a new notice.
 */
package app.ui;

final class ProgressDismisser implements ChildListener {

    @Override
    public final void onChildEvent(int eventType, View e1, View e2) {
        if (eventType == 2) {
            synchronized (OperationService.getLock()) {
                OperationService.clearProgress();
            }
        }
    }
}
