package com.quavivik.ralnotor.model.business;

/**
 * A chat message of the app. Messages are kept by category (what kind of chat) and by the domain
 * of the subject they belong to (a user, a group, a course).
 */
public class MessageVo {
    public enum CATEGORY {
        Chat(1), GroupChat(2), Study(3);

        private final int value;

        CATEGORY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DOMAIN {
        User(1), Group(2), Study(3);

        private final int value;

        DOMAIN(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
