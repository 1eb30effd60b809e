/*
 * Shows the player's money operations in a four-column table of date, account, delta and cause,
 * fetched one page at a time. Activating the screen or pressing a page button calls
 * CashManager.requestRecharge with the current page. onPlayerArray then replaces the data rows
 * under the header row with the returned records. The page field is shared by the button handler
 * and the reply handler, which uses it to enable the previous button and for logging. Table
 * changes in the reply run under the FrameMgr lock.
 */
package app.ui;

/**
 * Screen listing the player's money operations page by page.
 */
public final class MoneyOperationsScreen extends BaseWindow implements PlayerArrayListener {
	int page = 0;
	private GridView operationsTable;
	private ContentPanel mainContainer;
	private Button nextButton;
	private Button prevButton;
	
	public MoneyOperationsScreen() {
		super();

		ScreenFactory.getCachedBar(-14);
		
		mainContainer = new ContentPanel();
		
		font = ResourceLoader.getFont(Colors.TABLE_FONT);
		
		// Four columns and one initial row, which becomes the header; every data row is added
		// later with appendRow.
		operationsTable = new GridView(new int[]{-200, -200, -200, -200}, new int[] {-201}, true, false);
		operationsTable.enabled = false;
		
		
		operationsTable.setWrapping(true);
		// Row spacing is one and a half line heights, e.g. a line height of 12 gives 12*3/2 = 18.
		operationsTable.setSpacing(font.getLineHeight()*3/2);
		
		operationsTable.placeCell(createTitle("_date"), 0, 0);
		operationsTable.placeCell(createTitle("_account"), 1, 0);
		operationsTable.placeCell(createTitle("_delta"), 2, 0);
		operationsTable.placeCell(createTitle("_cause"), 3, 0);
		
		// Style every existing row
		for (int i = 0; i < operationsTable.layout.rowCount; i++) {
			GridView.setColumn(operationsTable, AppConfig.accentColor, AppConfig.buttonColor, i);
		}
		if (operationsTable.layout.hasGap) {
			operationsTable.color = AppConfig.highlightColor;
		}
		
		mainContainer.addChild(operationsTable);

		FocusedFrame focusedGroup = new FocusedFrame();
		focusedGroup.setGravity(3);
		prevButton = ScreenFactory.createSizedItem("_previouspage", 2, 1);
		focusedGroup.addChild(prevButton);
		nextButton = ScreenFactory.createSizedItem("_nextpage", 1, 1);
		focusedGroup.addChild(nextButton);
		mainContainer.addChild(focusedGroup);
		
		
		initializeWithText(mainContainer, "_myoperations", 42, -14, true);
		
		
	}
	
	private static TextLabel createTitle(String text) {
		WrappedText textLabel = new WrappedText(text);
		textLabel.setFillParent(false);
		textLabel.setGravity(3);
		textLabel.setOutlineProvider(FontStyle.getMediumPlain());
		textLabel.setPadding(1, 1, 1, 1);
		return textLabel;
	}
	
	private TextLabel createCell(String text, int hGravity, boolean multiline) {
		TextLabel textLabel;
		if (multiline) {
			textLabel = new WrappedText(text);	
		} else {
		    textLabel = new TextLabel(text);
		}
		textLabel.setOutlineProvider(font);
		textLabel.setFillParent(false);
		textLabel.setGravity(hGravity);
		textLabel.setPadding(1, 1, 1, 1);
		return textLabel;
	}
	
	@Override
	public final void onChildEvent(int evt, View currentFocus, View target) {
		switch(evt) {
		case 1:
			switch(target.getTag()) {
			case 1: // next page
				// The page is advanced before the reply arrives. If that page comes back empty,
				// the old rows stay and only the next button is disabled.
				page++;
				CashManager.requestRecharge(this, new Integer(page));
				break;
				
			case 2: // previous page
				if(page < 0) return;
				page--;
				CashManager.requestRecharge(this, new Integer(page));
			}
			break;
			
		case 8: // Back
			close2(0);
			break;
			
		}
	}

	@Override
	public final void removeOperationClass(Class klass) {
		
	}

	@Override
	public final void notifyOperationClass(Class klass, boolean retrying) {
		AppShell.getLogger().error("money operations request - reject");
	}

	@Override
	public final void onPlayerArray(Token info, Sample2[] log) {
		// Only code 1 is handled as success; any other code passes the token's name to an error
		// dialog.
		if (info.code == 1) {
			synchronized (FrameMgr.getLock()) {
				AppShell.getLogger().debug("got " + log.length + " stat records for page " + page);
				// An empty page keeps the rows already shown, so the table still holds the last
				// page that had records.
				if (log.length > 0) {
					// delete existing rows
					while (operationsTable.layout.rowCount > 1) {
						// Row 0 is the header, so rows are taken off from the end until only it
						// remains.
						operationsTable.removeRow(operationsTable.layout.rowCount - 1);
					}
							
					for (int i = 0; i < log.length; i++) {		
						// Data rows start at row 1, below the header.
						int index = i + 1;
						// Add row to table
						operationsTable.appendRow(-201);
						Sample2 order = log[i];
						
						TextLabel cell = createCell(BattleshipUtils.formatDayMonthTime(order.firstSeen.longValue()) + "  ", 6, false);
						operationsTable.placeCell(cell, 0, index);
						
						String op = order.scale == 2 ? "Chips" : "JM";
						
						// Account value is minValue + lastSeen - maxValue, e.g. 100 + 150 - 120 =
						// 130. It is followed by Chips when scale is 2 and JM otherwise.
						long cash = order.minValue + order.lastSeen - order.maxValue;
						
						cell = createCell(cash + " " + op, 6, true);
						operationsTable.placeCell(cell, 1, index);
						
						// Delta is lastSeen minus maxValue, e.g. 150 - 120 = 30, the same
						// difference that is added in the account column.
						cell = createCell(String.valueOf(order.lastSeen.longValue() - order.maxValue.longValue()), 3, false);
						operationsTable.placeCell(cell, 2, index);

						cell = createCell(order.label, 6, true);
						operationsTable.placeCell(cell, 3, index);		
	
						GridView.setColumn(operationsTable, AppConfig.accentColor, AppConfig.buttonColor, index);
					}
					
					nextButton.setEnabledState(true);
				} else {
					nextButton.setEnabledState(false);
				}
				
				// The previous button is disabled only while on page 0.
				if (page == 0) {
					prevButton.setEnabledState(false);
				} else {
					prevButton.setEnabledState(true);
				}
				
				refresh();
				
			}						
		} else {
			WindowManager.createErrorDialog(info.name, null);
		}
	}
	
	@Override
	protected final void onActiveChanged(boolean activate) {
		super.onActiveChanged(activate);
		if (!activate) {
			// Ignore this event
			return;
		}
		CashManager.requestRecharge(this, new Integer(page));
	}

	@Override
	protected final void handleCommand(int index) {
		
	}
}
