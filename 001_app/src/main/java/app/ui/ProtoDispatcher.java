/*
 * Turns tagged binary messages in protocol-buffer wire format into calls on a RemoteService, and
 * builds outgoing messages that go out through a MessageDispatcher. Inbound, consume walks the
 * top-level fields of one buffer. Each listed field number hands its length-delimited payload
 * either to the inline decoder for field 2 or to a private helper that decodes the nested fields,
 * and most helpers then make one handler call. Outbound, send wraps bytes as a single
 * length-delimited field, and sendPing builds a small nested message before calling send. The two
 * collaborators are fixed at construction and shared by every call, and no other state is kept, so
 * each buffer is decoded on its own.
 */
package app.ui;

import java.util.Vector;

/**
 * Decodes incoming tagged binary messages and forwards each decoded message to the handler.
 */
public final class ProtoDispatcher implements ByteConsumer {

    /**
     * Receives one callback per decoded top-level message that maps to a handler method; it is set
     * only in the constructor and read by consume and the private helpers.
     */
    private RemoteService handler;
    /**
     * Receives every outgoing byte array built by send, together with this dispatcher as the first
     * argument.
     */
    private MessageDispatcher transport;

    /**
     * Both references are stored as given with no null check. A null handler only shows up as a
     * NullPointerException at the first decoded message that calls it, and a null transport only
     * at the first send.
     */
    public ProtoDispatcher(MessageDispatcher transport, RemoteService handler) {
        this.handler = handler;
        this.transport = transport;
    }

    /**
     * A fresh writer per call means no bytes carry over between sends. The output is exactly one
     * field numbered fieldNum whose length prefix covers all of data, and it is passed to the
     * transport as one array.
     */
    public final void send(int fieldNum, byte[] data) {
        ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteString(fieldNum, data);
        transport.dispatch(this, writer.toByteArray());
    }

    /**
     * Builds an inner message holding at most field 1, then sends it as the payload of top-level
     * field 33. For example, value 7 gives an inner message with field 1 = 7, wrapped as field 33.
     * A null value gives an empty inner message, so field 33 goes out with a zero-length payload,
     * while 0 is still written explicitly, so the receiver can tell 0 from null.
     */
    public final void sendPing(Integer value) {
        ProtoWriter writer = ProtoWriter.newInstance();
        if (value != null) writer.writeInt32(1, value.intValue());
        send(33, writer.toByteArray());
    }

