package app.ui;

import java.util.Hashtable;

/**
 * The window factory: builds windows by window id, fills the menu lists, runs the menu actions and
 * holds the small view builders the screens share. GameWindowFactory extends it for the game
 * menus; what it does not handle comes down to this class.
 */
public class ScreenFactory {
    /** Window ids of the menus this base factory builds (the game menus are in GameWindowFactory). */
    static final int CASHDESK_MENU = 40;
    static final int SETTINGS_MENU = 300;
    static final int HELP_MENU = 400;

    /** Soft-key bars by bar id; each bar is built once and shared by the windows that use it. */
    private static Hashtable cachedBars = new Hashtable();

    public ScreenFactory() {
    }

    // ---- soft-key bars -------------------------------------------------------------------------

    /**
     * Returns the soft-key bar for a bar id (the negative number windows pass to
     * initializeWithText), building it on first use; the main menu's bar (-26) is the factory's
     * createBar. The bar's right-hand soft key reports event 7 to the window, the left-hand one
     * event 8 (back).
     */
    public static SoftkeyPane getCachedBar(int barId) {
        // Hashtable keys must be objects, so the id is boxed.
        Integer key = new Integer(barId);
        SoftkeyPane bar = (SoftkeyPane) cachedBars.get(key);
        if (bar == null) {
            // Only -26 goes through the window factory, whose createBar a subclass may override.
            // Every other bar is screen-wide and one bar high.
            bar = barId == -26 ? WindowManager.getWindowFactory().createBar() : new SoftkeyPane(FrameMgr.getWidth(), Defaults.barHeight);
            // MenuBarPanel is screen-high (GameOverlay is a layer over the whole screen): as a window's bar it is one bar high,
            // and as wide as the window that holds it (framed menus are narrower than the screen).
            bar.setLayoutSize(-1, Defaults.barHeight);
            bar.setTag(barId);
            String commandKey = null;
            String backKey = null;
            // The right soft key holds commandKey (event 7) and the left one holds backKey (event
            // 8). A null key leaves that side empty.
            switch (barId) {
                // -10: dialogs whose two indices the soft keys pick (capitulate, update, invitations).
                case -10:
                case -11:
                    commandKey = "_ok";
                    backKey = "_bck";
                    break;
                // -12 has only one key, on the left: "_ok" sends event 8, as back does.
                case -12:
                    backKey = "_ok";
                    break;
                case -14:
                case -22:
                    backKey = "_bck";
                    break;
                case -25:
                    // the game menus (GameWindowFactory): the command key (event 7) opens the lobby, as on -26
                    commandKey = "_inetgame";
                    backKey = "_bck";
                    break;
                case -28:
                    // the menu lists (MenuListScreen): the command key (event 7) invites friends
                    commandKey = "_invite";
                    backKey = "_bck";
                    break;
                case -18:
                case -23:
                case -27:
                    commandKey = "_menu";
                    backKey = "_bck";
                    break;
                case -21:
                    commandKey = "_save";
                    backKey = "_bck";
                    break;
                case -26:
                    commandKey = "_inetgame";
                    backKey = "_exitgame";
                    break;
                default:
                    // -17 (progress) and the rest: no keys.
                    break;
            }
            if (commandKey != null) {
                bar.setRightSoftkey(new Button(commandKey));
            }
            if (backKey != null) {
                bar.setLeftSoftkey(new Button(backKey));
            }
            // The bar is cached with its keys already set. Later calls hand out this same object,
            // so a change to it shows on every window using this id.
            cachedBars.put(key, bar);
        }
        return bar;
    }

    protected SoftkeyPane createBar() {
        return new SoftkeyPane(FrameMgr.getWidth(), Defaults.barHeight);
    }

    // ---- view builders -------------------------------------------------------------------------

    public static ContentPanel createRowContainer() {
        return new ContentPanel();
    }

    /** A text button whose tag is the command it sends (-2: no command of its own). */
    public static Button createItem(String labelId, int tag) {
        return createSizedItem(labelId, tag, 1);
    }

    public static Button createSizedItem(String labelId, int tag, int gravity) {
        Button button = new Button(labelId);
        button.setTag(tag);
        button.setGravity(gravity);
        return button;
    }

    /** A button for a command code; with a target window the button reports to it. */
    public static Button createCommandButton(String labelId, int command, GameWindow target) {
        Button button = ComponentFactory.createButton(labelId, command);
        if (target != null) {
            // Without a target, changeNotifier is left as createButton set it.
            button.changeNotifier = target;
        }
        return button;
    }

