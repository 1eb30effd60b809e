package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Callback that ignores both outcomes, used when an avatar is fetched only to fill the cache.
 */
final class NoopAvatarHandler implements ImageCallback {

    public NoopAvatarHandler() {
        // no-op
    }

    public final void onImageLoaded(Image image) {
        // no-op
    }

    public final void onDismissed() {
        // no-op
    }
}
