/*
 * Window that offers a guest button and a login button and closes with a result code encoding the
 * choice. Clicks arrive in onChildEvent, whose event type 1 hands the clicked button's tag to
 * handleCommand.
 */
package app.ui;

import app.ui.BaseWindow;
import app.ui.Button;
import app.ui.LayoutUtil;
import app.ui.ScreenFactory;
import app.ui.View;
import app.ui.ViewGroup;
import app.ui.WrappedText;

public final class LoginMethodScreen extends BaseWindow {
    public LoginMethodScreen() {
        ScreenFactory.getCachedBar(-22);
        ViewGroup container = ScreenFactory.createRowContainer();
        WrappedText alias = new WrappedText("_selectlogindescr");
        Button registerBtn = ScreenFactory.createSizedItem("_guestloginbtnlabel", 1, 3);
        registerBtn.changeNotifier = this;
        registerBtn.setEnabledState(true);
        registerBtn.setHighlighted(true);
        Button loginBtn = ScreenFactory.createSizedItem("_loginbtnlabel", 2, 3);
        loginBtn.changeNotifier = this;
        // The login button is appended before the guest button, although the guest button is
        // created first and is the highlighted one.
        container.appendChild(alias).appendChild(loginBtn).appendChild(registerBtn);
        this.initializeWithText(LayoutUtil.applyDefaultBounds(container), "_selectloginmethodcaption", 32, -14, true);
    }

    @Override
    protected void handleCommand(int position) {
        // Tag 1 closes with 2 and tag 2 closes with 1; any other tag leaves the window open.
        if (position == 1) {
            this.close2(2);
        } else if (position == 2) {
            this.close2(1);
        }
    }

    @Override
    public void onChildEvent(int eventType, View source, View target) {
        // Event 8 closes with 0 without going through handleCommand.
        if (eventType == 8) {
            this.close2(0);
        } else if (eventType == 1) {
            this.handleCommand(target.getTag());
        }

    }
}
