package shared;

/** Writes the native client's packets to the core's socket; addon is what the client attached. */
public interface SocketWriter {
    void write(byte[] payload, Object addon);
}
