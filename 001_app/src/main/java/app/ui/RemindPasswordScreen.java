/*
 * Window where the user enters a login and asks for a password reminder. The button (tag 2) and
 * event type 7 both call RequestManager.requestInviteCode with the field's text and the current
 * locale, with this window as callback; onRegistrationComplete then shows a sent, user-not-found
 * or error dialog. Event 8 closes the window with 0.
 */
package app.ui;

import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.AppShell;
import app.ui.BaseWindow;
import app.ui.ChildListener;
import app.ui.ContainerGroup;
import app.ui.Defaults;
import app.ui.ErrorDetail2;
import app.ui.FrameMgr;
import app.ui.ProfileState;
import app.ui.RequestManager;
import app.ui.ScreenFactory;
import app.ui.TextFieldItem;
import app.ui.TextLabel;
import app.ui.View;
import app.ui.ViewGroup;
import app.ui.WindowManager;
import app.ui.WrappedText;

public final class RemindPasswordScreen extends BaseWindow implements df {

	public RemindPasswordScreen() {
		super();
		// The field is two thirds of the frame width, e.g. 320 on a 480-wide frame.
		int fieldWidth = FrameMgr.getWidth() * 2 / 3;
		ContentPanel content = ScreenFactory.createRowContainer();
		content.setFlag(2, true);
		content.addChild(new WrappedText("_logininfo"));
		ViewGroup loginRow = new ContentPanel();
		View loginLabel = new TextLabel("_loginlabel:");
		loginLabel.setGravity(20);
		loginRow.addChild(loginLabel);
		// The field starts with the stored login, with AppConfig.maxAlpha as its maximum size.
		this.emailField = new TextFieldItem(AppSettings.getLogin());
		this.emailField.setMaxSize(AppConfig.maxAlpha);
		this.emailField.setInputMode(1);
		this.emailField.setLabel("_logintitle");
		((View)this.emailField).setGravity(33);
		((View)this.emailField).setWidth(fieldWidth);
		loginRow.addChild(this.emailField);
		content.addChild(new ContainerGroup(loginRow));
		
		ViewGroup buttonRow = new ContentPanel();
		View remindBtn = ScreenFactory.createItem("_remindpassword", -2);
		remindBtn.setTag(2);
		remindBtn.changeNotifier = this;
		remindBtn.setGravity(3);
		buttonRow.addChild(remindBtn);
		content.addChild(new ContainerGroup(buttonRow));
		ScreenFactory.getCachedBar(-11);
		// Top padding becomes the header height, the other sides keep their values, before
		// initializeWithText lays out the content.
		this.setPadding(paddingLeft, Defaults.getHeaderHeight(), paddingRight, paddingBottom);
		this.initializeWithText(content, "_recoverscrlabel", 18, -11, true);		
	}

	@Override
	public void removeOperationClass(Class cls) {
	}

	@Override
	public void notifyOperationClass(Class cls, boolean notify) {
		AppShell.getLogger().debug("remind password request - reject");
	}
	
	@Override
	public void onChildEvent(int eventType, View source, View target) {
		switch(eventType) {
		case 1: {
			// Only tag 2 acts; clicks on other children are ignored.
			switch(target.getTag()) {
			case 2: {
				RequestManager.requestInviteCode(this, this.emailField.getText(), ProfileState.getLocale());
				return;
			}
			default: {
				return;
			}
			}
		}
		case 7: {
			RequestManager.requestInviteCode(this, this.emailField.getText(), ProfileState.getLocale());
			break;
		}
		case 8: {
			this.close2(0);
			break;
		}
		}
	}
	
	@Override
	public void onRegistrationComplete(ErrorDetail2 detail) {
		switch(detail.code) {
		// Code 1 means the reminder was sent and 9 that no user matches; any other code shows the
		// server's message.
		case 1: {
			WindowManager.createDialogWithListener("_recoverscrlabel", "_recoverpasswordsent", null);
			break;
		}
		case 9: {
			WindowManager.createDialogWithListener("_usernotfound", "_usernotfounderrortext", null);
			break;
		}
		default: {
			WindowManager.createErrorDialog(detail.message, (ChildListener)null);
			break;
		}
		}
	}
	
	@Override
	protected void handleCommand(int actionId) {
	}
	
	private TextFieldItem emailField;

}
