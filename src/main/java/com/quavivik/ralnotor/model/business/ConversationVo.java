package com.quavivik.ralnotor.model.business;

/**
 * A chat on the user's message page: its category (MessageVo.CATEGORY's value), the subject it is
 * with (a user for Chat, a group for GroupChat), its last message, its status (2: closed) and
 * whether the user picked it.
 */
public class ConversationVo {
    private int category;
    private long subjectId;
    private int conversationStatus;
    private MessageVo messageVo;
    private UserInfoVo user;
    private GroupVo group;
    private boolean selected;
    private long lastServerMsgId;

    public MessageVo.CATEGORY getCategory() {
        for (MessageVo.CATEGORY c : MessageVo.CATEGORY.values()) {
            if (c.getValue() == category) {
                return c;
            }
        }
        return MessageVo.CATEGORY.Study;
    }

    public long getSubjectId() {
        return subjectId;
    }

    /** The user (Chat) or group (GroupChat) the chat is with. */
    public Object getSubjectObject() {
        return getCategory() == MessageVo.CATEGORY.GroupChat ? group : user;
    }

    public int getConversationStatus() {
        return conversationStatus;
    }

    public MessageVo getMessageVo() {
        return messageVo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getLastServerMsgId() {
        return lastServerMsgId;
    }

    public void setLastServerMsgId(long lastServerMsgId) {
        this.lastServerMsgId = lastServerMsgId;
    }
}
