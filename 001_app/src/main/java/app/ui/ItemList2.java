/*
 * List model that keeps every item in items and the subset to display in visibleItems. Its
 * ItemFilter replaces visibleItems with a filtered list. Each change to the items calls
 * notifyActivated, so every registered Callback2 is told. Subclasses supply a view per index and
 * detach those views when items are removed.
 */
package app.ui;

public abstract class ItemList2 extends ListenerSet
{
    private ItemFilter listModelFilter;
    public ObjectList items;           //  total list
    public ObjectList visibleItems;
	// ----------------------------------------------
    public ItemList2()
    {
    	super();
        listModelFilter = new ItemFilter(this);
        // Both fields start as the same object, so added items are visible until a filter installs
        // a separate list.
        visibleItems = items = new ObjectList();
    }

	// ----------------------------------------------
    @Override
    public final int size()
    {
        // size and getVisibleItem work on the visible subset, while getItem and removeItem work on
        // the full list. An index from one cannot be used with the other.
        return visibleItems.size();
    }

	// ----------------------------------------------
    public final Object getVisibleItem( int i )
    {
    	return visibleItems.elementAt( i );
    }

	// ----------------------------------------------
    public final void addItem( Object item )
    {
    	items.addElement( item );
    	notifyActivated();
    }

	// ----------------------------------------------
    public abstract View getItemView( int index );

    protected abstract View getItemComponent( int index );

    // ----------------------------------------------
    public EntryResolver getFilter()
    {
        if(listModelFilter == null)
            listModelFilter = new ItemFilter(this);
        return listModelFilter;
    }

	// ----------------------------------------------
    public final void removeItem( Object o )
	{
    	// Only the first equal element is removed. An item that is not present leaves the list
    	// unchanged and sends no notification.
    	int index = items.indexOf( o );
    	if( index < 0 )
    		return;

    	// The item's view is detached before the element goes, using its index in the full list.
    	View v = getItemComponent( index );
    	if( v != null )
    		v.setParent(null);

    	items.removeElementAt( index );
    	notifyActivated();
	}

	// ----------------------------------------------
	public final Object getItem(int index)
	{
		return items.elementAt( index );
	}

	// ----------------------------------------------
	public final void clear()
	{
		// Clearing an empty list returns without notifying observers.
		if(items.isEmpty())
			return;

		int size = items.size();
		// clear requires getItemComponent to return a non-null view for every index.
		for( int i = 0; i < size; i++ )
			getItemComponent( i ).setParent( null );

		items.removeAllElements();
		// A filtered list that is a separate object is emptied too. When it is the same object, it
		// was already emptied on the line above.
		if(visibleItems != items)
            visibleItems.removeAllElements();
        notifyActivated();
    }


    // ----------------------------------------------
}
