package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A teacher's seller profile: the summary shown under the name.
 */
public class SellerInfo implements Serializable {
    private String summary;

    public String getSummary() {
        return summary;
    }
}
