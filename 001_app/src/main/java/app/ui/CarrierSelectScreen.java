/*
 * Shows a list of carrier accounts and reports the choice through selectedCarrier and the close
 * code. Each time the window becomes active it sends a content-access request with the stored
 * title. onResults then fills one row per returned account. Picking a row closes the window with
 * 1, while back clears the selection and closes it with 0.
 */
package app.ui;

/**
 * The screen with list of mobile operators. 
*/
public final class CarrierSelectScreen extends BaseWindow implements ResultArrayListener {
	/**
	 * Currently selected operator.
	 */
	Account selectedCarrier;
	
	private String title4;
	private Account[] carriers;
	
	public CarrierSelectScreen(String title) {
		this.title4 = title;
		
		ScreenFactory.getCachedBar(-11);
		initializeWithText(new ViewGroup(), "_selectcarriercaption", 26, -11, true);		
	}
	
	@Override
	public final void onChildEvent(int evt, View currentFocus, View target) {
		super.onChildEvent(evt, currentFocus, target);
		switch(evt) {
		case 7:
			handleCommand(this.getFocusedItemId());
			break;
			
		case 8:
			selectedCarrier = null;
			close2(0);
			break;
		}
	}

	@Override
	public final void removeOperationClass(Class klass) {
		
	}

	@Override
	public final void notifyOperationClass(Class klass, boolean retrying) {
		
	}

	@Override
	protected final void onActiveChanged(boolean activate) {
		super.onActiveChanged(activate);
		if (!activate) {
			// Ignore this event
			return;
		}
		BillingModule.sendContentAccess(this, title4);
	}
		
	@Override
	public final void onResults(Account[] results) {
		selectedCarrier = null;
		carriers = results;
		
		String[] items = new String[carriers.length];
		for (int i = 0; i < carriers.length; i++) {
			items[i] = carriers[i].name;
		}
		ViewGroup root = ScreenFactory.createTextRows(items, false);
		setChild(root);
		rebuildItems();
	}

	@Override
	protected final void handleCommand(int index) {
		// The index matches the carriers array because onResults builds the rows in that same
		// order.
		selectedCarrier = carriers[index];
		close2(1);
	}
}
