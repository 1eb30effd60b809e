/*
 * Keeps a static stack of window descriptors and registers, shows, hides and destroys windows
 * through FrameMgr under FrameMgr's lock. Registration puts a descriptor at the bottom and swaps
 * the window's listener for the shared event listener. Showing moves it to the top and, unless
 * stacked, hides the other windows and becomes their parent. Destroying the top window re-shows
 * the windows it hid, or the new top, with a mirrored animation. Dialog helpers build screens
 * through the factory; network windows may wait for a connection via WindowShowTask.
 */
package app.ui;

public final class WindowManager {
    /**
     * Display order: index 0 is the bottom and lastElement is the top window. Registration inserts
     * at index 0, and showing moves a descriptor to the end.
     */
    private static ObjectList windowStack = new ObjectList();
    /**
     * Set as changeNotifier on every registered window, so window events come back through the
     * descriptor lookup to the real listener.
     */
    private static WindowEventListener eventListener = new WindowEventListener();
    private static ScreenFactory windowFactory = new ScreenFactory();
    public static int animationOutFlag = 8;
    public static int animationInFlag = 4;
    public static int animationDefaultFlag = 16;
    private static SpriteSheet currentScreen = null;
    private static WindowRouter windowHandler = new WindowRouter((byte) 0);
    /**
     * Sends the first closeAllWindows through the guest network path; later calls open window 0
     * directly.
     */
    private static boolean firstRun = true;

    /**
     * If the closing window was stacked over others, the revealed window reuses its own first
     * animation; otherwise the closing window's first animation is used. Either way the value is
     * mirrored, so 8 becomes 4.
     */
    private static int pickAnimation(WindowDescriptor target, WindowDescriptor reference) {
        int animation;
        if (reference.stacked) {
            animation = target.lastAnimation;
        } else {
            animation = reference.lastAnimation;
        }
        return mapAnimation(animation);
    }

    /**
     * The label is tagged 1, registered with animation 0 and shown stacked over the current
     * windows.
     */
    public static ProgressScreen createPopup(String text, ChildListener listener, boolean timer) {
        ProgressScreen popup = ScreenFactory.createLabel(text, timer);
        popup.setTag(1);
        registerWindowWithAnimation(popup, listener, 0);
        showWindow(popup, false, animationDefaultFlag, true);
        return popup;
    }

    /**
     * Linear identity search; returns null for a window that was never registered or has been
     * destroyed.
     */
    static WindowDescriptor findDescriptor(BaseWindow window) {
        synchronized (FrameMgr.getLock()) {
            for (int index = 0; index < windowStack.size(); index++) {
                WindowDescriptor descriptor = (WindowDescriptor) windowStack.elementAt(index);
                if (descriptor.window == window) {
                    return descriptor;
                }
            }
            return null;
        }
    }

    /**
     * Tag 2 and autoShow false, so the dialog comes back neither registered nor shown, with no
     * listener stored.
     */
    public static Screen createDialog(String title, String message) {
        return buildDialog(title, message, null, null, null, false, -1, -1, -12, Defaults.DEFAULT_STYLE, 2, false);
    }

    /**
     * Negative timeouts clamp to 0. A timeout of 5 sets pendingTicks to 5 and registers the dialog
     * here with animation 1 and no listener. With 0, buildDialog registers it with animation 0.
     * Both cases are then shown stacked.
     */
    public static Screen createTimedDialog(String title, String message, int timeoutSeconds) {
        int seconds = timeoutSeconds;
        if (seconds < 0) {
            seconds = 0;
        }
        boolean autoClose = false;
        if (seconds > 0) {
            autoClose = true;
        }
        Screen dialog = buildDialog(title, message, new String[]{"_ok"}, new int[]{-1}, null, false, -1, -1, -12, Defaults.DEFAULT_STYLE, -1, !autoClose);
        if (autoClose) {
            dialog.pendingTicks = seconds;
            registerWindowWithAnimation(dialog, null, 1);
        }
        showWindow(dialog, false, animationDefaultFlag, true);
        return dialog;
    }

