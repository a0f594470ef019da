package com.netease.nimlib.push;

import com.netease.nimlib.AccountInfo;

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
}
