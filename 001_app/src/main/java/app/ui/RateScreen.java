/*
 * Rating flow in three kinds of screen. Kind 1 shows five empty stars, kind 2 shows stars lit up
 * to the rating with a comment field and a Send button, and kind 3 invites a market review with a
 * Tell button. A star tap in kind 1 closes it and opens kind 3 for five stars or kind 2 otherwise.
 * Send posts the rating and comment, and Tell opens the market URL and posts a five-star review;
 * both mark the app rated, while cancel marks rating cancelled.
 */
package app.ui;

public final class RateScreen extends BaseWindow implements ActionListener {

	private int kind;
	private int rating;
	/**
	 * Elements stay null in kind 3, which builds no stars.
	 */
	private StarButton stars[] = new StarButton[5];
	/**
	 * Created only in kind 2, the only kind whose Send button reads it.
	 */
	private TextFieldItem commentField;

	private ContentPanel content;

	public RateScreen(int type, int rating) {
		this.kind = type;
		this.rating = rating;
		ScreenFactory.getCachedBar(-14);
		ContentPanel container = new ContentPanel();
		switch (kind) {
		case 3:
			font = FontStyle.getMediumPlain();
			WrappedText googleText = new WrappedText("_wehappyyouenjoy");
			googleText.setOutlineProvider(font);
			googleText.setGravity(3);
			container.addChild(googleText);
			SpriteSheetItem googleIcon = new SpriteSheetItem(ResourceLoader
					.getSprite(AppContext.ICON_SET));
			googleIcon.setFrameIndex2(AppContext.GOOGLE_PLAY);
			googleIcon.setGravity(3);
			ContentPanel gc = new ContentPanel();
			gc.setPadding(0, font.getLineHeight(), 0, font.getLineHeight());
			gc.addChild(googleIcon);
			container.addChild(gc);
			font = FontStyle.getMediumBold();
			WrappedText text2 = new WrappedText(
					"_tellongoogleplay");
			text2.setOutlineProvider(font);
			text2.setGravity(3);
			container.addChild(text2);
			// The second argument 2 pairs with case 2 in onChildEvent, the market review branch.
			Button googleButton = ScreenFactory.createSizedItem(
					"_tell", 2, 1);
			googleButton.changeNotifier = this;
			ContentPanel gc2 = new ContentPanel();
			gc2.setPadding(0, font.getLineHeight(), 0, font.getLineHeight());
			gc2.addChild(googleButton);
			container.addChild(gc2);
			break;
		case 1:
			font = FontStyle.getMediumPlain();
			TextLabel youcute = new TextLabel("_rate _gamename");
			youcute.setOutlineProvider(font);
			youcute.setGravity(3);
			youcute.setPadding(0, 0, 0, (int) (font.getLineHeight() * 1.5));
			container.addChild(youcute);
			GridView starRow = new GridView(new int[] { -200,
					-200, -200,
					-200, -200 },
					new int[] { -201 });
			for (int i = 0; i < 5; i++) {
				SpriteSheet starImage = ResourceLoader
						.getSprite(AppContext.STAR_ICON);
				stars[i] = new StarButton(this, starImage);
				stars[i].setFrameIndex2(0);
				stars[i].setGravity(3);
				stars[i].addTouchListener(this);
				// index tells onPointerEvent which star was tapped, 0 to 4.
				stars[i].index = i;
				starRow.placeCell(stars[i], i, 0);
			}
			container.addChild(starRow);
			font = FontStyle.getSmallBold();
			TextLabel text = new TextLabel("_rategive5stars");
			text.setOutlineProvider(font);
			text.setGravity(3);
			text.setPadding(0, font.getLineHeight() * 2, 0, font.getLineHeight());
			container.addChild(text);
			break;
		case 2:
			font = FontStyle.getMediumPlain();
			TextLabel thanks = new TextLabel("_rate _gamename");
			thanks.setOutlineProvider(font);
			thanks.setGravity(3);
			thanks.setPadding(0, 0, 0, (int) (font.getLineHeight() * 1.5));
			container.addChild(thanks);
			GridView starRow2 = new GridView(new int[] { -200,
					-200, -200,
					-200, -200 },
					new int[] { -201 });
			for (int i = 0; i < 5; i++) {
				SpriteSheet starImage = ResourceLoader
						.getSprite(AppContext.STAR_ICON);
				stars[i] = new StarButton(this, starImage);
				// Stars below the passed rating are lit; e.g. rating 3 lights indexes 0 to 2.
				if (i < this.rating) {
					stars[i].setFrameIndex2(1);
				} else {
					stars[i].setFrameIndex2(0);
				}
				stars[i].setGravity(3);
				stars[i].addTouchListener(this);
				stars[i].index = i;
				starRow2.placeCell(stars[i], i, 0);
			}
			container.addChild(starRow2);
			font = FontStyle.getSmallBold();
			WrappedText wrapped = new WrappedText(
					"_rateaddcomment");
			wrapped.setOutlineProvider(font);
			wrapped.setGravity(3);
			wrapped.setPadding(0, (int) (font.getLineHeight() * 1.5), 0,
					(int) (font.getLineHeight() * 1.5));
			container.addChild(wrapped);
			commentField = new TextFieldItem();
			((View) commentField).setMatchParentWidth(true);
			container.addChild(commentField);
			Button button = ScreenFactory.createSizedItem(
					"_send", 1, 1);
			button.changeNotifier = this;
			ContentPanel btnRow = new ContentPanel();
			btnRow.setPadding(0, font.getLineHeight(), 0, font.getLineHeight());
			btnRow.addChild(button);
			container.addChild(btnRow);
			break;
		}
		content = container;
		// Registers and shows itself from the constructor, so creating a RateScreen is enough to
		// display it.
		initializeWithText(content, "", 44, -14, true);
		rebuildItems();
		WindowManager.registerWindow(this, changeNotifier);
		WindowManager.showWindow(this, false,
				WindowManager.animationOutFlag, true);
	}

