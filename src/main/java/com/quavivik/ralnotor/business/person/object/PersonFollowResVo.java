package com.quavivik.ralnotor.business.person.object;

/**
 * The answer to following a user: the new relation and the score balance the follow earned.
 */
public class PersonFollowResVo {
    private int relationState;
    private int balance;

    public int getRelationState() {
        return relationState;
    }

    public int getBalance() {
        return balance;
    }
}
