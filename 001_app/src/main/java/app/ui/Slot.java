package app.ui;

/**
 * Result of resolving an entry.
 * 
 * @see EntryResolver#findEntry(String)
 */
public final class Slot {

  /**
   * The data value associated with this slot or <code>null</code> if not
   * yet set.
   */
  public Object value;

  /**
   * The entry index as a result of resolving the entry.
   */
  public int index;
}
