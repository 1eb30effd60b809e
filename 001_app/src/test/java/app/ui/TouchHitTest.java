package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** A tap belongs to the view under it: menu rows one text line (15 px) high, one under the other. */
public class TouchHitTest {

    @Test
    public void tapInTheUpperPartOfARowPicksThatRowNotTheOneAbove() {
        View upper = new ViewGroup();
        upper.bounds.setBounds(0, 0, 100, 15);
        View lower = new ViewGroup();
        lower.bounds.setBounds(0, 15, 100, 15);
        // Rows start at y 0 and 15, each 15 px high: y 17 is 2 px into the lower row, and y 14 is
        // the upper row's last line.
        assertFalse(upper.containsPoint(50, 17));
        assertTrue(lower.containsPoint(50, 17));
        assertTrue(upper.containsPoint(50, 14));
    }
}
