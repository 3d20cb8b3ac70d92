package com.ralnotor.cross.dependence;

/** The signed-in user that the core acts for. */
public abstract class LoginConfigContract {
    /** The signed-in user's id, 0 when nobody is signed in. */
    public abstract long getUserId();
}
