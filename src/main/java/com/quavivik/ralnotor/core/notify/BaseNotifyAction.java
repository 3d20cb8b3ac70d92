package com.quavivik.ralnotor.core.notify;

import android.content.Context;

import o.Logger3;

/**
 * Handles one kind of notification that the app's notify proxy posts, from register() until
 * unregister().
 */
public abstract class BaseNotifyAction<T> {
    protected final Context context;

    public BaseNotifyAction(Context context) {
        this.context = context;
    }

    public abstract void register();

    public abstract void unregister();

    /** Handles a notification handed to the action directly; the base only logs it. */
    public void onNotify(T data) {
        Logger3.d("NotifyAction", getClass().getSimpleName() + " " + data);
    }
}