    @Override
    public final void consume(byte[] data) throws ProtoException {
        // The loop ends when readTag returns 0, at the end of the buffer. Each handler call is
        // made as soon as its field is decoded, so several fields in one buffer reach the handler
        // in wire order. If a later field throws ProtoException, calls already made for earlier
        // fields stand, and the exception propagates to the caller of consume.
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // The field number is the tag without its three wire-type bits
            int field = tag >>> 3;
            // Routing uses only the field number. Every listed case reads its payload as
            // length-delimited bytes. For example, tag 18 gives 18 >>> 3 = 2, which selects case
            // 2, and the low bits (2) mark a length-delimited value.
            switch (field) {
                case 2:
                    // Field 2 is decoded inline rather than in a helper. A second reader is opened
                    // over just this field's bytes, so the nested loop stops at the end of the
                    // payload and not at the end of the whole buffer.
                    ProtoReader tempReader2 = ProtoReader.wrap(reader.readBytes());
                    Ident idField2 = null;
                    // The two vectors collect the repeated unsigned values of nested fields 2 and
                    // 3 separately, each in arrival order, so interleaved values on the wire still
                    // end up in the right list.
                    Vector intVec2 = new Vector();
                    Vector intVec3 = new Vector();
                    // Records whether nested field 1 appeared at all; the Ident variable alone is
                    // not what the required-field check looks at.
                    boolean flag2 = false;
                    for (int t2 = tempReader2.readTag(); t2 != 0; t2 = tempReader2.readTag()) {
                        int f2 = t2 >>> 3;
                        switch (f2) {
                            case 1:
                                // If field 1 occurs more than once, a new Ident replaces the
                                // earlier one, so the last occurrence wins.
                                idField2 = new Ident();
                                idField2.mergeFrom(tempReader2.readByteString());
                                flag2 = true;
                                break;
                            case 2:
                                int val2 = tempReader2.readUInt32();
                                intVec2.addElement(new Integer(val2));
                                break;
                            case 3:
                                int val3 = tempReader2.readUInt32();
                                intVec3.addElement(new Integer(val3));
                                break;
                            default:
                                // skipField takes the whole tag because the wire type in its low
                                // three bits decides how many bytes to pass over. Passing only the
                                // field number would misread the rest of the payload.
                                tempReader2.skipField(t2);
                        }
                    }
                    // The check runs after the loop, so field 1 may appear anywhere in the
                    // payload. Throwing here means onReorder is never called without an Ident.
                    if (!flag2) throw ProtoException.missingRequiredField();
                    // Unboxes the collected values into plain arrays, and absent fields give
                    // zero-length arrays rather than null. For example, nested fields 2=4, 3=1,
                    // 2=9 give arr2 {4, 9} and arr3 {1}.
                    int[] arr2 = new int[intVec2.size()];
                    for (int i2 = 0; i2 < intVec2.size(); i2++)
                        arr2[i2] = ((Integer) intVec2.elementAt(i2)).intValue();
                    int[] arr3 = new int[intVec3.size()];
                    for (int i3 = 0; i3 < intVec3.size(); i3++)
                        arr3[i3] = ((Integer) intVec3.elementAt(i3)).intValue();
                    handler.onReorder(idField2, arr2, arr3);
                    break;
                case 4:
                    handleSingleHeader(reader.readByteString());
                    break;
                case 5:
                    handleFullRecord(reader.readByteString());
                    break;
                case 7:
                    handleHeaderWithId(reader.readByteString());
                    break;
                case 10:
                    handleHeaderWithList(reader.readByteString());
                    break;
                case 12:
                    handleHeaderWithItem(reader.readByteString());
                    break;
                case 14:
                    handleHeaderWithEntry(reader.readByteString());
                    break;
                case 16:
                    handleHeaderWithEntries(reader.readByteString());
                    break;
                case 18:
                    handleHeaderWithRef(reader.readByteString());
                    break;
                case 20:
                    handleHeaderRefAndConfig(reader.readByteString());
                    break;
                case 22:
                    handleHeaderWithCount(reader.readByteString());
                    break;
                case 24:
                    handleHeaderWithFlags(reader.readByteString());
                    break;
                case 26:
                    handleHeaderWithTimestamp(reader.readByteString());
                    break;
                case 28:
                    handleHeaderItemsWithId(reader.readByteString());
                    break;
                case 30:
                    handleHeaderWithToken(reader.readByteString());
                    break;
                case 32:
                    handleEntriesWithHeader(reader.readByteString());
                    break;
                case 34:
                    handleEntryListWithHeader(reader.readByteString());
                    break;
                case 40:
                    handleHeaderWithIndex(reader.readByteString());
                    break;
                case 42:
                    handleHeaderWithSize(reader.readByteString());
                    break;
                case 46:
                    handleHeaderWithDualIds(reader.readByteString());
                    break;
                case 48:
                    handleHeaderWithLongAndRecord(reader.readByteString());
                    break;
                case 50:
                    handleHeaderWithExtendedFlags(reader.readByteString());
                    break;
                case 52:
                    handleHeaderWithTime(reader.readByteString());
                    break;
                case 54:
                    handleHeaderAck(reader.readByteString());
                    break;
                case 56:
                    handleHeaderWithEntryList(reader.readByteString());
                    break;
                case 58:
                    handleHeaderOnlyReply(reader.readByteString());
                    break;
                case 60:
                    parseHeader(reader.readByteString());
                    break;
                case 64:
                    handleIntAck(reader.readByteString());
                    break;
                case 68:
                    handleRecordList(reader.readByteString());
                    break;
                case 70:
                    parseLongOnly(reader.readByteString());
                    break;
                case 72:
                    parseRequiredHeader(reader.readByteString());
                    break;
                case 74:
                    parseRequiredPayload(reader.readByteString());
                    break;
                case 76:
                    parseRequiredHeaderOnly(reader.readByteString());
                    break;
                case 78:
                    handleItemList(reader.readByteString());
                    break;
                // Top-level field numbers not listed in this switch are passed over, so the
                // remaining fields in the buffer are still dispatched.
                default:
                    reader.skipField(tag);
            }
        }
    }

    /**
     * Field 1 is optional here: with no field 1, onFlush receives null, and an empty payload still
     * produces the call.
     */
    private void handleHeaderOnlyReply(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Ident head = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                head = new Ident();
                head.mergeFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        handler.onFlush(head);
    }

    /**
     * The repeated DescriptorSet entries come in field 1 and the required Ident in field 2. That
     * order is reversed in the onBatchReverse arguments, where the array comes first.
     */
    private void handleEntriesWithHeader(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector entries = new Vector();
        Ident head = null;
        boolean flag = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                DescriptorSet entry = new DescriptorSet();
                entry.mergeFrom(reader.readByteString());
                entries.addElement(entry);
            } else if (field == 2) {
                head = new Ident();
                head.mergeFrom(reader.readByteString());
                flag = true;
            } else {
                reader.skipField(tag);
            }
        }
        // Without field 2 the payload is rejected before any array is built or the handler is
        // called, even if entries were collected.
        if (!flag) throw ProtoException.missingRequiredField();
        DescriptorSet[] arr = new DescriptorSet[entries.size()];
        for (int i = 0; i < entries.size(); i++)
            arr[i] = (DescriptorSet) entries.elementAt(i);
        handler.onBatchReverse(arr, head);
    }

    /**
     * Reads fields 1 and 2 as unsigned values, then calls onReset with no arguments once the whole
     * payload has been read. An empty payload still triggers the call.
     */
    private void handleIntAck(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    int v1 = reader.readUInt32();
                    new Integer(v1);
                    break;
                case 2:
                    int v2 = reader.readUInt32();
                    new Integer(v2);
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        handler.onReset();
    }

    /**
     * No field is required here. primary and count stay null when their fields are absent, which
     * lets onSelectLimited tell a missing count from a count of zero.
     */
    private void handleRecordList(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Ident primary = null;
        Vector extras = new Vector();
        Long count = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                primary = new Ident();
                primary.mergeFrom(reader.readByteString());
            } else if (field == 2) {
                // Each field 2 occurrence adds a separately parsed SessionInfo, so duplicates are
                // kept as distinct array elements in wire order.
                SessionInfo extra = new SessionInfo();
                extra.parseFrom(reader.readByteString());
                extras.addElement(extra);
            } else if (field == 3) {
                long raw = reader.readInt64();
                count = new Long(raw);
            } else {
                reader.skipField(tag);
            }
        }
        SessionInfo[] infoArr = new SessionInfo[extras.size()];
        for (int i = 0; i < extras.size(); i++)
            infoArr[i] = (SessionInfo) extras.elementAt(i);
        handler.onSelectLimited(primary, infoArr, count);
    }

    /**
     * Static and calls no handler. The only outcome a caller can observe is a ProtoException when
     * the payload cannot be read.
     */
    private static void parseLongOnly(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                long raw = reader.readInt64();
                new Long(raw);
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Static and calls no handler. The payload counts as valid only when field 1 is present, and
     * anything else, including field 2, is read without being kept.
     */
    private static void parseRequiredHeader(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean foundId = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Ident id = new Ident();
                id.mergeFrom(reader.readBytes());
                foundId = true;
            } else if (field == 2) {
                long raw = reader.readInt64();
                new Long(raw);
            } else {
                reader.skipField(tag);
            }
        }
        if (!foundId) throw ProtoException.missingRequiredField();
    }

    /**
     * Static and calls no handler. It applies the same rule as parseRequiredHeader, requiring
     * field 1 and reading field 2 as a signed 64-bit value, to the payload of top-level field 74.
     */
    private static void parseRequiredPayload(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean foundId = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Ident id = new Ident();
                id.mergeFrom(reader.readBytes());
                foundId = true;
            } else if (field == 2) {
                long raw = reader.readInt64();
                new Long(raw);
            } else {
                reader.skipField(tag);
            }
        }
        if (!foundId) throw ProtoException.missingRequiredField();
    }

    /**
     * Static and calls no handler. Only field 1 is decoded, and the payload is rejected when it is
     * missing.
     */
    private static void parseRequiredHeaderOnly(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean foundId = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Ident id = new Ident();
                id.mergeFrom(reader.readBytes());
                foundId = true;
            } else {
                reader.skipField(tag);
            }
        }
        if (!foundId) throw ProtoException.missingRequiredField();
    }

    /**
     * Every field 1 adds one Location in wire order. With no field 1, onRanges receives a
     * zero-length array, not null.
     */
    private void handleItemList(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector entries = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Location entry = new Location();
                entry.mergeFrom(reader.readByteString());
                entries.addElement(entry);
            } else {
                reader.skipField(tag);
            }
        }
        Location[] arr = new Location[entries.size()];
        for (int i = 0; i < entries.size(); i++)
            arr[i] = (Location) entries.elementAt(i);
        handler.onRanges(arr);
    }

    /**
     * Static and calls no handler. Unlike the required-header decoders, a missing field 1 is not
     * an error here.
     */
    private static void parseHeader(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                Ident id = new Ident();
                id.mergeFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
    }

    /**
     * Field 1 is optional, so onOpen may receive null. Repeated field 1 values replace each other,
     * and the last one is passed.
     */
    private void handleSingleHeader(byte[] payload) throws ProtoException {
        Ident header = null;
        ProtoReader reader = ProtoReader.wrap(payload);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                header = new Ident();
                header.mergeFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        handler.onOpen(header);
    }

    /**
     * Field 1 is required, and field 3 repeats, each occurrence becoming its own SessionInfo.
     * Field 2 is read but not passed on, so onSelect gets only the Ident and the list.
     */
    private void handleHeaderWithList(byte[] payload) throws ProtoException {
        boolean header = false;
        Ident idField = null;
        Vector items = new Vector();
        ProtoReader reader = ProtoReader.wrap(payload);
        for (int t = reader.readTag(); t != 0; t = reader.readTag()) {
            int field = t >>> 3;
            switch (field) {
                case 1:
                    idField = new Ident();
                    idField.mergeFrom(reader.readByteString());
                    header = true;
                    break;
                case 2:
                    int val = reader.readUInt32();
                    new Integer(val);
                    break;
                case 3:
                    SessionInfo info = new SessionInfo();
                    info.parseFrom(reader.readByteString());
                    items.addElement(info);
                    break;
                default:
                    reader.skipField(t);
            }
        }
        // Checked only after the whole payload has been read, so field order on the wire does not
        // matter.
        if (!header) throw ProtoException.missingRequiredField();
        // Copies the vector into a typed array in the same order; an empty list becomes a
        // zero-length array.
        SessionInfo[] arr = new SessionInfo[items.size()];
        for (int i = 0; i < items.size(); i++) {
            arr[i] = (SessionInfo) items.elementAt(i);
        }
        handler.onSelect(idField, arr);
    }

    /**
     * Field 1 is required and field 2 is optional. onRename gets null for extra when field 2 is
     * absent, and the last occurrence when it repeats.
     */
    private void handleHeaderWithItem(byte[] data) throws ProtoException {
        boolean foundId = false;
        Ident id = null;
        SessionInfo extra = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
                foundId = true;
            } else if (field == 2) {
                extra = new SessionInfo();
                extra.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        if (!foundId) throw ProtoException.missingRequiredField();
        handler.onRename(id, extra);
    }

    /**
     * The widest message. Field 1 is a required enum, and fields 2 to 24 are optional values
     * passed positionally to onFullUpdate. Boxed locals stay null when their field is absent,
     * while the int locals number and dynamicFlag default to 0, so an absent field 13 looks the
     * same as an explicit 0.
     */
    private void handleFullRecord(byte[] payload) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(payload);
        int number = 0;
        boolean hasType = false;
        Long counter = null;
        String message = null;
        Integer big = null;
        Long msTime = null;
        SessionInfo sessionData = null;
        Snapshot snap = null;
        // Field 9 is the only repeated field in this message, so its TableDescriptor values are
        // collected in arrival order rather than replaced.
        Vector dynamicMetadata = new Vector();
        Location dynamicLocation = null;
        Integer dynamicInt = null;
        String dynamicString = null;
        int dynamicFlag = 0;
        byte[] dynamicBytes = null;
        Long dynamicLong = null;
        Attribute dynamicAttribute = null;
        Long dynamicVersion = null;
        Integer dynamicRank = null;
        String dynamicStatus = null;
        Long dynamicTime = null;
        Integer dynamicWidth = null;
        Integer dynamicHeight = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    // hasType, not the value of number, records whether field 1 was seen, because
                    // 0 is a legitimate enum value.
                    number = reader.readEnum();
                    hasType = true;
                    break;
                case 2:
                    long l = reader.readInt64();
                    counter = new Long(l);
                    break;
                case 3:
                    message = reader.readString();
                    break;
                case 4:
                    int val = reader.readUInt32();
                    big = new Integer(val);
                    break;
                case 5:
                    long timeMs = reader.readInt64();
                    msTime = new Long(timeMs);
                    break;
                case 6:
                    sessionData = new SessionInfo();
                    sessionData.parseFrom(reader.readByteString());
                    break;
                case 7:
                    // The NodeGroup is parsed from field 7 but not kept, so its content never
                    // reaches onFullUpdate.
                    new NodeGroup().parseFrom(reader.readByteString());
                    break;
                case 8:
                    snap = new Snapshot();
                    snap.mergeFrom(reader.readByteString());
                    break;
                case 9:
                    TableDescriptor metadata = new TableDescriptor();
                    metadata.mergeFrom(reader.readByteString());
                    dynamicMetadata.addElement(metadata);
                    break;
                case 10:
                    dynamicLocation = new Location();
                    dynamicLocation.mergeFrom(reader.readByteString());
                    break;
                case 11:
                    int counterVal = reader.readUInt32();
                    dynamicInt = new Integer(counterVal);
                    break;
                case 12:
                    dynamicString = reader.readString();
                    break;
                case 13:
                    dynamicFlag = reader.readEnum();
                    break;
                case 14:
                    byte[] data = reader.readBytes();
                    dynamicBytes = data;
                    break;
                case 15:
                    long dataLong = reader.readInt64();
                    dynamicLong = new Long(dataLong);
                    break;
                case 16:
                    dynamicAttribute = new Attribute();
                    dynamicAttribute.mergeFrom(reader.readByteString());
                    break;
                case 17:
                    long versionVal = reader.readInt64();
                    dynamicVersion = new Long(versionVal);
                    break;
                case 18:
                    int rankVal = reader.readUInt32();
                    dynamicRank = new Integer(rankVal);
                    break;
                case 19:
                    dynamicStatus = reader.readString();
                    break;
                case 20:
                    long scheduleTime = reader.readInt64();
                    dynamicTime = new Long(scheduleTime);
                    break;
                case 21:
                    int zone = reader.readUInt32();
                    new Integer(zone);
                    break;
                case 22:
                    int quality = reader.readUInt32();
                    new Integer(quality);
                    break;
                case 23:
                    int widthVal = reader.readUInt32();
                    dynamicWidth = new Integer(widthVal);
                    break;
                case 24:
                    int heightVal = reader.readUInt32();
                    dynamicHeight = new Integer(heightVal);
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        // Rejects a record with no field 1 even when every other field was decoded; the handler is
        // then not called.
        if (!hasType) throw ProtoException.missingRequiredField();
        // Builds the array from the repeated field 9; with no occurrences it has length zero.
        TableDescriptor[] metaArray = new TableDescriptor[dynamicMetadata.size()];
        for (int i = 0; i < dynamicMetadata.size(); i++) {
            metaArray[i] = (TableDescriptor) dynamicMetadata.elementAt(i);
        }
        // The 21 arguments are positional, so swapping two of the same type, such as dynamicWidth
        // and dynamicHeight, would compile and silently exchange the values.
        handler.onFullUpdate(number, counter, message, big, msTime, sessionData,
                snap, metaArray, dynamicLocation, dynamicInt, dynamicString,
                dynamicFlag, dynamicBytes, dynamicLong, dynamicAttribute, dynamicVersion,
                dynamicRank, dynamicStatus, dynamicTime,
                dynamicWidth, dynamicHeight);
    }

    /**
     * Neither field is required: onRetry may receive null for the Ident, for the value, or for
     * both.
     */
    private void handleHeaderWithId(byte[] data) throws ProtoException {
        Ident id = null;
        Long value = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
            } else if (field == 2) {
                long l = reader.readInt64();
                value = new Long(l);
            } else {
                reader.skipField(tag);
            }
        }
        handler.onRetry(id, value);
    }

    /**
     * Field 1 is required, field 2 repeats as Location entries in wire order, and field 3 is
     * optional. counter stays null when field 3 is absent.
     */
    private void handleHeaderItemsWithId(byte[] data) throws ProtoException {
        boolean found = false;
        Ident id = null;
        Vector entries = new Vector();
        Long counter = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readByteString());
                found = true;
            } else if (field == 2) {
                Location entry = new Location();
                entry.mergeFrom(reader.readByteString());
                entries.addElement(entry);
            } else if (field == 3) {
                long l = reader.readInt64();
                counter = new Long(l);
            } else {
                reader.skipField(tag);
            }
        }
        if (!found) throw ProtoException.missingRequiredField();
        Location[] arr = new Location[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            arr[i] = (Location) entries.elementAt(i);
        }
        handler.onRange(id, arr, counter);
    }

    /**
     * Field 1 is required and is tracked by hasType; field 2 is an optional SessionInfo that stays
     * null when absent and is replaced if it repeats.
     */
    private void handleHeaderWithEntry(byte[] data) throws ProtoException {
        Ident id = null;
        boolean hasType = false;
        SessionInfo entry = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
                hasType = true;
            } else if (field == 2) {
                entry = new SessionInfo();
                entry.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        if (!hasType) throw ProtoException.missingRequiredField();
        handler.onMoveTo(id, entry);
    }

    /**
     * Field 1 is required and each field 2 adds one DescriptorSet, so onBatch receives the Ident
     * first and the entries second.
     */
    private void handleHeaderWithEntries(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Ident id = null;
        Vector entries = new Vector();
        boolean found = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readByteString());
                found = true;
            } else if (field == 2) {
                DescriptorSet entry = new DescriptorSet();
                entry.mergeFrom(reader.readByteString());
                entries.addElement(entry);
            } else {
                reader.skipField(tag);
            }
        }
        if (!found) throw ProtoException.missingRequiredField();
        DescriptorSet[] arr = new DescriptorSet[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            arr[i] = (DescriptorSet) entries.elementAt(i);
        }
        handler.onBatch(id, arr);
    }

    /**
     * Same shape as handleHeaderWithEntry, with a required field 1 and an optional SessionInfo in
     * field 2, but the result goes to onLockFor.
     */
    private void handleHeaderWithRef(byte[] data) throws ProtoException {
        Ident id = null;
        boolean hasType = false;
        SessionInfo entry = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
                hasType = true;
            } else if (field == 2) {
                entry = new SessionInfo();
                entry.parseFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        if (!hasType) throw ProtoException.missingRequiredField();
        handler.onLockFor(id, entry);
    }

    /**
     * Field 1 is required, while the SessionInfo in field 2 and the Snapshot in field 3 are each
     * optional and independently null when absent.
     */
    private void handleHeaderRefAndConfig(byte[] data) throws ProtoException {
        boolean header = false;
        Ident idField = null;
        SessionInfo info = null;
        Snapshot snapshot = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                idField = new Ident();
                idField.mergeFrom(reader.readBytes());
                header = true;
            } else if (field == 2) {
                info = new SessionInfo();
                info.parseFrom(reader.readBytes());
            } else if (field == 3) {
                snapshot = new Snapshot();
                snapshot.mergeFrom(reader.readBytes());
            } else {
                reader.skipField(tag);
            }
        }
        if (!header) throw ProtoException.missingRequiredField();
        handler.onRenameWith(idField, info, snapshot);
    }

    /**
     * Field 1 is required. The signed 64-bit value in field 2 is boxed, so onMove gets null rather
     * than 0 when it is missing.
     */
    private void handleHeaderWithCount(byte[] data) throws ProtoException {
        boolean hasHeader = false;
        Ident idField = null;
        Long longValue = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                idField = new Ident();
                idField.mergeFrom(reader.readBytes());
                hasHeader = true;
            } else if (field == 2) {
                long val = reader.readInt64();
                longValue = new Long(val);
            } else {
                reader.skipField(tag);
            }
        }
        if (!hasHeader) throw ProtoException.missingRequiredField();
        handler.onMove(idField, longValue);
    }

    /**
     * Field 1 is required. The boxed Long, Integer and Boolean let onInsert tell an absent field
     * from 0 or false; for example, a payload with only field 1 gives ctr, remaining and forward
     * all null.
     */
    private void handleHeaderWithFlags(byte[] data) throws ProtoException {
        boolean primary = false;
        Ident id = null;
        Long ctr = null;
        Integer remaining = null;
        Boolean forward = null;
        ProtoReader r = ProtoReader.wrap(data);
        for (int t = r.readTag(); t != 0; t = r.readTag()) {
            int field = t >>> 3;
            switch (field) {
                case 1:
                    id = new Ident();
                    id.mergeFrom(r.readBytes());
                    primary = true;
                    break;
                case 2:
                    long sub = r.readInt64();
                    ctr = new Long(sub);
                    break;
                case 3:
                    int rest = r.readUInt32();
                    remaining = new Integer(rest);
                    break;
                case 4:
                    boolean dir = r.readBool();
                    forward = new Boolean(dir);
                    break;
                default:
                    r.skipField(t);
            }
        }
        if (!primary) throw ProtoException.missingRequiredField();
        handler.onInsert(id, ctr, remaining, forward);
    }

    /**
     * Same pattern as handleHeaderWithFlags with one more Boolean in field 5. Each optional value
     * is null unless its field appears.
     */
    private void handleHeaderWithExtendedFlags(byte[] data) throws ProtoException {
        boolean flag1 = false;
        Ident idField = null;
        Long timeStamp = null;
        Integer counter = null;
        Boolean reverse = null;
        Boolean aggregate = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    idField = new Ident();
                    idField.mergeFrom(reader.readBytes());
                    flag1 = true;
                    break;
                case 2:
                    long l = reader.readInt64();
                    timeStamp = new Long(l);
                    break;
                case 3:
                    int val = reader.readUInt32();
                    counter = new Integer(val);
                    break;
                case 4:
                    boolean rev = reader.readBool();
                    reverse = new Boolean(rev);
                    break;
                case 5:
                    boolean agg = reader.readBool();
                    aggregate = new Boolean(agg);
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!flag1) throw ProtoException.missingRequiredField();
        handler.onInsertFlagged(idField, timeStamp, counter, reverse, aggregate);
    }

    /**
     * Field 1 is required, and the timestamp in field 2 is optional and passed as null when
     * absent.
     */
    private void handleHeaderWithTimestamp(byte[] data) throws ProtoException {
        boolean hasHeader = false;
        Ident header = null;
        Long timestamp = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                header = new Ident();
                header.mergeFrom(reader.readBytes());
                hasHeader = true;
            } else if (field == 2) {
                long ts = reader.readInt64();
                timestamp = new Long(ts);
            } else {
                reader.skipField(tag);
            }
        }
        if (!hasHeader) throw ProtoException.missingRequiredField();
        handler.onLock(header, timestamp);
    }

    /**
     * Field 1 is required. Field 2 becomes the offset for onSeek, null when missing and the last
     * occurrence when repeated.
     */
    private void handleHeaderWithToken(byte[] data) throws ProtoException {
        boolean head = false;
        Ident headerLabel = null;
        Long offset = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                headerLabel = new Ident();
                headerLabel.mergeFrom(reader.readBytes());
                head = true;
            } else if (field == 2) {
                long raw = reader.readInt64();
                offset = new Long(raw);
            } else {
                reader.skipField(tag);
            }
        }
        if (!head) throw ProtoException.missingRequiredField();
        handler.onSeek(headerLabel, offset);
    }

    /**
     * Field 1 is required. Field 2 is read with readRawVarint32 into a plain int, so an absent
     * field 2 reaches onStatus as 0. Fields 4 and 5 are read but not passed on, and field 3 falls
     * through to skipField.
     */
    private void handleHeaderWithIndex(byte[] data) throws ProtoException {
        boolean hasContext = false;
        Ident context = null;
        int eventType = 0;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    context = new Ident();
                    context.mergeFrom(reader.readBytes());
                    hasContext = true;
                    break;
                case 2:
                    eventType = reader.readRawVarint32();
                    break;
                case 4:
                    long priority = reader.readInt64();
                    new Long(priority);
                    break;
                case 5:
                    long delay = reader.readInt64();
                    new Long(delay);
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!hasContext) throw ProtoException.missingRequiredField();
        handler.onStatus(context, eventType);
    }

    /**
     * Field 1 is required, and onClose receives only the Ident; field 2 is read as an unsigned
     * value and not passed on.
     */
    private void handleHeaderAck(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Ident id = null;
        boolean flag = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int fieldNum = tag >>> 3;
            if (fieldNum == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
                flag = true;
            } else if (fieldNum == 2) {
                int val = reader.readUInt32();
                new Integer(val);
            } else {
                reader.skipField(tag);
            }
        }
        if (!flag) throw ProtoException.missingRequiredField();
        handler.onClose(id);
    }

    /**
     * Field 1 is required, and only field 3 is forwarded as the Long. Field 4 is read without
     * being kept, and field 2 is not listed, so it is skipped like any unknown field.
     */
    private void handleHeaderWithSize(byte[] data) throws ProtoException {
        boolean hasType = false;
        Ident id = null;
        Long primary = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                id = new Ident();
                id.mergeFrom(reader.readBytes());
                hasType = true;
            } else if (field == 3) {
                long value = reader.readInt64();
                primary = new Long(value);
            } else if (field == 4) {
                long other = reader.readInt64();
                new Long(other);
            } else {
                reader.skipField(tag);
            }
        }
        if (!hasType) throw ProtoException.missingRequiredField();
        handler.onResume(id, primary);
    }

    /**
     * Same layout as handleEntriesWithHeader, with repeated DescriptorSet entries in field 1 and
     * the required Ident in field 2, but the result goes to onPutReverse.
     */
    private void handleEntryListWithHeader(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector entries = new Vector();
        Ident headerInfo = null;
        boolean found = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                DescriptorSet ds = new DescriptorSet();
                ds.mergeFrom(reader.readByteString());
                entries.addElement(ds);
            } else if (field == 2) {
                headerInfo = new Ident();
                headerInfo.mergeFrom(reader.readByteString());
                found = true;
            } else {
                reader.skipField(tag);
            }
        }
        if (!found) throw ProtoException.missingRequiredField();
        DescriptorSet[] arr = new DescriptorSet[entries.size()];
        for (int i = 0; i < entries.size(); i++)
            arr[i] = (DescriptorSet) entries.elementAt(i);
        handler.onPutReverse(arr, headerInfo);
    }

    /**
     * Field 1 is required. Fields 2 and 3 become two separate Longs, field 4 a Boolean, and field
     * 5 is read without being kept; every optional value is null when absent.
     */
    private void handleHeaderWithDualIds(byte[] data) throws ProtoException {
        boolean header = false;
        Ident idField = null;
        Long longOne = null;
        Long longTwo = null;
        Boolean txVal = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    idField = new Ident();
                    idField.mergeFrom(reader.readBytes());
                    header = true;
                    break;
                case 2:
                    longOne = new Long(reader.readInt64());
                    break;
                case 3:
                    longTwo = new Long(reader.readInt64());
                    break;
                case 4:
                    txVal = new Boolean(reader.readBool());
                    break;
                case 5:
                    new Boolean(reader.readBool());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!header) throw ProtoException.missingRequiredField();
        handler.onUpdate(idField, longOne, longTwo, txVal);
    }

    /**
     * No field is required here, so onDelete may receive null for any of its three arguments.
     */
    private void handleHeaderWithLongAndRecord(byte[] data) throws ProtoException {
        Ident idField = null;
        Long longValue = null;
        Attribute attribute = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            switch (field) {
                case 1:
                    idField = new Ident();
                    idField.mergeFrom(reader.readBytes());
                    break;
                case 2:
                    long l = reader.readInt64();
                    longValue = new Long(l);
                    break;
                case 3:
                    attribute = new Attribute();
                    attribute.mergeFrom(reader.readByteString());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        handler.onDelete(idField, longValue, attribute);
    }

    /**
     * Neither field is required. onSkip gets null for a missing Ident or a missing time value.
     */
    private void handleHeaderWithTime(byte[] data) throws ProtoException {
        Ident ident = null;
        Long timeVal = null;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ident = new Ident();
                ident.mergeFrom(reader.readBytes());
            } else if (field == 2) {
                long ts = reader.readInt64();
                timeVal = new Long(ts);
            } else {
                reader.skipField(tag);
            }
        }
        handler.onSkip(ident, timeVal);
    }

    /**
     * Unlike the other list-with-header decoders, field 1 is not required here, so onPut may
     * receive a null Ident along with a possibly empty array.
     */
    private void handleHeaderWithEntryList(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Ident ident = null;
        Vector entries = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                ident = new Ident();
                ident.mergeFrom(reader.readByteString());
            } else if (field == 2) {
                DescriptorSet ds = new DescriptorSet();
                ds.mergeFrom(reader.readByteString());
                entries.addElement(ds);
            } else {
                reader.skipField(tag);
            }
        }
        DescriptorSet[] arr = new DescriptorSet[entries.size()];
        for (int i = 0; i < entries.size(); i++)
            arr[i] = (DescriptorSet) entries.elementAt(i);
        handler.onPut(ident, arr);
    }
}
