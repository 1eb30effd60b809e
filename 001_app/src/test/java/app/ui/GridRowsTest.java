package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How a grid shares its height: preferred rows (-201) take their content's height, fill rows (-200) the rest. */
public class GridRowsTest {

    @Test
    public void aFillingRowInAPreferredRowTakesItsContentHeightAndLeavesTheRestToTheFillRow() {
        GridView grid = new GridView(new int[] {-200}, new int[] {-201, -200, -201});
        grid.setFillParent(true);
        ViewGroup list = new ViewGroup();
        list.setFillParent(true);
        grid.placeCell(list, 0, 1);
        // a button row as the list screens build it: a FocusedFrame fills its parent by default
        FocusedFrame buttons = new FocusedFrame(2);
        ViewGroup button = new ViewGroup();
        button.setLayoutSize(40, 30);
        buttons.appendChild(button);
        grid.placeCell(buttons, 0, 2);

        // Each measure argument carries a mode flag above a size of 200 wide and 300 high.
        grid.measureIfNeeded(0x40000000 | 200, 0x40000000 | 300);
        grid.layout(0, 0, 200, 300);
        // The empty first preferred row takes 0, and the button row takes its button's 30, so the
        // fill row gets 300 - 0 - 30 = 270.
        assertEquals(30, grid.getCell(0, 2).bounds.height);
        assertEquals(270, grid.getCell(0, 1).bounds.height);
    }
}