    public static View createIconItem(SpriteSheet sprite, int frame) {
        return new Button(sprite, frame);
    }

    public static TextLabel createLabel(String text) {
        return LabelFactory.createLabel(text);
    }

    /** The progress popup (window 1); cancellable ones get the back key. */
    public static ProgressScreen createLabel(String text, boolean cancellable) {
        return new ProgressScreen(text, cancellable, 0);
    }

    public static TextLabel createTitleLabel(String text) {
        TextLabel label = ViewFactory.createLabel(text);
        label.setWrapText(true); // callers pass text keys ("_server", "_loginbtnlabel:")
        return label;
    }

    public static View createSectionCaption(String text) {
        TextLabel caption = createTitleLabel(text);
        caption.setOutlineProvider(FontStyle.getMediumBold());
        return caption;
    }

    public static ContentPanel createTitledPanel(String text) {
        ContentPanel panel = createRowContainer();
        panel.addChild(createSectionCaption(text));
        return panel;
    }

    public static View createStyledText(String text, FontStyle font) {
        WrappedText label = new WrappedText(text);
        if (font != null) {
            label.setOutlineProvider(font);
        }
        return label;
    }

    /** A balance line that follows the balance property it names ("totaljm", "totalchips"). */
    public static View createMoneyBar(String balanceKey) {
        // Any key other than "totalchips" shows the JM balance.
        boolean chips = "totalchips".equals(balanceKey);
        long balance = chips ? ProfileState.getTotalChips() : ProfileState.getTotalJm();
        TextLabel bar = new SubscribedWindow(chips ? " Ch: " : " JM: ", String.valueOf(balance), balanceKey);
        bar.textColor = AppConfig.TEXT_HIGHLIGHT;
        bar.setGravity(3);
        return bar;
    }

    public static CheckBox createCheckbox(String label, boolean checked, boolean wrapText) {
        CheckBox box = new CheckBox(label, wrapText);
        box.setChecked(checked);
        return box;
    }

    public static DropDown createOptionList(String[] values) {
        return new DropDown(values);
    }

    public static TextFieldItem createTextField(ChildContainer container, String labelId, String hintId, boolean framed) {
        // Only the framed field gets hintId; the unframed input is passed "" instead.
        if (framed) {
            return ComponentFactory.createInputField(container, labelId, hintId);
        }
        return ComponentFactory.createLabeledInput(container, labelId, "");
    }

    /**
     * This does the same as createTextField.
     */
    public static TextFieldItem addPanel(ChildContainer container, String labelId, String hintId, boolean framed) {
        return createTextField(container, labelId, hintId, framed);
    }

    /**
     * A caption with a button under it, added to the row as its child 0 (PaymentSystemScreen places
     * that child); the button is returned.
     */
    public static Button createLabeledButton(ViewGroup row, WrappedText caption, String buttonLabel) {
        // The tag stays -2 until the caller gives the button its own command tag, as PriceEncoder
        // does.
        Button button = createItem(buttonLabel, -2);
        ContentPanel line = createRowContainer();
        line.addChild(caption);
        line.addChild(button);
        // The line is appended, so it is child 0 only when the row was empty.
        row.addChild(line);
        return button;
    }

    /** One row per text, each tagged with its index, which getFocusedItemId gives back. */
    public static ContentPanel createTextRows(String[] rows, boolean fullWidth) {
        ContentPanel panel = createRowContainer();
        for (int i = 0; i < rows.length; i++) {
            // Row i is tagged i, so the focused id is the text's index in rows.
            Button row = createItem(rows[i], i);
            row.setMatchParentWidth(fullWidth);
            panel.addChild(row);
        }
        return panel;
    }

    /** The dialog window (id 2) the option dialogs are built on. */
    public static Screen createDialog() {
        // The cast holds while the factory builds a Screen for id 2, as the base createScreen
        // does.
        return (Screen) WindowManager.getWindowFactory().createScreen(2);
    }

    /** Tag of the first row that sends a command, or -1 when there is none. */
    public static int findFirstIndex(ViewGroup group) {
        for (int i = 0; i < group.childCount(); i++) {
            View child = group.getChild(i);
            // Null children and rows tagged noValue are skipped. The row's tag is returned, not
            // its position.
            if (child != null && child.getTag() != AppConfig.noValue) {
                return child.getTag();
            }
        }
        return -1;
    }

    protected View createMenuRow(String labelId, String descriptionId, int actionId) {
        return createMenuRow(labelId, descriptionId, actionId, true, false);
    }

