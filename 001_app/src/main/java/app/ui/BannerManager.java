/*
 * Keeps the static list of rotating banners and the views that display them. addBanner files each
 * banner as a rotating one, as the single interstitial used by the exit dialog, or as the single
 * ads-remove banner. showBanner makes one banner current and pushes it to every registered view,
 * and BannerTicker advances the rotation on a timer. A currentIndex of LEVEL_F means nothing has
 * been shown yet. createDialog opens a banner as a dialog and switches rotation off until
 * BannerDialogListener sees event 2.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerManager {

    /**
     * Ticks accumulated by BannerTicker since the last switch; manual navigation resets it.
     */
    static int rotateTicks;
    private static PriceRequest adsRemoveBanner;
    /**
     * Port names on which addBanner stops once two rotating banners are held.
     */
    private static final String[] supportedDevices = {"Nokia_240x320", "NokiaTesting_240x320", "Nokia_320x240"};

    static ObjectList banners = new ObjectList();
    /**
     * LEVEL_F is the marker for "no banner current", checked before currentIndex is used as an
     * index.
     */
    static int currentIndex = AppConfig.LEVEL_F;
    private static BannerTicker bannerTicker = null;
    static int blinkTicks = 0;
    static ObjectList bannerViews = new ObjectList();
    /**
     * Cleared while a banner dialog is open, which pauses both rotation and blinking in
     * BannerTicker.
     */
    static boolean bannersEnabled = true;
    private static int lastIndex = 0;
    /**
     * When set, showExitDialog shows this banner with an exit section in place of the plain exit
     * dialog.
     */
    private static PriceRequest interstitialBanner = null;

    /**
     * Builds the dialog under the frame lock. imageData, if given, must decode, or createImage
     * throws. buttons must be non-null because its length is read.
     */
    public static Screen createDialog(String header, byte imageData[], String text,
            KeyValue[] buttons, boolean isExitDialog, ChildListener childListener)
    {
        synchronized(FrameMgr.getLock()) {
            bannersEnabled = false;
            Image image = null;
            if (imageData != null)
                image = Image.createImage(imageData, 0, imageData.length);

            ContentPanel content = new ContentPanel();
            content.setForeground(AppConfig.LEVEL_H);

            if (image != null) {
                ImageItem imgItem = new ImageItem(image);
                imgItem.setGravity(Graphics.HCENTER);
                content.addChild(imgItem);
            }

            WrappedText bodyTextItem = new WrappedText(text);
            bodyTextItem.setGravity(Graphics.HCENTER);
            content.addChild(bodyTextItem);

            Button items[];
            // Button i gets the result id i, and BannerDialogListener uses that id to index
            // buttons.
            if (buttons.length > 0) {
                items = new Button[buttons.length];
                for (int i = 0; i < items.length; i++)
                    items[i] = ScreenFactory.createSizedItem(buttons[i].key, i, 1);
            } else {
                items = null;
            }

            // More than three buttons are laid out as a grid in a ContentPanel. Fewer are laid out
            // as a row inside a focus frame.
            int listMode = buttons.length > 3 ? Defaults.LAYOUT_GRID : Defaults.LAYOUT_ROWS;
            if (items != null && items.length > 0) {
                LinearLayout dialogButtons;
                if (listMode == Defaults.LAYOUT_GRID) {
                    dialogButtons = new ContentPanel();
                } else {
                    dialogButtons = new FocusedFrame(Defaults.FOCUS_COLOR);
                    dialogButtons.setFlag(2, false);
                }
                dialogButtons.setGravity(Graphics.HCENTER);
                dialogButtons.setEqualSizes(true);
                dialogButtons.addChildren(items);
                content.addChild(dialogButtons);
            }

            // The exit section's No and Yes buttons use the ids 101 and 100, which
            // BannerDialogListener treats as close and exit.
            if (isExitDialog) {
                Divider line = new Divider();
                line.setPadding(0, 10, 0, 10);
                content.addChild(line);

                View exitTextItem = new WrappedText("_exitgamemsg");
                exitTextItem.setGravity(3);
                content.addChild(exitTextItem);

                FocusedFrame exitButtons = new FocusedFrame(Defaults.FOCUS_COLOR);
                exitButtons.setFlag(2, false);
                exitButtons.addChild(ScreenFactory.createSizedItem("_no", 101, 1));
                exitButtons.addChild(ScreenFactory.createSizedItem("_yes", 100, 1));
                exitButtons.setGravity(Graphics.HCENTER);
                exitButtons.setEqualSizes(true);
                content.addChild(exitButtons);
            }

            ScreenFactory.getCachedBar(-14);
            Screen dialog = ScreenFactory.createDialog();
            dialog.title = header;
            dialog.setIndices(-1, -1);
            dialog.initLayout(content, bodyTextItem, null, listMode, -14);
            dialog.instant = false;
            // Without a given listener, BannerDialogListener receives the same buttons so that it
            // can map result codes back to their URIs.
            dialog.changeNotifier = childListener != null ? childListener : new BannerDialogListener(buttons);
            // While window 33 is focused, the dialog is built and returned but neither registered
            // nor shown.
            if (WindowManager.isWindowFocused(33)) {
            } else {
                WindowManager.registerWindow(dialog, null);
                WindowManager.showWindow(dialog, false, 0, true);
            }
            return dialog;
        }
    }

    /**
     * Creates the ticker only once; later calls do nothing.
     */
    public static void ensureBannerTicker() {
        if (bannerTicker == null) {
            rotateTicks = 0;
            bannerTicker = new BannerTicker();
        }
    }

    /**
     * interstitial must be non-null because it is unboxed below. timeout is in seconds and delays
     * when the banner may first show.
     */
    public static void addBanner(String header, byte[] imgData, String text,
            KeyValue[] buttons, Boolean autorun, Boolean interstitial, Integer timeout, String tag)
    {
        String deviceName = AppShell.getPortName();
        boolean disableBanners = false;
        for (int i = 0; i < supportedDevices.length; i++) {
            if (supportedDevices[i].equals(deviceName)) {
                disableBanners = true;
                break;
            }
        }

        if(disableBanners) {
            if(banners.size() < 2) {
            } else {
                AppShell.getLogger().debug("low memory port: skipping banner");
                return;
            }
        }

        // On the Android market build every banner is forced to autorun.
        if (AppConfig.isAndroidMarket())
            autorun = new Boolean(true);

        // A banner whose header is already present is not added again; the existing one is shown
        // if autorun is set. Null headers never match.
        for (int i = 0; i < banners.size(); i++) {
            PriceRequest banner = (PriceRequest) banners.elementAt(i);
            if (header != null && header.equals(banner.header)) {
                AppShell.getLogger().debug("Found banner with the same header: " + header + " - skipping");
                if (autorun != null && autorun.booleanValue())
                    showBanner(i);
                return;
            }
        }

        synchronized(FrameMgr.getLock()) {
            long currTime = System.currentTimeMillis();
            // For example, a timeout of 30 sets showTime to now plus 30000 ms, and showBanner
            // refuses the banner until then.
            if (timeout != null)
                currTime += (long) (timeout.intValue() * 1000);
            PriceRequest newBanner = new PriceRequest(header, imgData, text, buttons, currTime, autorun);
            if (interstitial.booleanValue()) {
                interstitialBanner = newBanner;
            } else if (TextUtil.equalsNullSafe((Object) tag, (Object) "ads_remove")) {
                adsRemoveBanner = newBanner;
            } else {
                banners.addElement(newBanner);
                // The first rotating banner becomes current at once if it is due. An autorun
                // banner is then shown again, which also opens it as a dialog.
                if (currentIndex == AppConfig.LEVEL_F)
                    showBanner(banners.size() - 1);
                if (autorun != null) {
                    if (autorun.booleanValue())
                        showBanner(banners.indexOf(newBanner));
                }
            }
        }
    }

    /**
     * Takes the view out of the list, so it no longer receives banners from showBanner.
     */
    static void addBannerView(AdsContainer view) {
        bannerViews.removeElement(view);
    }

    /**
     * A banner whose showTime lies in the future is skipped: false is returned and currentIndex
     * stays. Otherwise the banner becomes current and every view shows it. An autorun banner also
     * opens once as a dialog, and its flag is cleared so that rotation does not reopen it. idx
     * must be valid.
     */
    static boolean showBanner(int idx) {
        boolean shown = false;
        PriceRequest banner = (PriceRequest) banners.elementAt(idx);
        if (banner.showTime <= System.currentTimeMillis()) {
            currentIndex = idx;
            for (int i = 0; i < bannerViews.size(); i++) {
                ((AdsContainer) bannerViews.elementAt(i)).showBanner(banner);
            }
            if (banner.autorun == null || !banner.autorun.booleanValue()) {
            } else {
                showCurrentBanner();
                banner.autorun = null;
            }
            shown = true;
        }
        return shown;
    }

    /**
     * Registers the new view and, if a banner is current, shows it right away.
     */
    public static View createBannerView() {
        AdsContainer bannerView = new AdsContainer();
        bannerViews.addElement(bannerView);
        if (currentIndex != AppConfig.LEVEL_F) {
            bannerView.showBanner((PriceRequest) banners.elementAt(currentIndex));
        }
        return bannerView;
    }

    public static void showCurrentBanner() {
        if (currentIndex != AppConfig.LEVEL_F) {
            PriceRequest banner = (PriceRequest) banners.elementAt(currentIndex);
            createDialog(banner.header, banner.imageData, banner.text, banner.buttons, false, null);
        } else {
            // Before any banner is current, a confirm dialog for the base URL is shown.
            AppShell.showConfirmDialog(AppShell.baseUrl);
        }
    }

    public static void showPreviousBanner() {
        if (banners.size() > 0) {
            rotateTicks = 0;
            // Wraps from the first banner to the last: with three banners and current 0, index 2
            // is tried. With one banner, nothing happens.
            int nextIndex = currentIndex - 1;
            if (nextIndex < 0) {
                nextIndex = banners.size() - 1;
            }
            if (nextIndex == currentIndex) {
            } else {
                showBanner(nextIndex);
            }
        }
    }

    public static void showNextBanner() {
        if (banners.size() > 0) {
            rotateTicks = 0;
            // Wraps from the last banner to the first: with three banners and current 2, index 0
            // is tried. rotateTicks is reset even if that banner is not yet due.
            int nextIndex = currentIndex + 1;
            if (nextIndex < banners.size()) {
            } else {
                nextIndex = 0;
            }
            if (nextIndex == currentIndex) {
            } else {
                showBanner(nextIndex);
            }
        }
    }

    public static void showExitDialog() {
        // Without an interstitial, a plain No/Yes dialog tagged 9 is shown and handled by
        // ExitDialogListener.
        if (interstitialBanner == null) {
            WindowManager.createOptionDialogFull("_exitgamehdr", "_exitgamemsg", new String[]{"_no", "_yes"},
                    new int[]{101, 100}, new ExitDialogListener(), false,
                    2, 101, -11, Defaults.LAYOUT_ROWS, 9);
        } else {
            createDialog(interstitialBanner.header, interstitialBanner.imageData, interstitialBanner.text, interstitialBanner.buttons, true, null);
        }
    }

    /**
     * Null until addBanner receives the tag "ads_remove".
     */
    public static PriceRequest getAdsRemoveBanner() {
        return adsRemoveBanner;
    }
}
