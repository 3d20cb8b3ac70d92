package com.ralnotor.module;

/** The answer to a user module call: success, or the error code. */
public abstract class UserCoreModuleAsyncCallback {
    public abstract void onSuccess();

    public abstract void onFail(long errorCode);
}
