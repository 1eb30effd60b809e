package app.ui;

/**
 * Provides callback to receive list of public rooms
 */
public interface RoomListListener {
    /**
     * On success status is null, and jids[i] matches names[i].
     */
    void onRoomsLoaded(Status status, String[] jids, String[] names);
}
