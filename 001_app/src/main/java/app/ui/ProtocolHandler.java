/*
 * Decodes incoming wire messages and turns them into listener callbacks. It also encodes outgoing
 * status and playlist messages, which send wraps and hands to the dispatcher. consume reads an
 * outer wrapper whose field number selects a handle method. Each handler walks its inner message's
 * tags. Singular fields keep their last value, and repeated ones collect in a Vector before being
 * copied to a typed array. Most handlers require field 1, a Ticket, and throw ProtoException
 * before any listener call when it is absent. The transport and listener set in the constructor
 * are the only state, shared by every decode and send path.
 */
package app.ui;

import java.util.Vector;

/**
 * Encodes outgoing protocol messages and decodes incoming ones, passing
 * the decoded messages on to a {@link Listener}.
 **/
public final class ProtocolHandler implements ByteConsumer {
    /**
     * Sending end of the protocol.
     **/
    private MessageDispatcher transport;

    /**
     * Receiving end of the protocol.
     **/
    private Listener listener;

    /**
     * Creates a new protocol handler with the specified logical interfaces.
     *
     * @param transport the transport adaptor implementation
     * @param listener the protocol event handler implementation
     **/
    public ProtocolHandler(MessageDispatcher transport, Listener listener) {
        // Neither argument is checked for null. A null listener fails only when a handler that
        // calls it runs, and a null transport fails on the first send.
        this.listener = listener;
        this.transport = transport;
    }