	@Override
	public final void onChildEvent(int code, View source, View actionedItem) {
		switch (code) {
		case 1: {
			switch (actionedItem.getTag()) {
			case 2:
				AppShell.openUrl(AppConfig.getMarketUrl(), false);
				// The market path always sends rating 5 with comment "Market" and false as the
				// last flag, then closes with result 1.
				UiNavigator.addApplicationReview(new RateReviewLogger(this), AppConfig.gameName, "android_jme",
						5, "Market", false);
				AppSettings.markRated();
				close2(1);
				break;
			case 1:
				UiNavigator.addApplicationReview(new RateReviewListener(this),
						AppConfig.gameName, "android_jme", rating,
						commentField.getText(), true);
				AppSettings.markRated();
				close2(1);
				break;
			}
			break;
		}
		case 8: {
			// Event 8 cancels: the refusal is recorded and the screen closes with result 0.
			AppSettings.markRateCancelled();
			close2(0);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onPointerPressed(View source,
			MouseAction action) {
	}

	@Override
	public final void onPointerEvent(View source,
			MouseAction action, boolean over) {
		int index = ((StarButton) source).index;
		// The rating is 1-based: star index 2 gives rating 3 and lights stars 0 to 2.
		rating = index + 1;
		AppShell.getLogger().debug(
				new StringBuffer("star pressed at index ").append(index)
						.toString());
		for (int j = 0; j < 5; j++) {
			if (j <= index) {
				stars[j].setFrameIndex2(1);
			} else {
				stars[j].setFrameIndex2(0);
			}

		}
		// Only kind 1 moves on; in kind 2 a tap just changes the rating that Send posts.
		switch (kind) {
		case 1:
			// The last star, rating 5, goes to the market invitation; lower ratings go to the
			// comment screen with that rating.
			if (index == 4) {
				close2(1);
				new RateScreen(3, rating);
			} else {
				close2(1);
				new RateScreen(2, rating);
			}
			break;
		}
	}

	@Override
	protected final void handleCommand(int commandId) {

	}

	@Override
	public final void onFocusLost(View source) {
	}

	@Override
	public final void onPointerReleased(View source,
			MouseAction action) {
	}
}
