/*
 * A player with an integer id, a name and a turn flag, myMove. The flag starts true, and GameLogic
 * sets it for both players when the first mover is chosen.
 */
package app.ui;

public final class Player2 implements Identifiable
{
    int id;
    String name;
    boolean myMove;
    
    public Player2(final int id, final String name) {
        this.myMove = true;
        this.id = id;
        this.name = name;
    }
    
    @Override
    public final int getId() {
        return this.id;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final void setMyMove(final boolean myMove) {
        this.myMove = myMove;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final boolean isMyMove() {
        return this.myMove;
    }
}