    /**
     * Called with a Session message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleSession(byte[] buf)
        throws ProtoException
    {
        // The inner message gets its own reader over the bytes that consume extracted, so field
        // numbers here start again at 1 and have no relation to the outer wrapper's numbers.
        ProtoReader in = ProtoReader.wrap(buf);
        // A tag packs the field number above the three low wire-type bits. For example, tag 10 is
        // field 1 with wire type 2 (1 << 3 | 2), and tag 18 is field 2 with wire type 2. A tag of
        // 0 ends the loop.
        int tag = in.readTag();

        Ticket ticket = null;
        // Repeated Document entries collect here in arrival order. A message with none yields an
        // empty array, not null.
        Vector requestDocVec = new Vector();

        // Only field 1, the Ticket, sets this flag, and it is the one field this message must
        // carry.
        boolean found = false;

        while (tag != 0) {
            // Shifting right by three drops the wire type, so the switch sees only the field
            // number. The unsigned shift keeps the result non-negative even when the tag's top bit
            // is set.
            switch (tag >>> 3) {
                case 1: {
                    // A new Ticket is built for each occurrence, so a repeated field 1 replaces
                    // the earlier Ticket instead of merging into it.
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field 2 is a separate Document, decoded from its own length-delimited
                    // bytes and appended in wire order.
                    Document data = new Document();
                    data.mergeFrom(in.readByteString());
                    requestDocVec.addElement(data);
                } break;
                default: {
                    // skipField gets the full tag rather than just the field number, because the
                    // low bits carry the wire type that decides how many bytes to step over.
                    in.skipField(tag);
                } break;
            }

            // The next tag is read at the bottom of the loop, so a buffer with no fields returns 0
            // on the first read and never enters the loop.
            tag = in.readTag();
        }

        // The check runs after the loop, so field 1 may appear anywhere in the message. A missing
        // Ticket throws before the listener sees any partial result.
        if (!found)
            throw ProtoException.missingRequiredField();

        // The Vector is copied into an array of exactly the decoded count. Two field-2 entries
        // give an array of length 2 in wire order.
        Document[] RequestDoc = new Document[requestDocVec.size()];
        for (int i = 0; i < requestDocVec.size(); i++)
            RequestDoc[i] = (Document)requestDocVec.elementAt(i);

        listener.onRequestDocuments(ticket, RequestDoc);
    }

    /**
     * Called with a Event message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleEvent(byte[] buf)
        throws ProtoException
    {
        // Plain int fields start at 0 and boxed ones at null. The listener can therefore tell a
        // boxed field that was never sent (null) from one sent as zero, while for index,
        // RequestClip and errorCode an absent field and an explicit 0 look the same.
        int RequestClip = 0;
        Document offer = null;
        Integer requestPriority = null;
        int requestDuration = 0;
        int errorCode = 0;
        Long messageSeq = null;
        Long streamTime = null;
        int Disposition = 0;
        int index = 0;
        Long randomFactor = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    // Field 1 is read as a raw 32-bit varint, not through readEnum or readUInt32
                    // as the other int fields are.
                    index = in.readRawVarint32();
                } break;
                case 2: {
                    // This stays null unless field 2 arrives, and if it repeats, the last value
                    // read wins.
                    streamTime = new Long(in.readInt64());
                } break;
                case 3: {
                    // As with Tickets, a repeated field 3 builds a fresh Document, so only the
                    // last occurrence is kept.
                    offer = new Document();
                    offer.mergeFrom(in.readByteString());
                } break;
                case 4: {
                    RequestClip = in.readEnum();
                } break;
                case 5: {
                    // Boxing keeps the absent case as null, so a priority sent as 0 still arrives
                    // as a non-null Integer.
                    requestPriority = new Integer(in.readUInt32());
                } break;
                case 6: {
                    messageSeq = new Long(in.readInt64());
                } break;
                case 7: {
                    errorCode = in.readEnum();
                } break;
                case 8: {
                    randomFactor = new Long(in.readInt64());
                } break;
                case 9: {
                    Disposition = in.readEnum();
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // No required-field check comes before this call. An empty buffer still reaches
        // onEventDetail with index 0, errorCode 0, RequestClip 0 and every boxed argument null.
        listener.onEventDetail(index,
                               streamTime,
                               offer,
                               RequestClip,
                               requestPriority,
                               messageSeq,
                               errorCode);
    }

    /**
     * Called with a TrackList message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleTrackList(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Document doc = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        // This follows the same required-Ticket rule as handleSession, but there is a single
        // optional Document instead of a repeated list.
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    // A repeated field 2 replaces the previous Document, so the listener receives
                    // only the last one.
                    doc = new Document();
                    doc.mergeFrom(in.readBytes());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // doc is null if field 2 never arrived. ticket is non-null here because the found check
        // has already passed.
        listener.onRequestDocument(ticket, doc);
    }

    /**
     * Called with a Ack message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleAck(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Long messageSequenceNumber = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        // The found flag is raised only by field 1, whatever order the fields arrive in.
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    // A sequence number is read as a signed 64-bit value and boxed, so it stays
                    // null when absent.
                    messageSequenceNumber = new Long(in.readInt64());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // A missing Ticket is reported as ProtoException.missingRequiredField, the same exception
        // type the throws clause uses for data that does not decode, so callers of consume handle
        // both alike.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a Ids message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleIds(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        // Field 2 values are boxed as Long because Vector holds only objects.
        Vector requestIdsVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field-2 occurrence adds one id, so repeated ids are kept in full,
                    // duplicates included.
                    requestIdsVec.addElement(new Long(in.readInt64()));
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();
        // The Longs are unboxed into a primitive long[]. Ids 7 and 9 arriving in that order give
        // {7, 9}, and no ids give a zero-length array.
        long[] Ids = new long[requestIdsVec.size()];
        for (int i = 0; i < requestIdsVec.size(); i++) {Ids[i] =
            ((Long)requestIdsVec.elementAt(i)).longValue();
        }

        // ticket is non-null here because the check above would have thrown otherwise.
        listener.onRequestIds(ticket, Ids);
    }

    /**
     * Called with a Remove message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleRemove(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Section section = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    section = new Section();
                    // Section decodes itself through its own mergeFrom, from bytes this loop's
                    // reader has already taken out.
                    section.mergeFrom(in.readBytes());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // The message is valid only when field 1 was seen, regardless of whether field 2 was.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a Notice message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleNotice(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Long messageSequenceNumber = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    // Field 2 is the only value passed on, as a Long that is null when the field
                    // was absent.
                    messageSequenceNumber = new Long(in.readInt64());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // onAck receives only the sequence number, which may be null even though a Ticket was
        // required to reach this point.
        listener.onAck(messageSequenceNumber);

    }

    /**
     * Called with a State message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleState(byte[] buf)
        throws ProtoException
    {
        // Every local starts at its absent value: 0 for enums and plain ints, and null for boxed
        // numbers, strings, the Boolean and sub-messages.
        int sectionId = 0;
        Track TrackList  = null;
        Lease[] lease = null;
        String lastUpdate = null;
        Attribute[] doc = null;
        int metric = 0;
        Boolean needsSettings = null;
        Long history = null;
        String Settings = null;
        int minute = 0;
        Section acknowledgePrevious = null;
        Long networkPort = null;
        Long requestQueue = null;
        Document title = null;
        Long networkAddress = null;
        Long requestPriority = null;
        Integer iD = null;
        int Identity = 0;
        Integer description = null;

        // Fields 11 and 22 are repeated and collect into these Vectors. All other fields are
        // singular and keep the last value read.
        Vector leaseVec = new Vector();
        Vector docVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        // Unlike most handlers, this one has no required field, so an empty buffer is accepted and
        // produces a callback with every argument at its default.
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    // Enum fields arrive as ints from readEnum, so an unknown enum number passes
                    // through unchanged.
                    sectionId = in.readEnum();
                } break;
                case 2: {
                    requestQueue = new Long(in.readInt64());
                } break;
                case 3: {
                    Identity = in.readEnum();
                } break;
                case 4: {
                    metric = in.readEnum();
                } break;
                case 5: {
                    iD = new Integer(in.readUInt32());
                } break;
                case 6: {
                    description = new Integer(in.readUInt32());
                } break;
                case 7: {
                    new Long(in.readInt64());
                } break;
                case 8: {
                    // Strings are stored as read. An absent field 8 stays null.
                    lastUpdate = in.readString();
                } break;
                case 9: {
                    networkAddress = new Long(in.readInt64());
                } break;
                case 10: {
                    // A boxed Boolean lets a missing field 10 reach the listener as null rather
                    // than false.
                    needsSettings = new Boolean(in.readBool());
                } break;
                case 11: {
                    Lease data = new Lease();
                    // Each Lease comes from its own length-delimited bytes and is appended in wire
                    // order.
                    data.mergeFrom(in.readByteString());
                    leaseVec.addElement(data);
                } break;
                case 12: {
                    networkPort = new Long(in.readInt64());
                } break;
                case 13: {
                    // A fresh Section is created for each field 13, so a repeated field keeps only
                    // the last one.
                    acknowledgePrevious = new Section();
                    acknowledgePrevious.mergeFrom(in.readByteString());
                } break;
                case 14: {
                    new Long(in.readInt64());
                } break;
                case 15: {
                    TrackList = new Track();
                    // Field 15 is decoded as a Track, and a later field 15 replaces an earlier
                    // one.
                    TrackList.mergeFrom(in.readByteString());
                } break;
                case 16: {
                    // An absent field 16 stays null, and a later occurrence overwrites an earlier
                    // one.
                    Settings = in.readString();
                } break;
                case 17: {
                    minute = in.readEnum();
                } break;
                case 18: {
                    history = new Long(in.readInt64());
                } break;
                case 19: {
                    new Integer(in.readUInt32());
                } break;
                case 20: {
                    // Field 20 is a nested Document that replaces any earlier field 20.
                    title = new Document();
                    title.mergeFrom(in.readByteString());
                } break;
                case 21: {
                    requestPriority = new Long(in.readInt64());
                } break;
                case 22: {
                    Attribute data = new Attribute();
                    // Attribute entries are kept in wire order, like the Lease entries in field
                    // 11.
                    data.mergeFrom(in.readByteString());
                    docVec.addElement(data);
                } break;
                case 23: {
                    Settings2 data = new Settings2();
                    data.mergeFrom(in.readByteString());
                } break;
                case 24: {
                    new Integer(in.readUInt32());
                } break;
                case 25: {
                    Tally data = new Tally();
                    data.mergeFrom(in.readByteString());
                } break;
                case 26: {
                    Label data = new Label();
                    data.mergeFrom(in.readByteString());
                } break;
                case 27: {
                    new Integer(in.readUInt32());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // Both repeated lists are turned into arrays even when empty, giving zero-length arrays
        // instead of null.
        doc = new Attribute[docVec.size()];
        for (int i = 0; i < docVec.size(); i++)
        doc[i] = (Attribute)docVec.elementAt(i);

        lease = new Lease[leaseVec.size()];
        for (int i = 0; i < leaseVec.size(); i++)
        lease[i] = (Lease)leaseVec.elementAt(i);

        // The arguments follow the listener's parameter order, not field-number order. For
        // example, Identity (field 3) comes after requestQueue (field 2), and lastUpdate (field 8)
        // comes before networkAddress (field 9), so reordering here must match the listener
        // signature.
        listener.onEvent(sectionId,
                         requestQueue,
                         Identity,
                         lastUpdate,
                         networkAddress,
                         needsSettings,
                         networkPort,
                         TrackList,
                         Settings,
                         minute,
                         title,
                         requestPriority);
    }

    /**
     * Called with a Delete message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleDelete(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Long messageSequenceNumber = null;
        // Starting at Integer.MIN_VALUE instead of 0 means a value still at MIN_VALUE after the
        // loop shows field 4 never arrived, which is distinct from an enum sent as 0.
        int Section = Integer.MIN_VALUE;
        Long messageSeq = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    messageSequenceNumber = new Long(in.readInt64());
                } break;
                case 3: {
                    // Fields 2 and 3 are both 64-bit signed values and are kept in separate
                    // locals.
                    messageSeq = new Long(in.readInt64());
                } break;
                case 4: {
                    Section = in.readEnum();
                } break;
                case 5: {
                    in.readEnum();
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // Only the Ticket goes to onReject, and the found check guarantees it is non-null.
        listener.onReject(ticket);
    }

    /**
     * Called with a Update message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleUpdate(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        // This is the simplest handler shape: one required Ticket and nothing else. Every other
        // field is skipped.
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // onCommit receives the last Ticket decoded from field 1.
        listener.onCommit(ticket);
    }

    /**
     * Called with a Close message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleClose(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Long messageSequenceNumber = null;
        // Both enum locals start at Integer.MIN_VALUE, so a field that was never sent differs from
        // one sent as enum value 0.
        int Section = Integer.MIN_VALUE;
        int Feature = Integer.MIN_VALUE;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    messageSequenceNumber = new Long(in.readInt64());
                } break;
                case 3: {
                    Section = in.readEnum();
                } break;
                case 4: {
                    Feature = in.readEnum();
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // Only the Ticket reaches onRequest, after the required-field check.
        listener.onRequest(ticket);
    }

    /**
     * Called with a Hello message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleHello(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Long messageSequenceNumber = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    messageSequenceNumber = new Long(in.readInt64());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // The only outcome is the required-Ticket check, which throws when field 1 is missing.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a SearchResults message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleSearchResults(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector requestOfferVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field 2 becomes a DescriptorSet, collected in wire order.
                    DescriptorSet data = new DescriptorSet();
                    data.mergeFrom(in.readByteString());
                    requestOfferVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // The array has exactly one slot per field-2 entry, and zero length when there were none.
        DescriptorSet[] RequestOffer = new DescriptorSet[requestOfferVec.size()];
        for (int i = 0; i < requestOfferVec.size(); i++)
            RequestOffer[i] = (DescriptorSet)requestOfferVec.elementAt(i);


    }

    /**
     * Called with a Leave message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleLeave(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // A missing Ticket throws here, so onCancel is never called without one.
        if (!found)
            throw ProtoException.missingRequiredField();

        listener.onCancel(ticket);
    }

    /**
     * Called with a Flush message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleFlush(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        // This handler has no found flag. A Flush without a Ticket is accepted and still leads to
        // onStart.
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // onStart takes no arguments, so it fires for any Flush that decodes, whatever its
        // content.
        listener.onStart();
    }

    /**
     * Called with a Groups message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleGroups(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector offerVec = new Vector();
        // The two repeated fields have separate lists. Entries for fields 2 and 3 may interleave
        // on the wire, yet each list keeps its own arrival order.
        Vector requestTallyVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();

        boolean found = false;

        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    Document data = new Document();
                    data.mergeFrom(in.readByteString());
                    offerVec.addElement(data);
                } break;
                case 3: {
                    Tally data = new Tally();
                    data.mergeFrom(in.readByteString());
                    requestTallyVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        // Tally entries from field 3 and Document entries from field 2 are copied to arrays
        // independently, and each may be zero-length.
        Tally[] RequestTally = new Tally[requestTallyVec.size()];
        for (int i = 0; i < requestTallyVec.size(); i++)
            RequestTally[i] = (Tally)requestTallyVec.elementAt(i);

        Document[] offer = new Document[offerVec.size()];
        for (int i = 0; i < offerVec.size(); i++)
            offer[i] = (Document)offerVec.elementAt(i);

    }

    /**
     * Called with a Report message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleReport(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Document doc = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    doc = new Document();
                    // A repeated field 2 replaces the earlier Document.
                    doc.mergeFrom(in.readBytes());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a Latency message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleLatency(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // A Latency message with no field 1 throws here.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a Login message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleLogin(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector reservationVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field 2 is decoded as an Offer and collected in wire order.
                    Offer data = new Offer();
                    data.mergeFrom(in.readByteString());
                    reservationVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        Offer[] reservation = new Offer[reservationVec.size()];
        for (int i = 0; i < reservationVec.size(); i++)
            reservation[i] = (Offer)reservationVec.elementAt(i);

        // onStop takes no arguments and is reached only after the Ticket check passes.
        listener.onStop();
    }

    /**
     * Called with a Logout message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleLogout(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector proxyVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Field 2 entries are decoded as Link objects, one per occurrence.
                    Link data = new Link();
                    data.mergeFrom(in.readByteString());
                    proxyVec.addElement(data);
                } break;
                case 3: {
                    new Integer(in.readUInt32());
                } break;
                case 4: {
                    new Integer(in.readUInt32());
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        Link[] proxy = new Link[proxyVec.size()];
        for (int i = 0; i < proxyVec.size(); i++)
            proxy[i] = (Link)proxyVec.elementAt(i);

        // onResume is reached only when the Ticket check passed.
        listener.onResume();
    }

    /**
     * Called with a Config message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleConfig(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector paymentVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field 2 is decoded as an Account2 entry and collected in wire order.
                    Account2 data = new Account2();
                    data.mergeFrom(in.readByteString());
                    paymentVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        Account2[] payment = new Account2[paymentVec.size()];
        for (int i = 0; i < paymentVec.size(); i++)
            payment[i] = (Account2)paymentVec.elementAt(i);

    }

    /**
     * Called with a Media message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleMedia(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                case 2: {
                    // The profile is decoded field by field here
                    Profile profile = new Profile();
                    // The nested reader covers only the bytes of field 2, so profileTag reaching 0
                    // ends the Profile without ending the outer loop.
                    ProtoReader profileIn = ProtoReader.wrap(in.readBytes());
                    int profileTag = profileIn.readTag();
                    // Fields 7 and 8 both carry Range entries but feed separate lists: field 7
                    // becomes entries and field 8 becomes overrides.
                    Vector primaryVec = new Vector();
                    Vector secondaryVec = new Vector();
                    while (profileTag != 0) {
                        switch (profileTag >>> 3) {
                            case 1: {
                                // Scalar Profile fields are assigned directly, so a repeated inner
                                // field keeps its last value.
                                profile.kind = profileIn.readEnum();
                            } break;
                            case 2: {
                                profile.startTime = new Long(profileIn.readInt64());
                            } break;
                            case 3: {
                                profile.endTime = new Long(profileIn.readInt64());
                            } break;
                            case 4: {
                                profile.priority = new Integer(profileIn.readUInt32());
                            } break;
                            case 5: {
                                profile.weight = new Integer(profileIn.readUInt32());
                            } break;
                            case 6: {
                                profile.label = profileIn.readString();
                            } break;
                            case 7: {
                                Range range = new Range();
                                range.mergeFrom(profileIn.readByteString());
                                primaryVec.addElement(range);
                            } break;
                            case 8: {
                                Range range = new Range();
                                range.mergeFrom(profileIn.readByteString());
                                secondaryVec.addElement(range);
                            } break;
                            case 9: {
                                // layout is replaced rather than merged if field 9 repeats.
                                profile.layout = new Product();
                                profile.layout.mergeFrom(profileIn.readByteString());
                            } break;
                            default: {
                                profileIn.skipField(profileTag);
                            } break;
                        }

                        profileTag = profileIn.readTag();
                    }
                    // The arrays are built after the inner loop, so they hold every Range seen, or
                    // are zero-length when none arrived. A second outer field 2 builds a new
                    // Profile from scratch.
                    profile.overrides = new Range[secondaryVec.size()];
                    for (int i = 0; i < secondaryVec.size(); i++)
                        profile.overrides[i] = (Range)secondaryVec.elementAt(i);

                    profile.entries = new Range[primaryVec.size()];
                    for (int i = 0; i < primaryVec.size(); i++)
                        profile.entries[i] = (Range)primaryVec.elementAt(i);

                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // A Profile alone is not enough: the outer message still needs its Ticket.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Called with a Tags message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleTags(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector logVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Field 2 entries are decoded as Product, the same type the Media profile uses
                    // for its layout.
                    Product data = new Product();
                    data.mergeFrom(in.readByteString());
                    logVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        Product[] log = new Product[logVec.size()];
        for (int i = 0; i < logVec.size(); i++)
            log[i] = (Product)logVec.elementAt(i);


    }

    /**
     * Called with a Sync message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private void handleSync(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;
        Vector offerVec = new Vector();

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readByteString());
                    found = true;
                } break;
                case 2: {
                    // Each field 2 is decoded as a Reference, in wire order.
                    Reference data = new Reference();
                    data.mergeFrom(in.readByteString());
                    offerVec.addElement(data);
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        if (!found)
            throw ProtoException.missingRequiredField();

        Reference[] offer = new Reference[offerVec.size()];
        for (int i = 0; i < offerVec.size(); i++)
            offer[i] = (Reference)offerVec.elementAt(i);

        // onPause takes no arguments and runs only after the Ticket check passes.
        listener.onPause();
    }

    /**
     * Called with a Alert message.
     *
     * @throws ProtoException if the data does not decode correctly
     **/
    private static void handleAlert(byte[] buf)
        throws ProtoException
    {
        Ticket ticket = null;

        ProtoReader in = ProtoReader.wrap(buf);
        int tag = in.readTag();
        boolean found = false;
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: {
                    ticket = new Ticket();
                    ticket.mergeFrom(in.readBytes());
                    found = true;
                } break;
                default: {
                    in.skipField(tag);
                } break;
            }

