/*
 * Builds the cells, header cells and column layout of a six-column table listing game sessions,
 * and holds static helpers that other column sets reuse. createCell turns one SessionInfo into an
 * icon or a text label per column, and createHeaderCell gives matching titles; both let
 * raiseColumn replace a column with the rating marker. matchesFilter decides whether a session is
 * shown on the TableList passed to the constructor. findSeatIndex computes where a session fits in
 * a list ordered by stake, player count and free places, and describeGame and describePlayers
 * build summary strings of seated players.
 */
package app.ui;

import java.util.Vector;

public class PlayerColumns
{
    /**
     * Per-column widths and spacings, all zero for the six columns as set in the constructor;
     * getWidth and getSpacing index them directly, so column must be 0 to 5.
     */
    protected int[] widths;
    protected int[] spacings;
    /**
     * Column that shows the rating marker; AppConfig.noValue leaves it off, and subclasses may move
     * it by assigning this field.
     */
    protected int raiseColumn = AppConfig.noValue;
    /**
     * Icon sheet used for the access icon in column 0 and the active icon in column 5.
     */
    private SpriteSheet painter;
    /**
     * Width of that sheet, reused as the width of both icon columns in getColumnLayout.
     */
    public int width;
    /**
     * Screen whose readOnly, multiTable, clientName and clientVersion settings drive
     * matchesFilter.
     */
    private TableList screen;

    public PlayerColumns(TableList tableList)
    {
        screen = tableList;
        painter = ResourceLoader.getSprite(AppContext.TABLE_ICONS);
        width = painter.getWidth();
        widths = new int[] { 0, 0, 0, 0, 0, 0 };
        spacings = new int[] { 0, 0, 0, 0, 0, 0 };
    }

    public int getWidth(int column)
    {
        return widths[column];
    }

    /**
     * Columns 0 and 5 return a sprite item at once. The others fill textLabel, or a WrappedText
     * for column 1, and then pass the raiseColumn check. A column outside 0 to 5 gets an empty
     * label unless it is raiseColumn.
     */
    public View createCell(SessionInfo comet, int column)
    {
        String text = "";

        TextLabel textLabel = new TextLabel();
        textLabel.setOutlineProvider(ResourceLoader.getFont(Colors.TEXT));
        textLabel.setGravity(6);

        switch (column)
        {
            case 0:
            {
                SpriteSheetItem spriteItem = new SpriteSheetItem(painter);
                spriteItem.setGravity(6);
                // Frame 0 is the default: "protected" access picks frame 2 and "invited" picks
                // frame 1, while a missing or other access value keeps frame 0.
                spriteItem.setFrameIndex2(0);

                String access = GameParams.findStringParam(comet.info, "access");

                if(access != null)
                {
                    if (access.equals("protected"))
                    {
                        spriteItem.setFrameIndex2(2);
                    }
                    else
                    {
                        if (access.equals("invited"))
                        {
                            spriteItem.setFrameIndex2(1);
                        }
                    }
                }

                return spriteItem;
            }
            case 1:
                WrappedText wrappedText = new WrappedText();
                wrappedText.setOutlineProvider(ResourceLoader.getFont(Colors.TEXT));
                wrappedText.setGravity(6);
                wrappedText.setText(comet.name);
                textLabel = wrappedText;
                break;
            case 2:
            {
                // Minimum rating for rating games, the stake for "jm" and "chips" games

                NodeGroup params = comet.info;
                String gameType = GameParams.getGameType(params);

                // A game type other than the four listed leaves the text empty; a listed type
                // whose parameter is missing shows "ERROR".
                if(gameType.equals("rating"))
                {
                    Integer paramValue = GameParams.findIntParam(params, "minrating");
                    text = paramValue != null ? String.valueOf(paramValue.intValue()) : "ERROR";
                }
                else if(gameType.equals("jm") || gameType.equals("chips"))
                {
                    Integer paramValue = GameParams.findIntParam(params, "stake");
                    text = paramValue != null ? String.valueOf(paramValue.intValue()) : "ERROR";
                }
                else if(gameType.equals("ordinary"))
                {
                    text = "-";
                }

                textLabel.setText(text);
                break;
            }
            case 3:
                textLabel.setText(GameParams.getTimeText(comet.info));
                break;
            case 4:
            {
                // Shows count minus total over count; for example, count 6 and total 2 give "4/6".
                int free = comet.count.intValue() - comet.total.intValue();
                int total = comet.count.intValue();
                textLabel.setText(free + "/" + total);
                break;
            }
            case 5:
            {
                SpriteSheetItem spriteItem = new SpriteSheetItem(painter);
                spriteItem.setGravity(6);

                // Boolean.TRUE.equals treats a null active flag as inactive, giving frame 4.
                if(Boolean.TRUE.equals(comet.active))
                {
                    spriteItem.setFrameIndex2(3);
                }
                else
                {
                    spriteItem.setFrameIndex2(4);
                }

                return spriteItem;
            }
        }

        // The rating marker replaces whatever text the column had, or blanks it when rating is
        // off. Columns 0 and 5 have already returned, so a raiseColumn of 0 or 5 has no effect
        // here.
        if(column == raiseColumn)
        {
            text = GameParams.isRatingEnabled(comet.info) ? " R " : "";
            textLabel.setText(text);
        }

        return textLabel;
    }

