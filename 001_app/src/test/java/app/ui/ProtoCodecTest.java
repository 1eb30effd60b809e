package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** The wire codec every service message goes through. */
public class ProtoCodecTest {

    @Test
    public void roundTripsTheFieldKindsTheClientWrites() throws Exception {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeInt32(1, -5);
        w.writeInt64(2, 1L << 40);
        w.writeString(3, "Привет, table 7");
        w.writeBool(4, true);
        w.writeBytes(5, new byte[] {1, 2, 3});
        w.writeUInt32(6, 300);

        ProtoReader r = ProtoReader.wrap(w.toByteArray());
        // Each tag is the field number shifted left by 3, with the wire type in the low bits: 0
        // for varints, 2 for length-prefixed data. For example, field 3 as a string gives 26.
        assertEquals((1 << 3) | 0, r.readTag());
        assertEquals(-5, r.readRawVarint32());
        assertEquals((2 << 3) | 0, r.readTag());
        assertEquals(1L << 40, r.readInt64());
        assertEquals((3 << 3) | 2, r.readTag());
        assertEquals("Привет, table 7", r.readString());
        assertEquals((4 << 3) | 0, r.readTag());
        assertTrue(r.readBool());
        assertEquals((5 << 3) | 2, r.readTag());
        assertArrayEquals(new byte[] {1, 2, 3}, r.readBytes());
        assertEquals((6 << 3) | 0, r.readTag());
        assertEquals(300, r.readUInt32());
        // A tag of 0 means the buffer is used up.
        assertEquals(0, r.readTag());
    }

    @Test
    public void aStringWithAnEmojiDecodes() throws Exception {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(3, "gg \uD83D\uDE00");

        ProtoReader r = ProtoReader.wrap(w.toByteArray());
        assertEquals((3 << 3) | 2, r.readTag());
        assertEquals("gg \uD83D\uDE00", r.readString());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(9, "ignored");
        w.writeInt64(8, 77);
        w.writeInt32(1, 42);
        ProtoReader r = ProtoReader.wrap(w.toByteArray());
        // skipField takes the tag just read and passes over a string and an int64, so field 1
        // comes next.
        r.skipField(r.readTag());
        r.skipField(r.readTag());
        assertEquals((1 << 3), r.readTag());
        assertEquals(42, r.readUInt32());
    }

    @Test(expected = ProtoException.class)
    public void truncatedStringIsRejected() throws Exception {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(3, "a longer string value");
        byte[] full = w.toByteArray();
        // Dropping the last 4 bytes leaves the length prefix asking for more bytes than remain.
        byte[] cut = new byte[full.length - 4];
        System.arraycopy(full, 0, cut, 0, cut.length);
        ProtoReader r = ProtoReader.wrap(cut);
        r.readTag();
        r.readString();
    }

    @Test(expected = ProtoException.class)
    public void truncatedVarintIsRejected() throws Exception {
        // 0x08 is field 1 as a varint. 0xAC has its continuation bit set, but no byte follows.
        ProtoReader r = ProtoReader.wrap(new byte[] {(byte) 0x08, (byte) 0xAC});
        r.readTag();
        r.readRawVarint32();
    }
}
