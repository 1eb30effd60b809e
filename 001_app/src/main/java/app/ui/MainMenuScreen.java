/*
 * Builds the main menu header as a two-column grid, with the avatar cell on the left. On the
 * right, the nickname sits above either the chip and JM balances with a cashdesk button (root
 * screen) or the factory's command menu. The avatar is requested at twice the icon set's height
 * and again when AvatarManager reports completion. It is also re-requested once after a refused
 * request when the menu is shown logged in.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GridView implements ImageCallback2, ToggleListener {
	private CommandMenu menuFrame = null;
	// Set when the avatar request was refused (logged out); onToggle asks again.
	boolean avatarRefused;

	public MainMenuScreen() {
		super(new int[] { -201, -200 },
				new int[] { -201 });
		setSelectable(false);
		setBackgroundColor(2767980);
		setMatchParentHeight(false);
		// Starts the avatar request before the cells exist; showAvatar places the result in cell
		// (0,0) whenever it arrives.
		requestAvatar();
		updateCellAt(1, 0, AppConfig.getColumnWidth(), 0, 0, 0);
		GridView nickBalanceRow = new GridView(new int[] { -200,
				-201 }, new int[] { -201, -201 });
		nickBalanceRow.setSelectable(false);
		nickBalanceRow.setGravity(6);
		placeCell(nickBalanceRow, 1, 0);
		SubscribedWindow nicknameItem = new SubscribedWindow("", ProfileState.getNick(), "nick");
		nicknameItem.setOutlineProvider(FontStyle.getMediumPlain());
		nicknameItem.setPadding(0, 0, 0, FontStyle.getMediumBold().getLineHeight() / 2);
		nickBalanceRow.placeCell(nicknameItem, 0, 0);
		ContentPanel balanceRow = new ContentPanel();
		setOutlineProvider(FontStyle.getMediumBold());
		FocusedFrame jetonsizedItem = new FocusedFrame();
		jetonsizedItem.setMatchParentWidth(false);
		View jetonIcon = new ImageItem(ResourceLoader
				.getSprite(AppContext.CHIPS_ICON));
		jetonIcon.setPadding(0, 0, 0, 2);
		jetonsizedItem.addChild(jetonIcon);
		// On the root screen this cell shows subscribed chip and JM balances; elsewhere the
		// factory's command menu takes it, and nothing is placed if that is null.
		if (WindowManager.getWindowFactory().isRootScreen()) {
			TextLabel balanceItem = new SubscribedWindow(" ", "" + ProfileState.getTotalChips(), "totalchips");
			balanceItem.textColor = 16053508;
			jetonsizedItem.addChild(balanceItem);
			balanceRow.addChild(jetonsizedItem);
			FocusedFrame jmDiamondsizedItem = new FocusedFrame();
			jmDiamondsizedItem.setMatchParentWidth(false);
			jmDiamondsizedItem.addChild(new ImageItem(ResourceLoader
					.getSprite(AppContext.JM_ICON)));
			TextLabel diamondItem = new SubscribedWindow(" ", "" + ProfileState.getTotalJm(), "totaljm");
			diamondItem.textColor = 16053508;
			jmDiamondsizedItem.addChild(diamondItem);
			balanceRow.addChild(jmDiamondsizedItem);
			balanceRow.setEnabledState(false);
			nickBalanceRow.placeCell(balanceRow, 0, 1);
		} else {
			menuFrame = WindowManager.getWindowFactory().getCommandMenu();
			if (menuFrame != null) {
				nickBalanceRow.placeCell(menuFrame, 0, 1);
			}
		}
		if (WindowManager.getWindowFactory().isRootScreen()) {
			SpriteSheet iconSprite = ResourceLoader
					.getSprite(AppContext.CASHDESK_ICON);
			nickBalanceRow.placeCell(new ActionButton(this, iconSprite), 1, 1);
		}
		AvatarManager.setCompletionCallback(this);
	}

	private void requestAvatar() {
		// The size is twice the icon sprite height, e.g. 64 for a 32-pixel sprite, and the same
		// value is kept for the default-image fallback.
		int h = ResourceLoader.getSprite(AppContext.ICON_SET).getHeight2()*2;
		AvatarManager.requestAvatarData(h, 
				ProfileState.getRewardedVideoAppId(), new AvatarRequestListener(this, h));
	}

	@Override
	public final void onComplete() {
		requestAvatar();
	}

	final void showAvatar(byte[] data) {
		// Decodes the bytes as an image, then places it under FrameMgr's lock, as the other UI
		// updates here do.
		Image avatarImage = Image.createImage(data, 0, data.length);
		View avatarBanner = new ImageBanner(this, avatarImage);
		avatarBanner.setGravity(6);
		synchronized (FrameMgr.getLock()) {
			placeCell(avatarBanner, 0, 0);
		}
	}

	@Override
	public final void onToggle(boolean show) {
		AppShell.getLogger().debug(new StringBuffer(
				" ====> menu top frame - on show - ").append(show).toString());
		// Hiding the menu collapses the command menu, if one was placed.
		if (!show && menuFrame != null) {
			menuFrame.collapse();
		}
		// Told on every show (show: the first one). A menu built before the login was refused the
		// avatar (AvatarRequestListener marks it): shown logged in, it asks again, once.
		if (avatarRefused && ProfileState.isAuthenticated()) {
			avatarRefused = false;
			requestAvatar();
		}
	}
}
