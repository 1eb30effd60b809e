/*
 * Lets a user report a chat, with at most ten reports per calendar day. showIfAllowed checks a
 * stored count and last-report timestamp, and builds the screen only when the limit is not
 * reached. The constructor lays out a prompt, a comment field, an agreement checkbox and a send
 * button, then registers and shows the window. When send is pressed with the box ticked,
 * onChildEvent builds a plain-text report from the profile nick, the chat's status line, the
 * comment and the chat history. It sends that as a support message, raises the count, stamps the
 * time and queues a confirmation notice.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class AbuseReportScreen extends BaseWindow {

	private ChatScreen chat;
	private TextFieldItem commentField;
	private CheckBox agreeCheckbox;
	private Button sendCommand;

	private AbuseReportScreen(ChatScreen chat) {
		this.chat = chat;
		ContentPanel page = new ContentPanel();
		page.setSpacing(AppConfig.TIMER_STEP);
		View headline = new WrappedText("_abusecomment:");
		headline.setGravity(4);
		page.addChild(headline);
		commentField = new TextFieldItem();
		commentField.setMatchParentWidth(true);
		commentField.setGravity(4);
		commentField.setLabel("_abusecomment");
		page.addChild(commentField);
		agreeCheckbox = ScreenFactory.createCheckbox("_abuseagreement", false, true);
		agreeCheckbox.setGravity(4);
		page.addChild(agreeCheckbox);
		agreeCheckbox.toggleOnTap = true; // as the table list's tick: a tap ticks it without a focus first
		sendCommand = new Button("_abusesend");
		// The window gets this button's events in onChildEvent, which compares the sender against
		// this field.
		sendCommand.changeNotifier = this;
		sendCommand.setGravity(3);
		page.addChild(sendCommand);
		ScreenFactory.getCachedBar(-14);
		initializeWithText(page, "_abuse", 362, -14, true);
		deactivate();
		WindowManager.registerWindow(this, changeNotifier);
		WindowManager.showWindowById(362, false, 16, true);
	}

	public static void showIfAllowed(ChatScreen chat) {
		int reportCount = 0;
		long timestamp = AppSettings.getLong(AppSettings.baseSettingsName, "1.0.0", "abusetimestamp", 0L);
		long nowMillis = System.currentTimeMillis();
		// 86400000 ms is 24 hours, so a last report older than that always starts a fresh count
		// and leaves reportCount at 0.
		if (nowMillis - timestamp >= 86400000) {
			AppSettings.setInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", 0);
		} else {
			Calendar calendar = Calendar.getInstance();
			// Field 5 is Calendar.DAY_OF_MONTH; within 24 hours, a matching day means the same
			// calendar day. Example: last report at 23:00 and now 09:00 the next day, so the count
			// is reset.
			int currentDay = calendar.get(5);
			calendar.setTime(new Date(timestamp));
			if (currentDay == calendar.get(5)) {
				reportCount = AppSettings.getInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", 0);
			} else {
				AppSettings.setInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", 0);
			}
		}
		if (reportCount >= 10) {
			WindowManager.createDialogWithListener("_abuse", TextUtils.formatWith("_abusesexpired", (Object) "10"), null);
		} else {
			new AbuseReportScreen(chat);
		}
	}

	@Override
	public final void onChildEvent(int event, View child, View sender) {
		// Event 8 closes without sending; pressing send with the box unticked does nothing.
		if (event == 8) {
			close2(0);
		} else if (sender.equals(sendCommand) && agreeCheckbox.isChecked()) {
			String userComment = commentField.getText();
			String chatOpponent = chat.statusLine.text;
			String conversationHistory = chat.getHistoryText();
			StringBuffer fullMessage = new StringBuffer();
			fullMessage.append(new StringBuffer("From: ").append(ProfileState.getNick()).append("\n").toString());
			fullMessage.append(new StringBuffer("Opponent/chat: ").append(chatOpponent).append("\n").toString());
			fullMessage.append(new StringBuffer("Comment: ").append(userComment).append("\n").toString());
			fullMessage.append("Log: \n").append(conversationHistory);
			IMService.sendSupportMessage(fullMessage.toString());
			// Count and timestamp change only after a send, so the 24-hour window runs from the
			// latest report.
			int newReportCount = AppSettings.getInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", 0) + 1;
			AppSettings.setInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", newReportCount);
			AppSettings.setLong(AppSettings.baseSettingsName, "1.0.0", "abusetimestamp", System.currentTimeMillis());
			close2(0);
			// Queues the localized confirmation for the status ticker instead of opening a dialog.
			ResourceCache.preload("_abusesent");
		}
	}

	@Override
	protected final void handleCommand(int command) {
	}
}
