package app.ui;

/**
 * Application-level packet (message)
 */
public final class Packet {
    /**
     * Message identifier
     */
    public int id;
    
    /**
     * Body of the message
     */
    public byte[] payload;
    
    public Packet() {
    }

    public Packet(int packetId, byte[] data) {
        id = packetId;
        payload = data;
    }
}
