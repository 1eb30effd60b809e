/*
 * Restores a GameWindow after its queued window sends action 2 in state 3: clears currentWindow,
 * restores previousState, then forwards the event.
 */
package app.ui;

final class GameStateListener2 implements ChildListener {
	private final GameWindow owner;

	GameStateListener2(GameWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onChildEvent(int action, View v, View sender) {
		if (action == 2
				&& owner.state == 3) {
			GameWindow.clearCurrentWindow(owner);
			owner.state = owner.previousState;
			owner.onChildEvent(action, v, sender);
		}
	}
}
