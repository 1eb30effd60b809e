/*
 * Holds two players fixed at construction and hands them out as untyped values through Pair.
 */
package app.ui;

public final class PlayerPair implements Pair
{
    private Player2 first;
    private Player2 second;
    
    public PlayerPair(final Player2 first, final Player2 second) {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final Object getFirst() {
        return this.first;
    }
    
    @Override
    public final Object getSecond() {
        return this.second;
    }
}
