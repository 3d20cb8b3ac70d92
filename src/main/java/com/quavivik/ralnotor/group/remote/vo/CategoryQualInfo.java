package com.quavivik.ralnotor.group.remote.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The qualification a category asks for, the items the user gave and its audit status: 0 not
 * submitted, 1 under review, 2 approved, -5 refused.
 */
public class CategoryQualInfo implements Serializable {
    private String qualName;
    private Integer auditStatus;
    private List<QualInfo> qualList;

    public String getQualName() {
        return qualName;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public List<QualInfo> getQualList() {
        return qualList;
    }

    /** The answer to submitting the items. */
    public static class SubmitResult {
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }
    }
}
