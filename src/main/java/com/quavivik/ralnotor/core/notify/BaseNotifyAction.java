package com.quavivik.ralnotor.core.notify;

import android.content.Context;

import o.AccountSdk;
import o.Logger3;

/**
 * Handles one kind of notification that the app's notify proxy posts, from register() until
 * unregister().
 */
public abstract class BaseNotifyAction<T> {
    protected static final String TAG = "NotifyAction";
    protected final Context context;

    public BaseNotifyAction(Context context) {
        this.context = context;
    }

    /** Starts listening: by default through registerListener(). */
    public void register() {
        registerListener();
    }

    public void unregister() {
        unregisterListener();
    }

    protected void registerListener() {
    }

    protected void unregisterListener() {
    }

    /** Whether a notification may be acted on: only while a user is signed in. */
    protected boolean checkPassed() {
        return AccountSdk.getInstance().isLoggedIn();
    }

    /** Handles a notification handed to the action directly; the base only logs it. */
    public void onNotify(T data) {
        Logger3.d(TAG, getClass().getSimpleName() + " " + data);
    }
}
