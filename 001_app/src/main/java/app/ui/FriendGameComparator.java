/*
 * Orders SessionInfo games so that those FriendGamesScreen.isDefaultGame accepts sort before the
 * rest; two games in the same group compare as 0, so their relative order is left to the sort
 * routine.
 */
package app.ui;

final class FriendGameComparator implements ValueComparator {
    private final FriendGamesScreen screen;

    FriendGameComparator(FriendGamesScreen screen) {
        this.screen = screen;
    }

    // games of the current protocol version come first
    @Override
    public final int compare(Object a, Object b) {
        SessionInfo gameA = (SessionInfo) a;
        SessionInfo gameB = (SessionInfo) b;
        boolean defA = FriendGamesScreen.isDefaultGame(gameA);
        boolean defB = FriendGamesScreen.isDefaultGame(gameB);
        return defA && !defB ? -1 : (!defA && defB ? 1 : 0);
    }
}
