/*
 * Shows all smileys as glyphs in a near-square grid of equal-sized square cells, with a preview
 * line that shows the focused smiley's key. Each cell is tagged with its smiley index.
 * onChildEvent reads that tag back to preview the smiley, or to store its text in selectedSmile
 * and close with code 1. onMeasure2 sizes the cells to fit the window.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Allows to select a smile from a number of options
 */
public final class SmilePicker extends BaseWindow {
    public String selectedSmile = null;
    private GridView smileGrid;
    private TextLabel previewLabel;

    public SmilePicker() {
        ScreenFactory.getCachedBar(-11);
        int smileyCount = SmileyParser.smileyCount();
        // The column count starts at isqrt of the count and gains one when its square falls short.
        // For example, 20 smileys with an isqrt of 4 give 16 < 20, so 5 columns.
        int columns = TextUtils.isqrt(smileyCount);
        if (columns * columns < smileyCount) {
            columns++;
        }
        // A positive CHAT_ZERO_C caps the columns, and zero or less means no cap. With 20 smileys
        // and a cap of 4, the columns become 4.
        if (columns > GameConfig.CHAT_ZERO_C && GameConfig.CHAT_ZERO_C > 0) {
            columns = GameConfig.CHAT_ZERO_C;
        }
        // Ceiling division: 20 smileys in 5 columns give (4+20)/5 = 4 rows, and in 4 columns give
        // (3+20)/4 = 5 rows.
        int rows = (columns - 1 + smileyCount) / columns;
        GridView grid = new GridView(new int[]{-201}, new int[]{-201, -201});
        grid.setSelectable(false);
        FontStyle face = ResourceLoader.getFont(Colors.SMILE_FONT_ID);
        smileGrid = new GridView(GridView.filledArray(columns, 0), GridView.filledArray(rows, 0));
        smileGrid.setSelectable(false);
        smileGrid.setPadding(5, 5, 5, 5);
        smileGrid.selectable = true;
        smileGrid.setActive(true);
        smileGrid.setGravity(3);
        smileGrid.setWrapping(true);
        smileGrid.color = GameConfig.CHAT_COLOR_Q;
        smileGrid.changeNotifier = this;
        for (int index = 0; index < smileyCount; index++) {
            // smileys are rendered as consecutive characters starting at 61472
            TextLabel label;
            (label = new TextLabel(new StringBuffer().append((char) (61472 + index)).toString())).setGravity(3);
            label.setOutlineProvider(face);
            // Cells are filled row by row. With 5 columns, index 7 goes to column 2, row 1.
            int column = index % smileGrid.layout.colCount;
            int row = index / smileGrid.layout.colCount;
            smileGrid.getCell(column, row).setTag(index);
            smileGrid.placeCell(label, column, row);
        }
        previewLabel = new TextLabel();
        previewLabel.setGravity(1);
        grid.placeCell(smileGrid, 0, 0);
        grid.placeCell(previewLabel, 0, 1);
        autoFocus = false;
        initializeWithText(grid, "_picksmilecaption", 150, -11, true);
        requestLayout();
    }

    @Override
    public final void onChildEvent(int eventType, View parent, View child) {
        String smileKey = null;
        // Event 11 only updates the preview. Events 7 and 10 pick a smiley and close with code 1,
        // which is the value the ChatTabsScreen and MessageInputForm listeners compare resultCode
        // against. Event 8 closes with 0, and other events are ignored.
        if (eventType == 11) {
            int tag;
            // A negative tag marks a cell without a smiley, so the preview is cleared with null.
            if ((tag = smileGrid.getSelectedCell().getTag()) >= 0) {
                smileKey = SmileyParser.getSmileyKey((char) (61472 + tag));
            }
            previewLabel.setText(smileKey);
        } else if (eventType != 7 && eventType != 10) {
            if (eventType == 8) {
                close2(0);
            }
        } else {
            int tag;
            if ((tag = smileGrid.getSelectedCell().getTag()) >= 0) {
                // The base 61472 must match the one used to build the labels, or the tag would map
                // to the wrong smiley.
                selectedSmile = SmileyParser.getSmileyText((char) (tag + 61472));
            } else {
                selectedSmile = null;
            }
            System.out.println(new StringBuffer().append("smileVariant=").append(selectedSmile).toString());
            close2(1);
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        // The window frame is painted before the children, so the grid draws on top of it.
        LayoutUtil.paintWindow(graphics, bounds);
        super.draw(graphics);
    }

    @Override
    public final void setBackground(SpriteSheet sheet) {
    }

    @Override
    protected final void onMeasure2(int widthSpec, int heightSpec) {
        ScreenState state = (ScreenState) layoutParams;
        previewLabel.measureIfNeeded(0, 0);
        int columns = smileGrid.layout.colCount;
        int rows = smileGrid.layout.rowCount;
        int border;
        if (smileGrid.layout.hasGap) {
            border = 1;
        } else {
            border = 0;
        }
        int extraWidth = smileGrid.getHorizontalPadding() + (columns + 1) * border + smileGrid.layout.columnGap * (columns - 1);
        int extraHeight = border * (rows + 1) + smileGrid.getVerticalPadding() + smileGrid.layout.rowGap * (rows - 1) + previewLabel.measuredHeight;
        // Cells are square, with a side equal to the smaller of the width and height shares. For
        // example, 240 by 320 with 10 grid padding and no gaps, 5 columns, 4 rows and a 20-high
        // preview give min((240-10)/5, (320-30)/4) = min(46, 72) = 46.
        int cellSize = Math.min((state.offsetX - getHorizontalPadding() - extraWidth) / columns, (state.offsetY - getVerticalPadding() - extraHeight) / rows);
        // Only column 0 is compared because every row and column is always given the same size,
        // which skips the resize when nothing changed.
        if (smileGrid.getColumnValue(0) != cellSize) {
            for (int column = 0; column < smileGrid.layout.colCount; column++) {
                smileGrid.setColumnSize(cellSize, column);
            }

            for (int row = 0; row < smileGrid.layout.rowCount; row++) {
                smileGrid.setRowSize(cellSize, row);
            }
        }

        super.onMeasure2(widthSpec, heightSpec);
    }

    @Override
    protected final void handleCommand(int commandId) {
    }

    @Override
    protected final boolean hasOpaqueBackground() {
        return true;
    }
}
