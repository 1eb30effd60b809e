/*
 * Sorts TableEntry rows by a fixed phase ranking, then by balance when the first entry's mode is
 * 2, then by fee, and last by track count with more tracks first.
 */
package app.ui;

public final class TableOrderComparator implements ValueComparator {
    private int[] rankOrder = new int[8];

    public TableOrderComparator() {
        for (int i = 0; i < this.rankOrder.length; i++) {
            this.rankOrder[i] = Integer.MAX_VALUE;
        }
        // Phases 3, 4, 5, 2, 6 and 7 rank 1 to 6. Phases 0 and 1 keep Integer.MAX_VALUE and sort
        // last. Phases must lie in 0 to 7 to index the table.
        this.rankOrder[3] = 1;
        this.rankOrder[4] = 2;
        this.rankOrder[5] = 3;
        this.rankOrder[2] = 4;
        this.rankOrder[6] = 5;
        this.rankOrder[7] = 6;
    }

    @Override
    public final int compare(Object first, Object second) {
        int i = Integer.MAX_VALUE;
        TableEntry ue = (TableEntry) first;
        TableEntry ue1 = (TableEntry) second;
        Document ti1 = ue.tournament.info;
        Document ti2 = ue1.tournament.info;
        int phase1 = ti1.phase;
        int phase2 = ti2.phase;
        int result = UiUtils.compare(this.rankOrder[phase1], this.rankOrder[phase2]);
        // Only the first entry's mode is checked before comparing balances.
        if (result == 0 && ti1.mode == 2) {
            result = UiUtils.compareLong(ue.balance, ue1.balance);
        }

        if (result == 0) {
            result = UiUtils.compare(ue.fee, ue1.fee);
        }

        if (result == 0) {
            // A null track array counts as Integer.MAX_VALUE, the largest length. The operands are
            // swapped so the order is descending.
            int ts1_len = ti1.tracks != null ? ti1.tracks.length : i;
            int ts2_len = ti2.tracks != null ? ti2.tracks.length : i;
            result = UiUtils.compare(ts2_len, ts1_len);
        }
        return result;
    }
}
