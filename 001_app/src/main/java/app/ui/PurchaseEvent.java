package app.ui;

/**
 * Score event of the action service kept while a purchase is pending (BillingService.updateScore).
 */
final class PurchaseEvent {
    final int state;
    /**
     * These are boxed, so any of the three scores may be null.
     */
    final Long score;
    final Long opponentScore;
    final Long turnMax;

    PurchaseEvent(int state, Long score, Long opponentScore, Long turnMax) {
        this.state = state;
        this.score = score;
        this.opponentScore = opponentScore;
        this.turnMax = turnMax;
    }
}
