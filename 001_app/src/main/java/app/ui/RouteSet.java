/*
 * Decodes a route set made of one primary Attribute and three repeated Attribute lists: routes,
 * alternates and fallbacks. Repeated elements are decoded one by one and collected in per-field
 * Vectors while the loop runs. Afterwards they are copied, in arrival order, into exactly sized
 * arrays.
 */
package app.ui;

import java.util.Vector;

public final class RouteSet {
    public Attribute routes[];
    public Attribute primary;
    public Attribute alternates[];
    public Attribute fallbacks[];

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Vector alternatesVector = new Vector();
        Vector routesVector = new Vector();
        Vector fallbacksVector = new Vector();
        while (tag != 0) {
            int field = tag >>> 3;
            switch (field) {
                // A second field 1 replaces primary with a newly decoded Attribute.
                case 1: { this.primary = new Attribute(); primary.mergeFrom(r.readByteString()); break; }
                case 2: { Attribute element = new Attribute(); element.mergeFrom(r.readByteString()); routesVector.addElement(element); break; }
                case 3: { Attribute element = new Attribute(); element.mergeFrom(r.readByteString()); alternatesVector.addElement(element); break; }
                case 4: { Attribute element = new Attribute(); element.mergeFrom(r.readByteString()); fallbacksVector.addElement(element); break; }
                default: { r.skipField(tag); break; }
            }
            tag = r.readTag();
        }
        // With no matching tags these arrays are empty rather than null, so callers can iterate
        // them without a null check. Only primary stays null when absent.
        this.alternates = new Attribute[alternatesVector.size()];
        for (int i = 0; i < alternatesVector.size(); i++) alternates[i] = (Attribute)alternatesVector.elementAt(i);
        this.routes = new Attribute[routesVector.size()];
        for (int i = 0; i < routesVector.size(); i++) routes[i] = (Attribute)routesVector.elementAt(i);
        this.fallbacks = new Attribute[fallbacksVector.size()];
        for (int i = 0; i < fallbacksVector.size(); i++) fallbacks[i] = (Attribute)fallbacksVector.elementAt(i);
    }

}
