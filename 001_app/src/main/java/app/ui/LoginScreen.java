/*
 * Builds one of four login-related forms chosen by a frame type and turns their clicks into login,
 * registration, password reminder, social sign-in or navigation actions. Buttons carry action ids
 * as tags; onChildEvent passes a clicked tag, or a child window's result code, to handleCommand2,
 * which runs the action. E-mail registration validates the form, stores the values and starts a
 * nickname request with a RegistrationRequest, whose handlers may reopen the captcha through
 * showConfirmation and re-run action 8. The screen registers with AuthenticateManager on
 * construction, and close2 removes it, in some modes before routing to another screen.
 */
package app.ui;

import app.ui.AppConfig;
import app.ui.AppContext;
import app.ui.AppSettings;
import app.ui.AppShell;
import app.ui.AuthenticateManager;
import app.ui.SpriteSheet;
import app.ui.BaseWindow;
import app.ui.Button;
import app.ui.CaptchaScreen;
import app.ui.ClipRenderer;
import app.ui.ComponentFactory;
import app.ui.ConnectionManager;
import app.ui.ContainerGroup;
import app.ui.Defaults;
import app.ui.FocusTracker;
import app.ui.FontStyle;
import app.ui.FrameMgr;
import app.ui.GoogleAccountHelper;
import app.ui.ImageItem;
import app.ui.LoginScreenTapListener;
import app.ui.NickGenerationCallback;
import app.ui.ProfileState;
import app.ui.ProgressCallback;
import app.ui.RegistrationRequest;
import app.ui.RequestManager;
import app.ui.RequestService;
import app.ui.ResourceLoader;
import app.ui.ScreenFactory;
import app.ui.SwitchToRegistrationAction;
import app.ui.TextFieldItem;
import app.ui.TextUtils;
import app.ui.View;
import app.ui.ViewGroup;
import app.ui.WindowManager;
import app.ui.WrappedText;

public final class LoginScreen extends BaseWindow implements ProgressCallback {

