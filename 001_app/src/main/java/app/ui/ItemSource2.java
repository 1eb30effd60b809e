/*
 * Contract for a list model: it reports its size, gives a view for each index, and registers or
 * removes Callback2 listeners.
 */
package app.ui;

public interface ItemSource2
{
	// ----------------------------------------------
    public int size();
	// ----------------------------------------------
    public void addListener( Callback2 hdlr );
	// ----------------------------------------------
    public void removeListener( Callback2 hdlr );
	// ----------------------------------------------
    public View getItemView( int index);
    // ----------------------------------------------
}
