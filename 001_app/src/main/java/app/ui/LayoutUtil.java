/*
 * Static styling helpers for views and grids. They set a container's top padding from defaults,
 * paint a translucent pattern into a clip rectangle, stripe a layered grid with the accent and
 * button colors, and color single grid cells by column parity.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class LayoutUtil {
    public static View applyDefaultBounds(View container) {
        container.setPadding(container.paddingLeft, Defaults.getTopPadding(), container.paddingRight, container.paddingBottom);
        return container;
    }

    /**
     * Translucency is switched on only for the pattern draw and switched off right after it.
     */
    public static void paintWindow(Graphics dst, Rect clip) {
        UiUtils.setTranslucency(true);
        UiUtils.drawPattern(dst, clip, AppConfig.hashSeed, AppConfig.defaultAccentColor);
        UiUtils.setTranslucency(false);
    }

    /**
     * After striping, each column's cell in row 0 of the overlay gets a non-opaque background in
     * the disabled color; the extra color step runs only when the board layout has a gap.
     */
    public static void layoutItems(LayeredGrid layeredGrid) {
        LayeredGrid.setStripes(layeredGrid, AppConfig.accentColor, AppConfig.buttonColor);
        for (int index = 0; index < layeredGrid.getColumnCount(); index++) {
            int color = AppConfig.disabledColor;
            View itemView = layeredGrid.overlay.getCell(index, 0);
            itemView.setOpaqueBackground(false);
            itemView.setBackgroundColor(color);
        }
        if (layeredGrid.board.layout.hasGap) {
            layeredGrid.setColor(AppConfig.ZERO_OFFSET);
        }
    }

    public static void setItemColor(GridView gridView, int row, int col) {
        int color;
        // Even columns take the accent color and odd ones the button color, so col 2 gets accent
        // and col 3 gets button.
        if ((col & 1) == 0) {
            color = AppConfig.accentColor;
        } else {
            color = AppConfig.buttonColor;
        }
        gridView.setCellValue(row, col, color);
    }
}
