/*
 * Notice set once in the constructor: a program id and whether it is now reversed; with no setters
 * it cannot change.
 */
package com.quavivik.ralnotor.business.content.vo;

/**
 * A program's reservation changed (reserved or not).
 */
public class ProgramReverseNtfVo {
    private long programId;
    private boolean reversed;

    public ProgramReverseNtfVo(long programId, boolean reversed) {
        this.programId = programId;
        this.reversed = reversed;
    }

    public long getProgramId() {
        return programId;
    }

    public boolean isReversed() {
        return reversed;
    }
}
