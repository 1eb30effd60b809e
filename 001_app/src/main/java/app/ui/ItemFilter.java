/*
 * Prefix filter over an ItemList2. findEntry builds the list of matching items, and selectEntry
 * installs that list as the list's visible items and notifies its observers.
 */
package app.ui;

public class ItemFilter extends EntryResolver
{
    private final ItemList2 itemList;

    // ----------------------------------------------
    public ItemFilter( ItemList2 items )
    {
        itemList = items;
    }

    // ----------------------------------------------
    @Override
    public Slot findEntry(String str)
    {
        Slot result = new Slot();
        // A null or empty query returns the full items list object itself, not a copy. Its index
        // is then the total item count.
        if(str == null || str.length() == 0)
        {
            result.value = itemList.items;

        }
        else
        {
            int length = itemList.items.size();
            ObjectList vect = new ObjectList(length);

            // The scan runs over the full items list, not the current visible subset, so every
            // filter starts from all items.
            for(int i = 0; i < length; i++)
            {
               Object obj = itemList.getItem(i);
                // The match is a case-insensitive prefix test on toString. For example, "ab"
                // matches "Abc" but not "xab".
                if(TextUtil.startsWithIgnoreCase(obj.toString(), str))
                {
                    vect.addElement(obj);
                }
            }
            result.value = vect;
        }
        // index carries the number of matches, and selectEntry uses it to choose between
        // activation and dismissal.
        result.index = ((ObjectList)result.value).size();
        return result;
    }

    // ----------------------------------------------
    @Override
    protected final void selectEntry(Slot idx)
    {
      // The swap runs under the frame lock, so drawing never sees the list change halfway through.
      synchronized( FrameMgr.getLock() )
      {

          itemList.visibleItems = (ObjectList)idx.value;
          // With at least one match, observers get onActivate. With no match, each observer gets
          // onDismiss instead.
          if( idx.index > 0 )
          {
            itemList.notifyActivated();
          }
          else
          {
              for( int i = 0; i < itemList.observers.size(); i++ )
              {
                  ((Callback2)itemList.observers.elementAt(i)).onDismiss();
              }
          }
     }
    }
}
