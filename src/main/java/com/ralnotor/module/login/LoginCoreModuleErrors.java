/*
 * Lists login result codes as short constants, for comparison against a code returned elsewhere.
 * Codes 1 to 18 run without gaps, then 1000, 9001 and 9002 stand apart.
 */
package com.ralnotor.module.login;

public final class LoginCoreModuleErrors {
    /**
     * Success here is 2, not 0, so a zero test or a check against
     * NewwidgetCoreModuleErrors.SUCCESS would misread every login result.
     */
    public final static short FAIL = 1;        //失败
    public final static short SUCCESS = 2;          //登陆成功
    public final static short INVALID_VERSION = 3;          // 无效版本号
    public final static short INVALID_IP = 4;         // 不合法的ip
    public final static short INVALID_MAC = 5;            // 不合法的mac
    public final static short INVALID_ACCOUNT = 6;        //无效的账户
    public final static short INVALID_TOKEN = 7;         //无效的token
    public final static short VERIFY_TIMEOUT = 8;         //登陆二次验证超时
    public final static short LOCKED_ACCOUNT = 9;           //该账户已被锁定
    public final static short INVALID_PASSWORD = 10;           //无效密码
    public final static short LOGIN_TOO_MUCH_ALL = 11;         //该时间段登陆过多人
    public final static short LOGIN_TOO_MUCH_IP = 12;         //该Ip 登陆次数过多
    public final static short INVALID_REFRESH_TOKEN = 13;          //无效的refresh token
    public final static short ACCOUNT_NONE_UPGRADE = 14;
    public final static short INVALID_DEVICE_ID = 15;
    public final static short IN_LIVING = 16;           //正在直播中
    public final static short LOGIN_WAIT = 17;
    public final static short INVALID_COMPANY = 18;           //不是所属的企业号
    public final static short CONNECT_LS_ERROR = 1000;
    /**
     * Both network codes fit in a short, whose maximum is 32767, so the cast leaves 9001 and 9002
     * unchanged.
     */
    public final static short NETWORKING_FAIL = (short) 9001;      //网络错误
    public final static short NETWORKING_DNS_FAIL = (short) 9002;      //DNS解析错误

    @Override
    public String toString() {
        return "LoginCoreModuleErrors{}";
    }
}
