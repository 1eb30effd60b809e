/*
 * Receives the ranking entries RatingService delivers for a rankings request.
 */
package app.ui;

public interface RankingListener extends OperationHandler
{
    void onRankings(EntityRef serve, PlayerEntry[] entries);
}
