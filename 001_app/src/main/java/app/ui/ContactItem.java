/*
 * Draws one roster row for a bookmark, a pending request or a chat, depending on the constructor
 * used, and getContactId takes the id from that same source. setPresence stores the contact's
 * resources, refreshes the status icon and, for requests only, moves the row between friend
 * groups. Taps and key 8 open the chat in two steps: a first event records state, and a later one
 * on the same row calls deleteContact, which joins saved rooms and asks the roster to open a chat
 * tab.
 */
package app.ui;

public final class ContactItem extends Container
{
	private SpriteSheetItem statusIcon;

	TextLabel nameText;

	private ContactResources presence;

	Bookmark contactData;

	private PrivateChat chat;

	private long lastSeen;

	boolean typing = false, hasStatus = false;

	/**
	 * Set only for requests: 1 when isPendingRequest, 2 when the timeout is 1, 3 when available,
	 * else 0.
	 */
	int groupState = 0;

	private EndpointInfo pendingRequest;

	/**
	 * pendingAlert records a release of key 8; pendingIncoming and wasHighlighted record a press
	 * inside the row and whether the row was already focused.
	 */
	private boolean pendingAlert = false, pendingIncoming = false,
			wasHighlighted = false;

	private final Roster groupManager;

	public ContactItem(Roster container, Bookmark entry)
	{
		statusIcon = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.D));
		nameText = new TextLabel();

		this.groupManager = container;
		contactData = entry;
		setNameText(entry.token);
		initView();
	}

	public ContactItem(Roster container, EndpointInfo info)
	{
		statusIcon = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.D));
		nameText = new TextLabel();

		this.groupManager = container;
		pendingRequest = info;
		setNameText(info.owner);
		updateGroupState();
		initView();
	}

	public ContactItem(Roster container, PrivateChat chat)
	{
		statusIcon = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.D));
		nameText = new TextLabel();

		this.groupManager = container;
		this.chat = chat;
		setNameText(chat.displayName);
		initView();
	}

	/**
	 * When the state changes, moves the row from the old group to the new one, keeps focus if flag
	 * 512 was set, and logs the move.
	 */
	private void updateGroupState()
	{
		if (pendingRequest != null)
		{
			int oldState = groupState,
					newState = (pendingRequest != null) ? (isPendingRequest()
							? 1
							: pendingRequest.timeout == 1
									? 2
									: isAvailable()
											? 3
											: 0)
							: 0;
			groupState = newState;
			if (oldState != this.groupState && groupManager != null)
			{
				Roster manager = this.groupManager;
				int group1Id = oldState,
						group2Id = this.groupState;
				FriendGroup group1 = manager.findFriendGroup(group1Id),
						group2 = manager.findFriendGroup(group2Id);
				// State 0 has no group: a contact moving to it only leaves its group, one moving
				// from it only joins the new one.
				if (group1 == null || group2 == null)
				{
					if (group1 != null && group1.hasContact(this))
						group1.removeContact(this);
					if (group2 != null && !group2.hasContact(this))
						group2.addContact(this);
					return;
				}
				if (group1.hasContact(this))
				{
					if (group1.hasContact(this))
					{
						boolean focused = super.hasFlag(512);
						group1.removeContact(this);
						group2.addContact(this);
						if (focused)
							FrameMgr.setFocusedChild(this);
					}
					Roster.logRoster("moving contact "
							+ UiUtils.quote(nameText.text) + " from group "
							+ Strings.localize(UiUtils.quote(group1.getView().text))
							+ " to group "
							+ Strings.localize(UiUtils.quote(group2.getView().text)));
				}
			}
		}
	}

	/**
	 * setTyping passes 8, which is drawn with frame 1.
	 */
	private void setIconState(int i)
	{
		statusIcon.setFrameIndex2((i == 8) ? 1 : i);
	}

	/**
	 * Saved rows show frame 6 when the room is joined and frame 5 otherwise, and count as having
	 * status only with 6. An authorized presence shows an animated frame 4. Otherwise an online
	 * presence maps states 2, 3, 4 and 5 to frames 1, 0, 7 and 2, any other state to 6, and no
	 * status shows 5. Typing rows keep the typing icon.
	 */
	private void updateStatusIcon(boolean justChanged)
	{
		int state = 5;
		if (isSaved())
		{
			int id = IMService.isRoomJoined(getContactId()) ? 6 : 5;
			setIconState(id);
			setHasStatus(id == 6);
		}
		else if (isAvailable())
		{
			setIconState(4);
			statusIcon.setAnimated(true);
		}
		else if (!typing)
		{
			statusIcon.setAnimated(false);
			if (presence != null)
			{
				if (isAvailable())
				{
					setIconState(4);
					statusIcon.setAnimated(true);
				}
				else if (hasStatus)
				{
					switch (presence.state)
					{
						case 2:
							state = 1;
							break;
						case 3:
							state = 0;
							break;
						case 4:
							state = 7;
							break;
						case 5:
							state = 2;
							break;
						default:
							state = 6;
							break;
					}
					// On a fresh change the icon blinks for 3000 ms.
					if (justChanged)
					{
						BlinkingComponent blinker = statusIcon.animator;
						blinker.setBlinking(true);
						blinker.timeoutMillis = 3000;
						blinker.startTime = System.currentTimeMillis();
					}
				}
			}
			setIconState(state);
		}
		else
			setTyping(true);
	}

	private void setHasStatus(boolean newValue)
	{
		if (hasStatus != newValue)
		{
			hasStatus = newValue;
			requestLayout();
		}
	}

	private void initView()
	{
		setFillParent(true);
		FocusedFrame layout = new FocusedFrame(AppConfig.getColumnWidth());
		layout.setPadding(AppConfig.getCacheHeight(), 0, 0, 0);
		layout.setFillParent(true);
		statusIcon.setGravity(3);
		nameText.setGravity(6);
		nameText.setMatchParentWidth(true);
		nameText.textColor = AppConfig.whiteColor;
		View avatarView = null;
		// Only rows not built from a bookmark get an avatar, which is given getLastSeen().
		if (AppConfig.isAvatarThumbnailsEnabled() && contactData == null)
		{
			avatarView = new AvatarItem(getLastSeen(), true);
			avatarView.setGravity(3);
		}
		if (avatarView != null)
			layout.appendChild(avatarView);
		layout.appendChild(statusIcon);
		layout.appendChild(nameText);
		setChild(layout);
		setFocusable(true);

		setPresence(IMService.findContact(getContactId()), false);
		updateStatusIcon(false);
	}

	private void deleteContact()
	{
		String id = getContactId();
		if (isSaved())
		{
			// A saved contact (a room) is joined with addContact before its chat opens, as the
			// roster's "_roomopen" does.
			IMService.addContact(id);
		}
		groupManager.openChatTab(id, nameText.text);
	}

	public final void setNameText(String text)
	{
		nameText.setText(text);
	}

	protected final void setPresence(ContactResources presence2, boolean animate)
	{
		this.presence = presence2;
		setHasStatus(presence2 != null && presence2.isOnline());
		updateStatusIcon(animate);
		updateGroupState();
	}

	@Override
	public final boolean hitTest(MouseAction e)
	{
		// Remembers a press that started inside and whether the item was already focused; the chat
		// opens on release in handleFocusEvent, through deleteContact.
		pendingIncoming = containsEvent(e);
		wasHighlighted = super.hasFlag(512);
		return pendingIncoming || super.hitTest(e);
	}

	@Override
	public final void dispatchPointerEvent(MouseAction e)
	{
		pendingIncoming = false;
	}

	/**
	 * Starting to type animates the icon on frame 1; stopping recomputes the normal icon.
	 */
	public final void setTyping(boolean typing2)
	{
		boolean oldTyping = typing;
		typing = typing2;
		if (typing2 != oldTyping)
		{
			statusIcon.setAnimated(typing);
			if (!typing)
				updateStatusIcon(false);
		}
		if (typing)
			setIconState(8);
	}

	@Override
	public final boolean dispatchKeyUp(int keyCode)
	{
		boolean handled = true;
		if (keyCode == 8)
			pendingAlert = true;
		else
			handled = super.dispatchKeyUp(keyCode);
		return handled;
	}

	protected final boolean isPendingRequest()
	{
		return pendingRequest != null
				&& (pendingRequest.weight == 2 || pendingRequest.weight == 4);
	}

	/**
	 * Opens the chat on release only if the press also landed here while the row was already
	 * focused, so a first tap only focuses it.
	 */
	@Override
	public final boolean handleFocusEvent(MouseAction e)
	{
		boolean handled = false;
		if (pendingIncoming && containsEvent(e))
		{
			if (wasHighlighted)
				deleteContact();
			handled = true;
		}
		pendingIncoming = false;
		return handled || super.handleFocusEvent(e);
	}

	/**
	 * Key 8 presses are always consumed, but they open the chat only after a release has armed
	 * pendingAlert; every press disarms it.
	 */
	@Override
	public final boolean dispatchKeyPress(int keyCode)
	{
		boolean handled = false;
		if (keyCode == 8)
		{
			if (pendingAlert)
				deleteContact();
			handled = true;
		}
		pendingAlert = false;
		return handled || super.dispatchKeyPress(keyCode);
	}

	protected final boolean isAvailable()
	{
		return (presence != null) ? presence.authorized : false;
	}

	protected final void refreshStatus()
	{
		updateStatusIcon(false);
	}

	/**
	 * Order of sources: the request's host, then the chat's jid, then the bookmark's email.
	 */
	public final String getContactId()
	{
		return (pendingRequest != null) ? pendingRequest.host
				: (chat != null) ? chat.jid : contactData.email;
	}

	public final boolean hasContactData()
	{
		return contactData != null;
	}

	public final boolean isSaved()
	{
		PrivateChat chat2 = chat;
		if (chat2 == null)
			chat2 = IMService.findChat(getContactId(), (String) null);
		return hasContactData() || (chat2 != null && chat2.isRoom());
	}

	public final void refresh()
	{
		updateGroupState();
		if (pendingRequest != null)
			setNameText(pendingRequest.owner);
	}

	/**
	 * Caches the parsed id; a result of zero or less is computed again on the next call.
	 */
	public final long getLastSeen()
	{
		if (lastSeen <= 0)
		{
			String id = getContactId();
			if (id != null)
				lastSeen = IMService.parseUserId(id);
		}
		return lastSeen;
	}
}
