/*
 * Base for value comparators that keep a GridView reference.
 */
package app.ui;

public abstract class TableHolder implements ValueComparator {
    GridView table;
}
