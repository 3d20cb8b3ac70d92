/*
 * Immutable record of a discussion's id, name, verify type and password, with getters and a
 * toString that prints every field. DiscussBaseInfo is what Discuss.getInfo returns.
 */
package com.ralnotor.module.discuss;

/** A discussion's name and how it is entered; verifyType 2 asks a password. */
public final class DiscussBaseInfo {
    /**
     * Id of the discussion this info describes.
     */
    final long discussId;
    final String name;
    final int verifyType;
    final String password;

    public DiscussBaseInfo(long discussId, String name, int verifyType, String password) {
        this.discussId = discussId;
        this.name = name;
        this.verifyType = verifyType;
        this.password = password;
    }

    public long getDiscussId() {
        return discussId;
    }

    public String getName() {
        return name;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "DiscussBaseInfo{discussId=" + discussId + ",name=" + name + ",verifyType=" + verifyType + ",password=" + password + "}";
    }
}
