package com.ralnotor.cross;

/** Hears the packets a RawSocket reads. */
public abstract class RawSocketReceiver {
    public abstract void onReceive(byte[] data);
}
