package com.ralnotor.module.discuss;

/** Whether the user may enter a discussion: code 0 yes, 32769 already in it, else the error. */
public interface CheckOpenCallback {
    void invoke(int isOpen, long code);
}
