package app.ui;

import java.io.UnsupportedEncodingException;

/**
 * Protobuf message builder.
 */
public final class ProtoWriter {

    /**
     * Array for accumulating serialized bytes.
     */
    private byte[] buffer;

    /**
     * Position for writing a next byte.
     */
    private int position, limit;


    /**
     * Constructs the packet builder.
     * @param initial Internal buffer for the packet
     */
    private ProtoWriter(byte [] initial) {
        buffer = initial;
        position = 0;
        limit = initial.length;
    }

    /**
     * Creates a packet builder.
     * @return New packet builder.
     */
    public static ProtoWriter newInstance() { return new ProtoWriter(new byte[4096]); }


    /**
     * Writes raw 32-bit varint to the internal buffer. Method expects that internal buffer has
     * unlimited length.
     * @param value Value to be written.
     */
    private void writeRawVarint32(int value) {
        while (true) {
            // Seven bits per byte, high bit set on all but the last; e.g. 300 writes 0xAC 0x02.
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                // Unsigned shift so negative values terminate after five bytes instead of looping
                // forever.
                value >>>= 7;
            }
        }
    }

    /**
     * Writes raw 64-bit varint to the internal buffer. Method expects that internal buffer has
     * unlimited length.
     * @param value Value to be written.
     */
    private void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int)value);
                return;
            } else {
                writeRawByte(((int)value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Writes raw bytes to the internal buffer. Method expects that internal buffer has unlimited
     * length.
     * @param data Value to be written.
     */
    private void writeRawBytes(byte [] data) {
        final int numBytes = data.length;
        if (limit - position < numBytes) {
            // Grows by the shortfall plus 1024 spare bytes to avoid growing on every write.
            growBuffer(numBytes - (limit - position) + 1024);
        }
        System.arraycopy(data, 0, buffer, position, numBytes);
        position += numBytes;
    }

    /**
     * Writes raw byte to the internal buffer. Method expects that internal buffer has unlimited
     * length.
     * @param value Value to be written.
     */
    private void writeRawByte(final int value) {
        final byte realValue = (byte)value;
        if (position == limit) {
            growBuffer(1024);
        }
        buffer[position++] = realValue;
    }

    private void growBuffer(int growSize) {
        byte[] newBuffer = new byte[buffer.length + growSize];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        buffer = newBuffer;
        limit = buffer.length;
    }

    private void writeTag(int fieldNumber, int wireType) {
        writeRawVarint32((fieldNumber << 3) | wireType);
    }

    /**
     * Writes int32 field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        // Negative int32 values are sign-extended to 64 bits and take ten bytes, matching the
        // protobuf int32 encoding.
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    /**
     * Writes int64 field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeInt64(int fieldNumber, long value) {
        writeTag(fieldNumber, 0);
        writeRawVarint64(value);
    }

    /**
     * Writes string field encoded as UTF-8.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeString(final int fieldNumber, String value) {
        writeTag(fieldNumber, 2);
        byte[] data;
        try { data = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) { data = value.getBytes(); }
        writeRawVarint32(data.length);
        writeRawBytes(data);
    }

    /**
     * Writes bool field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeBool(final int fieldNumber, final boolean value) {
        writeTag(fieldNumber, 0);
        // A single byte 0 or 1 is a complete varint.
        writeRawByte(value ? 1 : 0);
    }

    /**
     * Writes bytes field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeBytes(final int fieldNumber, final byte[] value) {
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.length);
        writeRawBytes(value);
    }


    /**
     * Writes uint32 field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeUInt32(final int fieldNumber, final int value) {
        writeTag(fieldNumber, 0);
        writeRawVarint32(value);
    }

    /**
     * Writes byte-string field.
     * @param fieldNumber Number of the field. Should be greater 0.
     * @param value Value of the field.
     */
    public final void writeByteString(final int fieldNumber, final byte[] value) {
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.length);
        writeRawBytes(value);
    }

    /**
     * Gets packed message.
     * @return Packed bytes of the packet.
     */
    public final byte[] toByteArray() {
        // Returns a copy holding only the written bytes, not the spare capacity.
        byte[] data = new byte[position];
        System.arraycopy(buffer, 0, data, 0, position);
        return data;
    }
}