    /**
     * Only viewTypes[0] is read, since the loop below runs once; types 5 to 8 each build a
     * different section and any other value throws.
     */
    public LoginScreen(int[] viewTypes, String locId) {
        super();
        int titleBarType = -14;
        // Frame type 8 uses title bar -17 instead of -14; the same value is passed to
        // initializeWithText at the end.
        if (viewTypes[0] == 8) {
            titleBarType = -17;
        }

        ScreenFactory.getCachedBar(titleBarType);
        ViewGroup rowContainer = ScreenFactory.createRowContainer();
        
        for(int i = 0; i <= 0; ++i) {
            View child = null;
            this.frameType = viewTypes[i];
            if (this.frameType == 5) {
                // Frame 5 is a single button whose text depends on whether the stored login is an
                // e-mail address; its tag 3 opens the matching explanation dialog.
                child = ComponentFactory.createButton(ComponentFactory.hasEmailAddress() ? "_regpassemailnotreceived" : "_regpasssmsnotreceived", 3);
                child.changeNotifier = this;
            } else {
                String accountName;
                String login;
                if (this.frameType == 6) {
                    ContentPanel topSection = new ContentPanel();
                    topSection.setMatchParentWidth(true);
                    topSection.setBackgroundColor(AppConfig.defaultBackground);
                    // Vertical gaps are 15% of the avatar size, e.g. 15 for a size of 100; the
                    // password row is spaced twice that.
                    int spacing = (int)(AppConfig.getAvatarSize() * 0.15);
                    topSection.addChild(ScreenFactory.createTitledPanel("_loginbtnlabel:"));
                    this.loginField = ComponentFactory.createOptionField(topSection, "_loginlabel:", null, 0);
                    login = AppSettings.getLogin();
                    // An empty stored login is filled from the device's Google account name when
                    // AppConfig.isAndroidMarket() holds and a name is returned.
                    if ("".equals(login) && AppConfig.isAndroidMarket()) {
                        accountName = GoogleAccountHelper.getGoogleAccountName();
                        if (accountName != null) {
                            login = accountName;
                        }
                    }

                    this.loginField.setText(login);
                    ContentPanel passWrapper = new ContentPanel();
                    passWrapper.setPadding(0, spacing * 2, 0, 0);
                    // The field is created with the saved login password as its text.
                    this.passwordField = ComponentFactory.createLabeledInput(passWrapper, "_passlabel:", AppSettings.getPassword());
                    this.passwordField.setInputMode(65536);
                    topSection.addChild(passWrapper);
                    View okBtn = ComponentFactory.createButton("OK", 7);
                    okBtn.minWidth = this.buttonWidth;
                    okBtn.changeNotifier = this;
                    ContentPanel btnWrapper = new ContentPanel();
                    btnWrapper.setPadding(0, spacing, 0, spacing);
                    btnWrapper.addChild(okBtn);
                    // A forgotten password: the reminder window (18).
                    View remindBtn = ComponentFactory.createButton("_remindpassword", 2);
                    remindBtn.changeNotifier = this;
                    btnWrapper.addChild(remindBtn);
                    topSection.addChild(btnWrapper);
                    child = topSection;
                } else if (this.frameType == 7) {
                    ContentPanel topSection = new ContentPanel();
                    topSection.setMatchParentWidth(true);
                    topSection.setBackgroundColor(AppConfig.defaultBackground);
                    topSection.addChild(ScreenFactory.createTitledPanel("_registration:"));
                    int spacing = (int)(AppConfig.getAvatarSize() * 0.15);
                    this.loginField = ComponentFactory.createOptionField(topSection, "_loginlabelregistration:", null, 0);
                    login = AppSettings.getLogin();
                    // Here the Google account name is used only while ConnectionManager.allowed is
                    // false, and the flag is cleared right after the login is set.
                    if ("".equals(login) && AppConfig.isAndroidMarket() && !ConnectionManager.allowed) {
                        accountName = GoogleAccountHelper.getGoogleAccountName();
                        if (accountName != null) {
                            login = accountName;
                        }
                    }

                    this.loginField.setText(login);
                    ConnectionManager.allowed = false;
                    ContentPanel passWrapper = new ContentPanel();
                    passWrapper.setPadding(0, spacing * 2, 0, 0);
                    // Registration uses the separately stored registration password, not the login
                    // password.
                    this.passwordField = ComponentFactory.createLabeledInput(passWrapper, "_registerpasslabel:", AppSettings.getRegistrationPassword());
                    topSection.addChild(passWrapper);
                    this.passwordField.setInputMode(65536);
                    // The nickname row is built but never attached to the section.
                    ContentPanel nickWrapper = new ContentPanel();
                    nickWrapper.setPadding(0, spacing * 2, 0, 0);
                    // MIN_NICK_LENGTH and LIST_LIMIT are filled into the placeholders of
                    // _nickfmtinfo to form the field's label.
                    String[] fmt = new String[]{String.valueOf(AppConfig.MIN_NICK_LENGTH), String.valueOf(AppConfig.LIST_LIMIT)};
                    this.nickField = ComponentFactory.createInputField(nickWrapper, TextUtils.formatPlaceholders("_nickfmtinfo", fmt, true), null);
                    // Tag 8 runs the e-mail and password validation in handleCommand2.
                    View regBtn = ComponentFactory.createButton("_registration", 8);
                    regBtn.minWidth = this.buttonWidth;
                    regBtn.changeNotifier = this;
                    ContentPanel btnWrapper = new ContentPanel();
                    btnWrapper.setPadding(0, spacing, 0, spacing);
                    btnWrapper.addChild(regBtn);
                    topSection.addChild(btnWrapper);
                    child = topSection;
                } else if (this.frameType == 8) {
                    // Frame 8 is the entry screen: a header, the logo, optional Google and
                    // Facebook buttons, then login, registration and a hidden server configuration
                    // button.
                    ContentPanel topSection = new ContentPanel();
                    child = topSection;
                    topSection.setMatchParentWidth(true);
                    topSection.setBackgroundColor(AppConfig.defaultBackground);
                    ViewGroup logoTitle = new ViewGroup();
                    logoTitle.setForeground(new ClipRenderer(Defaults.headerBackground));
                    logoTitle.minHeight = AppConfig.getAvatarSize();
                    WrappedText logoLbl = new WrappedText("_loginscreen");
                    logoLbl.setGravity(3);
                    logoLbl.setOutlineProvider(FontStyle.getMediumPlain());
                    logoLbl.textColor = AppConfig.hoverColor;
                    topSection.addChild(logoTitle.appendChild(logoLbl));
                    WindowManager.refreshMainScreen();
                    View logoImg = new ImageItem(ResourceLoader.getSprite(AppContext.logoImage));
                    logoImg.setGravity(3);
                    topSection.addChild(logoImg);
                    int spacing = (int)(AppConfig.getAvatarSize() * 0.15);
                    // Social buttons appear only when AppConfig.isAndroidMarket() is true; tag 11
                    // starts Google Play auth and tag 10 Facebook auth.
                    if (AppConfig.isAndroidMarket()) {
                        ContentPanel socialRow = new ContentPanel();
                        socialRow.setPadding(0, spacing, 0, spacing);
                        socialRow.setSpacing(spacing * 2);
                        topSection.addChild(socialRow);
                        Button googleBtn = ComponentFactory.createButton("Google+", 11);
                        googleBtn.setPadding(0, 0, 0, 0);
                        googleBtn.changeNotifier = this;
                        // The sprite background is removed so the icon sits on the plain default
                        // background colour.
                        googleBtn.setBackground((SpriteSheet) null);
                        googleBtn.setBackgroundColor(AppConfig.defaultBackground);
                        googleBtn.setIcon(new ImageItem(ResourceLoader.getSprite(AppContext.googleIcon)));
                        socialRow.addChild(googleBtn);
                        Button fbBtn = ComponentFactory.createButton("Facebook", 10);
                        fbBtn.setPadding(0, 0, 0, 0);
                        fbBtn.changeNotifier = this;
                        fbBtn.setBackground((SpriteSheet) null);
                        fbBtn.setBackgroundColor(AppConfig.defaultBackground);
                        fbBtn.setIcon(new ImageItem(ResourceLoader.getSprite(AppContext.facebookIcon)));
                        socialRow.addChild(fbBtn);
                    }

                    topSection.addChild(ScreenFactory.createTitledPanel("_throughjagplay:"));
                    // Tag 12 closes with 3, which then shows the authentication screen.
                    View loginBtn = ComponentFactory.createButton("_loginbtnlabel", 12);
                    ContentPanel entryRow = new ContentPanel();
                    entryRow.setPadding(0, spacing, 0, spacing);
                    entryRow.addChild(loginBtn);
                    loginBtn.minWidth = this.buttonWidth;
                    loginBtn.changeNotifier = this;
                    topSection.addChild(entryRow);
                    // Registration by e-mail (frame 7, state 23) starts here.
                    View regBtn = ComponentFactory.createButton("_registration", 15);
                    ContentPanel regRow = new ContentPanel();
                    regRow.setPadding(0, spacing, 0, spacing);
                    regRow.addChild(regBtn);
                    regBtn.minWidth = this.buttonWidth;
                    regBtn.changeNotifier = this;
                    topSection.addChild(regRow);
                    // Tag 14 opens window 330; the button starts hidden until countTap reveals it.
                    this.configButton = ComponentFactory.createButton("Change server\nconfiguration", 14);
                    ContentPanel cfgRow = new ContentPanel();
                    cfgRow.setPadding(0, spacing, 0, spacing);
                    cfgRow.addChild(this.configButton);
                    this.configButton.minWidth = this.buttonWidth;
                    this.configButton.changeNotifier = this;
                    this.configButton.setLayoutVisible(false);
                    topSection.addChild(cfgRow);
                    // Taps on the logo also feed countTap through LoginScreenTapListener.
                    new FocusTracker(logoImg, new LoginScreenTapListener(this), true);
                }
            }

            // Reached only for frame types other than 5 to 8, since each of those branches sets
            // child.
            if (child == null) {
                throw new RuntimeException("[LoginScreen] Error! Unknown frame type: " + this.frameType);
            }

            rowContainer.addChild(child);
        }

        this.initializeWithText(rowContainer, locId, 11, titleBarType, true);
        // close2 removes this listener on every path.
        AuthenticateManager.addListener(this);
    }

