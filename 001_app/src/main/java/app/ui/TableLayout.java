/*
 * Measures and positions a GridView's cells using the TableFrame in table.layout. onMeasure2 runs
 * in passes: fixed specs first, then stretch space is fitted early when width or height is defined
 * and no -201 column or row exists, then preferred columns and rows are measured from their cells,
 * columns that needed row heights are measured again, and finally every cell is measured at its
 * exact size. onLayout places cells row by row from those sizes, padding and gaps. Children get
 * CellParams, which TableCell and TableFrame cast to.
 */
package app.ui;

final class TableLayout extends ViewGroup {

    private final GridView table;
    TableLayout(final GridView table) {
        this.table = table;
    }

    @Override
    protected final void onMeasure2(final int widthMeasureSpec, final int heightMeasureSpec) {
        final TableFrame layout = table.layout;
        ++TableFrame.passCount;
        // Low 30 bits hold the size, high 2 bits hold the mode
        final int wSpecSize = widthMeasureSpec & 0x3fffffff;
        final int hSpecSize = heightMeasureSpec & 0x3fffffff;
        final int wSpecMode = widthMeasureSpec & 0xc0000000;
        final int hSpecMode = heightMeasureSpec & 0xc0000000;

        // Calculate maximum available space
        final boolean wDefined = 0 != wSpecMode;
        // An unspecified mode leaves Integer.MAX_VALUE available, so columns are never limited by
        // it.
        int wAvail = wDefined ? (wSpecSize - 
                                 layout.owner.getHorizontalPadding())
            : Integer.MAX_VALUE;
        final boolean hDefined = 0 != hSpecMode;
        int hAvail = hDefined ? (hSpecSize - 
                                 layout.owner.getVerticalPadding())
            : Integer.MAX_VALUE;
        // scalableByW stays true only if every column spec is fixed; toScaleByW records any -201
        // column. The H flags do the same for rows.
        boolean scalableByW = true, scalableByH = true, toScaleByW = false, toScaleByH = false;
        // Sum all fixed sizes, derive flexible sizes
        for (int i = 0; i < layout.colSizes.length; ++i) {
            final int spec = layout.colSpecs[i];
            int size = 0;
            // Fixed sizes use up available space; other sizes start at 0 so later passes fill
            // them.
            if(spec >= 0) {
                size = spec; wAvail -= spec; 
            } else {
                scalableByW = false;
                // -201 stands for the preferred size
                if(spec == -201) {
                    toScaleByW = true;
                }
            }
            layout.colSizes[i] = size;
        }
        for (int i = 0; i < layout.rowSizes.length; ++i) {
            final int spec = layout.rowSpecs[i];
            int size = 0;
            if(spec >= 0) {
                size = spec; hAvail -= spec; 
            } else {
                scalableByH = false;
                if(spec == -201) {
                    toScaleByH = true;
                }
            }
            layout.rowSizes[i] = size;
        }

        // Calculate preferred sizes of fully sized tables
        final int sumWidth = layout.totalWidth(-1);
        final int sumHeight = layout.totalHeight(-1);
        boolean didByW = false, didByH = false;
        // With a defined width and no -201 column the stretch space can be fitted now; scalableByW
        // is reset so the preferred-width pass is skipped.
        if(!toScaleByW && wDefined) {
            scalableByW = true;
            // First fit within this frame if the table can be scaled
            if(layout.scalableWidth) {
                layout.fitWidth(widthMeasureSpec, sumWidth);
                didByW = true;
            }           
        }
        if (!toScaleByH && hDefined) {
            scalableByH = true;
            // First fit within this frame if the table can be scaled
            if(layout.scalableHeight) {
                layout.fitHeight(heightMeasureSpec, sumHeight);
                didByH = true;
            }
        }

        boolean remeasureWidth = false;
        // First pass: auto-measure width
        if (!scalableByW) {
            for (int col = 0; col < layout.colCount; ++col) {
                if (layout.colSpecs[col] == -201) {
                    int spec = widthMeasureSpec;
                    if (wDefined) {
                        spec = wSpecMode | Math.max(0, wAvail);
                    }
                    final int colWidth = layout.measureColumn(spec, heightMeasureSpec, col);
                    layout.colSizes[col] = colWidth;
                    // -1 means a child needs its row height first; the column is retried after the
                    // row pass.
                    if (colWidth < 0) {
                        remeasureWidth = true;
                    } else {
                        wAvail -= colWidth;
                    }
                }
            }
        }
        
        // Fitting after preferred widths are known lets stretch columns share what they left over.
        if(!didByW && wDefined) {
            layout.fitWidth(widthMeasureSpec, sumWidth);
        }

        // First pass: auto-measure height
        if (!scalableByH) {
            for (int row = 0; row < layout.rowCount; ++row) {
                // A -201 row is as tall as its tallest cell, child height plus cell padding; a
                // fixed child height is used as is, and a child already measured by measureColumn
                // reuses that height.
                if (layout.rowSpecs[row] == -201) {
                    int height = 0;
                    int spec = heightMeasureSpec;
                    if (hDefined) {
                        spec = hSpecMode | Math.max(0, hAvail);
                    }
                    for (int col = 0; col < layout.colCount; ++col) {
                        final View child = layout.getCellChild(col, row);
                        if (child == null)
                            continue;
                        final View cell = layout.getCell(col, row);
                        final LayoutParams childLp = layout.getCellChild(col, row).layoutParams;
                        int childHeight;
                        if(childLp.height >= 0) {
                            childHeight = childLp.height;
                        } else {
                            final CellParams layoutParams = (CellParams)cell.layoutParams;
                            // Measure child
                            if (layoutParams.skipMeasurement) {
                                // Skip measurement and use existing attribute
                                childHeight = child.measuredHeight;
                            } else {
                                final boolean remeasure = (childLp.height != -1);
                                // Measure and cache dimension; 0x40000000 is the exact mode. A
                                // child sized -1 is measured as wrap content here, as measureColumn
                                // does, so it does not take all the space left to the -200 rows.
                                child.measureIfNeeded(
                                                      ViewGroup.resolveChildSpec(layout.colSizes[col] + 0x40000000, cell.getHorizontalPadding(), childLp.width), 
                                                      ViewGroup.resolveChildSpec(spec, 0, remeasure ? childLp.height : -2));
                                if (child.hasFlag(262144)) {
                                    cell.requestLayout();
                                }
                                childHeight = child.measuredHeight;
                                // Only a child with its own height keeps the flag, so the final
                                // pass does not measure it again.
                                layoutParams.skipMeasurement = remeasure;
                            }
                        }
                        final int cellHeight = childHeight + cell.getVerticalPadding();
                        if (height < cellHeight) {
                            height = cellHeight;
                        }
                    }
                    // Stretched by minRowHeight attribute?
                    height = Math.max(layout.minRowHeight, height);
                    layout.rowSizes[row] = height;
                    // Preferred rows use up available height for the rows after them.
                    hAvail -= height;
                }
            }
        }

        if (remeasureWidth) {
            for (int i = 0; i < layout.colCount; ++i) {
                // Only columns that returned -1 are retried; a second -1 stays and is logged.
                if (layout.colSizes[i] < 0 && layout.colSpecs[i] == -201) {
                    int spec = widthMeasureSpec;
                    if (wDefined) {
                        spec = wSpecMode | Math.max(0, wAvail);
                    }
                    int colWidth = layout.measureColumn(spec, heightMeasureSpec, i);
                    layout.colSizes[i] = colWidth;
                    if (colWidth < 0) {
                        FrameMgr.getLogger().debug("Can't determine the width of the column upon remeasuring");
                    } else {
                        wAvail -= colWidth;
                    }
                }
            }
        }
        if(!didByH && hDefined) {
            layout.fitHeight(heightMeasureSpec, sumHeight);
        }

        // Remeasure every cell with its final size
        int fixedRows = 0;
        int sumH = 0;
        for (int row = 0; row < layout.rowCount; ++row) {
            int height = layout.rowSizes[row];
            if (height > 0) {
                ++fixedRows;
            }
            sumH += height;
            for (int col = 0; col < layout.colCount; ++col) {
                int width = layout.colSizes[col];
                final View cell = layout.getCell(col, row);
                // Measure and cache dimension
                cell.measureIfNeeded(width + 0x40000000, 0x40000000 + height);
                ((CellParams)cell.layoutParams).skipMeasurement = false;

            }
        }
        // Gaps count only for rows with a positive height: rows [10,0,20] with padding 4, hasGap
        // and rowGap 3 give 4 + 3 + 3 = 10, plus 30, so 40 before resolveSize.
        int height = layout.totalHeight(fixedRows);
        int fixedCols = 0;
        int sumW = 0;
        for (int col = 0; col < layout.colCount; ++col) {
            int width = layout.colSizes[col];
            sumW += width;
            if (width > 0) {
                ++fixedCols;
            }
        }

        int width = layout.totalWidth(fixedCols);
        layout.owner.setMeasuredDimension2(View.resolveSize(width + sumW, widthMeasureSpec), 
                                           View.resolveSize(height + sumH, heightMeasureSpec));
    }

