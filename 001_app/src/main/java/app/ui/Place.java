/*
 * Holds one seat's state at a table: the occupant's nickname, per-action timestamps with a phase
 * code, a status message, the statistics profile, a status icon and an avatar cache. The mark
 * methods record when a deal, call or fold happened and set phase to 1, 2 or 4, while resetTimes
 * clears the times and sets phase to -1. setLastUpdate ties the seat to a new value. It queues a
 * statistics request through RequestQueue and a status request through ProfileManager, whose
 * callbacks later fill profile and icon, and it switches the avatar to that value.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class Place implements ActionListener {
    private int queueState;
    public long updateTime;
    public boolean isReady;
    public int phase;
    public long raiseTime;
    public boolean waiting;
    public long pingTime;
    private long lastStatusTime;
    public long lastUpdate;
    long joinTime;
    public String nickname;
    public String statusMessage;
    public int place;
    private AvatarItem cache;
    public Range2 icon;
    long tokens;
    public long callTime;
    public MatchDetails profile;
    public int spectatorStatus;
    public long dealTime;
    public int connectionStatus = -1;
    public boolean disconnected;
    public Identifiable seat;
    long chipsCount;
    public long foldTime;
    Table game;
    boolean hasJoined = false;
    /** Tournament rebuy: requested by the player, the time allowed for it and its deadline. */
    boolean rebuyRequested;
    int rebuyTimeout;
    long rebuyDeadline;
    
    /**
     * setLastUpdate(0L) runs while the nickname is still empty, so no requests are sent, profile
     * and icon stay null, and the avatar is switched to 0 if its id differs.
     */
    public Place(int place, Table table) {
        this.place = place;
        this.game = table;
        this.cache = new AvatarItem(GameConfig.CHAT_ALIAS_BORDER);
        this.cache.setRequested(false);
        this.nickname = "";
        this.setLastUpdate(0L);
        this.statusMessage = null;
    }
    
    /**
     * Drops characters from the end until the remaining prefix fits in maxWidth less the width of
     * "..", then appends "..". A name that already fits is returned unchanged. For example, with
     * maxWidth 80 and ".." 8 pixels wide, prefixes are tried from length-1 down until one measures
     * at most 72.
     */
    public final String truncateName(FontStyle font, int maxWidth) {
        String name = this.nickname;
        if (font.getStringWidth(name) > maxWidth) {
            int targetWidth = maxWidth - font.getStringWidth("..");
            int i = name.length() - 1;
            while (i >= 0) {
                if (font.getSubstringWidth(name, 0, i) > targetWidth) {
                    --i;
                    continue;
                }
                return new StringBuffer().append(name.substring(0, i)).append("..").toString();
            }
        }
        return name;
    }

    public final void sendReady() {
        // Shows the translated "_ready" text through setStatus, which also stamps lastStatusTime.
        this.setStatus(Strings.translate("_ready"), -1);
    }

    public final void setSpectatorStatus(int newStatus) {
        Table.logInfo(">>>>>> Spectator status changed: (" + this.spectatorStatus + ", " + newStatus + ") at palce " + this.place);
        this.spectatorStatus = newStatus;
    }

    public final void markCallTime(long time) {
        this.phase = 2;
        this.callTime = time;
        this.updateTime = System.currentTimeMillis();
    }
    
    /**
     * Stores the message, sets queueState to -1 and records the time. clearStatus removes the
     * message and sets queueState back to 0.
     */
    public final void setStatus(String message, int something) {
        this.statusMessage = message;
        this.queueState = -1;
        this.lastStatusTime = System.currentTimeMillis();
    }
    
    @Override
    public final void onPointerPressed(View view, MouseAction event) {
        // no-op
    }
    
    @Override
    public final void onPointerEvent(View view, MouseAction event, boolean flag) {
        // no-op
    }
    
    public final void clearStatus() {
        this.statusMessage = null;
        this.queueState = 0;
    }
    
    public final void markDealTime(long time) {
        this.phase = 1;
        this.dealTime = time;
        this.updateTime = System.currentTimeMillis();
    }
    
    @Override
    public final void onPointerReleased(View view, MouseAction event) {
        // no-op
    }
    
    @Override
    public final void onFocusLost(View view) {
        // no-op
    }
    
    public final void resetTimes() {
        this.foldTime = 0L;
        this.raiseTime = 0L;
        this.callTime = 0L;
        this.dealTime = 0L;
        this.phase = -1;
    }
    
    public final void markFoldTime(long time) {
        this.phase = 4;
        this.foldTime = time;
        this.updateTime = System.currentTimeMillis();
    }
    
    /**
     * With a non-empty nickname, requests are keyed by this value: a statistics request goes out
     * only while profile is still null, and a status request handled by PlaceCallback is always
     * sent. With an empty nickname, profile and icon are dropped instead.
     */
    public final void setLastUpdate(long time) {
        this.lastUpdate = time;
        boolean nameEmpty = this.isNameEmpty();
        if (!nameEmpty) {
            if (this.profile == null) {
                Table game = this.game;
                int defaultKind = AppConfig.noValue;
                int kind = TableManager.gameModules.length > 0 ? TableManager.gameModules[0].version : defaultKind;
                // The request kind is the table's depth when tableInfo and depth are both set.
                // Otherwise it is the first game module's version, or AppConfig.noValue when there
                // are no modules.
                RequestQueue.enqueue(this, time, game.tableInfo != null && game.tableInfo.depth != null ? game.tableInfo.depth.intValue() : kind);
            }
            ProfileManager.enqueueRequest(new PlaceCallback(this), time);
        } else {
            this.profile = null;
            this.icon = null;
        }
        // An avatar refresh is requested only for a seat with a nickname.
        this.cache.setRefreshRequested(!nameEmpty);
        AvatarItem avatar = this.cache;
        // Switch the avatar to the new id, dropping a pending request for the old one
        if (time != avatar.avatarId) {
            // Under the FrameMgr lock, a pending handler is removed before avatarId changes,
            // because removeAvatarHandler is called with the old avatar.avatarId. The image is
            // then cleared and the item released.
            synchronized (FrameMgr.getLock()) {
                if (avatar.requested) {
                    AvatarManager.removeAvatarHandler(avatar.avatarId, avatar);
                    avatar.setRequested(false);
                }
                avatar.avatarId = time;
                avatar.avatarView.setImage((Image) null);
                avatar.release();
            }
        }
    }

    public final boolean isNameEmpty() {
        boolean empty = false;
        if (this.nickname.length() <= 0) {
            empty = true;
        }
        return empty;
    }
}
