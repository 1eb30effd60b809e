package app.ui;

/**
 * Price page of one payment system: the product caption, the payment system with the user's
 * country (which can be changed), the chips refill offer for chips products and the prices the
 * billing service gives for the system. Picking a price asks for its payment page and opens it
 * (PaymentPriceCallback).
 */
public final class PriceEncoder extends BaseWindow implements ItemsNamedListener {

	// Tags of the page's buttons; price rows are tagged PRICE_TAG + their index.
	private static final int CHANGE_COUNTRY_TAG = 1;
	private static final int REFILL_TAG = 2;
	/**
	 * Price rows are tagged from 100 up, clear of the button tags; the third price gets tag 102.
	 */
	private static final int PRICE_TAG = 100;

	/**
	 * The window shown again, with screenArgs, after the country was changed here
	 * (CountrySelectListener): the window that was showing when this page was made.
	 */
	BaseWindow parentWindow;
	Object screenArgs;

	/**
	 * Row 0 chips refill offer (ChipsRefillCallback), 1 caption, 2 payment system and country,
	 * 3 prices.
	 */
	GridView contentGrid;

	private final PlayerInfo paymentSystem;
	private final String country;
	private final String nick;
	private final String productCode;
	/**
	 * Null until the first price reply arrives; row tags index into this array.
	 */
	private GameRecord[] prices;

	public PriceEncoder(PlayerInfo paymentSystem, String country, String nick, String productCode) {
		this.paymentSystem = paymentSystem;
		this.country = country;
		this.nick = nick;
		this.productCode = productCode;
		// This is taken before the page is shown, so it is the window underneath.
		parentWindow = WindowManager.getCurrentWindow();

		// Rows 0 and 3 stay empty until the refill and price replies fill them.
		contentGrid = new GridView(GridView.filledArray(1, -200), GridView.filledArray(4, -201));
		contentGrid.setSelectable(false);
		contentGrid.enabled = false;
		contentGrid.autoScroll = false;
		contentGrid.placeCell(createCaption(productCode), 0, 1);

		ViewGroup systemRow = new ViewGroup();
		WrappedText systemLabel = new WrappedText(new StringBuffer().append(paymentSystem.description)
				.append(", _mycountry: ").append(country).toString());
		Button changeButton = ScreenFactory.createLabeledButton(systemRow, systemLabel, "_change");
		changeButton.setTag(CHANGE_COUNTRY_TAG);
		contentGrid.placeCell(systemRow, 0, 2);

		// Bar -11: the right key ("_ok") sends event 7 and the left key ("_bck") sends event 8.
		initializeWithText(contentGrid, "_selectpaymentsystemcaption", 25, -11, true);
	}

	/**
	 * The caption naming the product bought: its title key is "_" + the product code
	 * (e.g. "_jm", "_chips").
	 */
	public static View createCaption(String productCode) {
		return ScreenFactory.createSectionCaption(new StringBuffer().append('_').append(productCode).toString());
	}

	/**
	 * The text of a price as shown to the user: the record's caption, else its label.
	 */
	public static String encode(GameRecord price) {
		return price.caption != null ? price.caption : price.label;
	}

	/**
	 * Sends the SMS of an SMS payment: text to the number; the result is shown in a dialog.
	 */
	public static void sendSms(String number, String text) {
		// SmsSender takes the text first, then the number.
		SmsSender.sendSms(text, number, new SmsSendResultCallback());
	}

	private boolean isChips() {
		// A null system name counts as not chips.
		return "chips".equals(productCode)
				|| (paymentSystem.name != null && paymentSystem.name.endsWith("-chips"));
	}

	private void requestPrices(ItemsNamedListener listener, String priceCode) {
		BillingModule.sendPaymentReport(listener, priceCode, productCode, paymentSystem.name, null, country, nick);
	}

	protected final void onActiveChanged(boolean firstShow) {
		super.onActiveChanged(firstShow);
		// This runs only on the first show, so coming back to the page sends no new requests.
		if (firstShow) {
			if (isChips()) {
				CashManager.requestRefillInfo(new ChipsRefillCallback(this));
			}
			requestPrices(this, null);
		}
	}

	public final void removeOperationClass(Class operationClass) {
	}

	public final void notifyOperationClass(Class operationClass, boolean rejected) {
		AppShell.getLogger().error("paymentSystemPriceRequest - reject");
	}

	public final void onItemsNamed(Ref ref, GameRecord[] records, String text) {
		// Any index but 1 is reported as an error, and the prices already shown stay.
		if (ref.index != 1) {
			BillingModule.reportError(ref);
			return;
		}
		synchronized (FrameMgr.getLock()) {
			// Stored before the rows are built, so each row's tag matches an index of this array.
			prices = records;
			ContentPanel list = ScreenFactory.createRowContainer();
			for (int i = 0; i < records.length; i++) {
				Button row = ScreenFactory.createItem(encode(records[i]), PRICE_TAG + i);
				row.setMatchParentWidth(true);
				list.addChild(row);
			}
			contentGrid.placeCell(list, 0, 3);
			// An empty reply leaves the focus where it was.
			if (list.childCount() != 0) {
				FrameMgr.setFocusedChild(list.getChild(0));
			}
			refresh();
		}
	}

	public final void onChildEvent(int event, View source, View target) {
		if (event == 8) {
			close2(0);
		} else if (event == 7) {
			handleCommand(getFocusedItemId());
		}
	}

	protected final void handleCommand(int tag) {
		if (tag == CHANGE_COUNTRY_TAG) {
			RequestService.requestItemList(new CountryPickerCallback(this, this));
		} else if (tag == REFILL_TAG) {
			CashManager.requestRefillResult(new ChipsRefillRequestCallback(this));
		} else if (prices != null && tag >= PRICE_TAG && tag < PRICE_TAG + prices.length) {
			// The reply holds the payment page address of each price.
			requestPrices(new PaymentPriceCallback(this, tag - PRICE_TAG), prices[tag - PRICE_TAG].label);
		}
	}
}