    public static Screen createDialogWithListener(String title, String message, ChildListener listener) {
        return createOptionDialog(title, message, null, null, listener, -1, -1, -12, Defaults.DEFAULT_STYLE);
    }

    public static Screen createOptionDialog(String title, String message, String[] buttonLabels, int[] buttonActions, ChildListener listener, int width, int height, int layout, int style) {
        return createOptionDialogFull(title, message, buttonLabels, buttonActions, listener, false, width, height, layout, style, 2);
    }

    /**
     * buildDialog registers the dialog with the listener, and it is then shown stacked with the
     * default flag.
     */
    public static Screen createOptionDialogFull(String title, String message, String[] buttonLabels, int[] buttonActions, ChildListener listener, boolean fullScreen, int width, int height, int layout, int style, int tag) {
        Screen dialog = buildDialog(title, message, buttonLabels, buttonActions, listener, false, width, height, layout, style, tag, true);
        showWindow(dialog, false, animationDefaultFlag, true);
        return dialog;
    }

    /**
     * registerOnly sizes the dialog to the canvas width and the available height. With autoShow
     * the dialog is registered with the listener. Otherwise the listener is only stored on the
     * window, so a later registration with a null listener picks it up.
     */
    private static Screen buildDialog(String title, String message, String[] buttonLabels, int[] buttonActions, ChildListener listener, boolean registerOnly, int width, int height, int layout, int style, int tag, boolean autoShow) {
        Screen dialog = (Screen) windowFactory.createScreen(2);
        dialog.title = title;
        ScreenFactory.getCachedBar(layout);
        try {
            boolean hasButtons = false;
            // Buttons are built only when both arrays are given; if either is null the dialog
            // opens with none.
            if (buttonLabels != null && buttonActions != null) {
                // A length mismatch is caught and logged below, and the dialog is still returned
                // without its open call.
                if (buttonLabels.length != buttonActions.length) {
                    throw new Exception("OptionPane.init(). Invalid argument Exception");
                }
                hasButtons = true;
            }
            Button[] buttons = null;
            if (hasButtons) {
                buttons = new Button[buttonLabels.length];
                for (int index = 0; index < buttonLabels.length; index++) {
                    // Each button's tag holds the matching action code, so labels {"_ok"} with
                    // actions {-1} give one button tagged -1.
                    Button button = new Button(-2, -2, buttonLabels[index]);
                    button.setGravity(1);
                    button.setTag(buttonActions[index]);
                    buttons[index] = button;
                }
            }
            dialog.open(message, buttons, style, layout);
        } catch (Exception error) {
            AppShell.getLogger().error(new StringBuffer("Error during creating dialog: ").append(error.getMessage()).toString());
            error.printStackTrace();
        }
        // These settings run even if opening failed above.
        dialog.setIndices(width, height);
        dialog.setTag(tag);
        if (registerOnly) {
            dialog.setWidth(FrameMgr.getCanvasWidth());
            dialog.setHeight(FrameMgr.getAvailableHeight());
        }
        if (autoShow) {
            registerWindowWithAnimation(dialog, listener, 0);
        } else {
            dialog.changeNotifier = listener;
        }
        return dialog;
    }

    public static Screen createDialogNoWait(String title, String message, ChildListener listener) {
        return buildDialog(title, message, null, null, listener, false, -1, -1, -12, Defaults.DEFAULT_STYLE, 2, true);
    }

