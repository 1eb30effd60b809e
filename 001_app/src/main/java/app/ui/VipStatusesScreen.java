/*
 * Shows the player's VIP progress: a money bar, a level picture, status and points labels, and one
 * tab per VIP level with its requirement, player count and privileges. Each activation runs
 * setState through a chain. The status step fills the labels from ProfileState, and updateLevels
 * fills every tab and the expiry date. The privileges step then asks for one level's list at a
 * time through VipPrivilegesCallback, until STATE_IDLE selects the current level's tab. The
 * callbacks write into the package-visible labels and panels under the FrameMgr lock.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class VipStatusesScreen extends BaseWindow {
    /**
     * Steps of the loading chain, in order; STATE_IDLE is package-visible because
     * VipPrivilegesCallback sets it.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_VIP_STATUS_REQUEST = 1;
    private static final int STATE_VIP_LEVELS_REQUEST = 2;
    private static final int STATE_VIP_PRIVELEGES_REQUEST = 3;
    static final int STATE_IDLE = 4;

    /**
     * The 1-based number of the level whose privileges are being requested; set to 1 by the
     * privileges step and advanced by VipPrivilegesCallback.
     */
    int levelIndex;
    private int state;
    /**
     * Level records read once from ProfileManager at construction. Their count fixes the number of
     * tabs and the size of every per-level array. updateLevels indexes those arrays by record id
     * minus one, so ids are expected to run from 1 to the count.
     */
    Record[] levels;
    private TabPane levelList;
    /**
     * The status shown by the screen: start is used as the current level number (0 for none) and
     * end as the points collected.
     */
    Range2 currentStatus;
    /**
     * Per-level panels that VipPrivilegesCallback appends privilege lines to.
     */
    ContentPanel[] levelPrivileges;
    TextLabel levelLabel;
    TextLabel[] levelHeaders;
    TextLabel pointsLeftLabel;
    TextLabel[] levelPlayers;
    TextLabel statusLabel;
    private TextLabel headerLabel;
    TextLabel amountLabel;
    private ContentPanel[] levelPanels;
    /**
     * Holds the level picture added by VipPictureCallback.
     */
    ContentPanel picturePanel;

    public VipStatusesScreen() {
        super();
        currentStatus = null;
        levels = ProfileManager.records;
        ScreenFactory.getCachedBar(-18);
        int[] headCols = {-200};
        int[] headRows = {-201, -201, -200};
        GridView topGrid = new GridView(headCols, headRows);
        font = ResourceLoader.getFont(Colors.defaultFont);

        ContentPanel upperPanel = new ContentPanel();
        upperPanel.addChild(ScreenFactory.createMoneyBar("totaljm"));
        upperPanel.setOpaqueBackground(false);
        upperPanel.setBackgroundColor(AppConfig.ZERO_BASE);
        topGrid.placeCell(upperPanel, 0, 0);
        int[] subCols = {-201, -201};
        int[] subRows = {-201};
        GridView subGrid = new GridView(subCols, subRows);
        subGrid.setFillParent(false);
        topGrid.placeCell(subGrid, 0, 1);
        picturePanel = new ContentPanel();
        picturePanel.setPadding(font.getBaseline(), font
                .getLineHeight() / 3, 0, font.getLineHeight() / 3);
        subGrid.placeCell(picturePanel, 0, 0);

        ContentPanel infoPanel = new ContentPanel();
        infoPanel.setSpacing(font.getLineHeight() / 2);
        infoPanel.setPadding(font.getBaseline(), font.getLineHeight(), 0, font
                .getLineHeight() / 3);
        statusLabel = new TextLabel("");
        statusLabel.setOutlineProvider(font);
        statusLabel.textColor = 0xffffff;
        infoPanel.addChild(statusLabel);
        int i = font.getBaseline();
        ViewGroup infoRow1 = new FocusedFrame(i);

        // Calendar.MONTH counts from 0, so it indexes monthKeys directly, e.g. March gives 2 and
        // "_mar".
        Calendar calendar = Calendar.getInstance();
        String[] monthKeys = new String[] {
                "_jan", "_feb", "_mar", "_apr", "_may", "_jun", "_jul",
                "_aug", "_sep", "_oct", "_nov", "_dec"};
        int month = calendar.get(Calendar.MONTH);
        String s = "_jppfor " + monthKeys[month] + ":";
        headerLabel = new TextLabel(s);
        headerLabel.setOutlineProvider(font);
        headerLabel.textColor = 0xffffff;
        infoRow1.addChild(headerLabel);

        amountLabel = new TextLabel("");
        amountLabel.setOutlineProvider(font);
        amountLabel.textColor = 0xffff11;
        infoRow1.addChild(amountLabel);
        infoPanel.addChild(infoRow1);

        int h = font.getBaseline();
        ViewGroup infoRow2 = new FocusedFrame(h);
        levelLabel = new TextLabel("_jpptovip ");
        levelLabel.setOutlineProvider(font);
        levelLabel.textColor = 0xffffff;
        infoRow2.addChild(levelLabel);
        pointsLeftLabel = new TextLabel("");
        pointsLeftLabel.setOutlineProvider(font);
        pointsLeftLabel.textColor = 0xffff11;
        infoRow2.addChild(pointsLeftLabel);
        infoPanel.addChild(infoRow2);
        subGrid.placeCell(infoPanel, 1, 0);

        levelList = new TabPane(16, true);
        levelList.setMatchParentWidth(true);
        // Makes the tab pane report its child events to onChildEvent.
        levelList.changeNotifier = this;
        setChild(levelList);
        topGrid.placeCell(levelList, 0, 2);

        int levelCount = levels.length;
        levelPanels = new ContentPanel[levelCount];
        levelHeaders = new TextLabel[levelCount];
        levelPlayers = new TextLabel[levelCount];
        levelPrivileges = new ContentPanel[levelCount];
        // Builds one tab per level, labelled from 1. Each tab has a header panel whose placeholder
        // texts updateLevels replaces, and a privileges panel that VipPrivilegesCallback fills
        // later.
        for(int j = 0; j < levelCount; j++)  {
            levelPanels[j] = new ContentPanel();
            levelPanels[j].setMatchParentWidth(true);
            levelPanels[j].setOpaqueBackground(false);
            levelPanels[j].setBackgroundColor(0x1f5f2d);
            ContentPanel headerPanel = new ContentPanel();
            headerPanel.setOpaqueBackground(false);
            headerPanel.setBackgroundColor(0x010101);
            headerPanel.setPadding(0, font.getLineHeight() / 2, 0, font
                    .getLineHeight() / 2);
            levelHeaders[j] = new TextLabel("vip level header"+(j+1));
            levelHeaders[j].setOutlineProvider(font);
            levelHeaders[j].textColor = 0xf9f9f9;
            headerPanel.addChild(levelHeaders[j]);
            levelPlayers[j] = new TextLabel("vip players amount "+(j+1));
            levelPlayers[j].setOutlineProvider(font);
            levelPlayers[j].textColor = 0xf9f9f9;
            headerPanel.addChild(levelPlayers[j]);
            levelPanels[j].addChild(headerPanel);
            levelPrivileges[j] = new ContentPanel();
            TextLabel privilegesLabel = new TextLabel("_priveleges:");
            privilegesLabel.setOutlineProvider(font);
            privilegesLabel.textColor = 0xffff08;
            levelPrivileges[j].addChild(privilegesLabel);
            levelPanels[j].addChild(levelPrivileges[j]);
            TextLabel tabLabel = new TextLabel("VIP " + (j + 1));
            tabLabel.setOutlineProvider(font);
            tabLabel.textColor = 0;
            levelList.addItem(levelPanels[j], tabLabel);
        }

        // The first tab stays selected until the idle step picks the current level's tab.
        levelList.selectItem(0);
        initializeWithText(topGrid, "_vipprogram",
                43, -18, true);
    }

    /**
     * Gives VipPrivilegesCallback the screen's font for the privilege lines it creates.
     */
    static FontStyle getDisplay(VipStatusesScreen screen) {
        return screen.font;
    }

    @Override
    public final void onChildEvent(int eventType, View view, View secondaryView) {
        // Event type 7 opens the VIP program screen and 8 closes this one; case 8 falls into
        // default, which does nothing more.
        switch(eventType) {
        case 7:
            ScreenFactory.showVipProgram();
            break;
        case 8:
            close2(0);
        default:
            break;
        }
    }

    @Override
    protected final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Every activation restarts the chain, so returning to the screen fetches the data again.
        if (active) {
            setState(STATE_VIP_STATUS_REQUEST);
        }
    }

    @Override
    protected final void handleCommand(int command) {
    }

    private void requestVipPicture(Long pictId) {
        AppShell.getLogger().debug(
                "VipStatusesScreen requesting vip picture " + pictId);
        // The image is requested at a third of the canvas width and a third of the available
        // height.
        ImageCache.loadImage(
                new VipPictureCallback(this),
                pictId,
                new Integer(FrameMgr.getCanvasWidth() / 3),
                new Integer(FrameMgr.getAvailableHeight() / 3));
    }

    final void requestPrivileges() {
        // Asks for the privileges of levelIndex; the reply goes to a new VipPrivilegesCallback,
        // which calls this again for the next level.
        ProfileManager.requestPaymentPrices(new VipPrivilegesCallback(this),
                new Integer(levelIndex));
    }

    private static String stateName(int state) {
        // Produces readable state names for the log only; unknown values are shown by number.
        String name = null;
        switch(state) {
        case STATE_INIT:
            name = "STATE_INIT";
            break;
        case STATE_VIP_STATUS_REQUEST:
            name = "STATE_VIP_STATUS_REQUEST";
            break;
        case STATE_VIP_LEVELS_REQUEST:
            name = "STATE_VIP_LEVELS_REQUEST";
            break;
        case STATE_VIP_PRIVELEGES_REQUEST:
            name = "STATE_VIP_PRIVELEGES_REQUEST";
            break;
        case STATE_IDLE:
            name = "STATE_IDLE";
            break;
        default:
            name = "Unknown state #" + state;
            break;
        }
        return name;
    }

    final void setState(int state) {
        // The loop lets one call pass through more than one step. The status step switches the
        // local state and continues into the levels step, while every other step returns after one
        // pass. updateLevels itself calls setState for the privileges step, so one call from
        // onActiveChanged runs status, levels and the first privileges request; the callbacks
        // drive the rest.
        while(true) {
            AppShell.getLogger()
                .debug("VipStatusesScreen: setState from " +
                        stateName(this.state) +
                        " to " +
                        stateName(state));
            this.state = state;
            switch (state) {
            case STATE_IDLE:
                WindowManager.refreshMainScreen();
                // The VIP status start is a 1-based level, so start - 1 is its tab index, e.g.
                // level 2 selects tab 1; with no level the selection stays as it is.
                if(ProfileState.getVipStatus() != null &&
                        ProfileState.getVipStatus().start > 0) {
                    synchronized (FrameMgr.getLock()) {
                        levelList.selectItem(
                            ProfileState.getVipStatus().start - 1);
                    }
                }
                break;
            case STATE_VIP_STATUS_REQUEST:
                WindowManager.createPopup("_loading", null, true);
                Range2 viewStatus = ProfileState.getVipStatus();
                AppShell.getLogger().debug(
                        "VipStatusesScreen currentVipStatus "+viewStatus.start);
                currentStatus = viewStatus;
                synchronized (FrameMgr.getLock()) {
                    // When a higher level exists, the label names it as start + 1, e.g. start 1
                    // out of 3 levels names level 2; at the top level the label is cleared.
                    if(viewStatus.start < levels.length) {
                        levelLabel.setText("_jpptovip "+
                                (viewStatus.start+1)+":");
                    } else {
                        levelLabel.setText("");
                    }
                    amountLabel.setText(""+viewStatus.end);

                    // With no VIP level, the status line invites the player to join, and the
                    // default record's picture is requested with its score value used as the
                    // picture id.
                    if(viewStatus.start == 0) {
                        statusLabel.textColor = 0xffff11;
                        statusLabel.setText("_becomevip");
                        if(ProfileManager.defaultRecord != null) {
                            requestVipPicture(ProfileManager.defaultRecord.score);
                        }

                    }
                }
                state = STATE_VIP_LEVELS_REQUEST;
                continue;
            case STATE_VIP_LEVELS_REQUEST:
                updateLevels();
                break;

            case STATE_VIP_PRIVELEGES_REQUEST:
                // Privileges are requested from level 1 upward.
                levelIndex = 1;
                requestPrivileges();
                break;
            default:
                break;
            }
            return;
        }
    }

    /**
     * Goes through every record. It requests the current level's picture and fills each header
     * with the points that level needs (rank) and its player count (flags). For the next level it
     * shows the points still missing, and for the current level it also writes the expiry date.
     */
    private void updateLevels() {
        Record[] levels = this.levels;
        int i = 0;
        while(i < levels.length) {
            String s;
            if(currentStatus != null &&
                    levels[i].id.intValue()==currentStatus.start &&
                    levels[i].score != null) {
                requestVipPicture(levels[i].score);
            }
            synchronized (FrameMgr.getLock()) {
                if(levels[i].rank != null) {
                    String s1 = TextUtils.formatWith("_needjpppoints",
                            (Object) levels[i].rank.toString());
                    levelHeaders[levels[i].id.intValue()-1].setText(s1);
                }
                if(levels[i].flags != null) {
                    levelPlayers[levels[i].id.intValue()-1].setText(
                        "_players1: "+
                        levels[i].flags.toString());
                }
                if(currentStatus != null &&
                        levels[i].id.intValue() == currentStatus.start+1) {
                    // Points still missing for the next level, e.g. a rank of 500 with 320
                    // collected shows 180.
                    int k = (levels[i].rank.intValue() - currentStatus.end);
                    pointsLeftLabel.setText(String.valueOf(k));
                }
                // Records other than the current level skip the date, and so do all records when
                // there is no level.
                if(currentStatus.start <= 0 ||
                        levels[i].id.intValue() != currentStatus.start) {
                    i++;
                    continue;
                }
                // the status holds till the last day of this month,
                // or of the next one when its points are already reached
                boolean currentStatusIsOk = currentStatus.end >= levels[i].rank.intValue();
                // Clears the day and time fields, then adds one month by hand, wrapping December
                // (11) to January of the next year; the same step repeats below when
                // currentStatusIsOk.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int d = calendar.get(Calendar.MONTH);
                if(d < 11) {
                    calendar.set(Calendar.MONTH, d + 1);
                } else {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                    calendar.set(Calendar.MONTH, 0);
                }
                if(currentStatusIsOk) {
                    int d_ = calendar.get(Calendar.MONTH);
                    if(d_ < 0xb) {
                        calendar.set(Calendar.MONTH, d_ + 1);
                    } else {
                        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                        calendar.set(Calendar.MONTH, 0);
                    }
                }
                Date date = calendar.getTime();
                long curTime = date.getTime();
                // One day before the first of a month is the last day of the previous month, so
                // month lengths never need computing.
                long prevDayTime = curTime - ((24 * 60) * 60) * 1000;
                Date prevDayDate = new Date(prevDayTime);
                calendar.setTime(prevDayDate);
                // MONTH counts from 0, so 1 is added and one-digit months are padded, e.g. 7
                // becomes 07; the text reads day.month.year.
                int month = (calendar.get(Calendar.MONTH) + 1);
                String mon = ""+month;
                if(mon.length() == 1) {
                    mon = "0"+mon;
                }
                s = "_till1 " +
                    calendar.get(Calendar.DAY_OF_MONTH) +
                    "." +
                    mon +
                    "." +
                    calendar.get(Calendar.YEAR);
                statusLabel.setText(s);
            }
            i++;
        }
        // Once every record is filled in, the chain moves on to the privileges step.
        setState(STATE_VIP_PRIVELEGES_REQUEST);
    }
}
