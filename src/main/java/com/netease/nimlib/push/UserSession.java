/*
 * Static accessors for the logged-in identity; the account, user id and uid accessors all return
 * AccountInfo's account.
 */
package com.netease.nimlib.push;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;

/**
 * 当前登录用户，用于区分各账号的本地缓存
 */
public class UserSession {

    /** 当前账号，未登录时为 null */
    public static String getAccount() {
        return AccountInfo.getAccount();
    }

    /** 当前用户 id，即登录账号 */
    public static String getUserId() {
        return AccountInfo.getAccount();
    }

    /** 本客户端（本次安装）的会话标识，进入聊天室时上报 */
    public static String getSessionId() {
        // The same client id that LoginPacketHelper writes as tag 1 of the login packet.
        return SdkConfig.getClientId();
    }

    /** 同 {@link #getUserId()}，登录包里上报的用户 id */
    public static String getUid() {
        return getUserId();
    }
}