            tag = in.readTag();
        }

        // An Alert with no field 1 throws here.
        if (!found)
            throw ProtoException.missingRequiredField();

    }

    /**
     * Wraps a message and sends it out the transport.
     *
     * @param what The message id
     * @param data The message
     **/
    public final void send(int what, byte[] data) {
        //
        //  Create a wrapper message with only the data filled in.
        //
        ProtoWriter out = ProtoWriter.newInstance();

        // The payload becomes a single bytes field numbered what. Bytes fields are
        // length-delimited (wire type 2), so for what 13 the wrapper's tag is 13 << 3 | 2 = 106.
        out.writeByteString(what, data);

        //  Send the message on
        this.transport.dispatch(this, out.toByteArray());
    }

    /**
     * Sends a status message.
     *
     * @param messageSequenceNumber the messageSequenceNumber
     * @param requestCount the requestCount, omitted when zero
     * @param requestedMessageSeqs the requestedMessageSeqs, omitted when zero
     **/
    public final void sendStatus(long messageSequenceNumber,
                            int requestCount,
                            int requestedMessageSeqs) {
        ProtoWriter b = ProtoWriter.newInstance();
        // Field 1 is written unconditionally, so a sequence number of 0 is still sent explicitly.
        b.writeInt64(1, messageSequenceNumber);
        if (requestCount != 0)
            b.writeUInt32(2, requestCount);
        if (requestedMessageSeqs != 0)
            b.writeUInt32(3, requestedMessageSeqs);

        // For example, sendStatus(5, 0, 3) encodes field 1 = 5 and field 3 = 3, leaves out field
        // 2, and send wraps the result under wrapper field 13.
        send(13, b.toByteArray());
    }

    /**
     * Sends a playlist message.
     *
     * @param requestCount the requestCount
     * @param requestedMessageSeqs the requestedMessageSeqs
     * @param requestedIds the requestedIds, may be null
     **/
    public final void sendPlaylist(Integer requestCount,
                                         Integer requestedMessageSeqs,
                                         Attribute[] requestedIds) {
        ProtoWriter b = ProtoWriter.newInstance();
        // Unboxing a null requestCount or requestedMessageSeqs throws NullPointerException before
        // anything is written or sent. Unlike sendStatus, zero values are still written.
        b.writeInt32(1, requestCount.intValue());
        b.writeInt32(2, requestedMessageSeqs.intValue());
        // A null array and an empty array both write no field 3. Otherwise each element becomes
        // one repeated field 3 entry in array order, and a null element throws on toByteArray.
        if (requestedIds != null) {
            for (int i = 0; i < requestedIds.length; i++) {
                b.writeByteString(3, requestedIds[i].toByteArray());
            }
        }

        // The playlist goes out under wrapper field 1.
        send(1, b.toByteArray());
    }

    /**
     * Unwraps a message and dispatches it by message type to a handle method.
     *
     * @param data the encoded wrapper message
     */
    @Override
    public final void consume(byte[] data)
        throws ProtoException {
        // Each field of the outer wrapper carries one message. Several may share one buffer and
        // are handled in wire order.
        ProtoReader in = ProtoReader.wrap(data);

        int tag = in.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                // Every incoming wrapper field number handled here is even, while this class sends
                // under fields 1 and 13.
                case 2: {
                    // A ProtoException from any handler propagates out of consume, so wrapper
                    // fields after the failing one in the same buffer are not processed.
                    handleSession(in.readByteString());
                } break;
                case 4: {
                    handleEvent(in.readByteString());
                } break;
                case 6: {
                    // Field 6 is decoded inline rather than in a handler method, using its own
                    // reader over the nested bytes. It follows the same required-Ticket pattern.
                    ProtoReader itemsIn = ProtoReader.wrap(in.readBytes());
                    int itemsTag = itemsIn.readTag();
                    Ticket ticket = null;
                    boolean found = false;
                    Vector itemVec = new Vector();
                    while (itemsTag != 0) {
                        switch (itemsTag >>> 3) {
                            case 1: {
                                ticket = new Ticket();
                                ticket.mergeFrom(itemsIn.readByteString());
                                found = true;
                            } break;
                            case 2: {
                                DescriptorSet item = new DescriptorSet();
                                item.mergeFrom(itemsIn.readByteString());
                                itemVec.addElement(item);
                            } break;
                            default: {
                                itemsIn.skipField(itemsTag);
                            } break;
                        }

                        itemsTag = itemsIn.readTag();
                    }
                    // A missing Ticket throws straight out of consume, before onRequestItems runs.
                    if (!found)
                        throw ProtoException.missingRequiredField();

                    DescriptorSet[] items = new DescriptorSet[itemVec.size()];
                    for (int i = 0; i < itemVec.size(); i++)
                        items[i] = (DescriptorSet)itemVec.elementAt(i);

                    // items is zero-length when no field 2 arrived, never null.
                    listener.onRequestItems(ticket, items);
                } break;
                case 10: {
                    handleState(in.readByteString());
                } break;
                case 12: {
                    handleDelete(in.readByteString());
                } break;
                case 14: {
                    handleClose(in.readByteString());
                } break;
                case 16: {
                    handleHello(in.readByteString());
                } break;
                case 18: {
                    handleSearchResults(in.readByteString());
                } break;
                case 22: {
                    handleLeave(in.readByteString());
                } break;
                case 24: {
                    handleFlush(in.readByteString());
                } break;
                case 26: {
                    handleRemove(in.readByteString());
                } break;
                case 28: {
                    handleUpdate(in.readByteString());
                } break;
                case 30: {
                    handleGroups(in.readByteString());
                } break;
                case 32: {
                    handleReport(in.readByteString());
                } break;
                case 34: {
                    handleLatency(in.readByteString());
                } break;
                case 36: {
                    handleLogin(in.readByteString());
                } break;
                case 38: {
                    handleLogout(in.readByteString());
                } break;
                case 40: {
                    handleConfig(in.readByteString());
                } break;
                case 42: {
                    handleMedia(in.readByteString());
                } break;
                case 44: {
                    handleTags(in.readByteString());
                } break;
                case 46: {
                    handleTrackList(in.readByteString());
                } break;
                case 48: {
                    handleAck(in.readByteString());
                } break;
                case 52: {
                    handleSync(in.readByteString());
                } break;
                case 54: {
                    handleAlert(in.readByteString());
                } break;
                case 56: {
                    handleIds(in.readByteString());
                } break;
                case 58: {
                    handleNotice(in.readByteString());
                } break;
                // Unknown message types are skipped with the full tag, so one buffer may mix known
                // and unknown messages without failing.
                default: {
                    in.skipField(tag);
                }
            }

            // Decoding continues until the outer reader returns tag 0.
            tag = in.readTag();
        }
    }
}
