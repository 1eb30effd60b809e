/*
 * Read-only pair of two untyped values; PlayerPair implements it.
 */
package app.ui;

public interface Pair
{
    Object getFirst();
    
    Object getSecond();
}
