package com.ralnotor.module.group;

/** The answer to a courseware call: errNo 0 when it reached the server, retCode the server's code. */
public abstract class KeynoteCallback {
    public abstract void invoke(int errNo, long retCode);
}
