/*
 * Shows one chat as a scrolling list of labels above an input row, and keeps that list in step
 * with the chat it listens to. setChat detaches the old chat, replays the new chat's stored
 * messages and registers this screen as a listener. After that, onMessage and onResult add lines
 * through appendLine, which formats them, splits out links, trims old rows and scrolls, all under
 * FrameMgr's lock. setPresence swaps the input row for a placeholder as the connection changes,
 * and saveDraft keeps unsent text on the chat for the next setChat.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class ChatScreen extends Container implements
		CommandListener, ChildListener, KeyListener,
		ActionCallback, ChatListener, ResultListener4
{
	private TextFieldItem inputField;

	private ContentPanel messageList = new ContentPanel();

	/**
	 * Font for lines without a sender; while null, those lines use the container's own font (see
	 * currentStyle).
	 */
	private FontStyle customStyle = null;

	/**
	 * Set only from the constructor's loaded flag; while it is false, setPresence ignores every
	 * change, so no input row is built.
	 */
	private boolean visible = false;

	public boolean online = false;

	/**
	 * Starts false, so the constructor's setCompact(true) really applies; appendLine auto-scrolls
	 * only while this is true.
	 */
	private boolean compact = false;

	public int textColor = Config.CHAT_COLOR_C,
			highlightColor = Config.headerColor, eventColor = Config.chatPort;

	private GridView list;

	public ScrollPane scroller;

	private static String prefix = "/me ";

	public PrivateChat chat;

	TextLabel statusLine = new TextLabel();

	public boolean showTimestamps = true, showRoomEvents = true;

	/**
	 * Builds a one-column grid: its first cell holds the scrolling list and its second receives
	 * the input row or a placeholder. For rooms, presence comes from roomOnline in setChat rather
	 * than from the loaded flag.
	 */
	public ChatScreen(PrivateChat chat, boolean loaded)
	{
		setFillParent(true);

		list = new GridView(new int[] { -200 }, new int[] { -200, -201 });
		list.setFillParent(true);
		list.enabled = false;

		scroller = new ScrollPane(messageList, 0, 0);
		scroller.setChild(messageList);
		scroller.setFillParent(true);
		scroller.edgeFlags = 16;

		setChild(scroller);

		setCompact(true);

		// visible has to be set before setPresence runs, because setPresence does nothing while it
		// is false.
		visible = loaded;
		if (chat == null || !chat.isRoom())
			setPresence(loaded);

		setOutlineProvider(ResourceLoader.getFont(Colors.DEFAULT_FONT));
		setChat(chat);

		list.placeCell(scroller, 0, 0);

		statusLine.textColor = Defaults.SHOW_LABELS;

		setChild(list);
		keyHandler = new FocusTracker(list, this, false);
		keyHandler.enabled = false;
	}

	/**
	 * While this screen is shown, marks the chat read: close() drops its stored unread lines. It
	 * runs after every appended line and on every resize.
	 */
	private void leaveIfFocused()
	{
		if (FrameMgr.isVisibleToRoot(this))
			chat.close();
	}

	private boolean isRoomJoined()
	{
		return chat.isRoom() && ((ChatRoom) chat).offlineMode;
	}

	/**
	 * Builds one display line, optionally into the caller's buffer so getHistoryText can chain
	 * lines. Without timestamps, nick "bob" and "hi" give "bob: hi", and "/ME waves" gives "***bob
	 * waves". An empty nick never gets the action form, so "/me waves" stays as it is. With
	 * timestamps the bracketed time comes first, as in "[t]bob: hi".
	 */
	public static StringBuffer formatMessage(String message, StringBuffer sb,
			String nick, long ts, boolean showTimestamps)
	{
		if (sb == null)
			sb = new StringBuffer();
		if (showTimestamps)
			sb.append(new StringBuffer().append('[').append(
					BattleshipUtils.formatTime(ts)).append(']'));
		boolean ctl = nick == null || nick.length() == 0;
		if (ctl || message.length() < prefix.length()
				|| !message.substring(0, prefix.length())
						.equalsIgnoreCase(prefix))
		{
			if (nick != null && nick.length() > 0)
				sb.append(nick).append(":");
			// Adds a space after a nick or a timestamp, but never at the start of a bare line.
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(message);
		}
		else
		{
			sb.append("***").append(nick).append(' ').append(
					message.substring(prefix.length()).trim());
		}
		return sb;
	}

	/**
	 * Adds one message as labels at the bottom of the list. ts is only compared to pick a colour,
	 * while time is the value that gets printed.
	 */
	private void appendLine(String message, String from, long ts, long time,
			boolean shouldScroll)
	{
		synchronized (FrameMgr.getLock())
		{
			boolean ctl = from == null || from.length() == 0;
			int color;
			FontStyle style;
			// tag of the added items: 1 for lines without sender, else 0 or 2 by sender id
			int aligh;
			if (ctl)
			{
				style = currentStyle();
				color = textColor;
				aligh = 1;
			}
			else
			{
				// ts carries ChatMessage.time, which PrivateChat fills with the parsed sender id,
				// so messages from that id get highlightColor.
				if (ts == ProfileState.getRewardedVideoAppId())
				{
					aligh = 0;
					color = highlightColor;
				}
				else
				{
					aligh = 2;
					color = eventColor;
				}
				style = this.outlineProvider;
			}

			ScrollPane sp = scroller;
			// Bottom of the scroll range before the append, lowered by the height of each row
			// trimmed from the top.
			int bottom = (sp != null) ? (sp.progressBar.maxValue) : 0;
			// The check runs before appending, so a message split into several labels can leave
			// more rows than Config.CHAT_TIMEOUT.
			while (messageList.childCount() >= Config.CHAT_TIMEOUT)
			{
				bottom -= messageList.getChild(0).bounds.height;
				messageList.removeChild(messageList.getChild(0));
			}
			TextLabel item;

			Vector items = UrlParser.parseLinks(formatMessage(message,
					null,
					from,
					time,
					showTimestamps)
					.toString());
			for (int i = 0; i < items.size(); i++)
			{
				item = (TextLabel) items.elementAt(i);
				item.setWrapText(false);
				item.setTag(aligh);
				if (!(item instanceof UrlLabelItem))
				{
					// Smiley codes are converted only in lines that have a sender.
					if (aligh != 1)
						item.setText(SmileyParser.encodeSmileys(item.text));
					item.setOutlineProvider(style);
					item.textColor = color;
				}
				messageList.appendChild(item);
			}
			// If the view was scrolled away from the bottom, or nothing was added, it keeps its
			// place through pendingOffset; otherwise the new last label is scrolled into view.
			if (shouldScroll && compact)
			{
				boolean overflown = (sp != null && sp.progressBar.maxValue != sp.progressBar.value);
				if (items.isEmpty() || overflown)
				{
					if (sp != null)
						sp.pendingOffset = bottom;
				}
				else
					((TextLabel) items.lastElement()).scrollIntoView();
			}
			leaveIfFocused();
		}
	}

	private void setStatusText(String text)
	{
		statusLine.setText(TextUtil.truncate(text, 11));
	}

	/**
	 * Sends only while online and only non-empty text; the result tells sendInput whether to clear
	 * the field.
	 */
	private boolean trySend(String message)
	{
		boolean sendSuccess;
		if (online && message.length() != 0)
		{
			IMService.sendMessage(chat, message);
			sendSuccess = true;
		}
		else
			sendSuccess = false;
		return sendSuccess;
	}

	/**
	 * Swaps the grid's second cell between the input row and a focusable placeholder. The field is
	 * created once and then kept, so its text survives going offline and back. Without Defaults.U,
	 * the field sits in a row with a send icon tagged 1 and a smiley icon tagged 2, and both
	 * report to onChildEvent.
	 */
	private void setPresence(boolean newOnline)
	{
		synchronized (FrameMgr.getLock())
		{
			if (visible && (this.online != newOnline))
			{
				this.online = newOnline;
				if (newOnline)
				{
					if (inputField == null)
					{
						inputField = new MessageInputForm();
						inputField.setMatchParentWidth(true);
					}
					inputField.changeNotifier = this;
					View view = inputField;
					if (!Defaults.U)
					{
						FocusedFrame frame = new FocusedFrame(Config.CHAT_COUNT);
						view = frame;
						view.setMatchParentHeight(false);
						View buttonView = ScreenFactory.createIconItem(
								ResourceLoader.getSprite(AppContext.J),
								0);
						buttonView.setTag(1);
						buttonView.changeNotifier = this;
						buttonView.setMatchParentHeight(true);
						View smileView = ScreenFactory.createIconItem(
								ResourceLoader.getSprite(AppContext.K),
								0);
						smileView.setTag(2);
						smileView.changeNotifier = this;
						smileView.setMatchParentHeight(true);
						frame.appendChild(inputField);
						frame.appendChild(buttonView);
						frame.appendChild(smileView);
						frame.appendChild(new ViewGroup());
					}
					list.placeCell(view, 0, 1);
					refreshCurrentScreen();
				}
				else if (inputField != null)
				{
					View prevView;
					if ((prevView = (View) inputField).changeNotifier == this)
						prevView.changeNotifier = null;
					View placeholder = new ViewGroup();
					placeholder.setFocusable(true);
					placeholder.setFlag(1, true);
					list.placeCell(placeholder, 0, 1);
					refreshCurrentScreen();
				}
			}
		}
	}

	private void refreshCurrentScreen()
	{
		View top = getTopParent();
		if (top != null && top instanceof BaseWindow)
			((BaseWindow) top).rebuildItems();
	}

	private FontStyle currentStyle()
	{
		return (customStyle == null) ? outlineProvider : customStyle;
	}

	/**
	 * Stops listening and leaves roomEntries, but keeps the chat field as it is.
	 */
	private void detachChat()
	{
		if (chat != null)
		{
			chat.removeListener(this);
			if (chat.isRoom())
				((ChatRoom) chat).roomEntries.removeElement(this);
		}
	}

	/**
	 * Events of type ChatTabsScreen.activeChatIndex from the input field, and any event from a
	 * view tagged 1, send the text. Tag 2 opens the smiley picker as a window owned by this
	 * screen. A type 2 event from the picker with resultCode 1 appends the chosen smiley to the
	 * input.
	 */
	@Override
	public final void onChildEvent(int type, View src, View dest)
	{
		if (dest == inputField && ChatTabsScreen.activeChatIndex == type
				|| dest.getTag() == 1)
		{
			sendInput();
		}
		else if (dest.getTag() == 2)
		{
			SmilePicker dlg = new SmilePicker();
			WindowManager.registerWindow(dlg, this);
			WindowManager.showWindow(dlg, false,
					WindowManager.animationOutFlag, true);
		}
		else if (type == 2
				&& dest instanceof SmilePicker)
		{
			SmilePicker smilePicker = (SmilePicker) dest;
			if (smilePicker.resultCode == 1)
				this.setInputText(smilePicker.selectedSmile);
		}
	}

	public final void setInputText(String selectedSmile)
	{
		inputField.appendText(selectedSmile);
	}

	private FocusTracker keyHandler;

	/**
	 * Refreshes room presence, then adds an event line only if room events are shown, offlineMode
	 * is off and the stored chatShowStatusesKey setting is true. flags 1 and 2 mean kicked and
	 * banned, and minor 1 means left. Any other minor except 2 means joined, but only when
	 * getOccupantCount(id) is zero.
	 */
	@Override
	public final void onResult(String id, ServiceDescriptor entry)
	{
		if (chat.isRoom())
		{
			ChatRoom room = (ChatRoom) chat;
			setPresence(room.roomOnline);

			if (entry != null
					&& showRoomEvents
					&& !isRoomJoined()
					&& ((Boolean) FrameMgr
							.getPersistStorage()
							.get2(Config.chatShowStatusesKey,
									Boolean.FALSE)).booleanValue())
			{
				String message = null;
				if (entry.flags == 1 && !isRoomJoined())
					message = "_roomkicked";
				else if (entry.flags == 2 && !isRoomJoined())
					message = "_roombanned";
				else if (entry.minor == 1)
					message = "_roomleft";
				else if (!(entry.minor == 1 || entry.minor == 2))
				{
					if (room.getOccupantCount(id) == 0)
						message = "_roomjoined";
				}
				if (message != null)
				{
					StringBuffer sb = new StringBuffer();
					// Uses the occupant's region when known, otherwise the resource part of id,
					// followed by the localized event text.
					ServiceDescriptor occupant = room.getEntry(id);
					appendLine(
							sb.append(occupant != null && occupant.region != null
									? occupant.region
									: IMService.getResourcePart(id))
									.append(' ')
									.append(Strings.localize(message))
									.toString(),
							null,
							0,
							System.currentTimeMillis(),
							true);
				}
			}
		}
	}

	/**
	 * Restyles every sender line; links and tag 1 lines keep their fonts.
	 */
	@Override
	public final void setOutlineProvider(FontStyle s)
	{
		super.setOutlineProvider(s);
		for (int i = 0; i < messageList.childCount(); i++)
		{
			TextLabel child = (TextLabel) messageList.getChild(i);
			if (!(child instanceof UrlLabelItem) && child.getTag() != 1)
				child.setOutlineProvider(s);
		}
	}

	/**
	 * Switches to another chat; null only detaches. The chat's draft fills the input only when it
	 * is empty, and is then cleared so it is not restored twice. The replay asks for a scroll only
	 * on the last message.
	 */
	public final void setChat(PrivateChat chat2)
	{
		if (chat2 == null || chat2 != chat)
		{
			detachChat();
			if (chat2 != null)
			{
				this.chat = chat2;
				if (this.chat.isRoom())
					setPresence(((ChatRoom) this.chat).roomOnline);
				if (inputField != null && !inputField.hasText())
				{
					inputField.setText(this.chat.draft);
					this.chat.draft = null;
				}
				chat2.addListener(this);
				if (chat2.isRoom())
				{
					ChatRoom room = (ChatRoom) chat2;
					if (!room.roomEntries.contains(this))
						room.roomEntries.addElement(this);
				}
				Enumeration messages = chat2.messages.elements();
				synchronized (FrameMgr.getLock())
				{
					while (messages.hasMoreElements())
					{
						ChatMessage message = ((ChatMessage) messages
								.nextElement());
						appendLine(message.text,
								message.author,
								message.time,
								message.sentAt,
								!messages.hasMoreElements());
					}
				}

				setStatusText(chat2.displayName);
			}
		}
	}

	@Override
	public final void onMessage(PrivateChat src, ChatMessage revent)
	{
		appendLine(revent.text, revent.author, revent.time, revent.sentAt, true);
	}

	/**
	 * Sends a link as an anchor: with a label it becomes <a href="u">label</a>, otherwise the
	 * self-closing form; offline, nothing is sent.
	 */
	public final void insertLink(UrlLabelItem urlLabelItem)
	{
		if (urlLabelItem != null)
		{
			String message = new StringBuffer().append("<a href=\"").append(
					urlLabelItem.url).append("\"").toString();
			if (urlLabelItem.labelSet)
				message = new StringBuffer().append(message).append(">")
						.append(urlLabelItem.text).append("</a>").toString();
			else
				message = new StringBuffer().append(message).append("/>")
						.toString();
			trySend(message);
		}
	}

	@Override
	public final boolean onKeyDown(View view, int keyCode)
	{
		return scroller.onKeyDown(view, keyCode);
	}

	@Override
	public final void onStatus(String s)
	{
		setStatusText(s);
	}

	/**
	 * Only tag 1 lines use the custom font, so only they are restyled.
	 */
	public final void setCustomStyle(FontStyle font)
	{
		if (customStyle != font)
		{
			customStyle = font;
			for (int i = 0; i < messageList.childCount(); i++)
			{
				TextLabel l = (TextLabel) messageList.getChild(i);
				if (!(l instanceof UrlLabelItem) && l.getTag() == 1)
					l.setOutlineProvider(currentStyle());
			}
		}
	}

	@Override
	public final void onChatRemoved(PrivateChat chat2)
	{
		synchronized (FrameMgr.getLock())
		{
			messageList.removeAllChildren();
		}
	}

	@Override
	public final boolean onKeyUp(View view, int keyCode)
	{
		return scroller.onKeyUp(view, keyCode);
	}

	@Override
	public final void onChatSwitched(PrivateChat chat2)
	{
	}

	/**
	 * Non-compact mode adds a top padding of 32 and turns off touch and key scrolling.
	 */
	public final void setCompact(boolean value)
	{
		if (compact != value)
		{
			scroller.paddingTop = (value ? 0 : 32);
			scroller.touchEnabled = value;
			scroller.keysEnabled = value;
		}
		compact = value;
	}

	@Override
	public final boolean onTrackball(View viewSrc, int dir)
	{
		return scroller.onTrackball(viewSrc, dir);
	}

	public final void commandAction(Command c, Displayable d)
	{
		FrameMgr.restoreCanvas();
	}

	/**
	 * Keeps unsent text on the chat for setChat to restore; an empty field leaves any older draft
	 * untouched.
	 */
	public final void saveDraft()
	{
		if (inputField != null && inputField.hasText() && chat != null)
			chat.draft = inputField.getText();
		detachChat();
	}

	@Override
	protected final void onSizeChanged()
	{
		leaveIfFocused();
	}

	@Override
	public final void onTriggered()
	{
		if (inputField != null)
			inputField.onDetach();
	}

	/**
	 * Joins every stored message with newlines, stamped with its sentAt time; the result is empty
	 * without a chat.
	 */
	public final String getHistoryText()
	{
		synchronized (FrameMgr.getLock())
		{
			StringBuffer sb = new StringBuffer();
			if (chat != null)
			{
				Enumeration messages = chat.messages.elements();
				ChatMessage message;
				while (messages.hasMoreElements())
				{
					message = ((ChatMessage) messages.nextElement());
					sb = formatMessage(message.text,
							sb,
							message.author,
							message.sentAt,
							showTimestamps);
					if (messages.hasMoreElements())
						sb.append('\n');
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Clears the field only when the text was sent, so text typed offline stays.
	 */
	public final void sendInput()
	{
		if (inputField != null)
			if (trySend(inputField.getText()))
				inputField.clearText();
	}

	public final Vector getLinks()
	{
		View item;
		Vector items = new Vector();
		for (int i = 0; i < messageList.childCount(); i++)
		{
			item = messageList.getChild(i);
			if (item instanceof UrlLabelItem)
				items.addElement(item);
		}
		return items;
	}

	@Override
	public final void onOffline()
	{
		setPresence(false);
	}

	@Override
	public final void onOnline()
	{
		setPresence(true);
	}

	public final void openTextBox()
	{
		String text = getHistoryText();
		// TextBox max size equals the history length, but at least 1.
		TextBox mb = new TextBox(
				Strings.localize("_chattextcap"),
				text,
				Math.max(1, text.length()), 0);
		mb.addCommand(new Command(Strings
				.translate("_ok"), Command.OK, 1));
		mb.setCommandListener(this);
		FrameMgr.showScreen(mb);
	}
}
