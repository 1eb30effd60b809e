/*
 * Declares handler registration by message id or as default, dispatch and request parsing.
 */
package app.ui;

public interface MessageDispatcher {
    void registerHandler(int messageId, ByteConsumer handler);
    void setDefaultHandler(ByteConsumer handler);
    void dispatch(ByteConsumer handler, byte[] value);
    void parse(byte[] request) throws ProtoException;
}
