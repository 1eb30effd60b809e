/*
 * Computes column widths and row heights for a table whose cells are the children of owner, stored
 * in row-major order. A spec of 0 or more is a fixed size, -200 fills leftover space, -201 takes
 * the preferred size measured from its cells, and -1 to -99 takes that percent of the stretchable
 * space. TableLayout.onMeasure2 drives it: it seeds colSizes and rowSizes from fixed specs, calls
 * measureColumn for preferred columns, then fitWidth and fitHeight to share the remaining space,
 * with padding and gaps taken from totalWidth and totalHeight. measureColumn also sets
 * CellParams.skipMeasurement so later passes reuse a child's measured size.
 */
package app.ui;

/**
 * Holds the size specs and the measured sizes of the columns and rows of a
 * table.
 * 
 * @see GridView
 */
public final class TableFrame {
    // Number of columns and rows
    public int colCount;
    public int rowCount;
    /**
     * Specs are copied from the constructor arguments, so later changes to the caller's arrays
     * have no effect here.
     */
    int[] colSpecs;
    int[] rowSpecs;
    /**
     * Pixel sizes rewritten on each measure pass; a preferred column can hold -1 while it could
     * not yet be measured.
     */
    int[] colSizes;
    int[] rowSizes;
    // Number of columns and rows filling the frame
    private int fillColumns;

    private int fillRows;
    /**
     * True when any column spec is -200 or a percent; recomputed by updateCounts, and decides in
     * fitWidth whether distributeSpace or distributeExtra is used.
     */
    boolean scalableWidth = true;
    boolean scalableHeight = true;
    ViewGroup owner = null;
    /**
     * columnGap and rowGap sit between adjacent filled columns or rows; hasGap adds getGap()
     * around each as well.
     */
    public int columnGap = 0, rowGap = 0;
    public boolean hasGap = false;
    /**
     * When no column spec stretches, lets fitWidth spread extra width over the non-empty columns;
     * expandHeight does the same for rows.
     */
    boolean expandWidth = false;
    boolean expandHeight = false;
    /**
     * Lower bound TableLayout applies to each row with a -201 spec.
     */
    int minRowHeight = 0;
    
    /**
     * Incremented once per TableLayout measure pass and shared by all tables, as it is static.
     */
    public static int passCount = 0;

    
    /**
     * Inserts `space` amount into `sizes`.
     * 
     * @param space
     *            The space amount to be distributed.
     * @param sizes
     *            The target dimension array. After distribution it holds size
     *            of every row/column.
     * @param dimensionSpecs
     *            The source dimension specs: -200 denotes FILL, -1..-99 stands
     *            for percentage dimension.
     * @return The total size when it is negative, 0 otherwise.
     */
    private static int distributeSpace(int space, final int[] sizes, final int[] dimensionSpecs) {
        boolean usePercents = false;
        int totalSize = 0;
        int fillDimensions = 0;
        // Get the total size and count the filling ones
        for (int i = 0; i < sizes.length; ++i) {
            final int spec = dimensionSpecs[i];
            if (spec == -200) {
                fillDimensions++;
                totalSize += sizes[i];
            } else if (spec > -100 && spec < 0) {
                usePercents = true;
                totalSize += sizes[i];
            }
        }
            
        // The pool is the new space plus what the stretch dimensions already hold, so a repeated
        // call redistributes instead of adding on top.
        totalSize += space;
        if (totalSize > 0) {
            int restSize = totalSize;
            if (usePercents) {
                for (int i = 0; i < sizes.length; ++i) {
                    final int spec = dimensionSpecs[i];
                    if (spec > -100 && spec < 0) {
                        // Percent of the whole pool, e.g. spec -25 with a pool of 200 gives 50;
                        // what is left goes to the fill dimensions.
                        final int size = -spec * totalSize / 100;
                        sizes[i] = size;
                        restSize -= size;
                    }
                }
            }

            // Distribute space only to "filling" dimensions
            if(restSize > 0 && fillDimensions > 0) {
                // Make really equal result size
                int commonSpace = restSize / fillDimensions;
                // The remainder goes one each to the first fill dimensions: 75 over two fills
                // gives 37 rem 1, so 38 then 37.
                int ext = restSize % fillDimensions;
                for (int i = 0; i < sizes.length; ++i) {
                    if (dimensionSpecs[i] == -200) {
                        int size = commonSpace;
                        if (ext > 0) {
                            --ext;
                            size = commonSpace + 1;
                        }
                        sizes[i] = size;
                    }
                }
            }
        } else {
            for(int i = 0; i < sizes.length; ++i) {
                if(isStretch(sizes[i])) {
                    sizes[i] = 0;
                }
            }
        }
        return totalSize < 0 ? totalSize : 0;
    }

