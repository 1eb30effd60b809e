package app.ui;

/**
 * Resolves named entries to slots and selects them.
 */
public abstract class EntryResolver {

  /**
   * Finds the slot which represents the specified entry.
   *
   * @param entry The name of the entry.
   * @return The slot for the entry.
   */
  public abstract Slot findEntry(String entry);

  /**
   * Selects the specified slot.
   *
   * @param lookupKey The slot to select.
   */
  protected abstract void selectEntry(Slot lookupKey);

  /**
   * Finds the slot for the specified entry and selects it.
   *
   * @param entry The name of the entry.
   */
  public final void select(String entry) {
    // The slot found for the entry is passed straight on without checking; findEntry decides what
    // an unknown entry yields.
    selectEntry(findEntry(entry));
  }
}
