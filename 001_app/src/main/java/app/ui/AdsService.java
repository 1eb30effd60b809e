/*
 * Coordinates advertising, keeping the current banner, the registered banner sources and the
 * banner listeners in static state shared with a lazily created singleton. A FetchBannerThread
 * loads a new banner once accumulated request counts pass requestLimit, or when the service
 * becomes active with no banner shown. onNewBanner then stores the banner and fans it out to the
 * listeners on a BannerDispatchThread. Separately, onComplete asks the server whether ads are
 * removed, and onDone starts a delayed home-ads request whose replies drive updateState from state
 * 0 to state 3, loading any banner image before moving on.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.appodeal.AppodealBridge;

import java.util.Hashtable;

public final class AdsService extends app.ui.OperationService
  implements app.ui.ReplyListener, app.ui.BannerListener
{
  private static AdsService instance;
  private static String bannerKey;
  private static FetchBannerThread fetchThread;
  /**
   * Each listener is stored once; BannerDispatchThread walks this list under the same FrameMgr
   * lock that addListener and removeListener use.
   */
  private static ObjectList listeners = new ObjectList();
  /**
   * Set when a fetch is handed to the fetch thread and cleared in onNewBanner, so only one fetch
   * is outstanding at a time.
   */
  private static volatile boolean fetching = false;
  /**
   * Sums the deltas from BannerFrame.dispatchAnimate since the last banner; a limit of zero or
   * less turns count-based fetching off.
   */
  private static int requestCount = 0;
  private static int requestLimit = 10000;
  private static app.ui.Banner currentBanner = null;
  /**
   * Keeps FetchBannerThread looping; cancelFetch clears it, which ends the thread's loop.
   */
  private static boolean bannerPending = false;
  private static boolean paramsLoaded = true;
  /**
   * Banner sources keyed by name; fetchBanner2 picks the one stored under bannerKey.
   */
  private static Hashtable banners = new Hashtable();
  boolean adsRemoved;
  String purchasedContentName;
  private boolean ready = false;
  /**
   * Home-ads request state: 0 before the first reply, 1 while requesting the home item, 2 while
   * requesting "ads_remove", and 3 when finished.
   */
  int state = 0;
  /**
   * Market builds and other builds ask for differently named home items.
   */
  private String homeItemName = AppConfig.isAndroidMarket() ? "all games" : "all games jme";

  public static app.ui.AdsService getInstance()
  {
    if (instance == null) instance = new app.ui.AdsService();
    return instance;
  }

  public static void reloadHomeAds()
  {
    // Uses the static instance directly, so getInstance must have run first.
    instance.updateActive();
  }

  public static boolean isAdsRemoved()
  {
    return getInstance().adsRemoved;
  }

  public static String getPurchasedContentName()
  {
    return getInstance().purchasedContentName;
  }

  public static void requestRemoveAds()
  {
    getInstance().requestRemoveAdsInfo2();
  }

  static void log(String text)
  {
    app.ui.AppShell.getLogger().debug("[AdsService] " + text);
  }

  public static void addListener(app.ui.BannerListener listener)
  {
    // A listener added after a banner has arrived receives it at once, so a view created late is
    // not left empty.
    synchronized (app.ui.FrameMgr.getLock())
    {
      if ((listeners != null) && (!listeners.contains(listener))) {
        listeners.addElement(listener);
        if (currentBanner != null) listener.onNewBanner(currentBanner);
      }
    }
  }

  public static void registerBanner(app.ui.BannerSource source, String key)
  {
    if (source != null)
    {
      // The first source registered under a key wins, and a null source is ignored without a
      // message.
      if (!banners.containsKey(key)) {
        banners.put(key, source);
      }
      else
        logError("Banner system \"" + key + "\" is already registered.");
    } 
  }

  /**
   * Example: with the limit at 10000 and deltas of 50, the 201st call brings the count to 10050
   * and starts a fetch; later calls have no effect until onNewBanner resets the count and the
   * fetching flag.
   */
  static void countRequests(int delta) { if (instance.active) {
      requestCount += delta;
      if ((requestLimit > 0) && (requestCount > requestLimit))
        fetchBanner2();
    } }

  static void logError(String text)
  {
    app.ui.AppShell.getLogger().error("[AdsService] " + text);
  }

  public static void removeListener(app.ui.BannerListener listener)
  {
    synchronized (app.ui.FrameMgr.getLock()) {
      listeners.removeElement(listener);
    }
  }

  /**
   * bannerPending is cleared under the thread's monitor and the thread is notified, which ends its
   * wait loop; the reference is then dropped so the next fetch starts a fresh thread.
   */
  public static void cancelFetch()
  {
    if (fetchThread != null) {
      synchronized (fetchThread) {
        bannerPending = false;
        fetchThread.notifyAll();
        fetchThread = null;
      }
    } else {
      bannerPending = false;
    }
  }

  /**
   * Stops fetching first, then, for players without the Vip flag, shows a non-instant option
   * dialog whose commands 1 and 2 are handled by AdsMenuListener.
   */
  public static void checkSecurity() { cancelFetch();

    if (!ProfileState.isFlagSet("Vip")) {
      String[] labels = { "_cshdsk", "_exitgame" };
      int[] commands = { 1, 2 };

      WindowManager.createOptionDialog("_err", "_advsecurityexception", labels, 
        commands, new app.ui.AdsMenuListener(), 1, 2, -17, Defaults.dialogIcon).instant = false;
    } }

  public static int getConfigValue() {
    return AppConfig.getAvatarSize();
  }

  public static app.ui.Banner getBanner() {
    return currentBanner;
  }

  private static void fetchBanner2() {
    if ((!fetching) && (instance.active)) {
      fetching = true;
      log("fetchBanner()");
      // A thread is created on first use and again after cancelFetch has dropped the old one.
      if (fetchThread == null) {
        fetchThread = new FetchBannerThread();
        // wait until the fetch thread is running
        synchronized (fetchThread) {
          // start is called while this thread holds the monitor, so the new thread's notifyAll
          // cannot run until wait releases that monitor, and the notification is not missed.
          try {
            fetchThread.start();
            fetchThread.wait();
          }
          catch (InterruptedException ex) {
          }
        }
      }
      FetchBannerThread thread = fetchThread;
      // The source can be null, in which case the fetch thread skips loading.
      app.ui.BannerSource source = (app.ui.BannerSource)banners.get(bannerKey);
      synchronized (thread) {
        thread.pendingBanner = source;
        thread.notifyAll();
      }
    }
  }

  private AdsService() { super(12, true);
  }

  /**
   * Sends message 4 with the game name in field 1; the reply arrives in onStatus.
   */
  private void requestRemoveAdsInfo2() {
    log("requestRemoveAdsInfo()");

    app.ui.StatusDispatcher dispatcher = (app.ui.StatusDispatcher)sender;
    String gameName = AppConfig.gameName;

    app.ui.ProtoWriter writer = app.ui.ProtoWriter.newInstance();
    writer.writeString(1, gameName);
    dispatcher.send(4, writer.toByteArray());
  }

  @Override
  public final void onStatus(int result, Boolean isAdsRemoved, String contentName)
  {
    log("result=" + result + " isAdsRemoved=" + isAdsRemoved + " purchasedContenName=" + contentName);
    if (result == 1) {
      // Boolean.TRUE.equals treats a null flag as false.
      adsRemoved = Boolean.TRUE.equals(isAdsRemoved);
      purchasedContentName = contentName;
      if (adsRemoved) {
        synchronized (app.ui.FrameMgr.getLock()) {
          log("removing main menu item \"REMOVE ADS\"");
          app.ui.BaseWindow mainMenu = WindowManager.getWindowById(0);
          if (mainMenu != null) {
            log("found main menu, let's find menu item \"REMOVE ADS\"");
            // The item found for the main menu is removed from its parent container, and the menu
            // is refreshed so it disappears from the display.
            app.ui.View purchaseItem = FrameMgr.findWindowOf(mainMenu);
            if (purchaseItem != null) {
              log("menu item \"REMOVE ADS\" found, removing it");
              ((ChildContainer)purchaseItem.parent).removeChild(purchaseItem);
              mainMenu.refresh();
              log("main menu's menu item \"REMOVE ADS\" has been removed");
            }
            else {
              log("menu item \"REMOVE ADS\" not found");
            }
          } else {
            log("main menu not found");
          }
        }
      }
    }
  }

  @Override
  public final void onUpdate(int result, String contentType, Long imageId, String text, app.ui.KeyValue[] payload, Boolean showAds, Integer errorCode)
  {
    log("homeAdsResponse: " + result + "  " + contentType + " " + errorCode + " state=" + state);
    try {
      if (result == 1) {
        // An image id defers the state step: HomeAdsCallback calls updateState once the image has
        // loaded, which is why this branch returns.
        if (imageId != null) {
          // the image is requested in 16:9 at canvas width
          Integer width = new Integer(FrameMgr.getCanvasWidth());
          // Example: a canvas 240 pixels wide requests a 240 by 135 image.
          Integer height = new Integer(FrameMgr.getCanvasWidth() * 9 / 16);
          app.ui.HomeAdsCallback callback = new app.ui.HomeAdsCallback(this, contentType, text, payload, showAds, errorCode);
          ImageCache.loadImage(callback, imageId, width, height);
          return;
        }
        updateState();
        return;
      }

      // Result 2 advances the state without a banner. Any other result, and any thrown error,
      // leaves the state unchanged and sends no further request.
      if (result == 2)
        updateState(); 
    }
    catch (Throwable err) {
      logError("homeAdsResponse - error: " + err.toString());
      err.printStackTrace();
    }
  }

  @Override
  public final void onNewBanner(Banner bannerToShow)
  {
    // Clearing the fetching flag and the count reopens count-based fetching for the next banner.
    fetching = false;
    log("dispatchNewBanner()");
    requestCount = 0;
    if (bannerToShow != null) {
      currentBanner = bannerToShow;
      // Listeners are notified on a new thread, so this call returns without waiting for the frame
      // lock.
      new app.ui.BannerDispatchThread(this, bannerToShow).start();
    }
  }

  @Override
  protected final void onActiveChanged(boolean active)
  {
    synchronized (app.ui.FrameMgr.getLock()) {
      if (active) {
        // Activation marks a banner as pending. It fetches one only if no banner is shown yet and
        // a limit of zero has not disabled fetching.
        if (!bannerPending) {
          bannerPending = true;
        }
        synchronized (app.ui.FrameMgr.getLock()) {
          if ((bannerPending) && (instance.active) && (requestLimit > 0) && (currentBanner == null))
            fetchBanner2();
        }
      }
    }
  }

  @Override
  protected final boolean isServiceReady()
  {
    boolean isReady = false;
    // Readiness requires a banner key, either loaded parameters or ads allowed by Defaults, and
    // the ready flag.
    if ((bannerKey != null) && ((paramsLoaded) || (app.ui.Defaults.isAdsAllowed())) && (ready)) {
      isReady = true;
    }
    log("isReady=" + isReady);
    if (!ready) {
      log("service is not ready - let's request the parameters of Ads. from the server");
    }
    return isReady;
  }

  @Override
  protected final app.ui.ByteConsumer createMessageSender()
  {
    return new app.ui.StatusDispatcher(NetworkManager.getMessageSender(), this);
  }

  final void sendHomeAdsRequest() {
    log("HomeAdsRequest: " + state);
    app.ui.StatusDispatcher dispatcher = (app.ui.StatusDispatcher)sender;
    String locale = ProfileState.getLocale();
    String item = getHomeItemName();

    app.ui.ProtoWriter writer = app.ui.ProtoWriter.newInstance();
    // Null values are left out; in states 0 and 3 the item name is null, so only the locale is
    // sent.
    if (locale != null) writer.writeString(1, locale);
    if (item != null) writer.writeString(2, item);
    dispatcher.send(1, writer.toByteArray());
  }

  final String getHomeItemName() {
    String itemName = null;
    if (state == 1)
      itemName = homeItemName;
    else if (state == 2) {
      itemName = "ads_remove";
    }

    return itemName;
  }

  @Override
  public final void onComplete()
  {
    super.onComplete();
    BannerManager.ensureBannerTicker();
    requestRemoveAdsInfo2();
  }

  @Override
  public final void onDone() {
    log("homeAdsNotify");
    // The request is sent about two seconds later from DelayedHomeAdsRequest, not on the calling
    // thread.
    new DelayedHomeAdsRequest(this).start();
  }

  // advances 0 -> 1 -> 2 (only with billing and an enabled bridge) -> 3; state 3 stops the requests
  final void updateState() {
    if (state == 0) {
      state = 1;
    }
    else if ((state == 1) && (AppConfig.isBillingEnabled())) {
      AppodealBridge appodealBridge = AppodealBridgeHolder.getBridge();

      // Example: in state 1 with billing on, a bridge that is present and enabled and ads not
      // removed moves to state 2 and requests "ads_remove"; a missing bridge or removed ads moves
      // to state 3 and sends no request.
      boolean adsVisible = (appodealBridge != null) && (!getInstance().adsRemoved) ? appodealBridge.isEnabled() : false;
      if (adsVisible)
        state = 2;
      else
        state = 3;
    }
    else {
      state = 3;
    }
    if (state != 3)
      sendHomeAdsRequest();
  }

  static boolean isPending() {
    return bannerPending;
  }

  static app.ui.AdsService instanceOrNull() {
    return instance;
  }

  static ObjectList getListeners() {
    return listeners;
  }
}
