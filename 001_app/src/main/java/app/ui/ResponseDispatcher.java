/*
 * Decodes incoming response envelopes and forwards error reports to a Reporter. Field 4 is parsed
 * inline and fields 12 and 16 by helper methods, and each yields one handler call once its
 * required code is checked. send goes the other way: it wraps bytes as one field and hands them to
 * the MessageDispatcher. A missing code throws ProtoException out of consume, so later fields in
 * the same envelope are not reached, though reports for earlier ones have already been made.
 */
package app.ui;

public final class ResponseDispatcher
       implements ByteConsumer
{
    private Reporter handler;
    private MessageDispatcher transport;
    
    public ResponseDispatcher(MessageDispatcher transport, Reporter handler) {
        this.handler = handler;
        this.transport = transport;
    }

    /**
     * Fields are handled in wire order until a zero tag, so one envelope can carry several
     * reports.
     */
    @Override
    public final void consume(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        for (; (tag = r.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field == 4) {
                // Field 4 holds a nested message; a separate reader walks its bytes so the outer
                // reader stays positioned after it.
                ProtoReader sub = ProtoReader.wrap(r.readBytes());
                int stag = sub.readTag();
                int code = 0;
                boolean codeSet = false;
                String message = null;
                String details = null;
                Long exception = null;
                for (; stag != 0; ) {
                    int sfield = stag >>> 3;
                    if (sfield == 1) {
                        code = sub.readRawVarint32();
                        codeSet = true;
                    } else if (sfield == 2) {
                        message = sub.readString();
                    } else if (sfield == 3) {
                        details = sub.readString();
                    } else if (sfield == 4) {
                        // Nested field 4 is read only to move past it; its bytes are not passed
                        // on.
                        sub.readBytes();
                    } else if (sfield == 5) {
                        exception = new Long(sub.readInt64());
                    } else {
                        sub.skipField(stag);
                    }
                    // The next tag is read only after the current value is consumed, which keeps
                    // the reader aligned on tag boundaries.
                    stag = sub.readTag();
                }
                if (!codeSet) { throw ProtoException.missingRequiredField(); }
                handler.reportWithDetail(code, message, details, exception);
            } else if (field == 12) {
                dispatchIdName(r.readByteString());
            } else if (field == 16) {
                dispatchDetail(r.readByteString());
            } else {
                r.skipField(tag);
            }
        }
    }

    /**
     * Wraps data under the given field number and hands the resulting bytes to transport, passing
     * this dispatcher along with them.
     */
    public final void send(int field, byte[] data) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteString(field, data);
        transport.dispatch(this, w.toByteArray());
    }

    private void dispatchIdName(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean codeSet;
        int code = 0;
        String message = null;
        codeSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                code = r.readRawVarint32();
                codeSet = true;
            } else if (field == 2) {
                message = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        // Code is the only required field here; message stays null when absent.
        if (!codeSet) { throw ProtoException.missingRequiredField(); }
        handler.report(code, message);
    }

    /**
     * Nested fields map by number: 3 is raw data, 4 a 64-bit number, 5 details and 6 exception.
     * The handler receives them in that order after code and message, with null for any that are
     * absent.
     */
    private void dispatchDetail(byte[] msg) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(msg);
        int tag;
        boolean codeSet;
        int code = 0;
        String message = null;
        byte[] data = null;
        Long number = null;
        String exception = null;
        String details = null;
        codeSet = false;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            int field = tag >>> 3;
            if (field == 1) {
                code = r.readRawVarint32();
                codeSet = true;
            } else if (field == 2) {
                message = r.readString();
            } else if (field == 3) {
                data = r.readBytes();
            } else if (field == 4) {
                number = new Long(r.readInt64());
            } else if (field == 5) {
                details = r.readString();
            } else if (field == 6) {
                exception = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        if (!codeSet) { throw ProtoException.missingRequiredField(); }
        handler.reportWithPayload(code, message, data, number, details, exception);
    }
}
