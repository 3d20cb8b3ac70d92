package com.quavivik.ralnotor.group.remote.vo;

import java.io.Serializable;
import java.util.List;

/**
 * What a category asks of a fee group's owner: whether the owner's qualification needs audit
 * (isAudit) and its result (checkResult 5 passed), whether the group itself is audited, the notices
 * to show, and for the qualification page the reason of a refusal and the days an audit takes.
 */
public class CategoryPermissionVO implements Serializable {
    private Boolean isAudit;
    private Integer checkResult;
    private Boolean groupIsAudit;
    private List<AuditTips> auditTips;
    private String remark;
    private Integer estimateAuditDay;

    public Boolean isAudit() {
        return isAudit;
    }

    public Integer getCheckResult() {
        return checkResult;
    }

    public Boolean getGroupIsAudit() {
        return groupIsAudit;
    }

    public List<AuditTips> getAuditTips() {
        return auditTips;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getEstimateAuditDay() {
        return estimateAuditDay;
    }
}
