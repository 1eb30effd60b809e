/*
 * Checked IO exception for protocol encode and decode errors.
 */
package app.ui;

import java.io.IOException;

/**
 * Exceptions thrown when encoding or decoding protocol messages.
 */
public final class ProtoException extends IOException {

    
    /** Constructs an exception with a detail message. */
    public ProtoException(String e) { super(e); }


    /**
     * Each factory returns a new exception with a fixed message. Only missingRequiredField is
     * public; the rest can be created only within app.ui, as ProtoReader does on bad input.
     */
    public static ProtoException missingRequiredField() { return new ProtoException("Message required field is not defined."); }
    static ProtoException truncatedMessage() { return new ProtoException("Message is truncated."); }
    static ProtoException negativeSize() { return new ProtoException("Embedded string or message have negative size."); }
    static ProtoException malformedVarint() { return new ProtoException("Message has a malformed varint."); }
    static ProtoException invalidTagZero() { return new ProtoException("Message contained an invalid tag (zero)."); }
    static ProtoException invalidWireType() { return new ProtoException("Message tag had invalid wire type or not supported."); }
}
