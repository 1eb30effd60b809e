/*
 * Decodes sync envelopes into SyncCallback2 events and sends requests back through a
 * MessageDispatcher. consume reads each outer field, picks a case by field number, and either
 * decodes the nested message inline or passes its bytes to a private helper. Most messages carry a
 * required ItemRef in field 1. A missing ref, or one without a slot, throws ProtoException; this
 * stops the rest of the envelope, while callbacks already made stand. Some field numbers lead to a
 * callback and others only to decoding and checks. sendRequest builds a request, and sendRaw wraps
 * it for the transport.
 */
package app.ui;

import java.util.Vector;

public final class SyncMessageDecoder implements ByteConsumer {
    /**
     * Target of every decoded event; it is assigned only in the constructor.
     */
    private SyncCallback2 callback;
    /**
     * Destination for the outgoing bytes built by sendRaw.
     */
    private MessageDispatcher transport;

    /**
     * Both arguments must be non-null on the paths that use them: callback for incoming events and
     * transport for sendRaw.
     */
    public SyncMessageDecoder(MessageDispatcher transport, SyncCallback2 callback) {
        this.callback = callback;
        this.transport = transport;
    }

    /**
     * Requires an ItemRef in field 1 and collects every field 2 as a PageInfo in wire order. The
     * ref is checked but not passed on, and the callback fires only after the whole buffer parses,
     * so listeners never see a partial list.
     */
    private void dispatchPages(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        Vector<PageInfo> pages = new Vector<PageInfo>();

        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                // A nested ref without its slot throws from ItemRef.mergeFrom before refSet is
                // reached.
                new ItemRef().mergeFrom(r.readByteString());
                refSet = true;
            } else if (field == 2) {
                // A fresh PageInfo for each entry keeps entries independent; merging into one
                // shared object would blend fields across pages.
                PageInfo item = new PageInfo();
                item.mergeFrom(r.readByteString());
                pages.addElement(item);
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }

        // Copying into an array sized from the Vector gives the callback a fixed-length list; with
        // no field 2 entries the array is empty, never null.
        PageInfo[] snapshot = new PageInfo[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            snapshot[i] = pages.elementAt(i);
        }
        callback.onPagesLoaded(snapshot);
    }

    /**
     * Checks a counters message: field 1 must hold a valid ItemRef, and fields 2 through 8 are
     * read as 32-bit varints only to step past them, so the method's whole effect is either
     * returning or throwing.
     */
    private static void parseCounters(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else if (field == 2) {
                // Each varint must be read rather than ignored, or the reader would treat its
                // bytes as the next tag.
                r.readRawVarint32();
            } else if (field == 3) {
                r.readRawVarint32();
            } else if (field == 4) {
                r.readRawVarint32();
            } else if (field == 5) {
                r.readRawVarint32();
            } else if (field == 6) {
                r.readRawVarint32();
            } else if (field == 7) {
                r.readRawVarint32();
            } else if (field == 8) {
                r.readRawVarint32();
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Accepts any message whose field 1 holds a decodable ItemRef; all other fields are skipped,
     * and the decoded ref is not kept.
     */
    private static void parseRefCheck(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Decodes a progress message that has no required field. When a field is absent, Longs and
     * strings stay null and ints and enums stay 0. onProgress is called once the buffer has been
     * read without error.
     */
    private void dispatchProgress(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag = r.readTag();
        Long counter = null;
        Long total = null;
        int cat = 0;
        int severity = 0;
        Long export = null;
        String route = null;
        String label = null;
        int critical = 0;
        String context = null;
        for (; tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                // Wrapping the value in a Long separates a zero that was sent from an absent
                // field, which stays null.
                counter = new Long(r.readInt64());
            } else if (field == 2) {
                total = new Long(r.readInt64());
            } else if (field == 3) {
                // Enum fields arrive as plain ints; no mapping to named constants happens here.
                cat = r.readEnum();
            } else if (field == 4) {
                severity = r.readEnum();
            } else if (field == 5) {
                // Field 5 fills export, which is passed as the timestamp argument.
                export = new Long(r.readInt64());
            } else if (field == 6) {
                // Fields 6 and 7 become the source and message arguments of onProgress.
                route = r.readString();
            } else if (field == 7) {
                label = r.readString();
            } else if (field == 8) {
                critical = r.readEnum();
            } else if (field == 9) {
                context = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        callback.onProgress(counter, total, cat, severity,
                            export, route, label,
                            critical, context);
    }

    /**
     * Same check as parseRefCheck: a missing field 1 throws after the loop, while a malformed ref
     * throws from inside it.
     */
    private static void parseRefOnly(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Requires an ItemRef in field 1 and decodes each field 2 as a RecordInfo, in wire order. Any
     * record lacking position, title and size throws and aborts the whole message. The records are
     * copied into an array, but no callback is made.
     */
    private static void parseRecords(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag = r.readTag();
        boolean refSet = false;
        Vector<RecordInfo> records = new Vector<RecordInfo>();
        for (; tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readByteString());
                refSet = true;
            } else if (field == 2) {
                RecordInfo item = new RecordInfo();
                item.mergeFrom(r.readByteString());
                records.addElement(item);
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }

        // An empty record list yields a zero-length array.
        RecordInfo[] snapshot = new RecordInfo[records.size()];
        for (int i = 0; i < records.size(); i++) {
            snapshot[i] = records.elementAt(i);
        }
    }

    /**
     * Checks only the ItemRef in field 1; a repeated field 1 is decoded each time, and every copy
     * must carry a slot.
     */
    private static void parseRefAcknowledge(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Unlike the methods around it, this has no required field: an empty buffer passes, but each
     * field 1 must decode as a RecordInfo with at least one of position, title or size.
     */
    private static void parseRecord(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                // Each record gets its own RecordInfo, so one record's fields never carry into the
                // next.
                new RecordInfo().mergeFrom(r.readBytes());
            } else {
                r.skipField(tag);
            }
        }
    }

    /**
     * Decodes the ItemRef in field 1 and reports it through onRefClosed; when field 1 repeats, the
     * last ref wins.
     */
    private void dispatchRefUpdate(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        ItemRef item = null;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                item = new ItemRef();
                item.mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }
        // refSet becomes true only after item has been assigned, so the callback never receives
        // null.
        if (!refSet) { throw ProtoException.missingRequiredField(); }

        callback.onRefClosed(item);
    }

    /**
     * Same layout as dispatchRefUpdate, but it reports through onRefRemoved.
     */
    private void dispatchRefRemove(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        ItemRef item = null;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                item = new ItemRef();
                item.mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }
        if (!refSet) { throw ProtoException.missingRequiredField(); }
        callback.onRefRemoved(item);
    }

    /**
     * Requires a ref in field 1. Field 2 is read as an unsigned 32-bit value and field 3 as a
     * bool, each boxed and not kept, so only decoding errors and the ref check have any effect.
     */
    private static void parseRefCounts(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else if (field == 2) {
                new Integer(r.readUInt32());
            } else if (field == 3) {
                new Boolean(r.readBool());
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Shares parseRefCheck's rule: the only requirement is a valid ItemRef in field 1.
     */
    private static void parseRefSimple(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean refSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                new ItemRef().mergeFrom(r.readBytes());
                refSet = true;
            } else {
                r.skipField(tag);
            }
        }

        if (!refSet) { throw ProtoException.missingRequiredField(); }
    }

    /**
     * Wraps data under the given field number and hands the bytes to transport with this decoder
     * as the first argument; sendRequest calls it with field 1.
     */
    public final void sendRaw(int field, byte[] data) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(field, data);
        transport.dispatch(this, w.toByteArray());
    }

    /**
     * Writes reset as field 1 and, when present, options as field 2,
     * then sends the result as field 1.
     */
    public final void sendRequest(long reset, String options) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeInt64(1, reset);
        // Skipping field 2 when options is null leaves it absent from the output instead of
        // sending an empty string.
        if (options != null) {
            w.writeString(2, options);
        }
        sendRaw(1, w.toByteArray());
    }

    /**
     * Routes each outer field by its number. The order of the if-chain does not matter because
     * each number appears once, and numbers with no case, such as 1, are skipped.
     */
    @Override
    public final void consume(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        for (; (tag = r.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field == 2) {
                // Field 2 pairs a required ref with an optional PageInfo; onRefPaged receives null
                // for the page when nested field 2 is absent.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef ref = null;
                boolean refSet = false;
                PageInfo item = null;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        ref = new ItemRef();
                        // If the nested ref repeats, the last one decoded is passed to onRefPaged.
                        ref.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else if (sfield == 2) {
                        item = new PageInfo();
                        item.mergeFrom(sub.readBytes());
                    } else {
                        sub.skipField(stag);
                    }
                    // Reading the next tag at the bottom, after the value, keeps the nested reader
                    // aligned; each inline block below follows the same pattern.
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefPaged(ref, item);
            } else if (field == 14) {
                // Fields 14, 41, 43 and 39 share one layout, a required ItemRef, and differ only
                // in which callback receives it.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef item = null;
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        item = new ItemRef();
                        item.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefUpdated(item);
            } else if (field == 41) {
                // A tag of 330 selects this branch, since 330 >>> 3 = 41.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef item = null;
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        item = new ItemRef();
                        item.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefMoved(item);
            } else if (field == 43) {
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef item = null;
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        item = new ItemRef();
                        item.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefShared(item);
            } else if (field == 6) {
                // Field 6 is only checked for a valid ref and produces no callback; field 10 below
                // behaves the same way.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        new ItemRef().mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
            } else if (field == 8) {
                // Field 8 adds an optional name in nested field 2; onRefNamed gets null when the
                // name is missing.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef item = null;
                boolean refSet = false;
                String name = null;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        item = new ItemRef();
                        item.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else if (sfield == 2) {
                        name = sub.readString();
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefNamed(item, name);
            } else if (field == 10) {
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        new ItemRef().mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
            } else if (field == 33) {
                // Field 33 checks its ref but calls onSyncFinished without passing it.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        new ItemRef().mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onSyncFinished();
            } else if (field == 39) {
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                ItemRef item = null;
                boolean refSet = false;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        item = new ItemRef();
                        item.mergeFrom(sub.readBytes());
                        refSet = true;
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                callback.onRefDeleted(item);
            } else if (field == 12) {
                // Same layout as the field 16 message, decoded inline; the pages are collected and
                // copied, but unlike field 16 no callback is invoked.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                boolean refSet = false;
                Vector<PageInfo> pages = new Vector<PageInfo>();
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        new ItemRef().mergeFrom(sub.readByteString());
                        refSet = true;
                    } else if (sfield == 2) {
                        PageInfo item = new PageInfo();
                        item.mergeFrom(sub.readByteString());
                        pages.addElement(item);
                    } else {
                        sub.skipField(stag);
                    }
                    stag = sub.readTag();
                }
                if (!refSet) { throw ProtoException.missingRequiredField(); }
                PageInfo[] snapshot = new PageInfo[pages.size()];
                for (int i = 0; i < pages.size(); i++) {
                    snapshot[i] = pages.elementAt(i);
                }
            } else if (field == 16) {
                // The remaining fields delegate to helpers that receive the nested bytes; an
                // exception from any of them propagates out of consume and leaves later outer
                // fields unread.
                dispatchPages(r.readByteString());
            } else if (field == 37) {
                parseCounters(r.readByteString());
            } else if (field == 35) {
                parseRefCheck(r.readByteString());
            } else if (field == 17) {
                dispatchProgress(r.readByteString());
            } else if (field == 19) {
                parseRefOnly(r.readByteString());
            } else if (field == 27) {
                parseRecords(r.readByteString());
            } else if (field == 29) {
                parseRefAcknowledge(r.readByteString());
            } else if (field == 30) {
                parseRecord(r.readByteString());
            } else if (field == 47) {
                // Field 47 maps to onRefClosed and field 45 to onRefRemoved.
                dispatchRefUpdate(r.readByteString());
            } else if (field == 45) {
                dispatchRefRemove(r.readByteString());
            } else if (field == 49) {
                parseRefCounts(r.readByteString());
            } else if (field == 51) {
                parseRefSimple(r.readByteString());
            } else {
                // Skipping lets an envelope carry field numbers that have no case here without
                // stopping the decode.
                r.skipField(tag);
            }
        }
    }
}