    /**
     * Places each cell at its column and row offset with the computed size; zero-sized rows and
     * columns add no offset, so their cells share the position of the next one.
     */
    @Override
    protected final void onLayout(final boolean flag, final int i, final int j, final int k, final int l) {
        final TableFrame layout = table.layout;
        final int wSpecGap = layout.getGap();
        final int hSpecGap = layout.getGap();

        int y = hSpecGap + layout.owner.paddingTop;
        boolean prevRowFilled = false;
        for (int row = 0; row < layout.rowCount; ++row) {
            final int rowSize = layout.rowSizes[row];
            prevRowFilled = prevRowFilled || (rowSize > 0);
            int yInc = rowSize;
            if (rowSize > 0) {
                yInc = rowSize + hSpecGap;
                // prevRowFilled already includes the current row, so each positive-height row
                // advances by size + gap + rowGap: paddingTop 2, hasGap, rowGap 3 and rows
                // [10,0,20] put the rows at y 3, 17 and 17.
                if(prevRowFilled) {
                    yInc += layout.rowGap;
                }
            }

            int x = wSpecGap + layout.owner.paddingLeft;
            boolean prevColFilled = false;
            for (int col = 0; col < layout.colCount; ++col) {
                final int colSize = layout.colSizes[col];
                prevColFilled = prevColFilled || (colSize > 0);
                int xInc = colSize;
                if (colSize > 0) {
                    xInc = colSize + wSpecGap;
                    if(prevColFilled) {
                        xInc += layout.columnGap;
                    }
                }
                View container = layout.getCell(col, row);
                container.layout(x, y, colSize, rowSize);

                // Advance to next column
                x += xInc;
            }
            // Advance to next row
            y += yInc;
        }
    }

    /**
     * Cells must carry CellParams, as TableCell and TableFrame cast to it.
     */
    @Override
    protected final boolean checkLayoutParams(final LayoutParams layoutParams) {
        return layoutParams instanceof CellParams;
    }

    @Override
    protected final LayoutParams generateLayoutParams(final LayoutParams layoutParams) {
        return new CellParams(layoutParams.width, layoutParams.height);
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams2() {
        // Default cells use -1 for both width and height.
        return new CellParams(-1, -1);
    }


}
