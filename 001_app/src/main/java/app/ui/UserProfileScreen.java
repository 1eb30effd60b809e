/*
 * Shows a user's profile as a tabbed window with a profile tab and a statistics tab, and lets the
 * owner change their avatar from the camera or the gallery. Each activation of the window requests
 * the profile; onMemberResult stores the answer and sets dataPending, and the next dispatchAnimate
 * rebuilds the profile rows, fetches VIP data and creates the statistics grid on its first run.
 * The grid is filled by vipState once the statistics tab is selected. Photo bytes go to
 * AvatarManager, and the reply callbacks release the avatar item on code 3.
 */
package app.ui;

import com.valvoro.client.j2me.services.photo.android.GalleryPhotoHelper;
import com.valvoro.client.j2me.services.photo.android.GalleryPhotoListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Font;

final public class UserProfileScreen extends BaseWindow implements GalleryPhotoListener, SnapshotListener, ActionModel, MemberListener {
    
    /**
     * Profile tab body, replaced through insertItem on every rebuild.
     */
    private View profileSection;
    /**
     * Statistics tab body; null until the first rebuild.
     */
    private View statisticsSection;
    /**
     * Statistics grid, created once and handed to vipState when loading starts.
     */
    private GridView jppList;
    /**
     * Tab container; its selection decides which actions getItems offers and which tab is shown
     * after a rebuild.
     */
    private TabPane mainForm;
    
    private FontStyle titleFont;
    /**
     * Tab to select after the next rebuild in place of the current one; -1 keeps the current
     * selection.
     */
    private int pendingTab;
    /**
     * Avatar view of the shown profile, released after a successful upload or the refresh action;
     * null until a rebuild with avatars enabled.
     */
    private AvatarItem refreshTask;
    private final boolean isOwnProfile;
    /**
     * Set by onMemberResult and cleared by dispatchAnimate, so each result triggers one rebuild
     * during the animation pass.
     */
    private boolean dataPending;
    /**
     * Loads statistics rows into jppList; loading is started only while its state is 0.
     */
    StatisticsLoader vipState;
    private PageInfo profileData;
    /**
     * Row container of the profile tab; recreated on every rebuild, and applyVipInfo appends to it
     * later.
     */
    ViewGroup contentContainer;
    private String userName;
    protected long userId;
    
    /**
     * Builds the window before any data arrives: the profile tab starts as an empty ScrollPane,
     * and the bar id is -18 for the owner's own profile and -14 for another user's.
     */
    public UserProfileScreen(String userName, long userId, boolean isOwnProfile) {
        dataPending = false;
        titleFont = new FontStyle(Font.getFont(Defaults.fontFace, Font.STYLE_BOLD, Defaults.fontSize));
        pendingTab = -1;
        refreshTask = null;
        this.isOwnProfile = isOwnProfile;
        vipState = new StatisticsLoader();
        contentContainer = ScreenFactory.createRowContainer();
        setFlag(2, false);
        this.userName = userName;
        this.userId = userId;
        mainForm = new TabPane(16, true);
        mainForm.reverse = true;
        mainForm.changeNotifier = this;
        updateProfileSection(new ScrollPane());
        int barId;
        if (isOwnProfile) {
            barId = -18;
        } else {
            barId = -14;
        }
        ScreenFactory.getCachedBar(barId);
        initializeWithText(mainForm, "_userinfo", 0x6f, barId, true);
        addKeyListener(mainForm);
    }
    
    /**
     * Own-profile variant that also starts a photo pick: photoSource 1 opens the camera, 2
     * attaches the gallery listener, and any other value does neither.
     */
    public UserProfileScreen(String userName, long userId, int photoSource) {
        this(userName, userId, true);
        switch (photoSource) {
        case 1:
            new CameraSnapshot(this);
            break;

        case 2:
            GalleryPhotoHelper.attachPhotoListener(this);
            break;
        }
    }
    
