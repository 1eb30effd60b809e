package app.ui;

/**
 * Applies alternating row colours and the shared layout settings to a LayeredGrid.
 */
public final class TableStyles {
	public static void styleTable(LayeredGrid table) {
		// Rows below getLastRow are styled, so the last row itself is not.
		for (int row = 0; row < table.getLastRow(); row++) {

			// Alternate the color for each row
			Renderer color = ((row & 1) == 0? GameConfig.themeGreen : GameConfig.CHAT_STYLE_E);
			
			// Apply color to all controls in the row
			for (int i=0; i<table.getColumnCount(); i++){
				table.resolveDimension(i, row)
					.setForeground(color);	
			}
		}
		
		// Set row spacing
		table.setSpacing(GameWindowFactory.getBarWidth()); 

		// Let the table fill the parent width
		table.setMatchParentWidth(true);

		// Set default theme
		table.setForeground(GameConfig.themeGreen);
		table.enableCursor();
	}

	/**
	 * Even rows get style B and odd rows get style C, which differs from the D/E pair used by
	 * styleTable.
	 */
	public static void styleRow(LayeredGrid table, int row) {
			// Alternate the color for each row
			Renderer color = ((row & 1) == 0? GameConfig.themeBlue : GameConfig.CHAT_STYLE_C);
			
			// Apply color to all controls in the row
			for (int i=0; i<table.getColumnCount(); i++){
				table.resolveDimension(i, row)
					.setForeground(color);	
			}
		
	}	
	
	/**
	 * Same layout steps as styleTable, but rows use the B/C colours from styleRow.
	 */
	public static void styleAllRows(LayeredGrid table) {
		for (int row = 0; row < table.getLastRow(); row++) {
			styleRow(table, row);
		}

		// Set row spacing
		table.setSpacing(GameWindowFactory.getBarWidth()); 
		// Let the table fill the parent width
		table.setMatchParentWidth(true);
		// Set default theme
		table.setForeground(GameConfig.themeGreen);
		table.enableCursor();
	}	
}
