package app.ui;

import java.util.Vector;

/**
 * Generic data model
 * Generic hierarchical data holder.
 */
public final class Model {

    /**
     * the identifier for this model
     */
    public String id;

    public int version;

    /**
     * false until set by the holder.
     */
    public boolean dirty; // default value = false

    /**
     * Current value for this model
     */
    public Object curValue; // default = null

    /**
     * Holds a value beside curValue; no code here reads or writes it.
     */
    public Object original;

    /**
     * the enumerated index value
     */
    public int index;

    /**
     * tag for this object
     */
    public Object tag;

    /**
     * Name of this node model
     */
    public String name;

    /**
     * Names of options
     */
    public Vector items = new Vector();

    /**
     * Child models, null when there are none
     */
    public Vector children = null;

    public final String toString() {
        return new StringBuffer("model: id = ").append(id).append(" curValue = ").append(curValue).toString();
    }
}