    /**
     * Builds one label/value row in a FocusedFrame. When the value is empty only the label is
     * added, coloured CHAT_COLOR_V instead of CHAT_COLOR_T; otherwise multiline picks WrappedText
     * over a one-line TextLabel and wrapWords sets its wrapping.
     */
    private View createInfoRow(String label, String value, ImageItem icon, boolean resizable, boolean wrapWords, boolean multiline) {
        TextLabel labelView = new TextLabel(label);
        labelView.setOutlineProvider(titleFont);
        TextLabel valueView = null;
        if (!TextUtil.isEmpty(value)) {
            if (multiline) {
                valueView = new WrappedText(value);
            } else {
                valueView = new TextLabel(value);
            }
            valueView.textColor = GameConfig.CHAT_COLOR_U;
            valueView.setWrapText(wrapWords);
            valueView.setGravity(2);
            labelView.textColor = GameConfig.CHAT_COLOR_T;
        } else {
            labelView.textColor = GameConfig.CHAT_COLOR_V;
        }
        ViewGroup row = new FocusedFrame();
        row.setGravity(2);
        row.appendChild(labelView);
        if (valueView != null)
            row.appendChild(valueView);
        return row;
    }
    
    @Override
    public final int getCount(Object o) {
        return 1;
    }
    
    /**
     * Swaps a tab's body: the old view stops getting key events, the new one starts, and putItem
     * receives the new body, its tab header and the view it replaces. A View title is used as the
     * header, anything else becomes a small-font label. With null content nothing changes and the
     * old view is returned, so callers can always store the result.
     */
    private View insertItem(View inserted, View content, Object after) {
        if (content != null) {
            if (inserted instanceof KeyListener)
                removeKeyListener((KeyListener)inserted);
            if (content instanceof KeyListener)
                addKeyListener((KeyListener)content);
            TabPane tabContainer = mainForm;
            View item;
            if (after instanceof View) {
                item = (View)after;
            } else {
                TextLabel itemLabel = new TextLabel(String.valueOf(after));
                itemLabel.setOutlineProvider(ResourceLoader.getFont(Colors.smallFont));
                itemLabel.textColor = Defaults.tabTitleColor;
                item = itemLabel;
            }
            tabContainer.putItem(content, item, inserted);
        } else {
            content = inserted;
        }
        return content;
    }
    
    /**
     * Builds the action menu, empty until the profile has loaded. On your own profile, where the
     * owner id equals ProfileState's current user id, only editing is offered; on another user's
     * profile the message, friend, location, gift and ignore actions appear only while the profile
     * tab is selected, and adding a friend is left out for someone IMService already lists as a
     * friend.
     */
    @Override
    public final Vector getItems(int groupId, Object groupType) {
        Vector items = new Vector();
        boolean isSelfWithVip = profileData != null && profileData.ownerId.longValue() == ProfileState.getRewardedVideoAppId();
        if (isSelfWithVip)
            items.addElement("_editprfl");
        if (profileData != null && mainForm.selectedIndex == mainForm.indexOf(profileSection) && !isSelfWithVip) {
            items.addElement("_sendprivatemsg");
            if (!IMService.isFriend(profileData.ownerId.longValue()))
                items.addElement("_addtofriends");
            items.addElement("_whereisplaying");
            items.addElement("_giftjmto");
            items.addElement("_tofromignore");
        }
        return ActionListScreen.wrapItems(items);
    }
    
    /**
     * Wraps a tab body in a ScrollPane that fills its parent and clips its children.
     */
    private static ScrollPane wrapInPanel(View innerItem) {
        ScrollPane panel = new ScrollPane(innerItem, 1, 1);
        panel.setFillParent(true);
        panel.clipChildren = true;
        return panel;
    }
    
    /**
     * Its resizable argument reaches createInfoRow as wrapWords, and its wrapWords argument
     * selects the multiline form.
     */
    private void addInfoLine(ChildContainer container, String label, String value, boolean resizable, boolean wrapWords) {
        container.addChild(createInfoRow(label, value, null, true, resizable, wrapWords));
    }
    