    /**
     * Builds a new array on each call; the first and last entries are the icon width, and the
     * middle four are fixed values.
     */
    public int[] getColumnLayout()
    {
        int[] columnLayout = new int[] {width, -20, -200, -200, -201, width};
        return columnLayout;
    }

    public int getSpacing(int column)
    {
        return spacings[column];
    }

    public static int[] newUnsetArray(int n)
    {
        // Each of the n elements gets the same constant; n of zero gives an empty array, and a
        // negative n throws NegativeArraySizeException.
        int[] array = new int[n];

        for (int i = 0; i < array.length; i++)
        {
            array[i] = 0xFFFFFF37;
        }

        return array;
    }

    public static TextLabel createLabel(FontStyle theme, String text)
    {
        TextLabel label = new TextLabel(text);
        label.setOutlineProvider(theme);
        return label;
    }

    /**
     * Returns an insertion index for rec in seats, which this search treats as sorted ascending by
     * stake, then player count, then free places. Each loop lowers maxSeats to the first seat
     * whose key is larger, which also ends that loop, and each later stage searches only from the
     * first equal match up to that bound. Example: stakes 10, 20 and 50 with a rec stake of 30
     * find no match and stop at index 2, so 2 is returned.
     */
    public static int findSeatIndex(Vector seats, SessionInfo rec)
    {
        int smallestBetIndex = 0;
        int smallestPlayerIndex = 0;
        int maxSeats = seats.size();
        Integer rec_stake = GameParams.findIntParam(rec.info,"stake");

        // A rec without a stake skips this stage and searches from index 0 over the whole vector.
        // When rec has a stake, each seat's stake is unboxed without a null check, so every seat
        // must carry one.
        if(rec_stake != null)
        {
            long targetValue = rec_stake.intValue();
            boolean targetFound = false;

            for(int index = 0; index < maxSeats; ++index)
            {
                SessionInfo seat = (SessionInfo)seats.elementAt(index);
                Integer paramValue = GameParams.findIntParam(seat.info, "stake");
                long value = paramValue.intValue();

                if(!targetFound && value == targetValue)
                {
                    smallestBetIndex = index;
                    targetFound = true;
                }

                if(value > targetValue)
                {
                    maxSeats = index;
                }
            }

            // When no seat has the same stake, the first larger stake, or the vector size, is the
            // insertion point.
            if(!targetFound)
            {
                return maxSeats;
            }
        }

        int maxPlayers = rec.count.intValue();
        int targetPlayers = maxPlayers;
        boolean playersFound = false;

        // Narrows to the seats with the same player count, starting at the first equal stake and
        // stopping at the first larger count.
        for(int index = smallestBetIndex; index < maxSeats; ++index)
        {
            SessionInfo seat = (SessionInfo)seats.elementAt(index);
            int count = seat.count.intValue();

            if(!playersFound && count == targetPlayers)
            {
                smallestPlayerIndex = index;
                playersFound = true;
            }

            if(count > targetPlayers)
            {
                maxSeats = index;
            }
        }

        // Only when some seat has the same count is the bound moved further, to the first seat
        // with more free places than rec. For example, rec with count 4 and total 1 has 3 free
        // places, and a seat with 4 free ends the scan there.
        if(playersFound)
        {
            int targetEmpty = maxPlayers - rec.total.intValue();

            for(int index = smallestPlayerIndex; index < maxSeats; ++index)
            {
                SessionInfo seat = (SessionInfo)seats.elementAt(index);
                int empty = seat.count.intValue() - seat.total.intValue();

                if(empty > targetEmpty)
                {
                    maxSeats = index;
                }
            }
        }

        return maxSeats;
    }

