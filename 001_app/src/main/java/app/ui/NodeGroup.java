package app.ui;

import java.util.Vector;

// field 1 head
// fields 2, 3, 4: items, nodes, tags (repeated)
public final class NodeGroup {
	public Attribute   head;
	public Attribute[] items;
	public Attribute[] nodes;
	public Attribute[] tags;

	public NodeGroup() { }
	public NodeGroup(Attribute head, Attribute[] items, Attribute[] nodes, Attribute[] tags) {
		this.head  = head;
		this.items = items;
		this.nodes = nodes;
		this.tags  = tags;
	}

	/**
	 * Rebuilds all three arrays on every call, so a message without fields 2 to 4 leaves them
	 * empty, never null. A repeated field 1 replaces head instead of merging into it. Unknown
	 * fields are skipped.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		Vector vector = new Vector();
		Vector vector2 = new Vector();
		Vector vector3 = new Vector();
		// A zero tag ends the message; the field number is the tag shifted right by three.
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				head = new Attribute();
				head.mergeFrom(reader.readByteString());
			} else if (fn == 2) {
				Attribute x = new Attribute();
				x.mergeFrom(reader.readByteString());
				vector.addElement(x);
			} else if (fn == 3) {
				Attribute x = new Attribute();
				x.mergeFrom(reader.readByteString());
				vector2.addElement(x);
			} else if (fn == 4) {
				Attribute x = new Attribute();
				x.mergeFrom(reader.readByteString());
				vector3.addElement(x);
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		Attribute[] arr = new Attribute[vector2.size()];
		for (int i = 0; i < vector2.size(); i++) {
			arr[i] = (Attribute) vector2.elementAt(i);
		}
		nodes = arr;
		Attribute[] arr2 = new Attribute[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			arr2[i] = (Attribute) vector.elementAt(i);
		}
		items = arr2;
		Attribute[] arr3 = new Attribute[vector3.size()];
		for (int i = 0; i < vector3.size(); i++) {
			arr3[i] = (Attribute) vector3.elementAt(i);
		}
		tags = arr3;
	}

	/**
	 * Null head or arrays are left out. Every array element must be non-null, and entries keep
	 * their array order.
	 */
	public final byte[] toBytes() {
		ProtoWriter writer = ProtoWriter.newInstance();
		if (head != null) {
			writer.writeByteString(1, head.toByteArray());
		}
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				writer.writeByteString(2, items[i].toByteArray());
			}
		}
		if (nodes != null) {
			for (int i2 = 0; i2 < nodes.length; i2++) {
				writer.writeByteString(3, nodes[i2].toByteArray());
			}
		}
		if (tags != null) {
			for (int i3 = 0; i3 < tags.length; i3++) {
				writer.writeByteString(4, tags[i3].toByteArray());
			}
		}
		return writer.toByteArray();
	}
}