    /**
     * Fixed layout -10, indices 1 and 2 and tag -1; the dialog is registered with the listener but
     * not shown.
     */
    public static Screen createDialogWithButtons(String title, String message, Button[] buttons, ChildListener listener, int style) {
        Screen dialog = (Screen) windowFactory.createScreen(2);
        dialog.title = title;
        ScreenFactory.getCachedBar(-10);
        try {
            dialog.open(message, buttons, style, -10);
        } catch (Exception error) {
            AppShell.getLogger().error(new StringBuffer("Error during creating dialog: ").append(error.getMessage()).toString());
            error.printStackTrace();
        }
        dialog.setIndices(1, 2);
        dialog.setTag(-1);
        registerWindowWithAnimation(dialog, listener, 0);
        return dialog;
    }

    /**
     * Same steps as createPopup, with the timer always on.
     */
    public static ProgressScreen createNotice(String text, ChildListener listener) {
        ProgressScreen notice = ScreenFactory.createLabel(text, true);
        notice.setTag(1);
        registerWindowWithAnimation(notice, listener, 0);
        showWindow(notice, false, animationDefaultFlag, true);
        return notice;
    }

    /**
     * Returns an unregistered dialog that holds the listener on the window, for the caller to
     * register and show.
     */
    public static Screen createOptionDialogNoWait(String title, String message, String[] buttonLabels, int[] buttonActions, ChildListener listener, int width, int height, int layout, int style) {
        return buildDialog(title, message, buttonLabels, buttonActions, listener, false, width, height, layout, style, 2, false);
    }

    public static Screen createErrorDialog(String message, ChildListener listener) {
        return createDialogWithListener("_err", message, listener);
    }

    /**
     * Top of the stack, or null when no window is registered.
     */
    public static BaseWindow getCurrentWindow() {
        if (!windowStack.isEmpty()) {
            return ((WindowDescriptor) windowStack.lastElement()).window;
        }
        return null;
    }

    /**
     * Looks up by tag, not by handle; the lock keeps the stack from changing during the search.
     */
    public static BaseWindow getWindowById(int id) {
        synchronized (FrameMgr.getLock()) {
            WindowDescriptor descriptor = findWindowDescriptor(id);
            return descriptor != null ? descriptor.window : null;
        }
    }

    public static BaseWindow getOrCreateWindow(int handledId, int tag) {
        return openWindow(handledId, tag, 0);
    }

    /**
     * Reuses a registered window with this tag. Otherwise the factory creates id handledId, and
     * the window is tagged, hidden and registered with its own changeNotifier; autoClose windows
     * register with animation 1. Creation failures are logged.
     */
    private static BaseWindow openWindow(int handledId, int tag, int animation) {
        BaseWindow window = getWindowById(handledId);
        if (window == null) {
            try {
                window = windowFactory.createScreen(handledId);
                if (window != null) {
                    window.setTag(tag);
                    int actualAnimation = animation;
                    if (window.autoClose) {
                        actualAnimation = 1;
                    }
                    window.setLayoutVisible(false);
                    registerWindowWithAnimation(window, window.changeNotifier, actualAnimation);
                } else {
                    AppShell.getLogger().error(new StringBuffer("Can't create window (id=").append(tag).append(")").toString());
                }
            } catch (Throwable error) {
                AppShell.getLogger().error(new StringBuffer("Exception during creating window with id=").append(tag).append("):\n").append(error.toString()).toString());
                error.printStackTrace();
            }
        }
        return window;
    }

    /**
     * A non-guest request made while connected with a suspended profile first refuses the current
     * connection. A guest window without authentication, or a non-guest one without a connection,
     * is deferred to a WindowShowTask that runs when the connection finishes; otherwise it is
     * handled at once.
     */
    public static void showNetworkWindow(int handledId, Callback callback, boolean guestWindow) {
        if (!guestWindow && ConnectionManager.isConnected() && ProfileState.isSuspended()) {
            AppShell.getLogger().debug(new StringBuffer("!!!!!!!!!!!!!!!!!!!!showNetworkWindow \"refusing guest connection to establish connection with not guest server\" windowId=").append(handledId).toString());
            ConnectionManager.refuseConnection2();
        }
        if ((guestWindow && !ProfileState.isAuthenticated()) || (!guestWindow && !ConnectionManager.isConnected())) {
            ConnectionManager.setFinishListener(new WindowShowTask(handledId, guestWindow, callback), guestWindow);
        } else {
            handleNetworkShow(handledId, guestWindow, callback);
        }
    }

