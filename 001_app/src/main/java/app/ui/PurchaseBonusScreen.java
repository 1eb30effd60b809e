/*
 * Builds a window with a chips refill button, a JM advantages button, a get-JM button and a bonus
 * area. It then registers FirstBuyBonusCallback so that the first-buy bonus reply fills
 * BillingService.purchaseResult. Each time the window becomes active it draws the bonus area from
 * purchaseResult or, when that is null, from BillingService.lastPurchase. checkRefill sets the
 * status text and decides whether refill is allowed. dispatchAnimate runs a countdown that
 * re-enables refill once refillDeadline has passed, and button tags 1 to 3 route clicks in
 * onChildEvent.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * Screen offering the chips refill, the JM advantages and the first purchase bonus.
 */
public final class PurchaseBonusScreen extends BaseWindow {

	/**
	 * This is the countdown label; dispatchAnimate updates it only while it is not null.
	 */
	private TextLabel timerLabel;
	private WrappedText statusText;
	
	private ContentPanel rootContainer;
	private int itemWidth;
	
	private ContentPanel refillBlock = null;
	/**
	 * Absolute time in milliseconds, compared with System.currentTimeMillis; being static, it is
	 * shared by every instance.
	 */
	public static long refillDeadline = 0L;
	
	public Button refillButton = null; 
	public ContentPanel bonusContainer = null;
	public Token accountInfo;
	public TimestampPair refillStats;
	
	public PurchaseBonusScreen(Token accountInfo, TimestampPair refillInfo) {
		this.accountInfo = accountInfo;
		this.refillStats = refillInfo;

		// Width as a percentage of the screen, e.g. a screen 240 wide with padding 80 gives 192.
		itemWidth = FrameMgr.getScreenWidth() * AppConfig.padding / 100;
		
		ScreenFactory.getCachedBar(-14);
		
		rootContainer = new ContentPanel();
		
		FontStyle buttonFont = FontStyle.getMediumBold();
		
		statusText = new WrappedText();
		statusText.setOutlineProvider(buttonFont);
		statusText.setGravity(3);
		
		// Runs before the refill button exists, since it only sets the status text and returns
		// whether the button should start enabled.
		boolean refillEnabled = checkRefill();
		
		rootContainer.addChild(statusText);
		
		
		// Account codes 20 and 23 get no refill button, which leaves refillButton null.
		if (this.accountInfo.code != 20
			&& this.accountInfo.code != 23) {
			refillButton = ScreenFactory.createSizedItem("_refillchips", 2, 1);
			refillButton.setOutlineProvider(buttonFont);
			refillButton.setTextStyle(0);
			refillButton.minWidth = itemWidth;
			refillButton.setEnabledState(refillEnabled);
			refillButton.changeNotifier = this;
			rootContainer.addChild(refillButton);
		}
				
		
	    // Half a line height separates the blocks, e.g. a line height of 15 gives 7 with integer
	    // division.
	    int padding = buttonFont.getLineHeight() / 2;
			
		ContentPanel refillBlock2 = new ContentPanel();
		refillBlock2.setPadding(0, padding, 0, 0);
		
		Button aboutButton = ScreenFactory.createSizedItem("_jmadvantages", 3, 1);
		aboutButton.setOutlineProvider(buttonFont);
		aboutButton.setTextStyle(0);
		aboutButton.minWidth = itemWidth;
		aboutButton.changeNotifier = this;
		refillBlock2.addChild(aboutButton);
		
		rootContainer.addChild(refillBlock2);
		
		
		// Stays empty until onActiveChanged adds the bonus content.
		bonusContainer = new ContentPanel();
		rootContainer.addChild(bonusContainer);
		
		ContentPanel refillBlock3 = new ContentPanel();
		refillBlock3.setPadding(0, padding, 0, 0);
		
		Button btnChips = ScreenFactory.createSizedItem("_cashiergetjmnow", 1, 1);
		btnChips.setOutlineProvider(buttonFont);
		btnChips.setTextStyle(0);
		btnChips.minWidth = itemWidth;
		btnChips.changeNotifier = this;
		refillBlock3.addChild(btnChips);
		
		rootContainer.addChild(refillBlock3);
		
		initializeWithText(rootContainer, "", 119, -14, true);

		
		WindowManager.registerWindow(this, changeNotifier);

		oj pc = new FirstBuyBonusCallback(this, this);
		// With billing disabled, an empty name is passed instead of the payment system name.
		BillingService.registerPurchaseResultHandler(pc, AppConfig.isBillingEnabled() ? AppSettings.getPaymentSystemName() : "");
		
		
	}
	
	
	/**
	 * Appends to bonusContainer a block between two dividers holding the special-offer caption,
	 * with the offer icon in the first cell only when withImage is true.
	 */
	private void buildSpecialOffer(boolean withImage) {
		FontStyle font = FontStyle.getMediumPlain();
		
		int padding = font.getLineHeight() / 2;
		
		// Divider
		ContentPanel dividingLine = new ContentPanel();
		dividingLine.setPadding(0, padding, 0, 0);
		dividingLine.addChild(new Divider());
		
		ViewGroup bonusOfferField = new ViewGroup() ;
		bonusOfferField.setForeground(new ClipRenderer(0x229106));
		
		GridView captionTable = new GridView(new int[] { -201, -201 },
				new int[]{-201});
		
		captionTable.setGravity(3);
		captionTable.setMatchParentWidth(false);
		captionTable.setSelectable(false);
		captionTable.enabled = false;
		
		if (withImage) {
			SpriteSheet bonusImg = WindowManager.getWindowFactory().getOfferIcon();
			ImageItem firstCol = new ImageItem(bonusImg);
			captionTable.placeCell(firstCol, 0, 0);
		}
		
		TextLabel specialOfferCaption = new TextLabel("_specialoffer:");
		specialOfferCaption.setOutlineProvider(font);
		specialOfferCaption.textColor = 0xFFFF00;
		
		
		captionTable.placeCell(specialOfferCaption, 1, 0);
		
		GridView cellpadder = new GridView(new int[] { -200 },
				new int[]{-201});
		cellpadder.setSelectable(false);
		cellpadder.setPadding(0, padding/4, 0, padding/4);
		cellpadder.enabled = false;
		cellpadder.placeCell(captionTable, 0, 0);
		bonusOfferField.addChild(cellpadder);
		
		
		bonusOfferField.setGravity(3);
		
		dividingLine.addChild(bonusOfferField);
		dividingLine.addChild(new Divider());
		
		bonusContainer.addChild(dividingLine);		
	}
	
