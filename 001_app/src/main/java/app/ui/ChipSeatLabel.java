/*
 * A text label that keeps the seat it was created for.
 */
package app.ui;

public final class ChipSeatLabel extends TextLabel {
    private MatchMembers seat;

    public ChipSeatLabel(MatchMembers seat) {
        this.seat = seat;
    }
}
