package com.quavivik.ralnotor.model.content;

/**
 * The copyright protection of a live.
 */
public class ProtectionConfigVo {
    /**
     * Null until set, so readers of getCopyrightProtection must allow for null.
     */
    private CopyrightProtectionVo copyrightProtection;

    public CopyrightProtectionVo getCopyrightProtection() {
        return copyrightProtection;
    }

    public void setCopyrightProtection(CopyrightProtectionVo copyrightProtection) {
        this.copyrightProtection = copyrightProtection;
    }
}
