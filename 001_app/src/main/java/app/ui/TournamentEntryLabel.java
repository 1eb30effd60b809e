/*
 * A text label that keeps the tournament entry it was created for.
 */
package app.ui;

public final class TournamentEntryLabel extends TextLabel {
    private Track entry;

    public TournamentEntryLabel(Track tournamentEntry) {
        this.entry = tournamentEntry;
    }
}
