/*
 * Decodes notification frames and reports the ones it recognises to an ErrorListener; it also
 * wraps outgoing payloads for the shared MessageDispatcher. consume walks the outer message's
 * fields, and each recognised field number holds a nested message that is decoded with its own
 * ProtoReader. For outer fields 2, 4, 6, 8 and 10, nested field 1 is required, and its absence
 * throws ProtoException, which stops processing of the rest of the frame. Unknown outer and nested
 * fields are skipped rather than rejected.
 */
package app.ui;

public final class MessageDispatcher4 implements ByteConsumer {

    /**
     * Receives the decoded notifications; set once in the constructor.
     */
    private ErrorListener listener;

    /**
     * Transport that send hands each outgoing frame to, along with this dispatcher.
     */
    private MessageDispatcher connection;

    public MessageDispatcher4(MessageDispatcher connection, ErrorListener listener) {
        this.listener = listener;
        this.connection = connection;
    }

    /**
     * Wraps data as length-delimited field fieldNumber in a new message and passes the bytes to
     * connection, with this dispatcher as the consumer; data itself is not inspected here.
     */
    public final void send(int fieldNumber, byte[] data) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(fieldNumber, data);
        connection.dispatch(this, w.toByteArray());
    }

    @Override
    public final void consume(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // Tag 0 ends the loop, and tag >>> 3 is the field number; for example, tag 0x22 is field 4
        // with wire type 2.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 2:
                    // Field 2 nests a message whose field 1 is an ErrorDetail2; the decoded detail
                    // is passed to onError.
                    byte[] sub2 = reader.readBytes();
                    ProtoReader sub2messageReader = ProtoReader.wrap(sub2);
                    {
                        boolean error = false;
                        ErrorDetail2 errorField = null;
                        // If nested field 1 repeats, the last occurrence wins, because each one
                        // replaces errorField with a new ErrorDetail2.
                        for (int sub2messageTag = sub2messageReader.readTag(); sub2messageTag != 0; sub2messageTag = sub2messageReader.readTag()) {
                            switch (sub2messageTag >>> 3) {
                                case 1:
                                    errorField = new ErrorDetail2();
                                    errorField.mergeFrom(sub2messageReader.readBytes());
                                    error = true;
                                    break;
                                default:
                                    sub2messageReader.skipField(sub2messageTag);
                            }
                        }
                        // error becomes true only once field 1 has been read; without it the whole
                        // frame is rejected before the listener is called.
                        if (!error) {
                            throw ProtoException.missingRequiredField();
                        }
                        listener.onError(errorField);
                    }
                    break;
                case 4:
                    // Field 4 nests a message whose required field 1 is decoded as an ErrorDetail2
                    // and checked; no listener method is called for this field.
                    byte[] sub4 = reader.readBytes();
                    ProtoReader sub4messageReader = ProtoReader.wrap(sub4);
                    {
                        boolean error = false;
                        for (int sub4messageTag = sub4messageReader.readTag(); sub4messageTag != 0; sub4messageTag = sub4messageReader.readTag()) {
                            switch (sub4messageTag >>> 3) {
                                case 1:
                                    ErrorDetail2 msg = new ErrorDetail2();
                                    msg.mergeFrom(sub4messageReader.readBytes());
                                    error = true;
                                    break;
                                default:
                                    sub4messageReader.skipField(sub4messageTag);
                            }
                        }
                        if (!error) {
                            throw ProtoException.missingRequiredField();
                        }
                    }
                    break;
                case 6:
                    // Field 6 is handled the same way as field 4: its field 1 is required and
                    // checked, and no callback follows.
                    byte[] sub6 = reader.readBytes();
                    ProtoReader sub6messageReader = ProtoReader.wrap(sub6);
                    {
                        boolean error = false;
                        for (int sub6messageTag = sub6messageReader.readTag(); sub6messageTag != 0; sub6messageTag = sub6messageReader.readTag()) {
                            switch (sub6messageTag >>> 3) {
                                case 1:
                                    ErrorDetail2 msg = new ErrorDetail2();
                                    msg.mergeFrom(sub6messageReader.readBytes());
                                    error = true;
                                    break;
                                default:
                                    sub6messageReader.skipField(sub6messageTag);
                            }
                        }
                        if (!error) {
                            throw ProtoException.missingRequiredField();
                        }
                    }
                    break;
                case 8:
                    // Field 8 has the same required ErrorDetail2 shape as field 2 but reports it
                    // through onErrorCleared.
                    byte[] sub8 = reader.readBytes();
                    ProtoReader sub8messageReader = ProtoReader.wrap(sub8);
                    {
                        boolean error = false;
                        ErrorDetail2 errorField = null;
                        for (int sub8messageTag = sub8messageReader.readTag(); sub8messageTag != 0; sub8messageTag = sub8messageReader.readTag()) {
                            switch (sub8messageTag >>> 3) {
                                case 1:
                                    errorField = new ErrorDetail2();
                                    errorField.mergeFrom(sub8messageReader.readBytes());
                                    error = true;
                                    break;
                                default:
                                    sub8messageReader.skipField(sub8messageTag);
                            }
                        }
                        if (!error) {
                            throw ProtoException.missingRequiredField();
                        }
                        listener.onErrorCleared(errorField);
                    }
                    break;
                case 10:
                    // Field 10 adds optional text in nested field 2; messageField stays null when
                    // that field is absent and is passed to onErrorWithText as it is.
                    byte[] sub10 = reader.readBytes();
                    ProtoReader sub10messageReader = ProtoReader.wrap(sub10);
                    {
                        boolean error = false;
                        ErrorDetail2 errorField = null;
                        String messageField = null;
                        for (int sub10messageTag = sub10messageReader.readTag(); sub10messageTag != 0; sub10messageTag = sub10messageReader.readTag()) {
                            switch (sub10messageTag >>> 3) {
                                case 1:
                                    errorField = new ErrorDetail2();
                                    errorField.mergeFrom(sub10messageReader.readBytes());
                                    error = true;
                                    break;
                                case 2:
                                    messageField = sub10messageReader.readString();
                                    break;
                                default:
                                    sub10messageReader.skipField(sub10messageTag);
                            }
                        }
                        if (!error) {
                            throw ProtoException.missingRequiredField();
                        }
                        listener.onErrorWithText(errorField, messageField);
                    }
                    break;
                case 12:
                    // Field 12 has no required field, so the bytes of nested field 1 and the text
                    // of field 2 may both be null. Even an empty nested message still triggers
                    // onRawError.
                    byte[] sub12 = reader.readBytes();
                    ProtoReader sub12messageReader = ProtoReader.wrap(sub12);
                    {
                        byte[] headerField = null;
                        String messageField = null;
                        for (int sub12messageTag = sub12messageReader.readTag(); sub12messageTag != 0; sub12messageTag = sub12messageReader.readTag()) {
                            switch (sub12messageTag >>> 3) {
                                case 1:
                                    headerField = sub12messageReader.readBytes();
                                    break;
                                case 2:
                                    messageField = sub12messageReader.readString();
                                    break;
                                default:
                                    sub12messageReader.skipField(sub12messageTag);
                            }
                        }
                        listener.onRawError(headerField, messageField);
                    }
                    break;
                default:
                    // Unrecognised outer fields are skipped using the wire type carried in tag.
                    reader.skipField(tag);
            }
        }
    }
}
