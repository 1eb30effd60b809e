/*
 * Sends encoded requests over a MessageDispatcher and decodes the replies passed to consume,
 * reporting them to a SyncCallback. consume walks the top-level fields. Fields 4 and 8 carry a
 * Header plus a list of Sample records and end in onRows or onItems; field 2 carries the same
 * layout and ends in onComplete2; field 10 ends in onError; field 6 is decoded without a callback.
 * send hands this object to the channel together with each request it encodes.
 */
package app.ui;

import java.util.Vector;

public final class SyncDispatcher implements ByteConsumer {
    /**
     * Must be set before any field 2, 4, 8 or 10 arrives, because each of those paths calls it.
     */
    private SyncCallback callback;
    private MessageDispatcher channel;

    public SyncDispatcher(MessageDispatcher mux, SyncCallback callback) {
        this.callback = callback;
        this.channel = mux;
    }

    /**
     * Builds the Header and Sample array for one field 4 block and hands both to onRows. The
     * header stays null when the block had no field 1, and a repeated field 1 keeps only the last
     * one. items is zero-length, not null, when no field 2 occurred.
     */
    private void parseRows(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        Header data = null;
        Sample items[] = null;
        int tag = ((ProtoReader) reader).readTag();
        Vector samples = new Vector();
        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 1: {
                    data = new Header();
                    data.mergeFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 2: {
                    Sample item = new Sample();
                    item.mergeFrom(((ProtoReader) reader).readByteString());
                    samples.addElement(item);
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            items = new Sample[samples.size()];
            for (int x = 0; x < samples.size(); x++) {
                items[x] = (Sample) samples.elementAt(x);
            }
        }
        this.callback.onRows(data, items);
    }

    /**
     * Static because it uses no instance state. It decodes each field 1 as a Header, so malformed
     * input can still raise a ProtoException, but nothing is reported to the callback.
     */
    private static void parseHeaders(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                Header data = new Header();
                data.mergeFrom(((ProtoReader) reader).readBytes());
            }
            tag = ((ProtoReader) reader).readTag();
        }
    }

    /**
     * Decodes the same layout as parseRows, but passes only the Sample array, in input order, to
     * onItems.
     */
    private void parseItems(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        Header headers = null;
        int tag = ((ProtoReader) reader).readTag();
        Vector samples = new Vector();
        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 1: {
                    headers = new Header();
                    headers.mergeFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 2: {
                    Sample item = new Sample();
                    item.mergeFrom(((ProtoReader) reader).readByteString());
                    samples.addElement(item);
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            Sample items[] = new Sample[samples.size()];
            for (int x = 0; x < samples.size(); x++) {
                items[x] = (Sample) samples.elementAt(x);
            }
            // onItems is called even when no samples arrived, in which case it receives a
            // zero-length array.
            this.callback.onItems(items);
        }
    }

    /**
     * Walks the field 10 block, parsing each field 1 as a Header. It calls onError once the whole
     * block has been read, whether or not the block held any field 1.
     */
    private void parseDone(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                Header headers = new Header();
                headers.mergeFrom(((ProtoReader) reader).readBytes());
            }
            tag = ((ProtoReader) reader).readTag();
        }
        this.callback.onError();
    }

    /** Encodes the payload as the given field and dispatches it over the channel. */
    public final void send(int queueJobId, byte[] cancel) {
        // Each call writes one length-delimited field into a fresh writer, so the request holds
        // only that field, with queueJobId used as the field number in its tag.
        Object writer = ProtoWriter.newInstance();
        ((ProtoWriter) writer).writeByteString(queueJobId, cancel);
        this.channel.dispatch(this, ((ProtoWriter) writer).toByteArray());
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        int tag = ((ProtoReader) reader).readTag();

        // Fields are handled one at a time in input order, so several of 2, 4, 8 and 10 in one
        // message produce the matching callbacks in that same order. A ProtoException in any
        // nested block stops the loop, and later fields are not read.
        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 8: {
                    this.parseItems(((ProtoReader) reader).readByteString());
                    break;
                }
                case 2: {
                    // Field 2 is decoded inline using the same Header and Sample layout as
                    // parseRows, but only onComplete2 is called, with no arguments.
                    Object inner = ProtoReader.wrap(((ProtoReader) reader).readBytes());
                    int innerTag = ((ProtoReader) inner).readTag();
                    Header headers = null;
                    Vector samples = new Vector();
                    // The inner tags follow the same rule as the outer ones. For example, tag 18
                    // gives 18 >>> 3 = 2, a Sample, and tag 10 gives 1, the Header.
                    while (innerTag != 0) {
                        int op = innerTag >>> 3;
                        switch (op) {
                            case 2: {
                                Sample item2 = new Sample();
                                item2.mergeFrom(((ProtoReader) inner).readByteString());
                                samples.addElement(item2);
                                break;
                            }
                            case 1: {
                                headers = new Header();
                                headers.mergeFrom(((ProtoReader) inner).readByteString());
                                break;
                            }
                            default: {
                                ((ProtoReader) inner).skipField(innerTag);
                                break;
                            }
                        }
                        innerTag = ((ProtoReader) inner).readTag();
                    }
                    {
                        Sample items[] = new Sample[samples.size()];
                        for (int x = 0; x < samples.size(); x++) {
                            items[x] = (Sample) samples.elementAt(x);
                        }
                        // Fires once per field 2 block, after the block is fully parsed, even when
                        // the block held no samples.
                        this.callback.onComplete2();
                    }
                    break;
                }
                case 10: {
                    this.parseDone(((ProtoReader) reader).readByteString());
                    break;
                }
                case 4: {
                    this.parseRows(((ProtoReader) reader).readByteString());
                    break;
                }
                case 6: {
                    // Called through the class name because parseHeaders is static.
                    SyncDispatcher.parseHeaders(((ProtoReader) reader).readByteString());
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
