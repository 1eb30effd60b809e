/*
 * Adds nothing to TableRowBuilder; it only passes the given font style to that constructor.
 */
package app.ui;

public final class CompactRowBuilder extends TableRowBuilder
{
    public CompactRowBuilder(FontStyle theme)
    {
        super(theme);
    }
}
