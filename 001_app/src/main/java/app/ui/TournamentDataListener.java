/*
 * Receives the statistics RatingService delivers for each queued rating request.
 */
package app.ui;

public interface TournamentDataListener extends OperationHandler
{
    void onRatingStats(EntityRef serve, Statistics statistics);
}
