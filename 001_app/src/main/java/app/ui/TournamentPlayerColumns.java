/*
 * Adapts PlayerColumns to two table modes chosen by TableManager.gameType. The "command" mode has
 * three columns: table name, team control time and active icon. Other games get a seven-column
 * layout. getColumnLayout fills the static column indexes and, in ordinary mode, raiseColumn;
 * createCell and createHeaderCell read them, so getColumnLayout must run before either. Columns
 * not handled here fall back to the parent, sometimes under another number.
 */
package app.ui;

final class TournamentPlayerColumns extends PlayerColumns
{
    /**
     * These are static, so every instance shares the indexes last set by getColumnLayout; before
     * it runs they are all 0.
     */
    private static int lastPlayerColumn;
    private static int ratingColumn;
    private static int timeColumn;
    private static int stackColumn;

    private static int extraColumn;

    public TournamentPlayerColumns(TableList tableList)
    {
        super(tableList);
    }

    public final int getWidth(int column)
    {
        // Every column reports width 0, whatever the parent arrays hold.
        return 0;
    }

    public final View createCell(SessionInfo comet, int column)
    {
        String text = "";

        TextLabel textLabel = new TextLabel();
        textLabel.setOutlineProvider(ResourceLoader.getFont(1));
        textLabel.setGravity(6);

        // In command mode only columns 0 to 2 return here; any other column falls through to the
        // general checks below.
        if (TableManager.gameType.equals("command"))
        {
            switch(column)
            {
                case 0:
                {
                    WrappedText wrappedText = new WrappedText();
                    wrappedText.setOutlineProvider(ResourceLoader.getFont(1));
                    wrappedText.setGravity(6);
                    wrappedText.setText(comet.name);
                    return wrappedText;
                }
                case 1:
                {
                    Long value = GameParams.findLongParam(comet.info, "teamcontroltime");

                    if(value != null)
                    {
                        // A missing teamcontroltime leaves the text empty; otherwise a leading
                        // space comes before the formatted time.
                        text = " " + BattleshipUtils.formatDayMonthTime(value.longValue());
                    }

                    textLabel.setText(text);
                    textLabel.setGravity(3);
                    return textLabel;
                }
                case 2:
                {
                    // Parent column 5 is the active or inactive icon.
                    return super.createCell(comet, 5);
                }
            }
        }

        // Columns 1 and 2 are tested first, so they win over the static indexes if those ever
        // equal 1 or 2.
        if(column == 1)
        {
            textLabel.setText(comet.name);
        }
        else if(column == 2)
        {
            Integer matches = GameParams.getMatches(comet.info);

            // Zero or missing matches both show "-".
            if(matches != null && matches.intValue() != 0)
            {
                textLabel.setText("_to " + matches);
            }
            else
            {
                textLabel.setText("-");
            }
        }
        else if(column == ratingColumn)
        {
            // Minimum rating for rating games, the stake for "jm" and "chips" games

            NodeGroup params = comet.info;
            String gameType = GameParams.getGameType(params);

            if (gameType.equals("rating"))
            {
                Integer paramValue = GameParams.getMinRating(params);
                text = paramValue != null ? String.valueOf(paramValue.intValue()) : "ERROR";
            }
            else if(gameType.equals("jm") || gameType.equals("chips"))
            {
                Integer paramValue = GameParams.getStake(params);
                text = paramValue != null ? String.valueOf(paramValue.intValue()) : "ERROR";
            }
            else if(gameType.equals("ordinary"))
            {
                text = "-";
            }

            textLabel.setText(text);
        }
        else if (column == timeColumn)
        {
            textLabel.setText(GameParams.getTimeText(comet.info));
        }
        else if(column == stackColumn)
        {
            // Same occupancy text as the parent: count 6 and total 2 give "4/6".
            int free = comet.count.intValue() - comet.total.intValue();
            int total = comet.count.intValue();
            textLabel.setText(free + "/" + total);
        }
        else
        {
            // Column 6 reuses the parent's icon column 5, and column 0 goes to the parent
            // unchanged. In ordinary mode raiseColumn is 3, so a column 3 reaching the parent gets
            // its time text replaced by " R " or a blank.
            if (column == extraColumn)
            {
                return super.createCell(comet, 5);
            }

            return super.createCell(comet, column);
        }

        return textLabel;
    }

