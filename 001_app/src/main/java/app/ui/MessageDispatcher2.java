/*
 * Decodes outer protobuf messages for a GameListener and sends outgoing payloads through the
 * shared MessageDispatcher. Each outer field number selects a nested message type. Every branch
 * unwraps the nested bytes with a fresh reader, loops over its tags, and skips unknown nested
 * fields. Most branches treat nested field 1 as required and throw after the loop, before any
 * listener call, when it never appeared. A ProtoException from a nested StatusInfo or
 * OptionsMessage decode leaves consume at once, so later outer fields are not handled.
 */
package app.ui;

import java.util.Vector;

public final class MessageDispatcher2 implements ByteConsumer {
    private GameListener listener;
    private MessageDispatcher dispatcher;

    public MessageDispatcher2(MessageDispatcher d, GameListener g) {
        listener = g;
        dispatcher = d;
    }

    /**
     * Encodes payload as field number t of a new outer message and hands the bytes to the
     * dispatcher along with this consumer.
     */
    public final void send(int t, byte[] payload) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(t, payload);
        dispatcher.dispatch(this, w.toByteArray());
    }

    @Override
    public final void consume(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            // Field number of the outer tag; for example, tag 34 shifts to 4 and selects the
            // branch that requires a StatusInfo.
            int f = tag >>> 3;
            if (f == 1) {
                // The nested message gets its own reader, so its tag loop ends at the end of these
                // bytes and the outer loop resumes with the next outer tag.
                ProtoReader nested = ProtoReader.wrap(r.readBytes());
                int nt = nested.readTag();
                Integer count = null;
                // Repeated field-2 values collect here in arrival order and are then unboxed into
                // an int array of the same length.
                Vector extra = new Vector();
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        count = new Integer(nested.readUInt32());
                    } else if (nf == 2) {
                        extra.addElement(new Integer(nested.readUInt32()));
                    } else {
                        nested.skipField(nt);
                    }
                }
                int[] out1 = new int[extra.size()];
                for (int i = 0; i < extra.size(); i++) {
                    out1[i] = ((Integer) extra.elementAt(i)).intValue();
                }
            } else if (f == 2) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        Integer seq = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
            } else if (f == 4) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                // These stay null when their fields are absent; level is a Long because field 4 is
                // read as a 64-bit value.
                Long level = null;
                Integer floor = null;
                Vector extra = new Vector();
                // Set only by nested field 1, whose StatusInfo.mergeFrom runs first and throws on
                // its own if that inner message lacks a code.
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        StatusInfo info = new StatusInfo();
                        info.mergeFrom(nested.readByteString());
                        found = true;
                    } else if (nf == 2) {
                        // Field 2 may repeat; each occurrence is appended, so the order matches
                        // the wire order.
                        extra.addElement(new Integer(nested.readUInt32()));
                    } else if (nf == 3) {
                        floor = new Integer(nested.readUInt32());
                    } else if (nf == 4) {
                        level = new Long(nested.readInt64());
                    } else if (nf == 5) {
                        nested.readString();
                    } else {
                        nested.skipField(nt);
                    }
                }
                // A message that carries fields 2 to 5 but no field 1 fails here, even though
                // those fields parsed.
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                int[] out2 = new int[extra.size()];
                for (int i = 0; i < extra.size(); i++) {
                    out2[i] = ((Integer) extra.elementAt(i)).intValue();
                }
            } else if (f == 6) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        StatusInfo info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        Integer info = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
            } else if (f == 23) {
                // Field 23 is tested between 6 and 8; the branches exclude each other, so their
                // textual order does not change which one runs.
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        Integer seq = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
            } else if (f == 8) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                // Fields 2, 4 and 5 are read as signed 64-bit values; field 3 has no case and is
                // skipped like any unknown field.
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        StatusInfo info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        Long id = new Long(nested.readInt64());
                    } else if (nf == 4) {
                        Long ts = new Long(nested.readInt64());
                    } else if (nf == 5) {
                        Long origin = new Long(nested.readInt64());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // onGameStart fires only after field 1 was seen, once per field-8 entry in the
                // outer message.
                listener.onGameStart();
            } else if (f == 9) {
                // flag would keep 0 if nested field 1 were absent, but that case throws below, so
                // the listener always gets a flag that was actually read.
                int flag = 0;
                // Boxed, so updateScore gets null rather than 0 for each of fields 2 to 4 that was
                // absent.
                Long level = null;
                Long floor = null;
                Long count = null;
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                // Unlike most other branches, the required field 1 here is a plain varint rather
                // than a StatusInfo.
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        flag = nested.readRawVarint32();
                        found = true;
                    } else if (nf == 2) {
                        level = new Long(nested.readInt64());
                    } else if (nf == 3) {
                        floor = new Long(nested.readInt64());
                    } else if (nf == 4) {
                        count = new Long(nested.readInt64());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // Arguments map to nested fields 1, 2, 3 and 4 in order; for example, bytes
                // holding only field 1 = 5 call updateScore(5, null, null, null).
                listener.updateScore(flag, level, floor, count);
            } else if (f == 11) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                StatusInfo info = null;
                boolean found = false;
                OptionsMessage opts = null;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        // OptionsMessage.mergeFrom throws when its own field 1 is missing, so a
                        // field 2 without a mode fails the whole consume call.
                        opts = new OptionsMessage();
                        opts.mergeFrom(nested.readBytes());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // info is non-null here because field 1 is required; opts stays null when field 2
                // is absent, and a repeated field 1 or 2 passes on its last occurrence.
                listener.dispatchAction(info, opts);
            } else if (f == 13) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        StatusInfo info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        OptionsMessage opts = new OptionsMessage();
                        opts.mergeFrom(nested.readBytes());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // onGameOver takes no arguments, but the nested fields are decoded first, so their
                // own required checks apply before the call.
                listener.onGameOver();
            } else if (f == 14) {
                int flag = 0;
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                OptionsMessage opts = null;
                boolean found = false;
                // Tracks field 2 separately because this message accepts either field on its own.
                boolean hasOptions = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        flag = nested.readRawVarint32();
                        found = true;
                    } else if (nf == 2) {
                        opts = new OptionsMessage();
                        opts.mergeFrom(nested.readBytes());
                        hasOptions = true;
                    } else {
                        nested.skipField(nt);
                    }
                }
                // only fails when neither field was present
                if (found == false && hasOptions == false) {
                    throw ProtoException.missingRequiredField();
                }
                // With only field 2, flag is passed as 0; with only field 1, opts is null; for
                // example, field 1 = 3 alone calls sendMessage(3, null).
                listener.sendMessage(flag, opts);
            } else if (f == 16) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                StatusInfo info = null;
                NamedRecord rec = null;
                // A repeated field 1 or 2 replaces the earlier object, so the last occurrence
                // reaches the listener.
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        rec = new NamedRecord();
                        rec.mergeFrom(nested.readBytes());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // info is non-null here; rec is null unless nested field 2 carried a NamedRecord.
                listener.dispatchEvent(info, rec);
            } else if (f == 17) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                // Here the required field 1 is a NamedRecord, not a StatusInfo, so handleEvent
                // never receives null.
                NamedRecord rec = null;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        rec = new NamedRecord();
                        rec.mergeFrom(nested.readBytes());
                        found = true;
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                listener.handleEvent(rec);
            } else if (f == 19) {
                Long level = null;
                Integer floor = null;
                StatusInfo info = null;
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        floor = new Integer(nested.readUInt32());
                    } else if (nf == 3) {
                        level = new Long(nested.readInt64());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // The argument order differs from the field order: field 2 becomes floor and field
                // 3 becomes level, each null when absent.
                listener.recordAction(info, floor, level);
            } else if (f == 27) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                boolean found = false;
                Integer v = null;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        StatusInfo info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        Integer floor = new Integer(nested.readUInt32());
                    } else if (nf == 3) {
                        String t = nested.readString();
                    } else if (nf == 4) {
                        v = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // setTurn receives only nested field 4, or null when it is absent, yet the call
                // still requires field 1 to have appeared.
                listener.setTurn(v);
            } else if (f == 21) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                Integer level = null;
                Integer floor = null;
                String text = null;
                StatusInfo info = null;
                // This branch forwards the StatusInfo together with fields 2 to 4.
                boolean found = false;
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        info = new StatusInfo();
                        info.mergeFrom(nested.readBytes());
                        found = true;
                    } else if (nf == 2) {
                        level = new Integer(nested.readUInt32());
                    } else if (nf == 3) {
                        text = nested.readString();
                    } else if (nf == 4) {
                        floor = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
                if (found == false) {
                    throw ProtoException.missingRequiredField();
                }
                // Passes field 2 as level, field 3 as text and field 4 as floor, each null when
                // absent; for example, field 1 plus field 2 = 7 gives recordNamedAction(info, 7,
                // null, null).
                listener.recordNamedAction(info, level, text, floor);
            } else if (f == 22) {
                byte[] in = r.readByteString();
                ProtoReader nested = ProtoReader.wrap(in);
                int nt = nested.readTag();
                for (; nt != 0; nt = nested.readTag()) {
                    int nf = nt >>> 3;
                    if (nf == 1) {
                        Integer seq = new Integer(nested.readUInt32());
                    } else {
                        nested.skipField(nt);
                    }
                }
            } else {
                // Unknown outer fields are skipped so the loop can move on to the next tag.
                r.skipField(tag);
            }
        }
    }
}
