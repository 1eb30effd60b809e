/*
 * Feeds ActionListScreen its grouped items and receives the chosen one.
 */
package app.ui;

import java.util.Vector;

public interface ActionModel {
    int getCount(Object obj);

    Vector getItems(int groupIndex, Object context);

    void onItemSelected(ActionItem actionItem, Object context);
}
