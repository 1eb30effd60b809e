package app.ui;

import java.util.Vector;

/**
 * Growable list of objects the UI keeps its children, windows and queues in.
 */
public class ObjectList extends Vector {

    public ObjectList() {
        super();
    }

    /**
     * initialCapacity only presizes the storage; the list still grows past it.
     */
    public ObjectList(int initialCapacity) {
        super(initialCapacity);
    }
}
