/*
 * Callbacks a game sends its listener: score updates, outgoing messages, turn changes, events and
 * actions to record or dispatch, and notices when a game starts or ends.
 */
package app.ui;

public interface GameListener {
	
	
	void updateScore(int which, Long score, Long next, Long earned);
	
	void sendMessage(int toId, OptionsMessage om);
	
	void setTurn(Integer turn);	
	
	void handleEvent(NamedRecord record);
	
	void recordAction(StatusInfo status, Integer result, Long ms);
	
	void recordNamedAction(StatusInfo status, Integer result, String name, Integer turn);
	
	
	void dispatchAction(StatusInfo status, OptionsMessage optionsMessage);
	
	void dispatchEvent(StatusInfo status, NamedRecord record);
	
	void onGameStart();
	
	void onGameOver();
	
	
}
