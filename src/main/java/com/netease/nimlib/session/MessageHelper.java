package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 本地消息的接收方
 */
public class MessageHelper {

    /**
     * P2P：自己发出的消息是会话 id（对方），收到的消息是当前帐号；群与超大群是会话 id（群 id）
     */
    public static String getReceiverId(IMMessageImpl message, String account) {
        if (message.getSessionType() == SessionTypeEnum.P2P && !TextUtils.equals(message.getFromAccount(), account)) {
            return account;
        }
        return message.getSessionId();
    }
}