    /**
     * flag is passed on as rebuildStack, which chooses whether the windows this one hid are
     * restored.
     */
    public static void destroyWindowById(int tag, boolean flag) {
        AppShell.getLogger().debug(new StringBuffer("destroyWindow(").append(tag).append(")").toString());
        destroyWindow2(tag, flag);
    }

    public static void showWindowById(int handledId, boolean replaceStack, int animation, boolean keepFocus) {
        showWindow(getWindowById(handledId), replaceStack, animation, keepFocus);
    }

    /**
     * Entry point used by WindowShowTask once the connection step completes.
     */
    static void dispatchNetworkWindow(int handledId, boolean guestWindow, Callback callback) {
        handleNetworkShow(handledId, guestWindow, callback);
    }

    public static void logMessage(String text) {
        ResourceCache.loadEncoded(text);
    }

    /**
     * Each other window with flag 8192 takes the given animation, is deactivated in FrameMgr,
     * notified with 4, re-bounded and entered, and gets anchor as its parent so that destroying
     * anchor restores it. A failure on one window is logged and the loop goes on.
     */
    private static void hideOtherWindows(WindowDescriptor anchor, int animation) {
        synchronized (FrameMgr.getLock()) {
            for (int index = 0; index < windowStack.size(); index++) {
                WindowDescriptor descriptor = (WindowDescriptor) windowStack.elementAt(index);
                BaseWindow otherWindow = descriptor.window;
                if (descriptor != anchor) {
                    try {
                        if (otherWindow.hasFlag(8192)) {
                            descriptor.applyAnimation(animation);
                            otherWindow.spacingY = animation;
                            // The root listener is cleared only when FrameMgr accepts this window
                            // as the active one.
                            if (FrameMgr.setActiveWindow(otherWindow.handleId)) {
                                FrameMgr.setRootListener(null);
                            }
                            otherWindow.notifyChange(4);
                            FrameMgr.updateWindowBounds(otherWindow, otherWindow.spacingY, otherWindow.autoFocus);
                            otherWindow.onEnter();
                            descriptor.parent = anchor;
                        }
                    } catch (Throwable error) {
                        AppShell.getLogger().error(new StringBuffer("can't hide window: ").append(otherWindow).append(" reason:\n").append(error).append("\n").toString());
                    }
                }
            }
            return;
        }
    }

