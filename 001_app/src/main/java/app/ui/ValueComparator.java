/*
 * Ordering callback returning a negative, zero or positive int; BattleshipUtils uses it to sort
 * objects.
 */
package app.ui;

public interface ValueComparator
{
    int compare(final Object first, final Object second);
}
