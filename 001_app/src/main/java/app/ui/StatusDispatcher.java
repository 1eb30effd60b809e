/*
 * Routes incoming protobuf messages to a ReplyListener and sends outgoing payloads through a
 * shared MessageDispatcher. In consume, outer field 2 carries an update record passed to onUpdate,
 * field 3 a completion marker passed to onDone, and field 5 a status, passed to onStatus, whose
 * code is required. Each occurrence produces one listener call in wire order, and unknown fields
 * at any level are skipped.
 */
package app.ui;

import java.util.Vector;

public final class StatusDispatcher implements ByteConsumer {
    private MessageDispatcher dispatcher;
    private ReplyListener listener;

    public StatusDispatcher(MessageDispatcher d, ReplyListener l) {
        listener = l;
        dispatcher = d;
    }

    /**
     * Encodes payload as field number t of a new message and hands it, together with this
     * consumer, to the dispatcher.
     */
    public final void send(int t, byte[] payload) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(t, payload);
        dispatcher.dispatch(this, w.toByteArray());
    }

    /**
     * onDone is called once for each field-3 entry, whether or not nested field 1 is present.
     */
    private void parseDone(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                Boolean flag = new Boolean(r.readBool());
            } else {
                r.skipField(tag);
            }
        }
        listener.onDone();
    }

    /**
     * The code must appear or the method throws before onStatus; ok and msg are null when absent,
     * so a message with only field 1 = 200 gives onStatus(200, null, null).
     */
    private void parseStatus(byte[] bytes) throws ProtoException {
        String msg = null;
        int code = 0;
        Boolean ok = null;
        ProtoReader r = ProtoReader.wrap(bytes);
        boolean complete = false;
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                code = r.readRawVarint32();
                complete = true;
            } else if (f == 2) {
                ok = new Boolean(r.readBool());
            } else if (f == 3) {
                msg = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        if (!complete) {
            throw ProtoException.missingRequiredField();
        }
        listener.onStatus(code, ok, msg);
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 2) {
                byte[] in = r.readBytes();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                String type = null;
                Boolean count = null;
                String path = null;
                KeyValue[] attrs = null;
                // Defaults to 0 when field 1 is missing; no field of the update message is
                // required.
                int ord = 0;
                Long value = null;
                Integer order = null;
                // Field 5 may repeat. Each KeyValue is appended and later copied into attrs in
                // wire order, so attrs is never null and has zero length when no field 5 arrived.
                Vector extra = new Vector();
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        ord = nested.readEnum();
                    } else if (nf == 2) {
                        type = nested.readString();
                    } else if (nf == 3) {
                        value = new Long(nested.readInt64());
                    } else if (nf == 4) {
                        path = nested.readString();
                    } else if (nf == 5) {
                        KeyValue kv = new KeyValue();
                        kv.mergeFrom(nested.readByteString());
                        extra.addElement(kv);
                    } else if (nf == 6) {
                        count = new Boolean(nested.readBool());
                    } else if (nf == 7) {
                        order = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
                attrs = new KeyValue[extra.size()];
                for (int i = 0; i < extra.size(); i++) {
                    attrs[i] = (KeyValue) extra.elementAt(i);
                }
                // Field 6's boolean goes in the active position and field 7's number in the count
                // position of onUpdate, whatever the local names say.
                listener.onUpdate(ord, type, value, path, attrs, count, order);
            } else if (f == 3) {
                parseDone(r.readByteString());
            } else if (f == 5) {
                parseStatus(r.readByteString());
            } else {
                r.skipField(tag);
            }
        }
    }
}
