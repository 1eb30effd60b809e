/*
 * Decodes an incoming protobuf message whose top-level field number picks one of many embedded
 * message kinds, and wraps outgoing payloads for the same channel. consume walks the outer fields
 * in wire order and hands each length-delimited payload to a private parser or to the inline
 * handler for field 2. Each parser reads its own fields, checks the required ones after its loop
 * and, for some kinds, calls the EventListener2 supplied at construction. A ProtoException thrown
 * anywhere, including inside nested Token, Settings or record decoding, leaves consume at once, so
 * callbacks for earlier fields have fired while later fields are never read. send goes the other
 * way through the MessageDispatcher.
 */
package app.ui;

import java.util.Vector;

public final class MessageDecoder implements ByteConsumer {
    /**
     * Set once in the constructor and never replaced; every reporting parser and the field 2
     * handler call it directly.
     */
    private EventListener2 listener;
    /**
     * Outbound channel used only by send, which passes this decoder as the first argument to
     * dispatch.
     */
    private MessageDispatcher connection;

    public MessageDecoder(MessageDispatcher transport, EventListener2 handler) {
        listener = handler;
        connection = transport;
    }

    /**
     * Field 1 is required but only checked for presence, and its varint is read so the reader
     * moves past it. Field 2 is decoded into a fresh Settings, so a repeated field 2 keeps the
     * last object, and an absent field 2 makes onSettings receive null. A message carrying only
     * field 2 throws before the listener is called.
     */
    private void parseSettings(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenCode = false;
        Settings value = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCode = true;
                    reader.readRawVarint64();
                    break;
                }
                case 2: {
                    value = new Settings();
                    // Settings.mergeFrom throws when the embedded message has neither of its
                    // fields 1 and 2, and that exception leaves this parser and consume.
                    value.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        // Checked after the loop, so the required field may appear anywhere in the buffer, even
        // after optional ones.
        if (!seenCode) {
            throw ProtoException.missingRequiredField();
        }
        listener.onSettings(value);
    }

    /**
     * Each field 1 is decoded as a Token, which throws ProtoException when the embedded token
     * lacks its own field 1, so a malformed token here stops the whole consume call.
     */
    private static void parseTime(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    Long time = new Long(reader.readInt64());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
    }

