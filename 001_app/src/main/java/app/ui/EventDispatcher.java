/*
 * Decodes protobuf-encoded byte messages and turns each field-2 entry of the outer message into
 * one call to the event listener, in the order the entries appear. Each entry is a nested message
 * whose field 1 is an id that must be present. Fields 2 to 5 are optional strings and are passed
 * as null when absent. Other fields at either level are skipped, so unknown data does not stop
 * parsing.
 */
package app.ui;

public final class EventDispatcher implements ByteConsumer {
    private EventListener listener;
    public MessageDispatcher dispatcher;

    public EventDispatcher(MessageDispatcher d, EventListener l) {
        listener = l;
        dispatcher = d;
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            // The low three bits of a tag hold the wire type, so shifting by 3 leaves the field
            // number; for example, tag 18 gives field 2.
            int f = tag >>> 3;
            if (f == 2) {
                byte[] in = r.readBytes();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                // Records whether field 1 was seen, because id alone cannot tell an absent id from
                // a sent 0.
                boolean eventId = false;
                String type = null;
                String source = null;
                String level = null;
                String extra = null;
                int id = 0;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        id = nested.readRawVarint32();
                        eventId = true;
                    } else if (nf == 2) {
                        type = nested.readString();
                    } else if (nf == 3) {
                        source = nested.readString();
                    } else if (nf == 4) {
                        level = nested.readString();
                    } else if (nf == 5) {
                        extra = nested.readString();
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (eventId == false) {
                    throw ProtoException.missingRequiredField();
                }
                listener.onEvent(id, type, source, level, extra);
            } else {
                r.skipField(tag);
            }
        }
    }
}
