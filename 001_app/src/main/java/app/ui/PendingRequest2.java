/*
 * Holds one queued rating request's tournament, rating and listener until sent.
 */
package app.ui;

final class PendingRequest2
{
    long tournamentId;
    int rating;
    TournamentDataListener listener;
    
    private PendingRequest2()
    {
    }

    PendingRequest2(byte unused)
    {
        this();
    }
}
