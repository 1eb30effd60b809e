/*
 * Filters the rows of its owning TableModelView down to the tournaments that match the current
 * cash kind, tournament level and game id, and, for level 1, the jackpot phase. findEntry reads
 * owner.items and tests each TableEntry's TournamentData against the fields below. It hands the
 * first rejected row whose view carries flag 512 to FrameMgr.dropFocus. It then sorts the kept
 * rows with the owner's comparator when one is set and returns them in a Slot. TableModelView
 * assigns tournamentType, gameId and jackpotPhase directly, and setFilterType calls select when
 * the cash kind changes.
 */
package app.ui;

public final class JackpotRowFilter extends ItemFilter
{
    private final TableModelView owner;
    /**
     * Chooses the cash test in findEntry: 1 keeps only "jm" fees, 2 keeps only "chips" fees, and
     * any other value skips the cash test.
     */
    private int filterType = 0;
    public int tournamentType;
    int gameId;
    /**
     * Only read when tournamentType is 1: phase 2 keeps jackpot tournaments, and every other phase
     * keeps only non-jackpot ones.
     */
    int jackpotPhase = 0;

    public JackpotRowFilter(TableModelView table)
    {
        super(table);
        owner = table;
    }

    public final Slot findEntry(String target)
    {
        boolean accept;
        int size = owner.items.size();
        ObjectList items = new ObjectList(size);
        boolean focusNext = false;
        View focusSuccessor = null;

        for(int index = 0; index < size; ++index)
        {
            TableEntry item = (TableEntry)owner.getItem(index);
            TournamentData tournament = item.tournament;
            String cashName = TournamentHelper.getFeeCashName(tournament.info);

            // The three branches differ only in the cash name test; each also requires the
            // tournament's level to equal tournamentType and its channels to equal gameId.
            switch(filterType)
            {
                case 1:
                    if("jm".equals(cashName)
                            && tournament.info.level == tournamentType
                            && tournament.info.channels.intValue() == gameId)
                    {
                        // Level 1 tournaments are further split by the "sngjackpottournament"
                        // setting; a missing setting or a missing boolean counts as not jackpot.
                        if(tournamentType == 1)
                        {
                            Attribute jpSetting = TournamentHelper.findSetting(tournament,
                                    "sngjackpottournament");

                            boolean isJPTournament = jpSetting != null
                                    && jpSetting.value.boolValue != null
                                    && jpSetting.value.boolValue.booleanValue();

                            // Together the two assignments give accept = isJPTournament in phase 2
                            // and accept = !isJPTournament otherwise. For example, phase 3 with a
                            // jackpot tournament: the first line yields false, the second yields
                            // false, so the row is dropped.
                            accept = jackpotPhase == 2
                                    ? isJPTournament == true
                                    : false;

                            accept = jackpotPhase != 2
                                    ? isJPTournament == false
                                    : accept;
                        }
                        else
                        {
                            accept = true;
                        }
                    }
                    else
                    {
                        accept = false;
                    }
                    break;
                case 2:
                    if("chips".equals(cashName)
                            && tournament.info.level == tournamentType
                            && tournament.info.channels.intValue() == gameId)
                    {
                        if(tournamentType == 1)
                        {
                            Attribute jpSetting = TournamentHelper.findSetting(tournament,
                                    "sngjackpottournament");

                            boolean isJPTournament = jpSetting != null
                                    && jpSetting.value.boolValue != null
                                    && jpSetting.value.boolValue.booleanValue();

                            accept = jackpotPhase == 2
                                    ? isJPTournament == true
                                    : false;

                            accept = jackpotPhase != 2
                                    ? isJPTournament == false
                                    : accept;
                        }
                        else
                        {
                            accept = true;
                        }
                    }
                    else
                    {
                        accept = false;
                    }
                    break;
                default:
                    if(tournament.info.level == tournamentType
                            && tournament.info.channels.intValue() == gameId)
                    {
                        if(tournamentType == 1)
                        {
                            Attribute jpSetting = TournamentHelper.findSetting(tournament,
                                    "sngjackpottournament");

                            boolean isJPTournament = jpSetting != null
                                    && jpSetting.value.boolValue != null
                                    && jpSetting.value.boolValue.booleanValue();

                            accept = jackpotPhase == 2
                                    ? isJPTournament == true
                                    : false;

                            accept = jackpotPhase != 2
                                    ? isJPTournament == false
                                    : accept;
                        }
                        else
                        {
                            accept = true;
                        }
                    }
                    else
                    {
                        accept = false;
                    }
                    break;
            }

            if(accept)
            {
                items.addElement(item);
            }
            else
            {
                // Only the first rejected row whose view has flag 512 is recorded; focusNext stops
                // later rejected rows from replacing it.
                if(!focusNext && item.getView().hasFlag(512))
                {
                    focusSuccessor = item.getView();
                    focusNext = true;
                }
            }
        }

        // Focus is dropped once, after the whole scan, and only if such a row was found.
        if(focusNext)
        {
            FrameMgr.dropFocus(focusSuccessor);
        }

        int found = items.size();

        // Without a comparator the kept rows stay in owner order. With one, the sort goes through
        // a plain array, and the results are written back position by position into the same list.
        if(owner.comparator != null)
        {
            Object[] array = new Object[found];
            items.copyInto(array);

            BattleshipUtils.sortFirstN(array, owner.comparator, found);

            for(int index = 0; index < found; ++index)
            {
                items.setElementAt(array[index], index);
            }
        }

        // index carries the number of kept rows, which equals the list size.
        Slot slot = new Slot();
        slot.value = items;
        slot.index = found;

        return slot;
    }

    public final void setFilterType(int type)
    {
        // Only a real change of type calls select(null), so setting the current type again does
        // not call it.
        if(filterType != type)
        {
            filterType = type;
            select(null);
        }
    }
}
