/*
 * Decodes reply frames and reports them to a ResponseListener2; it also wraps outgoing payloads in
 * a one-field message for the MessageDispatcher. consume reads the outer fields in order. Fields
 * 2, 3 and 5 carry nested messages decoded inline, fields 7 and 9 go to parseEntries and
 * parseRecords, and any other field is skipped. A missing required field throws ProtoException at
 * the point it is found, after the callbacks for earlier fields have already run. Repeated nested
 * items are gathered in a Vector and copied into a typed array before the callback.
 */
package app.ui;

import java.util.Vector;

public final class ResultDispatcher implements ByteConsumer {

    private ResponseListener2 listener;

    private MessageDispatcher connection;

    public ResultDispatcher(MessageDispatcher connection, ResponseListener2 listener) {
        this.listener = listener;
        this.connection = connection;
    }

    /**
     * Decodes the entries reply: a required Handshake in field 1 and any number of Entry messages
     * in field 2, kept in wire order. It then calls onEntries once.
     */
    private void parseEntries(byte[] data) throws ProtoException {
        boolean idFound = false;
        ProtoReader reader = ProtoReader.wrap(data);
        Handshake clientField = null;
        Vector entriesListField = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1 :
                    {
                        clientField = new Handshake();
                        clientField.parse(reader.readByteString());
                        idFound = true;
                        break;
                    }
                case 2 :
                    {
                        Entry msg = new Entry();
                        msg.parse(reader.readByteString());
                        entriesListField.addElement(msg);
                        break;
                    }
                default :
                    reader.skipField(tag);
            }
        }
        // Entries seen without a field-1 header are discarded by this throw, and no callback
        // happens.
        if (!idFound) {
            throw ProtoException.missingRequiredField();
        }
        // Copies into an array of exactly the right size; with no entries the listener gets an
        // empty array, not null.
        Entry[] entriesField = new Entry[entriesListField.size()];
        for (int i = 0; i < entriesListField.size(); i++) {
            entriesField[i] = (Entry) entriesListField.elementAt(i);
        }
        listener.onEntries(clientField, entriesField);
    }

    /**
     * Decodes the records reply: a required header in field 1, repeated Record messages in field 2
     * and an optional single Record in field 3. If field 3 repeats, the last one is kept.
     */
    private void parseRecords(byte[] data) throws ProtoException {
        boolean idFound = false;
        ProtoReader reader = ProtoReader.wrap(data);
        Vector recordsListField = new Vector();
        Record highField = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1 :
                    {
                        // The reply header is validated but not passed on
                        Handshake reply = new Handshake();
                        reply.parse(reader.readByteString());
                        idFound = true;
                        break;
                    }
                case 2 :
                    {
                        Record msg = new Record();
                        msg.parse(reader.readByteString());
                        recordsListField.addElement(msg);
                        break;
                    }
                case 3 :
                    {
                        Record msg = new Record();
                        msg.parse(reader.readByteString());
                        highField = msg;
                        break;
                    }
                default :
                    reader.skipField(tag);
            }
        }
        if (!idFound) {
            throw ProtoException.missingRequiredField();
        }
        // highField is still null here when field 3 was absent.
        Record[] recordsField = new Record[recordsListField.size()];
        for (int i = 0; i < recordsListField.size(); i++) {
            recordsField[i] = (Record) recordsListField.elementAt(i);
        }
        listener.onRecords(recordsField, highField);
    }

    /**
     * Wraps data as length-delimited field fieldNumber and passes the bytes to connection, with
     * this dispatcher as the consumer.
     */
    public final void send(int fieldNumber, byte[] data) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(fieldNumber, data);
        connection.dispatch(this, w.toByteArray());
    }

    @Override
    public final void consume(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 2 :
                    {
                        // Field 2 is the handshake reply: nested field 1 is a Handshake and field
                        // 3 an optional Range2, and both are passed to onHandshakeReply.
                        byte[] sub2 = reader.readBytes();
                        ProtoReader sub2messageReader = ProtoReader.wrap(sub2);
                        {
                            Handshake instanceField = null;
                            Range2 rangeField = null;
                            boolean error = false;
                            for (int sub2messageTag = sub2messageReader.readTag(); sub2messageTag != 0; sub2messageTag = sub2messageReader.readTag()) {
                                switch (sub2messageTag >>> 3) {
                                    case 1 :
                                        {
                                            instanceField = new Handshake();
                                            instanceField.parse(sub2messageReader.readBytes());
                                            error = true;
                                            break;
                                        }
                                    case 2 :
                                        {
                                            // Nested field 2 is read only to move past its varint,
                                            // and its value is dropped. It still counts toward the
                                            // required check, so instanceField may be null in the
                                            // callback when only this field was present.
                                            sub2messageReader.readRawVarint64();
                                            error = true;
                                            break;
                                        }
                                    case 3 :
                                        {
                                            Range2 msg = new Range2();
                                            msg.parse(sub2messageReader.readBytes());
                                            rangeField = msg;
                                            break;
                                        }
                                    default :
                                        sub2messageReader.skipField(sub2messageTag);
                                }
                            }
                            // At least one of nested fields 1 or 2 must appear, or the frame fails
                            // here.
                            if (!error) {
                                throw ProtoException.missingRequiredField();
                            }
                            listener.onHandshakeReply(instanceField, rangeField);
                        }
                        break;
                    }
                case 3 :
                    {
                        // Field 3 holds an optional Range2 in nested field 1; onRange is called
                        // even when that field is absent, with null.
                        byte[] sub3 = reader.readBytes();
                        ProtoReader sub3messageReader = ProtoReader.wrap(sub3);
                        {
                            Range2 rangeField = null;
                            for (int sub3messageTag = sub3messageReader.readTag(); sub3messageTag != 0; sub3messageTag = sub3messageReader.readTag()) {
                                switch (sub3messageTag >>> 3) {
                                    case 1 :
                                        Range2 msg = new Range2();
                                        msg.parse(sub3messageReader.readBytes());
                                        rangeField = msg;
                                        break;
                                    default :
                                        sub3messageReader.skipField(sub3messageTag);
                                }
                            }
                            listener.onRange(rangeField);
                        }
                        break;
                    }
                case 5 :
                    {
                        // Field 5 needs a Handshake in nested field 1 and may list Stamp messages
                        // in field 2. Each one is parsed, so a malformed stamp throws, but only
                        // onDone is called, and it receives none of the decoded data.
                        byte[] sub5 = reader.readBytes();
                        ProtoReader sub5messageReader = ProtoReader.wrap(sub5);
                        {
                            boolean error = false;
                            Vector stampsListField = new Vector();
                            for (int sub5messageTag = sub5messageReader.readTag(); sub5messageTag != 0; sub5messageTag = sub5messageReader.readTag()) {
                                switch (sub5messageTag >>> 3) {
                                    case 1 :
                                        {
                                            Handshake msg = new Handshake();
                                            msg.parse(sub5messageReader.readByteString());
                                            error = true;
                                            break;
                                        }
                                    case 2 :
                                        {
                                            Stamp msg = new Stamp();
                                            msg.parse(sub5messageReader.readByteString());
                                            stampsListField.addElement(msg);
                                            break;
                                        }
                                    default :
                                        sub5messageReader.skipField(sub5messageTag);
                                }
                            }
                            if (!error) {
                                throw ProtoException.missingRequiredField();
                            }
                            Stamp[] stampsField = new Stamp[stampsListField.size()];
                            for (int i = 0; i < stampsListField.size(); i++) {
                                stampsField[i] = (Stamp) stampsListField.elementAt(i);
                            }
                            listener.onDone();
                        }
                        break;
                    }
                case 7 :
                    // Fields 7 and 9 read the nested bytes and delegate, so required-field
                    // failures there also propagate out of consume.
                    parseEntries(reader.readByteString());
                    break;
                case 9 :
                    parseRecords(reader.readByteString());
                    break;
                default :
                    reader.skipField(tag);
            }
        }
    }
}
