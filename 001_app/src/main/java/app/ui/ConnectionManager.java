/*
 * Runs the client's connection lifecycle as one state machine held by a lazily created singleton.
 * Entry points such as setFinishListener, setState and the login helpers call changeState, which
 * performs each state's action and chains straight to the next state where no reply is needed.
 * Network and UI callbacks (onConnected, onAvailableServices, onLoginStateChanged, onChildEvent,
 * handleGrant) move the flow on: connect, service listing, update check, authentication, agreement
 * and login choice, then post-login requests, ending in an established state where the finish
 * listener is called once. Unexpected closes and refusals during a reconnect run go to state 14,
 * which retries after a timer whose wait depends on the attempt count.
 */
package app.ui;

import java.util.Timer;
import java.util.TimerTask;

public final class ConnectionManager
    implements LoginStateListener, ChildListener, ImConnectionListener, ConnectionCallback, NetworkServiceListener
{

    /**
     * Set both by the constructor and by getInstance. From creation on, the network layer also
     * holds this object as a connection listener.
     */
    private static ConnectionManager instance;
    /**
     * Counts attempts in the current reconnect run. startReconnect resets it to 1 on the first
     * attempt and raises it after computing each scheduled wait.
     */
    private static int reconnectAttempt;
    /**
     * Login method names. State 24 compares the saved auth method against them, and states 25 and
     * 26 store them in loginMethod.
     */
    public static String socialFacebook;
    public static String socialGooglePlay;
    /**
     * True while a close is expected, so onConnectionClosed only clears it instead of
     * reconnecting. It also keeps refuseConnection2 from turning a refusal into a reconnect.
     * Entering state 1 clears it.
     */
    private static boolean disconnecting = false;
    public static boolean allowed = false;
    /**
     * When true, canConnect allows a connection without saved credentials. setFinishListener
     * overwrites it with its showTerms argument.
     */
    private static boolean skipAgreement = true;
    public static String lastMessage;
    /**
     * Time the current reconnect attempt began. startReconnect subtracts the time elapsed since
     * then from the next wait.
     */
    private static long reconnectStartTime;
    /**
     * One-shot callback for a connection run. finishSession calls and clears it, state -1 drops it
     * without calling it, and setFinishListener ignores new callbacks while one is set.
     */
    private Callback3 finishListener;
    /**
     * Login progress popup, null when none is shown. This object is passed as its listener, so its
     * close reaches onChildEvent.
     */
    private ProgressScreen progressIndicator;
    private String loginMethod;
    /**
     * True during a reconnect run. Refusals and unexpected closes then lead to state 14 instead of
     * a plain disconnect.
     */
    private boolean reconnecting;
    public Timer timer;
    /**
     * Pending timer task for the next reconnect attempt. It is created, cancelled and replaced
     * only under the FrameMgr lock.
     */
    TimerTask reconnectTask;
    /**
     * Current state code; stateName gives the names. changeState does nothing when asked for the
     * state already held.
     */
    private int state;

    /**
     * Private. getInstance builds it once, and it registers itself with the network layer right
     * away.
     */
    private ConnectionManager()
    {
        reconnecting = false;
        timer = new Timer();
        reconnectTask = null;
        state = 0;
        instance = this;
        NetworkManager.addConnectionListener(this);
    }

    /**
     * The first call of a reconnect run sets the flag, resets the attempt count and connects at
     * once. Later calls compute the next wait less the time since the last attempt began, then
     * either connect at once or enter state 15 and wait for a timer task. Example: a capped wait
     * of 4000 ms with 1500 ms already gone schedules the task after 2500 ms. With 5000 ms gone the
     * value is negative, so the attempt starts immediately.
     */
    private void startReconnect()
    {
        if(!reconnecting)
        {
            setReconnectFlag(true);
            reconnectAttempt = 1;
            log("starting reconnect");
            resumeReconnect();
        } else
        {
            // wait time depends on the attempt number, less the time since the last attempt began
            long nextReconnectTimeToWait = TextUtils.capMillis(1000L * BattleshipUtils.powerOfTwo(reconnectAttempt));
            // Incremented after use, so the first scheduled wait is computed with attempt 1.
            reconnectAttempt++;
            nextReconnectTimeToWait -= System.currentTimeMillis() - reconnectStartTime;
            log((new StringBuffer("scheduling next reconnect attempt; nextReconnect will be started after ")).append(nextReconnectTimeToWait).append(" ms").toString());
            if(nextReconnectTimeToWait < 0L)
            {
                resumeReconnect();
            } else
            {
                changeState(15);
                synchronized(FrameMgr.getLock())
                {
                    // Any earlier task is cancelled before the new one is stored, so at most one
                    // reconnect task is pending.
                    cancelReconnectTask();
                    reconnectTask = new ReconnectTask(this);
                    log((new StringBuffer(">>> scheduling next reconnect in nextReconnectTimeToWait=")).append(nextReconnectTimeToWait).append("; reconnectSchedulerTask=").append(reconnectTask).append("| ").append(this).toString());
                    timer.schedule(reconnectTask, nextReconnectTimeToWait);
                }
            }
        }
    }

    /**
     * Cancels the pending reconnect task and forgets it. TimerTask.cancel returns false when the
     * task has already run or was cancelled; that result is only logged.
     */
    private void cancelReconnectTask()
    {
        synchronized(FrameMgr.getLock())
        {
            if(reconnectTask != null)
            {
                boolean cancelled = reconnectTask.cancel();
                log((new StringBuffer("cancelling reconnect scheduler task (isCancelled=")).append(cancelled).append(") ").append(reconnectTask).toString());
                reconnectTask = null;
            } else
            {
                log("skipping cancelling of reconnect scheduler task");
            }
        }
    }

    /**
     * Opens a window by id, routes its child events to the given handler, then removes the
     * progress popup and shows the window.
     */
    private BaseWindow startOperation(int screenIndex, ChildListener screenHandler)
    {
        BaseWindow popup = WindowManager.openWindowById(screenIndex);
        WindowManager.setWindowListener(popup, screenHandler);
        runOperation(popup);
        return popup;
    }

    /**
     * Creates the single instance on first call. Most static entry points go through here, while
     * isConnected reads instance directly.
     */
    public static ConnectionManager getInstance()
    {
        if(instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    static void log(String message)
    {
        AppShell.getLogger().debug(formatLogMessage(message));
    }

    /**
     * Applies profile data from a social login. It asks for a generated nickname based on
     * nickName, and NickGenerateHandler then submits that as a nick change. Gender is set only
     * when it is not 0, and the avatar is sent only when a URL is given.
     */
    private static void configureProfile(String nickName, int gender, String avatarUrl)
    {
        AppShell.getLogger().debug("configuring user's profile");
        AppShell.getLogger().debug((new StringBuffer("nickName = ")).append(nickName).toString());
        AppShell.getLogger().debug((new StringBuffer("gender = ")).append(gender).toString());
        AppShell.getLogger().debug((new StringBuffer("avatarUrl = ")).append(avatarUrl).toString());
        
        RequestManager.requestNickname((new NickGenerateHandler()), null, nickName);

        if(gender != 0)
            UiNavigator.setGender(new GenderChangeHandler(), gender);
        // A failure while sending the avatar is logged and swallowed, so it does not propagate to
        // handleGrant.
        if(avatarUrl != null)
            try
            {
                AppShell.getLogger().debug("Sending avatar to server");
                AvatarManager.sendRequest(new AvatarChangeHandler(), null, avatarUrl);
            }
            catch(Throwable t)
            {
                AppShell.getLogger().error((new StringBuffer("Error set photo from social network: ")).append(t).toString());
                t.printStackTrace();
            }
    }

    /**
     * Stores the credentials before state 12 starts authentication. If the state is already 12,
     * the change is a no-op and no new attempt starts.
     */
    public static void loginWithCredentials(String login, String pass)
    {
        AppSettings.setLogin(login);
        AppSettings.setPassword(pass);
        setState(12);
    }

    /**
     * The progress popup is closed first with 1 passed to close2; onChildEvent disconnects only
     * when the popup's resultCode is 0.
     */
    private void runOperation(BaseWindow popup)
    {
        dismissProgress();
        WindowManager.showWindow(popup, true, WindowManager.animationOutFlag, true);
    }

    /**
     * Starts a connection run unless a listener is already waiting, so a second call before the
     * first run finishes changes nothing. retryConnection shows progress and then either connects
     * from state 0 or below or restarts a waiting reconnect.
     */
    public static void setFinishListener(Callback3 callback, boolean showTerms)
    {
        if(getInstance().finishListener == null)
        {
            skipAgreement = showTerms;
            getInstance().finishListener = callback;
            getInstance().retryConnection();
        }
    }

    static void logError(String message)
    {
        AppShell.getLogger().error(formatLogMessage(message));
    }

    /**
     * Deliberate disconnect. It marks the coming close as expected, stops any reconnect run and
     * its timer, and closes the network connection. It then enters state -1, which closes all
     * windows and drops the finish listener without calling it.
     */
    public static void disconnect2(boolean closeSession)
    {
        synchronized(FrameMgr.getLock())
        {
            log(">>> disconnect()");
            ProfileState.resume();
            disconnecting = true;
            getInstance().setReconnectFlag(false);
            NetworkManager.disconnect(closeSession);
            getInstance().changeState(-1);
            log("<<< disconnect()");
        }
    }

    /**
     * Counts as connected only when the network layer is connected and the state is 2, 21, -3, -2
     * or -4. During connect, service listing or the update check it returns false.
     */
    public static boolean isConnected()
    {
        return NetworkManager.isConnected() && (instance.state == -4 || instance.state == -2 || instance.state == 2 || instance.state == 21 || instance.state == -3);
    }

    private static String formatLogMessage(String message)
    {
        return (new StringBuffer("[ClientConnectionManager] ")).append(message).toString();
    }

    /**
     * Turning reconnect off also cancels any pending timer task and resets the paint mode. Turning
     * it on only sets the flag; startReconnect does the rest.
     */
    private void setReconnectFlag(boolean reconnectEnabled)
    {
        AppShell.getLogger().debug((new StringBuffer("set reconnect flag: ")).append(reconnectEnabled).toString());
        reconnecting = reconnectEnabled;
        if(!reconnectEnabled)
        {
            cancelReconnectTask();
            AppShell.resetPaintMode();
        }
    }

    /**
     * Example: with skipAgreement false and no saved credentials this returns false, and
     * checkConnectionAllowed then shows the registration prompt.
     */
    public static boolean canConnect()
    {
        return skipAgreement || AuthenticateManager.hasSavedCredentials();
    }

    /**
     * Runs after the agreement window closes, or when state 9 finds the agreement already
     * accepted. Accepted leads to state 24 (choose how to log in); otherwise the connection is
     * refused.
     */
    static void checkAgreement()
    {
        if(AppSettings.isAgreementAccepted())
        {
            log("agreement is accepted - let's check user registration");
            selectAuthMethod();
        } else
        {
            log("user didn't accept agreement - refusing client connection attempt");
            refuseConnection2();
        }
    }

    /**
     * Static entry to changeState on the singleton. Passing the current state does nothing.
     */
    public static void setState(int newState)
    {
        getInstance().changeState(newState);
    }

    /**
     * Names for log lines only. Codes not listed print as UNKNOWN_STATE[n].
     */
    private static String stateName(int state)
    {
        String message;
        switch(state)
        {
        default:
            message = (new StringBuffer("UNKNOWN_STATE[")).append(state).append("]").toString();
            break;
        case 24:
            message = "STATE_SELECT_AUTH_METHOD";
            break;
        case 25:
            message = "STATE_FACEBOOK_AUTH";
            break;
        case 26:
            message = "STATE_GP_AUTH";
            break;
        case 27:
            message = "STATE_JM_PURCHASE_TOURNAMENT_BONUS_REQUEST";
            break;
        case 28:
            message = "STATE_HAVE_JM_PURCHASE_TOURNAMENT_BONUS";
            break;
        case 4:
            message = "STATE_CHECK_UPDATE";
            break;
        case -1: 
            message = "STATE_CLIENT_CONNECTION_REFUSED";
            break;
        case 2:
            message = "STATE_START_AUTHENTICATION";
            break;
        case -3: 
            message = "STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME";
            break;
        case -2: 
            message = "STATE_CLIENT_CONNECTION_ESTABLISHED";
            break;
        case 21:
            message = "STATE_PRE_CLIENT_CONNECTION_ESTABLISHED";
            break;
        case 8:
            message = "STATE_WAIT_AUTHENTICATION";
            break;
        case 9:
            message = "STATE_WAIT_AGREEMENT_RESULT";
            break;
        case 12:
            message = "STATE_START_LOGIN";
            break;
        case 13:
            message = "STATE_REGISTRATION_COMPLETED";
            break;
        case 1:
            message = "STATE_START_CONNECTION";
            break;
        case -4: 
            message = "STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION";
            break;
        case 3:
            message = "STATE_REQUEST_AVAILABLE_SERVICES";
            break;
        case 14:
            message = "STATE_START_RECONNECT";
            break;
        case 15:
            message = "STATE_WAIT_NEXT_RECONNECT";
            break;
        case 0:
            message = "STATE_NONE";
            break;
        case 22:
            message = "STATE_SHOW_AUTHENTICATION_SCREEN";
            break;
        case 23:
            message = "STATE_SHOW_REGISTRATION_SCREEN";
            break;
        case 29:
            message = "STATE_VIP_STATUSES_REQUEST";
            break;
        case 30:
            message = "STATE_USER_VIP_STATUS_REQUEST";
            break;
        case 31:
            message = "STATE_CHIPS_GIFT_REQUEST";
            break;
        case 32:
            message = "STATE_JM_GIFT_REQUEST";
            break;
        case 33:
            message = "STATE_FIRST_BUY_BONUS_REQUEST";
            break;
        }
        return message;
    }

    public static void completeRegistration()
    {
        setState(13);
    }

    /**
     * During a reconnect run that is not a deliberate disconnect, a refusal schedules the next
     * attempt (state 14). Otherwise it disconnects without closing the session.
     */
    public static void refuseConnection2()
    {
        log("refuseConnection()");
        if(getInstance().reconnecting && !disconnecting)
        {
            setState(14);
        } else
        {
            log("disconnecting from the server");
            disconnect2(false);
        }
    }

    /**
     * Only while waiting for authentication (state 8) is the profile logged out and both stored
     * passwords cleared. In any other state nothing happens.
     */
    public static void clearCredentials()
    {
        if(getInstance().state == 8)
        {
            ProfileState.logout();
            AppSettings.setPassword("");
            AppSettings.setRegistrationPassword("");
        }
    }

    public static void disconnectNow()
    {
        disconnect2(false);
    }

    public static boolean checkConnectionAllowed()
    {
        boolean result;
        if(!canConnect())
        {
            ScreenFactory.createRegistrationPrompt();
            result = false;
        } else
        {
            result = true;
        }
        return result;
    }

    /**
     * The session is closed only for a suspended profile, which the guest path creates. The window
     * factory's logout runs in every case.
     */
    public static void logout()
    {
        if(ProfileState.isSuspended())
            disconnect2(true);
        WindowManager.getWindowFactory().onLogout();
    }

    public static void showAuthScreen()
    {
        setState(22);
    }

    public static void showRegistrationScreen()
    {
        setState(23);
    }

    public static void selectAuthMethod()
    {
        setState(24);
    }

    public static void startFacebookAuth()
    {
        setState(25);
    }

    public static void startGooglePlayAuth()
    {
        setState(26);
    }

    public static String getLoginMethod()
    {
        return getInstance().loginMethod;
    }

    /**
     * Only a reconnect waiting on its timer (state 15) is restarted. retryConnection then cancels
     * the timer and starts a fresh run, connecting at once with attempt count 1.
     */
    public static void onAppResume2()
    {
        log("onAppResume()");
        if(getInstance().state == 15)
        {
            log("restarting reconnect");
            getInstance().retryConnection();
        }
    }

    /**
     * From state 0 or below, a new connection starts with state 1. In state 15 the reconnect flag
     * is cleared, which cancels the timer, so startReconnect begins a fresh run. Any other state
     * only ensures the progress popup.
     */
    private void retryConnection()
    {
        ensureProgressShown();
        if(state <= 0)
        {
            changeState(1);
        } else
        if(state == 15)
        {
            setReconnectFlag(false);
            startReconnect();
        }
    }

    /**
     * Creates the popup only once. This object is its listener, so closing it reaches
     * onChildEvent.
     */
    private void ensureProgressShown()
    {
        if(progressIndicator == null)
            progressIndicator = WindowManager.createPopup("_loginprogresslabel", this, false);
    }

    /**
     * Ends a successful run: stops reconnecting, removes progress and calls the finish listener
     * once. Clearing the listener lets a later setFinishListener start a new run.
     */
    private void finishSession()
    {
        setReconnectFlag(false);
        dismissProgress();
        if(finishListener != null)
        {
            finishListener.onComplete();
            finishListener = null;
        }
    }

    /**
     * Performs the action of newState and follows chains. A case that sets newState and uses
     * continue enters that state in the same call; break in a case ends the switch, and the final
     * break ends the loop. Example: changeState(1) with the network already connected sets state
     * 1, then 2, and starts authentication. Cases that call setState or checkAgreement recurse
     * into this method.
     */
    final void changeState(int newState)
    {
        while(state != newState)
        {
            int prevState = state;
            state = newState;
            log((new StringBuffer("onStateChanged(): from ")).append(stateName(prevState)).append(" to ").append(stateName(newState)).toString());
            switch(newState)
            {
            case -2: 
                finishSession();
                break;

            case 1:
                disconnecting = false;
                // An existing connection skips straight to authentication. Otherwise connect is
                // called with this object as the callback.
                if(NetworkManager.isConnected())
                {
                    newState = 2;
                    continue;
                }
                NetworkManager.connect(this);
                break;

            case 2:
                log("starting authentication");
                // Authentication runs when credentials are saved or the profile is suspended (the
                // guest path). AuthenticationHandler receives the result.
                if(AuthenticateManager.hasSavedCredentials() || ProfileState.isSuspended())
                {
                    AuthenticateManager.authenticate(new AuthenticationHandler(this));
                } else
                {
                    log("login or password or both not exist");
                    // The agreement comes before the choice of login method (state 9).
                    newState = 9;
                    continue;
                }
                break;

            case 3:
                // Registers for the service list before requesting it.
                NetworkManager.addServiceListener(this);
                NetworkManager.requestAvailableServices();
                break;

            case 4:
                // The update check runs only when the update service is active; otherwise
                // authentication starts directly.
                if(UpdateManager.getInstance().active)
                {
                    log("update service is active - checking updates");
                    UpdateManager.requestUpdateInfo(this);
                } else
                {
                    log("update service is not active - let's try to authenticate");
                    newState = 2;
                    continue;
                }
                break;

            case 8:
                log("waiting for authentication");
                break;

            case 9:
                if(!AppSettings.isAgreementAccepted())
                {
                    // The agreement window is shown only while the progress popup still exists. If
                    // the user has closed it, the state stays 9 and nothing more happens here.
                    if(hasProgress())
                    {
                        log("user still waiting - showing agreement screen");
                        log("showing the agreement screen and waiting for user choise");
                        // The close of window 10 goes to AgreementHandler, which records
                        // acceptance and calls checkAgreement.
                        startOperation(10, new AgreementHandler(this));
                    } else
                    {
                        log("user is not waiting any more - skipping agreement screen showing");
                    }
                } else
                {
                    checkAgreement();
                }
                break;

            case 12:
                log("starting login attempt");
                ensureProgressShown();
                AuthenticateManager.authenticate(new LoginHandler(this));
                break;

            // Finished registration continues with authentication.
            case 13:
                newState = 2;
                continue;

            // Each entry to state 14 is one reconnect step. startReconnect either connects or
            // moves on to state 15.
            case 14:
                startReconnect();
                break;

            case 15:
                AppShell.setPaintFlag();
                break;

            // Refused: the finish listener is dropped without being called, and all windows close.
            case -1: 
                dismissProgress();
                if(finishListener != null)
                    finishListener = null;
                WindowManager.closeAllWindows();
                break;

            case 22:
                LoginScreen loginScreen = (LoginScreen)WindowManager.getWindowById(11);
                // Reuses window 11 if it is already registered. A new login screen is created and
                // shown only when none exists.
                if(loginScreen == null)
                {
                    loginScreen = new LoginScreen(new int[] {
                        6
                    }, "_loginscreen");
                    WindowManager.registerWindow(loginScreen, null);
                    runOperation(loginScreen);
                }
                break;

            case 23:
                // A new registration screen is created on every entry.
                LoginScreen registrationScreen = new LoginScreen(new int[] {
                    7
                }, "_registration");
                WindowManager.registerWindow(registrationScreen, null);
                runOperation(registrationScreen);
                break;

            case 25:
                // Records the login method and starts the provider's sign-in while the progress
                // popup is shown.
                loginMethod = socialFacebook;
                ensureProgressShown();
                FacebookAuth.initialize();
                break;

            case 26:
                loginMethod = socialGooglePlay;
                ensureProgressShown();
                GpAuthManager.signIn2();
                break;

            case 24:
                String authMethod = AppSettings.getAuthMethod();
                // equals is called on the constant, so a null saved method falls through to window
                // 32. A saved social method reaches its provider through a nested state change.
                if(socialFacebook.equals(authMethod))
                {
                    startFacebookAuth();
                    break;
                }
                if(socialGooglePlay.equals(authMethod))
                {
                    startGooglePlayAuth();
                    break;
                }
                // Login or guest (window 32); its close comes to onChildEvent.
                startOperation(32, this);
                break;

            case -3: 
                // Opens window 13 with FirstConnectionHandler, which is reached when a profile is
                // to be shown or set after login.
                startOperation(13, new FirstConnectionHandler(this));
                break;

            case -4: 
                // Both -4 (connected without authentication) and -2 end the run through
                // finishSession.
                finishSession();
                break;

            case 21:
                PreClientConnectionEstablishedHandler.start(29);
                break;

            case 29:
                // With the profile service inactive, the VIP requests are skipped and the flow
                // moves to the chips gift request (31).
                if(!ProfileManager.getInstance().active)
                {
                    newState = 31;
                    continue;
                }
                ProfileManager.requestNickChange(new VipStatusesHandler(this));
                break;

            case 30:
                if(!ProfileManager.getInstance().active)
                {
                    newState = 31;
                    continue;
                }
                ProfileManager.enqueueRequest(new UserVipStatusHandler(this), ProfileState.getRewardedVideoAppId());
                break;

            case 33:
                if(!BillingService.getInstance().active)
                {
                    AppShell.getLogger().debug("Action Service inactive - skipping first buy bonus request ");
                    newState = -2;
                    continue;
                }
                // The payment system name is sent only when billing is enabled in the config.
                String paymentSystem = AppConfig.isBillingEnabled() ? AppSettings.getPaymentSystemName() : "";
                BillingService.registerPurchaseResultHandler(new FirstBuyBonusHandler(this), paymentSystem);
                break;

            case 31:
                // With billing inactive, 31 chains to 33 and 33 chains to -2. So with both
                // services off, entering state 29 reaches -2 and finishSession in one call.
                if(!BillingService.getInstance().active)
                {
                    AppShell.getLogger().debug("Action Service inactive - skipping chips gift request ");
                    newState = 33;
                    continue;
                }
                BillingService.registerPurchaseHandler(2, new ChipsGiftHandler(this));
                break;

            case 32:
                BillingService.registerPurchaseHandler(1, new JmGiftHandler(this));
                break;

            case 28:
                // State 28 has no action of its own and ends the run as established (-2).
                newState = -2;
                continue;

            case 27:
                BillingService.registerBonusHandler(new TournamentBonusHandler(this));
                break;

            default:
                break;
            }
            break;
        }
    }

    /**
     * Called when access is granted. The set-profile flag is read again after the state change and
     * then cleared, so profile data from the login source is applied only once. The login prefix
     * picks the source: fb: and gp: use that provider's data, and any other login opens the manual
     * profile setup.
     */
    public final void handleGrant()
    {
        log("grantConnection()");
        // A new profile is set up (window 13) before the post-login requests go on.
        if(AppSettings.isShowProfileAfterLogin() || AppSettings.isSetProfileAfterLogin())
            setState(-3);
        else
            setState(21);
        if(AppSettings.isSetProfileAfterLogin())
        {
            AppSettings.setProfileAfterLogin(false);
            String login = AppSettings.getLogin();
            if(login.startsWith("fb:"))
            {
                String concatName = FacebookAuth.getNickLabel();
                String location = FacebookAuth.getLocationLabel();
                String pictureUrl = FacebookAuth.getPictureUrl();
                int gender = FacebookAuth.getGender();
                // Example: a nick label and a location label are joined with one space to form the
                // suggested nickname.
                configureProfile((new StringBuffer()).append(concatName).append(" ").append(location).toString(), gender, pictureUrl);
            } else
            if(login.startsWith("gp:"))
                configureProfile(GpAuthManager.getNickname(), GpAuthManager.getGender(), GpAuthManager.getAvatarUrl());
            else
                WindowManager.getWindowFactory().showProfileSetup();
        }
    }

    /**
     * Starts an attempt only while the reconnect flag is set, so a call arriving after the run was
     * cancelled does nothing. It records the start time used by the next wait calculation and
     * reconnects from state 1.
     */
    final void resumeReconnect()
    {
        if(getInstance().reconnecting)
        {
            log("onReconnectStarted()");
            reconnectStartTime = System.currentTimeMillis();
            AppShell.setPaintMode();
            changeState(1);
        } else
        {
            log("skipping onReconnectStarted(), cuz it's not reconnect now");
        }
    }

    /**
     * Handles closes (event 2) of the progress popup and of the login-method window 32. Other
     * events and windows are ignored.
     */
    @Override
    public final void onChildEvent(int event, View sender, View hint)
    {
        if(event == 2 && hint == progressIndicator)
        {
            // Cleared before the result check so later code sees no progress. A resultCode of 0 is
            // treated as the user giving up and disconnects.
            progressIndicator = null;
            log("progress destroyed");
            if(((BaseWindow)hint).resultCode == 0)
                disconnect2(false);
        } else
        if(event == 2 && hint.getTag() == 32)
        {
            // Login method window: 1 login screen, 2 guest (guest server, session without
            // registration), anything else refuses the connection.
            int result = ((BaseWindow)hint).resultCode;
            if(result == 1)
            {
                LoginScreen loginScreen2 = new LoginScreen(new int[] {
                    8
                }, "_loginscreen");
                WindowManager.registerWindow(loginScreen2, null);
                runOperation(loginScreen2);
            } else
            if(result == 2)
            {
                // The present connection closes as expected; the next one goes to the guest server.
                disconnecting = true;
                NetworkManager.disconnect(false);
                ProfileState.suspend();
                ensureProgressShown();
                changeState(1);
            } else
            {
                // Any other result refuses, which during a reconnect run schedules the next
                // attempt.
                refuseConnection2();
            }
        }
    }

    @Override
    public final void removeOperationClass(Class errorCode)
    {
        log((new StringBuffer("onAccept()operationHandler=")).append(errorCode).toString());
    }

    @Override
    public final void notifyOperationClass(Class errorCode, boolean isNetworkError)
    {
        log((new StringBuffer("onReject()operationHandler=")).append(errorCode).toString());
        // Only a rejected LoginStateListener operation refuses the connection; other rejections
        // are only logged.
        if(errorCode == LoginStateListener.class)
            refuseConnection2();
    }

    @Override
    public final void onLoginStateChanged(boolean errorCode)
    {
        log((new StringBuffer("checkApplicationUpToDateHandler()isUpToDate=")).append(errorCode).toString());
        // True (up to date) starts authentication; false refuses.
        if(errorCode)
        {
            log("app is up to date - let's try to authenticate");
            changeState(2);
        } else
        {
            log("app is not up to date (update is critical) - refusing the connection");
            refuseConnection2();
        }
    }

    @Override
    public final void onAvailableServices(int services[])
    {
        // The list is only logged; the flow goes on to the update check whatever it holds.
        log((new StringBuffer("availableServicesList()services=")).append(BattleshipUtils.intArrayToString(services)).toString());
        changeState(4);
    }

    @Override
    public final void onServiceAvailable(int serviceId)
    {
    }

    @Override
    public final void onServiceUnavailable(int serviceId)
    {
    }

    @Override
    public final void onConnected()
    {
        log("connectionCreateSuccess()");
        changeState(3);
    }

    @Override
    public final void onConnectionError(int errorCode)
    {
        log((new StringBuffer("connectionCreateFailed()resultId=")).append(errorCode).toString());
        // Read before refuseConnection2, because that call can set disconnecting through
        // disconnect2. The error is reported only for a connect that was neither part of a
        // reconnect run nor a deliberate disconnect.
        boolean flag = !reconnecting && !disconnecting;
        refuseConnection2();
        if(flag)
            NetworkManager.reportError(errorCode);
    }

    @Override
    public final void onConnectionClosed()
    {
        log("connectionClosed()");
        // An expected close only clears disconnecting. An unexpected close of an established
        // connection, or one during reconnect, starts reconnecting. In any other state, windows
        // close and the state drops to 0 first, because retryConnection connects only from state 0
        // or below.
        if(!disconnecting)
        {
            if(state == -2 || getInstance().reconnecting)
            {
                changeState(14);
            } else
            {
                WindowManager.closeAllWindows();
                changeState(0);
                retryConnection();
            }
        } else
        {
            disconnecting = false;
        }
    }

    /**
     * Lets state 9 tell whether the user is still waiting on the progress popup.
     */
    final boolean hasProgress()
    {
        return progressIndicator != null;
    }

    final void dismissProgress()
    {
        // Closes the popup with 1 and forgets it; does nothing when none is shown.
        if(progressIndicator != null)
        {
            progressIndicator.close2(1);
            progressIndicator = null;
        }
    }

    @Override
    public final void updateSender()
    {
    }

    static 
    {
        // Initial values. Each reconnect run replaces the attempt count and the start time.
        reconnectAttempt = 0;
        socialFacebook = "facebook";
        socialGooglePlay = "gp";
        lastMessage = null;
        reconnectStartTime = 0L;
    }
}
