package com.netease.nimlib.user;

/**
 * 账号在本端的身份标记
 */
public class AccountIdentity {

    /**
     * 是否已静音（不接收其消息提醒）
     */
    public static boolean isMute(String account) {
        return UserDBHelper.isTagged(account, "mute");
    }
}
