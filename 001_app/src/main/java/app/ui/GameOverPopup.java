/*
 * Builds the end-of-game popup from the finished match. The constructor reads state.matchResult as
 * a winner/loser pair and writes a reason line chosen by cause. When scores is given, it adds a
 * score table and a match-winner line, then the local player's money or rating gain if they won,
 * and the ratings of both players. The assembled panel goes to initializeWithText, after which
 * scrolling is locked and the window deactivated.
 */
package app.ui;

public final class GameOverPopup extends BaseWindow {

    private BattleshipGameLogic state;
    private TableDescriptor[] scores;
    
    private static void addCenteredText(
        GridView grid, String text, FontStyle font,
        int row, int col, int color)
    {
        TextLabel item = new TextLabel(text);
        item.setGravity(3);
        item.setOutlineProvider(font);
        grid.placeCell(item, row, col);
        grid.setCellValue(row, col, color);                
    }



    /**
     * Создаёт таблицу счёта матча: по столбцу на игрока,
     * в первой строке имена, далее значения из indexes.
     */
    private View buildScoreTable(int selfIndex) 
    {
        // The two score entries are indexed 0 and 1; selfIndex picks the one shown first and
        // otherIndex is the other.
        int otherIndex = 1 - selfIndex;

        // One row per value in indexes plus one for the names; scores[0] sets the count, and both
        // entries are read up to that length.
        int rows = scores[0].indexes.length + 1;
        
        int[] columns = new int[2];
        int[] rowWidths = new int[rows];
        // Two columns with fixed specs -50 and -200; the loop body runs once, for i = 1.
        columns[0] = -50;
        for (int i = 1; i < 2; i++)
        {
            columns[1] = -200;
        }
        for (int i = 0; i < rowWidths.length; i++)
        {
            // Every row is two line heights of the popup font tall.
            rowWidths[i] = font.getLineHeight() * 2;
        }

        
        GridView grid = new GridView(columns, rowWidths);
        grid.setWrapping(true);
        grid.color = 0x00000000;
        grid.setPadding(0, 15, 0, 15);
        
        int color = 0x00225d7e;

        addCenteredText(grid, scores[selfIndex].name, font, 0, 0, color);
        addCenteredText(grid, scores[otherIndex].name, font, 1, 0, color);
        
        int col = 0;

        color = 0x004882a4;
        for (int i = 0; i < scores[0].indexes.length; i++)
        {
            // col is incremented before use, so values land at positions 1..n after the names at
            // position 0.
            col++;
            addCenteredText(grid, scores[selfIndex].indexes[i] + "", font, 0, col, color);
            addCenteredText(grid, scores[otherIndex].indexes[i] + "", font, 1, col, color);

        }

        return grid;
    }
    
    
    GameOverPopup(int width, int height, BattleshipGameLogic state, String cause, TableDescriptor[] scores ) 
    {
        super(width, height, "");

        this.state = state;
        this.scores = scores;

        // font must be set here, before buildScoreTable runs, since that method and
        // addCenteredText read it.
        this.font = ResourceLoader.getFont(1);
        
        ScreenFactory.getCachedBar(-12);


        ContentPanel panel = new ContentPanel();
        String resn = "";
        
        Pair p = state.matchResult;

        Table.logInfo("result = " + p);
        
        String type = "";
        // type stays empty when tableInfo is null, and then neither the money nor the rating
        // branch below adds text.
        if (state.tableInfo != null) { type = GameParams.getGameType(state.tableInfo.info); }
        
        Player2 winner = (Player2)p.getFirst(); 
        Player2 loser = (Player2)p.getSecond(); 

        // cause selects the message: the winner's name for ordinary, the loser's for giveup; an
        // unknown value leaves resn empty.
        if (cause.equals("ordinary")) {
            resn = "\n_gameover!\n" + winner.getName() + " _won!";
        } else if (cause.equals("giveup")) {
            resn = "\n_gameover!\n" + loser.getName() + " _capit!"; 
        } else if (cause.equals("timeout")) {
            resn = "\n_timeexp ";

            // On timeout, the name of the first seat whose schema is "loose" is appended; if none
            // matches, only the prefix is shown.
            for (int i = 0; i < state.seats.length; i++)
            {
                if (state.seats[i].schema.equals("loose")) 
                {
                    resn += state.seats[i].name;
                    break;
                }
            }
        }

        TextLabel reasonText = new WrappedText(resn);
        reasonText.setGravity(3);
        reasonText.setOutlineProvider(font);
        panel.addChild(reasonText);

        if (scores != null) {
            // Passes 0 when the winner's name matches scores[0].name and 1 otherwise, so the
            // winner's entry comes first in the table.
            boolean isOrderKept = winner.getName().equals(scores[0].name);

            panel.addChild(buildScoreTable(isOrderKept ? 0 : 1));

            String winnerText = winner.getName() + " _winmatch!\n";
            TextLabel winnerScoreText = new WrappedText(winnerText);
            winnerScoreText.setGravity(3);
            winnerScoreText.setOutlineProvider(font);
            panel.addChild(winnerScoreText);
        }
        
        // The personal result is added only when the current player is the winner, compared by
        // name ignoring case; a null currentPlayer skips it.
        if (state.currentPlayer != null && winner.getName().equalsIgnoreCase(state.currentPlayer.getName()))
        {
            String text = "";

            if (type.equals("jm") || type.equals("chips")) {
                text += "_yourwin: ";
                int[] res = state.getPlayerMoneyGameResults(winner); 
                // The rake part appears only when res[1] is non-zero; e.g. {150, 10} gives "150
                // (_rake: 10) " followed by the currency label.
                text += "" + res[0] + (res[1] != 0? (" (_rake: " + res[1] + ") ") : " ") + state.currencyLabel;
            } else  if (type.equals("rating")) {
                int[] res = state.getPlayerRatingGameResults(winner); 
                // A plus sign is added only for a positive change, since a negative one already
                // carries its minus; {1500, -5} gives "1500(-5)" and a zero change gives "(0)".
                text += "" + String.valueOf(res[0]) + "(" + (res[1] > 0 ? "+" : "") + String.valueOf(res[1]) + ")";
            }
            TextLabel l = new WrappedText(text);
            l.setGravity(3);
            l.setOutlineProvider(font);
            panel.addChild(l);
        }

        int[] rating = state.getPlayerRatingGameResults(winner);
        int[] ratingLooser = state.getPlayerRatingGameResults(loser);
        
        String ratinsgText = "";
        // The ratings block appears only when results for both players are non-null.
        if (rating != null && ratingLooser != null) {
            ratinsgText += "\n" + winner.getName() + ": R: " + 
            String.valueOf(rating[0]) + 
            "(" + (rating[1] > 0 ? "+" : "") + String.valueOf(rating[1]) + ")" + "\n" + 
                           loser.getName() + ": R: " + 
            String.valueOf(ratingLooser[0]) + 
                           "(" + (ratingLooser[1] > 0 ? "+" : "") + String.valueOf(ratingLooser[1]) + ")";

            TextLabel l = new WrappedText(ratinsgText);
            l.setGravity(3);
            l.setOutlineProvider(font);
            panel.addChild(l);
        }
        
        panel.setPadding(0, 0, 0, 15);

        initializeWithText(
            panel, title,
            258, -12, true 
        );
        
        lockScroll();

        this.deactivate();
    }



    @Override
    public final void onChildEvent(int id, View source, View other) {        
	    // Child events 7 and 8 close the popup with codes 10001 and 10002; other ids are ignored.
	    switch (id) {
	        case 7:
	    	    this.close2(10001); 
	    	    break;
	        case 8:
	    	    this.close2(10002);
	    	    break;
            default:
	    }
    }



    @Override
    protected final void handleCommand(int cmd) {
    }


    @Override
    protected final void onClose() {
        // Passes true to the game state's setQueueReady when the popup closes.
        state.setQueueReady(true);
    }

}
