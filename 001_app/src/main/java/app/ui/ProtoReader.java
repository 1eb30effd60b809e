package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Protobuf message reader
 */
public final class ProtoReader {

    /**
     * Reads from index 0 of the buffer up to limit; offset only widens the limit, so wrap always
     * passes offset zero.
     */
    private byte[] buffer;
    private int position;
    private int limit;
    private int lastTag;


    private ProtoReader(byte[] buffer, int offset, int len) {
        lastTag = 0;
        this.buffer = buffer;
        limit = offset + len;
        position = 0;
    }

    /**
     * Decodes standard UTF-8 bytes into a string.
     */
    private static String decodeUtf8(byte[] data, int off, int len) throws ProtoException {
        try {
            return new String(data, off, len, "UTF-8");
        } catch (IOException e) { throw new ProtoException(e.toString()); }
        
        
    }
    
    /**
    * Wraps byte string into the reader. Doesn't reads or parses data at all.
    * @param data Byte string to parse
    * @return Created reader for the string.
    */
    public static ProtoReader wrap(final byte[] data) {
           return new ProtoReader(data, 0, data.length);
    }
    
    private byte[] readRawBytes(int size) throws ProtoException {
        if (size < 0) { throw ProtoException.negativeSize(); }
        if (size <= limit - position) {
            byte[] bytes = new byte[size];
            System.arraycopy(buffer, position, bytes, 0, size);
            position += size;
            return bytes;
        } else {
            // Sizes running past the limit are rejected before any copy.
            throw ProtoException.truncatedMessage();
        }
    }

    private byte readRawByte() throws ProtoException {
        if (isAtEnd()) { throw ProtoException.truncatedMessage(); }
        return buffer[position++];
    }

    private boolean isAtEnd() {
        return position == limit;
    }


    // ==================================================================
    //
    // Implementation of methods from CodedInputStream class.
    //
    // ==================================================================

    /**
    * Reads tag for the next field. Always check tag at the result. Zero means there is no
    * fields to return, other value means another field is available.
    * @return Extracted tag.
    */
    public final int readTag() throws ProtoException {

        final int result;
       
       // End of data yields tag 0, which callers treat as the end of the message.
       if (isAtEnd()) {
            lastTag = 0;
            return 0;
        } else {
            lastTag = readRawVarint32();
            if (lastTag == 0) {
                // If we actually read zero, that's not a valid tag.
                throw ProtoException.invalidTagZero();
            }
            result = lastTag;
        }
        
        return result;
    }

    /**
    * Skips specified field.
    * @param tag Tag for the field to skip.
    */
    public final void skipField(int tag) throws ProtoException {
        // Low three bits are the wire type; only varint and length-delimited fields can be
        // skipped, others throw.
        switch (tag & 7) {
            case 0: // varint
                readRawVarint64();
                return;
            case 2: // length-delimited
                final int length = readRawVarint32();
                if (length < 0) { throw ProtoException.negativeSize(); }
                if (length <= limit - position) {
                    position += length;
                } else {
                    throw ProtoException.truncatedMessage();
                }
                return;
            default:
                throw ProtoException.invalidWireType();
        }
    }

    /**
    * Reads int64 value of current field.
    * @return value of current field
    */
    public final long readInt64() throws ProtoException { return readRawVarint64(); }

    /**
    * Reads uint32 value of current field.
    * @return value of current field
    */
    public final int readUInt32() throws ProtoException { return readRawVarint32(); }

    /**
    * Reads bool value of current field.
    * @return value of current field
    */
    public final boolean readBool() throws ProtoException {
           return readRawVarint32() != 0;
    }

    /**
    * Reads enum value of current field. Psevdonim for readUInt32().
    * @return value of current field
    */
    public final int readEnum() throws ProtoException { return readRawVarint32(); }


    /**
    * Reads string value of current field.
    * @return string value of current field
    */
    public final String readString() throws ProtoException {
        final int len = readRawVarint32();
        // Non-empty strings decode straight from the buffer; zero or invalid lengths fall through
        // so readRawBytes returns empty or throws.
        if ((len <= limit - position) && (len > 0)) {
            final String result = decodeUtf8(buffer, position, len);
            position += len;
            return result;
        }
        byte [] arr = readRawBytes(len);
        return decodeUtf8(arr, 0, len);
    }

    /**
* Gets byte array of LengthDelimited data to the field processing method
* @return Byte string of LengthDelimited field data
*/
    public final byte[] readBytes() throws ProtoException { return readRawBytes(readRawVarint32()); }
    public final byte[] readByteString() throws ProtoException { return readBytes(); }



    // ==================================================================
    //
    // Varint decoder
    //
    // ==================================================================

    /**
    * Internal method to read the varint value
    * @return Field data
    */
    public final int readRawVarint32() throws ProtoException {
        
        // Bytes with the top bit clear end the varint; e.g. 0xAC 0x02 gives 0x2C | (2 << 7) = 300.
        byte tmp = readRawByte();
        if (tmp >= 0) {
            return tmp;
        }
        int result = tmp & 0x7f;
        if ((tmp = readRawByte()) >= 0) {
            result |= tmp << 7;
        } else {
            result |= (tmp & 0x7f) << 7;
            if ((tmp = readRawByte()) >= 0) {
                result |= tmp << 14;
            } else {
                result |= (tmp & 0x7f) << 14;
                if ((tmp = readRawByte()) >= 0) {
                    result |= tmp << 21;
                } else {
                    result |= (tmp & 0x7f) << 21;
                    // The fifth byte's high bits shift out of the int; a continuing varint has up
                    // to five more bytes, as for 64-bit negatives, else it is malformed.
                    result |= (tmp = readRawByte()) << 28;
                    if (tmp < 0) {
                        // Discard upper 32 bits.
                        for (int i = 0; i < 5; i++) {
                            if (readRawByte() >= 0) {
                                return result;
                            }
                        }
                        throw ProtoException.malformedVarint();
                    }
                }
            }
        }
        
        return result;
        
    }

    /**
    * Internal method to read the 64-bit varint value
    * @return Field data
    */
    public final long readRawVarint64() throws ProtoException {
        long result = 0l;
        // Ten bytes at most; a longer continuation throws.
        for (int shift = 0; shift < 64; shift +=7) {
            final byte b = readRawByte();
            result |= (long)(b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw ProtoException.malformedVarint();
    }
    
    public final double readDouble() throws ProtoException {
        // The eight bytes are little-endian on the wire; reversing them suits DataInputStream,
        // which reads big-endian.
        byte[] dataRevers = readRawBytes(8);
        byte[] dataOk = new byte[dataRevers.length];
        for (int i = 0; i < dataRevers.length; i++) {
            dataOk[i] = dataRevers[dataRevers.length - 1 - i];
        }
        ByteArrayInputStream in = new ByteArrayInputStream(dataOk);
        DataInputStream data = new DataInputStream(in);
        try {
            return data.readDouble();
        } catch (IOException e) {
            throw new ProtoException("Error reading double: " + e);
        } finally {
            try { in.close();
            } catch (IOException ex) {
            }
        }
    }
}
