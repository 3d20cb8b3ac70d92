package com.ralnotor.module;

/** 登录模块接口: the core signs in with the user of the login contract; results use LoginCoreModuleErrors. */
public abstract class LoginCoreModule {
}