    /**
     * Appends the VIP level row and, on your own profile, a VIP program button and a current
     * points row, then refreshes; it returns at once unless AppConfig.TEST_MODE is set.
     */
    final void applyVipInfo(Range2 vipInfo) {
        if (!AppConfig.TEST_MODE)
            return;
        synchronized (FrameMgr.getLock()) {
            String infoText;
            // A start of 0 means no VIP level and shows the localized absent text.
            if (vipInfo.start == 0) {
                infoText = Strings.localize("_absent");
            } else {
                // Threshold score of the current level, found in ProfileManager.records by id; it
                // stays at AppConfig.noValue when no record matches, and the last match wins if
                // several do.
                int maxJpp = AppConfig.noValue;

                if (ProfileManager.records != null) {
                    for (int i = 0; i < ProfileManager.records.length; i++) {
                        if (ProfileManager.records[i].id.intValue() == vipInfo.start)
                            maxJpp = ProfileManager.records[i].score.intValue();
                    }
                }

                // The level lasts until the end of this month, or of the next one once the threshold is reached
                boolean determineLastNextDay = vipInfo.end >= maxJpp;
                // Moves to the first day of the current month with the time fields set to 0, the
                // value of Calendar.JANUARY.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR, Calendar.JANUARY);
                calendar.set(Calendar.MINUTE, Calendar.JANUARY);
                calendar.set(Calendar.SECOND, Calendar.JANUARY);
                calendar.set(Calendar.MILLISECOND, Calendar.JANUARY);
                
                // Advances to the first of the next month, rolling December (11) into January of
                // the next year.
                int month = calendar.get(Calendar.MONTH);
                if (month < 11) {
                    ++month;
                    calendar.set(Calendar.MONTH, month);
                } else {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                }

                // Once the threshold is reached the level lasts one month longer, so advance
                // again.
                if (determineLastNextDay) {
                    month = calendar.get(Calendar.MONTH);
                    if (month < 11) {
                        ++month;
                        calendar.set(Calendar.MONTH, month);
                    } else {
                        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                        calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    }
                }

                long millis = calendar.getTime().getTime();
                long dayInMillis = 86400000L;

                // One day before that first day is the last day of the target month: in March
                // without the threshold this gives 30 April, and in December with it, 1 February
                // minus a day gives 31 January of the next year.
                calendar.setTime(new Date(millis - dayInMillis));

                String mString = new StringBuffer().append(calendar.get(Calendar.MONTH) + 1).toString();

                // Pads single-digit months, so April prints as 04.
                if (mString.length() == 1) {
                    mString = new StringBuffer().append("0").append(mString).toString();
                }

                infoText = new StringBuffer().append(vipInfo.start).append(" (").append(Strings.localize("_till1 ")).append(calendar.get(Calendar.DAY_OF_MONTH)).append(".").append(mString).append(".").append(calendar.get(Calendar.YEAR)).append(")").toString();
            }
            addInfoLine(contentContainer, "_viplevel:", infoText, false, false);
            // Only the owner gets the VIP program button, created with 6, the tag onChildEvent
            // answers by opening window 43, and sees their points from vipInfo.end.
            if (isSelf()) {
                View vipButton = ScreenFactory.createSizedItem("_vipprogram", 6, 3);
                vipButton.changeNotifier = this;
                contentContainer.appendChild(vipButton);
                addInfoLine(contentContainer, "_currentjpp:", new StringBuffer().append(vipInfo.end).toString(), false, false);
            }
            refresh();
        }
    }
    
    /**
     * Replaces the profile tab body, titled "_prflmine" on your own profile and "_prfl" otherwise.
     */
    private void updateProfileSection(ScrollPane panel) {
        String sectionId = isSelf() ? "_prflmine" : "_prfl";
        profileSection = insertItem(profileSection, panel, sectionId);
    }
    
