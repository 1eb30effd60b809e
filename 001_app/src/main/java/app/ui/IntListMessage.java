package app.ui;

import java.util.Vector;

// field 1 first
// field 2 second
// field 3 values
// field 4 third
// field 5 extras
// field 6 last
public final class IntListMessage {
	public Integer first;
	public Integer second;
	public int[]   values;
	public Integer third;
	public int[]   extras;
	public Integer last;

	/**
	 * Fields 3 and 5 are repeated: each occurrence appends one value in arrival order. Both arrays
	 * are rebuilt on every call and are empty, not null, when absent.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		Vector vector = new Vector();
		Vector vector2 = new Vector();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				// Unsigned 32-bit values land in signed ints, so values at or above 2^31 read as
				// negative.
				first = new Integer(reader.readUInt32());
			} else if (fn == 2) {
				second = new Integer(reader.readUInt32());
			} else if (fn == 3) {
				Integer x = new Integer(reader.readUInt32());
				vector.addElement(x);
			} else if (fn == 4) {
				third = new Integer(reader.readUInt32());
			} else if (fn == 5) {
				Integer x = new Integer(reader.readUInt32());
				vector2.addElement(x);
			} else if (fn == 6) {
				last = new Integer(reader.readUInt32());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		int[] arr = new int[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			arr[i] = ((Integer) vector.elementAt(i)).intValue();
		}
		values = arr;
		int[] arr2 = new int[vector2.size()];
		for (int i = 0; i < vector2.size(); i++) {
			arr2[i] = ((Integer) vector2.elementAt(i)).intValue();
		}
		extras = arr2;
	}
}
