/*
 * Looks up an account's display alias in the local friend table. All three methods return the same
 * value, which is null unless the account is a current friend with a non-empty alias.
 */
package com.netease.nimlib.friend;

import android.text.TextUtils;

/**
 * 好友备注：会话名称、发送者名称优先显示备注；非好友没有备注
 */
public class FriendAliasHelper {

    /**
     * 好友的备注，非好友或没有备注时为 null
     */
    public static String getAlias(String account) {
        FriendInfo friend = FriendDBHelper.queryMyFriend(account);
        // An empty alias is reported as null, so callers fall back to the nickname.
        if (friend == null || TextUtils.isEmpty(friend.getAlias())) {
            return null;
        }
        return friend.getAlias();
    }

    public static String getFriendAlias(String account) {
        return getAlias(account);
    }

    /**
     * 删除好友前读出的备注，用于把会话名称从备注改回昵称
     */
    public static String getNick(String account) {
        return getAlias(account);
    }
}
