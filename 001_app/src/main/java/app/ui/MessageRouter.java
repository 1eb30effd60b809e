/*
 * Maps integer message ids to ByteConsumer handlers in two mirrored tables and carries their
 * traffic over a Transport. Outgoing, dispatch looks up the handler's id, encodes id and payload
 * as fields 1 and 2, and hands the bytes to the transport. Incoming, parse decodes the same two
 * fields and passes the payload to the handler registered for that id. A handler must be
 * registered before it can dispatch.
 */
package app.ui;

import java.util.Hashtable;
import java.util.NoSuchElementException;

public final class MessageRouter implements MessageDispatcher {

    public MessageRouter(Transport conection) {
        this.connection = conection;
        idByHandler = new Hashtable();
        handlerById = new Hashtable();
    }

    @Override
    public final void registerHandler(int msgId, ByteConsumer handler) {
        // A null handler is ignored; Hashtable rejects null keys and values.
        if(handler != null) {
            Integer id = new Integer(msgId);
            ByteConsumer previous = (ByteConsumer)handlerById.get(id);
            // Keeps one handler per id: an earlier handler for the id is removed from both tables
            // and can no longer dispatch.
            if(previous != null) {
                setDefaultHandler(previous);
            }
            idByHandler.put(handler, id);
            handlerById.put(id, handler);
        }
    }

    @Override
    public final void setDefaultHandler(ByteConsumer handler) {
        // Removes the handler's registration from both tables; a handler that is not registered
        // leaves them unchanged.
        Integer id = (Integer)idByHandler.get(handler);
        if(id != null) {
            handlerById.remove(id);
            idByHandler.remove(handler);
        }
    }

    @Override
    public final void dispatch(ByteConsumer handler, byte payload[]) {
        Integer id = (Integer)idByHandler.get(handler);
        if(id == null) {
            throw new NoSuchElementException("Message handler not registered");
        }
        Packet packet = new Packet(id.intValue(), payload);
        Transport transport = connection;
        ProtoWriter out = ProtoWriter.newInstance();
        // These field numbers must match the ones parse reads.
        out.writeInt32(1, packet.id);
        out.writeBytes(2, packet.payload);
        byte[] payload2 = out.toByteArray();
        transport.send(payload2);
    }

    @Override
    public final void parse(byte[] payload) throws ProtoException {
        boolean idProvided = false;
        boolean payloadProvided = false;
        Packet packet = new Packet();
        ProtoReader s = ProtoReader.wrap(payload);
        // field 1 holds the handler id, field 2 the payload
        for(int tag = s.readTag(); tag != 0; tag = s.readTag()) {
            // Dropping the three wire-type bits leaves the field number, e.g. tag 18 gives field
            // 2.
            switch(tag >>> 3) {
            case 1:
                packet.id = s.readRawVarint32();
                idProvided = true;
                break;

            case 2:
                packet.payload = s.readBytes();
                payloadProvided = true;
                break;

            default:
                // Unknown fields are skipped, so extra fields do not break parsing.
                s.skipField(tag);
                break;
            }
        }

        // The exception is thrown only when neither field arrived; either one alone is enough.
        if(!idProvided && !payloadProvided) {
            throw ProtoException.missingRequiredField();
        }
        ByteConsumer handler = (ByteConsumer)handlerById.get(new Integer(packet.id));
        // A message whose id has no handler is dropped without notice.
        if(handler != null)
        {
            handler.consume(packet.payload);
        }
    }

    private Transport connection;
    private Hashtable idByHandler;
    private Hashtable handlerById;
}
