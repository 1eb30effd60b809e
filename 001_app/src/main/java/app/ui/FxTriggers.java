/*
 * Plays move and event feedback only when the given game is the current table. Sound and vibration
 * each have their own setting and are checked separately, so either, both or neither can fire.
 */
package app.ui;

public final class FxTriggers {
   public static void checkFxMove(BattleshipGameLogic game) {
      if(game.equals(TableManager.getCurrentTable())) {
    	  // Keys starting with 1 switch the sound and keys starting with 2 switch vibration.
    	  if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "1fxmove", true, true)) {
    		  SoundPlayer.playSound(0, 3);
    	  }

    	  if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "2fxmove", true, true)) {
    		  SoundPlayer.vibrate();
    	  }
      }
   }

   public static void checkFxEvent(BattleshipGameLogic game) {
      if(game.equals(TableManager.getCurrentTable())) {
    	  if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "1fxevent", true, true)) {
    		  SoundPlayer.playSound(1, 1);
    	  }

    	  if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "2fxevent", true, true)) {
    		  SoundPlayer.vibrate();
    	  }
      }
   }
}
