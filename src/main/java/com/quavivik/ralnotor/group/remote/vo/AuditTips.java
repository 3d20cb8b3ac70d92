package com.quavivik.ralnotor.group.remote.vo;

import java.io.Serializable;

/**
 * A notice a fee category shows while it needs audit: type 1 on the audit line (with its link),
 * 2 on the search line, 3 in the intro's placeholder.
 */
public class AuditTips implements Serializable {
    private int type;
    private String tips;
    private String link;

    public int getType() {
        return type;
    }

    public String getTips() {
        return tips;
    }

    public String getLink() {
        return link;
    }
}
