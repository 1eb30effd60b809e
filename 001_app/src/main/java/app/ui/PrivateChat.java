/*
 * Holds one conversation: a capped list of recent ChatMessage objects, unread and online flags, a
 * draft and the listeners that mirror it. addMessage handles every new line: it marks foreign
 * lines unread, stores unread lines of non-room chats in the message settings, may queue a
 * notification, and then notifies listeners. Stored lines sit in parallel lists keyed by the
 * lower-cased jid; loadMessages replays them without storing them again, and close erases them. A
 * subclass whose isRoom returns true skips all of this storage.
 */
package app.ui;

import java.util.Vector;

public class PrivateChat implements ChatActionListener
{
	private boolean unread = false;

	/**
	 * Set by any line that has a sender, and never cleared in this class.
	 */
	boolean newMessages = false;

	boolean online = false;

	String jid, displayName, origin;

	String draft = null;

	protected Vector listeners = new Vector();

	/** Recent messages (ChatMessage), oldest first */
	Vector messages = new Vector();

	public PrivateChat()
	{
		initialize("", null);
	}

	protected PrivateChat(String jid)
	{
		initialize(jid, null);
		setDisplayName(null);
	}

	private long lastTimestamp;

	protected PrivateChat(String jid, String presenceStatus, String origin)
	{
		initialize(jid, origin);
		setDisplayName(presenceStatus);
	}

	/**
	 * Adds the chat to prmsgsChats once, together with its display name, then appends the text and
	 * its timestamp at matching positions of the prmsg and prmsgts lists.
	 */
	private synchronized void saveMessage(String message, long ts)
	{
		if (isRoom())
			return;

		Settings3 set = AppSettings.getMessages();
		Vector roomJids = AppSettings.loadList(set,
				"prmsgsChats", "");
		String id = jid.toLowerCase();
		if (!roomJids.contains(id))
		{
			AppSettings
					.addToList(set, "prmsgsChats", id);
			set
					.put(new StringBuffer("prmsgsChatName")
							.append(id).toString(), displayName);
		}

		AppSettings.addToList(set, new StringBuffer(
				"prmsg").append(id).toString(),
				message);
		AppSettings.addToList(set, new StringBuffer(
				"prmsgts").append(id).toString(),
				new Long(ts));
	}

	private void initialize(String jid, String origin)
	{
		this.jid = jid;
		this.origin = origin;

		setOnline(IMService.isActive());
	}

	/**
	 * The ChatMessage gets nick as author, the parsed sender id in time and the timestamp in
	 * sentAt. A line is unread when it has a sender whose id differs from
	 * ProfileState.getRewardedVideoAppId(); room lines that come with info never are.
	 */
	private void addMessage(String message, String from, String nick,
			NamedValue info, boolean save)
	{
		long userId = isRoom() ? IMService.parseRoomId(from) : IMService
				.parseUserId(from);
		boolean unread = (userId != ProfileState.getRewardedVideoAppId()
				&& from != null && from.length() != 0);
		if (isRoom() && info != null)
			unread = false;
		long ts = (info != null)
				? info.count : System.currentTimeMillis();
		ChatMessage tmpMsg = new ChatMessage(nick, userId, message, ts);
		// Trims so that, after the add, at most Config.CHAT_TIMEOUT messages remain.
		while (messages.size() >= Config.CHAT_TIMEOUT)
			messages.removeElementAt(0);
		messages.addElement(tmpMsg);
		// Unread is sticky: only close clears it.
		setUnread(isUnread() | unread);

		if (unread && save)
		{
			saveMessage(message, ts);

			// Notifies only for non-room chats, when notifications are enabled and window 211 is
			// not on top; links appear as [label] or [URL].
			if (!isRoom()
					&& Config.isPrivateMsgNotifyEnabled()
					&& !WindowManager
							.isTopWindow((ChatTabsScreen) WindowManager
									.getWindowById(211)))
			{
				Vector v = UrlParser.parseLinks(ChatScreen.formatMessage(
						message, null, nick, 0, false).toString());
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < v.size(); i++)
				{
					TextLabel l = (TextLabel) v.elementAt(i);
					if (l instanceof UrlLabelItem)
						sb.append('[')
								.append(
										((UrlLabelItem) l).labelSet
												? l.text : "URL").append(']');
					else
						sb.append(SmileyParser.encodeSmileys(l.text));
				}
				CacheEntry ce = ResourceCache.createEntry(sb.toString(),
						100,
						-1,
						0,
						false);

				ce.view.setOutlineProvider(ResourceLoader
						.getFont(Colors.NOTICE_FONT));
				((TextLabel) (ce.view)).setWrapText(false);
				ResourceCache.enqueue(ce);
			}
		}