    /**
     * Runs three checks in order. First, the session's head attribute must read "FREE" for
     * ordinary games and "CASH" otherwise. Next, a read-only screen hides sessions with total 0,
     * and a multi-table screen hides those whose total equals count. Finally, when the screen has
     * a clientName, the session must carry a parameter of that name equal to clientVersion.
     */
    public final boolean matchesFilter(SessionInfo comet)
    {
        boolean passes = true;

        Attribute attributes = comet.info.head;
        String requiredGameType = ("ordinary".equals(TableManager.gameType)) ? "FREE" : "CASH";
        String observedGameType = attributes.value.stringValue;

        if(!requiredGameType.equals(observedGameType))
        {
            AppShell.getLogger().debug("table game type differs");
            passes = false;
        }
        else if(screen.readOnly && comet.total.intValue() == 0
                || screen.multiTable && comet.total.intValue() == comet.count.intValue())
        {
            passes = false;
        }
        else
        {
            if(screen.clientName != null)
            {
                Object expectedVersion = GameParams.findParamValue(comet.info, screen.clientName);

                // When findParamValue finds nothing, the items are searched by name directly. The
                // value is then taken from the field the attribute's count selects: 1 long, 2 int,
                // 3 string, 4 boolean. Any other count leaves it null.
                if(expectedVersion == null)
                {
                    NodeGroup info = comet.info;
                    String name = screen.clientName;
                    Attribute attribute = null;

                    if(info != null && info.items != null)
                    {
                        for(int i = 0; i < info.items.length; ++i)
                        {
                            if(info.items[i].name.equals(name))
                            {
                                attribute = info.items[i];
                                break;
                            }
                        }
                    }

                    if(attribute != null)
                    {
                        switch(attribute.count)
                        {
                            case 1:
                                expectedVersion = attribute.value.longValue;
                                break;
                            case 2:
                                expectedVersion = attribute.value.intValue;
                                break;
                            case 3:
                                expectedVersion = attribute.value.stringValue;
                                break;
                            case 4:
                                expectedVersion = attribute.value.boolValue;
                                break;
                        }
                    }
                    else
                    {
                        expectedVersion = null;
                    }

                    // A parameter that is still missing rejects the session, which also keeps the
                    // equals call below from running on null.
                    if(expectedVersion == null)
                    {
                        passes = false;
                    }
                }

                if(passes && screen.clientName != null)
                {
                    // equals is called on the session's value, so the match follows that value's
                    // type; an Integer value never equals a Long clientVersion.
                    if(!expectedVersion.equals(screen.clientVersion))
                    {
                        passes = false;
                    }
                }
            }
        }

        return passes;
    }

    /**
     * Joins the non-empty player keys with single spaces, so keys "a", "" and "b" give "_players:
     * a b"; no keys give "_empty". A minplayers parameter appends "; _minplayers: N".
     */
    public String describeGame(SessionInfo comet)
    {
        StringBuffer output = new StringBuffer();
        StringBuffer names = new StringBuffer();
        int nameCount = 0;

        for(int i = 0; i < comet.entries.length; ++i)
        {
            Location location = comet.entries[i].cursor;

            if(location != null && location.key != null && location.key.length() > 0)
            {
                names.append(location.key);
                names.append(" ");
                ++nameCount;
            }
        }

        if(nameCount == 0)
        {
            output.append("_empty");
        }
        else
        {
            output.append("_players: ");
            output.append(names.toString().trim());
        }

        Integer minPlayers = GameParams.findIntParamOfType(comet.info, "minplayers");

        if(minPlayers != null)
        {
            output.append("; _minplayers: " + minPlayers);
        }

        return output.toString();
    }

    /**
     * Lists the non-empty keys with any key equal to rec.label moved to the front, each followed
     * by its length in parentheses when positive, separated by ", ". Example: label "b" with
     * entries a (length 0) and b (length 3) gives "_players: b (3), a"; no keys give "_empty".
     */
    protected static String describePlayers(SessionInfo rec)
    {
        StringBuffer output = new StringBuffer();
        Vector locations = new Vector();

        for(int i = 0; i < rec.entries.length; ++i)
        {
            Location location = rec.entries[i].cursor;

            if(location != null && location.key != null && location.key.length() > 0)
            {
                if(location.key.equals(rec.label))
                {
                    // Each match goes to index 0, so if several keys equal the label, the last one
                    // seen ends up first.
                    locations.insertElementAt(location, 0);
                }
                else
                {
                    locations.addElement(location);
                }
            }
        }

        for(int i = 0; i < locations.size(); ++i)
        {
            Location location = (Location)locations.elementAt(i);
            output.append(location.key);

            if(location.length != null && location.length.intValue() > 0)
            {
                output.append(" (");
                output.append(location.length);
                output.append(")");
            }

            // Every key gets a trailing space, and the final trim removes the last one.
            if(i < locations.size() - 1)
            {
                output.append(",");
            }

            output.append(" ");
        }

        String playersText;

        if(locations.size() == 0)
        {
            playersText = "_empty";
        }
        else
        {
            playersText = "_players: " + output.toString().trim();
        }

        return playersText;
    }

    /**
     * Columns 0 and 5 get no title and return null unless one of them is raiseColumn; column 2
     * reads "_bet" for money games and "_rating" otherwise.
     */
    public View createHeaderCell(int column)
    {
        FontStyle theme = ResourceLoader.getFont(Colors.HEADER);
        TextLabel header = null;

        switch(column)
        {
            case 1:
                header = createLabel(theme, "_owner");
                break;
            case 2:
                if(TableManager.isMoneyGame())
                {
                    header = createLabel(theme, "_bet");
                }
                else
                {
                    header = createLabel(theme, "_rating");
                }
                break;
            case 3:
                header = createLabel(theme, "_time");
                break;
            case 4:
                header = createLabel(theme, "_players");
                break;
        }

        // As in createCell, the rating column's title replaces any title chosen above.
        if(column == raiseColumn)
        {
            header = createLabel(theme, " R ");
        }

        return header;
    }
}
