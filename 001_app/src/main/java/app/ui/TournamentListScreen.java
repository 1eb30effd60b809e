/*
 * Shows tournament lists in three tabs, above a row of fee-type radio buttons, and keeps them in
 * step with server events. Activation builds the tab pane and requests the list. onItems fills the
 * shared tournaments vector and rebuilds the tabs, while onTransaction applies create, remove and
 * update events to it and pushes each changed tournament into every tab. Picking a fee type or
 * switching tabs requests the list again, and reset drops the list. The fee type and selected tab
 * persist in app settings, and a countdown started by onGameWindowShow resets the screen unless
 * flag 8192 cancels it.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class TournamentListScreen extends BaseWindow implements RewardListener, TransactionListener, ItemsListener {
    /**
     * One column and four rows: row 0 holds the user bar, row 1 the tab pane, row 2 the message
     * box and row 3 the fee radio pane.
     */
    public GridView mainLayout;
    private TabPane tabPane;
    /**
     * Maps each pane name to the menu view currently in the tab pane, so a rebuilt tab swaps its
     * content at the same index instead of adding another tab.
     */
    private Hashtable paneRegistry;
    private MarqueeLabel messageBox;
    /**
     * Parallel to feeRadioItems and to the order of TournamentService.createDefaultTypes; position
     * i is also each button's tag.
     */
    private Button[] feeRadios;
    private CheckBox[] feeRadioItems;
    /**
     * One TournamentList per tab, in tabTypes order, so an index here matches
     * tabPane.selectedIndex.
     */
    private Vector tabs;
    /**
     * Shared list of all tournaments; null means no list exists since the last reset, and several
     * callbacks check for that before touching it.
     */
    private Vector tournaments = null;
    /**
     * Time left before a delayed reset; only positive values count down, so -1 or any other
     * non-positive value means no reset is pending.
     */
    private int unsubscribeCountdown = AppConfig.noValue;
    private FocusedFrame contentPane;
    public int selectedFeeType;
    public int variant;
    private int initialTab;
    /**
     * tabTypes and paneNames are parallel: position x gives a tab's type and the name used as both
     * its registry key and its label text.
     */
    public final static int[] tabTypes = {1, 2, 3};
    public final static String[] paneNames = {"_mtt", "_jackpot", "_sitandgo"};

    private View currentLayout = null;

    public TournamentListScreen(int width, int height, int variant, int initialTab) {
        super(width, height, null);
        this.initialTab = initialTab;
        font = ResourceLoader.getFont(Colors.screenFont);

        mainLayout = new GridView(new int[] { -200 }, new int[] { -201, -200, -201, -201 });
        mainLayout.setFillParent(true);

        mainLayout.setCellValue(0, 0, AppConfig.ZERO_BASE);
        mainLayout.enabled = false;

        // Horizontal margin as a percentage of screen width; e.g. a width of 240 with a constant
        // of 5 gives 12.
        int hMargin = FrameMgr.getWidth() * GameConfig.CHAT_TWO_A / 100;

        FocusedFrame frame = new FocusedFrame(hMargin);
        frame.active = false;
        frame.setPadding(hMargin, 0, hMargin, 0);
        frame.setFlagEnabled(true);
        contentPane = frame;
        contentPane.active = false;
        contentPane.setForeground(GameConfig.CHAT_STYLE_G);

        // The message box exists only when this flag is set; sendMessage checks for null, so
        // without it status text is dropped.
        if (GameConfig.CHAT_FLAG_C) {
            messageBox = new MarqueeLabel("");
            messageBox.setOutlineProvider(font);
            messageBox.textColor = GameConfig.CHAT_COLOR_P;
            messageBox.setFlag(2, true);
            mainLayout.placeCell(messageBox, 0, 2);
            mainLayout.getCell(0, 2).setForeground(GameConfig.CHAT_STYLE_G);
        }
        // Restores the fee type that onClose saved for this variant, defaulting to 1; the tab pane
        // does not exist yet, so this only stores the value and rebuilds items.
        selectFeeType(AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0", "tournamentFeeType" + variant, 1));
        // Stores the variant before initializeWithText below reads it through getWindowId; the
        // adapter update runs only if a current tab already exists.
        if (this.variant != variant) {
            this.variant = variant;
            TournamentList tab = currentTab();
            if (tab != null) {
                int kind = this.variant;
                JackpotRowFilter adapter = (JackpotRowFilter) tab.dataModel.model;
                if (adapter.tournamentType != kind) {
                    adapter.tournamentType = kind;
                    adapter.select(null);
                }
            }
        }
        // Built after the fee type is restored, so updateFeeRadios can check the matching radio.
        buildFeeRadios();

        mainLayout.placeCell(contentPane, 0, 3);
        ScreenFactory.getCachedBar(-11);
        initializeWithText(mainLayout, "", getWindowId(), -11, true);
        autoClose = true;
    }

    /**
     * Linear search by info.revision; returns null when nothing matches or when the list does not
     * exist yet, logging a warning in the latter case.
     */
    private TournamentData findTournament(long id) {
        if (tournaments != null) {
            for (int i = 0; i < tournaments.size(); i++) {
                TournamentData tournament = (TournamentData) tournaments.elementAt(i);
                if (tournament.info.revision == id) {
                    return tournament;
                }
            }
        } else {
            Table.logInfo(this.withLogTag("Warning: attemp to get table before tables list creation!"));
        }
        return null;
    }

    /**
     * Picks the formatter from the list adapter's tournamentType: 1 gives a
     * TournamentColumnLayout, 2 a plain TournamentItemFormatter, and any other value null.
     */
    public static TournamentItemFormatter createTabScreen(TournamentList list) {
        TournamentItemFormatter screen = null;

        switch (((JackpotRowFilter) list.dataModel.model).tournamentType) {
            case 1:
                screen = new TournamentColumnLayout(list);
                break;

            case 2:
                screen = new TournamentItemFormatter(list);
                break;

            default:
                break;
        }
        return screen;
    }

    /**
     * Pushes one tournament into every tab under the frame lock. When the tab has an entry with
     * the same revision, that entry's data is replaced and refreshed, the model is notified and
     * the selection is cleared. Otherwise the tournament is added to that tab and its items are
     * rebuilt.
     */
    private void updateTournamentTables(TournamentData tournament) {
        for (int i = 0; i < tabs.size(); i++) {
            TournamentList list = (TournamentList) tabs.elementAt(i);
            synchronized (FrameMgr.getLock()) {
                TableModelView model = list.dataModel;
                long id = tournament.info.revision;
                int size = model.items.size();
                TableEntry entry = null;
                boolean found = false;
                // entry is cleared after each mismatch, so after the loop it is non-null only when
                // a match was found.
                for (int j = 0; j < size; j++) {
                    entry = (TableEntry) model.getItem(j);
                    if (entry.tournament.info.revision == id) {
                        found = true;
                        break;
                    }
                    entry = null;
                }
                if (entry != null) {
                    entry.tournament = tournament;
                    entry.fillView();
                    entry.refresh();
                    model.notifyActivated();
                    found = true;
                }
                if (!found) {
                    list.addTournament(tournament);
                    list.screen.rebuildItems();
                } else {
                    list.dataModel.model.select(null);
                }
            }
        }
    }

    private static String withLogTag(String s) {
        return "[TLS] " + s;
    }

    /**
     * Requires tournaments to be non-null; onTransaction checks this before calling.
     */
    private boolean containsTournament(long id) {
        boolean found = false;
        for (int i = 0; i < tournaments.size(); i++) {
            if (((TournamentData) tournaments.elementAt(i)).info.revision == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Copies the filters into a fresh array of the same length; null input gives an empty array,
     * so the request below always gets an array.
     */
    private static Attribute[] copyFilters(Attribute[] filters) {
        Vector tmp = new Vector();
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                tmp.addElement(filters[i]);
            }
        }
        Attribute[] result = new Attribute[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            result[i] = (Attribute) tmp.elementAt(i);
        }
        return result;
    }

    /**
     * Removes the tournament from every tab first, then from the shared list; an unknown id is
     * logged and ignored.
     */
    private void removeTournament(long tournamentId) {
        Table.logInfo(this.withLogTag("==========> onTournamentDestroyed(" + tournamentId + ")"));
        TournamentData tournament = findTournament(tournamentId);
        if (tournament == null) {
            Table.logError(this.withLogTag(("onTournamentDestroyed(): unknown tournament " + tournamentId)));
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            ((TournamentList) tabs.elementAt(i)).removeTournament(tournament);
        }
        tournaments.removeElement(tournament);
    }

    /**
     * Stores the fee type. With a current tab, it switches that tab's display mode and replaces
     * the user bar in row 0 with one built for this fee type and the active list index;
     * rebuildItems runs either way.
     */
    private void selectFeeType(int variant) {
        selectedFeeType = variant;
        TournamentList tab = currentTab();
        if (tab != null) {
            int cachedBarIndex = TournamentList.getActiveIndex();
            tab.setDisplayMode(selectedFeeType);

            currentLayout = GameWindowFactory.createUserBarOfKind(selectedFeeType, cachedBarIndex);

            mainLayout.placeCell(currentLayout, 0, 0);
        }
        super.rebuildItems();
    }

    /**
     * Creates one radio per fee type only when there are at least two types. Otherwise both arrays
     * are empty, which turns off the digit-key shortcuts and leaves updateFeeRadios nothing to do.
     */
    private void buildFeeRadios() {
        ObjectList types = TournamentService.createDefaultTypes();
        int size = types.size();

        if (size > 1) {
            int i;
            feeRadios = new Button[size];
            feeRadioItems = new CheckBox[size];

            for (i = 0; i < size; i++) {
                int type = ((Integer) types.elementAt(i)).intValue();
                AppShell.getLogger().debug("creating radio button with fee type " + type);

                // The label is a numeric prefix matching the digit key, passed through
                // blankIfHidden, followed by the type name; e.g. the first radio gets "1." before
                // its name.
                String title = UiUtils.blankIfHidden((i + 1) + ".") + TournamentHelper.getTypeName(type);
                CheckBox item = new CheckBox(title);
                item.setBackground(ResourceLoader.getSprite(AppContext.radioSprite));
                item.setTag(i);
                item.setFocusable(false);
                item.toggleOnTap = false;
                item.setFlag(2, false);
                item.setGravity(3);
                item.changeNotifier = this;
                item.setOutlineProvider(font);
                item.setLabelStyle(Defaults.labelColor);

                // The button wraps the check box, keeping its own vertical padding
                Button button = new Button();
                button.setPadding(0, button.paddingTop, 0, button.paddingBottom);
                button.setContentBordered(item, -1, -2, false);
                button.setMatchParentWidth(false);
                // Both the button and its check box carry tag i and notify this screen, so either
                // can be the sender that onChildEvent reads the index from.
                button.setTag(i);
                button.setFocusable(false);
                button.changeNotifier = this;
                button.child.setOutlineProvider(font);
                feeRadios[i] = button;

                // Keeps the wrapped check box, so check marks can be set without going through the
                // button.
                feeRadioItems[i] = (CheckBox) feeRadios[i].child;
                contentPane.appendChild(feeRadios[i]);
            }
        }
        else {
            feeRadios = new Button[0];
            feeRadioItems = new CheckBox[0];
        }
        updateFeeRadios();
    }

    /**
     * Relies on createDefaultTypes returning the same order as when the radios were built, since
     * position i is matched to radio i; only radios whose type equals selectedFeeType end up
     * checked.
     */
    private void updateFeeRadios() {
        ObjectList types = TournamentService.createDefaultTypes();
        for (int i = 0; i < feeRadioItems.length; i++) {
            int feeType = ((Integer) types.elementAt(i)).intValue();
            if (feeType == selectedFeeType) {
                feeRadioItems[i].setChecked(true);
            } else {
                feeRadioItems[i].setChecked(false);
            }
        }
    }

    /**
     * Builds or rebuilds the three tabs. On the first pass tabs is empty, so each list is
     * appended. Once all three exist, visible lists are kept and the others are replaced in place,
     * with the tab pane content swapped at the same index through paneRegistry.
     */
    private void addTabPanes() {
        boolean visible = false;

        for (int x = 0; x < tabTypes.length; x++) {
            boolean replace;
            // A size equal to the tab count means this is a rebuild, not the first build.
            if (tabs.size() == tabTypes.length) {
                visible = ((TournamentList) tabs.elementAt(x)).visible;
                // tabs that are already shown are kept as they are
                if (visible) {
                    continue;
                }
                replace = true;
            } else {
                replace = false;
            }
            TournamentList list = new TournamentList(tournaments, tabTypes[x], this, visible);
            GridView menu = list.menu;
            String paneName = paneNames[x];
            View pane = (View) paneRegistry.get(paneName);
            if (pane != null) {
                int index = tabPane.indexOf(pane);
                // A registered pane that is missing from the tab pane breaks the registry's
                // invariant, so this throws instead of adding a duplicate tab.
                if (index != AppConfig.noValue) {
                    tabPane.setItem(index, menu);
                } else {
                    throw new RuntimeException("Can't find registered pane!");
                }
            } else {
                TextLabel label = new TextLabel(paneName);
                label.setOutlineProvider(ResourceLoader.getFont(Colors.tabLabelFont));
                tabPane.addItem(menu, label);
            }
            // Registers the new menu so the next rebuild can find it in the tab pane.
            paneRegistry.put(paneName, menu);

            refresh();
            if (replace) {
                tabs.setElementAt(list, x);
            } else {
                tabs.addElement(list);
            }
        }
        // Requires the tab pane's selected index to fall within tabs.
        currentTab().initialized = true;
    }

    /**
     * Null until onActiveChanged creates the tab pane and list, or while the selected index lies
     * outside tabs.
     */
    private TournamentList currentTab() {
        TournamentList tab = null;
        if (tabPane != null && tabs != null) {
            int selectedIndex = tabPane.selectedIndex;
            if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
                tab = (TournamentList) tabs.elementAt(selectedIndex);
            }
        }
        return tab;
    }

    /**
     * Variant 1 maps to window id 119 and 2 maps to 114; anything else gives AppConfig.noValue.
     * onItems looks the screen up by this id.
     */
    private int getWindowId() {
        int result = AppConfig.noValue;
        switch (variant) {
            case 1:
                result = 119;
                break;

            case 2:
                result = 114;
                break;
        }
        return result;
    }

    /**
     * Dispatches server events by callbackId: 1 adds a parsed tournament, 2 removes one, 3 sets
     * its phase, 4 stores priority into info.priority, 5 updates the current tab's prize pool, and
     * 7 sets info.step from prop; other ids are ignored. id is unboxed in every handled case, so
     * it must be non-null there.
     */
    @Override
    public final void onTransaction(int callbackId, Long id, Document data, int phase, Integer priority, Long online, int prop) {

        switch (callbackId) {
            case 1: {
                long id1 = id;
                TournamentData tournament = new TournamentData().parseFrom(data);
                // Events that arrive before a list exists are dropped, not queued.
                if (tournaments == null) {
                    Table.logInfo(this.withLogTag("Warning: attemp to add tournament before tournaments list creation!"));
                    break;
                }
                Table.logInfo(this.withLogTag("==========> onTournamentCreated(" + id1 + ")"));
                // Duplicates by revision are skipped, so a repeated event does not add a second
                // row.
                if (!containsTournament(id1)) {
                    tournaments.addElement(tournament);
                    updateTournamentTables(tournament);
                } else {
                    Table.logInfo(this.withLogTag("Tournament with id " + id1 + " already exists - skipping."));
                }
                break;
            }

            case 2:
                removeTournament(id.longValue());
                break;

            case 3: {
                long onStartHashcode = id;
                TournamentData onStarted = findTournament(onStartHashcode);
                if (onStarted != null) {
                    onStarted.info.phase = phase;
                    updateTournamentTables(onStarted);
                } else {
                    Table.logInfo(this.withLogTag("updateTableListRunningStatus(): unknown table with hashcode " + onStartHashcode));
                }
                break;
            }

            case 4: {
                long id2 = id;
                int membersCount = priority.intValue();
                TournamentData shouldHaveMembers = findTournament(id2);
                if (shouldHaveMembers != null) {
                    shouldHaveMembers.info.priority = new Integer(membersCount);
                    updateTournamentTables(shouldHaveMembers);
                } else {
                    Table.logInfo(this.withLogTag("onMembersChanged(): unknown tournament with id " + id2));
                }
                break;
            }

            case 5: {
                long id3 = id;
                TournamentList list = currentTab();
                if (list != null) {
                    // Passes findTournament's result on directly, so an unknown id reaches
                    // updatePrizePool as null.
                    list.updatePrizePool(findTournament(id3), online);
                }
                break;
            }

            case 7: {
                long id4 = id;
                TournamentData toRegister = findTournament(id4);
                if (toRegister != null) {
                    toRegister.info.step = prop;
                    updateTournamentTables(toRegister);
                } else {
                    Table.logInfo(this.withLogTag("onMemberStatusChanged(): unknown tournament with id " + id4));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Runs the base handling first. Message 1 comes from a fee radio, 7 sends a press and release
     * of key 8, 8 closes this window by its tag, and 12 reports a tab change.
     */
    @Override
    public final void onChildEvent(int msg, View child, View sender) {
        super.onChildEvent(msg, child, sender);
        switch (msg) {
            case 1:
                // The sender's tag is its position in the fee type list, e.g. tag 1 selects the
                // second type; out-of-range tags are ignored.
                int index = sender.getTag();
                ObjectList types = TournamentService.createDefaultTypes();
                if (index >= 0 && index < types.size()) {
                    int variant = ((Integer) types.elementAt(index)).intValue();
                    // Reselecting the current type does nothing; a new type updates the check
                    // marks, resets the screen and requests a fresh list.
                    if (variant != selectedFeeType) {
                        selectFeeType(variant);
                        for (int i = 0; i < feeRadioItems.length; i++) {
                            feeRadioItems[i].setChecked(index == i);
                        }
                        reset();
                        requestTournaments(null);
                    }
                }
                break;

            case 7:
                FrameMgr.setHeldKey(8);
                FrameMgr.releaseKey(8);
                break;

            case 8:
                WindowManager.destroyWindowById(getTag(), true);
                break;

            case 12:
                Tracer.start();
                // After a tab change only the newly selected tab stays initialized; its display
                // mode and the user bar are refreshed, and its index is saved as the default tab.
                if (tabs.size() != 0) {
                    for (int pane = 0; pane < tabs.size(); pane++) {
                        ((TournamentList) tabs.elementAt(pane)).initialized = false;
                    }
                    TournamentList list = currentTab();
                    list.setDisplayMode(selectedFeeType);
                    list.initialized = true;
                    currentLayout = GameWindowFactory.createUserBarOfKind(selectedFeeType, TournamentList.getActiveIndex());
                    mainLayout.placeCell(currentLayout, 0, 0);
                    Tracer.start();
                    AppSettings.setInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", tabPane.selectedIndex);
                    Tracer.stop();
                    Tracer.register("write rms");

                    // A list that is not yet visible gets a layout pass and a new request; a
                    // visible list with no rows only has its screen's message cleared.
                    if (!list.visible) {
                        requestLayout();
                        sendMessage("");
                        requestTournaments(null);
                    } else {
                        if (list.dataModel.items.size() == 0) {
                            list.screen.sendMessage("");
                        }
                    }
                    Tracer.stop();
                    Tracer.register("ACTION_TAB_CHANGED");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Both of these listener callbacks only log.
     */
    @Override
    public final void removeOperationClass(Class id) {
        Table.logInfo(this.withLogTag("TournamentListScreen.onAccept()" + "Class: " + id));
    }

    @Override
    public final void notifyOperationClass(Class id, boolean event) {
        Table.logInfo(this.withLogTag("TournamentListScreen.onReject()" + "Class: " + id));
    }

    /**
     * Does nothing when the message box was not created; otherwise sets the text under the frame
     * lock that updateTournamentTables also takes.
     */
    public final void sendMessage(String text) {
        if (messageBox != null) {
            synchronized (FrameMgr.getLock()) {
                messageBox.setText(text);
            }
        }
    }

    /**
     * Result code 1 opens the filter window with the returned descriptors; the main screen is
     * refreshed in both cases.
     */
    @Override
    public final void onRewards(Ticket leaderboradWindowManagerRef, DescriptorSet[] data) {
        Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListFilterParameterResponse()" + "result: " + leaderboradWindowManagerRef.code));
        if (leaderboradWindowManagerRef.code != 1) {
            WindowManager.refreshMainScreen();
        } else {
            GameWindowFactory.showTournamentsFilter(data);
            WindowManager.refreshMainScreen();
        }
    }

    /**
     * Any code other than 1 is ignored. The window is looked up by id instead of using this, so
     * the list goes to whichever screen is registered under this variant's id; if none is
     * registered, the response is dropped.
     */
    @Override
    public final void onItems(Ticket leaderboradWindowManagerRef, Document[] data) {
        if (leaderboradWindowManagerRef.code != 1) {
            return;
        }

        TournamentListScreen window = (TournamentListScreen) WindowManager.getWindowById(getWindowId());
        Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListResponse()" + "window: " + window));
        Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListResponse()" + "tournaments: " + data));
        Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListResponse()" + "tournaments.len: " + data.length));

        if (window != null) {
            if (window.tournaments == null) {
                window.tournaments = new Vector();
            }

            // Each parsed tournament is appended without a duplicate check and then pushed into
            // the existing tabs.
            for (int i = 0; i < data.length; i++) {
                TournamentData tlmTournament = new TournamentData().parseFrom(data[i]);
                window.tournaments.addElement(tlmTournament);
                window.updateTournamentTables(tlmTournament);
            }

            window.sendMessage("");

            Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListResponse()" + "window.isTabbed(): " + true));
            Table.logInfo(this.withLogTag("TournamentListScreen.tournamentListResponse(addpanes)"));

            // Rebuilds the tabs that are not visible with the filled list, then activates the
            // saved tab index, defaulting to 0.
            window.addTabPanes();
            int tabIdx = AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);
            TournamentList list = (TournamentList) window.tabs.elementAt(tabIdx);
            Table.logInfo(this.withLogTag("==> Handle tournaments list response:  Setting as initialized tab #" + tabIdx));
            list.setActive(true);
            list.initialized = true;
        }
    }

    /**
     * Becoming active builds the tab UI from scratch: a reset, a new registry, tab vector and tab
     * pane in row 1, the three tabs, the saved tab activated and a user bar in row 0. Becoming
     * inactive only makes sure a list exists, requesting one if it was dropped.
     */
    @Override
    protected final void onActiveChanged(boolean flag) {
        super.onActiveChanged(flag);
        if (flag) {
            reset();
            Table.logInfo(this.withLogTag("initializing layout for new game type"));

            paneRegistry = new Hashtable();

            tabs = new Vector();
            tabPane = new TabPane(16, true);
            tabPane.reverse = true;
            tabPane.changeNotifier = this;
            addKeyListener(tabPane);
            mainLayout.placeCell(tabPane, 0, 1);

            addTabPanes();

            int tabIdx = AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);
            TournamentList list = (TournamentList) tabs.elementAt(tabIdx);
            Table.logInfo(this.withLogTag("======> TournamentListScreen constructor: Setting as initialized tab #" + tabIdx));
            list.setActive(true);
            list.initialized = true;

            currentTab();

            int cachedBarIndex = TournamentList.getActiveIndex();

            currentLayout = GameWindowFactory.createUserBarOfKind(selectedFeeType, cachedBarIndex);

            mainLayout.placeCell(currentLayout, 0, 0);

            Table.logInfo(this.withLogTag("====================> TableListScreen.onShow() "));

            int index = AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0", "tournamentTab", 0);

            // An initialTab of 1 to 3 overrides the saved index, e.g. 2 selects index 1; 0 or any
            // out-of-range value keeps the saved one.
            if (initialTab > 0 && initialTab <= tabTypes.length) {
                index = initialTab - 1;
            }
            Table.logInfo(this.withLogTag(("======> GameListScreen onShow: showing tab #" + index)));
            tabPane.selectItem(index);

            // A missing list is replaced with an empty one before the request, so the null checks
            // in the event handlers let later events through.
            if (tournaments == null) {
                tournaments = new Vector();
                requestTournaments(null);
            }
        } else if (tournaments == null) {
            AppShell.getLogger().debug("TournamentList.onShow() - requesting tournament list");
            tournaments = new Vector();
            requestTournaments(null);
        }
    }

    /**
     * Clears the message and empties the shared list even when no tab exists. The request is sent
     * only when there is a current tab, and its boolean result chooses between the loading and the
     * unavailable message keys.
     */
    public final void requestTournaments(Attribute[] props1) {
        sendMessage("");
        TournamentList list = currentTab();
        tournaments = new Vector();
        if (list != null) {
            if (TournamentService.requestTournamentList(TournamentList.getActiveIndex(), selectedFeeType, TournamentListScreen.copyFilters(props1), this, this)) {
                sendMessage("_loading");
            } else {
                sendMessage("_tournamentsunavailable");
            }
        }
    }

    /**
     * Finds the entry behind the focused view in the current tab and, when there is one, requests
     * that tournament by its revision; the event value is not used.
     */
    @Override
    protected final void handleCommand(int event) {
        TournamentList list = currentTab();
        View selected = FrameMgr.getFocusedChild();
        TableEntry checkCell = list.dataModel.findCellFor(selected);
        if (checkCell != null) {
            TournamentService.requestTournament(checkCell.tournament.info.revision, 0, Boolean.TRUE, TournamentRequestRelay.getInstance(), true);
        }
    }

    /**
     * A digit key that matches a radio clicks it and is not passed on; any other key, or a digit
     * with no matching radio, goes to the base class.
     */
    @Override
    public final boolean dispatchKeyUp(int key) {
        boolean result = true;
        // keys '1'..'9' pick the matching fee type
        int index = key - 49;
        if (index >= 0 && index < feeRadios.length) {
            feeRadios[index].click();
        } else {
            result = super.dispatchKeyUp(key);
        }
        return result;
    }

    /**
     * Calls updateHandlerProgress with this screen, deactivates every tab and drops the shared
     * list. Until a list exists again, create events are dropped and lookups return null.
     */
    public final void reset() {
        TournamentService.updateHandlerProgress(this);
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                ((TournamentList) tabs.elementAt(i)).setActive(false);
            }
        }
        tournaments = null;
    }

    /**
     * Saves the fee type under a key suffixed with the variant, the same key the constructor reads
     * back; any error is logged and swallowed, so closing goes on.
     */
    @Override
    protected final void onClose() {
        try {
            AppSettings.setInt(GameConfig.gameParamsKey, "1.0.0", "tournamentFeeType" + variant, selectedFeeType);
            reset();
        } catch (Throwable t) {
            Table.logError(this.withLogTag("TournamentListScreen.onDestroy(): " + t.toString()));
            t.printStackTrace();
        }
    }

    /**
     * While flag 8192 is set, a pending delayed reset is cancelled by setting the countdown to -1.
     */
    @Override
    protected final void onSizeChanged() {
        Table.logInfo(this.withLogTag("onVisibilityChanged() isVisibleNow=" + super.hasFlag(8192)));
        if (super.hasFlag(8192)) {
            Table.logInfo(this.withLogTag("dropping unsubscribing attempt"));
            unsubscribeCountdown = -1;
        }
    }

    /**
     * Uses the same digit mapping as dispatchKeyUp but presses instead of clicking; e.g. key 51
     * gives index 2 and presses the third radio when at least three exist.
     */
    @Override
    public final boolean dispatchKeyPress(int key) {
        boolean result = true;
        int index = key - 49;
        if (index >= 0 && index < feeRadios.length) {
            feeRadios[index].press();
        } else {
            result = super.dispatchKeyPress(key);
        }
        return result;
    }

    /**
     * Counts down only while positive and resets once when the count crosses zero; e.g. 100 with
     * slices of 60 goes to 40, then to -20 and resets, and afterwards it stays non-positive.
     */
    @Override
    protected final void dispatchAnimate(int timeSlice) {
        super.dispatchAnimate(timeSlice);
        if (unsubscribeCountdown > 0) {
            unsubscribeCountdown -= timeSlice;
            if (unsubscribeCountdown <= 0) {
                reset();
            }
        }
    }

    /**
     * Starts the delayed reset only when none is pending, so repeated calls do not extend it.
     */
    public final void onGameWindowShow() {
        AppShell.getLogger().debug("TournamentListScreen.onGameWindowShow()");
        if (unsubscribeCountdown <= 0) {
            unsubscribeCountdown = GameConfig.CHAT_TIMEOUT_MS;
        }
    }

}