    /**
     * Field 1 goes through Token.mergeFrom and can throw for a token missing its field 1. Field 2
     * may repeat, and each value is appended in wire order; for example, 2=5 then 2=9 gives {5,
     * 9}, and no field 2 gives an empty array.
     */
    private static void parseIdList(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector ids = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    Token session = new Token();
                    session.mergeFrom(reader.readByteString());
                    break;
                }
                case 2: {
                    Long id = new Long(reader.readInt64());
                    ids.addElement(id);
                    break;
                }
                case 3: {
                    Integer index = new Integer(reader.readUInt32());
                    break;
                }
                case 4: {
                    Long time = new Long(reader.readInt64());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        long[] array = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            array[i] = ((Long) ids.elementAt(i)).longValue();
        }
    }

    /**
     * Every field 1 occurrence is decoded as a separate Token, so each embedded token must carry
     * its own field 1 or ProtoException is thrown.
     */
    private static void parseToken(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
    }

    /**
     * Field 1 is required, and its varint is read so the reader moves past it; fields 2 and 3 are
     * optional.
     */
    private static void parseStatus(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenBuild = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenBuild = true;
                    reader.readRawVarint64();
                    break;
                }
                case 2: {
                    String text = reader.readString();
                    break;
                }
                case 3: {
                    Integer count = new Integer(reader.readUInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenBuild) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * The id stays null if field 1 is absent, and a repeated field 1 keeps the last token. Field 3
     * entries become Sample2 objects in wire order, and no field 3 gives onSamples an empty array,
     * not null. This parser has no required field, so it reaches the listener for any well-formed
     * buffer.
     */
    private void parseSamples(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Token id = null;
        Vector samples = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    id = new Token();
                    id.mergeFrom(reader.readByteString());
                    break;
                }
                case 2: {
                    Integer category = new Integer(reader.readUInt32());
                    break;
                }
                case 3: {
                    Sample2 value = new Sample2();
                    value.mergeFrom(reader.readByteString());
                    samples.addElement(value);
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        Sample2[] values = new Sample2[samples.size()];
        for (int i = 0; i < samples.size(); i++) {
            values[i] = (Sample2) samples.elementAt(i);
        }
        listener.onSamples(id, values);
    }

    /**
     * Field 1 is required, and each occurrence must also be a valid Token. Field 2 entries are
     * parsed as TaskRecord and kept in wire order, and field 3 entries are parsed as AlarmEvent; a
     * failure in any nested parse propagates out of consume.
     */
    private static void parseItems(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        Vector records = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readByteString());
                    break;
                }
                case 2: {
                    TaskRecord record = new TaskRecord();
                    record.parseFrom(reader.readByteString());
                    records.addElement(record);
                    break;
                }
                case 3: {
                    AlarmEvent update = new AlarmEvent();
                    update.parseFrom(reader.readByteString());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        // Checked only after every record has been parsed, so a buffer without field 1 still runs
        // all the nested record decoding before it throws.
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        TaskRecord[] values = new TaskRecord[records.size()];
        for (int i = 0; i < records.size(); i++) {
            values[i] = (TaskRecord) records.elementAt(i);
        }
    }

    /**
     * Requires at least one field 1, each decoded as a Token; this is the same check used by
     * parseAck, parseEvent and parseNotice for their outer fields 43, 35 and 41.
     */
    private static void parseResult(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * The outer field 43 routes here; field 1 is required and each occurrence must be a valid
     * Token.
     */
    private static void parseAck(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenCode = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCode = true;
                    Token id = new Token();
                    id.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenCode) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Field 1 is required, and its varint is read so the reader moves past it; each field 2 is
     * parsed as a TaskRecord, whose errors propagate.
     */
    private static void parseRecords(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenCommand = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCommand = true;
                    reader.readRawVarint32();
                    break;
                }
                case 2: {
                    TaskRecord command = new TaskRecord();
                    command.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenCommand) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Field 1 must hold a valid Token. Fields 2, 4, 6 and 7 map in that order to the four onStatus
     * arguments, and any absent one is passed as null. For example, a buffer with 1=token and
     * 4=100 produces onStatus(null, 100L, null, null). Field 5 and any unknown number are skipped.
     */
    private void parseOptions(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        Long startTime = null;
        Long endTime = null;
        Boolean enabled = null;
        Integer refCode = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    // The first onStatus argument comes from field 2, not field 3.
                    enabled = new Boolean(reader.readBool());
                    break;
                }
                case 3: {
                    Boolean active = new Boolean(reader.readBool());
                    break;
                }
                case 4: {
                    startTime = new Long(reader.readInt64());
                    break;
                }
                case 6: {
                    endTime = new Long(reader.readInt64());
                    break;
                }
                case 7: {
                    refCode = new Integer(reader.readUInt32());
                    break;
                }
                case 8: {
                    Integer count = new Integer(reader.readUInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        listener.onStatus(enabled, startTime, endTime, refCode);
    }

    /**
     * When the check after the loop passes, session has been set by at least one successful
     * Token.mergeFrom, so onToken never receives null; a repeated field 1 reports the last token.
     */
    private void parseSelect(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Token session = null;
        boolean seenToken = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenToken = true;
                    session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenToken) {
            throw ProtoException.missingRequiredField();
        }
        listener.onToken(session);
    }

    /**
     * Field 1 is required and becomes the token passed to onUpdate. Field 2 is optional, so record
     * is null when it is absent, and a repeated field keeps its last value. The outer field 31
     * routes here.
     */
    private void parseUpdate(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Token session = null;
        TimestampPair record = null;
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    record = new TimestampPair();
                    record.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        listener.onUpdate(session, record);
    }

    /**
     * Same layout as parseUpdate, but reached through outer field 33 and reported through onItem;
     * the token is non-null whenever the listener is called.
     */
    private void parseDetail(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Token id = null;
        TimestampPair record = null;
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    id = new Token();
                    id.mergeFrom(reader.readBytes());
                    break;
                }
                case 2: {
                    record = new TimestampPair();
                    record.parseFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        listener.onItem(id, record);
    }

    /**
     * Requires field 1 as a valid Token and reports nothing; the outer field 35 routes here.
     */
    private static void parseEvent(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Field 1 is required, so onRemove always receives a non-null token that has passed Token's
     * own required-field check.
     */
    private void parseDelete(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Token id = null;
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    id = new Token();
                    id.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        listener.onRemove(id);
    }

    /**
     * Field 1 is required. Each field 2 is parsed as a TimeRange and kept in wire order, so no
     * field 2 gives a zero-length array.
     */
    private static void parseGroups(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        Vector records = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readByteString());
                    break;
                }
                case 2: {
                    TimeRange record = new TimeRange();
                    record.parseFrom(reader.readByteString());
                    records.addElement(record);
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
        TimeRange[] values = new TimeRange[records.size()];
        for (int i = 0; i < records.size(); i++) {
            values[i] = (TimeRange) records.elementAt(i);
        }
    }

    /**
     * The outer field 41 routes here; it checks only that field 1 is present and decodes as a
     * Token.
     */
    private static void parseNotice(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenSession = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenSession = true;
                    Token session = new Token();
                    session.mergeFrom(reader.readBytes());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenSession) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Builds a one-field outer message with data as a length-delimited field numbered field, so a
     * receiver can route it by that number as consume does. A fresh writer per call keeps sends
     * independent.
     */
    public final void send(int field, byte[] data) {
        ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteString(field, data);
        connection.dispatch(this, writer.toByteArray());
    }

    // The outer field number selects which message type is embedded.
    @Override
    public final void consume(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Dropping the three wire-type bits leaves the field number. For example, field 29
            // with wire type 2 arrives as tag (29 << 3) | 2 = 234, and 234 >>> 3 = 29 selects
            // parseOptions.
            switch (tag >>> 3) {
                case 2: {
                    // Field 2 is handled inline. Its field 1 gives the token and may be left null,
                    // and its repeated field 3 entries become Settings in wire order. onItems
                    // fires once the inner loop ends, with an empty array when no field 3 appears.
                    ProtoReader container = ProtoReader.wrap(reader.readBytes());
                    Token session = null;
                    Vector records = new Vector();
                    for (int item = container.readTag(); item != 0; item = container.readTag()) {
                        switch (item >>> 3) {
                            case 1: {
                                session = new Token();
                                // A token missing its own field 1 throws here, and onItems is then
                                // not called for this field.
                                session.mergeFrom(container.readByteString());
                                break;
                            }
                            case 2: {
                                Long timeLong = new Long(container.readInt64());
                                break;
                            }
                            case 3: {
                                Settings record = new Settings();
                                // Each record must carry its field 1 or field 2, or
                                // Settings.mergeFrom throws and the whole consume call ends.
                                record.mergeFrom(container.readByteString());
                                records.addElement(record);
                                break;
                            }
                            default: {
                                container.skipField(item);
                                break;
                            }
                        }
                    }
                    Settings[] values = new Settings[records.size()];
                    for (int i = 0; i < records.size(); i++) {
                        values[i] = (Settings) records.elementAt(i);
                    }
                    listener.onItems(session, values);
                    break;
                }
                case 5: {
                    parseSettings(reader.readByteString());
                    break;
                }
                case 7: {
                    parseTime(reader.readByteString());
                    break;
                }
                case 25: {
                    parseIdList(reader.readByteString());
                    break;
                }
                case 12: {
                    parseToken(reader.readByteString());
                    break;
                }
                case 8: {
                    parseStatus(reader.readByteString());
                    break;
                }
                case 10: {
                    parseSamples(reader.readByteString());
                    break;
                }
                case 20: {
                    parseItems(reader.readByteString());
                    break;
                }
                case 22: {
                    parseResult(reader.readByteString());
                    break;
                }
                case 43: {
                    parseAck(reader.readByteString());
                    break;
                }
                case 23: {
                    parseRecords(reader.readByteString());
                    break;
                }
                case 29: {
                    parseOptions(reader.readByteString());
                    break;
                }
                case 27: {
                    parseSelect(reader.readByteString());
                    break;
                }
                case 31: {
                    parseUpdate(reader.readByteString());
                    break;
                }
                case 33: {
                    parseDetail(reader.readByteString());
                    break;
                }
                case 35: {
                    parseEvent(reader.readByteString());
                    break;
                }
                case 37: {
                    parseDelete(reader.readByteString());
                    break;
                }
                case 39: {
                    parseGroups(reader.readByteString());
                    break;
                }
                case 41: {
                    parseNotice(reader.readByteString());
                    break;
                }
                // An unrecognised outer field is passed over by skipField, so later fields in the
                // same buffer still decode.
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
    }
}