    @Override
    protected void handleCommand(int actionId) {
    }

    @Override
    public void onChildEvent(int requestId, View source, View extra) {
        // The base class sees every event first; type 1 carries the clicked button in extra, type
        // 2 a finished child window whose resultCode is used as an action id, and type 8 closes
        // the screen.
        super.onChildEvent(requestId, source, extra);
        switch(requestId) {
        case 1:
            this.handleCommand2(extra.getTag());
            break;
        case 2:
            this.handleCommand2(((BaseWindow)extra).resultCode);
            break;
        case 8:
            // Frames 6 and 7 close with 4, returning to auth method selection; all others close
            // with 2, which refuses the connection.
            if (this.frameType == 7) {
                this.close2(4);
            } else if (this.frameType == 6) {
                this.close2(4);
            } else {
                this.close2(2);
            }
        }

    }

    @Override
    protected void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Each time the registration frame becomes active without a known country, a country
        // request is sent.
        if (active && this.frameType == 7 && ProfileState.getCountry() == null) {
            RequestService.requestCountry(RequestService.defaultCallback);
        }

    }

    @Override
    public boolean dispatchKeyUp(int keyCode) {
        // Key 35 counts toward the ten-tap reveal and is consumed; other keys go to the base
        // class.
        if (keyCode == 35) {
            this.countTap();
            return true;
        } else {
            return super.dispatchKeyUp(keyCode);
        }
    }

    @Override
    public void onProgressChanged(int percentage) {
    }

    protected void handleCommand2(int actionId) {
        String pwd;
        // Actions 1, 4, 9 and 13 are not tags of any button built here, so they arrive as a child
        // window's resultCode through event type 2.
        switch(actionId) {
        case 1:
            // Uses the stored login but the password currently typed in the field.
            ConnectionManager.loginWithCredentials(AppSettings.getLogin(), this.passwordField.getText());
            break;
        case 2:
            WindowManager.showWindow(WindowManager.openWindowById(18), false, WindowManager.animationOutFlag, true);
            break;
        case 3:
            WindowManager.createDialogWithListener("_registration", ComponentFactory.hasEmailAddress() ? "_regpassemailnotreceivedtext" : "_regpasssmsnotreceivedtext", null);
            break;
        case 4:
            // The screen is closed before the stored credentials are cleared.
            this.close2(0);
            ConnectionManager.clearCredentials();
            break;
        case 7:
            String login = this.loginField.getText();
            pwd = this.passwordField.getText();
            // Both fields must be non-empty; nothing is trimmed, so a lone space passes.
            if (login.length() != 0 && pwd.length() != 0) {
                ConnectionManager.loginWithCredentials(login, pwd);
            } else {
                WindowManager.createDialogWithListener("_err", "_enterloginandpass", null);
            }
            break;
        case 8:
            String email = this.loginField.getText();
            pwd = this.passwordField.getText();
            boolean emailValid = false;
            // Validation runs on the trimmed address; the entered text is what gets stored.
            if (email != null && email.length() != 0 && email.indexOf("@") != -1) {
                String trimmed = email.trim();
                String reversed = (new StringBuffer(trimmed)).reverse().toString();
                int length = trimmed.length();
                int atIndex = trimmed.indexOf("@");
                int dotIndex = reversed.indexOf(".");
                String lhv = trimmed.substring(0, atIndex);
                String rhv = trimmed.substring(atIndex + 1, length);
                if (lhv.length() != 0 && rhv.length() != 0) {
                    emailValid = true;

                    // Two consecutive dots anywhere in the address make it invalid.
                    for(int i = 0; trimmed.length() - 1 > i; ++i) {
                        char currentChar = trimmed.charAt(i);
                        char nextChar = trimmed.charAt(i + 1);
                        if (currentChar == '.' && nextChar == '.') {
                            emailValid = false;
                        }
                    }

                    if (trimmed.charAt(atIndex - 1) == '.' || trimmed.charAt(0) == '.' || trimmed.charAt(atIndex + 1) == '.' || rhv.indexOf("@") != -1 || dotIndex < 2) {
                        emailValid = false;
                    }
                }
            }

            if (!emailValid) {
                WindowManager.createDialogWithListener("_err", "_emailinvalid", null);
            } else if (pwd == null || pwd.length() < 4 || pwd.length() > 16) {
                WindowManager.createDialogWithListener("_err", "_passwordinvalid", null);
            } else {
                // The entered values are saved before the request is sent; an empty saved captcha
                // is passed as null.
                AppSettings.setLogin(email);
                AppSettings.setRegistrationPassword(pwd);
                String captchaInput = AppSettings.getCaptchaString();
                if ("".equals(captchaInput)) {
                    captchaInput = null;
                }

                // The password goes in twice, as password and confirmation, and the captcha text
                // fills the constructor's last slot; RegistrationRequest sends the registration
                // itself once a nickname comes back.
                RequestManager.requestNickname(new RegistrationRequest(this, email, pwd, pwd, captchaInput), email, null);
            }
            break;
        case 9:
            // Replaces the password with 5 to 8 random digits.
            this.passwordField.setText(ComponentFactory.generateRandomDigits());
            break;
        case 10:
            ConnectionManager.startFacebookAuth();
            break;
        case 11:
            ConnectionManager.startGooglePlayAuth();
            break;
        case 12:
            this.close2(3);
            break;
        case 13:
            String emailField = this.loginField.getText();
            // An empty login skips the request; a successful result fills nickField through
            // NickGenerationCallback.
            if (!"".equals(emailField)) {
                RequestManager.requestNickname(new NickGenerationCallback(this), emailField, null);
            }
            break;
        case 15:
            this.close2(5);
            break;
        case 14:
            WindowManager.showWindow(WindowManager.openWindowById(330), false, WindowManager.animationOutFlag, true);
        }

    }

    // Ten presses less than 250 ms apart reveal the server configuration button.
    void countTap() {
        // configButton exists only for frame 8, so taps elsewhere do nothing.
        if (this.configButton != null) {
            long currentTime = System.currentTimeMillis();
            // The first tap always resets because lastTapTime starts at 0; a gap above 250 ms
            // restarts the count at 1, and only the tenth quick tap reveals the button, which then
            // stays visible.
            if (currentTime - this.lastTapTime > 250L) {
                this.tapCount = 0L;
            }

            ++this.tapCount;
            if (this.tapCount == 10L) {
                this.configButton.setLayoutVisible(true);
            }

            this.lastTapTime = currentTime;
        }

    }

    @Override
    public void close2(int mode) {
        try {
            // Modes 3, 4 and 5 remove the listener and close before routing to the next screen,
            // then return; mode 2 refuses the connection and, like any other mode, ends in the
            // common close below.
            switch(mode) {
            case 2:
                ConnectionManager.refuseConnection2();
                break;
            case 3:
                AuthenticateManager.removeListener(this);
                super.close2(mode);
                ConnectionManager.showAuthScreen();
                return;
            case 4:
                AuthenticateManager.removeListener(this);
                super.close2(mode);
                ConnectionManager.selectAuthMethod();
                return;
            case 5:
                AuthenticateManager.removeListener(this);
                super.close2(mode);
                ConnectionManager.showRegistrationScreen();
                return;
            }
        } catch (Throwable t) {
            AppShell.getLogger().debug("LoginScreen.onDestroy(): " + t);
            t.printStackTrace();
        }

        AuthenticateManager.removeListener(this);
        super.close2(mode);
    }

    protected void showConfirmation() {
        // The captcha screen's submit stores the entered text and re-runs action 8 on this screen.
        CaptchaScreen captchaScreen = new CaptchaScreen(new SwitchToRegistrationAction(this));
        WindowManager.registerWindow(captchaScreen, null);
        WindowManager.showWindow(captchaScreen, false, WindowManager.animationOutFlag, true);
    }

    @Override
    public void onComplete() {
        // Completion reported through ProgressCallback closes with 1.
        this.close2(1);
    }

    private TextFieldItem loginField;
    private TextFieldItem passwordField;
    /**
     * Package-private so NickGenerationCallback can write the returned nickname into it.
     */
    TextFieldItem nickField;
    long lastTapTime;
    long tapCount;
    /**
     * Button width is AppConfig.padding percent of the frame width, e.g. 240 for 50 on a 480-wide
     * frame.
     */
    private int buttonWidth = FrameMgr.getWidth() * AppConfig.padding / 100;
    /**
     * Set in the constructor from viewTypes[0] and checked again by the event handlers.
     */
    private int frameType;
    private Button configButton;
}
