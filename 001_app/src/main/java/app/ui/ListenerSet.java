/*
 * Holds the Callback2 observers of a list model and sends onActivate to each of them on request.
 */
package app.ui;

public abstract class ListenerSet implements ItemSource2
{
    ObjectList observers = new ObjectList();
	// ----------------------------------------------
    @Override
    public final void addListener( Callback2 h )
    {
    	// A listener already present is not added again, so each one is called once per
    	// notifyActivated.
    	if( !observers.contains( h ) )
    		observers.addElement( h );
    }

	// ----------------------------------------------
    @Override
    public final void removeListener(Callback2 h)
	{
		observers.removeElement( h );
	}

	// ----------------------------------------------
	public final void notifyActivated()
	{
		// The size is read again on each pass, so observers added during notification are also
		// called.
		for( int i = 0; i < observers.size(); i++ )
		{
			((Callback2)observers.elementAt( i )).onActivate();
		}
	}

	// ----------------------------------------------
}
