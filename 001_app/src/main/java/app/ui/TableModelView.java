/*
 * Lists TableEntry rows whose visible set is chosen by a JackpotRowFilter built over this list.
 * The constructor sets the filter's type, jackpot phase, tournament level and current game id.
 * getItemView colours rows alternately as they are fetched.
 */
package app.ui;

public final class TableModelView extends ItemList2
{

    public JackpotRowFilter model;

    /**
     * Read by the filter's findEntry to sort the kept rows; null keeps list order.
     */
    ValueComparator comparator;

    public TableModelView(int filterType, int jackpotPhase, ValueComparator valueComparator)
    {
        // Assigned first so findEntry already sees it during the select calls below.
        comparator = valueComparator;

        model = new JackpotRowFilter(this);
        model.setFilterType(filterType);

        model.jackpotPhase = jackpotPhase;

        // Phase 1 filters level 2, and phases 2 and 3 filter level 1; any other phase leaves
        // tournamentType at 0.
        switch(model.jackpotPhase)
        {
            case 1:
                model.tournamentType = 2;
                break;
            case 2:
            case 3:
                model.tournamentType = 1;
                break;
        }

        model.select(null);

        // The game id comes from the first game module; select runs again only when it differs
        // from the filter's current value.
        int currentGameId = TableManager.gameModules[0].version;

        if(model.gameId != currentGameId)
        {
            model.gameId = currentGameId;
            model.select(null);
        }
    }


    /**
     * Returns null when the view is not among the visible rows.
     */
    public final TableEntry findCellFor(View item)
    {
        TableEntry entry = null;
        int size = visibleItems.size();

        for(int index = 0; index < size; ++index)
        {
            if(getItemView(index) == item)
            {
                entry = (TableEntry)getVisibleItem(index);
                break;
            }
        }

        return entry;
    }


    protected final View getItemComponent(int index)
    {
        TableEntry entry = (TableEntry)getItem(index);
        return entry.getView();
    }

    public final View getItemView(int index)
    {
        TableEntry item = (TableEntry)getVisibleItem(index);
        // Odd rows get CHAT_STYLE_C and even rows themeBlue, set each time a view is fetched.
        item.getView().setForeground((index & 1) != 0 ? GameConfig.CHAT_STYLE_C : GameConfig.themeBlue);
        return item.getView();
    }

    public final EntryResolver getModel()
    {
        return model;
    }
}
