package com.quavivik.ralnotor.course.common.remote.model.vo;

/**
 * A weike's teacher: name, avatar, introduction and the user's relation to the teacher (1 the user
 * follows, 2 the teacher follows the user, 3 both).
 */
public class TeacherInfoVo {
    private int userId;
    private String nickName;
    private String avatar;
    private String intro;
    private int relationStatus;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public boolean isFollowed() {
        return relationStatus == 1 || relationStatus == 3;
    }
}
