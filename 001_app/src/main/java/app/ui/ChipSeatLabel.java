package app.ui;

/**
 * Label that keeps the rating seat it shows.
 */
public final class ChipSeatLabel extends TextLabel {
    private TournamentRatingData seat;

    public ChipSeatLabel(TournamentRatingData seat) {
        this.seat = seat;
    }
}
