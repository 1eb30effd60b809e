package app.ui;

/**
 * User profile service (service id 4): own and other users' profiles, nick, gender, birthday and
 * slogan changes, user search by nick and the push token. Codec: SyncMessageDecoder. Each request
 * id is its reply id less one: 1 profile, 7 nick, 13 gender, 15 search, 38 birthday, 40 slogan,
 * 42 push token.
 */
public final class UiNavigator extends OperationService implements SyncCallback2 {

    public static final int SERVICE_ID = 4;
    private static UiNavigator instance;

    private UiNavigator() {
        super(SERVICE_ID, true);
    }

    public static UiNavigator getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new UiNavigator();
        }
        return instance;
    }

    /**
     * Every request except the profile request goes out here, as the message id plus the written
     * fields.
     */
    private static void send(int msgId, ProtoWriter w) {
        ((SyncMessageDecoder) getInstance().sender).sendRaw(msgId, w.toByteArray());
    }

    public static void requestProfile(long userId, MemberListener listener) {
        // When registering is refused, nothing is sent.
        if (getInstance().registerOperation(MemberListener.class, listener, true)) {
            ((SyncMessageDecoder) getInstance().sender).sendRequest(userId, null);
        }
    }

    /**
     * Same as requestProfile.
     */
    public static void showPrompt(long userId, MemberListener listener) {
        requestProfile(userId, listener);
    }

    public static void changeNick(NickChangeListener listener, String nick) {
        if (getInstance().registerOperation(NickChangeListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, nick);
            send(7, w);
        }
    }

    /**
     * Both nick aliases call changeNick.
     */
    public static void requestNickChange(NickChangeListener listener, String nick) {
        changeNick(listener, nick);
    }

    public static void showPrompt(NickChangeListener listener, String nick) {
        changeNick(listener, nick);
    }

    public static void setGender(GenderChangeListener listener, int gender) {
        if (getInstance().registerOperation(GenderChangeListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeInt32(1, gender);
            send(13, w);
        }
    }

    public static void showPrompt(GenderChangeListener listener, int gender) {
        setGender(listener, gender);
    }

    public static void showPrompt(BirthdayChangeListener listener, long birthday) {
        if (getInstance().registerOperation(BirthdayChangeListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeInt64(1, birthday);
            send(38, w);
        }
    }

    public static void showPrompt(String slogan, SloganChangeListener listener) {
        if (getInstance().registerOperation(SloganChangeListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, slogan);
            send(40, w);
        }
    }

    public static void findUsers(String nick, FriendsListener listener) {
        if (getInstance().registerOperation(FriendsListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, nick);
            send(15, w);
        }
    }

    public static void searchUsers(String nick, FriendsListener listener) {
        findUsers(nick, listener);
    }

    public static void sendPushToken(ProfileResultListener listener, String token) {
        // Unlike the other requests, this one registers with false.
        if (getInstance().registerOperation(ProfileResultListener.class, listener, false)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, token);
            send(42, w);
        }
    }

    /**
     * The user's review of the application (RateScreen): game, platform, stars, comment and whether
     * it was written in the application; the reply (45) goes to the listener's onAck.
     */
    public static void addApplicationReview(PaymentAckListener listener, String game, String platform,
                                            int rating, String comment, boolean inApp) {
        if (getInstance().registerOperation(PaymentAckListener.class, listener, true)) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, game);
            w.writeString(2, platform);
            w.writeInt32(3, rating);
            // The comment is left out when null. Every other field is always written.
            if (comment != null) {
                w.writeString(4, comment);
            }
            w.writeBool(5, inApp);
            // Request 44, reply 45, as with every request id of this service.
            send(44, w);
        }
    }

    /**
     * Shows the server's text for a failed profile request; the listener gets the dialog's events.
     */
    public static void showRequestError(int status, String text, ChildListener listener) {
        AppShell.getLogger().error("profile request failed: " + status + " " + text);
        WindowManager.createErrorDialog(text, listener);
    }

    public static void showStatus(int status, String text, ChildListener listener) {
        showRequestError(status, text, listener);
    }

    public final void onRefPaged(ItemRef ref, PageInfo value) {
        // Each reply takes the pending listener of its class, here the profile listener. A reply
        // with none pending is dropped.
        MemberListener listener = (MemberListener) removeOperation(MemberListener.class);
        if (listener != null) {
            listener.onMemberResult(value, ref.slot);
        }
    }

    public final void onRefNamed(ItemRef item, String name) {
        // Reply to the nick change.
        NickChangeListener listener = (NickChangeListener) removeOperation(NickChangeListener.class);
        if (listener != null) {
            listener.onNickResult(item, name);
        }
    }

    public final void onRefUpdated(ItemRef item) {
        // Reply to the gender change.
        GenderChangeListener listener = (GenderChangeListener) removeOperation(GenderChangeListener.class);
        if (listener != null) {
            listener.onGenderResult(item);
        }
    }

    public final void onPagesLoaded(PageInfo[] items) {
        // Reply to the user search.
        FriendsListener listener = (FriendsListener) removeOperation(FriendsListener.class);
        if (listener != null) {
            listener.onFriends(items);
        }
    }

    public final void onRefDeleted(ItemRef item) {
        // Reply to the birthday change.
        BirthdayChangeListener listener = (BirthdayChangeListener) removeOperation(BirthdayChangeListener.class);
        if (listener != null) {
            listener.onBirthdayResult(item);
        }
    }

    public final void onRefMoved(ItemRef item) {
        // Reply to the slogan change.
        SloganChangeListener listener = (SloganChangeListener) removeOperation(SloganChangeListener.class);
        if (listener != null) {
            listener.onSloganResult(item);
        }
    }

    public final void onRefShared(ItemRef item) {
        // Reply to the push token.
        ProfileResultListener listener = (ProfileResultListener) removeOperation(ProfileResultListener.class);
        if (listener != null) {
            listener.onResult(item);
        }
    }

    /**
     * Progress reports are ignored by this service.
     */
    public final void onProgress(Long counter, Long total, int cat, int severity,
                                 Long timestamp, String source, String message, int critical, String context) {
    }

    public final void onRefRemoved(ItemRef item) {
        // Reply to the application review.
        PaymentAckListener listener = (PaymentAckListener) removeOperation(PaymentAckListener.class);
        if (listener != null) {
            listener.onAck(item);
        }
    }

    public final void onSyncFinished() {
    }

    public final void onRefClosed(ItemRef item) {
    }

    protected final boolean isServiceReady() {
        // Requests may always be sent.
        return true;
    }

    protected final ByteConsumer createMessageSender() {
        // Replies decoded by this codec come back to this object's callbacks.
        return new SyncMessageDecoder(NetworkManager.getMessageSender(), this);
    }
}