		if (from != null && from.length() != 0)
			newMessages = true;

		for (int i = 0; i < listeners.size(); i++)
			((ChatListener) listeners.elementAt(i)).onMessage(this, tmpMsg);
	}

	private void setUnread(boolean unread)
	{
		if (this.unread != unread)
			this.unread = unread;
	}

	/**
	 * Acts only if the chat is registered; removing the last id resets the whole prmsgsChats list.
	 */
	private synchronized void removeStored()
	{
		if (isRoom())
			return;

		Settings3 set = AppSettings.getMessages();
		Vector ids = AppSettings.loadList(set,
				"prmsgsChats", "");
		String id = jid.toLowerCase();
		if (ids.removeElement(id))
		{
			if (ids.isEmpty())
			{
				Table.logInfo("Erasing private messages persist storage, cuz all messages are read");
				AppSettings.resetList(set, "prmsgsChats");
			}
			else
				AppSettings.saveList(set, "prmsgsChats", ids);

			set
					.put(new StringBuffer("prmsgsChatName")
							.append(id).toString(), null);

			AppSettings.resetList(set, new StringBuffer(
					"prmsg").append(id).toString());
			AppSettings.resetList(set, new StringBuffer(
					"prmsgts").append(id).toString());
		}
	}

	private void notifyStatus()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			if (online)
				((ChatListener) listeners.elementAt(i)).onOnline();
			else
				((ChatListener) listeners.elementAt(i)).onOffline();
		}
	}

	/**
	 * Replays with save set to false so nothing is written twice; a missing timestamp falls back
	 * to now, and empty texts are skipped.
	 */
	final synchronized void loadMessages()
	{
		if (isRoom())
			return;

		Settings3 set = AppSettings.getMessages();
		Vector texts = AppSettings.loadList(set, new StringBuffer(
				"prmsg")
				.append(jid.toLowerCase())
				.toString(), "");
		Vector ts = AppSettings.loadList(set, new StringBuffer(
				"prmsgts")
				.append(jid.toLowerCase())
				.toString(), new Long(0));
		for (int i = 0; i < texts.size(); i++)
		{
			String text = (String) texts.elementAt(i);
			Long timestamp = (i < ts.size())
					? (Long) ts.elementAt(i)
					: new Long(System.currentTimeMillis());
			if (text.length() != 0)
				addMessage(text, jid, displayName, new NamedValue(
						jid,
						timestamp), false);
		}
	}

	/**
	 * A null or blank name falls back to the part of the jid before '@', so "user@host" gives
	 * "user"; listeners hear only real changes.
	 */
	public final void setDisplayName(String newStatus)
	{
		if (newStatus == null || newStatus.trim().equals(""))
			newStatus = jid.substring(0, jid.indexOf('@'));
		if (!newStatus.equals(displayName))
		{
			displayName = newStatus;
			for (int i = 0; i < listeners.size(); i++)
				((ChatListener) listeners.elementAt(i)).onStatus(displayName);
		}
	}

	protected final void appendMessage(String message, String from, String nick,
			NamedValue info)
	{
		addMessage(message, from, nick, info, true);
	}

	public final void addListener(ChatListener listener)
	{
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * Reports whether the flag changed, so callers notify only on real transitions.
	 */
	protected boolean setOnline(boolean opponentOnline)
	{
		boolean change = (opponentOnline != online);
		online = opponentOnline;
		return change;
	}

	public final void close()
	{
		if (isUnread())
		{
			removeStored();
			setUnread(false);
			for (int i = 0; i < listeners.size(); i++)
				((ChatListener) (listeners.elementAt(i))).onChatSwitched(this);
		}
	}

	/**
	 * Lines with an empty sender are never unread, stored or counted as new.
	 */
	public final void postMessage(String message)
	{
		appendMessage(message, "", "", null);
	}

	public final void removeListener(ChatListener listener)
	{
		listeners.removeElement(listener);
	}

	public boolean isUnread()
	{
		return unread;
	}

	public boolean isRoom()
	{
		return false;
	}

	public boolean hasNewMessages()
	{
		return newMessages;
	}

	@Override
	public void onActivated()
	{
		if (setOnline(true))
			notifyStatus();
	}

	@Override
	public void onDeactivated()
	{
		if (setOnline(false))
			notifyStatus();
	}
	
	/**
	 * Caches the parsed jid for non-room chats; rooms keep zero.
	 */
	public final long getLastTimestamp()
	{
		if (lastTimestamp <= 0 && !isRoom())
		{
			String jid = this.jid;
			if (jid != null)
				lastTimestamp = IMService.parseUserId(jid);
		}
		return lastTimestamp;
	}
}
