package com.netease.nimlib.sdk;

/**
 * 在线状态（旧版）
 */
public enum StatusCode {
    /**
     * 未定义
     */
    INVALID,
    /**
     * 未登录或登录失败
     */
    UNLOGIN,
    /**
     * 网络断开
     */
    NET_BROKEN,
    /**
     * 正在连接服务器
     */
    CONNECTING,
    /**
     * 正在登录
     */
    LOGINING,
    /**
     * 已登录
     */
    LOGINED,
    /**
     * 被其他端踢下线
     */
    KICKOUT,
    /**
     * 账号或 token 错误
     */
    PWD_ERROR,
    /**
     * 账号被禁用
     */
    FORBIDDEN,
    /**
     * 已登出
     */
    LOGOUT;

    /**
     * 登录响应码对应的状态：200 已登录；302、404 账号或 token 错误；403、422 禁用；417 被踢；其余未登录
     */
    public static StatusCode statusOfResCode(int code) {
        // Unlisted codes fall to UNLOGIN, which shouldReLogin treats as retryable, e.g. 500 leads
        // to relogin.
        switch (code) {
            case 200:
                return LOGINED;
            case 302:
            case 404:
                return PWD_ERROR;
            case 403:
            case 422:
                return FORBIDDEN;
            case 417:
                return KICKOUT;
            default:
                return UNLOGIN;
        }
    }

    /**
     * 是否应当自动重新登录：未登录和网络断开时是
     */
    public boolean shouldReLogin() {
        // Disjoint from wontAutoLogin. INVALID, LOGOUT and the in-progress states are false in
        // both.
        return this == UNLOGIN || this == NET_BROKEN;
    }

    /**
     * 是否不再自动登录：被踢、账号或 token 错误、禁用时是
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR || this == FORBIDDEN;
    }
}
