/*
 * Carries one picked chat as plain fields, each with a getter and setter. type tells whether id
 * names a user or a group, and nothing here checks it.
 */
package com.quavivik.ralnotor.personal.vo;

/**
 * A chat the user picked to send to: type 1 a user, 2 a group.
 */
public class SendVO {
    /**
     * An unset type stays 0, which is neither 1 nor 2.
     */
    private int type;
    private String id;
    private String avatar;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
