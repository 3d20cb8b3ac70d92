package com.quavivik.ralnotor.group.ui.content.message;

/**
 * A new chat message of the group, as the content page's bubble shows it.
 */
public class GroupContentMessageShowVo {
    private final String avatar;
    private final String text;

    public GroupContentMessageShowVo(String avatar, String text) {
        this.avatar = avatar;
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getText() {
        return text;
    }
}