    /**
     * Runs the chosen action by its label; server actions return early when ConnectionManager
     * refuses a connection. Most branches read profileData, which getItems offers them only after
     * loading. "_addtofriends" opens a chat with the user, "_toignore" does nothing, and "_rfrsh"
     * reloads the profile and, once an avatar item exists, requests the avatar again and releases
     * the item.
     */
    @Override
    public final void onItemSelected(ActionItem action, Object data) {
        String code = action.label;
        if (code.equals("_editprfl")) {
            ProfileForm editForm = new ProfileForm("_editprfl");
            WindowManager.registerWindow(editForm, this);
            WindowManager.showWindow(editForm, true, 16, true);
        } else if (code.equals("_addtofriends")) {
            if (!ConnectionManager.checkConnectionAllowed())
                return;
            IMService.openChat(profileData.ownerId.longValue(), profileData.name);
        } else if (!code.equals("_toignore")) {
            if (code.equals("_sendprivatemsg")) {
                if (!ConnectionManager.checkConnectionAllowed())
                    return;
                ChatTabsScreen.openChat(IMService.buildJid(profileData.ownerId.longValue()), profileData.name);
            } else if (code.equals("_rfrsh")) {
                reloadProfile();
                if (refreshTask != null) {
                    AvatarManager.requestAvatar(userId);
                    AvatarManager.prefetchAvatar(userId);
                    refreshTask.release();
                }
            } else if (code.equals("_whereisplaying")) {
                if (!ConnectionManager.checkConnectionAllowed())
                    return;
                GameServiceManager.sendGameStart(profileData.ownerId.longValue());
            } else if (code.equals("_giftjmto")) {
                long targetUid = profileData.ownerId.longValue();
                String targetName = profileData.name;
                ScreenFactory.requestTransferLimits(true, targetName, null);
            } else if (code.equals("_tofromignore")) {
                IMService.toggleIgnore(profileData.ownerId.longValue(), profileData.name);
            } else if (code.equals("_changeavatar")) {
                new CameraSnapshot(this);
            }
        }
    }
    
