/*
 * Shows an avatar image, starting from the default sprite and loading the real one lazily. draw
 * only flags a request once the item is visible; the next dispatchAnimate then issues it through
 * AvatarManager, or cancels an outstanding one when the item no longer overlaps its root scroll
 * pane. onImageLoaded installs the image and marks it received, which stops further requests until
 * release resets the flags. The flags are shared with the loader callback, so onImageLoaded,
 * onDismissed and release change them under the FrameMgr lock.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarItem extends Container implements Painter, ImageCallback {

    /**
     * Avatar's image view
     */
    public ImageItem  avatarView;

    /**
     * Zero means no avatar: draw paints nothing, dispatchAnimate never requests, and release
     * clears the image instead of scheduling a re-fetch.
     */
    public long       avatarId  = 0;
    public boolean    requested = false;
    /**
     * Set even when a null image arrives, so a failed load is not retried until release clears it.
     */
    private boolean   received  = false;
    /**
     * Set by draw and consumed by the next dispatchAnimate, so the request is issued from the
     * animation step rather than while painting.
     */
    private boolean   requestPending  = false;
    /**
     * Passed once to AvatarManager with the next request and then cleared; release sets it again.
     */
    private boolean   refreshRequested = false;
    /**
     * Chooses between prefetch and request, the padding, and whether a loading label exists.
     */
    private final boolean large;
    private TextLabel loadingLabel;

    /**
     * Builds a large item with avatarId 0, which keeps the default sprite and never requests
     * anything.
     */
    public AvatarItem(int size) {
        large = true;
        init(0, size);
    }

    public AvatarItem(long avatarId, boolean large) {
        this.large = large;
        if(large) {
            init(avatarId, AppConfig.MAX_WAIT);
        } else {
            init(avatarId, AppConfig.screenWidth);
        }
    }

    private void init(long avatarId, int size) {
        this.avatarId = avatarId;
        avatarView = new ImageItem(ResourceLoader.getSprite(AppContext.defaultAvatar));
        // Stays hidden from layout until onImageLoaded receives a non-null image.
        avatarView.setLayoutVisible(false);
        avatarView.setPaddingAll(1);
        // Routes avatarView's painting through paint, which fills the border before drawing the
        // view.
        avatarView.painter = this;

        setFillParent(false);
        avatarView.setLayoutSize(size, size);

        View root;
        if (large) {
            setPaddingAll(AppConfig.AVATAR_SCALE);
            root = avatarView;
        } else {
            setPaddingAll(AppConfig.AVATAR_STEP);
            // Only small items get this label; setRequested shows it while a request is
            // outstanding.
            loadingLabel = new TextLabel("_loading");
            loadingLabel.setOutlineProvider(FontStyle.getSmallBold());
            loadingLabel.setLayoutVisible(false);
            loadingLabel.setGravity(3);
            root = new ViewGroup().appendChild(avatarView).appendChild(loadingLabel);
        }
        setChild(root);
    }

    @Override
    public final void draw(Graphics g) {
        if (avatarId != 0) {
            // the actual request is issued on the next animation step
            if (!requested && !received && isVisibleOn(g)) {
                requestPending = true;
            }
            super.draw(g);
        }
    }

    @Override
    public final void onImageLoaded(Image image) {
        synchronized (FrameMgr.getLock()) {
            if (image != null) {
                avatarView.setImage(image);
                avatarView.setLayoutVisible(true);
            }
            received = true;
            setRequested(false);
        }

        new StringBuffer("avatar is received /").append(avatarId);
    }

    @Override
    public final void paint(View vth, Graphics g) {
        View vthis = vth;
        // && binds tighter than ||, so flag 8192 fills the border for any size and clip, while
        // small items fill it only when their bounds meet the clip.
        if ((vthis.hasFlag(8192)) || (!large) && UiUtils.isClipVisible(g, vthis.bounds)) {
            UiUtils.fillRectGradient(g, vthis.bounds, AppConfig.avatarBorderColor);
        }
        vth.draw(g);
    }

    /**
     * With true, the next request for this avatar fetches it anew instead of from the cache.
     */
    public final void setRefreshRequested(boolean refresh) {
        refreshRequested = refresh;
    }

    public final void setRequested(boolean req) {
        requested = req;        
        if (!large && (loadingLabel != null)) {
            loadingLabel.setLayoutVisible(req);
        }
    }

    @Override
    public final void onDismissed() {
        synchronized (FrameMgr.getLock()) {
            // Marking the item requested shows the loading label and stops draw from scheduling
            // another request.
            setRequested(true);            
        }
        new StringBuffer("waiting for avatar /").append(avatarId);
    }

    @Override
    protected final void onFinishInflate() {
        if (requested && !received) {
            AvatarManager.removeAvatarHandler(avatarId, this);
            new StringBuffer("canceling avatar request /").append(avatarId);
        }
    }

    public final void release() {
        synchronized (FrameMgr.getLock()) {
            // finish any pending requests
            if (requested) {
                AvatarManager.removeAvatarHandler(avatarId, this);
                setRequested(false);
            }

            // With an id, clearing received and setting refresh lets the next visible draw fetch
            // the avatar again, bypassing the cache.
            if (avatarId != 0) {
                received = false;
                refreshRequested = true;
            } else {
                avatarView.setImage((Image) null);
            }
            
            invalidateBounds();
        }
    }

    @Override
    protected final void dispatchAnimate(int time) {

        super.dispatchAnimate(time);
        if (avatarId != 0) {
            if (requested && !received) {
                ScrollPane root = getRoot();
                // Once the item is scrolled out of the root pane, the request is dropped and
                // requested is cleared, so draw can schedule it again when the item returns.
                if (root != null && !UiUtils.isOverlapping(root, this)) {
                    new StringBuffer("canceling avatar request /").append(avatarId);
                    AvatarManager.removeAvatarHandler(avatarId, this);
                    setRequested(false);
                }
            }

            // The cancel check above runs first, so a request issued here is not dropped in the
            // same step.
            if (requestPending) {
                requestPending = false;
                setRequested(true);
                new StringBuffer("avatar is requested /").append(avatarId);
                if(large) {
                    AvatarManager.prefetchAvatarTo(avatarId, this, refreshRequested);
                } else {
                    AvatarManager.requestAvatarTo(avatarId, this, refreshRequested);
                }
                refreshRequested = false;
                requestFocus();
            }
        }
    }
}