    public final int[] getColumnLayout()
    {
        int[] layout;

        if(TableManager.gameType.equals("command"))
        {
            // The middle column is as wide as a sample string in font 1, and the last column is
            // the icon width.
            int iconFeeWidth = ResourceLoader.getFont(1).getStringWidth(" 88.88 88.88");
            layout = new int[] {-200, iconFeeWidth, width};
        }
        else
        {
            // Ordinary games drop the rating column and set raiseColumn to 3; other games put the
            // rating column at 3. Only this first branch assigns raiseColumn.
            if(TableManager.gameType.equals("ordinary"))
            {
                lastPlayerColumn = 5;
                ratingColumn = AppConfig.noValue;
                raiseColumn = 3;
                timeColumn = 4;
                stackColumn = 5;
                extraColumn = 6;
            }
            else
            {
                lastPlayerColumn = 5;
                ratingColumn = 3;
                timeColumn = 4;
                stackColumn = 5;
                extraColumn = 6;
            }

            // With lastPlayerColumn at 5 this gives 7 entries: the icon width, -20, four times
            // -200, and the icon width again.
            layout = new int[lastPlayerColumn + 2];

            layout[0] = width;
            layout[1] = -20;

            for(int col = 2; col <= lastPlayerColumn; ++col)
            {
                layout[col] = -200;
            }

            layout[lastPlayerColumn + 1] = width;
        }

        return layout;
    }

    public final int getSpacing(int column)
    {
        // Every column reports spacing 0.
        return 0;
    }

    public final String describeGame(SessionInfo comet)
    {
        // Starts from the parent's owner-first player list; command mode adds the match length,
        // with "-" for zero or missing, and the time text.
        StringBuffer info = new StringBuffer(describePlayers(comet));

        if(TableManager.gameType.equals("command"))
        {
            info.append("; _match ");
            Integer matches = GameParams.getMatches(comet.info);

            if(matches != null && matches.intValue() != 0)
            {
                info.append("_to " + matches);
            }
            else
            {
                info.append("-");
            }

            info.append("; _time ");
            info.append(GameParams.getTimeText(comet.info));
        }

        return info.toString();
    }

    public final View createHeaderCell(int column)
    {
        // In command mode only columns 0 and 1 get titles and the rest are null. Otherwise fixed
        // columns 1 and 2 come first, then the static indexes, then the parent, which also applies
        // raiseColumn.
        FontStyle theme = ResourceLoader.getFont(0);

        View header = null;

        if (TableManager.gameType.equals("command"))
        {
            switch(column)
            {
                case 0:
                    header = createLabel(theme, "_table");
                    break;
                case 1:
                    header = createLabel(theme, " _controltime");
                    header.setGravity(3);
                    break;
            }
        }
        else if(column == 1)
        {
            header = createLabel(theme, "_table");
        }
        else if(column == 2)
        {
            header = createLabel(theme, "_match");
        }
        else if(column == ratingColumn)
        {
            // The rating column reads "_bet" in money games and "_rating" otherwise.
            if(TableManager.isMoneyGame())
            {
                header = createLabel(theme, "_bet");
            }
            else
            {
                header = createLabel(theme, "_rating");
            }
        }
        else if(column == timeColumn)
        {
            header = createLabel(theme, "  _timesh");
        }
        else if(column == stackColumn)
        {
            header = createLabel(theme, "_players");
        }
        else
        {
            header = super.createHeaderCell(column);
        }

        return header;
    }
}