    /**
     * Reads the gallery photo in 64-byte chunks until read returns 0 or less, closes the
     * connection, then uploads the bytes with AvatarSendCallback. Photos over 2,000,000 bytes get
     * the too-big dialog, and any throwable while reading or sending shows the same dialog and is
     * logged.
     */
    @Override
    public final void onPhotoConnection(InputConnection connection) {
        try {
            int bytesRead = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = connection.openInputStream();
            byte[] buffer = new byte[64];
            bytesRead = is.read(buffer);
            while (bytesRead > 0) {
                baos.write(buffer, 0, bytesRead);
                bytesRead = is.read(buffer);
            }
            ((Connection)connection).close();
            byte[] imageBytes = baos.toByteArray();
            if (imageBytes.length > 2000000) {
                synchronized (FrameMgr.getLock()) {
                    WindowManager.createErrorDialog("_toobigimage", (ChildListener)null);
                }
            } else {
                AppShell.getLogger().debug(new StringBuffer().append("Sending avatar to server: ").append(imageBytes.length).toString());
                AvatarManager.sendRequest(new AvatarSendCallback(this), imageBytes, null);
            }
        } catch (Throwable e) {
            synchronized (FrameMgr.getLock()) {
                WindowManager.createErrorDialog("_toobigimage", (ChildListener)null);
            }
            AppShell.getLogger().error(new StringBuffer().append("Error set photo from gallery: ").append(e).toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Dispatches child events by code: 8 closes the window, 1 is a button press told apart by tag,
     * 7 opens the action list once a profile is loaded, 2 reloads the profile when a window tagged
     * 13 returns a nonzero result code, and 12 may start statistics loading.
     */
    @Override
    public final void onChildEvent(int index, View container, View item) {
        switch (index) {
        case 8:
            close2(0);
            break;

        case 1:
            // Tag 1 opens the user's game statistics page, 6 opens window 43, 3 opens the user's
            // photo page, 4 picks a new avatar and 5 opens the market page.
            if (item.getTag() == 1) {
                AppShell.openUrl(AppShell.formatUrl(userName, AppShell.gameStatisticsUrl), false);
            } else if (item.getTag() == 6) {
                BaseWindow window = WindowManager.openWindowById(43);
                WindowManager.showWindow(window, true, WindowManager.animationOutFlag, true);
            } else if (item.getTag() == 3) {
                String url = AppShell.formatUrl(userName, AppShell.photoUrl);
                AppShell.openUrl(url, false);
            } else if (item.getTag() == 4) {
                // When AppConfig.isAndroidMarket() is true the photo comes from the gallery,
                // otherwise from a camera snapshot.
                if (AppConfig.isAndroidMarket()) {
                    GalleryPhotoHelper.attachPhotoListener(this);
                } else {
                    new CameraSnapshot(this);
                }
            } else if (item.getTag() == 5) {
                String url = AppConfig.getMarketUrl();
                AppShell.openUrl(url, false);
            }
            break;

        case 7:
            if (profileData != null) {
                ActionListScreen actionList = new ActionListScreen(-55, this, profileData);
                WindowManager.registerWindow(actionList, this);
                WindowManager.showWindow(actionList, false, 16, true);
            }
            break;

        case 2:
            if (item.getTag() == 13 && ((BaseWindow)item).resultCode != 0)
                reloadProfile();
            break;

        case 12:
            // Loading starts only with the statistics tab selected and vipState still in state 0;
            // setState(1) moves it on, so later events do not reset the grid, rows or cells.
            if (mainForm.isSelected(statisticsSection)) {
                if (vipState.state == 0) {
                    vipState.userId = userId;
                    vipState.grid = jppList;
                    vipState.rows = new Vector();
                    vipState.cells = new Vector();
                    vipState.setState(1);
                }
            }
            break;
        }
    }
    
    @Override
    public final void notifyOperationClass(Class clazz, boolean flag) {
    }
    
    @Override
    public final void removeOperationClass(Class clazz) {
    }
    
    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        return super.dispatchKeyUp(keyCode);
    }
    
    @Override
    protected final void handleCommand(int commandId) {
    }
    
    /**
     * Null or empty captures are ignored; otherwise a preview with the single "_setavatarphoto"
     * option, id 2, is shown, and AvatarUploadListener uploads the bytes when it is chosen.
     */
    @Override
    public final void onSnapshot(byte[] imageBytes) {
        if (imageBytes != null && imageBytes.length > 0) {
            String[] menuItems = {"_setavatarphoto"};
            int[] menuOptions = {2};
            AvatarUploadListener uploadListener = new AvatarUploadListener(this, imageBytes);
            SnapshotScreen snapshotForm = 
                new SnapshotScreen(imageBytes, this, menuItems, menuOptions, uploadListener);
            WindowManager.registerWindow(snapshotForm, null);
            WindowManager.showWindow(snapshotForm, true, WindowManager.animationOutFlag, true);
        }
    }
    
    /**
     * Request id 1 is a loaded profile: it is stored, the saved gender is updated when this is
     * your own profile, and dataPending defers the rebuild to dispatchAnimate. Any other id shows
     * an error naming pageInfo.name, and its ProfileRefreshListener closes this window on event 2.
     */
    @Override
    public final void onMemberResult(PageInfo pageInfo, int requestId) {
        if (requestId == 1) {
            profileData = pageInfo;
            if (userId == ProfileState.getRewardedVideoAppId() && ProfileState.getGender() != profileData.pageNumber) {
                ProfileState.setGender(profileData.pageNumber);
            }
            dataPending = true;
        } else {
            UiNavigator.showRequestError(requestId, pageInfo.name, new ProfileRefreshListener(this));
        }
    }
    
    /**
     * Does nothing until a rebuild has created the avatar item.
     */
    final void refreshPhotoTask() {
        if (refreshTask != null) {
            refreshTask.release();
        }
    }
    
    /**
     * Compares userId with ProfileState's current user id; the rebuild and the VIP rows use this,
     * not the isOwnProfile flag.
     */
    private boolean isSelf() {
        return ProfileState.getRewardedVideoAppId() == userId;
    }
    
    private void reloadProfile() {
        UiNavigator.requestProfile(userId, this);
    }
    
    /**
     * Requests the profile on every activation, so coming back to the window shows current data.
     */
    @Override
    protected final void onActiveChanged(boolean activated) {
        super.onActiveChanged(activated);
        if (activated) {
            UiNavigator.requestProfile(userId, this);
        }
    }
    
    /**
     * Rebuilds both tabs once per profile result: keeps the selected tab or uses pendingTab,
     * clears progress, builds avatar, last-login and info rows into a fresh container, fetches VIP
     * data, swaps the profile tab body and creates the statistics tab the first time.
     */
    @Override
    protected final void dispatchAnimate(int delta) {
        super.dispatchAnimate(delta);
        if (dataPending) {
            dataPending = false;
            int tabIndex = mainForm.selectedIndex;
            if (pendingTab != -1) {
                tabIndex = pendingTab;
                pendingTab = -1;
            }
            PageInfo profile = profileData;
            UiNavigator.clearProgress();
            // Each rebuild starts from a fresh container, so rows from earlier results are not
            // kept.
            this.contentContainer = ScreenFactory.createRowContainer();
            ViewGroup contentContainer = this.contentContainer;
            if (profile != null) {
                ViewGroup avatarRow = new ViewGroup();
                // The camera button is added only for your own profile, and only when the camera
                // is enabled, video capture and snapshots are supported and the display is ready.
                if (AppConfig.isAvatarsEnabled()) {
                    refreshTask = new AvatarItem(profile.ownerId.longValue(), false);
                    refreshTask.setGravity(3);
                    avatarRow.appendChild(refreshTask);
                    boolean cameraSupported = AppConfig.cameraEnabled && MediaSupport.supportsVideoCapture() && MediaSupport.supportsSnapshot();
                    if (isSelf() && cameraSupported && AppShell.isDisplayReady()) {
                        View cameraIcon = ScreenFactory.createSizedItem("_changeavatar", 4, 3);
                        cameraIcon.changeNotifier = this;
                        avatarRow.appendChild(cameraIcon);
                    }
                }
                if (profile.sizeBytes != null)
                {
                    String formattedDate = BattleshipUtils.formatDateWithLabel(profile.sizeBytes.longValue(), "_atpretext");
                    WrappedText lastLoginText = new WrappedText(new StringBuffer().append("_lastlogindate: ").append(formattedDate).toString());
                    lastLoginText.textColor = AppConfig.focusColor;
                    lastLoginText.setOutlineProvider(ResourceLoader.getFont(Colors.smallFont));
                    lastLoginText.setGravity(1);
                    lastLoginText.setPadding(0, 0, 0, 2);
                    avatarRow.appendChild(lastLoginText);
                }
                // An empty avatar row is skipped so no blank row is added.
                if (avatarRow.childCount() > 0) {
                    contentContainer.appendChild(avatarRow);
                }
                contentContainer.appendChild(createInfoRow("_nick:", profile.name, null, true, false, false));
                addInfoLine(contentContainer, "_abtme:", profile.description, false, true);
                // profile.pageNumber indexes GENDER_SUFFIXES, so it must lie within that array's
                // bounds.
                addInfoLine(contentContainer, "_gender:", ProfileState.GENDER_SUFFIXES[profile.pageNumber], true, false);
                // Missing dates pass null in place of formatted text.
                String infoValue = "";
                if (profile.createdAt != null)
                {
                    infoValue = BattleshipUtils.formatDateGmt(profile.createdAt.longValue());
                } else {
                    infoValue = null;
                }
                addInfoLine(contentContainer, "_bday:", infoValue, false, false);
                addInfoLine(contentContainer, "_locality:", profile.contentType, false, true);
                if (profile.updatedAt != null)
                {
                    infoValue = BattleshipUtils.formatDateShort(profile.updatedAt.longValue());
                } else {
                    infoValue = null;
                }
                addInfoLine(contentContainer, "_regdate:", infoValue, false, false);
                // Your own VIP status comes from ProfileState at once; another user's is requested
                // and applied later through VipStatusCallback, so those rows come after the rest.
                if (userId == ProfileState.getRewardedVideoAppId()) {
                    applyVipInfo(ProfileState.getVipStatus());
                } else {
                    ProfileManager.enqueueRequest(new VipStatusCallback(this), userId);
                }
            }
            // Runs even without a profile, leaving the profile tab with an empty container.
            updateProfileSection(wrapInPanel(contentContainer));
            // The statistics grid is created on the first rebuild and filled by vipState once
            // loading starts.
            if (jppList == null) {
                jppList = new GridView(GridView.filledArray(1, -200), new int[]{-200, -201});
                ScrollPane jppPanel = wrapInPanel(jppList);
                statisticsSection = insertItem(statisticsSection, jppPanel, "_statistics");
            }
            // Shows the tab chosen above after the tab bodies have been replaced.
            mainForm.selectItem(tabIndex);
        }
    }
    
}
