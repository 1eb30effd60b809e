/*
 * Receives encoded reply messages through consume and turns selected top-level fields into calls
 * on a CompletionListener. Field 4 holds a list of Endpoint records and ends in onFinished, and
 * field 6 holds a list of strings and ends in onFailed. Field 2 is decoded without any callback.
 * The listener is signalled once for each field 4 or 6 in the message.
 */
package app.ui;

import java.util.Vector;

public final class ReplyDispatcher implements ByteConsumer {
    /**
     * Both onEndpoints and onNames call this listener unconditionally, so it must be set before a
     * reply carrying field 4 or 6 is consumed.
     */
    private CompletionListener listener;
    private MessageDispatcher channel;

    public ReplyDispatcher(MessageDispatcher channel, CompletionListener listener) {
        this.listener = listener;
        this.channel = channel;
    }

    private void onEndpoints(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector endpoints = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                Endpoint server = new Endpoint();
                // Each Endpoint must carry field 1. Otherwise its ProtoException propagates out of
                // consume, and onFinished is not called for that block.
                server.mergeFrom(((ProtoReader) reader).readByteString());
                endpoints.addElement(server);
            }
            tag = ((ProtoReader) reader).readTag();
        }
        // The parsed endpoints are not passed on; only completion is reported.
        {
            Endpoint[] servers = new Endpoint[endpoints.size()];
            for (int x = 0; x < endpoints.size(); x++) {
                servers[x] = (Endpoint) endpoints.elementAt(x);
            }
        }

        // Called once the whole list is decoded, including when the list was empty.
        this.listener.onFinished();
    }

    private void onNames(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector nameList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                // Each field 1 occurrence adds one string, and other numbers inside the list are
                // skipped.
                nameList.addElement(((ProtoReader) reader).readString());
            }
            tag = ((ProtoReader) reader).readTag();
        }
        // The parsed names are not passed on; only the failure is reported.
        {
            String[] names = new String[nameList.size()];
            for (int x = 0; x < nameList.size(); x++) {
                names[x] = (String) nameList.elementAt(x);
            }
        }

        // An empty list of names still ends in onFailed.
        this.listener.onFailed();
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        int tag = ((ProtoReader) reader).readTag();

        // Fields are handled in input order, so a message holding both field 4 and field 6
        // triggers onFinished and onFailed in the order those fields appear.
        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 2: {
                    // Field 2's bytes get their own reader so the inner tags are walked
                    // separately, and the outer reader resumes right after the block.
                    Object inner = ProtoReader.wrap(((ProtoReader) reader).readBytes());
                    int innerTag = ((ProtoReader) inner).readTag();
                    // The nested values are read and discarded.
                    while (innerTag != 0) {
                        // Each inner value must still be read so the inner reader moves past it to
                        // the next tag. Numbers 1 to 3 are read as unsigned 32-bit varints, and
                        // anything else is skipped by its wire type.
                        int op = innerTag >>> 3;
                        switch (op) {
                            case 2: {
                                new Integer(((ProtoReader) inner).readUInt32());
                                break;
                            }
                            case 1: {
                                new Integer(((ProtoReader) inner).readUInt32());
                                break;
                            }
                            case 3: {
                                new Integer(((ProtoReader) inner).readUInt32());
                                break;
                            }
                            default: {
                                ((ProtoReader) inner).skipField(innerTag);
                                break;
                            }
                        }
                        innerTag = ((ProtoReader) inner).readTag();
                    }
                    break;
                }
                case 4: {
                    this.onEndpoints(((ProtoReader) reader).readByteString());
                    break;
                }
                case 6: {
                    this.onNames(((ProtoReader) reader).readByteString());
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }
    }
}
