/*
 * Receives decoded items, either single or in arrays, plus tag and indexed-label lists.
 */
package app.ui;

public interface ItemListener {
    void onItem(Item2 item);

    void onInfos(IndexedLabel[] infos);

    void onItems(Item2[] items);

    void onGroups(Tag[] groups);
}
