/*
 * Decodes a reference record with a required int slot in field 1 and an optional label in field 2;
 * other fields are skipped, and a missing slot throws once reading ends.
 */
package app.ui;

public final class ItemRef {
    public int slot;
    public String label;

    public ItemRef() {
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        boolean slotSet = false;
        // A repeated field 1 or 2 overwrites the earlier value, so the last one wins.
        for (; tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                slot = r.readRawVarint32();
                slotSet = true;
            } else if (field == 2) {
                label = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        if (!slotSet) {
            throw ProtoException.missingRequiredField();
        }
    }
}
