/*
 * Callback that setPhase invokes with the previous and the new phase value.
 */
package app.ui;

public interface GameStateListener
{
    void onPhaseChanged(final int oldPhase, final int newPhase);
}
