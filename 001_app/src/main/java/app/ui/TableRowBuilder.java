/*
 * Builds a four-column grid of game tables in a LayeredGrid: a header row and, per session, a row
 * of table name, match length, time control and occupancy cells. addSeatRows also records a
 * SeatRowData in the caller's list for each row it adds, and describePlayers turns such a record
 * into a player summary. Every cell takes the font style passed to the constructor.
 */
package app.ui;

import java.util.Vector;

public class TableRowBuilder
{
    protected FontStyle style;

    public TableRowBuilder(FontStyle theme)
    {
        style = theme;
    }

    /**
     * Tournament rows list the non-empty place nicknames, separated by ", "; other rows list every
     * seat entry key, with no check for empty keys. Example: nicknames "a", "" and "b" give
     * "_players: a, b".
     */
    public static String describePlayers(SeatRowData row)
    {
        StringBuffer output = new StringBuffer();
        output.append("_players: ");

        if(row.tournament)
        {
            // newLine stays true until the first name is written, so no separator comes before it.
            boolean newLine = true;

            for(int index = 0; index < row.game.places.size(); ++index)
            {
                Place place = (Place)row.game.places.elementAt(index);
                String name = place.nickname;

                if(name != null && name.length() > 0)
                {
                    if(!newLine)
                    {
                        output.append(", ");
                    }

                    output.append(name);
                    newLine = false;
                }
            }
        }
        else
        {
            for(int index = 0; index < row.seat.entries.length; ++index)
            {
                output.append(row.seat.entries[index].cursor.key);

                if(index < row.seat.entries.length - 1)
                {
                    output.append(", ");
                }
            }
        }

        return output.toString();
    }

    public static int[] newUnsetArray(int n)
    {
        // Each of the n elements gets the same constant, as in PlayerColumns.newUnsetArray.
        int[] array = new int[n];

        for (int i = 0; i < array.length; i++)
        {
            array[i] = 0xFFFFFF37;
        }

        return array;
    }

    /**
     * game may be null; it only changes column 3, where a game's place list is used instead of the
     * session counts. A column other than 0 to 3 gets an empty label.
     */
    public final View createCell(SessionInfo comet, int column, Table game)
    {
        TextLabel textLabel = new TextLabel("");
        textLabel.setOutlineProvider(style);
        textLabel.setGravity(2);

        switch (column)
        {
            case 0:
            {
                String name = comet.name;

                if(GameParams.isTournament(comet.info))
                {
                    name += " (_tournament)";
                }

                textLabel.setText(name);
                textLabel.setPadding(0, 0, 5, 0);
                break;
            }
            case 1:
                Integer matches = GameParams.getMatches(comet.info);
                // Missing matches and matches of zero or less both show "-".
                if(matches != null)
                {
                    int tmpMatches = matches.intValue();
                    if(tmpMatches > 0)
                    {
                        textLabel.setText("_to " + tmpMatches);
                    }
                    else
                    {
                        textLabel.setText("-");
                    }
                }
                else
                {
                    textLabel.setText("-");
                }
                textLabel.setGravity(3);
                break;

            case 2:
                textLabel.setText(GameParams.getTimeText(comet.info));
                textLabel.setGravity(3);
                break;
            case 3:
            {
                // Shows occupied places over total places. With a game of 6 places and 2 free, it
                // shows "4/6". Without a game, free is read from comet.total and total from
                // comet.count, so total 1 and count 4 give "3/4".
                int free = game != null ? game.countFreePlaces() : comet.total.intValue();
                int total = game != null ? game.places.size() : comet.count.intValue();
                textLabel.setText((total - free) + "/" + total);
                textLabel.setGravity(3);
            }
        }

        return textLabel;
    }

    /**
     * Appends the row record before placing any cells. The row number is read before
     * addSentinelColumn, and every cell carries it as its tag. Each cell is built without a game,
     * so column 3 uses the session counts.
     */
    public final void addSeatRows(Vector rowList, LayeredGrid layout, SessionInfo something)
    {
        SeatRowData row = new SeatRowData();

        row.tournament = false;
        row.seat = something;
        rowList.addElement(row);

        int rowNumber = layout.getLastRow();
        layout.addSentinelColumn();

        View cell = createCell(something, 0, null);

        cell.setTag(rowNumber);
        cell.setOutlineProvider(style);
        layout.placeCell(cell, 0, rowNumber);

        cell = createCell(something, 1, null);
        cell.setTag(rowNumber);
        cell.setOutlineProvider(style);
        layout.placeCell(cell, 1, rowNumber);

        cell = createCell(something, 2, null);
        cell.setTag(rowNumber);
        cell.setOutlineProvider(style);
        layout.placeCell(cell, 2, rowNumber);

        cell = createCell(something, 3, null);
        cell.setTag(rowNumber);
        cell.setOutlineProvider(style);
        layout.placeCell(cell, 3, rowNumber);
    }

    /**
     * Titles for columns 0 to 3, in the same order as createCell's columns; column 0 gets the same
     * right padding as the table-name cells.
     */
    public final void addHeaderRows(LayeredGrid layout)
    {
        TextLabel tab = new TextLabel("_table");

        tab.setGravity(3);
        tab.setPadding(0, 0, 5, 0);
        tab.setOutlineProvider(style);
        layout.assignCell(tab, 0);

        tab = new TextLabel("_match");
        tab.setGravity(3);
        tab.setOutlineProvider(style);
        layout.assignCell(tab, 1);

        tab = new TextLabel("_controltime");
        tab.setGravity(3);
        tab.setOutlineProvider(style);
        layout.assignCell(tab, 2);

        tab = new TextLabel("_players");
        tab.setGravity(3);
        tab.setOutlineProvider(style);
        layout.assignCell(tab, 3);
    }
}
