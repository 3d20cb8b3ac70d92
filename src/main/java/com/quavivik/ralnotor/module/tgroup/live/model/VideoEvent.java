/*
 * Carries one video change of the room. The code is fixed at construction, while the user, the
 * close type and the operator id are set afterwards.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

/**
 * A video change of the live room.
 */
public class VideoEvent {
    public enum CloseType {
        Normal, Passive, Timeout
    }

    private final int code;
    private TGroupMediaUserVo userVo;
    /**
     * Defaults to Normal, so a reader of an event whose close type was never set sees a normal
     * close.
     */
    private CloseType closeType = CloseType.Normal;
    private int operateId;
    private String operateName;

    public VideoEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public TGroupMediaUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupMediaUserVo userVo) {
        this.userVo = userVo;
    }

    public CloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(CloseType closeType) {
        this.closeType = closeType;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public String getOperateName() {
        return operateName;
    }
}
