/*
 * Receives room details; Roster implements it to show them in a dialog.
 */
package app.ui;

public interface RoomInfoListener
{
    void onRoomInfoChanged(String roomJid, String roomInfo, Integer roomSoftinfo);
}
