package com.quavivik.ralnotor.model.business;

/**
 * A study account (a public account that sends the user notices): its name, the name's pinyin
 * and its unread messages.
 */
public class StudyVo {
    private long studyId;
    private String studyName;
    private String avatar;
    private int unread;
    private String pinyin;

    public long getStudyId() {
        return studyId;
    }

    public String getStudyName() {
        return studyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUnread() {
        return unread;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
