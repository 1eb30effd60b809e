package app.ui;

public interface ByteConsumer {
    /**
     * Consumes the given bytes.
     * @param value The bytes to be consumed
     */
    void consume(byte[] value) throws ProtoException;
}
