/*
 * Builds the in-game battleship menus from the current table's state and handles the items chosen
 * from them. getItems reads the current table from TableManager into the game field.
 * onItemSelected relies on that field and on the checkbox fields that getItems created, so a menu
 * must be built before its items are handled. Menu 1 offers ship-layout load and save plus two
 * toggles that are persisted through AppSettings, menu 2 offers capitulation, and any other id
 * falls back to GameMenu.
 */
package app.ui;

import java.util.Vector;

public final class FleetCommandMenu extends GameMenu {
	private BattleshipGameLogic game;
	CheckBox confirmMoveItem;
	CheckBox surroundItem;
	
	protected FleetCommandMenu() {
		
	}
	
	@Override
	public Vector getItems(int menuId, Object arg) {
		Vector actions = new Vector();
		FontStyle fString = FontStyle.getMediumBold();
		ActionItem action;
		// Kept in a field because onItemSelected has no other way to reach the table.
		game = (BattleshipGameLogic)TableManager.getCurrentTable();
		switch(menuId) {
		case 1:
			if(game.gameState.isFinished() && game.isMyTurn()) {
				// Load and save are listed only in phase 21, and only when the state is finished
				// on the player's own turn.
				if(game.gameState.getPhase() == 21) {
					action = new ActionItem("_loadcol", fString);
					actions.addElement(action);

					action = new ActionItem("_savecol", fString);
					actions.addElement(action);
				}
			}
			// The surround toggle appears only when getFirstPlayer returns 0, and its box starts
			// from the game's current flag.
			if(game.gameState.getFirstPlayer() == 0) {
				surroundItem = new CheckBox("");
				surroundItem.setChecked(game.surrenderShips);
				surroundItem.setGravity(2);
				
				action = new ActionItem(surroundItem, "_surroundkilled", fString);
				action.enabled = false;

				actions.addElement(action);
			}
			if (game.isMyTurn() && AppShell.isDisplayReady()) {
				confirmMoveItem = new CheckBox("");
				confirmMoveItem.setChecked(game.confirmMove);
				confirmMoveItem.setGravity(2);
				
				action = new ActionItem(confirmMoveItem, "_confmove", fString);
				action.enabled = false;

				actions.addElement(action);
			}
			break;

		case 2:
			// Capitulation is offered only when the state is finished on the player's turn, never
			// in phases 21 or 22, and never to a spectator.
			if(game.gameState.isFinished() && game.isMyTurn() && 
					game.gameState.getPhase() != 21 &&
						game.gameState.getPhase() != 22 &&
							!game.uiListener.spectating) {
				action = new ActionItem("_capitulate", fString);
				actions.addElement(action);
			}
			break;

		default:
			actions = super.getItems(menuId, arg);
		}
		return actions;
	}
	

	@Override
	public void onItemSelected(ActionItem activeItem, Object arg) {
		String actionId = activeItem.label;
		if(actionId.equals("_capitulate")) {
			BattleScreen battleScNode = (BattleScreen)game.uiListener;
			battleScNode.addWindow(battleScNode.createDialog("_capitulate", "_capitulateconf?", new String[0], new int[0], 1100, 1200, -1, Defaults.DIALOG_STYLE, 0, 0, true, true, -1));
		} else if(actionId.equals("_loadcol")) {
			game.sendPartyNotice(10);
		} else if (actionId.equals("_savecol")) {
			// The save notice is sent only in sub-phase 10; otherwise an OK dialog is shown
			// instead.
			if(game.gameState.getSubPhase() == 10) {
				game.sendPartyNotice(11);
			} else {
				synchronized(FrameMgr.getLock()) {
					game.uiListener.showOkDialog("_bs", "_putship", -1, 2000);
				}
			}
		} else if (actionId.equals("_confmove")) {
			// The checkbox, the game flag and the stored setting are flipped together so that the
			// menu, the game and the saved preference agree. confirmMoveItem exists only if menu 1
			// was built on the player's turn.
			confirmMoveItem.setChecked(!confirmMoveItem.isChecked());
			game.confirmMove = !game.confirmMove;
			AppSettings.setBoolean(AppSettings.baseSettingsName, "1.0.0", "confirmmove", game.confirmMove, true);
		} else if (actionId.equals("_surroundkilled")) {
			surroundItem.setChecked(!surroundItem.isChecked());
			game.surrenderShips = !game.surrenderShips;
			AppSettings.setBoolean(AppSettings.baseSettingsName, "1.0.0", "surrships", game.surrenderShips, true);
			// The fields are redrawn only when the option is switched on, not when it is switched
			// off.
			if(game.surrenderShips) {
				game.showFields();
			}
		} else {
			super.onItemSelected(activeItem, arg);
		}
	}

}
