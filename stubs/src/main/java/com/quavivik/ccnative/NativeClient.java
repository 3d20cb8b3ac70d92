/*
 * Stand-in for the Java face of the native client library that carries the core's packets over
 * the app's socket. With the core's stand-in there is no raw socket (it reads the stand-in
 * server's state in process), so nothing is read; the writer is kept for the core to send with.
 */
package com.quavivik.ccnative;

import android.util.Log;

import shared.SocketWriter;

public final class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();
    private SocketWriter socket;

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setSocket(SocketWriter socket) {
        this.socket = socket;
    }

    public void socketRead(byte[] data, int length) {
        Log.d("NativeClient", "read " + length + " bytes with no native client to take them");
    }
}