    /**
     * Removes one descriptor and decides which windows become visible again. notifyClose closes
     * the window through its original listener. rebuildStack controls how a removed top window's
     * hidden windows are brought back.
     */
    static void destroyDescriptor(WindowDescriptor descriptor, boolean notifyClose, boolean rebuildStack) {
        synchronized (FrameMgr.getLock()) {
            int index = 0;
            if (descriptor != null) {
                AppShell.getLogger().debug(new StringBuffer("Destroy ").append(descriptor.window).toString());
                // wasTop and the successor just above this descriptor are read before removal,
                // because removal shifts the indices.
                boolean wasTop = descriptor == windowStack.lastElement();
                int descriptorIndex = windowStack.indexOf(descriptor);
                WindowDescriptor successor = null;
                if (descriptorIndex != -1) {
                    int nextIndex = descriptorIndex + 1;
                    if (nextIndex < windowStack.size()) {
                        successor = (WindowDescriptor) windowStack.elementAt(nextIndex);
                    }
                }
                windowStack.removeElement(descriptor);
                if (notifyClose) {
                    // The caller's listener replaces the shared event listener on the window
                    // before close2 runs.
                    descriptor.window.changeNotifier = descriptor.listener;
                    descriptor.window.close2(0);
                }
                FrameMgr.removeWindow(descriptor.window);
                // The top window was removed and others remain. With rebuildStack, windows it had
                // hidden are re-shown; if it hid none, the new top is shown alone. Without
                // rebuildStack, a top that still has flag 8192 is just shown again, and any other
                // top is shown alone.
                if (wasTop && !windowStack.isEmpty()) {
                    if (rebuildStack) {
                        ObjectList restored = new ObjectList();
                        for (int stackIndex = 0; stackIndex < windowStack.size(); stackIndex++) {
                            WindowDescriptor candidate = (WindowDescriptor) windowStack.elementAt(stackIndex);
                            if (candidate.parent == descriptor) {
                                restored.addElement(candidate);
                                candidate.parent = null;
                            }
                        }
                        if (restored.isEmpty()) {
                            WindowDescriptor top = (WindowDescriptor) windowStack.lastElement();
                            if (top != null) {
                                // Re-shows pass updateAnchor false, so each window keeps its
                                // stored stacked flag and reshow value.
                                showWindowInternal(top.window, true, pickAnimation(top, descriptor), top.reshow, false);
                            }
                        } else {
                            while (index < restored.size()) {
                                WindowDescriptor entry = (WindowDescriptor) restored.elementAt(index);
                                showWindowInternal(entry.window, false, pickAnimation(entry, descriptor), entry.reshow, false);
                                index++;
                            }
                        }
                    } else {
                        WindowDescriptor top = (WindowDescriptor) windowStack.lastElement();
                        if (top != null) {
                            if (top.window.hasFlag(8192)) {
                                Analytics.sendScreenView(top.window);
                                top.window.show();
                            } else {
                                showWindowInternal(top.window, true, pickAnimation(top, descriptor), top.reshow, false);
                            }
                        }
                    }
                } else if (successor != null) {
                    while (index < windowStack.size()) {
                        WindowDescriptor candidate = (WindowDescriptor) windowStack.elementAt(index);
                        if (candidate.parent == descriptor) {
                            if (candidate != successor) {
                                candidate.parent = successor;
                            } else {
                                AppShell.getLogger().error("The assignable WindowDescriptor can't be equals to the current!");
                            }
                        }
                        index++;
                    }
                }
            } else {
                AppShell.getLogger().debug("Can't destroy null window");
            }
        }
    }

    public static void setWindowFactory(ScreenFactory factory) {
        windowFactory = factory;
    }

    public static void registerWindow(BaseWindow window, ChildListener listener) {
        registerWindowWithAnimation(window, listener, 0);
    }

    /**
     * A second registration of the same window throws RuntimeException. A null listener falls back
     * to the window's current changeNotifier. The descriptor starts at the bottom and reaches the
     * top only when shown.
     */
    private static void registerWindowWithAnimation(BaseWindow window, ChildListener listener, int animation) {
        if (window != null) {
            synchronized (FrameMgr.getLock()) {
                if (findDescriptor(window) != null) {
                    throw new RuntimeException(new StringBuffer("Window with the given id (").append(window.getTag()).append(") is already registered").toString());
                }
                ChildListener effectiveListener = listener == null ? window.changeNotifier : listener;
                WindowDescriptor descriptor = new WindowDescriptor(window, effectiveListener);
                windowStack.insertElementAt(descriptor, 0);
                // From here on the window reports to WindowEventListener, which finds this
                // descriptor to reach the real listener.
                window.changeNotifier = eventListener;
                // Without a current screen, the window gets the border color, the alternate font
                // flag and a non-opaque background.
                if (currentScreen != null) {
                    window.setBackground(currentScreen);
                } else {
                    window.setBackgroundColor(AppConfig.borderColor);
                    window.extraFlags = AppConfig.ALT_FONT;
                    window.setOpaqueBackground(false);
                }
                FrameMgr.addWindow(window, window.getTag(), animation);
            }
        } else {
            AppShell.getLogger().error("Cant register null window");
        }
    }

