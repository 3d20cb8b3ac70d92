package com.quavivik.ralnotor.business.person.object;

/**
 * A user's follow counts: whom the user follows, and who follows the user (fans).
 */
public class PersonFollowCountVo {
    private int meFollowedCount;
    private int followedMeCount;

    public int getMeFollowedCount() {
        return meFollowedCount;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }
}
