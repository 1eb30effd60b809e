/*
 * Decodes a protobuf command envelope whose top-level field number picks the command kind, and
 * forwards each decoded command to the CommandListener2 given at construction. consume walks the
 * outer fields in wire order. It handles field 1 inline and ends it with onFinish, and it hands
 * fields 3, 4, 5, 6 and 8 to private parsers, each of which reads the embedded bytes and calls one
 * listener method. A ProtoException from any parser leaves consume at once, after callbacks for
 * earlier fields have already fired. send goes the other way and wraps outgoing bytes for the
 * MessageDispatcher.
 */
package app.ui;

import java.util.Vector;

public final class CommandDecoder implements ByteConsumer {
    /**
     * Set once in the constructor; every parser reports through it, so it must be non-null before
     * consume sees a recognised field.
     */
    private CommandListener2 listener;
    /**
     * Outbound channel used only by send, which passes this decoder as the first argument to
     * dispatch.
     */
    private MessageDispatcher connection;

    public CommandDecoder(MessageDispatcher transport, CommandListener2 handler) {
        listener = handler;
        connection = transport;
    }

    /**
     * Passes the last field 1 string to onName, or null if field 1 never appears; unlike the other
     * parsers here it has no required field and never throws for absence.
     */
    private void parseName(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        String name = null;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Dropping the low three wire-type bits leaves the field number; for example, tag 10
            // gives 10 >>> 3 = 1.
            switch (tag >>> 3) {
                case 1: {
                    name = reader.readString();
                    break;
                }
                case 2: {
                    int epoch = reader.readRawVarint32();
                    break;
                }
                case 3: {
                    Integer number = new Integer(reader.readUInt32());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        listener.onName(name);
    }

    /**
     * Field 1 is required. Without it, ProtoException propagates and onVolume is not called, and a
     * repeated field 1 keeps its last value.
     */
    private void parseVolume(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        int credit = 0;
        boolean seenCredit = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCredit = true;
                    credit = reader.readRawVarint32();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        // Presence is checked only after the whole buffer is read, so field 1 may sit anywhere
        // among unknown fields.
        if (!seenCredit) {
            throw ProtoException.missingRequiredField();
        }
        listener.onVolume(credit);
    }

    /**
     * Same shape as parseVolume, but it reports the required field 1 value through onMode.
     */
    private void parseMode(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        int flags = 0;
        boolean seenFlags = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenFlags = true;
                    flags = reader.readRawVarint32();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenFlags) {
            throw ProtoException.missingRequiredField();
        }
        listener.onMode(flags);
    }

    /**
     * Same shape as parseVolume, but it reports the required field 1 value through onSeek.
     */
    private void parseSeek(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        int credit = 0;
        boolean seenCredit = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCredit = true;
                    credit = reader.readRawVarint32();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenCredit) {
            throw ProtoException.missingRequiredField();
        }
        listener.onSeek(credit);
    }

    /**
     * Collects every field 1 value in wire order and copies them into an int array. For example,
     * 1=4 then 1=2 gives {4, 2}, and a buffer with no field 1 gives an empty array, not null.
     */
    private void parseIndices(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector indices = new Vector();
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    Integer index = new Integer(reader.readUInt32());
                    indices.addElement(index);
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        int[] array = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            array[i] = ((Integer) indices.elementAt(i)).intValue();
        }
        listener.onIndices(array);
    }

    /**
     * Builds a one-field outer message with data as a length-delimited field numbered field, so a
     * receiver can route it by that number the way consume does. A new writer per call keeps sends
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
            // Case order in this switch does not matter; outer fields 2 and 7 and any other
            // unlisted number fall to the default and are skipped.
            switch (tag >>> 3) {
                case 1: {
                    // The inner container is read to its end before onFinish fires, so a malformed
                    // inner message throws and onFinish is skipped. onFinish does not depend on
                    // whether inner field 1 was present.
                    ProtoReader container = ProtoReader.wrap(reader.readBytes());
                    for (int item = container.readTag(); item != 0; item = container.readTag()) {
                        switch (item >>> 3) {
                            case 1: {
                                Boolean value = new Boolean(container.readBool());
                                break;
                            }
                            default: {
                                container.skipField(item);
                                break;
                            }
                        }
                    }
                    listener.onFinish();
                    break;
                }
                case 4: {
                    parseName(reader.readByteString());
                    break;
                }
                case 3: {
                    parseVolume(reader.readByteString());
                    break;
                }
                case 5: {
                    parseMode(reader.readByteString());
                    break;
                }
                case 6: {
                    parseSeek(reader.readByteString());
                    break;
                }
                case 8: {
                    parseIndices(reader.readByteString());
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
