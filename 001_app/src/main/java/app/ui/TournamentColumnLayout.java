/*
 * Presents a five-column view over TournamentItemFormatter by remapping column and command indexes
 * to the parent's. Columns 0 to 4 use parent columns 0, 2, 3, 4 and 5, so parent column 1 is never
 * shown.
 */
package app.ui;

public final class TournamentColumnLayout extends TournamentItemFormatter
{
    public TournamentColumnLayout(TournamentList tournamentList)
    {
        super(tournamentList);
    }

    public final int[] getCommandKeys()
    {
        // The first and last entries are the inherited iconCount, and the middle three are fixed
        // values.
        int[] array = new int[] { iconCount, -50, -28, -200, iconCount };
        return array;
    }

    public final View createCell(TournamentData tournament, int column)
    {
        // Any column outside 0 to 4 returns null.
        View view = null;

        switch(column)
        {
            case 0:
                view = super.createCell(tournament, 0);
                break;
            case 1:
                view = super.createCell(tournament, 2);
                break;
            case 2:
                view = super.createCell(tournament, 3);
                break;
            case 3:
                view = super.createCell(tournament, 4);
                break;
            case 4:
                view = super.createCell(tournament, 5);
                break;
        }

        return view;
    }

    /**
     * Commands 1 to 3 map to parent commands 2 to 4; index 0 and any other index return null.
     */
    public final View createCommand(int index)
    {
        View view = null;
        switch(index)
        {
            case 1:
            {
                view = super.createCommand(2);
                break;
            }
            case 2:
            {
                view = super.createCommand(3);
                break;
            }
            case 3:
            {
                view = super.createCommand(4);
                break;
            }
        }

        return view;
    }
}
