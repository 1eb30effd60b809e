/*
 * Shows one tournament in a window with four tabs (info, players, tables, prizes) and keeps it in
 * step with server data. Each tournament document arrives through onItem, which merges it into the
 * shared TournamentData and builds the info layout on the first response. It then sets the
 * countdown labels and texts by phase, picks the action button by phase, step and cycle, and
 * rebuilds the player, table and prize panes and the softkey. Tournament events clear per-tab
 * request flags in onPurchaseComplete, and dispatchAnimate checks about every 1.5 seconds of
 * animation time whether the selected tab needs a new request. All of onItem runs under the
 * FrameMgr lock, and subclasses supply the row and label factories.
 */
package app.ui;

import java.util.Hashtable;

public abstract class TournamentScreen extends BaseWindow implements PurchaseCompleteListener,
        app.ui.ShowListener, app.ui.ItemListener3 {

    /**
     * Null until the first onItem response. Later responses are parsed into this same object, so
     * the tabs, renderers and helpers keep reading one instance.
     */
    TournamentData tournament;

    /**
     * Tournament title label. onItem creates it with the info layout, and the players, tables and
     * prizes panes place this same view in their top row, so it must exist before those panes are
     * built.
     */
    TextLabel header;

    private TextLabel prizePoolLabel;
    private TextLabel buyInLabel;
    private TextLabel guaranteedLabel;
    private TextLabel rebuysLabel;
    /**
     * Caption and countdown for the registration deadline, shown side by side in the left cell of
     * the registration panel.
     */
    private WrappedText regTimeoutText;
    private CountdownLabel regTimeoutValue;
    private TextLabel playerCountLabel;
    private TextLabel maxPlayersLabel;

    /**
     * Timer labels of the info tab's top row: column 0 shows the start date or total time, column
     * 1 the start countdown, break status or end message.
     */
    private CountdownLabel totalTimeValue;
    private CountdownLabel timeRemainingValue;
    private WrappedText tournamentIdLabel;

    /**
     * Scrollable panel at the bottom of the info tab. It holds the tournament id label in row 1,
     * and row 0 is emptied after each update.
     */
    private GridView idPanel;

    /**
     * Null whenever the info tab shows the status button instead. setActionButton builds a new
     * button only while this is null, and resetStatus sets it back to null.
     */
    private Button actionButton;

    // Track loading flags
    boolean creatingMembers;
    /**
     * Request flags, one for each tab index that dispatchAnimate checks; true means that tab's
     * data was already requested. Info starts true, so the timer does not fetch it until a
     * tournament event clears it. The other three start false and are fetched the first time their
     * tab is selected.
     */
    private boolean infoRequested = true;
    private boolean membersRequested = false;
    private boolean prizesRequested = false;
    private boolean statsRequested = false;
    /**
     * Milliseconds of animation time since the last request check. dispatchAnimate adds each tick
     * and resets it to zero once it passes 1500.
     */
    private long elapsedTime = 0L;
    private LayeredGrid prizesTable;
    private View tournamentPane = null;
    /**
     * Maps each cell view of the tables list to the MatchMembers entry of its row;
     * createTablesPane fills it.
     */
    private Hashtable rowMap = new Hashtable();
    private GridView mainPanel;
    private TabPane tabs;
    private PaneHolder infoTab;
    private TournamentRowRenderer memberFactory;
    private PaneHolder playersTab;
    private ChipSeatLabelFactory tableFactory;
    private PaneHolder tablesTab;
    private LabelFactory prizesFactory;
    private PaneHolder prizesTab;
    private ValueComparator extraFactory;
    private SoftkeyPane buttonsHolder;

    /**
     * Lays out a one-column grid whose row 1 holds the tab pane and whose row 0 later receives the
     * tournament bar from onItem. The four tabs are added in the order info, players, tables,
     * prizes, which gives the selected indices 0 to 3 that dispatchAnimate switches on. The
     * abstract factory methods are called from here, so subclass overrides run before the
     * subclass's own field initializers.
     */
    public TournamentScreen() {
        super();
        font = ResourceLoader.getFont(Colors.MAIN_FONT);
        mainPanel = new GridView(new int[]
                {
                        -200
                },
                new int[] {
                        -201, -200
                });
        mainPanel.enabled = false;
        mainPanel.setFillParent(true);
        mainPanel.setCellValue(0, 0, Defaults.PANEL_SPACING);

        tabs = new TabPane(16, true);
        tabs.setFillParent(true);

        infoTab = new PaneHolder();
        TextLabel infoLabel = createLabel("_info");
        infoLabel.textColor = Defaults.TAB_TEXT_COLOR;
        tabs.addItem(infoTab, infoLabel);

        memberFactory = createMemberFactory();
        playersTab = new PaneHolder();
        // This is a static field, so the font set here is shared by every TournamentRowRenderer,
        // not just this screen's.
        TournamentRowRenderer.font = font;
        TextLabel playersLabel = createLabel("_players");
        playersLabel.textColor = Defaults.TAB_TEXT_COLOR;
        tabs.addItem(playersTab, playersLabel);

        tableFactory = createTableFactory();
        TextLabel tablesLabel = createLabel("_tables");
        tablesLabel.textColor = Defaults.TAB_TEXT_COLOR;
        tablesTab = new PaneHolder();
        tabs.addItem(tablesTab, tablesLabel);

        prizesFactory = createPrizesFactory();
        TextLabel prizesLabel = createLabel("_prizes");
        prizesLabel.textColor = Defaults.TAB_TEXT_COLOR;
        prizesTab = new PaneHolder();
        tabs.addItem(prizesTab, prizesLabel);


        extraFactory = createExtraFactory();

        // Tab changes are reported to this screen as the change listener, and the tab pane is
        // added as a key listener so keys reach it.
        tabs.changeNotifier = this;
        addKeyListener(tabs);
        mainPanel.placeCell(tabs, 0, 1);

        // updateButtons reads its right softkey from this cached bar, so the bar must be stored
        // before updateButtons runs below.
        buttonsHolder = ScreenFactory.getCachedBar(-23);
        // 121 is the window id that refreshScreen later looks up to find and close this screen.
        initializeWithText(mainPanel, "", 121, -23, true);


        autoClose = true;
        // No tournament is loaded yet, so this call hides and disables the right softkey until
        // onItem has data.
        updateButtons();

    }

    /**
     * Shows and enables the right softkey only when a tournament is loaded, its cycle is 1 and its
     * step is 6 or 2; every other case hides and disables it. For example, cycle 1 with step 2
     * shows it, while cycle 2 with step 6 hides it.
     */
    private void updateButtons(){
        boolean showButton = true;
        if (tournament != null) {
            int cycle = tournament.info.cycle;
            int step  = tournament.info.step;
            if (cycle != 1 || (step != 6 && step != 2)) {
                showButton = false;
            }
        }else {
            showButton = false;
        }
        View button = buttonsHolder.rightSoftkey;
        button.setLayoutVisible(showButton);
        button.setEnabledState(showButton);
    }

    /**
     * Handle response from tournament request
     */
    @Override
    public final void onItem(Ticket request, Document newTournament) {
        // The whole update runs under the frame lock, so building the layout, changing timers and
        // rebuilding panes happen as one step.
        synchronized (FrameMgr.getLock()) {
            // Running countdowns are stopped and blanked before new data is merged, so the phase
            // switch below starts from blank timers. This happens only when both old and new data
            // exist, because the timer labels were created by an earlier onItem call.
            if (tournament != null && newTournament != null) {
                AppShell.getLogger().debug("Clean timers by tournament response");
                clearTimers();
            }
            if (tournament != null) {
                tournament.parseFrom(newTournament);
            } else {
                // On the first response a new TournamentData is created, and the value that
                // parseFrom returns is what gets stored in the field.
                tournament = new TournamentData().parseFrom(newTournament);
            }

            memberFactory.setModel(tournament);

            // Registers this screen for tournament events on every response; onClose removes the
            // handler.
            TournamentService.addEventHandler(this);

            // A new top bar is built on each response from the fee category and the channel count,
            // and it replaces row 0 of the main panel.
            tournamentPane = GameWindowFactory.createUserBar2(new String[]
                    {TournamentHelper.getFeeCategory(tournament)}, tournament.info.channels.intValue());

            mainPanel.placeCell(tournamentPane, 0, 0);

            // Both flags are true whenever a document came with the response. When the document is
            // null, the countdowns in the phase switch are not restarted, and only the fixed texts
            // change.
            boolean updateStateTime = (newTournament != null);
            boolean updateAttemptsTime = (newTournament != null);

            // The info layout is built once, on the first response, when the info tab has no
            // layout yet. Later responses reuse the labels kept in fields.
            if (((GridView) infoTab.getLayout()) == null) {

                // Five rows: 0 timers, 1 prize details, 2 registration and player counts, 3 the
                // action or status button placed later by setActionButton or resetStatus, 4 the
                // scrolling id panel.
                GridView infoLayout=new GridView(new int[]{-200}, new int[]{-201,-201,-201,-201,-200});

                infoLayout.setWrapping(true);
                infoLayout.color = GameConfig.coolColor;

                infoTab.addChildInternal(infoLayout);

                // Two cells side by side: column 0 takes totalTimeValue and column 1 takes
                // timeRemainingValue.
                GridView timerPane = new GridView(new int[]{-50,-200}, new int[]{-201});

                timerPane.setForeground(GameConfig.themePurple);

                // Initialize timer labels
                totalTimeValue = new CountdownLabel();
                totalTimeValue.setOutlineProvider(font);
                totalTimeValue.setGravity(6);
                totalTimeValue.setPadding(GameConfig.CHAT_TWO_B,GameConfig.CHAT_TWO_C,GameConfig.CHAT_TWO_D,GameConfig.CHAT_TWO_E);

                timerPane.placeCell(totalTimeValue,0,0);

                timeRemainingValue = new CountdownLabel();
                timeRemainingValue.setOutlineProvider(font);
                timeRemainingValue.setGravity(8);
                timeRemainingValue.setPadding(GameConfig.CHAT_TWO_B,GameConfig.CHAT_TWO_C,GameConfig.CHAT_TWO_D,GameConfig.CHAT_TWO_E);
                timerPane.placeCell(timeRemainingValue,1,0);

                ContentPanel prizeDetails=new ContentPanel();
                header = createTextField("");
                header.textColor = GameConfig.CHAT_ALIAS_COLOR;
                header.setGravity(3);

                prizeDetails.appendChild(header);

                prizePoolLabel = createTextField("_prizepool");
                prizePoolLabel.setGravity(3);

                prizeDetails.appendChild(prizePoolLabel);

                buyInLabel = createTextField("");
                buyInLabel.textColor = GameConfig.CHAT_ALIAS_COLOR;
                buyInLabel.setGravity(3);

                prizeDetails.appendChild(buyInLabel);

                guaranteedLabel = createTextField("");
                guaranteedLabel.setGravity(3);

                prizeDetails.appendChild(guaranteedLabel);

                // The bonus line is added only when the bonus pool is positive, and its text is
                // fixed at build time because later responses do not touch it. A bonus of 500
                // reads as "(500" followed by the fee text and " _bonusprizepool)".
                long bonusPrizePool = TournamentHelper.getBonusPrizePool(tournament);
                if (bonusPrizePool > 0) {
                    View bonusPanel =
                            createTextField("("+bonusPrizePool+TournamentHelper.getFeeText(tournament.info)+" _bonusprizepool)");
                    bonusPanel.setGravity(3);

                    prizeDetails.appendChild(bonusPanel);
                }

                // The rebuy label exists only if the tournament had rebuys at this first build.
                // The update step below writes to it under the same hasRebuys check.
                if (TournamentHelper.hasRebuys(tournament)) {
                    rebuysLabel = createTextField("");
                    rebuysLabel.setGravity(3);

                    prizeDetails.appendChild(rebuysLabel);
                }

                // The left cell holds the registration deadline caption and its countdown; the
                // right cell holds the maximum and current player counts.
                GridView registerPanel=new GridView(new int[]{-200,-200}, new int[]{-201});

                registerPanel.setMatchParentHeight(false);
                registerPanel.setWrapping(true);
                registerPanel.color = GameConfig.coolColor;

                ContentPanel closeRegistration=new ContentPanel();

                regTimeoutText = createTextField("");
                closeRegistration.appendChild(regTimeoutText);

                regTimeoutValue = new CountdownLabel();
                regTimeoutValue.setOutlineProvider(font);
                regTimeoutValue.setGravity(4);
                regTimeoutValue.setPadding(GameConfig.CHAT_TWO_B,GameConfig.CHAT_TWO_C,GameConfig.CHAT_TWO_D,GameConfig.CHAT_TWO_E);

                closeRegistration.appendChild(regTimeoutValue);

                registerPanel.placeCell(closeRegistration, 0, 0);

                ContentPanel playersAmount=new ContentPanel();

                maxPlayersLabel = createTextField("");
                playersAmount.appendChild(maxPlayersLabel);

                playerCountLabel = createTextField("");
                playerCountLabel.textColor = GameConfig.CHAT_ALIAS_COLOR;
                playersAmount.appendChild(playerCountLabel);

                registerPanel.placeCell(playersAmount, 1, 0);

                GridView.setAllCells(registerPanel, GameConfig.CHAT_TWO_B,GameConfig.CHAT_TWO_C,GameConfig.CHAT_TWO_D,GameConfig.CHAT_TWO_E);

                GridView.setStyleRows(registerPanel, GameConfig.themePurple, GameConfig.themePurple);

                // Cleared so that the first setActionButton after this build creates a button
                // inside this new info layout.
                actionButton = null;

                idPanel = new GridView(new int[]{-200},
                        new int[]{-201, -201});

                idPanel.setMatchParentHeight(false);

                // Placed in row 1 of idPanel; row 0 is set to null on every update further down.
                tournamentIdLabel = new WrappedText("");
                tournamentIdLabel.setOutlineProvider(font);

                tournamentIdLabel.setPadding(GameConfig.CHAT_TWO_B,GameConfig.CHAT_TWO_C,GameConfig.CHAT_TWO_D,GameConfig.CHAT_TWO_E);

                idPanel.placeCell(tournamentIdLabel, 0, 1);

                ScrollPane scroll= new ScrollPane(idPanel);

                scroll.setForeground(GameConfig.themeGreen);
                scroll.keysEnabled=true;

                // The scroll pane is registered as a key listener so keys reach the id area.
                addKeyListener(scroll);

                infoLayout.placeCell(timerPane, 0, 0);
                infoLayout.placeCell(prizeDetails, 0, 1);
                infoLayout.setCellValue(0, 1, 0);
                infoLayout.placeCell(registerPanel, 0, 2);
                infoLayout.getCell(0, 3).setForeground(GameConfig.CHAT_STYLE_G);
                // The second and fourth padding values of row 3 are half the font line height: a
                // line height of 20 gives 10 for each.
                infoLayout.getCell(0, 3).setPadding(0, (font.getLineHeight() >> 1), 0, (font.getLineHeight() >> 1));
                infoLayout.placeCell(scroll, 0, 4);

            }

            AppShell.getLogger().debug("updateInfoPaneLayout: " + updateStateTime +
            " " + updateAttemptsTime);


            // The phase selects which timers run and what the labels show. Phases 2 and 3 differ
            // only in the registration caption, 4 counts down to endMs and clears registration, 5
            // shows total time and break status, 6 and 7 show the over and aborted texts, and any
            // other phase blanks all timers.
            Document frame = tournament.info;
            // This takes the same lock as the outer block. Java monitors are reentrant, so the
            // thread that already holds the lock enters without waiting.
            synchronized (FrameMgr.getLock()) {
                switch (frame.phase) {
                    case 2:
                        // The start date, registration countdown and start countdown are set only
                        // when mode is 2. In other modes the timer labels keep their current text.
                        if (frame.mode == 2) {
                            // start time
                            long startTime = TournamentHelper.getStartTime(tournament);
                            String startTournamentTime = TournamentHelper.formatDate(startTime) +
                                    ", " + TournamentHelper.formatTime(startTime);
                            totalTimeValue.setText(startTournamentTime);

                            if (updateAttemptsTime && frame.endMs != null) {
                                regTimeoutText.setText("_openregtimeout");
                                regTimeoutValue.prefix = "_through ";
                                regTimeoutValue.start(frame.endMs.longValue(), true);
                            }
                            if (updateStateTime && frame.startMs != null) {
                                timeRemainingValue.prefix = "_starttimeout _through ";
                                timeRemainingValue.start(frame.startMs.longValue(), true);
                            }
                        }

                        // The player line shows the maximum from the profile when it is known,
                        // otherwise the generic text. The current count comes from priority.
                        Integer members = TournamentHelper.getMembers(tournament.profile);
                        if (members != null) {
                            maxPlayersLabel.setText(TextUtils.formatPlaceholders("_maxplayers",
                                    new String[]
                                            {members.toString()}, true));
                        } else {
                            maxPlayersLabel.setText("_playersamount");
                        }
                        playerCountLabel.setText(String.valueOf(frame.priority));
                        break;
                    case 3:
                        if (frame.mode == 2) {
                            // start time
                            long startTime = TournamentHelper.getStartTime(tournament);
                            String startTournamentTime = TournamentHelper.formatDate(startTime) +
                                    ", " +
                                    TournamentHelper.formatTime(startTime);
                            totalTimeValue.setText(startTournamentTime);

                            if (updateAttemptsTime && frame.endMs != null) {
                                regTimeoutText.setText("_closeregtimeout ");
                                regTimeoutValue.prefix = "_through ";
                                regTimeoutValue.start(frame.endMs.longValue(), true);
                            }
                            if (updateStateTime && frame.startMs != null) {
                                timeRemainingValue.prefix = "_starttimeout _through ";
                                timeRemainingValue.start(frame.startMs.longValue(), true);
                            }
                        }
                        members = TournamentHelper.getMembers(tournament.profile);
                        if (members != null) {
                            maxPlayersLabel.setText(TextUtils.formatPlaceholders("_maxplayers",
                                    new String[]
                                            {members.toString()}, true));
                        } else {
                            maxPlayersLabel.setText("_playersamount");
                        }
                        playerCountLabel.setText(String.valueOf(frame.priority));
                        break;
                    case 4:
                        if (frame.mode == 2) {
                            // start time
                            long startTime = TournamentHelper.getStartTime(tournament);
                            String startTournamentTime = TournamentHelper.formatDate(startTime) +
                                    ", " + TournamentHelper.formatTime(startTime);
                            totalTimeValue.setText(startTournamentTime);

                            regTimeoutText.setText("");
                            regTimeoutValue.prefix = "";
                            regTimeoutValue.running = false;
                            regTimeoutValue.setText("");
                            // Unlike phases 2 and 3, the start countdown here targets endMs, not
                            // startMs.
                            if (updateStateTime && frame.endMs != null) {
                                timeRemainingValue.prefix = "_starttimeout _through ";
                                timeRemainingValue.start(frame.endMs.longValue(), true);
                            }
                        }
                        members = TournamentHelper.getMembers(tournament.profile);
                        if (members != null) {
                            maxPlayersLabel.setText(TextUtils.formatPlaceholders("_maxplayers",
                                    new String[]{members.toString()}, true));
                        } else {
                            maxPlayersLabel.setText("_playersamount");
                        }
                        playerCountLabel.setText(String.valueOf(frame.priority));
                        break;
                    case 5:
                        AppShell.getLogger().debug("updateStateTime = " + updateAttemptsTime);

                        AppShell.getLogger().debug("info.playTimeout = " + frame.fadeMs);

                        // fadeMs feeds the total time label, which is started with false, whereas
                        // the other countdowns pass true.
                        if (updateAttemptsTime && frame.fadeMs != null) {
                            totalTimeValue.prefix = "_totaltime ";
                            totalTimeValue.start(frame.fadeMs.longValue(), false);
                        }
                        TournamentData t = tournament;
                        Document i = t.info;
                        // Break status comes from weight: 1 counts down the break in progress and
                        // 2 the time to the next break, both using getRemainingTime, while 3 shows
                        // a waiting message with the timer stopped. Any other weight leaves the
                        // label as it was. Without breaks the label is blanked and stopped.
                        if (TournamentHelper.isBreak(tournament.profile)) {
                            if (i.weight == 1) {
                                // break in progress
                                timeRemainingValue.prefix = "_breakinprogress ";
                                timeRemainingValue.setText("");
                                AppShell.getLogger().debug("*********\nTournamentScreen.updateBreakStatusTimer()" +
                                        t.getRemainingTime() + "\n" +
                                        "*********");
                                timeRemainingValue.start(t.getRemainingTime(), true);
                            } else if (i.weight == 3) {
                                // waiting for the break
                                timeRemainingValue.prefix = "";
                                timeRemainingValue.setText("_trnbreakwaitingshortmsg");
                                timeRemainingValue.running = false;
                            } else if (i.weight == 2) {
                                // next break
                                timeRemainingValue.prefix = "_nextbreak ";
                                timeRemainingValue.setText("");
                                timeRemainingValue.start(t.getRemainingTime(), true);
                            }
                        } else {
                            timeRemainingValue.prefix = "";
                            timeRemainingValue.setText("");
                            timeRemainingValue.running = false;
                        }
                        regTimeoutText.setText("");
                        regTimeoutValue.prefix = "";
                        regTimeoutValue.running = false;
                        regTimeoutValue.setText("");
                        maxPlayersLabel.setText("_playersamount");
                        // Shows bitrate with priority in brackets: bitrate 12 and priority 40 give
                        // "12(40)".
                        int remaining = frame.bitrate.intValue();
                        playerCountLabel.setText(remaining + "(" + frame.priority + ")");
                        break;
                    case 6:
                        // When a document arrived, total time is started from fadeMs when that
                        // value is present, then marked not running straight away.
                        if (updateAttemptsTime) {
                            if (frame.fadeMs != null) {
                                totalTimeValue.prefix = "_totaltime ";
                                totalTimeValue.start(frame.fadeMs.longValue(), false);
                            }
                            totalTimeValue.running = false;
                        }
                        timeRemainingValue.running = false;
                        timeRemainingValue.setText("_tournamentover");
                        maxPlayersLabel.setText("");
                        playerCountLabel.setText("");
                        regTimeoutText.setText("");
                        regTimeoutValue.prefix = "";
                        regTimeoutValue.running = false;
                        regTimeoutValue.setText("");
                        break;
                    case 7:
                        totalTimeValue.running = false;
                        totalTimeValue.prefix = "";
                        totalTimeValue.setText("");
                        timeRemainingValue.running = false;
                        timeRemainingValue.setText("_tournamentaborted");
                        regTimeoutText.setText("");
                        regTimeoutValue.prefix = "";
                        regTimeoutValue.running = false;
                        regTimeoutValue.setText("");
                        break;
                    // Phases outside 2 to 7 stop and blank every timer.
                    default:
                        AppShell.getLogger().debug("Clean timers by update info pane");
                        clearTimers();
                        break;
                }

                header.setText(frame.title);

                // --------------- BUYIN AND REBUY INFORMATION LABELED -------------------

                Document info = tournament.info;
                // The buy-in text depends on the fee history state. State 3 appends the port, the
                // attempts in brackets when present and " + ", then continues into state 1, which
                // appends the sequence and a currency word for "jm" or "chips". State 2 gives only
                // the port and attempts, and any other state gives an empty string. Example: state
                // 3, port 100, attempts 2, sequence 50 and type "chips" give "100 (2) + 50"
                // followed by spaces and "_chips". A null history leaves the label unchanged.
                Session feeHistory = info.history;

                if (feeHistory != null) {

                    StringBuffer buffer = new StringBuffer();

                    switch (feeHistory.state) {
                        case 3: {
                            buffer.append(feeHistory.address.port);
                            if (feeHistory.attempts != null) {
                                buffer.append(" (");
                                buffer.append(feeHistory.attempts);
                                buffer.append(")");
                            }
                            buffer.append(" + ");
                        }
                        // Case 3 has no break, so it continues here. This shared part is the whole
                        // text for state 1.
                        case 1: {
                            buffer.append(info.sequence);
                            buffer.append(" ");
                            String feeType = TournamentHelper.getPrizeCashName(info);
                            if ("jm".equals(feeType)) {
                                buffer.append(" ");
                                buffer.append("JM");
                            } else {
                                if ("chips".equals(feeType)) {
                                    buffer.append(" ");
                                    buffer.append("_chips");
                                }
                            }
                        }
                        break;
                        case 2:
                            buffer.append(feeHistory.address.port);
                            if (feeHistory.attempts != null) {
                                buffer.append(" (");
                                buffer.append(feeHistory.attempts);
                                buffer.append(")");
                            }
                            break;
                    }

                    buyInLabel.setText(buffer.toString());
                }

                // Rebuys and add-ons are shown only when both counts are present; otherwise the
                // label keeps its previous text.
                if (TournamentHelper.hasRebuys(tournament)) {
                    Integer vRebuys = tournament.info.retryCount;
                    Integer vAddons = tournament.info.backoff;
                    if (vRebuys != null && vAddons != null) {
                        String rebuyMessage = TextUtils.formatWith("_rebuysaddons",
                                (Object) String.valueOf(vRebuys.intValue()),
                                (Object) String.valueOf(vAddons.intValue()));
                        rebuysLabel.setText(rebuyMessage);
                    }
                }

                // The guarantee line updates only for a positive pool, and a pool of 0 leaves the
                // label unchanged. A pool of 1000 gives "(1000" followed by the fee text and "
                // _guaranteed)".
                long prizePool = TournamentHelper.getPrizePool(tournament);
                if (prizePool > 0) {
                    this.guaranteedLabel.setText(
                            "(" + prizePool + TournamentHelper.getFeeText(tournament.info) + " _guaranteed)");
                }

                // Fill in ID number and subtitle
                if (frame.subtitle == null ||
                        frame.subtitle.length() == 0) {
                    // An empty or null subtitle shows the id alone. Otherwise the subtitle goes on
                    // the first line and the id on a second.
                    tournamentIdLabel.setText("_tournamentid: " + frame.revision);
                } else {
                    tournamentIdLabel.setText(frame.subtitle + "\n_tournamentid: " + frame.revision);
                }

                AppShell.getLogger().debug("Update button");
                Document update = tournament.info;
                // Phases 1, 2, 6 and 7 always show the status button. Phase 4 does so unless cycle
                // is 1, in which case it falls through to the step check that every other phase
                // uses.
                int phase = update.phase;
                int cycle = update.cycle;

                synchronized (FrameMgr.getLock()) {
                    switch (phase) {
                        case 1:
                        case 2:
                        case 6:
                        case 7:
                            resetStatus();
                            break;
                        case 4:
                            if (cycle != 1) {
                                resetStatus();
                                break;
                            }
                        default:
                            // Steps 1, 4, 5 and 8 offer registration (tag 1) and step 6 offers
                            // unregistration (tag 2), both only in cycle 1. Step 2 offers opening
                            // the own table (tag 3) when padMs holds a table id. Everything else
                            // shows the status button. Example: phase 3, cycle 1, step 6 gives the
                            // unregistration button, while the same with cycle 2 gives the status
                            // button.
                            switch (update.step) {
                                case 1:
                                case 4:
                                case 5:
                                case 8:
                                    switch (cycle) {
                                        case 1:
                                            setActionButton("_registration", 1);
                                            break;
                                        default:
                                            resetStatus();
                                            break;
                                    }
                                    break;
                                case 2:
                                    Long tableId = tournament.info.padMs;
                                    AppShell.getLogger().debug("my table id = " + tableId);
                                    if (tableId != null) {
                                        setActionButton("_openmytable", 3);
                                        break;
                                    }
                                    resetStatus();
                                    break;
                                case 3:
                                case 7:
                                    resetStatus();
                                    break;
                                case 6:
                                    switch (cycle) {
                                        case 1:
                                            setActionButton("_unregistration", 2);
                                            break;
                                        default:
                                            resetStatus();
                                            break;
                                    }
                                    break;
                                default:
                                    resetStatus();
                                    break;
                            }
                            break;
                    }
                }

                // Empties row 0 of the id panel on every update, leaving only the id label in row
                // 1.
                idPanel.placeCell(null, 0, 0);

            }

            // These run after the info layout exists, because each one places the header label
            // created there, and they read the tournament set above.
            createMembersPane();
            createTablesPane();
            createPrizesPane();
            updateButtons();
        }
    }

    /**
     * Stops all three countdowns and blanks their texts and the registration caption. It needs the
     * labels created by the first layout build in onItem, and both callers reach it only after
     * that build.
     */
    private void clearTimers() {
        totalTimeValue.running = false;
        totalTimeValue.setText("");
        timeRemainingValue.running = false;
        timeRemainingValue.setText("");
        regTimeoutText.setText("");
        regTimeoutValue.prefix = "";
        regTimeoutValue.running = false;
        regTimeoutValue.setText("");
    }

    /**
     * A tournament event about the shown tournament makes the open tab fetch its data again on
     * the next dispatchAnimate tick.
     */
    @Override
    public final void onPurchaseComplete(int type, Long tournamentId, int status, String message,
            Long duration, Boolean asDialog, Long groupId, Track member, Long userId, int place,
            Document doc, String text) {
        // Events for other tournaments, or events that arrive before any tournament is loaded, are
        // ignored. Only the tab selected at the next check is requested again; each other tab is
        // requested at the first check after it is selected.
        if (tournament != null && tournamentId != null && tournamentId.longValue() == tournament.info.revision) {
            infoRequested = false;
            membersRequested = false;
            prizesRequested = false;
            statsRequested = false;
        }
    }

    @Override
    public final void removeOperationClass(Class operationClass) {
    }

    @Override
    public final void notifyOperationClass(Class operationClass, boolean canceled) {
        // Only logs the rejection. No flag is reset here, so the tab's request flag stays set.
        AppShell.getLogger().error("tournament request - reject");
    }

    /**
     * Stops the events of the tournament that onItem subscribed to.
     */
    @Override
    protected void onClose() {
        // onItem registers the handler on every response, and this removes it. The subscription is
        // ended using the tournament revision, the same value that dispatchAnimate passes as the
        // request id.
        TournamentService.removeEventHandler(this);
        if (tournament != null) {
            TournamentService.unsubscribeTournament(tournament.info.revision);
        }
    }

    @Override
    protected final void onSizeChanged() {
        // Only logs the window flag; nothing is laid out again here.
        AppShell.getLogger().debug("onVisibilityChanged() isVisibleNow=" +
        super.hasFlag(8192));
    }

    @Override
    protected final void dispatchAnimate(int elapsedTime) {
        super.dispatchAnimate(elapsedTime);
        // Ticks are summed, and the check below runs once the sum exceeds 1500. With
        // 500-millisecond ticks it runs on the fourth tick, at 2000, and then the sum restarts at
        // zero.
        this.elapsedTime += (long) elapsedTime;
        if (this.elapsedTime > 1500L) {
            // A missing tournament maps to -1, which matches no case, so nothing is requested
            // before the first response. Each tab index requests its own data kind, 0 to 3, with
            // this screen passed as the listener, and the flag is set at once so the next check
            // does not send the request again.
            switch (tournament == null ? -1 : tabs.selectedIndex) {
                case 0:
                if (!infoRequested) {
                    TournamentService.requestTournament(tournament.info.revision,
                            0,
                            Boolean.TRUE, this, false);

                    infoRequested = true;
                }
                break;

                case 1:
                if (!membersRequested) {
                    AppShell.getLogger().debug("requesting members pane");

                    TournamentService.requestTournament(tournament.info.revision,
                            1,
                            Boolean.TRUE, this, false);

                    membersRequested = true;
                } else {
                    AppShell.getLogger().debug("members pane has data");
                }
                break;

                case 2:
                if (!prizesRequested) {
                    TournamentService.requestTournament(tournament.info.revision,
                            2,
                            Boolean.TRUE, this, false);

                    prizesRequested = true;
                }
                break;

                case 3:
                if (!statsRequested) {
                    TournamentService.requestTournament(tournament.info.revision,
                            3,
                            Boolean.TRUE, this, false);

                    statsRequested = true;
                }
                break;
            }

            this.elapsedTime = 0L;
        }
    }

    /**
     * Build the tournament prize table
     */
    private void createPrizesPane() {

        // Built once, so later responses leave the prize table as it is, with its row count taken
        // from the first prizeTable.
        if (((GridView)prizesTab.getLayout()) == null ) {


            GridView prizeLayout=new GridView(new int[]{-200}, new int[]{-201,-200});

            prizeLayout.placeCell(header, 0, 0);

            prizeLayout.setCellValue(0, 0, 0);

            prizesTab.addChildInternal(prizeLayout);

            // The row count passed to filledArray is prizeTable.maxAttempts, or 0 when there is no
            // prize table. A maxAttempts of 10 gives 10.
            int prizeTableSize = tournament.prizeTable != null ?
                    tournament.prizeTable.maxAttempts.intValue() : 0;

            prizesTable = new LayeredGrid(new int[]
                    {-201,-200},
                    GridView.filledArray(prizeTableSize, -201), true,true);

            // Column headings
            int columns = prizesTable.getColumnCount();
            // Only columns 0 and 1 get heading labels, and each column's overlay cell is styled
            // whatever its heading.
            for (int i = 0; i < columns; i++) {
                TextLabel textView = null;

                switch (i) {
                    case 0:

                        textView = LabelFactory.createLabel("_position");
                        textView.textColor = GameConfig.CHAT_ZERO_D;

                        break;
                    case 1:
                        textView = LabelFactory.createLabel("_prize");
                        textView.textColor = GameConfig.CHAT_ZERO_D;
                        break;
                }
                prizesTable.assignCell(textView, i);
                prizesTable.getOverlayCell(i).setForeground(GameConfig.CHAT_STYLE_A);
                prizesTable.updateCell(i, GameConfig.CHAT_ONE_A, GameConfig.CHAT_ONE_B, GameConfig.CHAT_TEN_B, GameConfig.CHAT_ONE_D);
            }


            TableStyles.styleTable(prizesTable);

            addKeyListener(prizesTable);

            prizeLayout.placeCell(prizesTable,0,1);

        }
    }

    /**
     * Build the tournament players table
     */
    private void createMembersPane() {

        // Unlike the prize pane, this layout is built on every response and added to the players
        // tab again. MemberSortLayout receives this screen.
        GridView playerLayout=new MemberSortLayout(this, new int[]
                {
                        -200
                },
                new int[] {
                        -201, -200
                });

        playerLayout.placeCell(header, 0, 0);
        playerLayout.setCellValue(0, 0, 0);

        playersTab.addChildInternal(playerLayout);

        // Headings depend on the phase. Phases 1 to 4 name only column 0, and phases 5 to 7 name
        // all four columns (position, name, chips, prize). Other phases leave every heading null,
        // and null headings still go through assignCell.
        int phase = tournament.info.phase;

        LayeredGrid playersTable=new LayeredGrid(new int[]{-201,-200,-201,-201}, new int[0],true,true);



        // Column headings
        int columns = playersTable.getColumnCount();
        for (int i = 0; i < columns; i++) {
            TextLabel textView = null;
            switch (phase) {
                case 1:
                case 2:
                case 3:
                case 4:
                    switch (i) {
                        case 0:
                            textView = TournamentRowRenderer.createLabel("_name", false, null);
                            break;
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    switch (i) {
                        case 0:
                            textView = TournamentRowRenderer.createLabel("_position ", false, null);
                            break;
                        case 1:
                            textView = TournamentRowRenderer.createLabel("_name", false, null);
                            break;
                        case 2:
                            textView = TournamentRowRenderer.createLabel("_gamechipses ", false, null);
                            break;
                        case 3:
                            textView = TournamentRowRenderer.createLabel("_prize", false, null);
                            break;
                    }
                    break;
            }
            if (textView != null) {
                textView.textColor = GameConfig.CHAT_ZERO_D;
            }

            playersTable.assignCell(textView, i);
            playersTable.getOverlayCell(i).setForeground(GameConfig.CHAT_STYLE_A);
            playersTable.updateCell(i, GameConfig.CHAT_ONE_A, GameConfig.CHAT_ONE_B, GameConfig.CHAT_ONE_C, GameConfig.CHAT_ONE_D);

        }

        addKeyListener(playersTable);

        playerLayout.placeCell(playersTable,0,1);

        AppShell.getLogger().debug("createMembers()");

        // size() is read on each pass, so a track that addMember appends to this same list is also
        // visited.
        ObjectList members = tournament.mainFields;
        AppShell.getLogger().debug("members size = " + members.size());
        for (int i = 0; i < members.size(); i++) {
            Track track = (Track) members.elementAt(i);
            addMember(track);
        }

        ((GridView) playersTab.getLayout()).findCell(0, 1);

        // Cleared once the player rows are built.
        creatingMembers = false;

        AppShell.getLogger().debug("=============> createMembersPaneLayout() completed");
    }


    /**
     * Build the table list of the tournament
     */
    private void createTablesPane() {


        // This layout is also built on every response, with its rows taken from
        // tournament.extraFields.
        GridView tableLayout=new GridView(new int[]{-200}, new int[]{-201,-200});

        tableLayout.placeCell(header, 0, 0);

        tableLayout.setCellValue(0, 0, 0);

        tablesTab.addChildInternal(tableLayout);

        LayeredGrid tablesTable=new LayeredGrid(
                new int[]{-201,-201,-200,-201,-201},new int[0],true,true);

        // Column headings
        int columns = tablesTable.getColumnCount();
        for (int i = 0; i < columns; i++) {
            TextLabel textView = null;


            // Column 0 has no heading; each row's column 0 holds the rated icon.
            switch (i){
                case 1:
                    textView = ChipSeatLabelFactory.createSeatLabel("_number", null);
                    textView.textColor = GameConfig.CHAT_ZERO_D;
                    textView.setGravity(3);
                    break;
                case 2:
                    textView = ChipSeatLabelFactory.createSeatLabel("_players", null);
                    textView.textColor = GameConfig.CHAT_ZERO_D;
                    textView.setGravity(3);
                    break;
                case 3:
                    textView = ChipSeatLabelFactory.createSeatLabel("_minstack ", null);
                    textView.textColor = GameConfig.CHAT_ZERO_D;
                    textView.setGravity(3);
                    break;
                case 4:
                    textView = ChipSeatLabelFactory.createSeatLabel("_maxstack", null);
                    textView.textColor = GameConfig.CHAT_ZERO_D;
                    textView.setGravity(3);
                    break;
            }

            tablesTable.assignCell(textView, i);
            tablesTable.getOverlayCell(i).setForeground(GameConfig.CHAT_STYLE_A);
            tablesTable.updateCell(i, GameConfig.CHAT_ONE_A, GameConfig.CHAT_ONE_B, GameConfig.CHAT_ONE_C, GameConfig.CHAT_ONE_D);

        }

        // Unlike the other tables, this one is selectable with highlighting, and its changes are
        // reported to this screen through changeNotifier.
        tablesTable.setSelectable(true);
        tablesTable.disableHorizontal();
        tablesTable.enableHighlight();
        tablesTable.setActive(true);
        tablesTable.enableSelection();
        tablesTable.changeNotifier=this;

        TableStyles.styleAllRows(tablesTable);

        addKeyListener(tablesTable);

        tableLayout.placeCell(tablesTable,0,1);

        // Tables (aka match) information
        ObjectList tables = tournament.extraFields;

        // For each entry, the inner search finds the first entry with the same match id, so with
        // duplicate ids the earlier entry supplies the row. When none is found, a new entry is
        // built from the match and appended, and because size() is read again on each pass that
        // entry gets its own pass too.
        for (int i = 0; i < tables.size(); i++) {
            Section matchInfo = ((MatchMembers)tables.elementAt(i)).match;

            MatchMembers ref = null;
            ObjectList tableList = tournament.extraFields;
            for (int j = 0; j < tableList.size(); j++) {
                ref = (MatchMembers) tableList.elementAt(j);
                if (ref.match.id.equals( matchInfo.id)) {
                    break;
                }
                ref = null;
            }
            if (ref == null) {
                ref = MatchMembers.fromMatch(matchInfo);
                tournament.extraFields.addElement(ref);
            }

            // The table is looked up again from row 1 of the tab's layout, which is where
            // tablesTable was just placed.
            LayeredGrid table = (LayeredGrid) ((GridView) tablesTab.getLayout()).findCell(0, 1);

            table.addSentinelColumn();

            int colCount = table.getColumnCount();
            // After addSentinelColumn, r = getLastRow() - 1 names the row that every column below
            // fills.
            int r = table.getLastRow() - 1;

            for (int c = 0; c < colCount; c++) {

                View contents = null;
                // The break in column 0 leaves the labeled block, skipping the blank-label
                // fallback. Columns 1 to 4 break only out of the switch and reach the fallback
                // check.
                cell: {
                    if (ref != null) {
                        switch (c) {
                            case 0:
                                // the icon keeps its own layout
                                contents =  new ImageItem(ResourceLoader.getSprite(AppContext.RATED_ICON));
                                contents.setGravity(3);
                                contents.setLayoutVisible(TournamentHelper.isRated(ref));
                                break cell;
                            case 1:
                                contents = ChipSeatLabelFactory.createSeatLabel(ref.match.name, ref);
                                break;
                            case 2:
                                contents = ChipSeatLabelFactory.createSeatLabel(String.valueOf(ref.members.size()), null);
                                break;
                            case 3:
                                contents = ChipSeatLabelFactory.createSeatLabel(TournamentHelper.getMinPositiveValue(ref), null);
                                break;
                            case 4:
                                contents = ChipSeatLabelFactory.createSeatLabel(TournamentHelper.getMaxPositiveValue(ref), null);
                                break;
                        }

                    }

                    if(contents == null) {
                        contents = ChipSeatLabelFactory.createSeatLabel("", null);
                    }
                    contents.setGravity(3);
                }

                table.placeCell(contents, c, r);

                // The key stored in rowMap is the cell view resolved for this position, not the
                // content placed in it.
                View cellView = table.resolveDimension(c, r);
                rowMap.put(cellView, ref);
                cellView.setPadding(GameConfig.CHAT_ONE_E, GameConfig.CHAT_ONE_F, GameConfig.CHAT_ONE_G, GameConfig.CHAT_ONE_H);
            }

            // Items are rebuilt and rows restyled once per table row, after all its cells are
            // placed.
            super.rebuildItems();

            TableStyles.styleAllRows(table);

        }
    }

    /**
     * Create the action button if needed and set its text and tag
     *
     * @param text text to set
     * @param tab  tag to set
     *
     */
    private void setActionButton(String text, int tab) {
        // The button and its panel are built only when no button exists; later calls just change
        // its label, child and tag. The panel goes into row 3 of the info layout, with the
        // statistics button under it when createStatus returns one, and the info layout is
        // disabled while the panel shows.
        if (actionButton == null) {

            actionButton = ScreenFactory.createItem(text, -2);
            actionButton.setGravity(3);
            actionButton.changeNotifier = this;

            GridView actionPanel = (GridView) infoTab.getLayout();
            actionPanel.enabled = false;

            GridView l = new GridView(new int[] {-200}, new int[]{-201});
            l.placeCell(actionButton, 0, 0);

            Button status = createStatus();
            if (status != null) {
                l.appendRow(-201);
                l.placeCell(status, 0, l.layout.rowCount - 1);
                l.getCell(0, l.layout.rowCount - 1)
                .setPadding(0, Defaults.BUTTON_SPACING, 0, 0);
                l.selectable = false;
            }

            actionPanel.placeCell(l, 0, 3);

            super.rebuildItems();

        }

        View label;

        // For registration (tab 1) the buy-in text is shown under the caption. The game counts as
        // a money game when the feetype setting is 3 and info.active is TRUE, and buildBuyInLabel
        // receives the opposite of that as its last argument. An empty buy-in string falls back to
        // a plain caption, as the other tags always do.
        if (tab == 1) {
            Attribute feesSetting = TournamentHelper.findSetting(tournament,
            "feetype");
            boolean isMoneyGame =
                    feesSetting != null &&
                            feesSetting.value.intValue.intValue() == 3 &&
                                    Boolean.TRUE.equals(tournament.info.active);
            String feeString = TournamentHelper.buildBuyInLabel(tournament,
                    null, true, !isMoneyGame);

            if (!TextUtil.isEmpty(feeString)) {

                label = new GridView(new int[]{-201},new int[]{-201,-201});

                // This local header shadows the header field; it is only the caption inside the
                // button.
                TextLabel header = createLabel(text);
                header.setGravity(3);

                ((GridView)label).placeCell(header, 0, 0);

                WrappedText textBox = new WrappedText(feeString, font, true);
                textBox.setGravity(3);
                ((GridView)label).placeCell(textBox, 0, 1);

            } else {
                // setLabel is called only on the plain-caption paths; the two-row path sets the
                // child alone.
                actionButton.setLabel(text);
                label = createLabel(text);
            }
        } else {
            actionButton.setLabel(text);
            label = createLabel(text);
        }

        actionButton.setChild(label);

        // Tags on this screen: 1 goes with _registration, 2 with _unregistration, 3 with
        // _openmytable, and 4 on the statistics button from createStatus.
        actionButton.setTag(tab);

    }

    private TextLabel createLabel(String text) {
        TextLabel tv = new TextLabel();
        tv.setOutlineProvider(font);
        tv.setText(text);
        return tv;
    }

    /**
     * Create the statistics button, or null when there are no statistics
     */
    private Button createStatus() {
        Button status;
        // The statistics button exists only for tournaments that have a rating tournament id.
        if (TournamentHelper.getRatingTournamentId(tournament) != null) {
            status = ScreenFactory.createItem("_stat", -2);
            status.setOutlineProvider(font);
            status.setTag(4);
            status.setGravity(3);
            status.changeNotifier = this;
        } else {
            status = null;
        }
        return status;
    }

    /**
     * Remove the action button and show the status button instead
     */
    private void resetStatus() {
        // Dropping the reference makes the next setActionButton build a new button. The statistics
        // button, or null, replaces row 3, and the info layout is enabled again.
        actionButton = null;
        GridView actionPanel = (GridView) infoTab.getLayout();
        actionPanel.placeCell(createStatus(), 0, 3);
        actionPanel.enabled = true;
    }

    /**
     * Create a player table row for the player/match member
     *
     */
    private void addMember(Track memberNode) {

        // A member with no matching rank entry is appended to mainFields. In either case a row is
        // added for the member passed in.
        Track refNode = TournamentHelper.findMatchingRank(tournament, memberNode);

        AppShell.getLogger().debug("memberInfo: " + refNode);

        ObjectList members = tournament.mainFields;
        if (refNode == null) {
            members.addElement(memberNode);
        }

        GridView players = (GridView) playersTab.getLayout();

        LayeredGrid table = (LayeredGrid) players.findCell(0, 1);

        table.addSentinelColumn();

        int colCount = table.getColumnCount();
        int r = table.getLastRow() - 1;
        int phase = tournament.info.phase;

        for (int c = 0; c < colCount; c++) {

            // The subclass's renderer builds each cell from the track, column, row and phase, so
            // each column matches the phase headings set in createMembersPane.
            View contents = memberFactory.renderCell(memberNode, c, r, phase);
            table.placeCell(contents, c, r);
            View cell = table.resolveDimension(c, r);

            cell.setPadding(GameConfig.CHAT_ONE_E,
            GameConfig.CHAT_ONE_F, GameConfig.CHAT_ONE_G,
            GameConfig.CHAT_ONE_H
            );
        }

    }

    private WrappedText createTextField(String text) {
        WrappedText sample=new WrappedText();
        sample.setOutlineProvider(font);
        sample.setText(text);
        return sample;
    }

    /**
     * Closes the open tournament screen, found by the window id 121 given in the constructor.
     * Nothing happens when no such window is open.
     */
    public static void refreshScreen() {
        TournamentScreen tournamentScreen = (TournamentScreen) WindowManager.getWindowById(121);
        AppShell.getLogger().debug("tournamentScreen = " + tournamentScreen);
        if (tournamentScreen != null) {
            tournamentScreen.close2(0);
        }
    }

    /**
     * Called once in the constructor. The renderer it returns fills the player cells and gets the
     * tournament model on each response.
     */
    protected abstract TournamentRowRenderer createMemberFactory();

    protected abstract ChipSeatLabelFactory createTableFactory();

    protected abstract LabelFactory createPrizesFactory();

    protected abstract ValueComparator createExtraFactory();

    protected abstract TableHolder createRootPanel();

    /**
     * Calls createRootPanel on every call, so each caller gets whatever the subclass returns at
     * that moment.
     */
    protected final TableHolder getRootPanel(){
        return  createRootPanel();
    }
}