    protected View createMenuRow(String labelId, String descriptionId, int actionId, boolean withIcon) {
        return createMenuRow(labelId, descriptionId, actionId, withIcon, false);
    }

    /**
     * A menu row: the action's icon (if it has one), the label and an optional description below
     * it. The row's tag is the action id, so picking the row sends it to handleAction.
     */
    protected View createMenuRow(String labelId, String descriptionId, int actionId, boolean withIcon, boolean accented) {
        boolean hasDescription = descriptionId != null && descriptionId.length() > 0;
        // There are two columns, icon and text. A second grid row is added only when there is a
        // description.
        GridView row = new GridView(new int[]{-201, -200}, GridView.filledArray(hasDescription ? 2 : 1, -201));
        row.setTag(actionId);
        // A row is one menu item (as TableEntry's rows): its grid key handling stays off, so FIRE
        // reaches the item's FocusHandler instead of arming a cell click.
        row.enabled = false;
        row.setMatchParentWidth(true);
        // The base mapItemIcon always gives noValue, so base rows get an icon only when a subclass
        // overrides it.
        int icon = mapItemIcon(actionId);
        if (withIcon && icon != AppConfig.noValue) {
            ImageItem image = new ImageItem(ResourceLoader.getSprite(AppContext.MENU_ICONS));
            image.setFrame(icon);
            image.setGravity(3);
            row.placeCell(image, 0, 0);
        }
        TextLabel label = new TextLabel(labelId);
        label.setOutlineProvider(FontStyle.getMediumBold());
        if (accented) {
            label.textColor = AppConfig.TEXT_HIGHLIGHT;
        }
        // The label goes in column 1 even when no icon fills column 0.
        row.placeCell(label, 1, 0);
        if (hasDescription) {
            WrappedText description = new WrappedText(descriptionId);
            description.setOutlineProvider(FontStyle.getMediumPlain());
            row.placeCell(description, 1, 1);
        }
        return row;
    }

    // ---- window ids ----------------------------------------------------------------------------

    /**
     * Builds the window for a window id that only this base factory knows; every screen here gives
     * the same id to initializeWithText. Unknown ids give null.
     */
    public BaseWindow createScreen(int windowId) {
        BaseWindow window = null;
        switch (windowId) {
            case 2:
                window = new Screen();
                break;
            case 10:
                window = new AgreementScreen();
                break;
            case 13:
                window = new ProfileForm("_editprfl");
                break;
            case 14:
                window = new NicknameScreen();
                break;
            case 17:
                window = new PublicRoomsList((byte) 0);
                break;
            case 18:
                window = new RemindPasswordScreen();
                break;
            case 19:
                window = new UrlEntryForm();
                break;
            case 22:
                window = new RegistrationConfirmScreen();
                break;
            case 32:
                window = new LoginMethodScreen();
                break;
            case 42:
                window = new MoneyOperationsScreen();
                break;
            case 43:
                window = new VipStatusesScreen();
                break;
            case 301:
                window = new SoundSettingsForm(1);
                break;
            case 310:
                window = new LanguageScreen();
                break;
            case 330:
                window = new ServerScreen();
                break;
            case 350:
                window = new LightPreference();
                break;
            case 351:
                window = new DisplaySettingsForm();
                break;
            case 401:
                window = new HelpScreen(33);
                break;
            case CASHDESK_MENU:
            case SETTINGS_MENU:
            case HELP_MENU:
                window = createMenuScreen(windowId);
                break;
            default:
                AppShell.getLogger().error(new StringBuffer("Unknown window id: ").append(windowId).toString());
                // Unknown ids return here, before setTag would be called on null.
                return null;
        }
        // The tag is the window id, the same one the screen passes to initializeWithText.
        window.setTag(windowId);
        return window;
    }

    /** A menu list window: the rows of buildScreenContent, the first row focused, the invite and back keys. */
    private BaseWindow createMenuScreen(int windowId) {
        MenuListScreen menu = new MenuListScreen(this);
        // This puts the -28 bar in the cache before the window is set up with that bar id; the
        // returned bar is not kept.
        getCachedBar(-28);
        ViewGroup rows = buildScreenContent(windowId);
        menu.list = rows;
        int first = findFirstIndex(rows);
        // With no tagged row, defaultItemId keeps its default.
        if (first != -1) {
            menu.defaultItemId = first;
        }
        // The window id also picks the title key, and bar -28 gives the invite and back keys.
        menu.initializeWithText(rows, screenTitleKey(windowId), windowId, -28, true);
        return menu;
    }

