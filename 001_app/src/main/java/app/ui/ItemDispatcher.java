/*
 * Routes incoming protobuf messages to an ItemListener and sends outgoing payloads through a
 * shared MessageDispatcher. In consume, outer field 2 yields a single Item2, field 4 a list of
 * them, field 6 a list of Tag pairs and field 8 a list of IndexedLabel pairs. Each occurrence of
 * one of these fields produces one listener call. Entries inside a list are collected in a Vector
 * and copied into a typed array in arrival order.
 */
package app.ui;

import java.util.Vector;

public final class ItemDispatcher implements ByteConsumer {
    private ItemListener listener;
    private MessageDispatcher dispatcher;

    public ItemDispatcher(MessageDispatcher d, ItemListener l) {
        listener = l;
        dispatcher = d;
    }

    /**
     * Decodes each field-1 entry as a Tag and reports them all in one onGroups call; an empty
     * message yields a zero-length array, not null.
     */
    private void parseGroups(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        int tag = r.readTag();
        Vector arr = new Vector();
        while (tag != 0) {
            int f = tag >>> 3;
            if (f == 1) {
                Tag t = new Tag();
                t.mergeFrom(r.readByteString());
                arr.addElement(t);
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        Tag[] out = new Tag[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            out[i] = (Tag) arr.elementAt(i);
        }
        listener.onGroups(out);
    }

    private void parseInfos(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        int tag = r.readTag();
        Vector arr = new Vector();
        while (tag != 0) {
            int f = tag >>> 3;
            if (f == 1) {
                IndexedLabel item = new IndexedLabel();
                item.mergeFrom(r.readByteString());
                arr.addElement(item);
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        IndexedLabel[] out = new IndexedLabel[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            out[i] = (IndexedLabel) arr.elementAt(i);
        }
        listener.onInfos(out);
    }

    /**
     * Encodes payload as field number t of a new message and passes the bytes to the dispatcher
     * together with this consumer.
     */
    public final void send(int t, byte[] payload) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(t, payload);
        dispatcher.dispatch(this, w.toByteArray());
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 2) {
                ProtoReader inner = ProtoReader.wrap(r.readBytes());
                int it = inner.readTag();
                // Stays null when the inner message has no field 1, and onItem is then called with
                // null; a repeated field 1 replaces the earlier item rather than merging into it.
                Item2 item = null;
                while (it != 0) {
                    if ((it >>> 3) == 1) {
                        item = new Item2();
                        item.mergeFrom(inner.readBytes());
                    } else {
                        inner.skipField(it);
                    }
                    it = inner.readTag();
                }
                listener.onItem(item);
            } else if (f == 4) {
                ProtoReader list = ProtoReader.wrap(r.readBytes());
                int lt = list.readTag();
                Item2 item = null;
                Vector arr = new Vector();
                while (lt != 0) {
                    if ((lt >>> 3) == 1) {
                        item = new Item2();
                        item.mergeFrom(list.readByteString());
                        arr.addElement(item);
                    } else {
                        list.skipField(lt);
                    }
                    lt = list.readTag();
                }
                // The copy keeps arrival order; an empty list gives onItems a zero-length array.
                Item2[] out = new Item2[arr.size()];
                for (int i = 0; i < arr.size(); i++) {
                    out[i] = (Item2) arr.elementAt(i);
                }
                listener.onItems(out);
            } else if (f == 6) {
                parseGroups(r.readByteString());
            } else if (f == 8) {
                parseInfos(r.readByteString());
            } else {
                r.skipField(tag);
            }
        }
    }
}