	@Override
	protected final void onActiveChanged(boolean activate) {
		super.onActiveChanged(activate);
		if (!activate) {
			// Ignore this event
			return;
		}
		
		// purchaseResult takes priority, and lastPurchase is used only when it is null.
		if (BillingService.purchaseResult != null) {
			PurchaseData purchaseData = BillingService.purchaseResult;
			int padding = FontStyle.getMediumPlain().getLineHeight() / 2;			
			
			// The offer caption and bonus text appear only for a granted bonus; the text inserts
			// count, e.g. 50, into the first-buy bonus string.
			if (purchaseData.flag) {
				buildSpecialOffer(false);
			}
			
			// Decodes the bytes stored by BonusImageCallback; Image.createImage throws
			// IllegalArgumentException if they are not a supported image format.
			if (purchaseData.payload != null) {
				// Create image from returned data
				Image img = Image.createImage(purchaseData.payload, 0, purchaseData.payload.length);
				
				ImageItem item = new ImageItem(img);
				item.setGravity(3);
				item.setPadding(0, padding, 0, 0);
				bonusContainer.addChild(item);
			}
			
			if (purchaseData.flag) {
				FontStyle font = FontStyle.getMediumBold();
				String bonusText = TextUtils.formatWith("_firstbuybonusactiontext",
						purchaseData.count);

				WrappedText bonusLine = new WrappedText(bonusText);
				bonusLine.setOutlineProvider(font);
				bonusLine.setGravity(3);
				bonusLine.setPadding(0, padding, 0, padding);
				bonusContainer.addChild(bonusLine);
			}
			
			super.rebuildItems();
		} else if (BillingService.lastPurchase != null) {
			NamedRecord purchase = BillingService.lastPurchase;
			byte[] imageData = BillingService.purchaseData;
			
			int padding = FontStyle.getMediumPlain().getLineHeight() / 2;
			
			buildSpecialOffer(true); // always show the image
			
			FontStyle font = FontStyle.getMediumBold();
			
			if (imageData != null) {
				// Create image from returned data
				Image img = Image.createImage(imageData, 0, imageData.length);
				
				ImageItem item = new ImageItem(img);
				item.setGravity(3);
				item.setPadding(0, padding, 0, 0);
				bonusContainer.addChild(item);
			}
			
		
			String bonusText = "";
			
			// Kinds other than 1 and 2 leave the text empty, and a line is still added.
			switch (BillingService.lastPurchase.kind) {
				case 1:
					bonusText = TextUtils.formatWith(
							"_jmpurchasetournamentbonusfirst", BillingService.lastPurchase.label);
					break;
					
				case 2:
					// 1000*60*5 is 300000 ms, so an updatedAt of 14:03 gives a start of 13:58.
					long fromTime = BillingService.lastPurchase.updatedAt.longValue() - 1000*60*5; // subtract 5 minutes
					String from;
					{
						Calendar fromDate = Calendar.getInstance();
						fromDate.setTime(new Date(fromTime));
						String minutesString = String.valueOf(fromDate.get(Calendar.MINUTE));				
						String fromMinutes;
						// Minutes are padded to two digits, e.g. 7 becomes 07, while hours are
						// not, e.g. 9:07.
						if (minutesString.length() < 2) {
							fromMinutes = '0' + minutesString;
						} else {
							fromMinutes = minutesString;
						}				
						from = String.valueOf(fromDate.get(Calendar.HOUR_OF_DAY)) + ':'
								+ fromMinutes;
					}
					
					String endTime;
					{
						Calendar endDate = Calendar.getInstance();
						endDate.setTime(new Date(BillingService.lastPurchase.updatedAt
								.longValue()));				
						String endMinutesString = String.valueOf(endDate.get(Calendar.MINUTE));				
						String endMinutes;
						if (endMinutesString.length() < 2) {
							endMinutes = '0' + endMinutesString;
						} else {
							endMinutes = endMinutesString;
						}				
								
						endTime = String.valueOf(endDate
								.get(Calendar.HOUR_OF_DAY)) + ':' + endMinutes;
					}
					bonusText = TextUtils.formatPlaceholders(
							"_jmpurchasetournamentbonustoday", new String[]{
							from, BillingService.lastPurchase.label, endTime }, true);
					break;
			}	
			
			
			WrappedText bonusLine = new WrappedText(bonusText);
			bonusLine.setOutlineProvider(font);
			bonusLine.setGravity(3);
			bonusLine.setPadding(0, padding, 0, padding);
			bonusContainer.addChild(bonusLine);
			
			refresh();
		}
		
	}
	

