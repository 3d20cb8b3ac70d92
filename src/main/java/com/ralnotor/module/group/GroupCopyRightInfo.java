package com.ralnotor.module.group;

/** The copyright note of a group's content. */
public final class GroupCopyRightInfo {
    final String content;

    public GroupCopyRightInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // A null content prints as the text null.
        return "GroupCopyRightInfo{content=" + content + "}";
    }
}
