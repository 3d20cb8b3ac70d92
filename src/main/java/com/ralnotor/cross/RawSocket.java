package com.ralnotor.cross;

/** The socket the native core writes its packets to; what is read comes back to its receiver. */
public abstract class RawSocket {
    public abstract void setReceiver(RawSocketReceiver receiver);

    public abstract void sendData(byte[] data);
}
