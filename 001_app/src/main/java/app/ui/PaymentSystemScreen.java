/*
 * Lets the user pick a country and then a payment system for a product, and opens a PriceEncoder
 * window for the chosen system. The country comes from ProfileState, from
 * RequestService.requestCountry, or from a CountrySelectScreen opened by the change button.
 * Selecting a country stores it in the profile and asks BillingModule for that country's payment
 * systems. onItemArray keeps the raw list and, for Vip and GoldVip groups, appends an internal
 * "jm" entry. buildPaymentList then draws one focusable row per system with an icon matched by
 * name, and the row tags are the list indexes handleCommand uses.
 */
package app.ui;

/**
 * Select payment system and browse country list
 */
public final class PaymentSystemScreen extends BaseWindow implements
		ItemListCallback, CountryCallback, ItemArrayListener {
	private Item2 country;
	
	/**
	 * This is the list shown on screen, possibly with the jm entry appended; UI row indexes refer
	 * to this array.
	 */
	private PlayerInfo[] paymentSystems = null;
	// List as received, before the internal entry is appended.
	private PlayerInfo[] receivedPaymentSystems = null;
	
	private final String userGroup;
	private final String productCode;
	private Button changeButton;
	
	private GridView paymentList;
	private WrappedText countryLabel;
	
	public static PlayerInfo[] identity(PlayerInfo[] systems) {
		return systems;
	}
	
	private void showCountry(Item2 countryName) {
		String displayText = new StringBuffer()
				.append("_mycountry: ")
				.append((countryName == null) ? "_countrynotdetected"
						: countryName.title).toString();
		
		countryLabel.setText(displayText);
	}
	
	/**
	 * The profile and field are set before the request so that reactivation and handleCommand see
	 * the new country. The country must not be null, because its url is read.
	 */
	private void selectCountry(Item2 targetCountry) {
		ProfileState.setCountry(targetCountry);
		this.country = targetCountry;
		showCountry(country);
		
		// Send request for payment system list
		BillingModule.sendBillingRequest(this, country.url, userGroup);
	}
	
	private void buildPaymentList() {
		if (paymentSystems == null) return;
		
		// Render paymentsystems list
		View supportedVendorsCaption = ScreenFactory.createSectionCaption("_paythrough:");
		// Rows 2 and 3 hold the list caption and the list; rows 0 and 1 hold the product caption
		// and the country row set in the constructor.
		paymentList.placeCell(supportedVendorsCaption, 0, 2);
		
		ViewGroup listView = ScreenFactory.createRowContainer();
		
		View[] paymentSystemItems = new View[paymentSystems.length];
		
		for (int i = 0; i < paymentSystems.length; i++) {
			AppShell.getLogger().debug("adding pay system " + paymentSystems[i].name);
			
			PlayerInfo vendor = paymentSystems[i];
			
			FocusedFrame item = new FocusedFrame(AppConfig.SPIN_COUNT);
			item.setMatchParentWidth(false);
			item.setTag(i);
			item.setPadding(AppConfig.getCacheHeight(), 1, 1, 1);

			View vendorCaption = ScreenFactory.createTitleLabel(vendor.description);
			vendorCaption.setGravity(2);
			vendorCaption.setPadding(AppConfig.getCacheHeight(), 0, 0, 0);
			
			// Frame 0 of the vendor icon sheet is used when no name matches.
			int icon = 0;
					
			// Try to match by name
			if (vendor != null && vendor.name != null) {
				// Each provider matches its plain name and the same name with a -chips suffix, so
				// both forms get the same frame; some providers share a frame, as 3 and 17 show.
				String vendorName = vendor.name; 
				
				// Select icon based on vendor id
				if (AppConfig.paystreamKey.equals(vendorName)
				    || (AppConfig.paystreamKey+"-chips").equals(vendorName)) {
					icon = 1;
				} else if (AppConfig.smsCoinKey.equals(vendorName)
						    || (AppConfig.smsCoinKey+"-chips").equals(vendorName)) {
					icon = 2;
				} else if (AppConfig.qiwiProvider.equals(vendorName)
					    || (AppConfig.qiwiProvider + "-chips").equals(vendorName)) {
					icon = 3;
				} else if ("xsolla_qiwi".equals(vendorName)
					    || "xsolla_qiwi-chips".equals(vendorName)) {
					// Xsolla QIWI
					icon = 3;
				} else if (AppConfig.qiwi2Provider.equals(vendorName)
					    || (AppConfig.qiwi2Provider + "-chips").equals(vendorName)) {
					icon = 3;
				} else if (AppConfig.webMoneyProvider.equals(vendorName)
					    || (AppConfig.webMoneyProvider + "-chips").equals(vendorName)) {
					icon = 4;
				} else if (AppConfig.cardsProvider.equals(vendorName)
					    || (AppConfig.cardsProvider + "-chips").equals(vendorName)) {
					icon = 5;
				} else if (AppConfig.terminalsProvider.equals(vendorName)
					    || (AppConfig.terminalsProvider + "-chips").equals(vendorName)) {
					icon = 6;
				} else if (AppConfig.mobPayProvider.equals(vendorName)
					    || (AppConfig.mobPayProvider + "-chips").equals(vendorName)) {
					icon = 7;
				} else if (AppConfig.inetPayProvider.equals(vendorName)
					    || (AppConfig.inetPayProvider + "-chips").equals(vendorName)) {
					icon = 8;
				} else if ("jm".equals(vendorName)
					    || "jm-chips".equals(vendorName)) {
					// JM
					icon = 9;
				} else if ("mtsmobpay".equals(vendorName)
					    || "mtsmobpay-chips".equals(vendorName)) {
					// MTS
					icon = 10;
				} else if ("megafonmobpay".equals(vendorName)
					    || "megafonmobpay-chips".equals(vendorName)) {
					// Megafon
					icon = 11;
				} else if ("yandexmoney".equals(vendorName)
					    || "yandexmoney-chips".equals(vendorName)) {
					// Yandex.Money
					icon = 12;
				} else if ("skrill".equals(vendorName)
					    || "skrill-chips".equals(vendorName)) {
					// Skrill
					icon = 13;
				} else if ("beelinemobpay".equals(vendorName)
					    || "beelinemobpay-chips".equals(vendorName)) {
					// Beeline
					icon = 14;
				} else if ("otherxsolla".equals(vendorName)
					    || "otherxsolla-chips".equals(vendorName)) {
					// OtherXsolla
					icon = 15;
				} else if ("paypal".equals(vendorName)
					    || "paypal-chips".equals(vendorName)) {
					// PayPal
					icon = 16;
				} else if ("sms_mobpay".equals(vendorName)
					    || "sms_mobpay-chips".equals(vendorName)) {
					icon = 17;
				} else if ("euroset".equals(vendorName)
					    || "euroset-chips".equals(vendorName)) {
					// Euroset
					icon = 18;
				} else if ("sber_bank".equals(vendorName)
					    || "sber_bank-chips".equals(vendorName)) {
					icon = 19;
				} else if ("svyaznoy".equals(vendorName)
					    || "svyaznoy-chips".equals(vendorName))  {
					icon = 20;
				} else if ("alfa_bank".equals(vendorName)
					    || "alfa_bank-chips".equals(vendorName)) {
					icon = 21;
				} else if ("vasbilling".equals(vendorName)
					    || "vasbilling-chips".equals(vendorName)) {
					icon = 17;
				}
			}
			
			SpriteSheet vendorIcons = ResourceLoader.getSprite(AppContext.VENDOR_ICONS);
			
			ImageItem vendorIcon = new ImageItem(vendorIcons);
			vendorIcon.setFrame(icon);
			vendorIcon.setPadding(1, 1, 1, 1);
			vendorIcon.setGravity(2);
			
			item.addChild(vendorIcon);
			item.addChild(vendorCaption);
			// The focusable wrapper, not the inner frame, carries the index tag.
			ContainerGroup meidtor = new ContainerGroup(item);
			meidtor.setFocusable(true);
			meidtor.setTag(i);
			paymentSystemItems[i] = meidtor;
		}
		
		listView.addChildren(paymentSystemItems);
		
		paymentList.placeCell(listView, 0, 3);
		
		// Focus goes to the first row when there is one; an empty list leaves focus where it was.
		if (listView.childCount() != 0) {
			FrameMgr.setFocusedChild(listView.getChild(0));
		}
		refresh();
	}
	
	public PaymentSystemScreen(String userGroup, String productCode, PlayerInfo[] paymentSystems) {
		ScreenFactory.getCachedBar(-11);
		
		this.userGroup = userGroup;
		this.productCode = productCode;
		this.paymentSystems = paymentSystems;
		this.receivedPaymentSystems = paymentSystems;
		
		paymentList = new GridView(
				GridView.filledArray(1, -200), 
				GridView.filledArray(4, -201));
		
		paymentList.setSelectable(false);
		paymentList.enabled = false;
		paymentList.autoScroll = false;
		
		View caption = PriceEncoder.createCaption(this.productCode);
		paymentList.placeCell(caption, 0, 0);
		paymentList.setCellValue(0, 0, AppConfig.ZERO_INDEX);
		
		countryLabel = new WrappedText();
		showCountry(null);
		
		ViewGroup changeRow = new ViewGroup();
		changeButton = ScreenFactory.createLabeledButton(changeRow, countryLabel,
				"_change");

		// Tag -1 lets onChildEvent tell the change button apart from list rows, whose tags are 0
		// or more.
		changeButton.setTag(-1);
		changeButton.changeNotifier = this;
		paymentList.placeCell(changeRow.getChild(0), 0, 1);
		
		
		initializeWithText(paymentList, "_selectpaymentsystemcaption", 24, -11, true);
		
		// Adds 1 to the top and 2 to the bottom of the padding set by initializeWithText.
		setPadding(paddingLeft, paddingTop + 1, paddingRight, paddingBottom + 2);
	}

	@Override
	public final void onChildEvent(int evt, View currentFocus, View target) {
		if (evt == 8) {
			close2(0);
		} else if (evt == 7) { // click some payment system
			handleCommand(this.getFocusedItemId());
		} else if (evt == 1) {
			// Country change event
			if (target.getTag() == -1) {
				RequestService.requestItemList(this);
			}
		} else if (evt == 2) {
			// Event 2 with tag 15 is taken as the country selector closing; only result code 1
			// with a chosen country starts a new request.
			if (target.getTag() == 15) {
				CountrySelectScreen countrySelect = (CountrySelectScreen) target;
				if (countrySelect.resultCode == 1) {
					if (countrySelect.selectedCountry != null) {
						// Set selected target and initiate data update
						selectCountry(countrySelect.selectedCountry);
					}
				}
				
			}
		}
	}
	
	@Override
	public final void removeOperationClass(Class klass) {
	}


	@Override
	public final void notifyOperationClass(Class klass, boolean retrying) {
		setChild(new ViewGroup());
	}

	@Override
	public final void onCountry(Item2 country) {
		synchronized (FrameMgr.getLock()) {
			// A detected country is applied only when none is chosen yet; otherwise, or when none
			// was detected, the current list is redrawn.
			if (country != null && this.country == null) {
				selectCountry(country);
			} else {
				buildPaymentList();
			}
		}
	}

	@Override
	public final void onItemArray(Ref dataType, PlayerInfo[] items) {
		if (dataType.index == 1) {
			synchronized (FrameMgr.getLock()) {
				this.receivedPaymentSystems = items;
				boolean addJmPaySystem = "Vip".equalsIgnoreCase(userGroup) || "GoldVip".equalsIgnoreCase(userGroup);
				if (addJmPaySystem) {
					// The copy goes into a new array one slot longer, so receivedPaymentSystems
					// keeps the list without jm; reactivation passes that list back here, so jm is
					// appended once.
					PlayerInfo[] newItems = new PlayerInfo[items.length+1];
					System.arraycopy(items, 0, newItems, 0, items.length);
					
					// Add internal PaySystem to the list
					PlayerInfo jmPaySystem = new PlayerInfo(
							"jm",
							Strings.translate("_jmpaymentsystemdisplayname")
							, null, null, null
							, 0, null, null, null);
					newItems[newItems.length-1] = jmPaySystem;
					
					items = newItems;
				}
				
				this.paymentSystems = items;
				buildPaymentList();
			}				
		} else {
			BillingModule.reportError(dataType);
		}
	}
	
	@Override
	protected final void onActiveChanged(boolean activate) {
		super.onActiveChanged(activate);
		if (!activate) {
			// Ignore this event
			return;
		}
		
		// A list already known, from the constructor or an earlier reply, is rebuilt from
		// receivedPaymentSystems with the profile's country. Without a list, the country is
		// requested when the profile has none and reused when it has one.
		if (paymentSystems != null) {
			country = ProfileState.getCountry();
			showCountry(country);
			Ref ref = new Ref();
			ref.index = 1;
			onItemArray(ref, receivedPaymentSystems);
		} else if (ProfileState.getCountry() == null) {
			RequestService.requestCountry(this);
		} else {
			selectCountry(ProfileState.getCountry());
		}
	}

	@Override
	public final void onItemList(Item2[] arr) {
		if (arr != null && arr.length > 0) {
			// A null or empty country list opens nothing; the current country, or the profile's
			// when none is chosen, is passed to the selector.
			CountrySelectScreen countrySelector = new CountrySelectScreen(arr, country == null ? ProfileState.getCountry() : country);
			WindowManager.registerWindow(countrySelector, this);
			WindowManager.showWindow(countrySelector, true, WindowManager.animationOutFlag, true);
		}
	}
	
	@Override
	protected final void handleCommand(int index) {
		// Negative indexes are ignored.
		if (index < 0) return;
		
    	if (country != null) {
    		// The internal jm entry opens nothing here; every other system opens a PriceEncoder
    		// for this country, group and product.
    		if (!"jm".equals(paymentSystems[index].name)) {
    			PriceEncoder encoder = new PriceEncoder(
    				paymentSystems[index], country.url, userGroup, productCode);
    			WindowManager.registerWindow(encoder, null);
    			WindowManager.showWindow(encoder, true, WindowManager.animationOutFlag, true);
    		}    		
    	} else {	
			// Without a country, focus moves to the change button and an error dialog asks the
			// user to choose one.
			FrameMgr.setFocusedChild(this.changeButton);
			WindowManager.createDialogWithListener("_err", "_selectcountrybtnlabel", null);
    	}		
	}
	
	@Override
	protected final void onClose(){
		// Drops any CashManager operations still registered for this screen when it closes.
		CashManager.getInstance().removeAllOperations(this);
	}
}
