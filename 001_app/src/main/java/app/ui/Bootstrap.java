/*
 * Constructing it starts the client services in order: game services, instant messaging and a
 * tournament reset. It then applies one chat font to both the primary and secondary fonts,
 * reapplies the stored effects volume, and restores saved chats once IM has been initialised.
 */
package app.ui;

import javax.microedition.lcdui.Font;

public final class Bootstrap {
    protected Bootstrap() {
        System.out.println("Bootstrap initialization...");
        GameServiceManager.register();
        IMService.init();
        TournamentService.reset();
        Font font = Font.getFont(Defaults.fontFace, Defaults.fontStyle, GameConfig.chatFontSize);
        ResourceLoader.getFont(Colors.primaryFontId).setFont(font);
        ResourceLoader.getFont(Colors.secondaryFontId).setFont(font);
        FxSound.setFxVolume(FxSound.getFxVolume(), true);
        IMService.restoreChats();
    }
}