    /**
     * singleWindow true hides the other windows; false shows this window stacked over them.
     */
    public static void showWindow(BaseWindow windowObject, boolean singleWindow, int animation, boolean keepFocus) {
        showWindowInternal(windowObject, singleWindow, animation, keepFocus, true);
    }

    /**
     * Does nothing for null or unregistered windows, apart from logging. Otherwise it relinks
     * parents, applies the animation, hides others or stacks, and moves the window to the top
     * before show.
     */
    private static void showWindowInternal(BaseWindow window, boolean singleWindow, int animation, boolean keepFocus, boolean updateAnchor) {
        if (window != null) {
            synchronized (FrameMgr.getLock()) {
                AppShell.getLogger().debug(new StringBuffer("Show ").append(window).toString());
                WindowDescriptor descriptor = findDescriptor(window);
                if (descriptor != null) {
                    // Windows this one had hidden are handed to this window's own parent, so the
                    // hidden chain survives when this window comes back.
                    if (descriptor.parent != null) {
                        WindowDescriptor parent = descriptor.parent;
                        for (int index = 0; index < windowStack.size(); index++) {
                            WindowDescriptor candidate = (WindowDescriptor) windowStack.elementAt(index);
                            if (candidate != descriptor && candidate.parent == descriptor) {
                                candidate.parent = parent;
                            }
                        }
                    }
                    descriptor.parent = null;
                    // Only direct showWindow calls update the stacked flag.
                    if (updateAnchor) {
                        descriptor.stacked = !singleWindow;
                    }
                    descriptor.applyAnimation(animation);
                    // A non-stacked window hides every other window with its mirrored animation. A
                    // stacked one becomes the parent of the current top, which comes back when
                    // this window is destroyed.
                    if (!descriptor.stacked) {
                        hideOtherWindows(descriptor, mapAnimation(descriptor.animation));
                    } else if (!windowStack.isEmpty()) {
                        ((WindowDescriptor) windowStack.lastElement()).parent = descriptor;
                    }
                    if (keepFocus) {
                        window.setGravity(3);
                    }
                    descriptor.reshow = keepFocus;
                    window.spacingX = descriptor.animation;
                    // Moving the descriptor to the end makes it the top that getCurrentWindow and
                    // isTopWindow report.
                    FrameMgr.moveWindowToTop(window);
                    if (windowStack.contains(descriptor)) {
                        windowStack.removeElement(descriptor);
                        windowStack.addElement(descriptor);
                    }
                    Analytics.sendScreenView(window);
                    window.show();
                } else {
                    AppShell.getLogger().error(new StringBuffer("Can't show window, cuz it's not registered! ").append(window).toString());
                }
            }
        }
    }

    public static void handleMainMenuShown(boolean canRefresh) {
        AppShell.getLogger().debug(new StringBuffer("handleMainMenuShown: ").append(canRefresh).toString());
        // Only when refreshing is allowed is at most one queued URI taken and routed per call.
        if (canRefresh) {
            String uri = UriQueue.poll();
            if (uri != null) {
                GameUriRouter.handleUri(uri);
            }
        }
    }

