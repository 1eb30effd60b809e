package app.ui;

import java.util.Vector;

/**
 * Loads the statistics tab of a profile: started (setState(1)) the first time the tab is shown,
 * it asks the rating service for the user's statistics and shows them in the tab's grid.
 * State 0 not started, 1 loading, 2 shown, 3 failed.
 */
final class StatisticsLoader implements TournamentDataListener {
    int state = 0;
    long userId;
    GridView grid;
    /** The lines put in the grid and the shares they show. */
    Vector rows;
    Vector cells;

    final void setState(int newState) {
        state = newState;
        if (newState == 1) {
            // The request goes out only when state becomes 1; setting 1 again sends another
            // request.
            RatingService.queueRatingRequest(this, userId, AppConfig.protocolVersion);
        }
    }

    public final void removeOperationClass(Class operationClass) {
    }

    public final void notifyOperationClass(Class operationClass, boolean rejected) {
        AppShell.getLogger().error("statistics request - reject");
        // A rejected request ends in failed, and the grid is left as it was.
        state = 3;
    }

    public final void onRatingStats(EntityRef serve, Statistics statistics) {
        // The grid and dialogs are changed only while holding the frame lock.
        synchronized (FrameMgr.getLock()) {
            if (statistics == null) {
                state = 3;
                // No dialog opens when the reply carries no name to show.
                if (serve != null && serve.name != null) {
                    WindowManager.createErrorDialog(serve.name, null);
                }
                return;
            }
            ContentPanel panel = ScreenFactory.createRowContainer();
            addRow(panel, "_won", statistics.scale);
            addRow(panel, "_giveup", statistics.offset);
            grid.placeCell(panel, 0, 0);
            // Set only after the grid holds the new panel.
            state = 2;
        }
    }

    /** One line "label: n%"; a share the server did not send is left out. */
    private void addRow(ContentPanel panel, String labelKey, Double share) {
        if (share != null) {
            WrappedText value = new WrappedText(new StringBuffer().append(labelKey).append(": ")
                    .append((int) (share.doubleValue() + 0.5)).append('%').toString());
            panel.addChild(value);
            // rows and cells grow together, so the same index gives a line and its share.
            rows.addElement(value);
            cells.addElement(share);
        }
    }
}
