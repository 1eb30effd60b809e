/*
 * Receives the match details RatingService delivers in reply to sendRating.
 */
package app.ui;

public interface RatingListener extends OperationHandler
{
    void onRating(EntityRef serve, MatchDetails details);
}