    /**
     * Each pass scans from the top, closes the first window whose tag is not 0, and starts over.
     * When a pass closes nothing, FrameMgr keeps only the lowest tag-0 window seen, or handle 0 if
     * none, and window 0 is then shown.
     */
    public static void closeAllWindows() {
        synchronized (FrameMgr.getLock()) {
            synchronized (FrameMgr.getLock()) {
                int keepId = 0;
                // Close windows from the top until only windows with tag 0 remain.
                while (true) {
                    boolean closed = false;
                    int index = windowStack.size() - 1;
                    while (true) {
                        if (index < 0) {
                            break;
                        }
                        WindowDescriptor descriptor = (WindowDescriptor) windowStack.elementAt(index);
                        if (descriptor.window.getTag() == 0) {
                            keepId = descriptor.window.handleId;
                        } else {
                            descriptor.window.close2(0);
                            closed = true;
                            break;
                        }
                        index--;
                    }
                    if (!closed) {
                        FrameMgr.removeWindowsExcept(keepId);
                        break;
                    }
                }
            }
            // The first call goes through showNetworkWindow as a guest window, so it may wait for
            // authentication; later calls open window 0 and show it alone.
            if (firstRun) {
                firstRun = false;
                showNetworkWindow(0, null, true);
            } else {
                showWindow(openWindowById(0), true, animationOutFlag, true);
            }
        }
    }

    private static void destroyWindow2(int handledId, boolean rebuildStack) {
        synchronized (FrameMgr.getLock()) {
            WindowDescriptor descriptor = findWindowDescriptor(handledId);
            if (descriptor != null) {
                destroyDescriptor(descriptor, true, rebuildStack);
            } else {
                AppShell.getLogger().debug(new StringBuffer("Can't destroy window with id=").append(handledId).append(", cuz not found").toString());
            }
        }
    }

    /**
     * A non-null callback runs instead of any show. Without one, the window is opened and shown
     * alone only for a guest window or an active profile; otherwise nothing happens.
     */
    private static void handleNetworkShow(int handledId, boolean guestWindow, Callback callback) {
        AppShell.getLogger().debug(new StringBuffer("handleNetworkWindowShow: ").append(handledId).append(", ").append(callback).toString());
        if (!guestWindow && ProfileState.isSuspended() && callback != null) {
            callback.run();
        } else if (callback != null) {
            callback.run();
        } else if (guestWindow || ProfileState.isActive()) {
            BaseWindow window = openWindowById(handledId);
            showWindow(window, true, animationOutFlag, true);
        }
    }

    /**
     * Changes only where events are forwarded; unregistered windows are ignored.
     */
    public static void setWindowListener(BaseWindow window, ChildListener listener) {
        WindowDescriptor descriptor = findDescriptor(window);
        if (descriptor != null) {
            descriptor.listener = listener;
        }
    }

    public static boolean isWindowFocused(int windowId) {
        synchronized (FrameMgr.getLock()) {
            return isTopWindow(getWindowById(windowId));
        }
    }

    /**
     * False on an empty stack; otherwise an identity check against the top.
     */
    public static boolean isTopWindow(BaseWindow window) {
        synchronized (FrameMgr.getLock()) {
            return (!windowStack.isEmpty() && ((WindowDescriptor) windowStack.lastElement()).window == window) ? true : false;
        }
    }

    public static BaseWindow openWindowById(int windowId) {
        return openWindow(windowId, windowId, 0);
    }

    public static void refreshMainScreen() {
        BaseWindow mainScreen = getWindowById(1);
        if (mainScreen != null) {
            mainScreen.close2(1);
        }
    }

    /**
     * Searches from top to bottom, so with duplicate tags the topmost match wins.
     */
    private static WindowDescriptor findWindowDescriptor(int id) {
        synchronized (FrameMgr.getLock()) {
            for (int index = windowStack.size() - 1; index >= 0; index--) {
                WindowDescriptor descriptor = (WindowDescriptor) windowStack.elementAt(index);
                if (descriptor.window.getTag() == id) {
                    return descriptor;
                }
            }
            return null;
        }
    }

    public static ScreenFactory getWindowFactory() {
        return windowFactory;
    }

    // Swaps paired animation flags (4/8, 16/32); anything else maps to 3.
    private static int mapAnimation(int value) {
        switch (value) {
            case 4:
                return 8;
            case 8:
                return 4;
            case 16:
                return 32;
            case 32:
                return 16;
            default:
                return 3;
        }
    }

    public static ScreenHost getWindowHandler() {
        return windowHandler;
    }
}
