/*
 * Immutable record of one discussion message: its id, the sender's int user id, nickname, text
 * content and time. It has getters and a toString that prints every field.
 */
package com.ralnotor.module.discuss;

/** A message in a discussion. */
public final class DiscussMessage {
    final long messageId;
    final int userId;
    final String nick;
    final String content;
    /**
     * Kept as the long given; no unit is applied here.
     */
    final long time;

    public DiscussMessage(long messageId, int userId, String nick, String content, long time) {
        this.messageId = messageId;
        this.userId = userId;
        this.nick = nick;
        this.content = content;
        this.time = time;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "DiscussMessage{messageId=" + messageId + ",userId=" + userId + ",nick=" + nick + ",content=" + content + ",time=" + time + "}";
    }
}
