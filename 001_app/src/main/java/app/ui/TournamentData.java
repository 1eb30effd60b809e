/*
 * Keeps one tournament Document together with lists built from its arrays, plus a local timestamp
 * used to count its remaining time down. parseFrom replaces each list only when the matching array
 * is present and wraps each section through MatchMembers.fromMatch; a null document changes
 * nothing. getRemainingTime and setTimeLeft read info, so a non-null document must have been
 * parsed first.
 */
package app.ui;

/**
 * This class holds tournament related data.
 */
public final class TournamentData
{
    /**
     * Core tournament document
     */
    public Document info;
    /**
     * Tracks copied from the document's tracks array; TournamentHelper.findMatchingRank searches
     * this list.
     */
    public ObjectList mainFields;
    /**
     * Stays null until a parsed document carries history; later documents without history keep the
     * old value.
     */
    public Session prizeTable;
    /**
     * One MatchMembers per document section.
     */
    public ObjectList extraFields;
    /**
     * Tournament profile parameters.
     */
    public ObjectList profile;
    /**
     * Timestamp of last info updated
     */
    private long timestamp;

    /**
     * Starts with empty lists so lookups such as TournamentHelper.findSetting can iterate before
     * any document is parsed; prizeTable and info stay null.
     */
    public TournamentData()
    {
        mainFields = new ObjectList();
        extraFields = new ObjectList();
        profile = new ObjectList();
    }

    public final long getRemainingTime()
    {
        // Counts expiresAt down by the time since the last parse or setTimeLeft. For example,
        // expiresAt 60000 set 15000 ms ago gives 45000, which is then passed to UiUtils.clampLong
        // with the original 60000 as its second argument. Without expiresAt the result is 0.
        long remainingTime = 0;
        if (info.expiresAt != null)
        {
            remainingTime = info.expiresAt.longValue();
            long updateInterval = (System.currentTimeMillis() - timestamp);
            remainingTime = UiUtils.clampLong(remainingTime - updateInterval, remainingTime);
        }

        return remainingTime;
    }

    public final TournamentData parseFrom(Document tournament)
    {
        if (tournament == null)
        {
	        AppShell.getLogger().debug("TournamentData.parseFrom() - no tournament info!");
        } else
        {
            // The clock restarts on every parse, so the countdown measures from the newest
            // document.
            timestamp = System.currentTimeMillis();
        
            int i;
            if (tournament.tracks != null)
            {
                mainFields = new ObjectList(tournament.tracks.length);
                for (i = 0; i < tournament.tracks.length; ++i)
                {
                    mainFields.addElement(tournament.tracks[i]);
                }
            }
            
            if (tournament.history != null)
            {
                prizeTable = tournament.history;
            }
            
            if (tournament.sections != null)
            {
                extraFields = new ObjectList(tournament.sections.length);
                for (i = 0; i < tournament.sections.length; ++i)
                {
                    extraFields.addElement(MatchMembers.fromMatch(tournament.sections[i]));
                }
            }
            
            if (tournament.nodes != null)
            {
                profile = new ObjectList(tournament.nodes.length);
                for (i = 0; i < tournament.nodes.length; ++i)
                {
                    profile.addElement(tournament.nodes[i]);
                }
            }
            
            info = tournament;
        }
        return this;
    }

    /**
     * Stores a fresh countdown and restarts the clock so getRemainingTime measures from now; a
     * null value makes getRemainingTime return 0.
     */
    public final void setTimeLeft(Long timeLeft)
    {
        info.expiresAt = timeLeft;
        timestamp = System.currentTimeMillis();
    }
}
