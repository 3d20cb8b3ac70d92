package com.ralnotor.module;

/** 用户模块接口 */
public abstract class UserCoreModule {
    /** Forgets every group the user visited without being a member. */
    public abstract void removeAllRecentGuestGroups(UserCoreModuleAsyncCallback callback);
}