    /**
     * Spreads delta over existing sizes when no spec stretches. A positive delta goes only to
     * sizes above 0, evenly with the remainder one each to the first ones: 7 over three sizes adds
     * 3, 2, 2. A negative delta removes one from each positive size per round until used up, e.g.
     * [5,0,3] with -3 becomes [3,0,2]; if it is at least the total, every size becomes 0.
     */
    private static void distributeExtra(int delta, final int[] sizes) {
        if (delta > 0) {
            // Count the non-empty sizes
            int total = 0;
            for (int i = 0; i < sizes.length; ++i) {
                if (sizes[i] > 0) {
                    ++total;
                }
            }
            // Distribute delta
            if (total > 0) {
                int k = delta / total;
                int l = delta % total;
                for (int i = 0; i < sizes.length; ++i) {
                    if (sizes[i] > 0) {
                        int deltaLocal = k;
                        if (l > 0) {
                            ++deltaLocal;
                            --l;
                        }
                        sizes[i] += deltaLocal;
                    }
                }
            }
        } else if (delta < 0) {
            int total = 0;
            for (int i = 0; i < sizes.length; ++i) {
                total += sizes[i];
            }
            if (-delta < total) {
                delta = Math.abs(delta);
                // The loop ends because -delta is below the total, so a positive size remains
                // while delta is above 0.
                while (delta > 0) {
                    for (int i = 0; i < sizes.length; ++i) {
                        if (sizes[i] > 0) {
                            if (delta > 0) {
                                --delta;
                                --sizes[i];
                            } else {
                                i = sizes.length;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < sizes.length; ++i) {
                    sizes[i] = 0;
                }
            }
        }
    }

    /**
     * True for fill (-200) and percent (-1..-99) specs; fixed and -201 specs are not stretchable.
     */
    private static boolean isStretch(final int sizeSpec) {
        return sizeSpec == -200 || (sizeSpec > -100 && sizeSpec < 0);
    }

    /**
     * Constructs a frame for the given column and row size specs.
     * 
     * @param columnSizes
     *            the column size specs
     * @param rowSizes
     *            the row size specs
     * @param owner
     *            The owner of this table frame
     */
    public TableFrame(final int[] columnSizes, final int[] rowSizes, 
                      final ViewGroup owner) {
        this.owner = owner;
        colCount = columnSizes.length;
        rowCount = rowSizes.length;
        if (colCount != columnSizes.length || rowCount != rowSizes.length) {
            throw new IllegalArgumentException("the size of colsSizes and rowsSizes should be " + colCount + " and " + rowCount + "respectivelly");
        }
        colSpecs = new int[colCount];
        rowSpecs = new int[rowCount];
        colSizes = new int[colCount];
        this.rowSizes = new int[rowCount];
        System.arraycopy(columnSizes, 0, colSpecs, 0, columnSizes.length);
        System.arraycopy(rowSizes, 0, rowSpecs, 0, rowSizes.length);

        // Needs the copied specs, so it runs after the array copies.
        updateCounts();
    }

    /**
     * One-letter labels for toString: F fill, P preferred, A fixed, % percent, ? anything else.
     */
    private static String specName(final int spec) {
        return (spec == -200 ? "F" : (spec == -201 ? "P" : (spec >= 0 ? "A" : (spec > -100 && spec < 0 ? "%" : "?"))));
    }

    /**
     * Width taken by padding and gaps for fixedCols filled columns (negative means all): padding +
     * gap*(n+1) + columnGap*(n-1). With padding 4, hasGap, columnGap 2 and 3 columns this gives 4
     * + 4 + 4 = 12; with 0 columns only padding counts.
     */
    int totalWidth(int fixedCols) {
        // What is the padding space?
        final int pad = owner.getHorizontalPadding();
        if (fixedCols < 0) {
            fixedCols = colCount;
        }
        int totalWidth;
        if(fixedCols > 0) {
            // Total size is a sum of all gaps and the size
            totalWidth = pad + (getGap() * (fixedCols+1) + columnGap * (fixedCols-1));
        } else {
            totalWidth = pad; 
        }
        return totalWidth;
    }

    /**
     * Returns the widest cell of the column, child width plus cell padding. A child with a fixed
     * width gives it directly; others are measured as wrap content in width. Returns -1 for the
     * whole column when a child with flag 2097152 needs a row height not yet known, so the caller
     * can retry after rows are measured.
     */
    int measureColumn(final int widthMeasureSpec, final int heightMeasureSpec, 
                      final int col) {
        int maxWidth = 0;
        // Top 2 bits hold the mode (0 means unspecified), the low 30 bits hold the size.
        int hAvail = heightMeasureSpec & 0xc0000000;
        final boolean hDefined = (0 != hAvail);
        hAvail = heightMeasureSpec & 0x3fffffff;
        // Find the widest cell of the current column
        for (int row = 0; row < rowCount; ++row) {
            final View child = getCellChild(col, row);
            if (child != null) {
                int width;
                // Measure child
                final View cell = getCell(col, row);
                boolean remeasure = false;
                final LayoutParams childParams = child.layoutParams;
                if(childParams.width >= 0) {
                    width = childParams.width;
                } else {
                int cellSpecHeight = -2;
                int cellSpecWidth = -2;
                // A wrap-content child may take its height from the row
                if (childParams.width == -2) {
                    remeasure = true;
                    if (childParams.height != -1) {
                        cellSpecHeight = childParams.height;
                    } else if (rowSpecs[row] >= 0) {
                        cellSpecHeight = rowSpecs[row];
                    } else if (rowSizes[row] > 0) {
                        cellSpecHeight = rowSizes[row];
                    } else {
                        if (child.hasFlag(2097152)) {
                            FrameMgr.getLogger().debug("WARN - skipping measuring of child with WOH dependency (1)");
                            return -1;
                        }
                        cellSpecHeight = -2;
                        remeasure = false;
                    }
                } else if (childParams.height == -1 && child.hasFlag(2097152)) {
                    FrameMgr.getLogger().debug("WARN - skipping measuring of child with WOH dependency (2)");
                    return -1;
                }

                    // Save original params
                    final int origWidth = childParams.width;
                    final int origHeight = childParams.height;
                    // Override params
                    childParams.width = cellSpecWidth;
                    childParams.height = cellSpecHeight;
                child.measureIfNeeded(
                                            ViewGroup.resolveChildSpec(widthMeasureSpec, cell.getHorizontalPadding(), cellSpecWidth), 
                                            ViewGroup.resolveChildSpec(hDefined ? (heightMeasureSpec & 0xc0000000) + Math.max(0, hAvail) : heightMeasureSpec, cell.getVerticalPadding(), childParams.height));
                if (child.hasFlag(262144)) {
                    // A child with flag 262144 makes the cell lay out again after being measured.
                    cell.requestLayout();
                }
                width = child.measuredWidth;
                // Consume this amount from the available space
                hAvail -= child.measuredHeight;
                // Restore original params
                childParams.width = origWidth;
                childParams.height = origHeight;
                // Save data for a 2nd remeasuring
                ((CellParams)cell.layoutParams).skipMeasurement = remeasure;
                }
                // Use biggest child size as column width
                final int cellWidth = width + cell.getHorizontalPadding();
                maxWidth = maxWidth < cellWidth ? cellWidth : maxWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Fits the columns into the width spec after padding and gaps (sumWidth); an unspecified mode
     * throws. With owner width -1 the target is spec size minus sumWidth, e.g. 300 - 12 = 288, and
     * columns summing to 200 get delta 88; otherwise the target is the column sum less sumWidth,
     * resolved against the spec.
     */
    void fitWidth(final int widthMeasureSpec, final int sumWidth) {
        // Calculate total size
        final int wMode = widthMeasureSpec & 0xc0000000;
        if (wMode == 0) {
            // What table size to accept?
            throw new RuntimeException("Width mode can't be UNSPECIFIED during table fitting");
        } else {
            final int wSpecSize = widthMeasureSpec & 0x3fffffff;
            int sumByCols = 0;
            for (int col = 0; col < colSizes.length; ++col) {
                sumByCols += colSizes[col];
            }
            int resolvedWidth;
            if(owner.layoutParams.width != -1) {
                resolvedWidth = View.resolveSize(Math.max(0, sumByCols - sumWidth), widthMeasureSpec);
            } else {
                resolvedWidth = Math.max(0, wSpecSize - sumWidth);
            }
            // Distribute FILL space into proper columns
            final int delta = resolvedWidth - sumByCols;
            // Stretch specs take the delta through distributeSpace; without them, expandWidth lets
            // only a positive delta spread over the non-empty columns.
            if(delta != 0) {
                if (scalableWidth) {
                    distributeSpace(delta, colSizes, colSpecs);
                } else if (expandWidth && delta > 0) {
                    distributeExtra(delta, colSizes);
                }
            }
        }
    }

    /**
     * Updates internal counts for filling columns and rows.
     */
    final void updateCounts() {
        // Recounts fill specs and whether any column or row stretches; needed whenever the specs
        // change.
        int fillCount = 0;
        scalableWidth = scalableHeight = false;
        // Count fillings ones
        for (int i = 0; i < colCount; ++i) {
            if (colSpecs[i] == -200) {
                ++fillCount;
            }
            scalableWidth = scalableWidth || isStretch(colSpecs[i]);
        }
        fillColumns = fillCount;
        int fillCount2 = 0;
        for (int i = 0; i < rowCount; ++i) {
            if (rowSpecs[i] == -200) {
                ++fillCount2;
            }
            scalableHeight = scalableHeight || isStretch(rowSpecs[i]);
        }
        fillRows = fillCount2;
    }

    /**
     * 1 when hasGap, else 0; used per gap in totalWidth, totalHeight and TableLayout.onLayout.
     */
    public final int getGap() {
        return hasGap ? 1 : 0;
    }
    
    /**
     * Same formula as totalWidth for rows, with vertical padding and rowGap.
     */
    int totalHeight(int fixedRows) {
        // What is the padding space?
        final int pad = owner.getVerticalPadding();
        if (fixedRows < 0) {
            fixedRows = rowCount;
        }
        int totalHeight;
        if(fixedRows > 0) {
            // Total applicable size is a sum of all gaps and the size
            totalHeight = pad + (getGap() * (fixedRows+1) + rowGap * (fixedRows-1));
        } else {
            totalHeight = pad;
        }
        return totalHeight;
    }

    /**
     * Row version of fitWidth, using the owner's height param, rowSizes and rowSpecs.
     */
    void fitHeight(final int heightMeasureSpec, final int sumHeight) {
        // Calculate total size
        final int hMode = heightMeasureSpec & 0xc0000000;
        if (hMode == 0) {
            // What table size to accept?
            throw new RuntimeException("Height mode can't be UNSPECIFIED during table fitting");
        } else {
            final int hSpecSize = heightMeasureSpec & 0x3fffffff;
            int sumByRows = 0;
            for (int row = 0; row < rowSizes.length; ++row) {
                sumByRows += rowSizes[row];
            }
            int resolvedHeight;
            if(owner.layoutParams.height != -1) {
                resolvedHeight = View.resolveSize(Math.max(0, sumByRows - sumHeight), heightMeasureSpec);
            } else {
                resolvedHeight = Math.max(0, hSpecSize - sumHeight);
            }
            // Distribute FILL space into proper rows
            final int delta = resolvedHeight - sumByRows;
            if(delta != 0) {
                if (scalableHeight) {
                    distributeSpace(delta, rowSizes, rowSpecs);
                } else if (expandHeight && delta > 0) {
                    distributeExtra(delta, rowSizes);
                }
            }
        }
    }

    /**
     * Cells are owner children in row-major order: with 3 columns, column 1 of row 2 is child 7.
     */
    public final View getCell(final int col, final int row) {
        return owner.getChild(col + colCount * row);
    }

    /**
     * A row counts as filled when its current size is non-zero.
     */
    public final boolean isRowFilled(final int row) {
        return rowSizes[row] != 0;
    }

    /**
     * Each cell must be a ChildContainer; its first child is the content, or null for an empty
     * cell.
     */
    public final View getCellChild(final int col, final int row) {
        final View cell = getCell(col,row);
        final View child = ((ChildContainer)cell).childCount() > 0 ? 
            ((ChildContainer)cell).getChild(0) : null;
        return child;
    }

    @Override
    public final String toString() {
        // Debug dump: a grid of cell bounds, then the cell contents per row, with spec labels only
        // for the first row and first column.
        String s = "TableFrame (scalableWidth=" 
            + (scalableWidth || expandWidth) 
            + " scalableHeight=" 
            + (scalableHeight || expandHeight) + "):\n";
        String s1 = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n";
        for (int i = 0; i < rowCount; ++i) {
            String s2 = "";
            for (int j = 0; j < colCount; ++j) {
                final View container = getCell(j, i);
                s += "[" + container.bounds.width + 'x' + container.bounds.height + "]\t"; 
                if (((ChildContainer)container).childCount() > 0) {
                    final View child = ((ChildContainer)container).getChild(0);
                    s1 = s1 + '[' + child + "]\t";
                } else {
                    s1 += "[null]\t";
                }
                // Spec labels only for the first row and the first column
                if (0 == j || 0 == i) {
                    if (j == i) {
                        s2 = s2 + '[' + specName(rowSpecs[i]) 
                            + 'x' + specName(colSpecs[j]) + "] ";
                    } else if (j == 0) {
                        s2 = s2 + '[' + specName(rowSpecs[i]) + "] ";
                    } else {
                        s2 = s2 + '[' + specName(colSpecs[j]) + "] ";
                    }
                }
            }
            s += '\n';
            s1 = s1 + "\t\t" + s2.trim() + '\n';
        }
        s1 += "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n";
        s = s + s1;

        return s;
    }

}
