package app.ui;

import java.util.Vector;

// field 1 timestamp
// field 2 name
// field 3 label
// field 4 info
// field 5 count
// field 6 total
// field 7 enabled
// field 8 entries (repeated)
// field 9 visible
// field 11 width
// field 12 height
// field 13 depth
// field 14 caption
// field 15 locked
// field 16 size
// field 17 nodes (repeated)
// field 18 offset
// field 19 rank
// field 20 level
// field 21 active
// field 22 version
public final class SessionInfo {
	public Long         timestamp;
	public String       name;
	public String       label;
	public NodeGroup    info;
	public Integer      count;
	public Integer      total;
	public Boolean      enabled;
	public QueryResult[] entries;
	public Boolean      visible;
	public Integer      width;
	public Integer      height;
	public Integer      depth;
	public String       caption;
	public Boolean      locked;
	public Long         size;
	public Attribute[] nodes;
	public Long         offset;
	public Integer      rank;
	public Integer      level;
	public Boolean      active;
	public Long         version;

	/**
	 * Singular fields keep the last value seen; fields 8 and 17 collect every occurrence in order.
	 * Field 10 has no case and is skipped like any unknown field.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		Vector vector = new Vector();
		Vector vector2 = new Vector();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				// Boxed fields stay null when their field is absent, so unset stays distinct from
				// zero.
				timestamp = new Long(reader.readInt64());
			} else if (fn == 2) {
				name = reader.readString();
			} else if (fn == 3) {
				label = reader.readString();
			} else if (fn == 4) {
				info = new NodeGroup();
				// The nested group is parsed on its own, so a repeated field 4 replaces it rather
				// than adding to it.
				info.parseFrom(reader.readByteString());
			} else if (fn == 5) {
				// Unsigned values go into a signed int, so 4294967295 reads back as -1.
				count = new Integer(reader.readUInt32());
			} else if (fn == 6) {
				total = new Integer(reader.readUInt32());
			} else if (fn == 7) {
				enabled = new Boolean(reader.readBool());
			} else if (fn == 8) {
				QueryResult x = new QueryResult();
				x.mergeFrom(reader.readByteString());
				vector.addElement(x);
			} else if (fn == 9) {
				visible = new Boolean(reader.readBool());
			} else if (fn == 11) {
				width = new Integer(reader.readUInt32());
			} else if (fn == 12) {
				height = new Integer(reader.readUInt32());
			} else if (fn == 13) {
				depth = new Integer(reader.readUInt32());
			} else if (fn == 14) {
				caption = reader.readString();
			} else if (fn == 15) {
				locked = new Boolean(reader.readBool());
			} else if (fn == 16) {
				size = new Long(reader.readInt64());
			} else if (fn == 17) {
				Attribute x = new Attribute();
				x.mergeFrom(reader.readByteString());
				vector2.addElement(x);
			} else if (fn == 18) {
				offset = new Long(reader.readInt64());
			} else if (fn == 19) {
				rank = new Integer(reader.readUInt32());
			} else if (fn == 20) {
				level = new Integer(reader.readUInt32());
			} else if (fn == 21) {
				active = new Boolean(reader.readBool());
			} else if (fn == 22) {
				version = new Long(reader.readInt64());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		// Both arrays are replaced on each call; with no occurrences they are empty, not null.
		Attribute[] arr = new Attribute[vector2.size()];
		for (int i = 0; i < vector2.size(); i++) {
			arr[i] = (Attribute) vector2.elementAt(i);
		}
		nodes = arr;
		QueryResult[] arr2 = new QueryResult[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			arr2[i] = (QueryResult) vector.elementAt(i);
		}
		entries = arr2;
	}
}