    /** The rows of the base menus; each row's action id goes to handleAction when picked. */
    protected ViewGroup buildScreenContent(int screenId) {
        ViewGroup rows = createRowContainer();
        switch (screenId) {
            case SETTINGS_MENU:
                // Actions 44 to 46 open windows 310, 351 and 350 through mapScreenId.
                rows.appendChild(createMenuRow("_snd", null, 15));
                rows.appendChild(createMenuRow("_vbr", null, 16));
                rows.appendChild(createMenuRow("_guistgscaption", null, 45));
                rows.appendChild(createMenuRow("_lght", null, 46));
                rows.appendChild(createMenuRow("_seleclang", null, 44));
                break;
            case HELP_MENU:
                rows.appendChild(createMenuRow("_inetgame", null, 32));
                rows.appendChild(createMenuRow("_helpbt", null, 33));
                rows.appendChild(createMenuRow("_gamecnvts", null, 34));
                rows.appendChild(createMenuRow("_cntrl", null, 35));
                rows.appendChild(createMenuRow("_aboutjmcaption", null, 29));
                rows.appendChild(createMenuRow("_rateapp", null, 50));
                rows.appendChild(createMenuRow("_moregames", null, 5));
                rows.appendChild(createMenuRow("_dbgreportcaption", null, 37));
                break;
            case CASHDESK_MENU:
                // Actions 39 and 38 run in handleAction; 36 and 48 open windows 42 and 43 through
                // mapScreenId.
                rows.appendChild(createMenuRow("_cashiergetjmnow", null, 39));
                rows.appendChild(createMenuRow("_refillchips", null, 38));
                rows.appendChild(createMenuRow("_jmtransfer", null, 26));
                rows.appendChild(createMenuRow("_myoperations", null, 36));
                rows.appendChild(createMenuRow("_vipprogram", null, 48));
                break;
            default:
                break;
        }
        return rows;
    }

    /**
     * Runs a menu action that the game factory leaves to the base: actions that open a window go
     * through mapScreenId; returns false for an action nobody knows.
     */
    protected boolean handleAction(int actionId) {
        // These actions run directly; all others look for a window through mapScreenId.
        switch (actionId) {
            case 22:
                showCashdesk();
                return true;
            case 29:
                handleCommonAction(actionId);
                return true;
            case 38:
                showRefillInfo();
                return true;
            case 39:
                startJmPurchase();
                return true;
            case 50:
                new RateScreen(1, 0);
                return true;
            default:
                break;
        }
        int windowId = mapScreenId(actionId);
        // An unmapped action is only logged at debug level and reports false.
        if (windowId == AppConfig.noValue) {
            AppShell.getLogger().debug(new StringBuffer("No window for menu action ").append(actionId).toString());
            return false;
        }
        WindowManager.showWindow(WindowManager.openWindowById(windowId), true, WindowManager.animationOutFlag, true);
        return true;
    }

    /** Opens the help page for a help action (29, 32-35). */
    public static void handleCommonAction(int actionId) {
        HelpScreen help = new HelpScreen(actionId);
        // HelpScreen is not built from a window id, so it is registered before it is shown.
        WindowManager.registerWindow(help, null);
        WindowManager.showWindow(help, true, WindowManager.animationOutFlag, true);
    }

    /** The window a base menu action opens, or noValue. */
    public static int mapScreenId(int actionId) {
        switch (actionId) {
            // Actions 3 and 4 open the settings and help menus that createMenuScreen builds.
            case 3:
                return SETTINGS_MENU;
            case 4:
                return HELP_MENU;
            case 36:
                return 42;
            case 44:
                return 310;
            case 45:
                return 351;
            case 46:
                return 350;
            case 48:
                return 43;
            default:
                return AppConfig.noValue;
        }
    }

    public static String screenTitleKey(int windowId) {
        switch (windowId) {
            case CASHDESK_MENU:
                return "_cshdsk";
            case SETTINGS_MENU:
                return "_sttngs";
            case HELP_MENU:
                return "_hlp";
            case 35:
                return "_players";
            case 122:
                return "_trnmnts";
            case 151:
                return "_teamgames";
            case 0:
            // Id 0 and unknown ids get an empty title.
            default:
                return "";
        }
    }

    /** The menu icon frame for an action; the base menus have none. */
    public int mapItemIcon(int actionId) {
        return AppConfig.noValue;
    }

