/*
 * Immutable record of one group notice, built in one call from fifteen values and read field by
 * field through matching getters. It names three parties: the operator, the group and the
 * responder, each with an id and display data. The state, time and type are raw numbers kept as
 * given. The constructor checks nothing, so a notice carries whatever values were passed, filled
 * or not.
 */
package com.ralnotor.module.group;

/** A group notice: a join request, an invite or its answer. */
public final class GroupOperationInfo {
    /**
     * The id GroupOperation pages by: it is passed as lastOperationId to fetch the next older
     * page, or as maxOperationId to mark notices read.
     */
    final long operationId;
    final long operatorId;
    final String operatorName;
    final String operatorAccount;
    final long groupId;
    final String groupName;
    /**
     * The responder's three fields are stored unchecked, like the operator's, so they need not be
     * filled.
     */
    final long responderId;
    final String responderName;
    final String responderAccount;
    final int operateState;
    /**
     * A long with no unit stated or converted here.
     */
    final long operateTime;
    final int operateType;
    final String remark;
    final String groupAvatar;
    /**
     * A raw int with the same name as GroupInfo.openType, but not checked against any group here.
     */
    final int groupOpenType;

    public GroupOperationInfo(long operationId, long operatorId, String operatorName, String operatorAccount, long groupId, String groupName, long responderId, String responderName, String responderAccount, int operateState, long operateTime, int operateType, String remark, String groupAvatar, int groupOpenType) {
        this.operationId = operationId;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        this.operatorAccount = operatorAccount;
        this.groupId = groupId;
        this.groupName = groupName;
        this.responderId = responderId;
        this.responderName = responderName;
        this.responderAccount = responderAccount;
        this.operateState = operateState;
        this.operateTime = operateTime;
        this.operateType = operateType;
        this.remark = remark;
        this.groupAvatar = groupAvatar;
        this.groupOpenType = groupOpenType;
    }

    public long getOperationId() {
        return operationId;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorAccount() {
        return operatorAccount;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getResponderId() {
        return responderId;
    }

    public String getResponderName() {
        return responderName;
    }

    public String getResponderAccount() {
        return responderAccount;
    }

    public int getOperateState() {
        return operateState;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getRemark() {
        return remark;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public int getGroupOpenType() {
        return groupOpenType;
    }

    @Override
    public String toString() {
        return "GroupOperationInfo{operationId=" + operationId + ",operatorId=" + operatorId + ",operatorName=" + operatorName + ",operatorAccount=" + operatorAccount + ",groupId=" + groupId + ",groupName=" + groupName + ",responderId=" + responderId + ",responderName=" + responderName + ",responderAccount=" + responderAccount + ",operateState=" + operateState + ",operateTime=" + operateTime + ",operateType=" + operateType + ",remark=" + remark + ",groupAvatar=" + groupAvatar + ",groupOpenType=" + groupOpenType + "}";
    }
}