	@Override
	protected final void handleCommand(int index) {
		
	}
	
	/**
	 * Only account code 1 with a null name sets a status message; in every other case the text is
	 * left alone and refill stays allowed.
	 */
	public final boolean checkRefill() {
		boolean result = true;
		
		if (this.accountInfo.code == 1) {
			if (this.accountInfo.name == null) {
				String message = null;
				// The offset is the chips threshold, truncated to int. For example, with offset
				// 1000 and count 2, total plus blocked chips of 600 allow refill, while 1000 or
				// more do not.
				int refillLimit = (int)this.refillStats.offset.longValue();
				
				
				
				if (this.refillStats.count.intValue() == 0) {
					message = "_chipsrefillcountexceeded";
					result = false;
					
				} else if (ProfileState.getTotalChips()
							+ ProfileState.getBlockedChips() >= refillLimit){
					message = TextUtils.formatWith(
							"_chipsrefillnotneeded", String.valueOf(refillLimit));
					result = false;
				} else {
					message = TextUtils.formatPlaceholders(
							"_youcanrefillchips", new String[] {refillStats.offset.toString(),
							refillStats.count.toString()}, true);
				}				
				
				statusText.setText(message);
				
				if (!"".equals(message)) {
					int padding =  FontStyle.getMediumPlain().getLineHeight() / 2;
					statusText.setPadding(0, padding, 0, padding);
				} else {
					statusText.setPadding(0, 0, 0, 0);
				}
				
				
			}
			
		}
		
		return result;
	}
	

	
	@Override
	protected final void dispatchAnimate(int elapsed) {
		super.dispatchAnimate(elapsed);
		
		if (timerLabel != null) {
			long remainingTime = refillDeadline - System.currentTimeMillis();
			// The expiry branch removes the refill block and nulls it, so later frames skip it; it
			// runs only when both the block and the button exist.
			if (remainingTime <= 0) {
				// Timer expired: re-enable the refill button
				if (refillBlock != null && refillButton != null) {
					int padding = FontStyle.getMediumPlain().getLineHeight() / 2;
					
					rootContainer.removeChild(refillBlock);
					refillBlock = null;
					
					int refillLimit = (int)this.refillStats.offset.longValue();
					refillButton.setEnabledState(true);
					
					String message = TextUtils.formatWith(
							"_youcanrefillchips", String.valueOf(refillLimit));
					statusText.setText(message);
					statusText.setPadding(0, padding, 0, padding);
					super.rebuildItems();
				}
			} else {
				// Minutes and seconds are zero-padded to two digits, e.g. 1 and 5 show as 01:05.
				CalendarTime t = CalendarTime.fromMillis(remainingTime);
				String minutes = new StringBuffer().append(t.minutes).toString();
				if (minutes.length() == 1) {
					minutes = "0" + minutes;
				}
				
				String seconds = new StringBuffer().append(t.seconds).toString();
				if (seconds.length() == 1) {
					seconds = "0" + seconds;
				}
								
				timerLabel.setText(minutes + ':' + seconds);
			}
		}
	}

	@Override
	public final void onChildEvent(int evt, View currentFocus, View target) {
		AppShell.getLogger().debug("onAction: " + evt);
		switch (evt) {
		case 1:
			switch (target.getTag()) {
			// Tag 1 is the get-JM button, 2 the refill button and 3 the advantages button; the
			// first two close this window after acting.
			case 1:
				ScreenFactory.showCashdesk();
				close2(0);
				break;
				
			case 2:
				// Passes CashManager's own stored refill callback back to it with the refill
				// request.
				TableStateListener refillCb = CashManager.refillResultCallback;
				CashManager.requestRefillResult(refillCb);
				close2(0);
				break;
				
			case 3:
				HelpScreen about = new HelpScreen("", "_aboutjmtext");
				about.rebuildItems();
				WindowManager.registerWindow(about, about.changeNotifier);
				WindowManager.showWindow(about, false, WindowManager.animationOutFlag, true);
			}
			break;
			
			
		case 8:
			close2(0);
			break;
		}

		
	}
	
}
