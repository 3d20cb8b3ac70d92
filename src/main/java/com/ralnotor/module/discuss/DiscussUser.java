package com.ralnotor.module.discuss;

/** A member of a discussion and whether the member is on the mic or video. */
public final class DiscussUser {
    final int userId;
    final boolean mic;
    final boolean video;

    public DiscussUser(int userId, boolean mic, boolean video) {
        this.userId = userId;
        this.mic = mic;
        this.video = video;
    }

    public int getUserId() {
        return userId;
    }

    public boolean getMic() {
        return mic;
    }

    public boolean getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "DiscussUser{userId=" + userId + ",mic=" + mic + ",video=" + video + "}";
    }
}
