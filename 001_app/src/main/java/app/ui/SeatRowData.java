/*
 * Holds one row's source for TableRowBuilder: either a tournament game or a session seat.
 */
package app.ui;

public final class SeatRowData
{
    public boolean tournament;
    public SessionInfo seat;
    public Table game;
}
