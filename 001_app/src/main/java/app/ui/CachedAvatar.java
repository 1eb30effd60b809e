/*
 * Cached avatar image with the last access time that putCache's eviction compares.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class CachedAvatar {

    Image image;
    long lastAccess;

    public CachedAvatar() {
    }
}
