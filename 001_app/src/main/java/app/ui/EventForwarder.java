/*
 * Forwards close events (event 2) to the current auth window, with accepted true only for codes 9
 * and 11; code 19 also disconnects at once. Other events are ignored.
 */
package app.ui;

final class EventForwarder implements ChildListener {
    private final AuthenticateManager manager;
    private final int code;

    EventForwarder(AuthenticateManager manager, int code) {
       this.manager = manager;
       this.code = code;
    }

    @Override
    public final void onChildEvent(int i, View view, View view2) {
       if (i == 2) {
          LoginCallback authWindow = AuthenticateManager.getAuthWindow();
          if (authWindow != null) {
             // For example, code 11 passes true, while code 19 passes false and then disconnects.
             authWindow.onAcceptedChanged(this.code == 11 || this.code == 9);
          }

          if (this.code == 19) {
             ConnectionManager.disconnectNow();
          }
       }

    }
}