    /** Registers and shows a window built outside the window-id table (deep links, pickers). */
    public static void showScreen(BaseWindow window, Object args) {
        // A null window is ignored.
        if (window != null) {
            // The window is registered only once, so showing a known window again adds no second
            // descriptor.
            if (WindowManager.findDescriptor(window) == null) {
                WindowManager.registerWindow(window, null);
            }
            WindowManager.showWindow(window, true, WindowManager.animationOutFlag, true);
        }
    }

    // ---- hooks the game factory overrides ------------------------------------------------------

    public BaseWindow createBonusScreen(String nick, long userId, boolean own) {
        return new UserProfileScreen(nick, userId, own);
    }

    public void requestTournament(long tournamentId) {
    }

    /** Deep link tournaments/showinfo?id=: the tournament's page. */
    public void onTick(long tournamentId) {
        requestTournament(tournamentId);
    }

    public void onTimeout(long tableId) {
    }

    public void onMessage(String name) {
    }

    public BaseWindow getBackScreen() {
        return null;
    }

    public BaseWindow getNextScreen() {
        return null;
    }

    public BaseWindow getParentScreen() {
        return null;
    }

    /** The game menus' command soft key (event 7 on the main menu): the factory's onShow. */
    void performDefaultAction() {
        // The base onShow does nothing, so this key has an effect only where a subclass overrides
        // onShow.
        onShow();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    /** After a logout (a guest who registers): a new connection, which offers the login choice. */
    public void onLogout() {
        ConnectionManager.setFinishListener(new WindowShowTask(0, true, null), true);
    }

    public SpriteSheet getBackground() {
        return null;
    }

    public CommandMenu getCommandMenu() {
        return null;
    }

    public SpriteSheet getOfferIcon() {
        return ResourceLoader.getSprite(AppContext.ICON_SET);
    }

    public boolean isRootScreen() {
        return true;
    }

    /** Invite friends from the phone book: the invitation text first, then the form (window 230). */
    public void initPim() {
        InvitationService.provideInvitationText(new InvitationListener(this));
    }

    /** A new account that did not come from a social network sets its nick first (window 14). */
    public void showProfileSetup() {
        WindowManager.showWindow(WindowManager.openWindowById(14), true, WindowManager.animationOutFlag, true);
    }

    // ---- actions -------------------------------------------------------------------------------

    public static void showCashdesk() {
        WindowManager.showNetworkWindow(CASHDESK_MENU, null, false);
    }

    /** Communication: the contacts window (210). */
    public static void showNotification() {
        WindowManager.showNetworkWindow(210, null, false);
    }

    /** Asks for the refill offer; the reply opens the bonus screen (CashManager.refillInfoCallback). */
    public static void showRefillInfo() {
        CashManager.requestRefillInfo(CashManager.refillInfoCallback);
    }

    public static void startJmPurchase() {
        // The nick is set first because openPaymentPage reads it back from CashManager.
        CashManager.setUserNick(ProfileState.getNick());
        openPaymentPage("jm", "_jm");
    }

    /**
     * Asks the billing service for the payment systems for buying the currency for the nick in
     * CashManager; the reply opens the payment system (or the list of them).
     */
    public static void openPaymentPage(String currency, String titleKey) {
        String nick = CashManager.getUserNick();
        BillingModule.sendBillingRequest(new PaymentResultListener(nick, currency), nick, currency);
    }

    public static void showVipProgram() {
        HelpScreen about = new HelpScreen("_vipprogram", "_aboutviptext");
        WindowManager.registerWindow(about, null);
        WindowManager.showWindow(about, true, WindowManager.animationOutFlag, true);
    }

    /**
     * Asks for the JM transfer limits; the reply opens the transfer dialog (window 23) for the
     * target, or for a nick typed in when target is null.
     */
    public static void requestTransferLimits(boolean gift, String targetName, ChildListener listener) {
        CashManager.requestChipsStatus(new TransferLimitsListener(gift, targetName, listener));
    }

    public static void createRegistrationPrompt() {
        createNeedRegistrationDialog(null);
    }

    /**
     * Tells a guest that this needs an account; "register" (result 1) logs out to the login
     * screen, then the listener, if any, gets the dialog's events.
     */
    public static void createNeedRegistrationDialog(ChildListener listener) {
        // Option "_doregister" returns 1 and "_cancel" returns 0; bar -14 has only the "_bck" key.
        WindowManager.createOptionDialog("_info", "_needregistration", new String[]{"_doregister", "_cancel"},
                new int[]{1, 0}, new ChainedWindowListener(listener), -1, -1, -14, Defaults.DIALOG_STYLE);
    }
}
