/*
 * Grid row for a TableEntry that paints a highlight skin box behind its cells while flag 512 is
 * set, and then paints the normal background on top.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class TableEntryView extends GridView {
    private final TableEntry entry;

    TableEntryView(TableEntry entryData, int[] columnWidths, int[] alignments) {
        super(columnWidths, alignments);
        this.entry = entryData;
    }

    @Override
    protected final void paintBackground(Graphics g) {
        if (super.hasFlag(512)) {
            UiUtils.drawSkinBoxFilled(g, this.bounds, Defaults.highlightSkin);
        }
        super.paintBackground(g);
    }
}
