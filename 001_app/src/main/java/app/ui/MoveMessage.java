/*
 * Mutable message holding a move type code, a result, a side value and raw payload bytes.
 */
package app.ui;

public final class MoveMessage
{
    public int type;
    public int result;
    public int side;
    public byte[] data;
    
    public MoveMessage() {
    }
}
