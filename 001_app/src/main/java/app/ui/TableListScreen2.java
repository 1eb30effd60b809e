/*
 * Shows the game tables for the current game type, either as one TableList or, when the window
 * factory's theme has more than one item, as one TableList per tab in a TabPane. Activation after
 * a game-type change rebuilds the four-row layout. A null tables vector triggers a list request,
 * and its reply, onTableListResponse, merges entries and rebuilds the lists. Add, destroy and
 * status events edit the shared vector and every list. Toggles, game type and chosen tab persist
 * through AppSettings. resetTabs unsubscribes, deactivates lists and nulls tables, so the next
 * activation asks again.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class TableListScreen2 extends BaseWindow {

    /**
     * This is the shared SessionInfo list that every TableList is built from. Null means nothing
     * is cached: onActiveChanged then creates an empty vector and requests the list, and resetTabs
     * sets it back to null.
     */
    public Vector tables = null;

    /**
     * Holds one TableList per theme item, in the same order as the TabPane's panes, so the pane's
     * selectedIndex indexes it directly. It is used only in tabbed mode.
     */
    private Vector tabPanes;
    /**
     * The TabPane is created in onActiveChanged only when the theme has more than one item.
     * rebuildTabs adds its panes or replaces them.
     */
    private TabPane tableFilterSender;
    /**
     * Maps each tab's extras name to the grid now shown for it, so a rebuild swaps the pane at the
     * same index instead of adding a second tab. The map is recreated on each game-type change.
     */
    private Hashtable tablesByName;

    /**
     * The theme comes from the window factory, and its items, labels, extras and types are all
     * read by the same tab index. A null theme, or one with at most one item, means single-list
     * mode.
     */
    private ButtonSpec tableList;

    /**
     * This is the only list in single-list mode. Every createSingleTab call replaces it with a new
     * instance.
     */
    private TableList singleTab;

    private GridView layout;

    private View currentTabContent = null;

    /**
     * The filter toggles are tagged 10 for full tables and 11 for empty tables. Checked means
     * shown: TableList receives the negation, and the stored setting named "hidetables" plus the
     * tag also holds the negation.
     */
    private CheckBox hideTables10Option;
    private CheckBox hideTables11Option;

    /**
     * There is one button per ordinary game type, each wrapping a CheckBox tagged with the type
     * index. Both arrays are empty when there is only one type, so the key handlers and loops then
     * do nothing.
     */
    private Button[] gameTypeButtons;
    private CheckBox[] gameTypeButtonItems;

    /**
     * The status marquee sits in layout row 2. It stays null unless GameConfig.CHAT_FLAG_C is set,
     * and writeToLog then ignores calls.
     */
    private MarqueeLabel logWriter;

    /** The create-table button; it sits in the (shared) soft-key bar only while this window shows. */
    private Button createButton;

    /**
     * Counts the ticks left before resetTabs runs. dispatchAnimate counts it down only while it is
     * positive, and onSizeChanged sets it back to AppConfig.noValue when the window becomes
     * visible.
     */
    public int closeCountdown = AppConfig.noValue;

    /**
     * Created on first use by createMenu and passed to the ActionListScreen that event 7 opens.
     */
    public ActionModel tableMenu;

    /**
     * Records the game type the layout was last built for. Starting empty makes the first
     * activation build the layout for any nonempty TableManager.gameType.
     */
    private String lastGameType = "";

    public TableListScreen2(int id, int extra)
    {
        super(id, extra, null);

        font = ResourceLoader.getFont(Colors.mainFont);

        FontStyle labelStyle = ResourceLoader.getFont(Colors.labelFont);

       // The grid has one column and four rows: row 0 takes the user bar, row 1 the table area,
       // row 2 the marquee and row 3 the game-type buttons. Each is placed later.
       GridView layout =
            new GridView
                (
                    new int[] { -200 },
                    new int[] { -201, -200, -201, -201 }
                );
       layout.setFillParent(true);
       layout.setCellValue(0, 0, AppConfig.defaultAlignment);
        this.layout = layout;

        // Tags 10 and 11 are the values event 9 switches on, and they also form the setting names
        // hidetables10 and hidetables11.
        hideTables10Option = createToggle(10);
        hideTables11Option = createToggle(11);

        // Outside "command", both toggles come from settings, inverted because the settings store
        // hiding, and "jm" always shows full tables. For "command", both kinds of table are shown.
        if(!"command".equals(TableManager.gameType))
        {
            boolean pos2Default = !AppSettings.getBoolean(GameConfig.gameFilterKey, "1.0.0", 
                    "hidetables10", GameConfig.hideFullTablesDefault, true);
            if("jm".equals(TableManager.gameType))
            {
                pos2Default = true;
            }
            hideTables10Option.setChecked(pos2Default);
    
            hideTables11Option.setChecked(!AppSettings.getBoolean(GameConfig.gameFilterKey, "1.0.0", 
                    "hidetables11", GameConfig.hideEmptyTablesDefault, true));
        }
        else
        {
            hideTables10Option.setChecked(true);
            hideTables11Option.setChecked(true);
        }

        // Buttons are created only when there is more than one type to choose from.
        if (GameConfig.ordinaryTypes.length > 1)
        {
            gameTypeButtons = new Button[GameConfig.ordinaryTypes.length];
            gameTypeButtonItems = new CheckBox[GameConfig.ordinaryTypes.length];

            for (int i = 0; i < GameConfig.ordinaryTypes.length; ++i)
            {
                // The label is the 1-based index plus a dot, passed through UiUtils.blankIfHidden,
                // followed by the type's key. Index 0 gives "1." before ordinaryKeys[0], which
                // matches the digit key that dispatchKeyUp maps to index 0.
                String text = "" + (i + 1) + ".";
                text = UiUtils.blankIfHidden(text);
                text += GameConfig.ordinaryKeys[i];
                CheckBox checkBox = new CheckBox(text);
                checkBox.setBackground(ResourceLoader.getSprite(AppContext.checkSprite));
                // Both the check box and the button carry the type index as their tag; event 1
                // reads it to pick the GameConfig.ordinaryTypes entry.
                checkBox.setTag(i);
                checkBox.setFocusable(false);
                checkBox.toggleOnTap = true;
                checkBox.setMatchParentWidth(false);
                checkBox.setGravity(3);
                checkBox.changeNotifier = this;
                checkBox.setOutlineProvider(font);

                Button button = new Button();
                button.setPadding(0, button.paddingTop,  0, button.paddingBottom);
                button.setContentBordered(checkBox, -1, -2, false);
                button.freeze();
                button.setTag(i);
                button.setFocusable(false);
                button.changeNotifier = this;

                gameTypeButtons[i] = button;

                // The button's child is the CheckBox set as its content above. It is kept here so
                // syncGameTypeButtons and event 1 can tick it.
                gameTypeButtonItems[i] = (CheckBox) gameTypeButtons[i].child;
            }
            syncGameTypeButtons();
        }
        else
        {
            gameTypeButtons = new Button[0];
            gameTypeButtonItems = new CheckBox[0];
        }

        if(GameConfig.CHAT_FLAG_C)
        {
            logWriter = new MarqueeLabel("");
            logWriter.setOutlineProvider(labelStyle);
            logWriter.textColor = GameConfig.CHAT_COLOR_P;
            logWriter.setMatchParentWidth(true);
            layout.placeCell(logWriter, 0, 2);
        }

        // The same menu id selects the cached soft-key bar and is passed to initializeWithText:
        // -27 normally, -11 for the "command" game type.
        int menuId;
        menuId = -27;
        
        if(TableManager.gameType.equals("command"))
        {
            menuId = -11;
        }

        ViewGroup bar = ScreenFactory.getCachedBar(menuId);

        Button button;

        WindowManager.getWindowFactory();
        // The touch button is 14/15 of the bar sprite's height, so a 30-pixel sprite gives 28. It
        // is padded on both sides by the width of "www" in the main font.
        if(FrameMgr.isClickEnabled())
        {
            button =
                new Button
                        (0, (ResourceLoader.getSprite(AppContext.barSprite).getHeight2() * 14) / 15,
                         "_createtable");
            button.setOutlineProvider(font);
            int padding = font.getStringWidth("www");
            button.setPadding(padding, 0, padding, 0);
            button.setGravity(33);
            // Event 1 tests for tag 100 to call createTable, and this tag stays clear of the
            // filter tags 10 and 11.
            button.setTag(100);
            button.changeNotifier = this;
            // Not focusable, as the side keys: taps only (Menu's Create table is the keypad's way).
            button.setFocusable(false);
            bar.addChild(button);
            // The button is kept so onSizeChanged can take it off the shared bar and put it back.
            createButton = button;
        }

        initializeWithText(layout, "", 8, menuId, true);

        autoClose = true;
    }

    /**
     * Every message this class logs carries this prefix.
     */
    private static String logTag(String message)
    {
        return "[GLS] " + message;
    }

    static CheckBox getHideTables11Option(TableListScreen2 screen)
    {
        return screen.hideTables11Option;
    }

    static CheckBox getHideTables10Option(TableListScreen2 screen)
    {
        return screen.hideTables10Option;
    }
    
    private CheckBox createToggle(int buttonTag)
    {
        CheckBox checkBox = new CheckBox();
        checkBox.setTag(buttonTag);
        checkBox.setGravity(3);
        checkBox.changeNotifier = this;
        return checkBox;
    }

    /**
     * Builds a TableList for each theme item and shows its grid in the TabPane. When tabPanes
     * already holds one list per item, a visible tab is skipped unless reloadTables is set, and
     * any other tab's list and pane are replaced in place. On a first build, both the list and the
     * pane are appended. Each new list is built from the current tables and the two filter
     * toggles.
     */
    private void rebuildTabs(boolean reloadTables)
    {
        // Carries the visibility last read from an existing list into the new TableList. During a
        // first build the size check fails first, so this stays false.
        boolean initialized = false;
        for (int tabIdx = 0; tabIdx < tableList.items.size(); tabIdx++)
        {
            TableList tl;
            boolean replace = false;
            // Tabs that already show their tables are kept unless a reload is requested
            if (tabPanes.size() == tableList.items.size() && (initialized = ((TableList) tabPanes.elementAt(tabIdx)).visible)
                    && !reloadTables)
            {
                continue;
            }
            else if(tabPanes.size() == tableList.items.size())
            {
                // A full-size tabPanes means this index already has an entry, so it is overwritten
                // rather than appended.
                replace = true;
            }
            String label = tableList.labels[tabIdx];
            Object filter = tableList.items.elementAt(tabIdx);
            tl = new TableList(tables, !hideTables10Option.isChecked(), !hideTables11Option.isChecked(), label, filter, this, initialized);
            LayeredGrid grid = tl.grid;

            String tabFilterName = (String) tableList.extras.elementAt(tabIdx);
            // A registered grid under this name marks an existing pane, and its index is looked up
            // so the new grid takes that slot.
            View currTab = (View) tablesByName.get(tabFilterName);

            if (currTab != null)
            {
                int paneIndex = tableFilterSender.indexOf(currTab);
                if (paneIndex != AppConfig.noValue)
                {
                    tableFilterSender.setItem(paneIndex, grid);
                }
                else
                {
                    // A name in tablesByName whose grid is no longer in the TabPane breaks the
                    // link between name and index, so the build stops here.
                    throw new RuntimeException("Can't find registered pane!");
                }
            }
            else
            {
                TextLabel lpLabel = new TextLabel(tabFilterName);
                lpLabel.setOutlineProvider(font);
                tableFilterSender.addItem(grid, lpLabel);
            }

            // The new grid is registered so the next rebuild finds this pane.
            tablesByName.put(tabFilterName, grid);

            refresh();

            if (replace)
            {
                tabPanes.setElementAt(tl, tabIdx);
            }
            else
            {
                tabPanes.addElement(tl);
            }

        }

        // By default selected tab should be visible
        int i = tableFilterSender.selectedIndex;
        // Once every tab exists, only the selected one gets its hint turned on.
        TableList tl2 = (TableList) tabPanes.elementAt(i);
        tl2.hintEnabled = true;
        tl2.refreshHint();
    }

    /**
     * Ticks the button whose type equals TableManager.gameType and unticks the rest. If no type
     * matches, all of them end up unticked.
     */
    private void syncGameTypeButtons()
    {
        for (int i = 0; i < gameTypeButtonItems.length; ++i)
        {
            if (GameConfig.ordinaryTypes[i].equals(TableManager.gameType))
            {
                gameTypeButtonItems[i].setChecked(true);
            }
            else
            {
                gameTypeButtonItems[i].setChecked(false);
            }
        }
    }

    /**
     * Builds a fresh single list from the current tables and toggles, with its hint on, and places
     * its grid in row 1 over whatever was there. A null grid leaves the row unchanged.
     */
    private void createSingleTab()
    {
        singleTab =
            new TableList(tables, !hideTables10Option.isChecked(),
                    !hideTables11Option.isChecked(), null, null, this, true);
        
        singleTab
                .hintEnabled = true;
        LayeredGrid grid = singleTab.grid;

        if (grid != null)
        {
            layout.placeCell(grid, 0, 1);
            FrameMgr.isHidden(grid);
        }
    }

    /**
     * Returns the selected tab's list in tabbed mode, otherwise singleTab, which is null before
     * the first createSingleTab call.
     */
    private TableList currentTab()
    {
        TableList table;

        if (tableList != null && tableList.items.size() > 1)
        {
            int tabIndex = tableFilterSender.selectedIndex;
            table = (TableList) tabPanes.elementAt(tabIndex);
        }
        else
        {
            table = singleTab;
        }

        return table;
    }
    
    /**
     * Sets a table's running flag and pushes the changed entry to every list. A value equal to the
     * current one (compared null-safely) changes nothing, and an unknown id is only logged.
     */
    public void updateRunningStatus(Long tableId, Boolean status)
    {
        SessionInfo info = findTable(tables, tableId);

        if (info != null)
        {
            if (!TextUtil.equalsNullSafe(info.enabled, status))
            {
                info.enabled = status;
                if (tableList != null && tableList.items.size() > 1)
                {
                    for (int i = 0; i < tabPanes.size(); ++i)
                    {
                        ((TableList) tabPanes.elementAt(i)).updateTable(info);
                    }
                }
                else
                {
                    singleTab.updateTable(info);
                }
            }
        }
        else
        {
            Table.logInfo(logTag("updateTableListRunningStatus(): unknown table with hashcode " + tableId));
        }
    }

    public static void logInfo(String message)
    {
        Table.logInfo(logTag(message));
   }
    
    public static void logWarning(String message)
    {
        // Warnings go to the error log with the same prefix.
        Table.logError(logTag(message));
   }

    /**
     * The marquee text is set while holding FrameMgr's lock.
     */
    public void writeToLog(String label)
    {
        if (logWriter != null)
        {
            synchronized(FrameMgr.getLock())
            {
                logWriter.setText(label);
            }
        }
    }

    /**
     * Searches linearly by timestamp and returns the first match. It returns null when nothing
     * matches or when the vector has not been created yet, and the latter case is logged.
     */
    public static SessionInfo findTable(Vector tables, Long timeStamp)
    {
        SessionInfo sin = null;

        if (tables != null)
        {
            for (int i = 0; i < tables.size(); ++i)
            {
                SessionInfo tin2 = (SessionInfo) tables.elementAt(i);
                if (tin2.timestamp.equals(timeStamp))
                {
                    sin = tin2;
                    break;
                }

            }
        }
        else
        {
            Table.logInfo(logTag("Warning: attemp to get table before tables list creation!"));
        }

        return sin;
    }

    /**
     * The added entry is passed to each list's updateTable, or to the single list.
     */
    public void onTableAdded(SessionInfo info)
    {
        if (tableList != null && tableList.items.size() > 1)
        {
            for (int i = 0; i < tabPanes.size(); ++i)
            {
                ((TableList) tabPanes.elementAt(i)).updateTable(info);
            }
        }
        else
        {
            singleTab.updateTable(info);
        }
    }

    @Override
    protected void onClose()
    {
        // Closing must continue even if resetTabs fails, so any error is logged and swallowed.
        try
        {
            resetTabs();
        }
        catch (Throwable e)
        {
            Table.logError(logTag("GamesListScreen.onDestroy(): "
                + e.toString()));
            e.printStackTrace();
        }
    }

    @Override
    protected void handleCommand(int id)
    {
    }
    
    /**
     * Rebuilds the layout only when the game type has changed since the last activation. In either
     * case, it then requests the table list if none is cached.
     */
    @Override
    protected void onActiveChanged(boolean activate)
    {
        super.onActiveChanged(activate);
        if (!lastGameType.equals(TableManager.gameType))
        {
            lastGameType = TableManager.gameType;
            // resetTabs runs first: it unsubscribes and nulls tables, so the request at the end of
            // this method follows the rebuild.
            resetTabs();
            Table.logInfo(logTag("initializing layout for new game type"));
            tablesByName = new Hashtable();

            tableList =
                ((GameWindowFactory) WindowManager.getWindowFactory())
                        .getTheme();
            // In tabbed mode the TabPane must already be in row 1 before rebuildTabs adds panes to
            // it.
            if (tableList != null && tableList.items.size() > 1)
            {
                tabPanes = new Vector();

                tableFilterSender = new TabPane(16, true);
                tableFilterSender.setFillParent(true);
                tableFilterSender.changeNotifier = this;

                addKeyListener(tableFilterSender);
                layout.placeCell(tableFilterSender, 0, 1);
            }

            if (tableList != null && tableList.items.size() > 1)
            {
                rebuildTabs(false);

                // Initializing selected tab only
                int i =
                    AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0",
                            "tabselectedindex", 0);
                // The tab index saved by event 12 picks which tab is activated now; it defaults to
                // 0.
                TableList tl2 = (TableList) tabPanes.elementAt(i);
                Table.logInfo(logTag("======> GameListScreen constructor: Setting as initialized tab #"
                    + i));
                tl2.setActive(true);
                tl2.hintEnabled = true;
            }
            else
            {
                createSingleTab();
            }

            TableList table = currentTab();
            // The user bar in row 0 uses the current list's game kind id, or 0 when there is no
            // list.
            int gameId = table != null ? table.getGameKindId() : 0;
            currentTabContent = GameWindowFactory.createUserBar2(
                    new String[] { TableManager.gameType }, gameId);
            layout.placeCell(currentTabContent, 0, 0);

            if(!TableManager.gameType.equals("command"))
            {
                // Both the panel width and its side padding are this percentage of the screen
                // width. For example, a 240-pixel screen with CHAT_LIMIT_D of 5 gives 12.
                int size = FrameMgr.getWidth()*GameConfig.CHAT_LIMIT_D/100;
                int w = size;
                FocusedFrame usersPanel = new FocusedFrame(w);
                usersPanel.setFlag(2, false);
                usersPanel.setPadding(size, 0, size, GameConfig.CHAT_LIMIT_E);
                usersPanel.setEqualSizes(true);

                for(int i = 0; i < gameTypeButtons.length; ++i)
                {
                    usersPanel.addChild(gameTypeButtons[i]);
                }
    
                layout.placeCell(usersPanel, 0, 3);
            }
            else
            {
                // Row 3 is cleared for "command", which has no type buttons.
                layout.placeCell(null, 0, 3);
            }

            syncGameTypeButtons();

            // Selecting the saved tab is guarded so that a failure is logged rather than thrown
            // out of activation.
            try
            {
                Table.logInfo(logTag("====================> TableListScreen.onShow() "));
                if (tableList != null && tableList.items.size() > 1)
                {
                    int filterKey =
                        AppSettings.getInt(GameConfig.gameParamsKey,
                                "1.0.0", "tabselectedindex", 0);
                    Table.logInfo(logTag("======> GameListScreen onShow: showing tab #"
                        + filterKey));
                    tableFilterSender.selectItem(filterKey);
                }
            }
            catch (Throwable e)
            {
                Table.logError(logTag("GamesListScreen.onShow(): "
                    + e.toString()));
                e.printStackTrace();
            }
        }

        if(tables == null)
        {
            // The empty vector stops later activations from requesting again until resetTabs nulls
            // it. The request's return value decides which status text is shown.
            tables = new Vector();
            // No tablelist cached -> request automatically
            Integer protocolVersion = new Integer(AppConfig.protocolVersion);
            Attribute[] filters = TableManager.getTableFilters();
            Boolean getTablesRequest = new Boolean(true);
            new Integer(TableManager.tlfVersion);
            if(GameServiceManager.requestTablesList(
                    protocolVersion, 
                    filters,
                    getTablesRequest))
            {
                writeToLog("_loading");
            }
            else
            {
                writeToLog("_gamenotavailable");
            }
        }
    }


    /**
     * Creates Table list contents in response on table list request
     * @param tableInfos - table list
     */
    public static void onTableListResponse(SessionInfo[] tableInfos)
    {
        // The reply goes to the window registered under id 8; if no such window exists, the reply
        // is dropped.
        TableListScreen2 splashScreen =
            (TableListScreen2) WindowManager.getWindowById(8);

        if (splashScreen != null)
        {
            if (splashScreen.tables == null)
            {
                splashScreen.tables = new Vector();
            }

            for (int k = 0; k < tableInfos.length; k++)
            {
                // A table already listed, as by a creation event, is replaced, not doubled.
                SessionInfo listed = findTable(splashScreen.tables, tableInfos[k].timestamp);
                if (listed != null)
                {
                    splashScreen.tables.removeElement(listed);
                }
                // Each reply entry is appended at the end, after any earlier entry with the same
                // timestamp has been removed.
                splashScreen.tables.addElement(tableInfos[k]);
            }
            
            // Clears the loading status text.
            splashScreen.writeToLog("");

            if (splashScreen.tableList != null && splashScreen.tableList.items.size() > 1)
            {
                // The reload flag forces every tab, visible or not, to be rebuilt from the merged
                // tables.
                splashScreen.rebuildTabs(true);
                int tabIndex =
                    AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0",
                            "tabselectedindex", 0);
                
                // The saved tab is activated after the rebuild, the same way onActiveChanged does
                // it.
                TableList tl2 = (TableList) splashScreen.tabPanes.elementAt(tabIndex);

                Table.logInfo(logTag("==> Handle table list response:  Setting as initialized tab #"+tabIndex));
                
                tl2.setActive(true);
                tl2.hintEnabled = true;
            }
            else
            {
                splashScreen.createSingleTab();
            }
            
        }
    }

    @Override
    protected void dispatchAnimate(int ticks)
    {
        super.dispatchAnimate(ticks);

        // Only a positive countdown runs. Reaching zero or below resets the tabs once, because the
        // value then stays non-positive.
        if (closeCountdown > 0)
        {
            closeCountdown -= ticks;
            if (closeCountdown <= 0)
            {
                resetTabs();
            }
        }
    }

    @Override
    protected void onSizeChanged()
    {
        Table.logInfo(logTag("onVisibilityChanged() isVisibleNow="
            + super.hasFlag(8192)));

        // Flag 8192 is the value the log line reports as visibility, and becoming visible drops
        // any pending close.
        if (super.hasFlag(8192))
        {
            // Dropping attempts to close table list screen in case if
            // screen become visible
            Table.logInfo(logTag("dropping unsubscribing attempt"));
            closeCountdown = AppConfig.noValue;
        }
        // Other windows share the bar: the button leaves it while this window is hidden or closed.
        if (createButton != null && (createButton.parent == bar) != super.hasFlag(8192))
        {
            // The test above passes only when the button's bar membership differs from visibility,
            // so the button is never added or removed twice.
            if (super.hasFlag(8192))
            {
                bar.addChild(createButton);
            }
            else
            {
                bar.removeChild(createButton);
            }
        }
    }

    /**
     * Returns true when any listed table has the given timestamp, using the same match rule as
     * findTable.
     */
    public boolean containsTable(Long timeStamp)
    {
        boolean allowed = false;

        for (int i = 0; i < tables.size(); ++i)
        {
            if (((SessionInfo) tables.elementAt(i)).timestamp.equals(timeStamp))
            {
                allowed = true;
                break;
            }
        }

        return allowed;
    }

    /**
     * Removes a destroyed table from every list first and then from the shared vector. An unknown
     * id only logs a warning.
     */
    public void onTableDestroyed2(Long tableHash)
    {
        Table.logInfo(logTag("==========> onTableDestroyed("+ tableHash+ ")"));

        SessionInfo info = findTable(tables, tableHash);
        if (info == null)
        {
            logWarning("onTableDestroyed(): unknown table " + tableHash);
        }
        else
        {
            if (tableList != null && tableList.items.size() > 1)
            {
                for (int i = 0; i < tabPanes.size(); ++i)
                {
                    ((TableList) tabPanes.elementAt(i)).removeTableInfo(info);
                }
            }
            else
            {
                singleTab.removeTableInfo(info);
            }
            tables.removeElement(info);
        }
    }


    @Override
    public void onChildEvent(int code, View source, View target)
    {
        boolean hideTables = false;
        boolean menuShown = true;
        // The base handler runs first for every event code.
        super.onChildEvent(code, source, target);

        switch (code)
        {
            case 1:
            {
                int filterKey = target.getTag();

                // Tag 100 is the create-table bar button.
                if (filterKey == 100)
                {
                    createTable();
                    break;
                }

                // Only a tag naming a type other than the current one switches types, so clicking
                // the current type's button does nothing.
                if (filterKey >= 0 && filterKey < gameTypeButtons.length
                        && !GameConfig.ordinaryTypes[filterKey]
                                .equals(TableManager.gameType))
                {
                    // Switching game type
                    for (int i = 0; i < gameTypeButtonItems.length; ++i)
                    {
                        gameTypeButtonItems[i].setChecked(filterKey == i);
                    }

                    // Before leaving "chips", its full-tables toggle is saved under hidetables10
                    // as the inverted hide flag.
                    if ("chips".equals(TableManager.gameType))
                    {
                        boolean value =
                            !hideTables10Option.isChecked();

                        AppSettings.setBoolean(GameConfig.gameFilterKey,
                                "1.0.0",
                                "hidetables" + hideTables10Option.getTag(),
                                value, true);
                    }

                    // After the switch, the full-tables toggle is reloaded for the new type, and
                    // "jm" is again forced to show full tables.
                    TableManager.setGameType(GameConfig.ordinaryTypes
                            [filterKey]);
                    boolean pos2Default = !AppSettings.getBoolean(GameConfig.gameFilterKey, "1.0.0", 
                            "hidetables10", GameConfig.hideFullTablesDefault, true);
                    if("jm".equals(TableManager.gameType))
                    {
                        pos2Default = true;
                    }
                    hideTables10Option.setChecked(pos2Default);
                    // resetTabs unsubscribes and nulls tables before the new user bar is built and
                    // a fresh list is requested for the new type.
                    resetTabs();

                    TableList table = currentTab();
                    int gameId = table != null ? table.getGameKindId() : 0;
                    currentTabContent = GameWindowFactory.createUserBar2(
                            new String[] { TableManager.gameType }, gameId);
                    layout.placeCell(currentTabContent, 0, 0);

                    Integer protocolVersion = new Integer(AppConfig.protocolVersion);
                    Attribute[] tableFilters = TableManager.getTableFilters();
                    Boolean getTablesRequest = new Boolean(true);
                    new Integer(TableManager.tlfVersion);
                    GameServiceManager.requestTablesList(
                            protocolVersion, 
                            tableFilters,
                            getTablesRequest);
                }
            }
                break;
            case 7:
                if(!TableManager.gameType.equals("command"))
                {
                    // Outside "command", the options menu opens as window 123 with this screen's
                    // TableListMenu.
                    createMenu();
                    WindowManager.registerWindow(
                            new ActionListScreen
                                        (123, this.tableMenu, null), this);
                    WindowManager.showWindowById
                        (123, false,
                         16, true);
                }
                else
                {
                    menuShown = false;
                }

                // When no menu is shown, key 8 is pressed and released through FrameMgr instead.
                if (!menuShown)
                {
                    FrameMgr.setHeldKey
                            (8);                        
                    FrameMgr.releaseKey
                            (8);
                }
                break;
            case 8:
                // Event 8 closes this window by its own tag.
                WindowManager.destroyWindowById(getTag(), true);
                break;

            case 9:
                if (target instanceof CheckBox && !"command".equals(TableManager.gameType))
                {
                    // The tag identifies which toggle changed, and hideTables holds its inverted
                    // state.
                    int id = target.getTag();
                    switch (id)
                    {
                        case 10:
                        case 11:
                            if (!((CheckBox) target).isChecked())
                            {
                                hideTables = true;
                            }
                            // For "jm" the full-tables choice is not stored, because it is forced
                            // on whenever that type is loaded.
                            if (id != 10 || !"jm".equals(TableManager.gameType))
                            {
                                AppSettings.setBoolean(GameConfig.gameFilterKey,
                                        "1.0.0", "hidetables" + id, hideTables, true);
                            }
                            // The lists are rebuilt to pick up the new toggle state: every tab
                            // with reload in tabbed mode, or a fresh single list otherwise.
                            if (tableList != null && tableList.items.size() > 1)
                            {
                                rebuildTabs(true);
                                break;
                            }
                            createSingleTab();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 12:

                Tracer.start();

                // Event 12 is a tab change, and with no tabs there is nothing to update.
                if (tabPanes.size() == 0)
                {
                    return;
                }

                int tabIndex = tableFilterSender.selectedIndex;
                // Only the newly selected tab keeps its hint on.
                for (int tabIdx = 0; tabIdx < tabPanes.size(); tabIdx++)
                {
                    TableList tl = (TableList) tabPanes.elementAt(tabIdx);
                    tl.hintEnabled = (tabIdx == tabIndex);
                }

                Table.logInfo(logTag("ACTION_TAB_CHANGED: tabIndex = " + tabIndex));

                TableList tl2 = (TableList) tabPanes.elementAt(tabIndex);

                Table.logInfo(logTag("==================> Saving tab index: " + tabIndex));

                int gameId = tl2.getGameKindId();
                currentTabContent = GameWindowFactory.createUserBar2(
                        new String[] { TableManager.gameType }, gameId);
                layout.placeCell(currentTabContent, 0, 0);

                Tracer.start();
                // The index is saved so that activation and the next list reply reopen the same
                // tab.
                AppSettings.setInt(GameConfig.gameParamsKey,
                        "1.0.0", "tabselectedindex", tabIndex);
                Tracer.stop();
                Tracer.report("write rms");

                // A tab that was never shown requests the list, while a tab already shown only
                // refreshes its hint.
                if (!tl2.visible)
                {
                    // Requesting uninitialized table
                    Integer protocolVersion = new Integer(AppConfig.protocolVersion);
                    Attribute[] tableFilters = TableManager.getTableFilters();
                    Boolean getTablesRequest = new Boolean(true);
                    new Integer(TableManager.tlfVersion);
                    if (GameServiceManager.requestTablesList
                            (protocolVersion, tableFilters, getTablesRequest))
                    {
                        writeToLog("_loading");
                    }
                    else
                    {
                        writeToLog("_gamenotavailable");
                    }
                }
                else
                {
                    tl2.refreshHint();
                }

                Tracer.stop();
                Tracer.report("ACTION_TAB_CHANGED");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyUp(int key)
    {
        boolean handled;
        // Key codes from 49 upward map to button indexes, so the '1' key (code 49) is index 0. Key
        // 51 picks index 2 only if there are at least three buttons, and other keys go to the base
        // class.
        int n = (key - 49);
        if (n >= 0 && n < gameTypeButtons.length)
        {
            gameTypeButtons[n].click();
            handled = true;
        }
        else
        {
            handled = super.dispatchKeyUp(key);
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyPress(int key)
    {
        boolean handled;
        // Key down presses the same button that dispatchKeyUp later clicks.
        int n = (key - 49);
        if (n >= 0 && n < gameTypeButtons.length)
        {
            gameTypeButtons[n].press();
            handled = true;
        }
        else
        {
            handled = super.dispatchKeyPress(key);
        }
        return handled;
    }
    
    public void resetTabs()
    {
        AppShell.getLogger().debug("reset tabs: ");
        if(tableList != null)
        {
            AppShell.getLogger().debug("size = "+tableList.items.size());
        }

        // The order is: unsubscribe first, then deactivate every list, then null tables, so the
        // next activation asks for the list again.
        GameServiceManager.unsubscribeTables();

        if (tableList != null && tableList.items.size() > 1)
        {
            for (int i = 0; i < tabPanes.size(); ++i)
            {
                TableList tl = (TableList) tabPanes.elementAt(i);
                tl.setActive(false);
            }
        }
        else if(singleTab != null)
        {
            AppShell.getLogger().debug("reset single tab");
            singleTab.setActive(false);
        }
        tables = null;
    }

    /**
     * Sends the create-table attributes: "gamemoney" holding the game type, and, when a theme
     * exists, the selected tab's label and item value. The selected tab index is also passed to
     * TableManager.setFilterKey.
     */
    void createTable()
    {
        int index = 0;
        int selectedIdx = tableList != null && tableList.items.size() > 1
                ? tableFilterSender.selectedIndex : 0;

        Attribute[] params;
        if (tableList != null)
        {
            params = new Attribute[2];
        }
        else
        {
            params = new Attribute[1];
        }

        Value paramValue = new Value();
        paramValue.stringValue = TableManager.gameType;
        
        // Attribute type 3 is the same code the switch below uses for String values.
        params[0] = new Attribute
                        (
                            "gamemoney", 
                            paramValue,
                            3
                        );

        if (tableList != null)
        {
            if (tableFilterSender != null)
            {
                // Without a TabPane, the first theme item is used.
                index = tableFilterSender.selectedIndex;
            }

            String filterItem = tableList.labels[index];
            int type = tableList.types[index];
            paramValue = new Value();

            // The type code selects which Value field holds the item: 1 for Long, 2 for Integer, 3
            // for String and 4 for Boolean. Any other code leaves the Value empty.
            switch (type)
            {
                case 1:
                    paramValue.longValue = (Long) tableList.items.elementAt(index);
                    break;
                case 2:
                    paramValue.intValue = (Integer) tableList.items.elementAt(index);
                    break;
                case 3:
                    paramValue.stringValue = (String) tableList.items.elementAt(index);
                    break;
                case 4:
                    paramValue.boolValue = (Boolean) tableList.items.elementAt(index);
                    break;
                default:
                    break;
            }
            
            params[1] = new Attribute(filterItem, paramValue, type);
        }

        TableManager.setFilterKey(selectedIdx);
        GameServiceManager.sendTableAttributes(
                new Integer(AppConfig.protocolVersion),
                params);
    }

    public void createMenu()
    {
        // The menu model is built once and reused afterwards.
        if (tableMenu == null)
        {
            tableMenu = new TableListMenu(this);
        }
    }
}
