/*
 * Paints the logo, a loading screen with a progress bar, or the FrameMgr UI, depending on
 * AppShell's logo timing and initialized flag, and forwards keys and pointer events to FrameMgr.
 * Painting holds FrameMgr's lock, the same lock AppShell uses for logo state. Keys go through
 * translateKey first, and the fire key or a tap ends the logo early.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * {@code GameCanvas} — low-level MIDP {@link Canvas} subclass that forwards
 * all platform events to {@link FrameMgr}.
 */
final class GameCanvas extends Canvas {

    private StringBuffer textBuffer = new StringBuffer();
    private StringBuffer inputBuffer = new StringBuffer();
    private StringBuffer outputBuffer = new StringBuffer();

    // ── Private helpers ───────────────────────────────────────────────────────

    private int translateKey(int code) {
        // Digits, '*', '#', -8 and the two soft keys keep their raw codes; other keys become their
        // game action, or stay raw when the device maps them to none (0).
        switch (code) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '*':
            case '#':
            case -8:
                return code;

            default:
                if (code == Defaults.SOFT_KEY_LEFT || code == Defaults.SOFT_KEY_RIGHT) {
                    return code;
                } else {
                    int gameAction = getGameAction(code);

                    return gameAction != 0 ? gameAction : code;
                }
        }
    }

    // ── Canvas lifecycle ──────────────────────────────────────────────────────

    protected final void hideNotify() {
        FrameMgr.getLogger().debug("hideNotify() received");
    }

    protected final void keyPressed(int code) {
        code = translateKey(code);
        // Code 8 equals Canvas.FIRE, so fire during the logo skips it.
        if (AppShell.isLogoPending() && code == 8) {
            AppShell.skipLogo();
        }
        FrameMgr.setHeldKey(code);
    }

    protected final void keyReleased(int code) {
        FrameMgr.releaseKey(translateKey(code));
    }

    protected final void keyRepeated(int code) {
    }

    /**
     * Every branch runs under the lock and ends with the clip reset, and any Throwable is logged
     * so one failed frame does not reach the platform.
     */
    protected final void paint(Graphics g) {
        synchronized (FrameMgr.getLock()) {
            try {
                g.setClip(0, 0, FrameMgr.getWidth(), FrameMgr.getHeight());
                if (AppShell.isLogoPending()) {
                    UiUtils.fillTranslucentRect(g, 0, 0,
                            FrameMgr.getWidth(), FrameMgr.getHeight(),
                            AppConfig.backgroundColor);
                    if (AppShell.getLogoImage() != null) {
                        // The logo timer starts at the first frame that actually shows the logo.
                        if (AppShell.getLogoStartTime() < 0) {
                            AppShell.setLogoStartTime(System.currentTimeMillis());
                        }
                        AppShell.getLogoImage().drawCentered(
                                g, FrameMgr.getWidth() / 2, FrameMgr.getHeight() / 2);
                    }
                } else {
                    if (AppShell.getLogoImage() != null) {
                        // Clearing the logo and calling notifyAll wakes any thread waiting on the
                        // lock for the logo to finish.
                        synchronized (FrameMgr.getLock()) {
                            AppShell.takeLogoImage();
                            FrameMgr.getLock().notifyAll();
                        }
                    }
                    if (AppShell.isInitialized()) {
                        FrameMgr.render(g);
                        g.setClip(0, 0, FrameMgr.getWidth(), FrameMgr.getHeight());
                    } else {
                        UiUtils.fillTranslucentRect(g, 0, 0,
                                FrameMgr.getWidth(), FrameMgr.getHeight(),
                                AppConfig.OFFSET_X);
                        SpriteSheet splash = ResourceLoader.getSprite(AppContext.LOGO);
                        if (splash != null) {
                            splash.drawCentered(g,
                                    FrameMgr.getWidth() / 2,
                                    FrameMgr.getHeight() / 3);
                        }

                        int yPos = FrameMgr.getHeight() * 2 / 3;
                        g.setColor(AppConfig.frameColor);
                        FontStyle.getMediumBold().drawString(
                                g, FrameMgr.getWidth() / 2, yPos, 65, "Loading...");

                        int pct = ResourceLoader.getLoadProgress();
                        int barW = FrameMgr.getWidth() - AppConfig.paddingSmall * 2;
                        int barY = yPos + g.getFont().getHeight();

                        UiUtils.drawFramedRect(g, AppConfig.paddingSmall,
                                barY, barW, AppConfig.mediumGap,
                                AppConfig.OFFSET_Y, AppConfig.FOOTER_COLOR);
                        int fillLeft = AppConfig.paddingSmall + AppConfig.spacing;
                        // The fill is proportional to the load percentage: width 240, paddingSmall
                        // 10 and spacing 2 give barW 220, and at 50% a fill of (220 - 4) * 50 /
                        // 100 = 108.
                        int fillW = (barW - AppConfig.spacing * 2) * pct / 100;
                        UiUtils.fillTranslucentRect(g,
                                fillLeft, barY + AppConfig.spacing,
                                fillW, AppConfig.mediumGap - AppConfig.spacing * 2,
                                AppConfig.warningColor);
                    }
                }

                if (AppShell.shouldDumpDebug()) {
                    Tracer.resume();
                }
            } catch (Throwable t) {
                AppShell.getLogger().error(new StringBuffer("paint ERROR: ").append(t.toString()).toString());
                t.printStackTrace();
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        try {
            FrameMgr.postPointerDrag(x, y);
        } catch (Throwable t) {
            AppShell.getLogger().error(new StringBuffer("pointerDragged ERROR: ").append(t.toString()).toString());
            t.printStackTrace();
        }
    }

    protected final void pointerPressed(int x, int y) {
        try {
            // A tap during the logo gives feedback, skips the logo and is still posted to
            // FrameMgr.
            if (AppShell.isLogoPending()) {
                FrameMgr.vibrate2();
                AppShell.skipLogo();
            }
            FrameMgr.postPointerPress(x, y);
        } catch (Throwable t) {
            AppShell.getLogger().error(new StringBuffer("pointerPressed ERROR: ").append(t.toString()).toString());
            t.printStackTrace();
        }
    }

    protected final void pointerReleased(int x, int y) {
        try {
            FrameMgr.postPointerRelease(x, y);
        } catch (Throwable t) {
            AppShell.getLogger().error(new StringBuffer("pointerReleased ERROR: ").append(t.toString()).toString());
            t.printStackTrace();
        }
    }

    protected final void sizeChanged(int w, int h) {
        FrameMgr.getLogger().debug("sizeChanged() received");
        FrameMgr.getLogger().debug("sizeChanged() requesting full repaint of the screen");
        // A size change invalidates every window so the next frame redraws at the new size.
        FrameMgr.invalidateAll();
    }
}
