/*
 * Decodes one node entry: an index, a key, a single value and a list of values, where the message
 * must carry an index or a key.
 */
package app.ui;

import java.util.Vector;

public final class NodeInfo {
    public int index;
    public String key;
    public String value;
    public String[] values;

    public final void parseFrom(final byte[] body) throws ProtoException {
        final ProtoReader r = ProtoReader.wrap(body);

        int field = r.readTag();
        boolean has_index = false;
        boolean has_key = false;
        // Field 4 may repeat; each string is appended and later copied into the values array in
        // arrival order.
        Vector v1 = new Vector();
        while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
                this.index = r.readEnum();
                has_index = true;
            } else if (number == 2) {
                this.key = r.readString();
                has_key = true;
            } else if (number == 3) {
                this.value = r.readString();
            } else if (number == 4) {
                v1.addElement(r.readString());
            } else {
                r.skipField(field);
            }

            field = r.readTag();
        }

        // Throws only when both are absent; either one alone passes.
        if (!has_index && !has_key) {
            throw ProtoException.missingRequiredField();
        }

        this.values = new String[v1.size()];
        for (int i = 0; i < v1.size(); i++) {
            this.values[i] = (String) v1.elementAt(i);
        }
    }
}
