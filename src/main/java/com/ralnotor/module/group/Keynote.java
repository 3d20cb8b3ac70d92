package com.ralnotor.module.group;

/** 课件: accepting a teacher's invite to present the PPT or write on the whiteboard. */
public abstract class Keynote {
    public abstract void acceptUsePpt(KeynoteCallback callback);

    public abstract void acceptUseWhiteboard(KeynoteCallback callback);
}
