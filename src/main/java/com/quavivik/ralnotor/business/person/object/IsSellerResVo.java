package com.quavivik.ralnotor.business.person.object;

/**
 * Whether the user has settled in as a seller (teacher who sells courses).
 */
public class IsSellerResVo {
    private boolean isSettledIn;

    public boolean isSettledIn() {
        return isSettledIn;
    }
}
